package app;

import app.main.MainCanvas;

/**
 * Kinetic scrolling of a grid of cells inside a view. Dragging in the view moves the target
 * (past the edges too); MainCanvas eases posX/posY toward it and pulls it back inside
 * 0..maxX / 0..maxY.
 */
public final class Scroller {
    /**
     * Position and target are static, shared by every Scroller; setup resets them.
     */
    public static int posX;
    public static int posY;
    public static int targetX;
    public static int targetY;
    public int accelX;
    public int accelY;
    public int velX;
    public int velY;
    public int maxX;
    public int maxY;
    public boolean active;
    private int x;
    private int y;
    private int cellWidth;
    private int cellHeight;
    private int viewWidth;
    private int viewHeight;
    private int columns;
    private int count;
    private boolean dragging;
    private int grabX;
    private int grabY;

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        posX = 0;
        posY = 0;
        targetX = 0;
        targetY = 0;
    }

    /**
     * The view's top-left corner is x, y; cells of cellWidth by cellHeight fill contentWidth by
     * contentHeight, count of them, row by row. Scrolling restarts at 0, 0.
     */
    public final void setup(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight, int viewWidth, int viewHeight, int count) {
        this.x = x;
        this.y = y;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Whole cells per content row; contentWidth below cellWidth gives 0, and select then
        // divides by zero.
        columns = contentWidth / cellWidth;
        // Never negative: content 300, view 200 gives 100; content no wider than the view gives 0.
        maxX = Math.max(0, contentWidth - viewWidth);
        maxY = Math.max(0, contentHeight - viewHeight);
        this.count = count;
        posX = 0;
        posY = 0;
        targetX = 0;
        targetY = 0;
        velX = 0;
        velY = 0;
        active = true;
    }

    /**
     * Sets the target so that cell index (held to 0..count - 1) lies inside the view.
     */
    public final void select(int index) {
        // With count 0 the index still ends at 0.
        index = Math.max(0, Math.min(index, count - 1));
        int cellX = index % columns * cellWidth;
        int cellY = index / columns * cellHeight;
        // Moves only as far as needed: view 200, cell 50 wide at x 250, target 0 gives target 100.
        if (cellX < targetX) {
            targetX = cellX;
        } else if (cellX + cellWidth > targetX + viewWidth) {
            targetX = cellX + cellWidth - viewWidth;
        }
        if (cellY < targetY) {
            targetY = cellY;
        } else if (cellY + cellHeight > targetY + viewHeight) {
            targetY = cellY + cellHeight - viewHeight;
        }
        // Held inside the content even when the last row is only partly filled.
        targetX = Math.max(0, Math.min(targetX, maxX));
        targetY = Math.max(0, Math.min(targetY, maxY));
    }

    public final void update() {
        // A drag needs a press that began inside the view; it goes on even if the finger leaves
        // it.
        if (MainCanvas.pointerDown && MainCanvas.pressX >= x && MainCanvas.pressX <= x + viewWidth && MainCanvas.pressY >= y && MainCanvas.pressY <= y + viewHeight) {
            if (!dragging) {
                dragging = true;
                // Grabs the shown position, not the target, so the content does not jump when the
                // drag starts.
                grabX = posX;
                grabY = posY;
            }
            // Content follows the finger: grab 40, press 100, pointer 70 gives 70. No clamping
            // here.
            targetX = grabX + MainCanvas.pressX - MainCanvas.pointerX;
            targetY = grabY + MainCanvas.pressY - MainCanvas.pointerY;
        } else {
            dragging = false;
        }
    }
}
