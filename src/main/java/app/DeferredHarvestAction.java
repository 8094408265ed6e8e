package app;

/**
 * A steal held back while StealMode.delay runs: sends the harvest of the plot when performed.
 * The farm id is read when it runs, which is before the farm is left.
 */
public final class DeferredHarvestAction implements Action {

    private final int plotIndex;

    DeferredHarvestAction(FarmScreen screen, int plotIndex) {
        this.plotIndex = plotIndex;
    }

    public final void perform() {
        // plotIndex is fixed at creation; only the farm is read at run time.
        Session.getInstance().harvest(FarmScreen.farmId, plotIndex);
    }
}
