package app;

/**
 * A scene no file of this program shows; MainCanvas lays it out again after a size change.
 */
public final class ChatScene extends GameScene {
    public static ChatScene instance;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    /**
     * Built on first use; clears drops the instance, so the next call starts a new one.
     */
    public static ChatScene getInstance() {
        if (instance == null) {
            instance = new ChatScene();
        }
        return instance;
    }

    /**
     * Relayout after a size change: the scene draws only its soft keys, which the canvas lays out.
     */
    public final void reload() {
    }
}
