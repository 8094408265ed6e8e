package app.main;

import app.Action;

/**
 * Action that clears MainCanvas.overlay when executed.
 */
public final class TokenClearerB
        implements Action {

    TokenClearerB() {
    }

    /**
     * Does exactly what TokenClearerA and TokenClearerC do.
     */
    public final void perform() {
        MainCanvas.overlay = null;
    }
}
