package app;

/**
 * A model of the clothing table; its variants take the gender from it.
 */
public final class ItemType extends Item
{

    /**
     * A model has parentIndex -1; its variants show its name and description.
     */
    public ItemType()
    {
    }

    /** 0 suits both genders. */
    public byte gender;
}
