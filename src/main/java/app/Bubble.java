package app;

import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A speech bubble: the text in a white rounded box whose tail points at a world point. It lasts
 * life tenths of a second; the avatar holding it draws it and drops it once it is over.
 */
public final class Bubble
{
    /** The widest text line, in pixels at zoom 1. */
    private static int maxWidth;
    /** Room around the text and height of the tail, in pixels at zoom 1. */
    private static int padding;

    private final Vector lines;
    private final long endTime;
    private int x;
    private int y;

    static
    {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone()
    {
        maxWidth = 90;
        padding = 3;
    }

    public static void clears()
    {
        maxWidth = 0;
        padding = 0;
    }

    public Bubble(int life, String text)
    {
        // Text is wrapped once, at 90 * scale pixels; a later change of scale does not rewrap it.
        lines = MainCanvas.fontSmall.wrapText(text, maxWidth * GameScreen.scale);
        // life is in tenths of a second: 30 gives 3000 ms. The long factor keeps the product from
        // overflowing int.
        endTime = System.currentTimeMillis() + life * 100L;
    }

    /**
     * The world point the tail points at, above the speaker's head.
     */
    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    final boolean isOver()
    {
        // Goes by the wall clock, so a change of the device time shortens or stretches the bubble.
        return System.currentTimeMillis() >= endTime;
    }

    final void paint(Graphics g)
    {
        TextRenderer font = MainCanvas.fontSmall;
        int scale = GameScreen.scale;
        int pad = padding * scale;
        int textWidth = 0;
        for(int i = 0; i < lines.size(); i++)
            textWidth = Math.max(textWidth, font.stringWidth((String)lines.elementAt(i)));

        int width = textWidth + 2 * pad;
        int height = lines.size() * font.getHeight() + 2 * pad;
        int tipX = x * scale;
        int tipY = y * scale;
        // The box is centred on the tip, and its bottom sits pad above it with the tail spanning
        // that gap. At scale 2, pad is 6: two lines of height 12 and text width 80 give a box of
        // 92 by 36.
        int left = tipX - width / 2;
        int top = tipY - pad - height;
        // Fills come before outlines so the black lines lie on top.
        g.setColor(0xffffff);
        g.fillRoundRect(left, top, width, height, 2 * pad, 2 * pad);
        g.fillTriangle(tipX - pad, top + height, tipX + pad, top + height, tipX, tipY);
        g.setColor(0x000000);
        g.drawRoundRect(left, top, width, height, 2 * pad, 2 * pad);
        g.drawLine(tipX - pad, top + height, tipX, tipY);
        g.drawLine(tipX + pad, top + height, tipX, tipY);
        for(int i = 0; i < lines.size(); i++)
            font.drawString(g, (String)lines.elementAt(i), tipX, top + pad + i * font.getHeight(), 2);

    }
}
