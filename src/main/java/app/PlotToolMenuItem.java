package app;

import javax.microedition.lcdui.Graphics;

/**
 * A special item with target 0 of the plot menu, drawn with the first frame of the animation of
 * its action (action n uses frames 2n and 2n + 1).
 */
public final class PlotToolMenuItem extends MenuItem {

    private final SpecialItem info;

    PlotToolMenuItem(FarmScreen screen, String label, Action action, SpecialItem info) {
        super(label, action);
        this.info = info;
    }

    public final void paint(Graphics g, int x, int y) {
        // Action 2 draws frame 4, the first of its two frames.
        FarmScreen.cutSprite.draw(info.action * 2, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
