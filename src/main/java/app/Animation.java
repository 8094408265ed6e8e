package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame strip: frames of frameWidth by frameHeight laid side by side, frame 0 at the left.
 */
public final class Animation
{
    public final Image image;
    public final int frameWidth;
    private final int frameHeight;

    public Animation(Image image, int frameWidth, int frameHeight)
    {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Reads entry name of the archive Resources has open as a strip of frameWidth by frameHeight
     * frames.
     */
    public static Animation load(String name, int frameWidth, int frameHeight)
    {
        return new Animation(Resources.loadImage(name), frameWidth, frameHeight);
    }

    /**
     * Draws one frame with a MIDP transform (0 none, 2 mirror, 3 rotate 180, ...) at x, y by
     * anchor (3 is HCENTER | VCENTER).
     */
    public final void draw(int frame, int x, int y, int transform, int anchor, Graphics g)
    {
        // Frames come only from the top row. frame must stay below image width / frameWidth, since
        // MIDP drawRegion rejects a region outside the image.
        g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight, transform, x, y, anchor);
    }

    /**
     * Draws one frame with its top-left corner at x, y.
     */
    public final void drawFrame(int frame, int x, int y, int transform, Graphics g)
    {
        // With a transform, MIDP applies the anchor to the transformed region, so the corner on x,
        // y is the transformed frame's.
        draw(frame, x, y, transform, Graphics.TOP | Graphics.LEFT, g);
    }
}
