package app;

/**
 * "Mua" of the shop panel: offers the selected item at its prices.
 */
public final class BuyAction implements Action
{

    BuyAction(ShopPanel shoppanel)
    {
        panel = shoppanel;
    }

    /**
     * Does nothing when no item is selected (an empty list).
     */
    public final void perform()
    {
        int i = ShopPanel.selectedOf(panel);
        if(i >= 0 && i < panel.entries.size())
            ShopPanel.buy((Item)panel.entries.elementAt(i));
    }

    private ShopPanel panel;
}
