package app;

import app.main.MainCanvas;

/**
 * "lượng" of an animal offer: buys one of that animal with money[2] at buyPrices[1].
 */
public final class BuyAnimalGoldAction implements Action {

    private final AnimalType type;

    BuyAnimalGoldAction(FarmScreen screen, AnimalType type) {
        this.type = type;
    }

    public final void perform() {
        // Sends nothing when checkMoney refuses. Otherwise it buys quantity 1 from purse 2 at the
        // lượng price.
        if (MainCanvas.checkMoney(2, type.buyPrices[1])) {
            Session.getInstance().sendPurchase((short)type.id, (byte)1, 2, type.buyPrices[1]);
        }
    }
}
