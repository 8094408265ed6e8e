package app;

import javax.microedition.lcdui.Graphics;

/**
 * "Bán" of the animal menu, drawn with the coin.
 */
public final class SellAnimalMenuItem extends MenuItem {

    SellAnimalMenuItem(FarmScreen screen, String label, Action action) {
        super(label, action);
    }

    public final void paint(Graphics g, int x, int y) {
        // Centred on x, y.
        g.drawImage(FarmScreen.coinImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
