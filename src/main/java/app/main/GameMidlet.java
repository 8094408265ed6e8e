package app.main;

import app.ConnectScene;
import app.DataBuffer;
import app.Inventory;
import app.Static;

import b.com.chen.javax.lcdui.log.MIDhack;

/**
 * The MIDlet: shows the game canvas, starts its loop and connects to the game server. The
 * server's host and port come from the "farm.host" and "farm.port" settings (JAD / application
 * property, else system property), by default localhost and 19130.
 */
public final class GameMidlet extends MIDhack {

    /** The player, filled from the login reply. */
    public static Inventory player;
    /** Server hosts and ports by region, then server. */
    public static String[][] hosts;
    public static int[][] ports;
    /** ShopPanel.onPurchased clears it; no purchase sent is kept in it. */
    public static DataBuffer pendingRequest;

    static {
        // As in the other registered classes, the id must match this class's cases in Static.
        Static.regClass(78);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Resets the statics. startApp builds hosts and ports again only when no canvas exists.
     */
    public static void clears() {
        player = null;
        hosts = null;
        ports = null;
    }

    protected final void startApp() {
        // A resumed MIDlet shows its canvas again.
        if (MainCanvas.instance != null) {
            display.setCurrent(MainCanvas.instance);
            return;
        }
        // There is one region holding one server.
        hosts = new String[][] {{setting("farm.host", "localhost")}};
        // A port setting that is not a number throws NumberFormatException out of startApp.
        ports = new int[][] {{Integer.parseInt(setting("farm.port", "19130"))}};
        MainCanvas canvas = new MainCanvas();
        display.setCurrent(canvas);
        canvas.startGameThread();
        ConnectScene.getInstance().region = 0;
        ConnectScene.getInstance().server = 1;
        ConnectScene.getInstance().onShow();
        MainCanvas.connect();
    }

    private String setting(String name, String fallback) {
        // The application property wins over a system property of the same name.
        String value = getAppProperty(name);
        if (value == null) {
            value = System.getProperty(name);
        }
        return value == null ? fallback : value;
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
