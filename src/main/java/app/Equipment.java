package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The character view: draws a look, the item ids a character wears from bottom layer to top.
 */
public final class Equipment
{

    private Equipment()
    {
        // An empty look, so paint draws nothing before the first apply.
        worn = new short[0];
    }

    public static Equipment getInstance()
    {
        if(instance == null)
            instance = new Equipment();
        return instance;
    }

    /**
     * Dresses the view in the given look.
     */
    public final void apply(short[] look)
    {
        // The array is kept, not copied: later changes to it show at the next paint.
        worn = look;
    }

    /**
     * Draws each worn item standing on x, y (bottom centre) with the given transform.
     */
    final void paint(Graphics g, int x, int y, int transform)
    {
        // Index 0 is drawn first, so each later item is drawn over the ones before it.
        for(int i = 0; i < worn.length; i++)
        {
            Image image = Items.getImage(worn[i]);
            // The whole image, its bottom centre on x, y.
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        }

    }

    private static Equipment instance;
    private short[] worn;
}
