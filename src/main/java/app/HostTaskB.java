package app;

public final class HostTaskB implements Action
{

    HostTaskB(Owner owner)
    {
        thieve = owner;
    }

    /**
     * Closes the host's dialog and clears the reference to it.
     */
    public final void perform()
    {
        thieve.host.dialog.close();
        thieve.host.dialog = null;
    }

    private Owner thieve;
}
