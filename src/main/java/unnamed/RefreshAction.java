/*
 * Command action that calls refresh on the given MenuScreen when executed.
 */
package unnamed;

public final class RefreshAction implements Action {

    private MenuScreen target;

    RefreshAction(MenuScreen target) {
        this.target = target;
    }

    public final void execute() {
        this.target.refresh();
    }

}
