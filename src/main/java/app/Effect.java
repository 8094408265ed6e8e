package app;

import javax.microedition.lcdui.Graphics;

/**
 * What a Particle does each tick and how it is drawn (FadePainter, SpritePainter).
 */
public abstract class Effect
{
    /**
     * One tick of the effect's own state, kept apart from drawing.
     */
    public abstract void update();

    /**
     * Draws the particle at x, y.
     */
    public abstract void paint(Graphics g, int x, int y);
}
