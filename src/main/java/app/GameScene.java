package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every scene MainCanvas shows: each frame it gets tick() and, when no dialog, menu or hud
 * is up, update(); then paint(). A text key on a scene starts chat input with the scene as target.
 */
public class GameScene extends GameScreen implements Target {
    // Height kept free above the bottom edge for the soft-key labels.
    public static int barHeight;
    // Height of a dialog's button strip.
    public static int buttonHeight;
    public static int lineHeight;
    public static int softKeyHeight;
    public static int softKeyWidth;
    public static int touchButtonSize;
    // The touch pad's arrow.
    public static Animation arrowSprite;
    public static Image statusIcon;
    public static int statusValue;

    static {
        Static.regClass(46);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        barHeight = 0;
        buttonHeight = 0;
        lineHeight = 0;
        softKeyHeight = 0;
        softKeyWidth = 0;
        touchButtonSize = 0;
        arrowSprite = null;
        statusIcon = null;
        statusValue = 0;
    }

    /**
     * Makes this the scene MainCanvas runs and paints.
     */
    public void onShow() {
        // Only the reference changes; nothing is called on the previous scene.
        MainCanvas.currentScene = this;
    }

    /**
     * Runs every frame, even under a dialog or menu.
     */
    public void tick() {
    }

    public void update() {
        // Input is read only through update, so not while a dialog, menu or hud is up.
        handleInput();
    }

    public void paint(Graphics g) {
        // paint goes through render, which subclasses override.
        render(g);
    }

    /**
     * Draws the scene; the base draws the soft-key commands.
     */
    public void render(Graphics g) {
        super.paint(g);
    }

    /**
     * Letter keys, and the number keys where they are free of game actions, start chat input.
     */
    public void onKey(int key) {
        // Digits start chat only when DeviceHelper.digitsFree and otherwise stay game keys; other
        // symbols never start chat.
        if ((key >= '0' && key <= '9' && DeviceHelper.digitsFree) || (key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z')) {
            ChatScreen.getInstance().beginInput(key, this);
        }
    }

    public void sendChat(String text) {
        // The text typed on this scene is handed to the session.
        Session.getInstance().chat(text);
    }
}
