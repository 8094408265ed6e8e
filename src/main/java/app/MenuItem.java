package app;

import javax.microedition.lcdui.Graphics;

/**
 * A labelled command: soft-key button, dialog choice or menu entry. Entries with an icon override
 * paint or paintItem.
 */
public class MenuItem {
    public String label;
    public Action action;

    public MenuItem(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    /**
     * Draws the entry's icon centred on x, y; a plain entry has none.
     */
    public void paint(Graphics g, int x, int y) {
    }

    /**
     * Draws the entry in a panel cell whose top-left corner is x, y and whose side is
     * InfoPanel.iconSize.
     */
    public void paintItem(Graphics g, int x, int y) {
        // Centres the icon in the cell; with iconSize 24 the centre is x + 12, y + 12.
        paint(g, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2);
    }

    /**
     * Called when the entry becomes the selected one; a plain entry shows nothing more.
     */
    public void onSelect() {
    }
}
