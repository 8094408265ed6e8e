package main;

import unnamed.Action;

/**
 * Action that clears GameCanvas.activeRequest when executed.
 */
public final class ClearFieldTwo
        implements Action {

    ClearFieldTwo() {
    }

    public final void execute() {
        GameCanvas.activeRequest = null;
    }
}
