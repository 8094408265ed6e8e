package app;

/**
 * A chicken (kind 50), living about the coop; its product is eggs.
 */
public final class Chicken extends Animal
{
    /** 1 while a chicken has eggs to collect. */
    public static int productReady;
    /** The coop's point, set with the farm map. */
    public static Anchor spot = new Anchor();

    protected final Anchor home()
    {
        return spot;
    }

    /**
     * Thrown grains (FarmScreen.feedItems) call the chickens once one has landed: each walks to the
     * nearest landed grain and eats it on arrival, which uses one chicken feed
     * (FarmScreen.consumeFeed).
     */
    public final void update()
    {
        Particle grain = null;
        // Nearest by Manhattan distance; on a tie, the earlier grain in the list is kept.
        int nearest = Integer.MAX_VALUE;
        for(int i = 0; i < FarmScreen.feedItems.size(); i++)
        {
            Particle item = (Particle)FarmScreen.feedItems.elementAt(i);
            // FadePainter stops a grain once it reaches life, its landing height.
            if(item.y >= item.life && Math.abs(item.x - x) + Math.abs(item.y - y) < nearest)
            {
                grain = item;
                nearest = Math.abs(item.x - x) + Math.abs(item.y - y);
            }
        }

        // True while any grain has landed, wherever this chicken stands.
        notified[0] = grain != null;
        if(notified[0])
        {
            // Arrival is an exact pixel match, which walkToTarget reaches because it clamps each
            // step to the distance left.
            if(x == grain.x && y == grain.y)
            {
                // Removed from both lists, so neither another chicken nor the particle painter
                // uses it again.
                FarmScreen.feedItems.removeElement(grain);
                GameData.particles.removeElement(grain);
                FarmScreen.consumeFeed(0, id);
                hungry = false;
            } else
            {
                targetX = grain.x;
                targetY = grain.y;
                moveState = -1;
            }
        }
        // On its first tick this places the chicken; after that it walks toward the target set
        // above.
        super.update();
    }
}
