package app;

/**
 * A special item of the buy menu: asks the quantity, then offers it at its own prices.
 */
public final class BuyToolAction implements Action {

    private FarmScreen owner;
    private final SpecialItem info;

    BuyToolAction(FarmScreen screen, SpecialItem info) {
        this.owner = screen;
        this.info = info;
    }

    public final void perform() {
        // Passes the item's own id, where supplies are offset from 101.
        FarmScreen.showBuyPrices(owner, info.id, 4);
    }
}
