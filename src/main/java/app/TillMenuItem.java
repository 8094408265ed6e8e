package app;

import javax.microedition.lcdui.Graphics;

/**
 * "Làm đất", drawn with the first frame of the tilling animation (action 0 uses frames 0 and 1).
 */
public final class TillMenuItem extends MenuItem {

    TillMenuItem(FarmScreen screen, String label, Action action) {
        super(label, action);
    }

    public final void paint(Graphics g, int x, int y) {
        // Frame 0 is action 0's first frame, as action * 2 gives in the shop items. Here it is
        // centred on x, y with no offset.
        FarmScreen.cutSprite.draw(0, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
