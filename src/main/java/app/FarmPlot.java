package app;

import javax.microedition.lcdui.Graphics;

/**
 * One plot of the farm. Session fills cropId (-1 for none), growTime (seconds since planting),
 * fertility, needsWater, hasPests, hasWeeds and picked (20 once stolen from, 100 once harvested);
 * FarmScreen places it (tileX, tileY, x, y) and works out stage (0..5 growing and ripe, 6 over)
 * and tileCode, the ground tile of its state.
 */
public final class FarmPlot extends MapObject
{
    public int cropId;
    public int growTime;
    public int fertility;
    public boolean needsWater;
    public boolean hasPests;
    public boolean hasWeeds;
    public int picked;
    public int stage;
    public byte tileCode;
    public int tileX;
    public int tileY;

    public FarmPlot()
    {
        // GameData.tileSize is read now, so a map must be built before plots are made or it is 0.
        super(0, 0, 0, GameData.tileSize);
    }

    /**
     * The crop's frame of its stage standing on x, y, with the pests (fieldSprite frame 0) and
     * the weeds (frame 1) at its feet. The ground itself is the map's tile.
     */
    public final void paint(Graphics g)
    {
        // An empty plot draws nothing; its ground is still drawn as the map's tile.
        if(cropId == -1)
            return;
        int scale = GameScreen.scale;
        // Plot coordinates are at zoom 1 and scaled here; getCrop throws for a cropId outside the
        // table.
        FarmUnits.getCrop(cropId).drawIcon(g, stage, x * scale, y * scale, Graphics.HCENTER | Graphics.BOTTOM);
        // Pests stand 5 pixels right of the crop and weeds 5 left, before scaling: 10 screen
        // pixels at scale 2.
        if(hasPests)
            FarmScreen.fieldSprite.draw(0, (x + 5) * scale, y * scale, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
        if(hasWeeds)
            FarmScreen.fieldSprite.draw(1, (x - 5) * scale, y * scale, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
    }
}
