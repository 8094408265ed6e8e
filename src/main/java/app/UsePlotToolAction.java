package app;

/**
 * A plot tool (special item with target 0) of the plot menu: uses it on the cursor plot.
 */
public final class UsePlotToolAction implements Action {

    private FarmScreen owner;
    private final InventoryItem tool;

    UsePlotToolAction(FarmScreen screen, InventoryItem tool) {
        this.owner = screen;
        this.tool = tool;
    }

    public final void perform() {
        // Both the id and the item are passed. A supply passes only its id, with a null item.
        owner.useItemOn(tool.id, tool);
    }
}
