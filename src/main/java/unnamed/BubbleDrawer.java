/*
 * Draws a Bubble2 as a filled rounded rectangle of the bubble's width and height. On each tick it
 * moves the bubble sideways by deltaX and down by a step that grows by one per tick, until y
 * reaches the bubble's counter.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BubbleDrawer extends Drawable {

    private final Bubble2 bubble;

    BubbleDrawer(FarmScene farmScene, Bubble2 bubble) {
        this.bubble = bubble;
    }

    public final void draw(Graphics g, int x, int y) {
        TutorialManager.fillRoundRect(x, y, bubble.width, bubble.height, 5921542, g);
    }

    public final void tick() {
        // Falling stops once y reaches counter. With step starting at 0, y moves by 0, 1 and then
        // 2, so it has moved 3 after three ticks.
        if (bubble.y < bubble.counter) {
            bubble.x += bubble.deltaX;
            bubble.y += bubble.step;
            ++bubble.step;
        }

    }
}
