package app;

import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Image helpers and the game's random numbers.
 */
public final class ImageUtil
{
    private static Random random;

    static
    {
        Static.regClass(66);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        random = null;
    }

    /**
     * Called once by the MainCanvas constructor; random needs it.
     */
    public static void init()
    {
        // Must run before random, which otherwise throws NullPointerException.
        random = new Random();
    }

    /**
     * A number from 0 to n - 1.
     */
    public static int random(int n)
    {
        // Random.nextInt throws IllegalArgumentException when n is 0 or less.
        return random.nextInt(n);
    }

    /**
     * An immutable copy of a drawn (mutable) image.
     */
    public static Image convert(Image image)
    {
        // The copy does not change with later drawing on the source.
        return Image.createImage(image);
    }

    /**
     * The w by h region of image at x, y as an image of its own.
     */
    public static Image crop(int x, int y, int w, int h, Image image)
    {
        // 0 is the MIDP transform TRANS_NONE.
        return Image.createImage(image, x, y, w, h, 0);
    }
}
