/*
 * Action that selects, on owner.host, whatever find returns for the host's current index.
 */
package app;

public final class HostTaskA implements Action
{

    HostTaskA(Owner owner)
    {
        this.owner = owner;
    }

    public final void perform()
    {
        owner.host.select(owner.host.find(owner.host.index));
    }

    private Owner owner;
}
