package main;

import unnamed.Action;

/**
 * Action that clears GameCanvas.activeRequest when executed.
 */
public final class ClearFieldOne
        implements Action {

    ClearFieldOne() {
    }

    public final void execute() {
        GameCanvas.activeRequest = null;
    }
}
