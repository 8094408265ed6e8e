package app;

/**
 * A cow (kind 51, its product is milk), or one of the other kinds of the barn (52, 53); they live
 * about the barn.
 */
public final class Cow extends Animal
{
    /** 1 while a cow has milk to collect. */
    public static int productReady;
    /** The barn's point, set with the farm map. */
    public static Anchor spot = new Anchor();

    protected final Anchor home()
    {
        // Every barn kind, 51 to 53, shares this one barn spot.
        return spot;
    }
}
