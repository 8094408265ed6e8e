package app;

import javax.microedition.lcdui.Graphics;

public final class ItemEntry
{

    public ItemEntry()
    {
    }

    /**
     * Draws the whole image centred on x, y; transform and anchor are not used.
     */
    public final void draw(Graphics g, int x, int y, int transform, int anchor)
    {
        g.drawRegion(Items.getImage(imageId), 0, 0, Items.getImage(imageId).getWidth(), Items.getImage(imageId).getHeight(), 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    public short imageId;
    public String name;
    public short posX;
    public short posY;
    public boolean visible;
    public byte level;
    public short code;
    public byte kind;
}
