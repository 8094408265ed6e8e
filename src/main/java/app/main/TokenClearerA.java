package app.main;

import app.Action;

/**
 * Action that clears MainCanvas.overlay when executed.
 */
public final class TokenClearerA
        implements Action {

    TokenClearerA() {
    }

    /**
     * Does exactly what TokenClearerB and TokenClearerC do.
     */
    public final void perform() {
        MainCanvas.overlay = null;
    }
}
