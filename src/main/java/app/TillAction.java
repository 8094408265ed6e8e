package app;

/**
 * "Làm đất": tills the plot, asking first when a growing crop would be destroyed.
 */
public final class TillAction implements Action {

    private FarmScreen owner;
    private final FarmPlot plot;

    TillAction(FarmScreen screen, FarmPlot plot) {
        this.owner = screen;
        this.plot = plot;
    }

    public final void perform() {
        // The plot is fixed when the action is built, so performing it later tills that same plot.
        FarmScreen.tillPlot(owner, plot);
    }
}
