/*
 * Draws one frame of the shared effect sprite at a point fixed when the icon is built, with the
 * frame chosen by the bubble's step. Each tick counts the bubble's counter down and takes the
 * bubble out of InputManager.effects once the counter reaches zero or less.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BubbleIcon extends Drawable {
    private final Bubble2 bubble;
    private final int drawX;
    private final int drawY;

    BubbleIcon(EffectLayer source, Bubble2 bubble, int drawX, int drawY) {
        this.bubble = bubble;
        this.drawX = drawX;
        this.drawY = drawY;
    }

    public final void draw(Graphics g, int x, int y) {
        // The x and y arguments are not used; the position comes from drawX and drawY.
        EffectLayer.getSprite().drawFrame(bubble.step, drawX, drawY, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }

    public final void tick() {
        this.bubble.counter--;
        if (this.bubble.counter <= 0) {
            InputManager.effects.removeElement(this.bubble);
        }
    }
}
