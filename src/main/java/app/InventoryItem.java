package app;

import java.util.Vector;

/**
 * A stack of one farm item: seeds and produce (id below 50), animal products (50..99), supplies
 * (101..110) or special items (111 and up). prices[0] is the price in xu, or for produce the farm
 * $ one unit fetches; prices[1] the price in lượng.
 */
public final class InventoryItem
{
    public int id;
    public String name;
    public int count;
    public int[] prices = new int[2];

    /**
     * The item with this id, or null.
     */
    public static InventoryItem find(Vector items, int id)
    {
        // The first stack with the id wins; a later stack with the same id is never returned.
        for(int i = 0; i < items.size(); i++)
        {
            InventoryItem item = (InventoryItem)items.elementAt(i);
            if(item.id == id)
                return item;
        }

        return null;
    }
}
