package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The on-screen direction pad of touch devices, in the bottom-left corner: holding one of its four
 * buttons holds the matching direction key (2 up, 4 left, 6 right, 8 down). While it exists the
 * soft keys are laid out for touch.
 */
public final class TouchControl {
    // The key index the pad holds, -1 for none.
    private int held = -1;

    public TouchControl() {
        MainCanvas.touchEnabled = true;
    }

    /**
     * Button 4 is in the left column, 6 in the right, and 2 and 8 in the middle. With size 20 the
     * columns start at x 4, 24 and 44.
     */
    private static int buttonX(int key) {
        int size = GameScene.touchButtonSize;
        return 4 + size + (key == 4 ? -size : key == 6 ? size : 0);
    }

    /**
     * Button 2 sits a row above the middle row and 8 a row below. With a screen height of 320 and
     * size 20 the rows start at y 256, 276 and 296.
     */
    private static int buttonY(int key) {
        int size = GameScene.touchButtonSize;
        return MainCanvas.screenHeight - 4 - 2 * size + (key == 2 ? -size : key == 8 ? size : 0);
    }

    private static int buttonAt() {
        for (int key = 2; key <= 8; key += 2) {
            // Keys are tried in the order 2, 4, 6, 8, and the first hit wins.
            if (MainCanvas.isPointerInside(buttonX(key), buttonY(key), GameScene.touchButtonSize - 1, GameScene.touchButtonSize - 1)) {
                return key;
            }
        }
        return -1;
    }

    public final void update() {
        int key = MainCanvas.pointerDown ? buttonAt() : -1;
        // Events are sent only when the button changes: the old key gets a release and the new one
        // a press. Holding one button therefore presses its key once.
        if (key != held) {
            if (held != -1) {
                MainCanvas.keyHeld[held] = false;
                MainCanvas.keyReleased[held] = true;
            }
            if (key != -1) {
                MainCanvas.keyHeld[key] = true;
                MainCanvas.keyPressed[key] = true;
            }
            held = key;
        }
        // A tap on the pad is not a tap on the scene.
        if (MainCanvas.pointerClicked && buttonAt() != -1) {
            MainCanvas.pointerClicked = false;
        }
    }

    public final void paint(Graphics g) {
        int size = GameScene.touchButtonSize;
        for (int key = 2; key <= 8; key += 2) {
            // The arrow points up; transforms 1, 6 and 5 turn it down, left and right.
            GameScene.arrowSprite.draw(0, buttonX(key) + size / 2, buttonY(key) + size / 2, key == 2 ? 0 : key == 8 ? 1 : key == 4 ? 6 : 5, Graphics.HCENTER | Graphics.VCENTER, g);
            if (key == held) {
                g.setColor(0xffffff);
                g.drawRect(buttonX(key), buttonY(key), size - 1, size - 1);
            }
        }
    }
}
