package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers shared by the panels, and the one titled frame that a full-screen panel sets up
 * (setFrame) and paints (paintFrame), centred on the screen.
 */
public final class Draw {
    public static Draw instance;
    // Dialog box fill and outline.
    public static int[] frameColors;
    // Frame fill and outline, then tab and body fill and outline, then two highlights; set by
    // CardPainter.
    public static int[] palette;

    private String title;
    private int width;
    private int height;
    private int x;
    private int y;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        // Only frameColors gets a default. palette stays null until CardPainter sets it, and
        // paintFrame needs it.
        frameColors = new int[]{0x84d6cc, 0x244b52};
    }

    public static void clears() {
        instance = null;
        frameColors = null;
        palette = null;
    }

    public static Draw getInstance() {
        if (instance == null) {
            instance = new Draw();
        }
        return instance;
    }

    /**
     * A frame with the inner body panel below the title band (type 1, the only type its caller
     * sets).
     */
    public final void setFrame(String title, int width, int height, int type) {
        // type is not stored; every frame is painted the same way.
        this.title = title;
        this.width = width;
        this.height = height;
        update();
    }

    /**
     * Centres the frame again, after setFrame or a change of screen size.
     */
    public final void update() {
        // Top-left from the centre: width 200 on a 240 px screen gives x 20.
        x = MainCanvas.centerX - width / 2;
        y = MainCanvas.centerY - height / 2;
    }

    public final void paintFrame(Graphics g) {
        // The title band is the medium font height plus 4. The body panel starts below it, inset 3
        // px on the other sides.
        int band = MainCanvas.fontMedium.getHeight() + 4;
        MainCanvas.layout.drawRoundedPanel(g, x, y, width, height, palette[0], palette[1], 0);
        MainCanvas.layout.drawRoundedPanel(g, x + 3, y + band, width - 6, height - band - 3, palette[2], palette[3], 1);
        // The title is centred on the screen, which is also the frame's centre after update.
        MainCanvas.fontMedium.drawString(g, title, MainCanvas.centerX, y + 2, 2);
    }

    /**
     * A filled rectangle with its four corner pixels cut off.
     */
    public static void fillRect(int x, int y, int width, int height, int color, Graphics g) {
        g.setColor(color);
        // Two overlapping fills leave out only the four corner pixels.
        g.fillRect(x + 1, y, width - 2, height);
        g.fillRect(x, y + 1, width, height - 2);
    }

    /**
     * Leaves color set on g, so plain fills that follow use it.
     */
    public static void fillColorRect(int x, int y, int width, int height, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void drawBox(Graphics g, int x, int y, int width, int height) {
        fillColorRect(x, y, width, height, frameColors[0], g);
        g.setColor(frameColors[1]);
        // width - 1 and height - 1, because MIDP drawRect covers one pixel more than its size;
        // this keeps the outline on the filled area.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * A left arrow starting at x and a right arrow starting at x + width, 6 * scale px tall from
     * y, that mark a value cycled with left and right. type 0 is that horizontal pair, the only
     * kind there is.
     */
    public static void drawArrows(Graphics g, int type, int x, int y, int width) {
        // At scale 2, size is 6, so each arrow is 6 px wide and 12 px tall.
        int size = 3 * GameScreen.scale;
        g.setColor(frameColors[1]);
        g.fillTriangle(x, y + size, x + size, y, x + size, y + 2 * size);
        // The right arrow points right from x + width; type is not read.
        g.fillTriangle(x + width + size, y + size, x + width, y, x + width, y + 2 * size);
    }
}
