package lib;

import java.util.Vector;

/**
 * Stand-in for the registry base of the layer the game was converted onto: the class registry
 * app.Static extends it, handing it the ids the classes registered.
 */
public abstract class Stack
{
	protected Stack(Vector ids)
	{
	}
}
