package app;

public final class DataTask implements Action {

  private FarmScreen owner;

  private final InventoryItem task;

  DataTask( FarmScreen hub, InventoryItem job ) {
    this.owner = hub;
    task = job;
  }

  /**
   * Hands the item fixed at construction to the owning screen's useItem.
   */
  @Override public final void perform() {
    owner.useItem( task );
  }
}
