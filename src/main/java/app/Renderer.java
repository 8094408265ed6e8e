package app;

/**
 * The farm's effect layer. Nothing in this program creates one; a SpritePainter made by it draws
 * its particle from the farm's icon strip.
 */
public final class Renderer
{
    /**
     * Always the farm's icon strip, whatever asks for it.
     */
    public static Animation getAnimation()
    {
        return FarmScreen.iconSprite;
    }
}
