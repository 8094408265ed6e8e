package app;

import javax.microedition.lcdui.Graphics;

/**
 * "Tưới nước", drawn with the first frame of the watering animation (action 1 uses frames 2 and 3).
 */
public final class WaterMenuItem extends MenuItem {

    WaterMenuItem(FarmScreen screen, String label, Action action) {
        super(label, action);
    }

    public final void paint(Graphics g, int x, int y) {
        // Frame 2 is action 1 times 2, the same rule ToolStockItem uses for its icons.
        FarmScreen.cutSprite.draw(2, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
