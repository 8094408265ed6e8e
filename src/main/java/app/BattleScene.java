package app;

/**
 * No file of this program opens it; MainCanvas relays it out after a size change while it exists.
 */
public final class BattleScene
{
    public static BattleScene instance;

    static
    {
        Static.regClass(34);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }

    /**
     * Built on first use; clears drops it, so the next call builds a new one.
     */
    public static BattleScene getInstance()
    {
        if(instance == null)
            instance = new BattleScene();
        return instance;
    }

    /**
     * Relayout after a size change: it holds nothing sized to the screen.
     */
    public final void refresh()
    {
    }
}
