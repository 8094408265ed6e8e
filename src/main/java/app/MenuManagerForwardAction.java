package app;

/**
 * Action that passes the InfoPanel captured at construction to the static InfoPanel.onAction.
 */
public final class MenuManagerForwardAction
        implements Action {

    private InfoPanel target;

    MenuManagerForwardAction(InfoPanel targetScreen) {
        target = targetScreen;
    }

    public final void perform() {
        InfoPanel.onAction(target);
    }
}
