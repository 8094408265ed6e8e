package app;

/**
 * "Có" of the sell question: sends the sale; the reply comes back to FarmScreen.onSold.
 */
public final class SellConfirmAction implements Action {

    private final short itemId;

    SellConfirmAction(FarmScreen screen, short itemId) {
        // Only the item is kept; the farm is read from FarmScreen.farmId when the answer is given.
        this.itemId = itemId;
    }

    public final void perform() {
        Session.getInstance().sellProduct(FarmScreen.farmId, itemId);
    }
}
