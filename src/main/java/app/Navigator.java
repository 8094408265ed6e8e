package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

/**
 * Moves between the game's places: logs in once connected, and opens the players' list (8, the
 * way to visit a farm or go home) or the clothing shop (9, its tab 1: trousers and shirts).
 */
public final class Navigator {

    private static Navigator instance;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * Logs in once the connection is up (a failed one leaves its message on the connect scene);
     * the notice waits for the own farm, whose arrival closes it.
     */
    public final void navigate() {
        // Without a connection nothing is sent and no notice is shown.
        if (SocketManager.getInstance().isConnected()) {
            MainCanvas.showNotice("Đang đăng nhập...");
            Session.getInstance().login();
        }
    }

    /**
     * 8 asks the server for the players; MenuScene shows them when the list arrives.
     */
    public final void open(int place) {
        // Places other than 8 and 9 do nothing.
        if (place == 8) {
            Session.getInstance().requestPlayers();
        } else if (place == 9) {
            // The player's own record, so items tried on here are tried on the player.
            ShopPanel.getInstance().setup(1, GameMidlet.player);
            ShopPanel.getInstance().beginShop(GameMidlet.player);
        }
    }
}
