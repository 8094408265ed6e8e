package app;

/**
 * "Chọn" on an animal of the buy menu: offers it for xu or lượng.
 */
public final class BuyAnimalAction implements Action {

    private FarmScreen owner;
    private final AnimalType type;

    BuyAnimalAction(FarmScreen screen, AnimalType type) {
        this.owner = screen;
        this.type = type;
    }

    public final void perform() {
        // Only opens the offer; the payment is picked from the offer's buttons.
        owner.showAnimalOffer(type);
    }
}
