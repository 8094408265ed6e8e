/*
 * Command action that closes the child view held by the owner panel's content, then drops the
 * reference to it.
 */
package unnamed;

public final class ClearAction implements Action {

    private ListPanel owner;

    ClearAction(ListPanel owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.content.child.close();
        // Cleared after closing, so the content no longer points at the closed child.
        this.owner.content.child = null;
    }
}
