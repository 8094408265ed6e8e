/*
 * Buys quantity units of itemId with xu in one request priced at unitPrice times quantity (3 at 20
 * costs 60), then hides the info panel.
 */
package app;

public final class BuyCoinAction implements Action
{

    BuyCoinAction(FarmScreen screen, int itemId, int quantity, int unitPrice)
    {
        this.itemId = itemId;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }

    public final void perform()
    {
        // The xu twin of ItemGrantTask: same purchase, paid from money[0].
        Session.getInstance().sendPurchase((short)itemId, (byte)quantity, 0, unitPrice * quantity);
        InfoPanel.active = false;
    }

    private final int itemId;
    private final int quantity;
    private final int unitPrice;
}
