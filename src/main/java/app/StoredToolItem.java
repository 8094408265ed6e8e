package app;

import javax.microedition.lcdui.Graphics;

/**
 * A special item kept for sale in the stock tab, drawn with the first frame of its action's
 * animation.
 */
public final class StoredToolItem extends MenuItem {

    private final SpecialItem info;
    private final InventoryItem item;

    StoredToolItem(FarmScreen screen, String label, Action action, SpecialItem info, int index, InventoryItem item) {
        super(label, action);
        this.info = info;
        this.item = item;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // Frame action * 2 is the first of the action's frames. The half-icon offset centres it in
        // a cell whose top-left corner is x, y.
        FarmScreen.cutSprite.draw(info.action * 2, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void onSelect() {
        InfoPanel.clearLines();
        InfoPanel.addLine(info.name);
        // The count is read on each selection, so it shows the stock held at that moment.
        InfoPanel.addLine("Số lượng: " + item.count);
    }
}
