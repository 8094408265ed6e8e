package app;

import app.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * An object of the map's sprite list. type -2 is the effect of a running farm action, -3 the
 * land that can be bought; plots and walkers are 0.
 */
public class MapObject extends Sprite
{
    public int type;

    public MapObject(int type, int x, int y, int width)
    {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    /**
     * The action effect shows the frame FarmScreen.tick picked from its cycle, turned the way the
     * player looks; the land marker is centred on its point.
     */
    public void paint(Graphics g)
    {
        // Map coordinates times scale give screen pixels; with scale 2, x 40 draws at 80.
        int scale = GameScreen.scale;
        // Types other than -2 and -3 draw nothing here.
        switch(type)
        {
        case -2:
            // transform 2 is the MIDP mirror
            FarmScreen.cutSprite.draw(FarmScreen.animFrame, x * scale, y * scale, GameMidlet.player.lastDirection == Avatar.DIR_LEFT ? 2 : 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            break;
        case -3:
            g.drawImage(FarmScreen.buyLandImage, x * scale, y * scale, Graphics.HCENTER | Graphics.VCENTER);
            break;
        }
    }
}
