package app;

import javax.microedition.lcdui.Graphics;

/**
 * A crop of the farm's table (FarmUnits.crops, its id is its index). frames holds 8 indices into
 * FarmUnits.frames: the plant at stages 0..5 (5 ripe, also the produce's icon), 6 the withered
 * plant and 7 the seed bag. quantity is what one plot yields; buyPrices are the seed's price in
 * xu and lượng, sellPrice the farm $ one unit of produce fetches.
 */
public final class CropType
{
    public String name;
    public int[] frames;
    public int growMinutes;
    public int lifeMinutes;
    public int[] buyPrices = new int[2];
    public int sellPrice;
    public int quantity;

    /**
     * Draws frame (0..7) at the screen point x, y by anchor.
     */
    public final void drawIcon(Graphics g, int frame, int x, int y, int anchor)
    {
        FrameRect region = FarmUnits.frames[frames[frame]];
        int scale = GameScreen.scale;
        // Frame rects are in unscaled pixels and the images are at scale, so every coordinate is
        // multiplied: rect 10, 4 at scale 2 reads from 20, 8.
        g.drawRegion(FarmUnits.images[region.imageIndex], region.x * scale, region.y * scale, region.width * scale, region.height * scale, 0, x, y, anchor);
    }
}
