/*
 * A buy-menu entry for one animal kind: it paints that kind's icon and, once selected, fills the
 * info panel with the kind's name, grow time, price and the player's farm balance.
 */
package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * An animal of the buy menu. iconSprite holds one icon per animal kind, 50 + index.
 */
public final class AnimalShopItem extends MenuItem {

    private final int index;
    private final AnimalType type;

    AnimalShopItem(FarmScreen screen, String label, Action action, int index, AnimalType type) {
        super(label, action);
        this.index = index;
        this.type = type;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // Adding half of iconSize to each coordinate centres the icon in the iconSize square whose
        // top-left corner is x, y.
        FarmScreen.iconSprite.draw(index, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void onSelect() {
        InfoPanel.clearLines();
        // Integer division drops the spare minutes, so 150 minutes shows 2.
        InfoPanel.addLine(type.name + "(" + type.growMinutes / 60 + " Giờ" + ")");
        InfoPanel.addLine("Giá: " + MainCanvas.formatPrice(type.buyPrices[0], type.buyPrices[1], false));
        InfoPanel.addLine("TK Nông trại: " + MainCanvas.formatNumber(GameMidlet.player.money[1]) + "$");
    }
}
