package app;

import app.main.MainCanvas;

/**
 * "xu" of an animal offer: buys one of that animal with money[0] at buyPrices[0].
 */
public final class BuyAnimalCoinAction implements Action {

    private final AnimalType type;

    BuyAnimalCoinAction(FarmScreen screen, AnimalType type) {
        this.type = type;
    }

    public final void perform() {
        // Sends nothing when checkMoney refuses. Otherwise it buys quantity 1 from purse 0 at the
        // xu price.
        if (MainCanvas.checkMoney(0, type.buyPrices[0])) {
            Session.getInstance().sendPurchase((short)type.id, (byte)1, 0, type.buyPrices[0]);
        }
    }
}
