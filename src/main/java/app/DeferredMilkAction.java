package app;

/**
 * A held-back steal of a cow's milk: sends the collect request for that animal.
 */
public final class DeferredMilkAction implements Action {

    private final Animal animal;

    DeferredMilkAction(FarmScreen screen, Animal animal) {
        this.animal = animal;
    }

    public final void perform() {
        // Sends the same request as DeferredEggAction; only the animal differs.
        Session.getInstance().collectProduct(FarmScreen.farmId, animal.id);
    }
}
