package app;

/**
 * "Chọn" on a supply of the buy menu: asks the quantity, then offers item 101 + index.
 */
public final class BuySupplyAction implements Action {

    private FarmScreen owner;
    private final int index;

    BuySupplyAction(FarmScreen screen, int index) {
        this.owner = screen;
        this.index = index;
    }

    public final void perform() {
        // Supply index 0 maps to item 101, and index 3 to 104.
        FarmScreen.showBuyPrices(owner, index + 101, 2);
    }
}
