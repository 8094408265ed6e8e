package app;

/**
 * No file of this program opens it; MainCanvas relays it out after a size change while it exists,
 * and ScreenTaskA submits it.
 */
public final class GuildScene
{
    public static GuildScene instance;

    static
    {
        Static.regClass(42);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        // clears and submit both drop the instance, so the next getInstance makes a new one.
        instance = null;
    }

    public static GuildScene getInstance()
    {
        if(instance == null)
            instance = new GuildScene();
        return instance;
    }

    /**
     * Relayout after a size change: it holds nothing sized to the screen.
     */
    public final void update()
    {
    }

    /**
     * Submitting hides the scene: it is let go.
     */
    public final void submit()
    {
        instance = null;
    }
}
