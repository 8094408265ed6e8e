package app;

/**
 * The settings scene. No file of this program shows it; its settings are read by MainCanvas (touch
 * control, wifi connection) and flipped by GameScreen (map rotation).
 */
public final class MapScene extends GameScene
{
    public static MapScene instance;
    public static boolean rotated;
    public static boolean touchSupported;
    public static boolean useWifi;

    static
    {
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Every setting starts off.
        rotated = false;
        touchSupported = false;
        useWifi = false;
    }

    public static void clears()
    {
        // The instance is dropped too, so the next getInstance builds a new scene.
        instance = null;
        rotated = false;
        touchSupported = false;
        useWifi = false;
    }

    public static MapScene getInstance()
    {
        if(instance == null)
            instance = new MapScene();
        return instance;
    }

    /**
     * Relayout after a size change: the scene draws only its soft keys, which the canvas lays out.
     */
    public final void refresh()
    {
    }
}
