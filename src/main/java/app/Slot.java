package app;

/**
 * One worn item of a player record: the id of the item in Items.all.
 */
public final class Slot
{

    public Slot()
    {
    }

    public Slot(short id)
    {
        itemId = id;
    }

    /**
     * Left 0 by the no-argument constructor.
     */
    public short itemId;
}
