package app;

import app.main.MainCanvas;

/**
 * Starts action 0 (tilling) on the cursor plot and closes the confirm dialog if one is open.
 */
public final class ClearPlotAction implements Action {

    private FarmScreen owner;

    ClearPlotAction(FarmScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Runs the action first, then closes any open dialog.
        FarmScreen.runAction(owner, (byte)0, -1);
        MainCanvas.closeDialog();
    }
}
