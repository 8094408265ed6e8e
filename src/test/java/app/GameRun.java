package app;

import app.main.MainCanvas;

import java.net.ServerSocket;

import org.microemu.app.Headless;

/**
 * Runs the program as a user does, once per test JVM: the server stand-in on a free port of this
 * machine, then the MIDlet in MicroEmulator's headless mode, until the player's own farm is shown.
 */
public final class GameRun {
    /**
     * start() is shared by every test class in one JVM. This flag makes every call after the first
     * return at once, so the server and the MIDlet are only ever started once.
     */
    private static boolean started;

    public interface Condition {
        boolean holds();
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // Port 0 lets the OS choose a free port. The probe socket is closed again so that
        // FarmServer can bind that same number.
        ServerSocket probe = new ServerSocket(0);
        final String port = String.valueOf(probe.getLocalPort());
        probe.close();
        Thread serverThread = new Thread(() -> {
            try {
                server.FarmServer.main(new String[] {port});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon, the server thread does not keep the JVM alive once the tests are done.
        serverThread.setDaemon(true);
        serverThread.start();
        // A fixed head start for the server before the MIDlet connects. Nothing checks that the
        // server is listening yet.
        Thread.sleep(300);
        // This is set before the MIDlet starts. StealTest also reads it to open a second
        // connection of its own.
        System.setProperty("farm.port", port);
        Headless.main(new String[] {"--usesystemclassloader", "app.main.GameMidlet"});
        // The farm counts as shown only when the scene is FarmScreen, its plots have arrived and
        // its id is the player's own.
        waitFor("own farm on screen", () -> MainCanvas.currentScene instanceof FarmScreen
                && FarmScreen.plots != null && FarmScreen.farmId == app.main.GameMidlet.player.id);
    }

    public static void waitFor(String what, Condition condition) throws InterruptedException {
        // Polls every 20 ms for at most 60 s. On timeout it fails with an AssertionError that
        // names what was awaited.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** A press and release of a key, as the canvas gets them from the phone. */
    public static void press(int keyCode) throws InterruptedException {
        MainCanvas.instance.logKeyDown(keyCode);
        // The key is held 120 ms before release. Four ticks then pass so the loop has handled the
        // press before the caller checks anything.
        Thread.sleep(120);
        MainCanvas.instance.keyLogKeyUp(keyCode);
        waitTicks(4);
    }

    /** Waits until the game loop has run that many more ticks, counting the changes of its counter. */
    public static void waitTicks(int ticks) throws InterruptedException {
        // seen[0] counts the changes and seen[1] holds the last value. An array lets the lambda
        // update both. A jump from 7 to 9 between two polls counts as one tick.
        int[] seen = {0, MainCanvas.frameCounter};
        waitFor(ticks + " ticks of the game loop", () -> {
            if (MainCanvas.frameCounter != seen[1]) {
                seen[1] = MainCanvas.frameCounter;
                seen[0]++;
            }
            return seen[0] >= ticks;
        });
    }

    /** The text of the dialog on screen, or null when none is. */
    public static String dialogText() {
        // The text is read only when the overlay is the dialog. The private BuyPopup field "title"
        // is read by reflection.
        if (MainCanvas.overlay != MainCanvas.dialog) {
            return null;
        }
        try {
            java.lang.reflect.Field title = BuyPopup.class.getDeclaredField("title");
            title.setAccessible(true);
            return (String) title.get(MainCanvas.dialog);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the player on the tile right of the plot tile, looking at it, standing. */
    public static void standBefore(int tileX, int tileY) throws InterruptedException {
        Inventory player = app.main.GameMidlet.player;
        player.moveState = 0;
        player.direction = player.lastDirection = Avatar.DIR_LEFT;
        // Ten pixels into the tile right of the plot, vertically centred. Example: tileX 3 gives x
        // = 4 * tileSize + 10. The targets equal the position, so the player does not walk off.
        player.x = player.targetX = (tileX + 1) * GameData.tileSize + 10;
        player.y = player.targetY = tileY * GameData.tileSize + GameData.tileSize / 2;
        waitFor("cursor on the tile", () -> FarmScreen.cursorTile.x == tileX && FarmScreen.cursorTile.y == tileY);
    }

    /** "Menu", then down to the entry with that label, and fire. */
    public static void farmMenu(String label) throws InterruptedException {
        press(SOFT_LEFT);
        waitFor("farm menu", () -> MainCanvas.fader.active);
        java.util.Vector items = menuItems();
        // The cursor moves down until the label is reached. An absent label runs past the end and
        // elementAt throws.
        for (int i = 0; !((MenuItem) items.elementAt(i)).label.equals(label); i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** The entries of the menu open on screen. */
    public static java.util.Vector menuItems() {
        try {
            java.lang.reflect.Field field = ScreenFader.class.getDeclaredField("items");
            field.setAccessible(true);
            return (java.util.Vector) field.get(MainCanvas.fader);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** "Menu", "Thoát", then the player at that place of the players' list. */
    public static void visit(int listIndex, int farmId) throws InterruptedException {
        farmMenu("Thoát");
        waitFor("players list", () -> MainCanvas.currentScene == MenuScene.getInstance());
        // The list index is the number of DOWN presses from the top entry.
        for (int i = 0; i < listIndex; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("farm " + farmId, () -> MainCanvas.currentScene instanceof FarmScreen && FarmScreen.farmId == farmId);
    }

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7;
}
