/*
 * Action that sends a purchase with argument 2 and a total of unitPrice × quantity, then clears
 * InfoPanel.active.
 */
package app;

public final class ItemGrantTask implements Action
{

    ItemGrantTask(FarmScreen screen, int itemId, int quantity, int unitPrice)
    {
        this.itemId = itemId;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
    }

    public final void perform()
    {
        // quantity is cast to byte but the total uses the full int, so quantities beyond 127 do
        // not match.
        Session.getInstance().sendPurchase((short)itemId, (byte)quantity, 2, unitPrice * quantity);
        InfoPanel.active = false;
    }

    private final int itemId;
    private final int quantity;
    private final int unitPrice;
}
