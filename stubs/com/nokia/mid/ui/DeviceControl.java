package com.nokia.mid.ui;

/**
 * Plain stand-in for the phone's device control (backlight): keeps the level last set.
 */
public final class DeviceControl
{
	private static int lights;

	/**
	 * Ignores num and lights nothing; Nokia's sets light num to that level.
	 */
	public static void setLights(int num, int level)
	{
		lights = level;
	}
}
