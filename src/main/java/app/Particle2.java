package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A floating text at a world point, optionally followed by an icon: it moves dy pixels a tick and
 * leaves MainCanvas.particles after 20 ticks.
 */
public final class Particle2 {
    private int x;
    private int y;
    private final String text;
    private final TextRenderer font;
    private final Image icon;
    private int life;
    private final int dy;

    /**
     * Shows value with its sign, "+3" or "-20".
     */
    public Particle2(int x, int y, int value, int life, Image icon, int dy) {
        // Only positive values get "+"; negatives carry their own "-", and 0 shows "0". The text
        // is drawn in the small style.
        this(x, y, (value > 0 ? "+" : "") + value, 0, dy, icon);
    }

    /**
     * font 1 is the medium text style, anything else the small one.
     */
    public Particle2(int x, int y, String text, int life, int font, int dy) {
        this(x, y, text, font, dy, null);
    }

    private Particle2(int x, int y, String text, int font, int dy, Image icon) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.font = font == 1 ? MainCanvas.fontMedium : MainCanvas.fontSmall;
        // Every particle lives 20 ticks.
        this.life = 20;
        this.dy = dy;
        this.icon = icon;
    }

    public final void update() {
        y += dy;
        // The particle removes itself from MainCanvas.particles while it updates. A loop over that
        // list must allow for the removal.
        if (--life <= 0) {
            MainCanvas.particles.removeElement(this);
        }
    }

    public final void paint(Graphics g) {
        // Map coordinates to screen pixels.
        int px = x * GameScreen.scale;
        int py = y * GameScreen.scale;
        font.drawString(g, text, px, py, 2);
        if (icon != null) {
            // The text is centred on px, so half its width plus 1 puts the icon just past its end;
            // width 20 puts it at px + 11.
            g.drawImage(icon, px + font.stringWidth(text) / 2 + 1, py, Graphics.TOP | Graphics.LEFT);
        }
    }
}
