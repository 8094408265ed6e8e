package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The players' list the server sent: up and down pick a player, fire visits that player's farm;
 * the player's own entry leads home.
 */
public final class MenuScene extends GameScene implements Action {

    private static MenuScene instance;
    // Inventory records of the players, in the server's order
    private static Vector players;
    private int selected;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        // Empty until the server's list arrives, so render shows only the heading.
        players = new Vector();
    }

    public static void clears() {
        instance = null;
        players = null;
    }

    public static MenuScene getInstance() {
        if (instance == null) {
            instance = new MenuScene();
        }
        return instance;
    }

    public MenuScene() {
        // The soft key runs perform on the selected player.
        secondItem = new MenuItem("Chọn", this);
    }

    /**
     * Null when the list has no player with this id.
     */
    public static Inventory findPlayer(int id) {
        for (int i = 0; i < players.size(); i++) {
            Inventory player = (Inventory) players.elementAt(i);
            // The first entry with the id wins.
            if (player.id == id) {
                return player;
            }
        }
        return null;
    }

    /**
     * Takes the list that arrived and shows it, closing the waiting notice.
     */
    final void show(Vector list) {
        // The list is kept as given. selected goes back to 0 so it never points past the new list.
        players = list;
        selected = 0;
        MainCanvas.closeDialog();
        onShow();
    }

    public final void handleInput() {
        // selected stays within 0..size - 1, and at 0 when the list is empty.
        if (MainCanvas.consumeKeyPress(2) && selected > 0) {
            selected--;
        } else if (MainCanvas.consumeKeyPress(8) && selected < players.size() - 1) {
            selected++;
        }
        super.handleInput();
    }

    public final void perform() {
        // Guards the empty list, where selected is 0.
        if (selected < players.size()) {
            // The player's own id leads home.
            FarmScreen.notifyServer(((Inventory) players.elementAt(selected)).id);
        }
    }

    public final void render(Graphics g) {
        int top = (MainCanvas.screenHeight - GameScene.barHeight - GameScene.lineHeight * (players.size() + 1)) / 2;
        Draw.fillColorRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0x5ea09b, g);
        MainCanvas.fontHeading.drawString(g, "Người chơi", MainCanvas.centerX, top, 2);
        for (int i = 0; i < players.size(); i++) {
            Inventory player = (Inventory) players.elementAt(i);
            int y = top + (i + 1) * GameScene.lineHeight;
            if (i == selected) {
                // The box begins 3 pixels above the row's text.
                Draw.drawBox(g, 10, y - 3, MainCanvas.screenWidth - 20, GameScene.lineHeight);
            }
            // The player's own entry is marked " (về nhà)".
            MainCanvas.fontBold.drawString(g, player.id == GameMidlet.player.id ? player.name + " (về nhà)" : player.name, MainCanvas.centerX, y, 2);
        }
        super.render(g);
    }
}
