package app;

/**
 * Stealing on another player's farm. active is set once the player takes a ripe crop or a product
 * there and cleared when a farm is entered; while delay is above 0 the steals are held back and
 * sent when the visit ends (FarmScreen.reset).
 */
public final class StealMode
{
    public static boolean active;
    public static int delay;

    static
    {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone()
    {
        // cinitclone() and clears() set the same values, since both fields are primitives and
        // there is no object to release.
        active = false;
        delay = 0;
    }

    public static void clears()
    {
        active = false;
        delay = 0;
    }
}
