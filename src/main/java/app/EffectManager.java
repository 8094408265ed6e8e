package app;

/**
 * Nothing in this program creates it; MainCanvas relays it out after a size change while it
 * exists.
 */
public final class EffectManager
{
    public static EffectManager instance;

    static
    {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    /**
     * Dropping the instance makes the next getInstance build a fresh one.
     */
    public static void clears()
    {
        instance = null;
    }

    /**
     * Built on first call and kept until clears drops it.
     */
    public static EffectManager getInstance()
    {
        if(instance == null)
            instance = new EffectManager();
        return instance;
    }

    /**
     * Relayout after a size change: it holds nothing sized to the screen.
     */
    public final void update()
    {
    }
}
