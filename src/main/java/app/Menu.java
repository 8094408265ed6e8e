package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A modal dialog shown as MainCanvas.overlay. Fire or the left soft key closes it and runs
 * leftCommand; no key reaches the scene while it is up.
 */
public abstract class Menu {
    public MenuItem leftCommand;

    /**
     * Raw key codes; a dialog reads its keys from MainCanvas's key flags in update instead.
     */
    public void onKey(int key) {
    }

    public abstract void paint(Graphics g);

    public void update() {
        // Key flags 5 and 12 are fire and the left soft key.
        if (leftCommand != null && (MainCanvas.consumeKeyPress(5) || MainCanvas.consumeKeyPress(12))) {
            // Closed first, so an action that opens another dialog keeps it.
            MainCanvas.closeDialog();
            leftCommand.action.perform();
        }
        // Cleared on every update, so a key pressed while the dialog is up never reaches the scene
        // later.
        MainCanvas.clearPressed();
    }
}
