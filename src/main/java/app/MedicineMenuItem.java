package app;

import javax.microedition.lcdui.Graphics;

/**
 * A medicine 104 + index of the animal menu, drawn with item icon id - 101 = index + 3.
 */
public final class MedicineMenuItem extends MenuItem {

    private final int index;

    MedicineMenuItem(FarmScreen screen, String label, Action action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        // Index 0 is medicine 104 with frame 3; index 1 is medicine 105 with frame 4.
        FarmScreen.plantSprite.draw(index + 3, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
