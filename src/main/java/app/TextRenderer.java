package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One of the canvas's seven text styles (0 small, 1 medium, 2 large, 3 bold, 4 italic, 5 heading,
 * 6 caption): a device font with its colour and an optional one-pixel outline.
 */
public final class TextRenderer {
    private static int[] sizes;
    private static int[] styles;
    private static int[] colors;
    // -1 draws no outline.
    private static int[] outlines;

    private final Font font;
    private final int color;
    private final int outline;

    static {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {
        // The four tables are parallel, one column per style 0..6. A style outside 0..6 throws in
        // the constructor. Creating a renderer between clears() and cinitclone() fails, since the
        // tables are null.
        sizes = new int[]{Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL};
        styles = new int[]{Font.STYLE_PLAIN, Font.STYLE_PLAIN, Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC, Font.STYLE_BOLD, Font.STYLE_PLAIN};
        colors = new int[]{0x000000, 0xffffff, 0x000000, 0x000000, 0x000000, 0xfeda00, 0xffffff};
        outlines = new int[]{-1, 0x000000, -1, -1, -1, 0x5a3000, 0x000000};
    }

    public static void clears() {
        sizes = null;
        styles = null;
        colors = null;
        outlines = null;
    }

    public TextRenderer(int style) {
        // The tables are read only here, so a renderer keeps its font, colour and outline even if
        // the tables change later.
        font = Font.getFont(Font.FACE_PROPORTIONAL, styles[style], sizes[style]);
        color = colors[style];
        outline = outlines[style];
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    /**
     * y is the top of the text; align 0 puts x at the left end, 1 at the right end, 2 at the
     * centre.
     */
    public final void drawString(Graphics g, String s, int x, int y, int align) {
        int anchor = Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT);
        g.setFont(font);
        // The outline is the text drawn four times, one pixel left, right, up and down, before the
        // main colour goes on top, e.g. at x = 10 the copies go at 9 and 11.
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /**
     * Splits text into lines no wider than width: at each '\n', then between words; a word wider
     * than width is cut. Empty text gives one empty line.
     */
    public final Vector wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        // With <=, text ending in '\n' gets a trailing empty line and empty text gets one empty
        // line, e.g. "a\n" gives "a" and "".
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int pos = start;
            while (pos < end) {
                int space = text.indexOf(' ', pos);
                // A space found past the line break belongs to a later line, so the word stops at
                // the break.
                if (space < 0 || space > end) {
                    space = end;
                }
                String word = text.substring(pos, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                if (font.stringWidth(joined) <= width) {
                    line = joined;
                } else {
                    if (line.length() > 0) {
                        lines.addElement(line);
                    }
                    // Cuts the longest prefix that fits, but never less than one character. A
                    // single character wider than width still gets a line of its own, and the loop
                    // ends.
                    while (word.length() > 1 && font.stringWidth(word) > width) {
                        int cut = word.length() - 1;
                        while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width) {
                            cut--;
                        }
                        lines.addElement(word.substring(0, cut));
                        word = word.substring(cut);
                    }
                    // The leftover piece starts the next line, and the following words may still
                    // join it.
                    line = word;
                }
                pos = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        return lines;
    }
}
