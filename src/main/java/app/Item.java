package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An entry of the clothing table. parentIndex -1 marks a model (an ItemType), 0 or more a variant
 * of the model at that index of Items.all, -2 an entry that is neither listed nor worn.
 */
public class Item
{

    public Item()
    {
    }

    /**
     * Draws the item's icon at x, y with the given transform and anchor.
     */
    public final void drawIcon(Graphics g, int x, int y, int transform, int anchor)
    {
        // Read through the cache, so the first draw of an id opens /main.av.
        Image image = Items.getImage(id);
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    public short id;
    public short parentIndex;
    /** prices[0] in xu, prices[1] in lượng; 0 when not sold for that currency. */
    public int[] prices = new int[2];
    public byte shopType;
    /** 10 and 20 are trousers and shirts, 30 to 50 the other wear; -1 the special item. */
    public byte slotType;
    public String name;
    public String description;
}
