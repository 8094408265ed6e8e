package app;

/**
 * The target button shown while an animal is selected: opens that animal's menu.
 */
public final class AnimalButtonAction implements Action {

    private FarmScreen owner;

    AnimalButtonAction(FarmScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // The action keeps only the screen; showAnimalMenu works out whose menu opens.
        FarmScreen.showAnimalMenu(owner);
    }
}
