package app;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The clothing table the server sends, and the cache of the item images.
 */
public final class Items
{

    public Items()
    {
    }

    /**
     * Returns null when no entry has the id.
     */
    public static Item get(short id)
    {
        // The first match wins. all is empty until the table is loaded, so every lookup returns
        // null before then.
        for(int i = 0; i < all.length; i++)
            if(all[i].id == id)
                return all[i];

        return null;
    }

    /**
     * The first slot whose item has the slot type, or null.
     */
    public static Slot findSlot(int slotType, Vector slots)
    {
        for(int i = 0; i < slots.size(); i++)
        {
            Slot slot = (Slot)slots.elementAt(i);
            // Every slot's item must be in all, or get returns null here.
            if(get(slot.itemId).slotType == slotType)
                return slot;
        }

        return null;
    }

    /**
     * A variant shows the description of its model.
     */
    public static String getDetail(Item item)
    {
        // parentIndex is a position in all, not an id, so the loaded order of all must be kept.
        if(item.parentIndex >= 0)
            return all[item.parentIndex].description;
        return item.description;
    }

    /**
     * A variant shows the name of its model.
     */
    public static String getName(Item item)
    {
        if(item.parentIndex >= 0)
            return all[item.parentIndex].name;
        return item.name;
    }

    /**
     * Loads the image "i" + id from /main.av on first use and keeps it.
     */
    public static Image getImage(short id)
    {
        // Images stay cached until clears; each miss opens and closes the archive again.
        Integer key = new Integer(id);
        Image image = (Image)images.get(key);
        if(image == null)
        {
            Resources.open("/main.av");
            image = Resources.getImage(new StringBuffer("i").append(id).toString());
            Resources.close();
            images.put(key, image);
        }
        return image;
    }

    public static Item[] all;
    private static Hashtable images;

    public static void cinitclone()
    {
        all = new Item[0];
        images = new Hashtable();
    }

    public static void clears()
    {
        // After this, get and getImage need cinitclone to run first.
        all = null;
        images = null;
    }

    static 
    {
        Static.regClass(65);
        cinitclone();
    }
}
