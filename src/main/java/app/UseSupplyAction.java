package app;

/**
 * A supply (101..103) of the plot menu: uses it on the cursor plot.
 */
public final class UseSupplyAction implements Action {

    private FarmScreen owner;
    private final InventoryItem supply;

    /**
     * index is accepted but not kept.
     */
    UseSupplyAction(FarmScreen screen, InventoryItem supply, int index) {
        this.owner = screen;
        this.supply = supply;
    }

    public final void perform() {
        // Unlike a plot tool, no item is passed, only the supply id.
        owner.useItemOn(supply.id, null);
    }
}
