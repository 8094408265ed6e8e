/*
 * Same as RefreshAction: executing it calls refresh on the MenuScreen passed in.
 */
package unnamed;

public final class RefreshAction2 implements Action {

    private MenuScreen target;

    RefreshAction2(MenuScreen target) {
        this.target = target;
    }

    public final void execute() {
        this.target.refresh();
    }

}
