/*
 * Shop purchase action for one item, paid in xu.
 */
package app;

import app.main.MainCanvas;

/**
 * Pays the item's prices[0] in xu (player.money[0]).
 */
public final class ItemDetailAction implements Action
{

    ItemDetailAction(Item item)
    {
        this.item = item;
    }

    public final void perform()
    {
        // Currency index 0 goes to both the balance check and the purchase request.
        if(MainCanvas.checkMoney(0, item.prices[0]))
            Session.getInstance().buyShopItem(item.id, 0);
    }

    private final Item item;
}
