package app;

/**
 * A screen or tile point. anchor is the text alignment used at the point (0 left, 1 right, 2
 * centre); size grows while the point is a pointer-trail mark.
 */
public final class Anchor {
    public int x;
    public int y;
    public int anchor;
    public int size;

    /**
     * A point at 0, 0 with anchor 0 (left), filled in later, as Chicken.spot is.
     */
    public Anchor() {
    }

    public Anchor(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Anchor(int x, int y, int anchor) {
        this.x = x;
        this.y = y;
        this.anchor = anchor;
    }
}
