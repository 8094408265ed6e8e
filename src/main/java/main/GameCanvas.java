/*
 * Runs the game's full-screen canvas. startThread launches a single loop that aims for about 20
 * frames a second; each frame updates the touch pad, effects, HUD, toasts, scroll easing and
 * whichever of the dialog, transition or screen is in front, then repaints. Key and pointer
 * callbacks mostly set shared static flags and coordinates, which screens poll and consume during
 * their updates; key presses are also passed straight to the front dialog, HUD or screen. Static
 * helpers show the single shared PopupMenu as the active dialog, queue toasts and draw commands,
 * format prices and build the socket URL. relayout pushes size changes to every open screen, and
 * clears resets all static state.
 */
package main;

import com.chen.javax.lcdui.log.KeyLog;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Action;
import unnamed.Camera;
import unnamed.Command2;
import unnamed.Config;
import unnamed.Dialog;
import unnamed.FarmStore;
import unnamed.Effect;
import unnamed.GameSettings;
import unnamed.HudManager;
import unnamed.InputManager;
import unnamed.Initializer;
import unnamed.LayoutManager;
import unnamed.ListScreen;
import unnamed.ScreenCache;
import unnamed.MapScreen;
import unnamed.MenuManager;
import unnamed.MenuScreen;
import unnamed.NetworkConnection;
import unnamed.Overlay;
import unnamed.Platform;
import unnamed.PlayerScreen;
import unnamed.PointerTrail;
import unnamed.PopupMenu;
import unnamed.ResourceLoader;
import unnamed.ResourceManager;
import unnamed.ScrollState;
import unnamed.ServerList;
import unnamed.ShopScreen;
import unnamed.SocketSession;
import unnamed.SoundManager;
import unnamed.Static;
import unnamed.TaskRunner;
import unnamed.TextRenderer;
import unnamed.TouchPad;
import unnamed.TutorialManager;
import unnamed.Toast;
import unnamed.Transition;
import unnamed.Updater;
import unnamed.BaseScene;
import unnamed.DrawCommand;

/**
 * Almost all state is static, and instance points at the last constructed canvas. Frame logic runs
 * in run on its own thread, key input arrives at logKeyDown and keyLogKeyUp, pointer input at the
 * pointer callbacks, and drawing happens in paintContent.
 */
public final class GameCanvas extends KeyLog implements Runnable, CommandListener {
    public static GameCanvas instance;
    private static boolean running;
    /**
     * One slot per logical key, 14 in all: 2 up, 4 left, 5 fire, 6 right, 8 down, 10 star, 11
     * pound, 12 for codes -6/-21 and 13 for -7/-22. A press stays true until consumeKeyPress or
     * clearKeyPressed resets it.
     */
    public static boolean[] keyPressedFlags;
    /**
     * Set on key-up for the same slots; in this class only clearKeyReleased resets them.
     */
    public static boolean[] keyReleasedFlags;
    /**
     * True while a key is down. On isBlackBerry and isNX the four direction slots are cleared by
     * the timeout in run instead of on key-up.
     */
    public static boolean[] keyHeldFlags;
    public static boolean pointerDown;
    /**
     * Cleared in run after the frame's updates, so a release is seen by at most one update pass.
     */
    public static boolean pointerJustReleased;
    public static int pointerX;
    public static int pointerY;
    /**
     * Where the current press started; pointerDragged moves only pointerX and pointerY, so the
     * distance dragged from the start is pointerX - pressX.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Counts frames up to 10000, then wraps to 0 after the idle check in run.
     */
    public static int frameCounter;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    private static boolean useAltKeys;
    public static BaseScene currentScreen;
    public static PopupMenu dialogScreen;
    public static Transition transition;
    public static Updater updater;
    public static Dialog activeDialog;
    public static Vector pendingList;
    /**
     * Measured in tenths of a second against keyTimestamps: 5 on isBlackBerry, 2 on isNX.
     */
    private static int keyRepeatDelay;
    public static ResourceManager resourceManager;
    public static InputManager inputManager;
    public static ScrollState scrollState;
    public static TouchPad touchPad;
    public static Overlay overlay;
    public static Vector effects;
    /**
     * Last direction press time in tenths of a second: slot 0 up, 1 left, 2 right, 3 down.
     * Allocated only for isBlackBerry or isNX.
     */
    private static long[] keyTimestamps;
    /**
     * Only the first toast is moved and drawn; the next one starts after it has been removed.
     */
    private static Vector toasts;
    public static boolean isBlackBerry;
    private static boolean isNX;
    public static boolean isNokiaN7;
    public static boolean touchPadActive;
    // -1: no curtain, 0: screen fully covered, 1: curtain opening
    public static int curtainMode;
    private static Command menuCommand;
    /**
     * Used for the repaint handshake between run and paintContent, on isBlackBerry only.
     */
    private static Object repaintLock;
    public static TextRenderer fontSmall;
    public static TextRenderer fontMedium;
    public static TextRenderer fontLarge;
    public static TextRenderer fontBold;
    public static TextRenderer fontTitle;
    public static TextRenderer fontHighlight;
    public static TextRenderer fontOutline;
    public static LayoutManager layoutManager;
    /**
     * Frames left before run stops vibration with vibrate(0); zero means no stop is pending.
     */
    private int vibrateTimer;
    private static boolean started;
    /**
     * Time of the last logKeyDown, read by the idle exit check in run.
     */
    private long lastKeyTime = 0L;
    public static Vector drawQueue;
    /**
     * Half of the gap, in pixels, between the two curtain bars; it grows by 15 per frame while the
     * curtain opens.
     */
    private int curtainOffset;
    /**
     * Busy-icon frame: each curtain paint advances it and run wraps it to 0 on reaching 8, so
     * frames 0 to 7 are drawn.
     */
    private int loadingFrame;
    /**
     * Drag marks waiting to be painted; created only when the device reports pointer events.
     */
    private static Vector pointerTrails;
    /**
     * Shared cancel command, appended by showConfirm, and by showBuyDialog when it gets no
     * cancelAction.
     */
    public static Command2 noCommand;
    public static PointerTrail[] markers;
    public static int[] markerX;
    public static int[] markerY;
    public static PointerTrail activeMarker;

    static {
        // cinitclone allocates the static collections as the class loads, before any canvas
        // exists.
        Static.regClass(77);
        cinitclone();
    }

    /**
     * Allocates the key arrays, queues, lock and marker arrays. It is public, so it can run again
     * after clears has nulled them. curtainMode starts at -1, so no curtain covers the first
     * frames.
     */
    public static void cinitclone() {
        keyPressedFlags = new boolean[14];
        keyReleasedFlags = new boolean[14];
        keyHeldFlags = new boolean[14];
        screenWidth = 0;
        effects = new Vector();
        toasts = new Vector();
        curtainMode = -1;
        repaintLock = new Object();
        started = false;
        drawQueue = new Vector();
        noCommand = new Command2("Không", new RefreshGameAction());
        markers = new PointerTrail[3];
        markerX = new int[3];
        markerY = new int[3];
    }

    /**
     * Builds the fonts and layout before anything reads their sizes. It then detects platform
     * quirks from the fire key code and the microedition.platform property, and only after that
     * creates the transition, dialog, updater, input and scroll objects. It closes the MIDlet when
     * Config.zoomLevel is above 1 and the screen is narrower or shorter than 320 pixels.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        fontSmall = new TextRenderer(0);
        fontMedium = new TextRenderer(1);
        fontLarge = new TextRenderer(2);
        fontBold = new TextRenderer(3);
        fontTitle = new TextRenderer(4);
        fontHighlight = new TextRenderer(5);
        fontOutline = new TextRenderer(6);
        layoutManager = new LayoutManager();
        // Each list row is the small font's height plus 6 pixels of padding.
        BaseScene.itemHeight = fontSmall.getHeight() + 6;
        // This must follow the layoutManager and itemHeight setup, since it lays out with them.
        // transition, dialogScreen and updater are still null here, which is why relayout() checks
        // them.
        relayout();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        instance = this;
        System.gc();
        Platform.setMode(0);
        // Devices whose fire game action is key code -20 switch to game-action mapping in
        // logKeyDown/keyLogKeyUp.
        useAltKeys = getKeyCode(Canvas.FIRE) == -20;
        if (useAltKeys) {
            Platform.setMode(1);
        }
        String platform = System.getProperty("microedition.platform");
        // Each test is indexOf(...) == 0, so the property has to start with the prefix, not just
        // contain it.
        isBlackBerry = platform.indexOf("RIM") == 0;
        isNX = platform.indexOf("NX") == 0;
        isNokiaN7 = platform.indexOf("NokiaN7") == 0;
        if (isBlackBerry) {
            keyRepeatDelay = 5;
            Platform.setMode(3);
            // On these devices the Menu command reaches commandAction, which maps it to key slot
            // 12.
            setCommandListener(this);
            menuCommand = new Command("Menu", Command.SCREEN, 1);
            addCommand(menuCommand);
        }
        if (isNX) {
            keyRepeatDelay = 2;
        }
        if (isBlackBerry || isNX) {
            // Only these two platforms record direction press times, for the held-key timeout in
            // run.
            keyTimestamps = new long[4];
        }
        // True only when none of '0'..'9' is bound to a game action.
        boolean digitKeysFree = instance.getGameAction(Canvas.KEY_NUM0) == 0 && instance.getGameAction(Canvas.KEY_NUM1) == 0
                && instance.getGameAction(Canvas.KEY_NUM2) == 0 && instance.getGameAction(Canvas.KEY_NUM3) == 0
                && instance.getGameAction(Canvas.KEY_NUM4) == 0 && instance.getGameAction(Canvas.KEY_NUM5) == 0
                && instance.getGameAction(Canvas.KEY_NUM6) == 0 && instance.getGameAction(Canvas.KEY_NUM7) == 0
                && instance.getGameAction(Canvas.KEY_NUM8) == 0 && instance.getGameAction(Canvas.KEY_NUM9) == 0;
        Platform.setDigitKeysFree(digitKeysFree);
        Initializer.init();
        transition = new Transition();
        pendingList = new Vector();
        dialogScreen = new PopupMenu();
        resourceManager = new ResourceManager();
        updater = new Updater();
        inputManager = new InputManager();
        scrollState = new ScrollState();
        // currentScreen is static and can already be set at this point; if it is the settings
        // screen, it lays itself out again now that the shared objects exist.
        if (currentScreen != null && currentScreen == GameSettings.instance) {
            GameSettings.getInstance().relayout();
        }
        // Second computeLayout, run after all shared objects exist; relayout above already ran
        // one.
        layoutManager.computeLayout();
        if (hasPointerEvents()) {
            pointerTrails = new Vector();
        }
        if (Config.zoomLevel > 1 && (screenWidth < 320 || screenHeight < 320)) {
            GameMidlet.instance.notifyDestroyed();
        }
    }

    /**
     * Platform callback for a change in screen size; all layout is rebuilt through relayout.
     */
    public final void sizeChanged(int width, int height) {
        relayout();
    }

    /**
     * Rereads the canvas size, recomputes margins, centre and layout, then asks each screen
     * singleton that exists to relayout. Every one is null-checked because the constructor calls
     * this before most of them are created. Clearing the transition's pending and active flags
     * cancels any transition that is under way.
     */
    public final void relayout() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The edge margin is 20 pixels, or 4 on screens narrower than 176.
        Config.edgeMargin = 20;
        if (screenWidth < 176) {
            Config.edgeMargin = 4;
        }
        if (GameSettings.touchEnabled && hasPointerEvents()) {
            // Each relayout replaces any old TouchPad with a new one; without touch support, touch
            // input is switched off completely.
            touchPad = new TouchPad();
        } else {
            touchPadActive = false;
            touchPad = null;
        }

        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        layoutManager.computeLayout();
        layoutManager.applyLayout();
        if (transition != null) {
            transition.pending = false;
            transition.active = false;
        }

        // let every open screen adapt to the new size
        if (ServerList.instance != null) {
            ServerList.getInstance().relayout();
        }
        Camera.centerOn(InputManager.focus);
        if (MenuManager.instance != null) {
            MenuManager.relayout();
        }
        if (TutorialManager.instance != null) {
            TutorialManager.getInstance().relayout();
        }
        if (TaskRunner.instance != null) {
            TaskRunner.instance.relayout();
        }
        if (dialogScreen != null) {
            dialogScreen.layout();
        }
        if (MenuScreen.instance != null) {
            MenuScreen.getInstance().relayout();
        }
        if (PlayerScreen.instance != null) {
            PlayerScreen.getInstance().relayout();
        }
        if (ListScreen.instance != null) {
            ListScreen.getInstance().relayout();
        }
        if (SoundManager.instance != null) {
            SoundManager.getInstance().relayout();
        }
        if (updater != null) {
            updater.relayout();
        }
        if (HudManager.instance != null) {
            HudManager.getInstance().relayout();
        }
        if (ScreenCache.instance != null) {
            ScreenCache.getInstance().relayout();
        }
        // The touch icon is loaded only once, on the first relayout that sees pointer events;
        // /main.av is opened and closed around that single load.
        if (hasPointerEvents() && BaseScene.touchIcon == null) {
            ResourceLoader.open("/main.av");
            BaseScene.touchIcon = ResourceLoader.loadImage("bpa");
            ResourceLoader.close();
        }
        // These four screens are relaid out only while they are the current screen, unlike the
        // singletons above, which are relaid out whenever they exist.
        if (currentScreen != null) {
            if (currentScreen == GameSettings.instance) {
                GameSettings.getInstance().relayout();
            }
            if (currentScreen == FarmStore.getInstance()) {
                FarmStore.getInstance().relayout();
            }
            if (currentScreen == MapScreen.instance) {
                MapScreen.getInstance().relayout();
            }
            if (currentScreen == ShopScreen.instance) {
                ShopScreen.getInstance().relayout();
            }
        }
    }

    /**
     * The toast starts 10 pixels past the right edge, for example at x 250 on a 240-pixel screen.
     * run moves the first queued toast 2 pixels left per frame and drops it once x drops below
     * endX. The second constructor argument is the negated width of the text in the medium font.
     */
    public static void showToast(String text) {
        Toast toast = new Toast(text, -fontMedium.getWidth(text));
        toast.x = screenWidth + 10;
        toasts.addElement(toast);
    }

    public static void connectSocket() {
        if (ServerList.getInstance().serverNumber <= 0) {
            ServerList.getInstance().serverNumber = 1;
        }
        if (NetworkConnection.getInstance().isConnected()) {
            return;
        }
        String url = new StringBuffer("socket://")
                .append(GameMidlet.serverHosts[ServerList.getInstance().serverGroup][ServerList.getInstance().serverNumber - 1])
                .append(":")
                .append(GameMidlet.serverPorts[ServerList.getInstance().serverGroup][ServerList.getInstance().serverNumber - 1])
                .toString();
        if (GameSettings.useWifi) {
            url = new StringBuffer(String.valueOf(url)).append(";interface=wifi").toString();
        }
        NetworkConnection.getInstance().connect(url);
        // onConnected runs straight after connect returns, within this same call.
        SocketSession.getInstance().onConnected();
    }

    /**
     * Starts the loop thread only while started is false, but NetworkConnection.start is called on
     * every call.
     */
    public final void startThread() {
        if (!started) {
            new Thread(this).start();
        }
        started = true;
        NetworkConnection.getInstance().start();
    }

    /**
     * Runs one frame per iteration until clears sets running to false. While curtainMode is 0
     * every update is skipped and only repainting goes on. An exception in a frame is printed and
     * the loop carries on with the next frame, without that frame's sleep.
     */
    public final void run() {
        running = true;
        while (running) {
            try {
                if (vibrateTimer > 0) {
                    vibrateTimer--;
                    if (vibrateTimer == 0) {
                        Display.getDisplay(GameMidlet.instance).vibrate(0);
                    }
                }
                long frameStart = System.currentTimeMillis();
                // The idle check runs once every 10001 frames. It closes the MIDlet when the
                // server list is showing and no key has been pressed for more than 20 seconds.
                if (++frameCounter > 10000) {
                    // quit when left idle on the server list
                    if (System.currentTimeMillis() - lastKeyTime > 20000L && currentScreen == ServerList.instance) {
                        GameMidlet.instance.notifyDestroyed();
                    }
                    frameCounter = 0;
                }
                // Mode 1 widens the gap by 15 pixels per frame until it reaches centerY, then
                // turns the curtain off. Example: with centerY 160 the curtain opens in 11 frames,
                // since 15 × 11 = 165. Mode 0 only keeps loadingFrame within 0 to 7.
                if (curtainMode != -1) {
                    if (curtainMode == 1) {
                        curtainOffset += 15;
                    } else if (loadingFrame >= 8) {
                        loadingFrame = 0;
                    }
                    if (curtainOffset >= centerY) {
                        curtainOffset = 0;
                        curtainMode = -1;
                    }
                }
                // Everything below stays frozen while the curtain fully covers the screen (mode
                // 0).
                if (curtainMode != 0) {
                    if (touchPad != null) {
                        touchPad.update();
                    }
                    if (effects.size() > 0) {
                        for (int i = 0; i < effects.size(); i++) {
                            Effect effect = (Effect) effects.elementAt(i);
                            effect.update();
                        }
                    }
                    // Nothing tied to the screen, toasts included, advances until a screen has
                    // been set.
                    if (currentScreen != null) {
                        if (HudManager.active) {
                            HudManager.getInstance().update();
                        }
                        if (toasts.size() > 0) {
                            Toast toast = (Toast) toasts.elementAt(0);
                            toast.x -= 2;
                            if (toast.x < toast.endX) {
                                toasts.removeElementAt(0);
                            }
                        }
                        // tick runs every frame, even when a dialog, transition or overlay holds
                        // back update below.
                        currentScreen.tick();
                        if (scrollState.enabled) {
                            ScrollState scroll = scrollState;
                            // Scroll easing pauses while a transition is active or a dialog is
                            // showing.
                            if (!transition.active && activeDialog == null) {
                                // ease the scroll position towards its target in 1/16 steps
                                if (ScrollState.scrollX != ScrollState.targetX) {
                                    // Shift binds more loosely than minus, so this is (target -
                                    // scroll) * 4. Adding it to the carried remainder and shifting
                                    // right by 4 moves a quarter of the gap per frame, and the low
                                    // 4 bits are kept as a fraction. Example: a gap of 100 from
                                    // rest moves 25; the next gap of 75 moves 18 and carries 12.
                                    scroll.velocityX = ScrollState.targetX - ScrollState.scrollX << 2;
                                    scroll.remainderX += scroll.velocityX;
                                    ScrollState.scrollX += scroll.remainderX >> 4;
                                    scroll.remainderX &= 0xf;
                                }
                                // Same easing on the Y axis, with its own remainder.
                                if (ScrollState.scrollY != ScrollState.targetY) {
                                    scroll.velocityY = ScrollState.targetY - ScrollState.scrollY << 2;
                                    scroll.remainderY += scroll.velocityY;
                                    ScrollState.scrollY += scroll.remainderY >> 4;
                                    scroll.remainderY &= 0xf;
                                }
                                // When scrollX is below 0 and within 15 pixels of its target, the
                                // target becomes 0. Past maxX the window is 10 pixels and the
                                // target becomes maxX. A scroll beyond an edge therefore eases
                                // back once it has nearly settled.
                                if (Math.abs(ScrollState.targetX - ScrollState.scrollX) < 15 && ScrollState.scrollX < 0) {
                                    ScrollState.targetX = 0;
                                }
                                if (Math.abs(ScrollState.targetX - ScrollState.scrollX) < 10 && ScrollState.scrollX > scroll.maxX) {
                                    ScrollState.targetX = scroll.maxX;
                                }
                                if (Math.abs(ScrollState.targetY - ScrollState.scrollY) < 15 && ScrollState.scrollY < 0) {
                                    ScrollState.targetY = 0;
                                }
                                if (Math.abs(ScrollState.targetY - ScrollState.scrollY) < 10 && ScrollState.scrollY > scroll.maxY) {
                                    ScrollState.targetY = scroll.maxY;
                                }
                            }
                        }
                        if (overlay != null) {
                            overlay.update();
                        }
                        // Only one of dialog, transition or screen is updated each frame, in that
                        // order of priority. The screen and scroll updates also wait while an
                        // overlay exists.
                        if (activeDialog != null) {
                            activeDialog.update();
                        } else if (transition.active) {
                            transition.update();
                            transition.checkFinished();
                        } else {
                            if (overlay == null) {
                                currentScreen.update();
                            }
                            if (scrollState.enabled && overlay == null) {
                                scrollState.update();
                            }
                        }
                    }
                    // Reset after the updates, so a pointer release is seen by at most one update
                    // pass.
                    pointerJustReleased = false;
                    for (int i = 0; i < drawQueue.size(); i++) {
                        DrawCommand drawCommand = (DrawCommand) drawQueue.elementAt(i);
                        drawCommand.update();
                    }
                    // On these platforms key-up leaves the direction held flags set. Slot (i << 1)
                    // + 2, which is 2, 4, 6 and 8 for up, left, right and down, is cleared once
                    // more than keyRepeatDelay tenths of a second have passed since its press.
                    // Example: with delay 5 a held direction clears about 0.6 s after the press.
                    if (isBlackBerry || isNX) {
                        for (int i = 0; i < 4; i++) {
                            if (keyHeldFlags[(i << 1) + 2]
                                    && System.currentTimeMillis() / 100L - keyTimestamps[i] > keyRepeatDelay) {
                                keyHeldFlags[(i << 1) + 2] = false;
                            }
                        }
                    }
                }
                repaint();
                // On isBlackBerry, the loop waits (at most 1 s) for paintContent to notify that the frame
                // was painted. Elsewhere serviceRepaints blocks until painting is done.
                if (isBlackBerry) {
                    synchronized (repaintLock) {
                        try {
                            repaintLock.wait(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    serviceRepaints();
                }
                // Pads each frame to 50 ms, about 20 frames a second. For example, 12 ms of work
                // is followed by a 38 ms sleep. A frame that took 50 ms or more still sleeps 1 ms.
                long elapsed = System.currentTimeMillis() - frameStart;
                try {
                    if (elapsed < 50L) {
                        Thread.sleep(50L - elapsed);
                    } else {
                        Thread.sleep(1L);
                    }
                } catch (InterruptedException e) {
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Records lastKeyTime, then handles the key in up to three steps: a platform mapping that may
     * return early, dispatch of the raw code to the dialog, HUD or screen, and a final switch from
     * code to flag slot. During a transition with no dialog the key is not dispatched, but its
     * flags are still set.
     */
    public final void logKeyDown(int keyCode) {
        lastKeyTime = System.currentTimeMillis();
        // Keys whose game action is a direction or fire only set flags and return, so they are
        // never dispatched. For other keys, -21 and -22 are rewritten to -6 and -7 before
        // dispatch.
        if (useAltKeys) {
            int gameAction = this.getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.FIRE:
                    keyHeldFlags[5] = true;
                    keyPressedFlags[5] = true;
                    return;

                case Canvas.UP:
                    keyHeldFlags[2] = true;
                    keyPressedFlags[2] = true;
                    return;

                case Canvas.DOWN:
                    keyHeldFlags[8] = true;
                    keyPressedFlags[8] = true;
                    return;

                case Canvas.LEFT:
                    keyHeldFlags[4] = true;
                    keyPressedFlags[4] = true;
                    return;

                case Canvas.RIGHT:
                    keyHeldFlags[6] = true;
                    keyPressedFlags[6] = true;
                    return;

                default:
                    if (keyCode == -21) {
                        keyCode = -6;
                    } else if (keyCode == -22) {
                        keyCode = -7;
                    }
                    break;
            }
        } else if (isBlackBerry) {
            // On isBlackBerry, codes 1, 2, 5 and 6 are directions and -8 is fire. These set flags,
            // direction codes also stamp their press time, and all of them return without reaching
            // any screen.
            switch (keyCode) {
                case 1:
                    keyTimestamps[0] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[2] = true;
                    keyPressedFlags[2] = true;
                    return;

                case -8:
                    keyHeldFlags[5] = true;
                    keyPressedFlags[5] = true;
                    return;

                case 2:
                    keyTimestamps[1] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[4] = true;
                    keyPressedFlags[4] = true;
                    return;

                case 5:
                    keyTimestamps[2] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[6] = true;
                    keyPressedFlags[6] = true;
                    return;

                case 6:
                    keyTimestamps[3] = System.currentTimeMillis() / 100L;
                    keyHeldFlags[8] = true;
                    keyPressedFlags[8] = true;
                    return;

                default:
                    break;
            }
        }
        // A dialog gets keys first, then an active HUD, then the current screen.
        if (activeDialog != null) {
            activeDialog.onKeyPress(keyCode);
        } else if (!transition.active) {
            if (HudManager.active) {
                HudManager.getInstance().onKeyPress(keyCode);
            } else {
                currentScreen.onKeyPress(keyCode);
            }
        }
        // isNX stamps direction press times here, after dispatch, for the held-flag timeout in
        // run.
        if (isNX) {
            switch (keyCode) {
                case -1:
                case -38:
                    keyTimestamps[0] = System.currentTimeMillis() / 100L;
                    break;

                case -2:
                case -39:
                    keyTimestamps[3] = System.currentTimeMillis() / 100L;
                    break;

                case -3:
                    keyTimestamps[1] = System.currentTimeMillis() / 100L;
                    break;

                case -4:
                    keyTimestamps[2] = System.currentTimeMillis() / 100L;
                    break;
            }
        }
        // Codes not listed set no flag. Several codes share a slot, for example -1 and -38 both
        // mean up (slot 2).
        switch (keyCode) {
            default:
                return;

            case -39:
            case -2:
                keyHeldFlags[8] = true;
                keyPressedFlags[8] = true;
                return;

            case Canvas.KEY_POUND:
                keyHeldFlags[11] = true;
                keyPressedFlags[11] = true;
                return;

            case Canvas.KEY_STAR:
                keyHeldFlags[10] = true;
                keyPressedFlags[10] = true;
                return;

            case -3:
                keyHeldFlags[4] = true;
                keyPressedFlags[4] = true;
                return;

            case 10:
            case -5:
                keyHeldFlags[5] = true;
                keyPressedFlags[5] = true;
                return;

            case -4:
                keyHeldFlags[6] = true;
                keyPressedFlags[6] = true;
                return;

            case -21:
            case -6:
                keyHeldFlags[12] = true;
                keyPressedFlags[12] = true;
                return;

            case -1:
            case -38:
                keyHeldFlags[2] = true;
                keyPressedFlags[2] = true;
                return;

            case -22:
            case -7:
                keyHeldFlags[13] = true;
                keyPressedFlags[13] = true;
                return;
        }
    }

    /**
     * Returns whether the slot was pressed and clears it, so a press is reported only once.
     * Example: after a fire press, consumeKeyPress(5) returns true and then false until the next
     * press.
     */
    public static boolean consumeKeyPress(int key) {
        boolean pressed;

        if (keyPressedFlags[key]) {
            keyPressedFlags[key] = false;
            pressed = true;
        } else {
            pressed = false;
        }
        return pressed;
    }

    /**
     * Handles releases like logKeyDown handles presses, but sends nothing to screens: it clears
     * held flags and sets released flags. On useAltKeys devices, a release whose game action is a
     * direction or fire only clears the held flag. On isBlackBerry, code 27 counts as -7 (slot
     * 13).
     */
    public final void keyLogKeyUp(int keyCode) {
        if (useAltKeys) {
            int gameAction = this.getGameAction(keyCode);
            switch (gameAction) {
                case Canvas.FIRE:
                    keyHeldFlags[5] = false;
                    return;

                case Canvas.UP:
                    keyHeldFlags[2] = false;
                    return;

                case Canvas.DOWN:
                    keyHeldFlags[8] = false;
                    return;

                case Canvas.LEFT:
                    keyHeldFlags[4] = false;
                    return;

                case Canvas.RIGHT:
                    keyHeldFlags[6] = false;
                    return;

                default:
                    if (keyCode == -21) {
                        keyCode = -6;
                    } else if (keyCode == -22) {
                        keyCode = -7;
                    }
                    break;
            }
        } else if (isBlackBerry && keyCode == 27) {
            keyCode = -7;
        }
        switch (keyCode) {
            default:
                return;

            case -39:
            case -2:
                // On isNX and isBlackBerry the direction held flags outlast key-up; the timeout in
                // run clears them instead.
                if (!isNX && !isBlackBerry) {
                    keyHeldFlags[8] = false;
                }
                keyReleasedFlags[8] = true;
                return;

            case Canvas.KEY_POUND:
                keyHeldFlags[11] = false;
                keyReleasedFlags[11] = true;
                return;

            case Canvas.KEY_STAR:
                keyHeldFlags[10] = false;
                keyReleasedFlags[10] = true;
                return;

            case -3:
                if (!isNX && !isBlackBerry) {
                    keyHeldFlags[4] = false;
                }
                keyReleasedFlags[4] = true;
                return;

            case 10:
            case -5:
                keyHeldFlags[5] = false;
                keyReleasedFlags[5] = true;
                return;

            case -4:
                if (!isNX && !isBlackBerry) {
                    keyHeldFlags[6] = false;
                }
                keyReleasedFlags[6] = true;
                return;

            case -21:
            case -6:
                keyHeldFlags[12] = false;
                keyReleasedFlags[12] = true;
                return;

            case -1:
            case -38:
                if (!isNX && !isBlackBerry) {
                    keyHeldFlags[2] = false;
                }
                keyReleasedFlags[2] = true;
                return;

            case -22:
            case -7:
                keyHeldFlags[13] = false;
                keyReleasedFlags[13] = true;
                return;
        }
    }

    /**
     * Each drag event leaves a trail mark and moves the pointer, while pressX and pressY keep the
     * start point.
     */
    protected final void pointerDragged(int newX, int newY) {
        pointerTrails.addElement(new PointerTrail(newX, newY));
        pointerX = newX;
        pointerY = newY;
    }

    protected final void pointerPressed(int newX, int newY) {
        pointerDown = true;
        pressX = newX;
        pressY = newY;
        pointerX = newX;
        pointerY = newY;
    }

    protected final void pointerReleased(int newX, int newY) {
        pointerDown = false;
        pointerJustReleased = true;
        pointerX = newX;
        pointerY = newY;
    }

    /**
     * Drops every pending press and the pending pointer release; held and released flags are left
     * alone.
     */
    public static void clearKeyPressed() {
        pointerJustReleased = false;
        for (int i = 0; i < 14; i++) {
            keyPressedFlags[i] = false;
        }
    }

    /**
     * Forgets held keys and the pointer-down state, so code polling held flags sees no key down
     * until a new press arrives.
     */
    public static void clearKeyHeld() {
        pointerJustReleased = false;
        pointerDown = false;
        for (int i = 0; i < 14; i++) {
            keyHeldFlags[i] = false;
        }
    }

    /**
     * Besides the released flags, this also clears pointerDown, as clearKeyHeld does.
     */
    public static void clearKeyReleased() {
        pointerDown = false;
        for (int i = 0; i < 14; i++) {
            keyReleasedFlags[i] = false;
        }
    }

    /**
     * Queued commands are updated in run and painted after the screen, dialog and transition,
     * shifted by the camera offset.
     */
    public static void addSprite(int value, int x, int y, int dir, int transform) {
        drawQueue.addElement(new DrawCommand(x, y, value, -1, null, -1));
    }

    public static void addImageSprite(int value, int x, int y, int dir, Image image, int transform) {
        drawQueue.addElement(new DrawCommand(x, y, value, -1, image, transform));
    }

    public static void addTextSprite(String text, int x, int y, int color, int font, int frameId) {
        drawQueue.addElement(new DrawCommand(x, y, text, -1, font, frameId));
    }

    /**
     * Paints in layers: the screen, effects and HUD first, then, with translation and clip reset,
     * the toast, the overlay and the dialog or transition. Queued draw commands follow, shifted by
     * the camera, then pointer trails, the curtain and the touch pad on top. With curtainMode 0
     * only the curtain, busy icon and touch pad are drawn.
     */
    protected final void paintContent(Graphics targetGraphics) {
        if (curtainMode != 0) {
            if (currentScreen != null) {
                currentScreen.paint(targetGraphics);
            }
            if (effects.size() > 0) {
                for (int i = 0; i < effects.size(); i++) {
                    Effect effect = (Effect) effects.elementAt(i);
                    effect.paint(targetGraphics);
                }
            }
            if (HudManager.active) {
                HudManager.getInstance().paint(targetGraphics);
            }
            resetClip(targetGraphics);
            if (toasts.size() > 0) {
                Toast toast = (Toast) toasts.elementAt(0);
                // The toast text is drawn at y 4, starting from its current x.
                fontMedium.drawString(targetGraphics, toast.text, toast.x, 4, 0);
            }
            if (overlay != null) {
                overlay.paint(targetGraphics);
            }
            if (activeDialog != null) {
                activeDialog.paint(targetGraphics);
            } else if (transition.active) {
                transition.paint(targetGraphics);
            }
            targetGraphics.translate(-Camera.x, -Camera.y);
            for (int i = 0; i < drawQueue.size(); i++) {
                DrawCommand drawCommand = (DrawCommand) drawQueue.elementAt(i);
                drawCommand.paint(targetGraphics);
            }
            if (hasPointerEvents() && pointerTrails.size() > 0) {
                // Back to screen coordinates, because trails are recorded from raw pointer
                // positions.
                targetGraphics.translate(-targetGraphics.getTranslateX(), -targetGraphics.getTranslateY());
                targetGraphics.setColor(16627970);
                // small growing crosses along the drag path
                for (int i = 0; i < pointerTrails.size(); i++) {
                    PointerTrail pointerTrail = (PointerTrail) pointerTrails.elementAt(i);
                    // Each paint grows a mark by 1 pixel, and the mark is removed once its size
                    // passes 2. Stepping i back keeps the element that slides into the freed slot
                    // from being skipped.
                    pointerTrail.size++;
                    targetGraphics.fillRect(pointerTrail.x + pointerTrail.size / 2, pointerTrail.y, 1, pointerTrail.size);
                    targetGraphics.fillRect(pointerTrail.x, pointerTrail.y + pointerTrail.size / 2, pointerTrail.size, 1);
                    if (pointerTrail.size > 2) {
                        pointerTrails.removeElement(pointerTrail);
                        i--;
                    }
                }
            }
        }
        // Two bars cover the screen except for a gap of 2 × curtainOffset around centerY. Example:
        // with centerY 160 and offset 45, rows 0 to 114 and 205 to 319 are filled.
        if (curtainMode != -1) {
            targetGraphics.translate(-targetGraphics.getTranslateX(), -targetGraphics.getTranslateY());
            targetGraphics.setColor(1);
            targetGraphics.fillRect(0, 0, screenWidth, centerY - curtainOffset);
            targetGraphics.fillRect(0, centerY + curtainOffset, screenWidth, centerY - curtainOffset);
            // The busy icon shows only while the screen is covered (mode 0), moving one frame per
            // paint.
            if (curtainMode != 1) {
                PopupMenu.busyIcon.drawFrame(loadingFrame++, centerX, centerY, 0, Graphics.HCENTER | Graphics.VCENTER, targetGraphics);
            }
        }
        if (touchPad != null) {
            touchPad.paint(targetGraphics);
        }
        // Wakes run, which waits on this lock after repaint on isBlackBerry.
        if (isBlackBerry) {
            synchronized (repaintLock) {
                repaintLock.notify();
            }
        }
    }

    /**
     * Removes any translation and clips to the whole screen.
     */
    public static void resetClip(Graphics targetGraphics) {
        targetGraphics.translate(-targetGraphics.getTranslateX(), -targetGraphics.getTranslateY());
        targetGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Clearing activeDialog gives key dispatch, update and paint back to the transition or screen.
     * The loading state that showInfo turns on is switched off here too.
     */
    public static void closeDialog() {
        dialogScreen.setLoading(false);
        activeDialog = null;
    }

    /**
     * Every show helper fills the one shared PopupMenu and makes it activeDialog, so a new call
     * replaces whatever it was showing.
     */
    public static void showMessage(String message) {
        dialogScreen.show(message, new Command2("OK", new ClearFieldOne()), null);
        activeDialog = dialogScreen;
    }

    /**
     * Shows the message with the given commands, plus an unlabelled command built with
     * ClearFieldTwo.
     */
    public static void showMenu(String message, Vector dialogCommands) {
        dialogScreen.show(message, new Command2("", new ClearFieldTwo()), dialogCommands);
        activeDialog = dialogScreen;
    }

    /**
     * "Có" runs yesAction, and the shared noCommand is listed second.
     */
    public static void showConfirm(String questionText, Action yesAction) {
        Vector commands = new Vector();
        commands.addElement(new Command2("Có", yesAction));
        commands.addElement(noCommand);
        showMenu(questionText, commands);
    }

    public static void showOkDialog(String message, Action action) {
        Vector commands = new Vector();
        commands.addElement(new Command2("OK", action));
        showMenu(message, commands);
    }

    /**
     * Shows the text with no commands and with the loading state on; closeDialog ends it.
     */
    public static void showInfo(String info) {
        dialogScreen.show(info, null, null);
        dialogScreen.setLoading(true);
        activeDialog = dialogScreen;
    }

    public static void showCancelDialog(String message) {
        dialogScreen.show(message, new Command2("Cancel", new ClearFieldThree()), null);
        activeDialog = dialogScreen;
    }

    /**
     * Goes through showInfo, so the notice stays up until closeDialog.
     */
    public static void showAvatarNotice() {
        showInfo("Bạn đang sử dụng bản Avatar 1.7.8 Speed + Reload tại www.mod-portal.example");
    }

    /**
     * Joins the coin part, ending in "xu" or "$" depending on isXu, and the gold part, ending in
     * "lượng", with " - " between them when both are positive. It returns an empty string when
     * neither is positive. Example: formatPrice(1500, 20, false) gives "1.500$ - 20lượng".
     */
    public static String formatPrice(int coins, int gold, boolean isXu) {
        String text = "";
        if (coins > 0) {
            text = new StringBuffer(String.valueOf(text)).append(formatNumber(coins)).append(isXu ? "xu" : "$").toString();
        }
        if (gold > 0) {
            if (coins > 0) {
                text = new StringBuffer(String.valueOf(text)).append(" - ").toString();
            }
            text = new StringBuffer(String.valueOf(text)).append(formatNumber(gold)).append("lượng").toString();
        }
        return text;
    }

    // formats a number with '.' as thousands separator
    public static String formatNumber(int value) {
        // Builds from the right: each pass puts the low three digits, zero-padded after a '.', in
        // front, then divides by 1000. Once fewer than 1000 remain they are put in front without
        // padding and the loop breaks. Example: 1234567 gives ".567", then ".234.567", then
        // "1.234.567"; 5007 gives "5.007". Values below 1000, negatives included, come back as
        // String.valueOf.
        String text = "";
        int groups = value / 1000 + 1;
        for (int i = 0; i < groups; i++) {
            if (value < 1000) {
                text = new StringBuffer(String.valueOf(value)).append(text).toString();
                break;
            }
            int part = value % 1000;
            if (part == 0) {
                text = new StringBuffer(".000").append(text).toString();
            } else if (part < 10) {
                text = new StringBuffer(".00").append(part).append(text).toString();
            } else if (part < 100) {
                text = new StringBuffer(".0").append(part).append(text).toString();
            } else {
                text = new StringBuffer(".").append(part).append(text).toString();
            }
            value /= 1000;
        }
        return text;
    }

    /**
     * The Menu command, added only on isBlackBerry, counts as a press of key slot 12.
     */
    public final void commandAction(Command command, Displayable d) {
        if (command == menuCommand) {
            keyPressedFlags[12] = true;
        }
    }

    /**
     * Hit-tests only while the pointer is down or in the frame of its release; at any other time
     * it returns false whatever the coordinates.
     */
    public static boolean isPointerInRect(int x, int y, int w, int h) {
        return pointerDown || pointerJustReleased ? isPointerInside(x, y, w, h) : false;
    }

    /**
     * Both edges count as inside, so a rect at x 10 with w 20 accepts pointerX from 10 through 30,
     * which is 21 columns.
     */
    public static boolean isPointerInside(int x, int y, int w, int h) {
        boolean inside = false;
        if (pointerX >= x) {
            inside = pointerX <= x + w && pointerY >= y && pointerY <= y + h;
        }
        return inside;
    }

    /**
     * Adds one buy command per positive price, labelled "Có" when only one currency applies and
     * "xu" or "lượng" otherwise. With one buy command the message quotes that price; otherwise it
     * lists both amounts. A cancel command comes last: the shared noCommand when cancelAction is
     * null. Example: coins 0 and gold 5 give one "Có" command that runs goldAction, and the price
     * " 5lượng".
     */
    public static void showBuyDialog(int coins, int gold, Action coinAction, Action goldAction, Action cancelAction) {
        String priceText = "";
        Vector commands = new Vector();
        if (coins > 0) {
            commands.addElement(new Command2(gold <= 0 ? "Có" : "xu", coinAction));
            priceText = new StringBuffer(" ").append(coins).append("xu").toString();
        }
        if (gold > 0) {
            commands.addElement(new Command2(coins <= 0 ? "Có" : "lượng", goldAction));
            priceText = new StringBuffer(" ").append(gold).append("lượng").toString();
        }
        String message;
        if (commands.size() == 1) {
            message = new StringBuffer("Bạn muốn mua vật phẩm này với giá").append(priceText)
                    .append(" ").append("Không").append(" ?").toString();
        } else {
            message = new StringBuffer("Bạn muốn mua vật này bằng gì? \n").append(coins)
                    .append("xu").append(" - ").append(gold).append(" ").append("lượng").toString();
        }
        if (cancelAction == null) {
            commands.addElement(noCommand);
        } else {
            commands.addElement(new Command2("Không", cancelAction));
        }
        showMenu(message, commands);
    }

    /**
     * Compares balances[currency] with price, and a balance equal to the price is enough. When
     * money is short it shows a message and returns false; for example, a balance of 90 against a
     * price of 100 fails.
     */
    public static boolean hasEnoughMoney(int currency, int price) {
        if (GameMidlet.account.balances[currency] < price) {
            showMessage("Bạn không đủ tiền");
            return false;
        }
        return true;
    }

    /**
     * Resets every static field. Setting running to false ends the loop after its current frame,
     * and started false lets startThread launch a new thread. The nulled arrays and queues stay
     * null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        running = false;
        keyPressedFlags = null;
        keyReleasedFlags = null;
        keyHeldFlags = null;
        pointerDown = false;
        pointerJustReleased = false;
        pointerX = 0;
        pointerY = 0;
        pressX = 0;
        pressY = 0;
        frameCounter = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        useAltKeys = false;
        currentScreen = null;
        dialogScreen = null;
        transition = null;
        updater = null;
        activeDialog = null;
        pendingList = null;
        keyRepeatDelay = 0;
        resourceManager = null;
        inputManager = null;
        scrollState = null;
        touchPad = null;
        overlay = null;
        effects = null;
        keyTimestamps = null;
        toasts = null;
        isBlackBerry = false;
        isNX = false;
        isNokiaN7 = false;
        touchPadActive = false;
        curtainMode = 0;
        menuCommand = null;
        repaintLock = null;
        fontSmall = null;
        fontMedium = null;
        fontLarge = null;
        fontBold = null;
        fontTitle = null;
        fontHighlight = null;
        fontOutline = null;
        layoutManager = null;
        started = false;
        drawQueue = null;
        pointerTrails = null;
        noCommand = null;
        markers = null;
        markerX = null;
        markerY = null;
        activeMarker = null;
    }
}
