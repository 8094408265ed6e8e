package app;

/**
 * A region of one of the farm's images (FarmUnits.images[imageIndex]), at zoom 1.
 */
public final class FrameRect
{
    /**
     * An index into FarmUnits.images; the other four fields are pixels at zoom 1.
     */
    public int imageIndex;
    public int x;
    public int y;
    public int width;
    public int height;
}
