package app;

/**
 * What MainCanvas learned about the device's keys: the key mode (0 plain key codes, 1 directions
 * and fire through game actions, 3 BlackBerry, whose keys give characters) and whether the number
 * keys are free of game actions.
 */
public final class DeviceHelper {
    /**
     * Package-private and set through the setters; clears restores mode 0 with digits not free.
     */
    static int mode;
    static boolean digitsFree;

    static {
        Static.regClass(10);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        mode = 0;
        digitsFree = false;
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static void setDigitsFree(boolean free) {
        digitsFree = free;
    }
}
