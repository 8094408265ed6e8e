/*
 * Command action that hides the given PlayerScreen when executed.
 */
package unnamed;

public final class HideAction implements Action {

    private PlayerScreen target;

    HideAction(PlayerScreen target) {
        this.target = target;
    }

    public final void execute() {
        this.target.hide();
    }
}
