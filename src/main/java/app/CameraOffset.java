package app;

import app.main.MainCanvas;

/**
 * The world camera: x, y is the world pixel (scaled by GameScreen.scale) shown at the
 * screen's top-left corner, value the width of the view.
 */
public final class CameraOffset {
    public static int x;
    public static int y;
    public static int value;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        x = 0;
        y = 0;
        value = 0;
    }

    /**
     * Centres the view on target, held inside the map; with no target only the view width is set.
     */
    public static void follow(Sprite target) {
        // The view width is set even when there is no target.
        value = MainCanvas.screenWidth;
        if (target == null) {
            return;
        }
        int tile = GameData.tileSize * GameScreen.scale;
        // Clamped to 0 .. map width minus screen: 20 tiles of 32 px with a 240 px screen hold x in
        // 0..400. A map narrower than the screen pins x at 0.
        x = Math.max(0, Math.min(target.x * GameScreen.scale - MainCanvas.screenWidth / 2, GameData.mapWidth * tile - MainCanvas.screenWidth));
        y = Math.max(0, Math.min(target.y * GameScreen.scale - MainCanvas.screenHeight / 2, GameData.tileTypes.length / GameData.mapWidth * tile - MainCanvas.screenHeight));
    }
}
