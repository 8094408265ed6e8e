/*
 * Shows a warehouse seed by its position in the stock list: its crop's seed icon in a square cell,
 * and its name and count in the info panel.
 */
package app;

import javax.microedition.lcdui.Graphics;

/**
 * The seed at index in the warehouse (seedStock), drawn with its crop's seed icon.
 */
public final class SeedStockItem extends MenuItem {

    private final int index;

    SeedStockItem(FarmScreen screen, String label, Action action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // Looked up from the live list on each paint, so index must still be in range of
        // getStockList.
        final InventoryItem item = (InventoryItem)FarmScreen.getStockList().elementAt(index);
        FarmUnits.findCrop(item.id).drawIcon(g, 7, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void onSelect() {
        final InventoryItem item = (InventoryItem)FarmScreen.getStockList().elementAt(index);
        InfoPanel.clearLines();
        InfoPanel.addLine(item.name);
        InfoPanel.addLine("Số lượng: " + item.count);
    }
}
