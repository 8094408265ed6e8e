package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The servers of a region, shown while the game connects; server (1-based) is the one fire
 * connects to. GameMidlet sets one region of one server, so there is none other to pick.
 */
public final class ConnectScene extends GameScene implements Action {

    public static ConnectScene instance;

    public int region;
    public int server;
    // y of the title; the server rows follow it
    private int top;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    public static ConnectScene getInstance() {
        if (instance == null) {
            instance = new ConnectScene();
        }
        return instance;
    }

    public ConnectScene() {
        secondItem = new MenuItem("Chọn", this);
        // Runs while region is still 0, so refresh must be called again after region changes.
        refresh();
    }

    /**
     * Centres the list on the screen; MainCanvas calls it when the screen size changes.
     */
    public final void refresh() {
        top = (MainCanvas.screenHeight - GameScene.barHeight - GameScene.lineHeight * (GameMidlet.hosts[region].length + 1)) / 2;
    }

    public final void perform() {
        MainCanvas.connect();
    }

    public final void render(Graphics g) {
        Draw.fillColorRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0x5ea09b, g);
        // The title switches once the socket is connected.
        MainCanvas.fontHeading.drawString(g, SocketManager.getInstance().isConnected() ? "Đang vào game..." : "Chọn máy chủ", MainCanvas.centerX, top, 2);
        for (int i = 0; i < GameMidlet.hosts[region].length; i++) {
            int y = top + (i + 1) * GameScene.lineHeight;
            // server is 1-based, so server 0 highlights no row.
            if (i == server - 1) {
                // The box starts 3 px above the text of its row.
                Draw.drawBox(g, 10, y - 3, MainCanvas.screenWidth - 20, GameScene.lineHeight);
            }
            MainCanvas.fontBold.drawString(g, "Máy chủ " + (i + 1) + ": " + GameMidlet.hosts[region][i] + ":" + GameMidlet.ports[region][i], MainCanvas.centerX, y, 2);
        }
        // The base scene is drawn after the list, so its parts lie on top.
        super.render(g);
    }
}
