package app;

import javax.microedition.lcdui.Graphics;

/**
 * Position, motion and lifetime fields; update and paint both delegate to painter, so it must be
 * set first.
 */
public final class Particle extends Sprite
{

    public Particle()
    {
        age = 0;
    }

    public Particle(int i, int j)
    {
        age = 0;
        x = i;
        y = j;
    }

    public final void update()
    {
        painter.update();
    }

    public final void paint(Graphics g1)
    {
        painter.paint(g1, x, y);
    }

    public int width;
    public int height;
    public int speedX;
    public int speedY;
    public int age;
    public int life;
    public Effect painter;
}
