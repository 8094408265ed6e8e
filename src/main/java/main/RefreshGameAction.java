package main;

import unnamed.Action;

/**
 * Action that closes the current GameCanvas dialog when executed.
 */
public final class RefreshGameAction
        implements Action {

    RefreshGameAction() {
    }

    public final void execute() {
        GameCanvas.closeDialog();
    }
}
