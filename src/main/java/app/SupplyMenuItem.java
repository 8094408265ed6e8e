package app;

import javax.microedition.lcdui.Graphics;

/**
 * A supply 101 + index of the plot menu. The item icons of plantSprite run by id - 101.
 */
public final class SupplyMenuItem extends MenuItem {

    private final int index;

    SupplyMenuItem(FarmScreen screen, String label, Action action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        // index is id - 101, e.g. supply 103 draws frame 2. The icon is centred on x, y, with no
        // half-icon offset as in the shop items.
        FarmScreen.plantSprite.draw(index, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
