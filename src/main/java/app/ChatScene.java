package app;

import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A scene listing the chat lines sent from it, newest at the bottom, wrapped to the screen width.
 */
public final class ChatScene extends GameScene {
    public static ChatScene instance;
    private final Vector lines = new Vector();
    private Vector rows;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    public static ChatScene getInstance() {
        if (instance == null) {
            instance = new ChatScene();
        }
        return instance;
    }

    private ChatScene() {
        reload();
    }

    /**
     * Wraps the lines again, for a new line or a new screen width.
     */
    public final void reload() {
        rows = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            Vector wrapped = MainCanvas.fontSmall.wrapText((String) lines.elementAt(i), MainCanvas.screenWidth - 8);
            for (int j = 0; j < wrapped.size(); j++) {
                rows.addElement(wrapped.elementAt(j));
            }
        }
    }

    public final void sendChat(String text) {
        lines.addElement(text);
        reload();
        super.sendChat(text);
    }

    public final void render(Graphics g) {
        Draw.fillColorRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, Draw.frameColors[0], g);
        int bottom = MainCanvas.screenHeight - GameScene.barHeight;
        for (int i = rows.size() - 1; i >= 0 && bottom > 0; i--) {
            bottom -= GameScene.lineHeight;
            MainCanvas.fontSmall.drawString(g, (String) rows.elementAt(i), 4, bottom, 0);
        }
        super.render(g);
    }
}
