package app;

import app.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The farm's way into the clothing shop: the shop button of the farm menu (and of the shop while
 * its panel is closed), the arrow bobbing over the plot in front of the player, and an offer of
 * the shop (show), tried on a character of its own.
 */
public final class Market implements Action
{
    private static Market instance;
    public static Image cursorImage;
    // ShopPanel clears it when the shop closes; no offer is kept in it.
    public static int selection;
    public MenuItem shopButton;

    static
    {
        // The shop's arrow (pointing right) turned to point down; transform 4 is the one ShopPanel
        // draws its down arrow with.
        Resources.open("/effect.av");
        Image arrow = Resources.loadImage("arW");
        Resources.close();
        // The transform swaps the axes, so the 6 by 11 cut comes out 11 wide and 6 high.
        cursorImage = Image.createImage(arrow, 0, 0, 6, 11, 4);
    }

    public static Market getInstance()
    {
        if(instance == null)
            instance = new Market();
        return instance;
    }

    private Market()
    {
        shopButton = new MenuItem("C\u1eeda h\u00e0ng", this);
    }

    /**
     * The shop button opens the clothing shop.
     */
    public final void perform()
    {
        ShopPanel.openShop();
    }

    /**
     * No offer is kept, so none is dropped before the next is shown.
     */
    public final void reset()
    {
    }

    /**
     * Opens the shop on tab for a character of gender wearing slots (Slot entries), which the shop
     * shows trying its items on. unit and item are not shown.
     */
    public final void show(byte tab, byte gender, short unit, short item, Vector slots)
    {
        // A character of its own, so trying items on leaves the player as they are.
        Inventory wearer = new Inventory();
        wearer.gender = gender;
        // The caller's Vector itself; any change made to it is seen by the caller.
        wearer.slots = slots;
        ShopPanel shop = ShopPanel.getInstance();
        // setup must come before beginShop.
        shop.setup(tab, wearer);
        shop.beginShop(wearer);
    }
}
