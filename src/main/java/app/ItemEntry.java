package app;

import javax.microedition.lcdui.Graphics;

public final class ItemEntry
{

    public ItemEntry()
    {
    }

    /**
     * Draws the whole image centred on i, j (anchor 3); k and l are not used.
     */
    public final void draw(Graphics g, int i, int j, int k, int l)
    {
        g.drawRegion(Items.getImage(imageId), 0, 0, Items.getImage(imageId).getWidth(), Items.getImage(imageId).getHeight(), 0, i, j, 3);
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
