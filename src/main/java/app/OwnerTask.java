/*
 * Action that calls reset() on the FarmScreen given at construction.
 */
package app;

public final class OwnerTask implements Action
{

    OwnerTask(FarmScreen screen)
    {
        owner = screen;
    }

    public final void perform()
    {
        owner.reset();
    }

    private FarmScreen owner;
}
