package app.main;

import app.Action;

/**
 * Action that closes the current MainCanvas dialog when executed.
 */
public final class ScreenRefresher
        implements Action {

    ScreenRefresher() {
    }

    /**
     * This can be handed to anything that expects an Action, such as a dialog button.
     */
    public final void perform() {
        MainCanvas.closeDialog();
    }
}
