package app;

import javax.microedition.lcdui.Graphics;

/**
 * A panel shown as MainCanvas.hud: while it exists it is updated instead of the scene and painted
 * above it.
 */
public abstract class HudPanel {
    /**
     * Painted over the scene, after the scene's own paint.
     */
    public abstract void paint(Graphics g);

    public abstract void update();
}
