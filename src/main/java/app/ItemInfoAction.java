/*
 * Shop purchase action for one item, paid in lượng.
 */
package app;

import app.main.MainCanvas;

/**
 * Pays the item's prices[1] in lượng (player.money[2]).
 */
public final class ItemInfoAction implements Action
{

    ItemInfoAction(Item item)
    {
        this.item = item;
    }

    public final void perform()
    {
        // Price index 1 pairs with currency index 2, used in both the check and the request.
        if(MainCanvas.checkMoney(2, item.prices[1]))
            Session.getInstance().buyShopItem(item.id, 2);
    }

    private final Item item;
}
