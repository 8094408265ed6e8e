package app;

import javax.microedition.lcdui.Graphics;

/**
 * Anything placed in the world at x, y (world pixels at zoom 1). The map calls update() once a
 * tick and paint(Graphics) once a frame; both do nothing here.
 */
public class Sprite
{
    public int x;
    public int y;

    public void paint(Graphics g)
    {
    }

    /**
     * Subclasses override both methods. The empty bodies let a plain sprite be ticked and drawn
     * without a type check.
     */
    public void update()
    {
    }
}
