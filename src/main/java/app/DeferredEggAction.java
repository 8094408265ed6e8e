package app;

/**
 * A held-back steal of a chicken's eggs: sends the collect request for that animal.
 */
public final class DeferredEggAction implements Action {

    private final Animal animal;

    DeferredEggAction(FarmScreen screen, Animal animal) {
        this.animal = animal;
    }

    public final void perform() {
        // farmId is read when this runs, so the request goes to the farm shown then.
        Session.getInstance().collectProduct(FarmScreen.farmId, animal.id);
    }
}
