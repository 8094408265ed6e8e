package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A special item for sale in the buy menu, drawn with the first frame of its action's animation.
 */
public final class ToolShopItem extends MenuItem {

    private final SpecialItem info;

    ToolShopItem(FarmScreen screen, String label, Action action, SpecialItem info, int index) {
        super(label, action);
        this.info = info;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // Frame action * 2 is the action's first frame. The half-icon offset centres it in the
        // cell at x, y.
        FarmScreen.cutSprite.draw(info.action * 2, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void onSelect() {
        InfoPanel.clearLines();
        InfoPanel.addLine(info.name);
        // The prices are read on each selection, coin first and then gold, so any change to info
        // shows at once.
        InfoPanel.addLine("Giá: " + MainCanvas.formatPrice(info.coinPrice, info.goldPrice, false));
    }
}
