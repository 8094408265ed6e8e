package app;

/**
 * "Bán" of the animal menu: asks the server what the selected animal fetches; the answer comes
 * back as a confirm (FarmScreen.showConfirm).
 */
public final class SellAnimalAction implements Action {

    SellAnimalAction(FarmScreen screen) {
    }

    public final void perform() {
        // GameData.selected must be an Avatar, or the cast throws.
        Session.getInstance().requestAnimalPrice(FarmScreen.farmId, ((Avatar)GameData.selected).id);
    }
}
