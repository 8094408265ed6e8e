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
      // Frame 7 is drawn centred, anchor 3, in an iconSize square.
      FarmUnits.units[this.unitIndex].drawIcon(g, 7, x + InfoPanel.iconSize / 2, y + InfoPanel.iconSize / 2, 3);
   }

   public final void onSelect() {
      // Details are shown only when the panel is open on this same unit.
      if (InfoPanel.isOpen && this.unitIndex == InfoPanel.selectedIndex) {
         // Cleared first so repeated selects do not stack lines.
         InfoPanel.clearLines();
         InfoPanel.addLine(FarmUnits.units[this.unitIndex].name + "(" + FarmUnits.units[this.unitIndex].hours + " Giờ" + ")");
         InfoPanel.addLine("Giá: "
                 + MainCanvas.formatPrice(FarmUnits.units[this.unitIndex].price[0], FarmUnits.units[this.unitIndex].price[1],
                         false));
         InfoPanel.addLine("Thu nhập: "
                 + MainCanvas.navigateMenu(FarmUnits.units[this.unitIndex].quantity * FarmUnits.units[this.unitIndex].unitIncome) + "$");
         // balances[1] is the balance labelled farm account.
         InfoPanel.addLine("TK Nông trại: " + MainCanvas.navigateMenu(GameMidlet.player.money[1]) + "$");
      }

   }
}
