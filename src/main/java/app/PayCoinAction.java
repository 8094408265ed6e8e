package app;

/**
 * "xu" of the land offer: opens the offered plot, paid from money[0] (xu).
 */
public final class PayCoinAction implements Action {

    PayCoinAction(FarmScreen screen) {
    }

    public final void perform() {
        // farmId is read when the action runs, so this buys whatever plot is offered then.
        Session.getInstance().buyLand(FarmScreen.farmId, 0);
    }
}
