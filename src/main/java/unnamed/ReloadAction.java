/*
 * Command action that has the owner's content resolve its current selection and apply the result.
 */
package unnamed;

public final class ReloadAction implements Action {

    private ListPanel owner;

    ReloadAction(ListPanel owner) {
        this.owner = owner;
    }

    public final void execute() {
        this.owner.content.apply(this.owner.content.resolve(this.owner.content.selection));
    }
}
