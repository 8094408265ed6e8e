package app;

/**
 * Nothing in this program creates it; MainCanvas relays it out after a size change while it
 * exists.
 */
public final class RankingScene
{
    public static RankingScene instance;

    static
    {
        // Registers the class with Static under id 38.
        Static.regClass(38);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the shared instance; this class has no getInstance to make another.
     */
    public static void clears()
    {
        instance = null;
    }

    /**
     * Relayout after a size change: it holds nothing sized to the screen.
     */
    public final void update()
    {
    }
}
