/*
 * Abstract MIDlet base that, when constructed, stores itself and its Display in static fields for
 * other classes to reach; clears sets both back to null.
 */
package b.com.chen.javax.lcdui.log;

import app.Static;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class MIDhack extends MIDlet
{
	public static MIDlet midlet;

	/**
	 * Display used to render data
	 */
	public static Display display;

	public MIDhack()
	{
		midlet = this;
		display = Display.getDisplay(this);
	}

	static
	{
		Static.regClass(76);
		cinitclone();
	}

    public static void cinitclone()
    {
	}

	public static void clears()
	{
		MIDhack.midlet = null;
		MIDhack.display = null;
	}
}
