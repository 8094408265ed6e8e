/*
 * Menu action that passes its stored inventory item to the farm screen's useItem when performed.
 */
package app;

public final class DataTask implements Action {

  private FarmScreen owner;

  private final InventoryItem item;

  DataTask( FarmScreen screen, InventoryItem item ) {
    this.owner = screen;
    this.item = item;
  }

  @Override public final void perform() {
    owner.useItem( item );
  }
}
