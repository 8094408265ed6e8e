package app;

/**
 * Binds a menu entry to one FarmScreen action by index.
 */
public final class MenuAction implements Action {

   private FarmScreen menu;
   private final int index;

   MenuAction(FarmScreen screen, int index) {
      this.menu = screen;
      this.index = index;
   }

   public final void perform() {
      // The third argument is always 0 from here.
      FarmScreen.showPlantPicker(menu, this.index, 0);
   }
}
