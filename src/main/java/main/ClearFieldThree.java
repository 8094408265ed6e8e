package main;

import unnamed.Action;

/**
 * Action that clears GameCanvas.activeRequest when executed.
 */
public final class ClearFieldThree
        implements Action {

    ClearFieldThree() {
    }

    public final void execute() {
        GameCanvas.activeRequest = null;
    }
}
