package lib;

import javax.microedition.lcdui.Displayable;

/**
 * Stand-in for the display layer the game was converted onto: hands on to the platform display
 * of the MIDlet.
 */
public final class Display
{
	private final javax.microedition.lcdui.Display display;

	private Display(javax.microedition.lcdui.Display display)
	{
		this.display = display;
	}

	public static Display getDisplay(MIDlet midlet)
	{
		return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
	}

	public void setCurrent(Displayable displayable)
	{
		display.setCurrent(displayable);
	}

	public boolean vibrate(int duration)
	{
		return display.vibrate(duration);
	}
}
