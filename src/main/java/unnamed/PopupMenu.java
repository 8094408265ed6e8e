/*
 * A dialog that sits on the bottom bar. It shows word-wrapped title text, an optional button row,
 * and an optional busy spinner. The button row's label cycles through a list of Command2 options.
 * show stores the title and options and calls layout, which sizes and places the box. update reads
 * left and right keys or taps to change the option, copying that option's action into
 * primaryCommand. A tap on the label runs that action and closes the dialog. startDelay arms a
 * timer, counted in tenths of a second, after which update raises the fire key flag.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class PopupMenu extends Dialog {

    /**
     * Title split into rows by layout; paint and setLoading read it, so it is empty until layout
     * has run.
     */
    private Vector lines;

    private String title = "";

    /**
     * Choices shown in the button row; show keeps the caller's vector itself, not a copy.
     */
    private Vector options = new Vector();

    private int selected = 0;

    private int width;

    private int height;

    private int left;

    private int top;

    private boolean loading = false;

    private int frame = 0;

    /**
     * Cached size of options, taken in show; scrollBy and paint use it instead of options.size().
     */
    private int count = 0;

    private int rowHeight;

    /**
     * Part of height kept below the text for the button row or the spinner; the text is centered
     * in the remaining height.
     */
    private int extraHeight;

    public static Sprite busyIcon;

    /**
     * -1 means no delay is armed; otherwise the time startDelay ran, in tenths of a second.
     */
    private long startTime = -1L;
    private long delay;

    public PopupMenu() {
        this.rowHeight = GameCanvas.fontLarge.getHeight();
    }

    /**
     * Precondition: when options is non-null it must hold at least one element and command must be
     * non-null, because the first option's action is copied into command at once.
     */
    public final void show(String title, Command2 command, Vector options) {
        this.loading = false;
        this.title = title;
        this.primaryCommand = command;
        this.selected = 0;

        if (options != null) {
            this.options = options;
            command.action = ((Command2) options.elementAt(this.selected)).action;
        } else {
            // With no options, the vector held so far is emptied in place; after an earlier show
            // that is the vector the caller passed in.
            this.options.removeAllElements();
        }

        this.count = this.options.size();
        this.frame = 0;
        // Showing again disarms any pending startDelay timer.
        this.startTime = -1L;
        this.layout();
    }

    public final void startDelay(int delay) {
        this.delay = delay;
        // delay and startTime use the same tenths-of-a-second unit, so startDelay(30) fires after
        // about three seconds.
        this.startTime = System.currentTimeMillis() / 100L;
    }

    /**
     * The box width shrinks its side margin on small screens. A 240-wide screen gives 160, a
     * 176-wide screen gives 136, and a 128-wide screen gives 118.
     */
    public final void layout() {
        this.width = GameCanvas.screenWidth - 80;

        if (GameCanvas.screenWidth < 200) {
            this.width = GameCanvas.screenWidth - 40;
            if (GameCanvas.screenWidth <= 128) {
                this.width = GameCanvas.screenWidth - 10;
            }
        }

        // The 16 pixels held back leave an 8-pixel margin on each side of the wrapped text.
        this.lines = GameCanvas.fontLarge.splitLines(this.title, this.width - 16);
        this.height = this.lines.size() * this.rowHeight + 20;
        this.extraHeight = 0;

        if (this.primaryCommand != null) {
            // The button row adds buttonHeight plus 15 pixels per scale step to the height and to
            // the reserved bottom part.
            this.height += BaseScene.buttonHeight + 15 * Config.scale;
            this.extraHeight += BaseScene.buttonHeight + 15 * Config.scale;
        }

        // A minimum height keeps short messages from making a tiny box. At scale 1 the minimum is
        // three button heights.
        if (this.height < BaseScene.buttonHeight * 3 + (Config.scale - 1) * 15) {
            this.height = BaseScene.buttonHeight * 3 + (Config.scale - 1) * 15;
        }

        this.left = GameCanvas.centerX - this.width / 2;
        // The box's bottom edge rests on top of the bottom bar, so a taller box grows upward.
        this.top = GameCanvas.screenHeight - BaseScene.bottomBarHeight - this.height;
    }

    /**
     * Height is rebuilt from the wrapped lines, plus spinner room when loading. lines comes from
     * layout, so show must have run first.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
        this.height = this.lines.size() * this.rowHeight + 20;
        this.extraHeight = 0;

        if (this.loading) {
            this.height += 25 * Config.scale + 4;
            this.extraHeight += 25 * Config.scale + 4;
        }

        if (this.height < BaseScene.buttonHeight * 3 + (Config.scale - 1) * 15) {
            this.height = BaseScene.buttonHeight * 3 + (Config.scale - 1) * 15;
        }

        // Only top moves. left stays as layout set it, so the box keeps its width and position and
        // grows upward.
        this.top = GameCanvas.screenHeight - BaseScene.bottomBarHeight - this.height;
    }

    public final void paint(Graphics g) {
        GameCanvas.layoutManager.drawPanel(g, this.left, this.top, this.width, this.height, TutorialManager.frameColors[0], TutorialManager.frameColors[1], 0);

        if (this.primaryCommand != null) {
            // The button row is placed from the box's bottom edge. paint, update and the label
            // drawing below all use this same y offset, so they must stay in step.
            TutorialManager.fillRoundRect(this.left + 1, this.top + this.height - (BaseScene.buttonHeight + 15 * Config.scale - 4), this.width - 2, BaseScene.buttonHeight, 15530985, g);
        }

        if (this.loading) {
            // The spinner has eight frames and moves on by one per paint.
            if (this.frame >= 8) {
                this.frame = 0;
            }

            // the busy icon sits halfway between the text block and the bottom of the box
            int textBottom = 4 + (this.height - this.extraHeight) / 2 + this.lines.size() * GameCanvas.fontLarge.getHeight() / 2;
            busyIcon.drawFrame(this.frame++, this.left + this.width / 2, this.top + textBottom + (this.height - textBottom) / 2, 0, Graphics.HCENTER | Graphics.VCENTER, g);
        }

        if (this.count > 0) {
            Command2 option = (Command2) this.options.elementAt(this.selected);
            GameCanvas.fontSmall.drawString(g, option.label, GameCanvas.centerX, this.top + this.height - (BaseScene.buttonHeight + 15 * Config.scale - 4) + BaseScene.buttonHeight / 2 - GameCanvas.fontSmall.getHeight() / 2, 2);

            if (this.count > 1) {
                // On devices with pointer events, the arrows are spread a third of the box width
                // further apart than the label alone.
                int span = GameCanvas.fontSmall.getWidth(option.label) + (GameCanvas.instance.hasPointerEvents() ? this.width / 3 : 0);
                // Arrows appear only when there is more than one option to cycle through.
                TutorialManager.drawSelectArrows(g, 0, GameCanvas.centerX - span / 2 - 11, this.top + this.height - (BaseScene.buttonHeight + 15 * Config.scale - 4) + BaseScene.buttonHeight / 2 - 3 * Config.scale, span + 17);
            }
        } else if (this.primaryCommand != null) {
            GameCanvas.fontSmall.drawString(g, this.primaryCommand.label, GameCanvas.centerX, this.top + this.height - (BaseScene.buttonHeight + 15 * Config.scale - 4) + BaseScene.buttonHeight / 2 - GameCanvas.fontSmall.getHeight() / 2, 2);
        }

        for (int k = 0; k < this.lines.size(); ++k) {
            // Rows are centered in the height above the reserved part, shifted down 4 pixels. For
            // height 100, extraHeight 40 and two rows of 14, the first row is drawn at top + 20.
            GameCanvas.fontLarge.drawString(g, (String) this.lines.elementAt(k), GameCanvas.centerX, this.top + 4 + (this.height - this.extraHeight) / 2 - this.lines.size() * GameCanvas.fontLarge.getHeight() / 2 + k * GameCanvas.fontLarge.getHeight(), 2);
        }

    }

    /**
     * The selection wraps around. With three options, stepping back from 0 gives 2 and stepping on
     * from 2 gives 0. The new option's action is copied into primaryCommand so that a press runs
     * it.
     */
    private void scrollBy(int delta) {
        if (this.count > 0) {
            this.selected += delta;
            if (this.selected < 0) {
                this.selected = this.count - 1;
            }

            if (this.selected >= this.count) {
                this.selected = 0;
            }

            Command2 option = (Command2) this.options.elementAt(this.selected);
            this.primaryCommand.action = option.action;
        }

    }

    public final void update() {
        // after the delay, simulate a press of the fire key
        if (this.startTime != -1L && System.currentTimeMillis() / 100L - this.startTime > this.delay) {
            GameCanvas.keyPressedFlags[5] = true;
        }

        // A left press (slot 4) steps the selection back, a right press (slot 6) steps it forward.
        if (GameCanvas.consumeKeyPress(4)) {
            this.scrollBy(-1);
        } else if (GameCanvas.consumeKeyPress(6)) {
            this.scrollBy(1);
        }

        if (GameCanvas.pointerJustReleased) {
            // The label's hit width is its text width plus 18 pixels for the arrows around it.
            int labelWidth = 0;
            if (this.options != null && this.options.size() > 0) {
                Command2 option = (Command2) this.options.elementAt(this.selected);
                labelWidth = GameCanvas.fontSmall.getWidth(option.label) + 18;
            } else if (this.primaryCommand != null) {
                labelWidth = GameCanvas.fontSmall.getWidth(this.primaryCommand.label) + 18;
            }

            if (this.primaryCommand != null && GameCanvas.isPointerInRect(GameCanvas.centerX - labelWidth / 2, this.top + this.height - (BaseScene.buttonHeight + 15 * Config.scale - 4), labelWidth, BaseScene.buttonHeight)) {
                // A tap on the label runs the current action and then closes the dialog; the
                // release is cleared so it counts as handled.
                this.primaryCommand.action.execute();
                GameCanvas.closeDialog();
                GameCanvas.pointerJustReleased = false;
            } else {
                if (GameCanvas.isPointerInRect(this.left + 1, this.top + this.height - (BaseScene.buttonHeight + 15 * Config.scale - 4), this.width - 2, BaseScene.buttonHeight)) {
                    // A tap elsewhere in the button row steps by which side of the label it lands
                    // on. With labelWidth 60, a tap 40 pixels left of centre gives offset 40,
                    // which is over 30, so the selection steps back. Taps on the label's own span
                    // do nothing here.
                    int offset = GameCanvas.centerX - GameCanvas.pointerX;
                    if (offset > labelWidth / 2) {
                        this.scrollBy(-1);
                    } else if (offset < -labelWidth / 2) {
                        this.scrollBy(1);
                    }

                    GameCanvas.pointerJustReleased = false;
                }
            }
        }

        super.update();
    }

    /**
     * Drops the shared busy sprite; cinitclone loads it again.
     */
    public static void clears() {
        busyIcon = null;
    }

    public static void cinitclone() {
        // The sprite is read between ResourceLoader.open and close on the same archive and is 16
        // pixels square per scale step.
        ResourceLoader.open("/effect.av");
        busyIcon = Sprite.load("busy", 16 * Config.scale, 16 * Config.scale);
        ResourceLoader.close();
    }

    static {
        // Registers the class under id 25 and loads the busy sprite when the class is first used.
        Static.regClass(25);
        cinitclone();
    }
}
