package app;

import javax.microedition.lcdui.Graphics;

/**
 * An on-screen effect in MainCanvas.actors: updated every tick and painted over the scene.
 */
public abstract class Actor {
    /**
     * Paints the effect over the scene each frame.
     */
    public abstract void paint(Graphics g);

    /**
     * Runs once a tick; the effect's motion or lifetime advances here.
     */
    public abstract void update();
}
