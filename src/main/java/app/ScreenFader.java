/*
 * Runs a sliding pop-up menu: showMenu or showMenuAt size the panel and open it, update turns keys
 * and touches into a move, a choice or a cancel, and step animates the slide. progress, shared by
 * step and paint, counts up to STEPS while opening and back to 0 while closing. close only stores
 * the choice; step acts on it once the panel has fully left.
 */
package app;

import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The pop-up menu of MenuItem entries that slides in over the scene. showMenu lists the entries
 * one per row above the left soft key; showMenuAt sets them as a row of icon cells centred on a
 * point, the selected entry's label above. Up/left and down/right move, fire or the left soft
 * key choose, the right soft key cancels; touch picks an entry or cancels outside. The chosen
 * entry's action runs once the menu has slid out.
 */
public final class ScreenFader {
    private static final int STEPS = 4;
    // Highlight behind the selected entry.
    private static int highlight;

    public boolean active;
    // True while sliding in or out.
    public boolean fading;
    private Vector items;
    private int selected;
    /**
     * True for the icon row of showMenuAt, false for the column of showMenu; it picks the geometry
     * in cellX, cellY, entryAt and paint.
     */
    private boolean row;
    private int x;
    private int y;
    private int width;
    private int height;
    private int cellWidth;
    private int cellHeight;
    /**
     * In row mode, the index of the leftmost shown entry; visible is how many cells fit.
     */
    private int first;
    private int visible;
    private int progress;
    private boolean closing;
    private MenuItem chosen;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
        highlight = 0xfeda00;
    }

    public static void clears() {
        highlight = 0;
    }

    public final void showMenu(Vector items, int index) {
        int widest = 0;
        for (int i = 0; i < items.size(); i++) {
            widest = Math.max(widest, MainCanvas.fontSmall.stringWidth(((MenuItem) items.elementAt(i)).label));
        }
        row = false;
        cellHeight = GameScene.lineHeight;
        // Leaves room for a square icon cellHeight wide, the 4 pixel gap paint leaves before the
        // label, and the label; the panel adds 4 pixels of border on each side.
        cellWidth = widest + cellHeight + 12;
        width = cellWidth + 8;
        height = items.size() * cellHeight + 8;
        x = 2;
        y = MainCanvas.screenHeight - GameScene.barHeight - height;
        open(items, index);
    }

    public final void showMenuAt(Vector items, int centerX, int centerY, int cellWidth, int cellHeight) {
        row = true;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        visible = Math.min(items.size(), (MainCanvas.screenWidth - 8) / cellWidth);
        width = visible * cellWidth + 8;
        height = MainCanvas.fontSmall.getHeight() + 4 + cellHeight + 8;
        x = centerX - width / 2;
        // The cell row starts fontHeight + 8 below y, so this bottom edge centres the cells on
        // centerY, with 4 pixels of panel below them.
        y = centerY + cellHeight / 2 + 4 - height;
        open(items, 0);
    }

    private void open(Vector items, int index) {
        this.items = items;
        selected = index;
        active = true;
        fading = true;
        closing = false;
        progress = 0;
        chosen = null;
        // select(0) keeps the index, computes first for a row, and lets the starting entry fill
        // the info panel.
        select(0);
    }

    private void select(int delta) {
        int n = items.size();
        // Adding n keeps the sum non-negative, so -1 from entry 0 wraps to n - 1; the list must
        // not be empty.
        selected = (selected + delta + n) % n;
        if (row) {
            // Keeps the selection near the middle of the window without passing the ends; with 10
            // entries and 4 visible, selecting 9 gives min(7, 6) = 6, which shows 6 to 9.
            first = Math.max(0, Math.min(selected - visible / 2, n - visible));
        }
        ((MenuItem) items.elementAt(selected)).onSelect();
    }

    private void close(MenuItem item) {
        chosen = item;
        closing = true;
        fading = true;
    }

    public final void update() {
        if (closing) {
            return;
        }
        if (MainCanvas.consumeKeyPress(2) || MainCanvas.consumeKeyPress(4)) {
            select(-1);
        } else if (MainCanvas.consumeKeyPress(8) || MainCanvas.consumeKeyPress(6)) {
            select(1);
        }
        // Checked after the move, so a move and a choice in the same frame choose the newly
        // selected entry.
        if (MainCanvas.consumeKeyPress(5) || MainCanvas.consumeKeyPress(12)) {
            close((MenuItem) items.elementAt(selected));
        } else if (MainCanvas.consumeKeyPress(13)) {
            close(null);
        } else if (MainCanvas.pointerClicked) {
            int hit = MainCanvas.layout.hitTestButton();
            // Button 0 chooses the current entry and any other hit button cancels; a touch on no
            // button picks the entry under it or cancels.
            if (hit == 0) {
                close((MenuItem) items.elementAt(selected));
            } else if (hit != -1) {
                close(null);
            } else {
                hit = entryAt();
                if (hit != -1) {
                    selected = hit;
                    select(0);
                    close((MenuItem) items.elementAt(selected));
                } else {
                    close(null);
                }
            }
            MainCanvas.pointerClicked = false;
        }
    }

    private int entryAt() {
        for (int i = row ? first : 0; i < (row ? first + visible : items.size()); i++) {
            if (MainCanvas.isPointerInside(cellX(i), cellY(i), cellWidth - 1, cellHeight - 1)) {
                return i;
            }
        }
        return -1;
    }

    private int cellX(int i) {
        return row ? x + 4 + (i - first) * cellWidth : x + 4;
    }

    private int cellY(int i) {
        return row ? y + MainCanvas.fontSmall.getHeight() + 8 : y + 4 + i * cellHeight;
    }

    /**
     * Advances the slide; when the menu is out it closes and the chosen action runs.
     */
    public final void step() {
        if (!fading) {
            return;
        }
        if (!closing) {
            if (++progress >= STEPS) {
                fading = false;
            }
        } else if (--progress <= 0) {
            active = false;
            fading = false;
            if (chosen != null && chosen.action != null) {
                chosen.action.perform();
            }
        }
    }

    public final void paint(Graphics g) {
        // At progress 0 the panel sits a full height lower, and at STEPS it is in place; with
        // height 60 and progress 1 the offset is 45.
        int offset = (STEPS - progress) * height / STEPS;
        g.translate(0, offset);
        MainCanvas.layout.drawRoundedPanel(g, x, y, width, height, Draw.frameColors[0], Draw.frameColors[1], 0);
        if (row) {
            MainCanvas.fontSmall.drawString(g, ((MenuItem) items.elementAt(selected)).label, x + width / 2, y + 4, 2);
        }
        for (int i = row ? first : 0; i < (row ? first + visible : items.size()); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (i == selected) {
                Draw.fillRect(cellX(i), cellY(i), cellWidth, cellHeight, highlight, g);
            }
            if (row) {
                item.paint(g, cellX(i) + cellWidth / 2, cellY(i) + cellHeight / 2);
            } else {
                item.paint(g, cellX(i) + cellHeight / 2, cellY(i) + cellHeight / 2);
                MainCanvas.fontSmall.drawString(g, item.label, cellX(i) + cellHeight + 4, cellY(i) + (cellHeight - MainCanvas.fontSmall.getHeight()) / 2, 0);
            }
        }
        // Undone before the soft key labels, so they stay fixed while the panel slides.
        g.translate(0, -offset);
        MainCanvas.layout.drawChoiceLabels(g);
    }
}
