/*
 * Callback that shows buy prices on FarmScreen for its stored index, always passing 0.
 */
package app;

public final class MenuAction implements Action {

   private FarmScreen owner;
   private final int index;

   MenuAction(FarmScreen screen, int index) {
      this.owner = screen;
      this.index = index;
   }

   public final void perform() {
      FarmScreen.showBuyPrices(owner, this.index, 0);
   }
}
