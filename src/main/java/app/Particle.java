/*
 * Sprite that stores motion and size fields and hands both update and paint to its painter Effect,
 * passing its own x and y to paint.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class Particle extends Sprite
{

    public Particle()
    {
        age = 0;
    }

    public Particle(int x, int y)
    {
        age = 0;
        this.x = x;
        this.y = y;
    }

    public final void update()
    {
        // painter must be set before the first update or paint.
        painter.update();
    }

    public final void paint(Graphics g)
    {
        painter.paint(g, x, y);
    }

    public int width;
    public int height;
    public int speedX;
    public int speedY;
    public int age;
    public int life;
    public Effect painter;
}
