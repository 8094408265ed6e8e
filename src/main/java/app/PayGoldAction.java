package app;

/**
 * "lượng" of the land offer: opens the offered plot, paid from money[2] (lượng).
 */
public final class PayGoldAction implements Action {

    PayGoldAction(FarmScreen screen) {
    }

    public final void perform() {
        // farmId is read when the action runs, so this buys whatever plot is offered then.
        Session.getInstance().buyLand(FarmScreen.farmId, 2);
    }
}
