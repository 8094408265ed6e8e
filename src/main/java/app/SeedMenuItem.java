package app;

import javax.microedition.lcdui.Graphics;

/**
 * A seed of the stock menu, drawn with its crop's seed icon (atlas frame 7, as in the buy menu).
 */
public final class SeedMenuItem extends MenuItem {

    private final InventoryItem seed;

    /**
     * The screen is taken but not kept.
     */
    SeedMenuItem(FarmScreen screen, String label, Action action, InventoryItem seed) {
        super(label, action);
        this.seed = seed;
    }

    public final void paint(Graphics g, int x, int y) {
        // Frame 7 of the crop's strip, centred on x, y.
        FarmUnits.findCrop(seed.id).drawIcon(g, 7, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
