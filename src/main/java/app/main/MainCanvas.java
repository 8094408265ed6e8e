/*
 * Runs the game's full-screen MIDP canvas. startGameThread starts one background thread whose loop
 * ticks about every 50 ms. Each tick updates touch control, actors, the scrolling ticker, the
 * current scene, the scroller, the hud, and then the overlay, fader or scene, followed by
 * particles; it then repaints and waits for the paint to finish. Key and pointer callbacks turn
 * device key codes into the shared 14-slot keyPressed, keyHeld and keyReleased arrays and the
 * pointer fields, which scenes poll. The dialog helpers set the static overlay, which takes input,
 * update and paint ahead of the scene. relayout recomputes screen metrics and refreshes every
 * scene singleton that exists, and clears nulls all shared state.
 */
package app.main;

import app.Static;
import app.Navigator;
import app.EffectManager;
import app.MenuScene;
import app.Actor;
import app.MenuItem;
import b.com.chen.javax.lcdui.log.KeyLog;
import app.ChatScene;
import app.ShopScene;
import app.CameraOffset;
import app.CardPainter;
import app.Action;
import app.Resources;
import app.HudPanel;
import app.Menu;
import app.Draw;
import app.BuyPopup;
import app.ShopPanel;
import app.MapScene;
import app.SocketManager;
import app.BattleScene;
import app.ChatScreen;
import app.RankingScene;
import app.TextRenderer;
import app.InfoPanel;
import app.GuildScene;
import app.GameScene;
import app.QuestScene;
import app.GameData;
import app.Message2;
import app.ScreenFader;
import app.TouchControl;
import app.Particle2;
import app.Items;
import app.ImageUtil;
import app.Anchor;
import app.Scroller;
import app.GameScreen;
import app.SoundManager;
import app.DeviceHelper;
import app.ConnectScene;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends KeyLog implements Runnable, CommandListener {
    public static MainCanvas instance;
    private static boolean running;
    /**
     * Edge flags set on key-down and read once through consumeKeyPress or wiped by clearPressed.
     * The slots are shared by all three arrays: 2 up, 8 down, 4 left, 6 right, 5 fire, 10 star, 11
     * pound, 12 and 13 the two soft keys.
     */
    public static boolean[] keyPressed;
    public static boolean[] keyReleased;
    /**
     * Level flags for keys currently down. On BlackBerry and NX, key-up does not clear the
     * direction slots; run clears them once keyTimes shows no refresh within keyTimeout.
     */
    public static boolean[] keyHeld;
    public static boolean pointerDown;
    /**
     * Set on pointer release and cleared at the end of each tick, after the scene has updated, so
     * a click is visible for exactly one tick.
     */
    public static boolean pointerClicked;
    public static int pointerX;
    public static int pointerY;
    /**
     * Where the current press began; pointerX and pointerY keep following drags and the release
     * point.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Incremented once per tick and reset to 0 after it passes 10000, which is when run performs
     * its idle-exit check.
     */
    public static int frameCounter;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * True when getKeyCode(FIRE) is -20; directions and fire are then read through getGameAction,
     * not raw key codes.
     */
    private static boolean useGameActions;
    public static GameScene currentScene;
    public static BuyPopup dialog;
    public static ScreenFader fader;
    public static SoundManager soundManager;
    /**
     * When non-null, receives key events and update and paint calls in place of the scene and
     * fader. The dialog helpers set it and closeDialog clears it.
     */
    public static Menu overlay;
    public static Vector pendingScreens;
    /**
     * Measured in tenths of a second, to match keyTimes: 5 on BlackBerry and 2 on NX.
     */
    private static int keyTimeout;
    public static Items resourceCache;
    public static GameData gameData;
    public static Scroller scroller;
    public static TouchControl touchControl;
    public static HudPanel hud;
    public static Vector actors;
    /**
     * Last refresh time of up, left, right and down, in that order, in units of 100 ms. Index i
     * matches keyHeld slot 2*i+2. It is allocated only on BlackBerry and NX, the only platforms
     * that read it.
     */
    private static long[] keyTimes;
    /**
     * Queue of ticker messages; only the head is moved and drawn, and the next one starts when it
     * is removed.
     */
    private static Vector messages;
    public static boolean isBlackBerry;
    private static boolean isNxPlatform;
    public static boolean isNokiaN7;
    public static boolean touchEnabled;
    /**
     * -1 means no fade. At 0, run skips all updates and paintContent draws only full covering bars
     * and the busy icon. At 1, the bars part from the middle by 15 px per tick, and the mode
     * returns to -1 once fadeOffset reaches centerY.
     */
    public static int fadeMode;
    private static Command menuCommand;
    /**
     * Lets the BlackBerry loop wait for paintContent to finish before starting the next tick.
     */
    private static Object lock;
    public static TextRenderer fontSmall;
    public static TextRenderer fontMedium;
    public static TextRenderer fontLarge;
    public static TextRenderer fontBold;
    public static TextRenderer fontItalic;
    public static TextRenderer fontHeading;
    public static TextRenderer fontCaption;
    public static CardPainter layout;
    /**
     * Counts down once per tick; when it reaches 0, vibration is stopped with vibrate(0).
     */
    private int vibrateTimer;
    /**
     * Guards startGameThread so that only one game thread is ever started.
     */
    private static boolean started;
    /**
     * Time of the last key-down, used by run's idle-exit check.
     */
    private long lastKeyTime = 0;
    public static Vector particles;
    /**
     * Half-height of the band uncovered by the fade bars, in pixels.
     */
    private int fadeOffset;
    /**
     * Busy-icon frame: advanced by each paint and wrapped to 0 by run once it reaches 8.
     */
    private int fadeFrame;
    /**
     * Points added by pointerDragged and drawn by paintContent as small growing crosses. It exists
     * only when the device reports pointer events.
     */
    private static Vector touchTrail;
    /**
     * One shared cancel option reused by showConfirm and by showBuyDialog when no cancel action is
     * given.
     */
    public static MenuItem cancelButton;
    public static Anchor[] slots;
    public static int[] slotIds;
    public static int[] slotLevels;
    public static Anchor selectedPoint;

    static {
        Static.regClass(77);
        // Runs once when the class initializes. clears sets these collections to null, and calling
        // cinitclone again creates them anew.
        cinitclone();
    }

    // <editor-fold defaultstate="collapsed" desc="Static Fields">
    public static void cinitclone() {
        // The arrays are sized 14 to match the fixed loops in clearPressed, clearHeld and
        // clearReleased and the highest slot index used, 13.
        keyPressed = new boolean[14];
        keyReleased = new boolean[14];
        keyHeld = new boolean[14];
        screenWidth = 0;
        actors = new Vector();
        messages = new Vector();
        fadeMode = -1;
        lock = new Object();
        started = false;
        particles = new Vector();
        cancelButton = new MenuItem("Không", new ScreenRefresher());
        slots = new Anchor[3];
        slotIds = new int[3];
        slotLevels = new int[3];
    }
// </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public MainCanvas() {
        // Full-screen mode is switched on before getWidth and getHeight are read, so the stored
        // size covers the whole display.
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        fontSmall = new TextRenderer(0);
        fontMedium = new TextRenderer(1);
        fontLarge = new TextRenderer(2);
        fontBold = new TextRenderer(3);
        fontItalic = new TextRenderer(4);
        fontHeading = new TextRenderer(5);
        fontCaption = new TextRenderer(6);
        layout = new CardPainter();
        // Scene line height is the small font height plus 6 px of spacing.
        GameScene.lineHeight = fontSmall.getHeight() + 6;
        // At this point fader, dialog and soundManager are still null, so relayout() skips them. It
        // does need layout, which was created above.
        relayout();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        instance = this;
        System.gc();

        // Device mode 0 is the default; it becomes 1 when FIRE maps to key code -20, and 3 on
        // BlackBerry.
        DeviceHelper.setMode(0);
        useGameActions = getKeyCode(FIRE) == -20;
        if (useGameActions) {
            DeviceHelper.setMode(1);
        }

        String platform = System.getProperty("microedition.platform");
        // indexOf(...) == 0 is a prefix test on the platform string.
        isBlackBerry = platform.indexOf("RIM") == 0;
        isNxPlatform = platform.indexOf("NX") == 0;
        isNokiaN7 = platform.indexOf("NokiaN7") == 0;

        // BlackBerry adds a Menu command; commandAction turns it into a press of soft-key slot 12.
        // keyTimeout sets how long a direction stays held without a refresh.
        if (isBlackBerry) {
            keyTimeout = 5;
            DeviceHelper.setMode(3);
            setCommandListener(this);
            menuCommand = new Command("Menu", Command.SCREEN, 1);
            addCommand(menuCommand);
        }

        if (isNxPlatform) {
            keyTimeout = 2;
        }

        if (isBlackBerry || isNxPlatform) {
            keyTimes = new long[4];
        }

        // The digit keys count as free only when none of KEY_NUM0 to KEY_NUM9 is mapped to a game
        // action.
        DeviceHelper.setDigitsFree((getGameAction(KEY_NUM0) == 0) && (getGameAction(KEY_NUM1)
                == 0) && (getGameAction(KEY_NUM2) == 0) && (getGameAction(KEY_NUM3) == 0) && (getGameAction(KEY_NUM4)
                == 0) && (getGameAction(KEY_NUM5) == 0) && (getGameAction(KEY_NUM6) == 0) && (getGameAction(KEY_NUM7)
                == 0) && (getGameAction(KEY_NUM8) == 0) && (getGameAction(KEY_NUM9) == 0));

        ImageUtil.init();
        // These objects are created after relayout, which is why relayout checks fader, dialog and
        // soundManager for null.
        fader = new ScreenFader();
        pendingScreens = new Vector();
        dialog = new BuyPopup();
        resourceCache = new Items();
        soundManager = new SoundManager();
        gameData = new GameData();
        scroller = new Scroller();
        // currentScene is static, so it may already be set when this constructor runs; in that
        // case a current map scene is refreshed for the new size.
        if ((currentScene != null) && (currentScene == MapScene.instance)) {
            MapScene.getInstance().refresh();
        }
        // Runs the layout again now that the managers above exist.
        layout.updateLayout();
        if (hasPointerEvents()) {
            touchTrail = new Vector();
        }
        // A scaled build needs at least 320 px in both directions. For example, with scale 2 a
        // 240x320 screen fails the width test and the MIDlet exits at once.
        if ((GameScreen.scale > 1) && ((screenWidth < 320) || (screenHeight < 320))) {
            GameMidlet.midlet.notifyDestroyed();
        }
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Screen Size & Layout">
    public final void sizeChanged(int w, int h) {
        // Platform callback for rotation or resize; it redoes the full layout.
        relayout();
    }

    public final void relayout() {
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        // Animation frame count is 20, or 4 on screens narrower than 176 px.
        GameScreen.frameCount = 20;
        if (screenWidth < 176) {
            GameScreen.frameCount = 4;
        }
        // A new TouchControl is created on every call when touch is supported; otherwise touch is
        // switched off and the control dropped, so run and paint skip it.
        if ((MapScene.touchSupported) && (hasPointerEvents())) {
            touchControl = new TouchControl();
        } else {
            touchEnabled = false;
            touchControl = null;
        }
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        layout.updateLayout();
        layout.resetMargin();

        // Stops any fade in progress so it does not go on with the old dimensions.
        if (fader != null) {
            fader.fading = false;
            fader.active = false;
        }
        // Each scene is refreshed only if its singleton already exists. This avoids building
        // scenes just to lay them out.
        if (ConnectScene.instance != null) {
            ConnectScene.getInstance().refresh();
        }

        CameraOffset.follow(GameData.cameraTarget);

        if (InfoPanel.instance != null) {
            InfoPanel.refresh();
        }
        if (Draw.instance != null) {
            Draw.getInstance().update();
        }
        if (RankingScene.instance != null) {
            RankingScene.instance.update();
        }
        if (dialog != null) {
            dialog.layout();
        }
        if (QuestScene.instance != null) {
            QuestScene.getInstance().refresh();
        }
        if (GuildScene.instance != null) {
            GuildScene.getInstance().update();
        }
        if (BattleScene.instance != null) {
            BattleScene.getInstance().refresh();
        }
        if (ChatScene.instance != null) {
            ChatScene.getInstance().reload();
        }
        if (soundManager != null) {
            soundManager.apply();
        }
        if (ChatScreen.instance != null) {
            ChatScreen.getInstance().layout();
        }
        if (EffectManager.instance != null) {
            EffectManager.getInstance().update();
        }

        // The arrow sprite is loaded only once, on pointer devices, between opening and closing
        // the resource archive.
        if (hasPointerEvents() && GameScene.arrowSprite == null) {
            Resources.open("/main.av");
            GameScene.arrowSprite = Resources.load("bpa");
            Resources.close();
        }

        // Of the map, menu, shop and shop-panel scenes, only the one that is current gets
        // refreshed.
        if (currentScene != null) {
            if (currentScene == MapScene.instance) {
                MapScene.getInstance().refresh();
            }
            if (currentScene == MenuScene.getInstance()) {
                MenuScene.getInstance().update();
            }
            if (currentScene == ShopScene.instance) {
                ShopScene.getInstance().refresh();
            }
            if (currentScene == ShopPanel.instance) {
                ShopPanel.getInstance().layout();
            }
        }
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Game Logic & Update">
    public static void addMessage(String message) {
        // minX is the negative text width and posX starts 10 px beyond the right edge. run moves
        // the head 2 px per tick and removes it once posX < minX. For example, with a 240 px
        // screen and 100 px of text, it starts at 250 and is removed on tick 176, at -102, which
        // is about 8.8 s.
        Message2 msg = new Message2(message, -fontMedium.stringWidth(message));
        msg.posX = screenWidth + 10;
        messages.addElement(msg);
    }

    public static void connect() {
        // server is 1-based. A value of 0 or less is forced to 1 before it indexes hosts and
        // ports, which are laid out by region and then server.
        if (ConnectScene.getInstance().server <= 0) {
            ConnectScene.getInstance().server = 1;
        }
        if (!SocketManager.getInstance().isConnected()) {
            String url = new StringBuffer().append("socket://").append(GameMidlet.hosts[ConnectScene.getInstance().region][ConnectScene.getInstance().server - 1]).append(":").append(GameMidlet.ports[ConnectScene.getInstance().region][ConnectScene.getInstance().server - 1]).toString();
            if (MapScene.useWifi) {
                url = new StringBuffer().append(url).append(";interface=wifi").toString();
            }
            SocketManager.getInstance().connect(url);
            Navigator.getInstance().navigate();
        }
    }

    public final void startGameThread() {
        // started is set after the check, so later calls skip creating a thread but still call
        // SocketManager open.
        if (!started) {
            new Thread(this).start();
        }
        started = true;
        SocketManager.getInstance().open();
    }

    public final void run() {
        running = true;
        while (running) {
            try {
                if (vibrateTimer > 0) {
                    vibrateTimer -= 1;
                    if (vibrateTimer == 0) {
                        Display.getDisplay(GameMidlet.midlet).vibrate(0);
                    }
                }
                // The tick's start time, used at the end to pace the loop to about 50 ms.
                long currentTime = System.currentTimeMillis();
                frameCounter += 1;
                // About every 10001 ticks, roughly 500 s, the MIDlet exits if it is still on the
                // connect scene and no key has been pressed for 20 s.
                if (frameCounter > 10000) {
                    if ((System.currentTimeMillis() - lastKeyTime > 20000) && (currentScene == ConnectScene.instance)) {
                        GameMidlet.midlet.notifyDestroyed();
                    }
                    frameCounter = 0;
                }
                if (fadeMode != -1) {
                    if (fadeMode == 1) {
                        fadeOffset += 15;
                    } else if (fadeFrame >= 8) {
                        fadeFrame = 0;
                    }
                    if (fadeOffset >= centerY) {
                        fadeOffset = 0;
                        fadeMode = -1;
                    }
                }
                // With fadeMode 0, every update is skipped but the screen is still repainted
                // below.
                if (fadeMode == 0) {
                } else {
                    if (touchControl != null) {
                        touchControl.update();
                    }
                    if (actors.size() > 0) {
                        for (int i = 0; i < actors.size(); i++) {
                            Actor actor = (Actor) actors.elementAt(i);
                            actor.update();
                        }
                    }
                    if (currentScene != null) {
                        if (ChatScreen.awaitingInput) {
                            ChatScreen.getInstance().handleInput();
                        }
                        if (messages.size() > 0) {
                            Message2 msg = (Message2) messages.elementAt(0);
                            msg.posX -= 2;
                            if (msg.posX < msg.minX) {
                                messages.removeElementAt(0);
                            }
                        }
                        // tick runs every frame, even while an overlay or fader is active, unlike
                        // the update calls further down.
                        currentScene.tick();
                        // Spring motion: accel is 4 times the distance, velocity builds up,
                        // position moves by velocity/16, and only the low 4 bits of velocity carry
                        // over. For example, from 0 to target 100: accel 400 gives a step of 25
                        // and velocity 0. Next, accel 300 gives a step of 18, landing at 43, and
                        // velocity 12. Each tick covers about a quarter of the remaining distance.
                        if (scroller.active) {
                            if ((!fader.active) && (overlay == null)) {
                                if (Scroller.posX != Scroller.targetX) {
                                    scroller.accelX = (Scroller.targetX - Scroller.posX << 2);
                                    scroller.velX += scroller.accelX;
                                    Scroller.posX += scroller.velX >> 4;
                                    scroller.velX &= 0xF;
                                }
                                if (Scroller.posY != Scroller.targetY) {
                                    scroller.accelY = (Scroller.targetY - Scroller.posY << 2);
                                    scroller.velY += scroller.accelY;
                                    Scroller.posY += scroller.velY >> 4;
                                    scroller.velY &= 0xF;
                                }
                                // Snap-back: once the scroller is scrolled past 0 and within 15 px
                                // of its target, or past the maximum and within 10 px, the target
                                // is clamped to that edge.
                                if ((Math.abs(Scroller.targetX - Scroller.posX) < 15) && (Scroller.posX < 0)) {
                                    Scroller.targetX = 0;
                                }
                                if ((Math.abs(Scroller.targetX - Scroller.posX) < 10) && (Scroller.posX > scroller.maxX)) {
                                    Scroller.targetX = scroller.maxX;
                                }
                                if ((Math.abs(Scroller.targetY - Scroller.posY) < 15) && (Scroller.posY < 0)) {
                                    Scroller.targetY = 0;
                                }
                                if ((Math.abs(Scroller.targetY - Scroller.posY) < 10) && (Scroller.posY > scroller.maxY)) {
                                    Scroller.targetY = scroller.maxY;
                                }
                            }
                        }
                        if (hud != null) {
                            hud.update();
                        }
                        // Update priority: an overlay blocks the fader and the scene, and an
                        // active fader blocks the scene. The scene update and scroller.update also
                        // wait while a hud is shown.
                        if (overlay != null) {
                            overlay.update();
                        } else if (fader.active) {
                            fader.update();
                            fader.step();
                        } else {
                            if (hud == null) {
                                currentScene.update();
                            }
                            if ((scroller.active) && (hud == null)) {
                                scroller.update();
                            }
                        }
                    }
                    // Cleared only after every consumer above has had a chance to see the click.
                    pointerClicked = false;
                    for (int i = 0; i < particles.size(); i++) {
                        Particle2 particle = (Particle2) particles.elementAt(i);
                        particle.update();
                    }
                    // On these platforms key-up does not clear a direction. Instead it is released
                    // here when the current time in 100 ms units exceeds the last refresh by more
                    // than keyTimeout.
                    if ((isBlackBerry) || (isNxPlatform)) {
                        // release direction keys not refreshed within keyTimeout tenths of a second
                        for (int i = 0; i < 4; i++) {
                            if ((keyHeld[(i << 1) + 2]) && (System.currentTimeMillis() / 100L - keyTimes[i] > keyTimeout)) {
                                keyHeld[(i << 1) + 2] = false;
                            }
                        }
                    }
                }
                // BlackBerry paces each tick by the actual paint instead of serviceRepaints.
                repaint();
                if (isBlackBerry) {
                    // BlackBerry waits up to 1 s for the notify at the end of paintContent instead of
                    // calling serviceRepaints, so each tick is paced by the actual paint.
                    synchronized (lock) {
                        try {
                            lock.wait(1000L);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    serviceRepaints();
                }
                // Sleeps for the rest of the 50 ms budget; for example, a 30 ms tick sleeps 20 ms.
                // An overlong tick still sleeps 1 ms so other threads can run.
                long elapsed = System.currentTimeMillis() - currentTime;
                try {
                    if (elapsed < 50L) {
                        Thread.sleep(50L - elapsed);
                    } else {
                        Thread.sleep(1L);
                    }
                } catch (InterruptedException e) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Input Handling">
    public final void logKeyDown(int keyCode) {
        // Recorded for the idle-exit check in run.
        lastKeyTime = System.currentTimeMillis();
        if (useGameActions) {
            // Each game action returns before overlay, chat or scene onKey, so in this mode scenes see
            // directions and fire only through keyHeld and keyPressed.
            switch (getGameAction(keyCode)) {
                case UP:
                    keyHeld[2] = true;
                    keyPressed[2] = true;
                    return;
                case DOWN:
                    keyHeld[8] = true;
                    keyPressed[8] = true;
                    return;
                case LEFT:
                    keyHeld[4] = true;
                    keyPressed[4] = true;
                    return;
                case RIGHT:
                    keyHeld[6] = true;
                    keyPressed[6] = true;
                    return;
                case FIRE:
                    keyHeld[5] = true;
                    keyPressed[5] = true;
                    return;
                default:
                    break;
            }
            // Soft keys -21 and -22 are rewritten to -6 and -7 before dispatch, so overlays and
            // scenes see a single code for each soft key.
            if (keyCode == -21) {
                keyCode = -6;
            } else if (keyCode == -22) {
                keyCode = -7;
            }
        } else if ((isBlackBerry) && ((keyCode == 5) || (keyCode == 6) || (keyCode == 1) || (keyCode == 2) || (keyCode == -8))) {
            switch (keyCode) {
                case 5:
                    keyTimes[2] = (System.currentTimeMillis() / 100L);
                    keyHeld[6] = true;
                    keyPressed[6] = true;
                    return;
                case 6:
                    keyTimes[3] = (System.currentTimeMillis() / 100L);
                    keyHeld[8] = true;
                    keyPressed[8] = true;
                    return;
                case 1:
                    keyTimes[0] = (System.currentTimeMillis() / 100L);
                    keyHeld[2] = true;
                    keyPressed[2] = true;
                    return;
                case 2:
                    keyTimes[1] = (System.currentTimeMillis() / 100L);
                    keyHeld[4] = true;
                    keyPressed[4] = true;
                    return;
                case -8:
                    keyHeld[5] = true;
                    keyPressed[5] = true;
                    return;
            }
        }

        // Dispatch order: the overlay first, then chat input, then the scene. Nothing is
        // dispatched while the fader is active.
        if (overlay != null) {
            overlay.onKey(keyCode);
        } else if (!fader.active) {
            if (ChatScreen.awaitingInput) {
                ChatScreen.getInstance().updateInput(keyCode);
            } else {
                currentScene.onKey(keyCode);
            }
        }
        // On NX, each direction key-down refreshes its hold timestamp so that run does not release
        // a key that is still held down.
        if (isNxPlatform) {
            switch (keyCode) {
                case -38:
                case -1:
                    keyTimes[0] = (System.currentTimeMillis() / 100L);
                    break;
                case -3:
                    keyTimes[1] = (System.currentTimeMillis() / 100L);
                    break;
                case -4:
                    keyTimes[2] = (System.currentTimeMillis() / 100L);
                    break;
                case -39:
                case -2:
                    keyTimes[3] = (System.currentTimeMillis() / 100L);
                    break;
            }

        }
        // Keys that reach this point have already been dispatched; this switch also records them
        // in the polled state. -38 and -39 are extra codes for up and down.
        switch (keyCode) {
            case -38:
            case -1:
                keyHeld[2] = true;
                keyPressed[2] = true;
                return;
            case -39:
            case -2:
                keyHeld[8] = true;
                keyPressed[8] = true;
                return;
            case -3:
                keyHeld[4] = true;
                keyPressed[4] = true;
                return;
            case -6:
            case -21:
                keyHeld[12] = true;
                keyPressed[12] = true;
                return;
            case -7:
            case -22:
                keyHeld[13] = true;
                keyPressed[13] = true;
                return;
            case -4:
                keyHeld[6] = true;
                keyPressed[6] = true;
                return;
            case -5:
            case 10:
                keyHeld[5] = true;
                keyPressed[5] = true;
                return;
            case KEY_STAR:
                keyHeld[10] = true;
                keyPressed[10] = true;
                return;
            case KEY_POUND:
                keyHeld[11] = true;
                keyPressed[11] = true;
                return;
        }
    }

    /**
     * Read-and-clear, so one press is handled by exactly one poller.
     */
    public static boolean consumeKeyPress(int index) {
        if (keyPressed[index]) {
            keyPressed[index] = false;
            return true;
        }
        return false;
    }

    public final void keyLogKeyUp(int keyCode) {
        if (useGameActions) {
            switch (getGameAction(keyCode)) {
                case UP:
                    keyHeld[2] = false;
                    return;
                case DOWN:
                    keyHeld[8] = false;
                    return;
                case LEFT:
                    keyHeld[4] = false;
                    return;
                case RIGHT:
                    keyHeld[6] = false;
                    return;
                case FIRE:
                    keyHeld[5] = false;
                    return;
                default:
                    break;
            }
            if (keyCode == -21) {
                keyCode = -6;
            } else if (keyCode == -22) {
                keyCode = -7;
            }
        } else if ((isBlackBerry) && (keyCode == 27)) {
            keyCode = -7;
        }

        switch (keyCode) {
            case -38:
            case -1:
                // On NX and BlackBerry, held directions are left for run's timeout to clear;
                // keyReleased is still set on every platform.
                if ((!isNxPlatform) && (!isBlackBerry)) {
                    keyHeld[2] = false;
                }

                keyReleased[2] = true;
                return;
            case -39:
            case -2:
                if ((!isNxPlatform) && (!isBlackBerry)) {
                    keyHeld[8] = false;
                }
                keyReleased[8] = true;
                return;
            case -3:
                if ((!isNxPlatform) && (!isBlackBerry)) {
                    keyHeld[4] = false;
                }
                keyReleased[4] = true;
                return;
            case -6:
            case -21:
                keyHeld[12] = false;
                keyReleased[12] = true;
                return;
            case -7:
            case -22:
                keyHeld[13] = false;
                keyReleased[13] = true;
                return;
            case -4:
                if ((!isNxPlatform) && (!isBlackBerry)) {
                    keyHeld[6] = false;
                }
                keyReleased[6] = true;
                return;
            case -5:
            case 10:
                keyHeld[5] = false;
                keyReleased[5] = true;
                return;
            case KEY_STAR:
                keyHeld[10] = false;
                keyReleased[10] = true;
                return;
            case KEY_POUND:
                keyHeld[11] = false;
                keyReleased[11] = true;
        }
    }

    // ---- Pointer events ----
    protected final void pointerDragged(int x, int y) {
        // Each drag point is recorded for the trail and also becomes the current pointer position.
        touchTrail.addElement(new Anchor(x, y));
        pointerX = x;
        pointerY = y;
    }

    protected final void pointerPressed(int x, int y) {
        pointerDown = true;
        pressX = x;
        pressY = y;
        pointerX = x;
        pointerY = y;
    }

    protected final void pointerReleased(int x, int y) {
        pointerDown = false;
        // Marks a click that lasts until the end of the next tick.
        pointerClicked = true;
        pointerX = x;
        pointerY = y;
    }

    // ---- Key state management ----
    public static void clearPressed() {
        // Each clear also resets a pointer flag: clearPressed clears the click, clearHeld clears
        // the click and pointerDown, and clearReleased clears pointerDown.
        pointerClicked = false;
        for (int i = 0; i < 14; i++) {
            keyPressed[i] = false;
        }
    }

    public static void clearHeld() {
        pointerClicked = false;
        pointerDown = false;
        for (int i = 0; i < 14; i++) {
            keyHeld[i] = false;
        }
    }

    public static void clearReleased() {
        pointerDown = false;
        for (int i = 0; i < 14; i++) {
            keyReleased[i] = false;
        }
    }

    // ---- Effect spawners ----
    public static void addEffect(int value, int x, int y, int life, int dy) {
        // Particles are updated in run and painted in camera space after the scene.
        particles.addElement(new Particle2(x, y, value, -1, null, -1));
    }

    public static void addImageEffect(int value, int x, int y, int life, Image img, int dy) {
        particles.addElement(new Particle2(x, y, value, -1, img, dy));
    }

    public static void addTextEffect(String text, int x, int y, int life, int font, int dy) {
        particles.addElement(new Particle2(x, y, text, -1, font, dy));
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Rendering">
    protected final void paintContent(Graphics g) {
        // The order here sets the layering: scene, actors, chat, ticker, hud, overlay or fader,
        // particles, touch trail, fade bars, and the touch control on top.
        if (fadeMode != 0) {
            if (currentScene != null) {
                currentScene.paint(g);
            }
            if (actors.size() > 0) {
                for (int i = 0; i < actors.size(); i++) {
                    Actor actor = (Actor) actors.elementAt(i);
                    actor.paint(g);
                }
            }
            if (ChatScreen.awaitingInput) {
                ChatScreen.getInstance().paint(g);
            }
            // Resets any translation or clip the scene left behind before drawing screen-space
            // layers.
            setScreenClip(g);
            if (messages.size() > 0) {
                Message2 msg = (Message2) messages.elementAt(0);
                fontMedium.drawString(g, msg.text, msg.posX, 4, 0);
            }
            if (hud != null) {
                hud.paint(g);
            }
            if (overlay != null) {
                overlay.paint(g);
            } else if (fader.active) {
                fader.paint(g);
            }

            // Particles use world coordinates, so they are drawn offset by the camera.
            g.translate(-CameraOffset.x, -CameraOffset.y);
            for (int i = 0; i < particles.size(); i++) {
                Particle2 particle = (Particle2) particles.elementAt(i);
                particle.paint(g);
            }

            // Each paint grows a point's size by one and draws it as a cross. The point is removed
            // in the same paint once its size exceeds 2, and i-- keeps the loop from skipping the
            // element that moves into its slot.
            if ((hasPointerEvents()) && (touchTrail.size() > 0)) {
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                g.setColor(16627970);
                for (int i = 0; i < touchTrail.size(); i++) {
                    Anchor point = (Anchor) touchTrail.elementAt(i);
                    point.size += 1;
                    g.fillRect(point.x + point.size / 2, point.y, 1, point.size);
                    g.fillRect(point.x, point.y + point.size / 2, point.size, 1);
                    if (point.size > 2) {
                        touchTrail.removeElement(point);
                        i--;
                    }
                }
            }
        }
        // The two bars leave a band 2*fadeOffset high around centerY. For example, with centerY
        // 160 and fadeOffset 60, they cover 0 to 100 and 220 to 320.
        if (fadeMode != -1) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setColor(0x1);
            g.fillRect(0, 0, screenWidth, centerY - fadeOffset);
            g.fillRect(0, centerY + fadeOffset, screenWidth, centerY - fadeOffset);
            if (fadeMode != 1) {
                BuyPopup.busyIcon.draw(fadeFrame++, centerX, centerY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
            }
        }
        if (touchControl != null) {
            touchControl.paint(g);
        }
        // Wakes the BlackBerry run loop, which is waiting on lock for this paint.
        if (isBlackBerry) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public static void setScreenClip(Graphics g) {
        // Translating by the negative current translation returns the origin to 0,0.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // ---- Dialog methods ----
    public static void closeDialog() {
        // Stops the notice animation and removes the overlay, so input goes back to the scene.
        dialog.setAnimating(false);
        overlay = null;
    }

    public static void showMessage(String message) {
        // Each show helper makes the dialog the overlay, and it keeps all input until closeDialog
        // is called.
        dialog.show(message, new MenuItem("OK", new TokenClearerA()), null);
        overlay = dialog;
    }

    public static void showDialog(String message, Vector options) {
        // The label-less item comes before the caller's options; showConfirm and showOkDialog
        // build their options and route through here.
        dialog.show(message, new MenuItem("", new TokenClearerB()), options);
        overlay = dialog;
    }

    public static void showConfirm(String message, Action yesAction) {
        Vector options = new Vector();
        options.addElement(new MenuItem("Có", yesAction));
        options.addElement(cancelButton);
        showDialog(message, options);
    }

    public static void showOkDialog(String message, Action okAction) {
        Vector options = new Vector();
        options.addElement(new MenuItem("OK", okAction));
        showDialog(message, options);
    }

    public static void showNotice(String message) {
        // No button and no options; the dialog animates until closeDialog is called.
        dialog.show(message, null, null);
        dialog.setAnimating(true);
        overlay = dialog;
    }

    public static void showCancelable(String message) {
        dialog.show(message, new MenuItem("Cancel", new TokenClearerC()), null);
        overlay = dialog;
    }

    public static void showVersionNotice() {
        showNotice("Bạn đang sử dụng bản Avatar 1.7.8 Speed + Reload tại www.download.example");
    }

    /**
     * Zero or negative amounts are left out, so both at zero gives an empty string. For example,
     * (1500, 20, false) gives "1.500$ - 20lượng".
     */
    public static String formatPrice(int coins, int gold, boolean isShop) {
        String result = "";
        if (coins > 0) {
            result = new StringBuffer().append(result).append(formatNumber(coins)).append(isShop ? "xu" : "$").toString();
        }
        if (gold > 0) {
            if (coins > 0) {
                result = new StringBuffer().append(result).append(" - ").toString();
            }
            result = new StringBuffer().append(result).append(formatNumber(gold)).append("lượng").toString();
        }
        return result;
    }

    public static String formatNumber(int value) {
        String result = "";
        // segments is only an upper bound; the loop stops once value drops below 1000. For
        // example, 1234567 gives ".567", then ".234.567", then "1.234.567", and 1005 gives
        // "1.005". Values from -999 to 999 come back unchanged. Values of -1000 or less skip the
        // loop because segments is not positive, and give an empty string.
        int segments = value / 1000 + 1;
        for (int i = 0; i < segments; i++) {
            if (value < 1000) {
                result = new StringBuffer().append(value).append(result).toString();
                break;
            }
            int remainder = value % 1000;
            // Inner groups are zero-padded to three digits, so 7 becomes ".007" and 45 becomes
            // ".045".
            if (remainder == 0) {
                result = new StringBuffer().append(".000").append(result).toString();
            } else if (remainder < 10) {
                result = new StringBuffer().append(".00").append(remainder).append(result).toString();
            } else if (remainder < 100) {
                result = new StringBuffer().append(".0").append(remainder).append(result).toString();
            } else {
                result = new StringBuffer().append(".").append(remainder).append(result).toString();
            }
            value /= 1000;
        }
        return result;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Command Handling">
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == menuCommand) {
            // The BlackBerry Menu command is reported as a press of soft-key slot 12, the same
            // slot as key -6.
            keyPressed[12] = true;
        }
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Touch Detection">
    public static boolean isTouchedIn(int x, int y, int w, int h) {
        // True only while the pointer is down or during the tick of a click.
        if ((pointerDown) || (pointerClicked)) {
            return isPointerInside(x, y, w, h);
        }
        return false;
    }

    public static boolean isPointerInside(int x, int y, int w, int h) {
        // Both edges are inclusive, so the hit area is (w+1) by (h+1) pixels; x=10 with w=20
        // accepts 10 through 30.
        if ((pointerX >= x) && (pointerX <= x + w) && (pointerY >= y) && (pointerY <= y + h)) {
            return true;
        }
        return false;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Buy Dialogs">
    public static void showBuyDialog(int coins, int gold, Action coinAction, Action goldAction, Action cancelAction) {
        String priceStr = "";
        Vector options = new Vector();
        // With both prices, each button is named by its currency; with only one, its button is
        // labeled "Có". priceStr keeps the last price set, but it is used only in the
        // single-option message.
        if (coins > 0) {
            options.addElement(new MenuItem(gold > 0 ? "xu" : "Có", coinAction));
            priceStr = new StringBuffer().append(" ").append(coins).append("xu").toString();
        }
        if (gold > 0) {
            options.addElement(new MenuItem(coins > 0 ? "lượng" : "Có", goldAction));
            priceStr = new StringBuffer().append(" ").append(gold).append("lượng").toString();
        }
        String message;
        // With neither price positive, options stays empty and the two-currency message is used,
        // which leaves only the cancel option.
        if (options.size() == 1) {
            message = new StringBuffer().append("Bạn muốn mua vật phẩm này với giá").append(priceStr).append(" ").append("Không").append(" ?").toString();
        } else {
            message = new StringBuffer().append("Bạn muốn mua vật này bằng gì? \n").append(coins).append("xu").append(" - ").append(gold).append(" ").append("lượng").toString();
        }
        // A null cancelAction falls back to the shared cancelButton.
        if (cancelAction == null) {
            options.addElement(cancelButton);
        } else {
            options.addElement(new MenuItem("Không", cancelAction));
        }
        showDialog(message, options);
    }

    public static boolean checkMoney(int currency, int amount) {
        // An equal amount passes. For example, with 50 in money[currency] and an amount of 80, the
        // message is shown and false is returned.
        if (GameMidlet.player.money[currency] < amount) {
            showMessage("Bạn không đủ tiền");
            return false;
        }
        return true;
    }
// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Cleanup">
    public static void clears() {
        instance = null;
        // running set to false ends the game loop after its current tick. fadeMode is left at 0,
        // not -1, and cinitclone must run before the arrays and vectors are used again.
        running = false;
        keyPressed = null;
        keyReleased = null;
        keyHeld = null;
        pointerDown = false;
        pointerClicked = false;
        pointerX = 0;
        pointerY = 0;
        pressX = 0;
        pressY = 0;
        frameCounter = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        useGameActions = false;
        currentScene = null;
        dialog = null;
        fader = null;
        soundManager = null;
        overlay = null;
        pendingScreens = null;
        keyTimeout = 0;
        resourceCache = null;
        gameData = null;
        scroller = null;
        touchControl = null;
        hud = null;
        actors = null;
        keyTimes = null;
        messages = null;
        isBlackBerry = false;
        isNxPlatform = false;
        isNokiaN7 = false;
        touchEnabled = false;
        fadeMode = 0;
        menuCommand = null;
        lock = null;
        fontSmall = null;
        fontMedium = null;
        fontLarge = null;
        fontBold = null;
        fontItalic = null;
        fontHeading = null;
        fontCaption = null;
        layout = null;
        started = false;
        particles = null;
        touchTrail = null;
        cancelButton = null;
        slots = null;
        slotIds = null;
        slotLevels = null;
        selectedPoint = null;
    }
// </editor-fold>
}
