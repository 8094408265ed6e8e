/*
 * Shows one supply in the buy menu. paintItem draws its icon centred in an iconSize square, and
 * onSelect fills the info panel with the supply's name and its price taken from the held
 * InventoryItem.
 */
package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A supply 101 + index of the buy menu, named by Strings.itemNames[index].
 */
public final class SupplyShopItem extends MenuItem {

    private final int index;
    private final InventoryItem item;

    SupplyShopItem(FarmScreen screen, String label, Action action, int index, InventoryItem item) {
        super(label, action);
        this.index = index;
        this.item = item;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // Adding iconSize / 2 to x and y centres the icon in its square: with iconSize 16, the
        // icon's centre lands at x + 8, y + 8.
        FarmScreen.plantSprite.draw(index, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void onSelect() {
        InfoPanel.clearLines();
        InfoPanel.addLine(Strings.itemNames[index]);
        InfoPanel.addLine("Giá: " + MainCanvas.formatPrice(item.prices[0], item.prices[1], false));
    }
}
