/*
 * Plain record of position and size plus a state value; the constructor ignores its flag and
 * leaves state at zero.
 */
package app;

public final class Rect
{
	public int x;
	public int y;
	public int width;
	public int height;
	public int state;

	public Rect(int height, int x, int y, int width, boolean flag)
	{
		this.height = height;
		this.x = x;
		this.y = y;
		this.width = width;
	}
}
