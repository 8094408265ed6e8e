/*
 * Action that closes owner.host's dialog and drops the reference; the dialog must be non-null.
 */
package app;

public final class HostTaskB implements Action
{

    HostTaskB(Owner owner)
    {
        this.owner = owner;
    }

    public final void perform()
    {
        owner.host.dialog.close();
        owner.host.dialog = null;
    }

    private Owner owner;
}
