package app;

/**
 * A centred popup box with three stacked input fields and a label, placed by
 * CardPainter.layoutPopup.
 */
public final class Popup {
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * One column: the three fields share this x and width.
     */
    public int buttonX;
    public int buttonWidth;
    /**
     * The label has its own position, apart from the fields.
     */
    public int labelX;
    public int labelY;
    public InputField topButton;
    public InputField middleButton;
    public InputField bottomButton;
}
