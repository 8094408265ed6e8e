package app.main;

import app.Action;

/**
 * Action that clears MainCanvas.overlay when executed.
 */
public final class TokenClearerC
        implements Action {

    TokenClearerC() {
    }

    /**
     * Does exactly what TokenClearerA and TokenClearerB do.
     */
    public final void perform() {
        MainCanvas.overlay = null;
    }
}
