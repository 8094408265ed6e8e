package app;

/**
 * A special item kept for sale in the stock tab: asks before selling it.
 */
public final class StoredToolAction implements Action {

    private FarmScreen owner;
    private final SpecialItem info;

    StoredToolAction(FarmScreen screen, SpecialItem info) {
        this.owner = screen;
        this.info = info;
    }

    public final void perform() {
        // SpecialItem ids are ints. The short cast keeps ids from 111 up unchanged as long as they
        // stay at or below 32767.
        FarmScreen.confirmSellProduct(owner, (short)info.id);
    }
}
