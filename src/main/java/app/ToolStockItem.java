package app;

import javax.microedition.lcdui.Graphics;

/**
 * The special item at index in the warehouse (ids 111 and up), drawn with the first frame of its
 * action's animation. Its name comes from the special item table, as loadFarmData leaves it unset.
 */
public final class ToolStockItem extends MenuItem {

    private final int index;

    ToolStockItem(FarmScreen screen, String label, Action action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // The item is looked up again on each paint, so index must stay within the tool list.
        final InventoryItem item = (InventoryItem)FarmScreen.getToolList().elementAt(index);
        // Each action has two frames and the first one is drawn, at action times 2. The icon is
        // centred in its cell.
        FarmScreen.cutSprite.draw(FarmScreen.findSpecialItem(item.id).action * 2, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void onSelect() {
        final InventoryItem item = (InventoryItem)FarmScreen.getToolList().elementAt(index);
        InfoPanel.clearLines();
        InfoPanel.addLine(FarmScreen.findSpecialItem(item.id).name);
        InfoPanel.addLine("Số lượng: " + item.count);
    }
}
