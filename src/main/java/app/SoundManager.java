package app;

import app.main.MainCanvas;

/**
 * Keeps the bar metrics that dialogs and panels place themselves by in step with the screen:
 * MainCanvas creates it once and calls apply() after every relayout.
 */
public final class SoundManager {
    public SoundManager() {
        apply();
    }

    public final void apply() {
        GameScene.barHeight = GameScene.softKeyHeight;
        // Button height is the small font's height plus 8 per GameScreen.scale step, e.g. 14 + 8 *
        // 2 = 30.
        GameScene.buttonHeight = MainCanvas.fontSmall.getHeight() + 8 * GameScreen.scale;
    }
}
