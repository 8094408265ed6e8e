package app;

/**
 * A card as CardPainter draws it: centre x, y; cardId -1 is face down; faces[faceIndex] is the
 * face shown, suit and color pick the suit symbols and the badge sprite.
 */
public final class CardState {
    public int cardId;
    public int color;
    public int faceIndex;
    /**
     * When cardId is not -1, faceIndex must be a valid index into faces.
     */
    public int[] faces;
    public int suit;
    public int x;
    public int y;
}
