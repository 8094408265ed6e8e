package app;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The farm's tables, filled by Session from the server's table message: crops (a crop's id is
 * its index), animalTypes (AnimalType, kinds 50..53), supplies (the InventoryItem of supply
 * 101 + index with its prices), specialItems (SpecialItem, ids 111 and up), and the art the crops
 * are drawn from: regions (frames) of images.
 */
public final class FarmUnits
{
    public static CropType[] crops;
    public static Vector animalTypes;
    public static InventoryItem[] supplies;
    public static Vector specialItems;
    public static FrameRect[] frames;
    public static Image[] images;

    static
    {
        Static.regClass(50);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Empty tables rather than null, so findCrop and getAnimalType answer null before the
        // server's message arrives.
        crops = new CropType[0];
        animalTypes = new Vector();
        supplies = new InventoryItem[0];
        specialItems = new Vector();
        frames = new FrameRect[0];
        images = new Image[0];
    }

    public static void clears()
    {
        // After clears every table is null until cinitclone runs again.
        crops = null;
        animalTypes = null;
        supplies = null;
        specialItems = null;
        frames = null;
        images = null;
    }

    public static CropType getCrop(int id)
    {
        // No bounds check: an id outside the table throws. findCrop returns null instead.
        return crops[id];
    }

    /**
     * The crop with this id, or null when the table has none.
     */
    public static CropType findCrop(int id)
    {
        if(id < 0 || id >= crops.length)
            return null;
        return crops[id];
    }

    /**
     * The animal of this kind, or null.
     */
    public static AnimalType getAnimalType(int kind)
    {
        // A linear search; if two entries share a kind, the first one wins.
        for(int i = 0; i < animalTypes.size(); i++)
        {
            AnimalType type = (AnimalType)animalTypes.elementAt(i);
            if(type.id == kind)
                return type;
        }

        return null;
    }

    /**
     * Supply id (101..), with its prices.
     */
    public static InventoryItem getItem(int id)
    {
        // Supply ids start at 101: id 103 is supplies[2]. An id below 101 or past the table
        // throws.
        return supplies[id - 101];
    }
}
