package app;

/**
 * "Tưới nước": starts action 1 (watering) on the cursor plot.
 */
public final class WaterAction implements Action {

    private FarmScreen owner;

    WaterAction(FarmScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // Action 1 is watering. WaterMenuItem draws its frame 2.
        FarmScreen.runAction(owner, (byte)1, -1);
    }
}
