/*
 * Draws one stock-tab product as an icon centred in a square cell and, when highlighted, fills the
 * info panel with its name, count and price.
 */
package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A product of the stock tab. Crops (ids below 50) show their ripe frame (atlas frame 5), eggs
 * (50) and milk (51) the images collectProduct floats.
 */
public final class ProduceSellItem extends MenuItem {

    private final InventoryItem item;

    ProduceSellItem(FarmScreen screen, String label, Action action, InventoryItem item, int index) {
        super(label, action);
        this.item = item;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // The icon's centre is the middle of an iconSize square whose top-left is x, y; with
        // iconSize 24 and x 10, cx is 22.
        final int cx = x + InfoPanel.iconSize / 2;
        final int cy = y + InfoPanel.iconSize / 2;
        if (item.id < 50) {
            FarmUnits.findCrop(item.id).drawIcon(g, 5, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
        }
        else if (item.id == 50) {
            g.drawImage(FarmScreen.treeImages[1], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
        }
        else {
            // Every id of 51 or more lands here and draws frame 0 of the milk sprite.
            FarmScreen.milkSprite.draw(0, cx, cy, 0, Graphics.HCENTER | Graphics.VCENTER, g);
        }
    }

    public final void onSelect() {
        InfoPanel.clearLines();
        InfoPanel.addLine(item.name);
        InfoPanel.addLine("Số lượng: " + item.count);
        InfoPanel.addLine("Giá: " + MainCanvas.formatNumber(item.prices[0]) + "$");
    }
}
