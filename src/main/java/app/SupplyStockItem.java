/*
 * Reads the entry at index from FarmScreen's supply list afresh on every paint and select, so the
 * row always shows that entry's current name and count. Its icon frame comes from the held id, not
 * from index.
 */
package app;

import javax.microedition.lcdui.Graphics;

/**
 * The supply at index in the warehouse (ids 101..110), drawn with item icon id - 101.
 */
public final class SupplyStockItem extends MenuItem {

    private final int index;

    SupplyStockItem(FarmScreen screen, String label, Action action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void paintItem(Graphics g, int x, int y) {
        final InventoryItem item = (InventoryItem)FarmScreen.getSupplyList().elementAt(index);
        // The icon frame is the id less 101, so a supply with id 107 draws frame 6.
        FarmScreen.plantSprite.draw(item.id - 101, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void onSelect() {
        final InventoryItem item = (InventoryItem)FarmScreen.getSupplyList().elementAt(index);
        InfoPanel.clearLines();
        InfoPanel.addLine(item.name);
        InfoPanel.addLine("Số lượng: " + item.count);
    }
}
