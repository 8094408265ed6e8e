package app;

/**
 * The plot button: runs the screen's touch handling on the cursor tile.
 */
public final class PlotButtonAction implements Action {

    private FarmScreen owner;

    PlotButtonAction(FarmScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Runs on the screen captured at construction.
        owner.onTouch();
    }
}
