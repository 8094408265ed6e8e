package lib;

import java.util.Vector;

/**
 * Stand-in for the registry base of the layer the game was converted onto: keeps the ids the
 * classes registered, and resets or releases a class's statics by id through its subclass.
 */
public abstract class Stack
{
	protected final Vector ids;

	protected Stack(Vector ids)
	{
		this.ids = ids;
	}

	public abstract void cinitclones(int id);

	public abstract void clears(int id);
}
