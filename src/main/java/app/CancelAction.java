package app;

/**
 * "Đóng" of the open shop panel: closes it and returns to the farm.
 */
public final class CancelAction implements Action
{

    CancelAction(ShopPanel panel)
    {
        this.panel = panel;
    }

    public final void perform()
    {
        // Marks the panel closed first; onShow then gives the screen back to the farm.
        panel.opened = false;
        panel.closeShop();
        FarmScreen.getInstance().onShow();
    }

    private ShopPanel panel;
}
