package unnamed;

/**
 * Action that passes the MenuManager captured at construction to the static MenuManager.onAction.
 */
public final class MenuManagerForwardAction
        implements Action {

    private MenuManager target;

    MenuManagerForwardAction(MenuManager targetScreen) {
        target = targetScreen;
    }

    public final void execute() {
        MenuManager.onAction(target);
    }
}
