package app;

/**
 * An entry of the warehouse ("Kho Giống") only shows what is held: choosing it closes the panel.
 */
public final class SupplyStockAction implements Action {

    SupplyStockAction(FarmScreen screen) {
    }

    public final void perform() {
        // Runs the close button's own action, so choosing an entry closes the panel the same way
        // pressing close does.
        InfoPanel.getInstance().closeButton.action.perform();
    }
}
