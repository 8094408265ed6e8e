package app;

/**
 * A special item or tool of the farm's table (FarmUnits.specialItems), id 111 and up. target is
 * what it is used on (0 a plot, 1 an animal), action the farm action it plays (the rows of
 * FarmScreen's action cycles). forSale items with a price are offered in the buy menu.
 */
public final class SpecialItem
{
    public int id;
    public String name;
    public int target;
    /**
     * cutSprite frame action * 2 is the first frame of its animation, e.g. action 3 draws frame 6.
     */
    public byte action;
    public int coinPrice;
    public int goldPrice;
    public boolean forSale;
}
