package app;

/**
 * "Bán" on a product of the stock tab: asks before selling it.
 */
public final class SellProduceAction implements Action {

    private FarmScreen owner;
    private final InventoryItem item;

    SellProduceAction(FarmScreen screen, InventoryItem item) {
        this.owner = screen;
        this.item = item;
    }

    public final void perform() {
        // Narrowed to a short to match the SELL request's item field.
        FarmScreen.confirmSellProduct(owner, (short)item.id);
    }
}
