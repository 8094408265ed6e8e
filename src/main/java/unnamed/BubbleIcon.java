package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BubbleIcon extends Drawable {
    private final Bubble2 bubble;
    private final int iconId;
    private final int frameCount;

    BubbleIcon(EffectLayer source, Bubble2 bubble, int iconId, int frameCount) {
        this.bubble = bubble;
        this.iconId = iconId;
        this.frameCount = frameCount;
    }

    public final void draw(Graphics g, int x, int y) {
        EffectLayer.getSprite().drawFrame(bubble.step, iconId, frameCount, 0, 3, g);
    }

    /**
     * counter is a lifetime in ticks. Once it reaches zero, the bubble is removed from the shared
     * effect list.
     */
    public final void tick() {
        this.bubble.counter--;
        if (this.bubble.counter <= 0) {
            InputManager.effects.removeElement(this.bubble);
        }
    }
}
