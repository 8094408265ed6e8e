package app;

/**
 * A special item with target 1 of the animal menu: uses it on the selected animal.
 */
public final class UseAnimalToolAction implements Action {

    private FarmScreen owner;
    private final InventoryItem tool;

    UseAnimalToolAction(FarmScreen screen, InventoryItem tool) {
        this.owner = screen;
        this.tool = tool;
    }

    public final void perform() {
        // The tool item itself is passed: the same object the menu was built with.
        owner.useItem(tool);
    }
}
