package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's art. An archive is a folder on the class path ("/farm.av", "/home.av",
 * "/main.av", "/effect.av") holding one "<name>.png" per entry; open selects it, the loads read
 * from it, and close lets it go. Every load must stay between open and close of the same archive.
 */
public final class Resources
{
    /**
     * Folder of the open archive; null before the first open and after close.
     */
    private static String archive;

    static
    {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        archive = null;
    }

    public static void open(String name)
    {
        archive = name;
    }

    public static void close()
    {
        archive = null;
    }

    /**
     * Reads entry name of the open archive. A missing entry is an error in the shipped art, so it
     * is thrown, not skipped.
     */
    public static Image loadImage(String name)
    {
        try
        {
            // With no archive open, the path starts with "null/" and the load fails.
            return Image.createImage(archive + "/" + name + ".png");
        }
        catch(IOException e)
        {
            // Only the message is carried over; the original stack trace is lost.
            throw new RuntimeException(e.toString());
        }
    }

    public static Image getImage(String name)
    {
        return loadImage(name);
    }

    /**
     * The whole entry as a single-frame animation.
     */
    public static Animation load(String name)
    {
        Image image = loadImage(name);
        // The frame is the size of the whole image, so there is exactly one frame.
        return new Animation(image, image.getWidth(), image.getHeight());
    }
}
