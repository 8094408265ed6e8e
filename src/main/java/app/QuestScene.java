package app;

/**
 * No file of this program opens it; MainCanvas relays it out after a size change while it exists,
 * and ScenePulseTask / SceneTickTask advance it.
 */
public final class QuestScene
{
    public static QuestScene instance;

    static
    {
        // Registers the class with Static under id 54.
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the shared instance; the next getInstance makes a fresh one.
     */
    public static void clears()
    {
        instance = null;
    }

    /**
     * Made on first use and reused until clears.
     */
    public static QuestScene getInstance()
    {
        if(instance == null)
            instance = new QuestScene();
        return instance;
    }

    /**
     * Relayout after a size change: it holds nothing sized to the screen.
     */
    public final void refresh()
    {
    }

    /**
     * Advances the scene: it holds no steps in this program, so there is nothing to move on.
     */
    public final void proceed()
    {
    }
}
