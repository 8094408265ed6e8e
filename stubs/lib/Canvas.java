package lib;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the canvas layer the game was converted onto: a MIDP canvas that routes the
 * platform's paint, keyPressed and keyReleased to the PAINT, leyPressed and leyReleased the game
 * defines.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas
{
	protected abstract void PAINT(Graphics g);

	protected abstract void leyPressed(int keyCode);

	protected abstract void leyReleased(int keyCode);

	protected final void paint(Graphics g)
	{
		PAINT(g);
	}

	protected final void keyPressed(int keyCode)
	{
		leyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode)
	{
		leyReleased(keyCode);
	}
}
