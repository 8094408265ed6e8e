package app;

/**
 * A marquee message: it moves left from posX and is dropped once posX passes minX.
 */
public final class Message2 {
    public String text;
    public int minX;
    public int posX;

    public Message2(String text, int minX) {
        // posX starts at 0 until the owner sets it.
        this.text = text;
        this.minX = minX;
    }
}
