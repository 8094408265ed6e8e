/*
 * Command action that clears the owning FarmScene's state when executed.
 */
package unnamed;

public final class ReleaseAction implements Action {

    private FarmScene owner;

    ReleaseAction(FarmScene owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.clearState();
    }

}
