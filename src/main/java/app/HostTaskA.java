package app;

public final class HostTaskA implements Action
{

    HostTaskA(Owner owner)
    {
        thieve = owner;
    }

    /**
     * Selects the host entry found for the host's own current index.
     */
    public final void perform()
    {
        thieve.host.select(thieve.host.find(thieve.host.index));
    }

    private Owner thieve;
}
