package app;

/**
 * "Mua" of the shop panel: offers the selected item at its prices.
 */
public final class BuyAction implements Action
{

    BuyAction(ShopPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Does nothing when no item is selected (an empty list).
     */
    public final void perform()
    {
        int index = ShopPanel.selectedOf(panel);
        // The bound check covers -1 (nothing selected) and a selection left past a shortened list.
        if(index >= 0 && index < panel.entries.size())
            ShopPanel.buy((Item)panel.entries.elementAt(index));
    }

    private ShopPanel panel;
}
