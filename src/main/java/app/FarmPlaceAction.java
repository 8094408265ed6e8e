package app;

/**
 * A farm menu entry for one of the farm's own places: 0 the buy menu, 1 the warehouse, 2 the
 * coop's eggs, 3 the barn's milk, 4..6 feeding kinds 51..53.
 */
public final class FarmPlaceAction implements Action {

    private FarmScreen owner;
    private final int index;

    FarmPlaceAction(FarmScreen screen, int index) {
        this.owner = screen;
        this.index = index;
    }

    public final void perform() {
        switch (index) {
            case 0:
                owner.showBuyMenu();
                break;
            case 1:
                owner.showWarehouse();
                break;
            case 2:
            case 3:
                // Index 2 passes 0 (the eggs) and index 3 passes 1 (the milk).
                owner.eatProduct(index - 2);
                break;
            default:
                // Index 4 passes 1, up to index 6 passing 3; any index above 6 also lands here.
                owner.feedAnimals(index - 3);
        }
    }
}
