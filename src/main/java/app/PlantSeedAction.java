package app;

/**
 * A seed of the stock menu: plants the seedStock entry at index on the cursor plot.
 */
public final class PlantSeedAction implements Action {

    private FarmScreen owner;
    private final int index;

    PlantSeedAction(FarmScreen screen, int index) {
        this.owner = screen;
        this.index = index;
    }

    public final void perform() {
        // index is fixed at construction, so it must still point at the same seedStock entry when
        // chosen.
        FarmScreen.plantFromStock(owner, index);
    }
}
