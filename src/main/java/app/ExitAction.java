package app;

/**
 * "Thoát": leaves the farm for the navigator; the screen argument is not kept.
 */
public final class ExitAction implements Action {

    ExitAction(FarmScreen screen) {
    }

    public final void perform() {
        // A static call: leaving needs nothing from the screen passed in.
        FarmScreen.showNavigator();
    }
}
