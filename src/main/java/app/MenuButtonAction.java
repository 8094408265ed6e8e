package app;

/**
 * The "Menu" soft key of the farm: opens the main menu (shop, the farm's places, exit).
 */
public final class MenuButtonAction implements Action {

    private FarmScreen owner;

    MenuButtonAction(FarmScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Runs on the screen captured when the action was built.
        owner.showMainMenu();
    }
}
