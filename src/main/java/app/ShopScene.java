package app;

/**
 * No file of this program opens it; MainCanvas relays it out after a size change while it is the
 * current scene.
 */
public final class ShopScene extends GameScene
{
    public static ShopScene instance;

    static
    {
        Static.regClass(11);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }

    public static ShopScene getInstance()
    {
        // Built on first call. After clears() nulls it, the next call builds a fresh scene, so no
        // scene state survives a reset.
        if(instance == null)
            instance = new ShopScene();
        return instance;
    }

    /**
     * Relayout after a size change: the scene draws only its soft keys, which the canvas lays out.
     */
    public final void refresh()
    {
    }
}
