/*
 * Menu entry for one farm crop, chosen by index into FarmUnits.crops. It paints that crop's icon.
 * When selected while the info panel is open on the same crop, it refills the panel with the
 * crop's name and grow time, price, income and the farm balance.
 */
package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

public final class FarmSlotItem extends MenuItem {
   private final int unitIndex;

   FarmSlotItem(FarmScreen parent, String label, Action action, int unitIndex) {
      super(label, action);
      this.unitIndex = unitIndex;
   }

   public final void paintItem(Graphics g, int x, int y) {
      // Frame 7 is drawn centred in an iconSize square.
      FarmUnits.crops[this.unitIndex].drawIcon(g, 7, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, Graphics.HCENTER | Graphics.VCENTER);
   }

   public final void onSelect() {
      // Nothing happens unless the panel is already open on this crop.
      if (InfoPanel.isOpen && this.unitIndex == InfoPanel.selectedIndex) {
         InfoPanel.clearLines();
         // Whole hours by integer division, so 90 minutes shows as 1.
         InfoPanel.addLine(FarmUnits.crops[this.unitIndex].name + "(" + FarmUnits.crops[this.unitIndex].growMinutes / 60 + " Giờ" + ")");
         InfoPanel.addLine("Giá: "
                 + MainCanvas.formatPrice(FarmUnits.crops[this.unitIndex].buyPrices[0], FarmUnits.crops[this.unitIndex].buyPrices[1],
                         false));
         // Income is quantity times sellPrice.
         InfoPanel.addLine("Thu nhập: "
                 + MainCanvas.formatNumber(FarmUnits.crops[this.unitIndex].quantity * FarmUnits.crops[this.unitIndex].sellPrice) + "$");
         // money[1] is the balance labelled farm account.
         InfoPanel.addLine("TK Nông trại: " + MainCanvas.formatNumber(GameMidlet.player.money[1]) + "$");
      }

   }
}
