/*
 * Shows a popup box above the bottom bar with wrapped title text, an optional busy animation and a
 * footer button. show() loads the text and choices and calls layout(). update() runs an optional
 * timeout, cycles choices by key or tap, and triggers the footer button. It then hands over to
 * Menu.update(). Cycling a choice copies that choice's action into leftCommand.action, so the
 * single footer command always runs whatever choice is showing. paint() reads the geometry and
 * wrapped lines that layout() or setAnimating() last computed.
 */
package app;

import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BuyPopup extends Menu
{

    /**
     * Starts with an empty choice list and startTick at -1, which update reads as no timer
     * running. lineHeight is read once from the large font.
     */
    public BuyPopup()
    {
        title = "";
        choices = new Vector();
        selected = 0;
        animating = false;
        frame = 0;
        count = 0;
        startTick = -1L;
        lineHeight = MainCanvas.fontLarge.getHeight();
    }

    /**
     * When choiceList is given it must be non-empty and command non-null, because the first
     * choice's action is copied into command at once. choices then holds the caller's vector
     * itself, so a later call with null empties that same vector. Any running timer is cancelled,
     * so startTimer must follow show.
     */
    public final void show(String text, MenuItem command, Vector choiceList)
    {
        animating = false;
        title = text;
        leftCommand = command;
        selected = 0;
        if(choiceList != null)
        {
            choices = choiceList;
            command.action = ((MenuItem)choiceList.elementAt(selected)).action;
        } else
        {
            choices.removeAllElements();
        }
        count = choices.size();
        frame = 0;
        startTick = -1L;
        layout();
    }

    /**
     * The timeout is in ticks of 100 ms from this call: 20 is about two seconds.
     */
    public final void startTimer(int ticks)
    {
        delayTicks = ticks;
        // Time is kept in whole tenths of a second. update fires only when the difference exceeds
        // delayTicks, so ticks of 20 fire at the 21st tenth.
        startTick = System.currentTimeMillis() / 100L;
    }

    /**
     * Width is the screen minus 80, or minus 40 below 200 px, or minus 10 at 128 px or less. For
     * example, 240 gives 160, 176 gives 136 and 128 gives 118.
     */
    public final void layout()
    {
        boxWidth = MainCanvas.screenWidth - 80;
        if(MainCanvas.screenWidth < 200)
        {
            boxWidth = MainCanvas.screenWidth - 2 * 20;
            if(MainCanvas.screenWidth <= 128)
                boxWidth = MainCanvas.screenWidth - 10;
        }
        // Text wraps inside an 8 px inner margin on each side.
        lines = MainCanvas.fontLarge.wrapText(title, boxWidth - 8 * 2);
        boxHeight = lines.size() * lineHeight + 20;
        footerHeight = 0;
        if(leftCommand != null)
        {
            // A footer strip for the command button is reserved only when a left command exists.
            boxHeight += GameScene.buttonHeight + 15 * GameScreen.scale;
            footerHeight += GameScene.buttonHeight + 15 * GameScreen.scale;
        }
        // The floor keeps room for three button heights. With buttonHeight 20 and scale 1, two 15
        // px lines give 50, the footer adds 35 to reach 85, and the floor of 60 leaves it at 85.
        if(boxHeight < 3 * GameScene.buttonHeight + (GameScreen.scale - 1) * 15)
            boxHeight = 3 * GameScene.buttonHeight + (GameScreen.scale - 1) * 15;
        boxX = MainCanvas.centerX - boxWidth / 2;
        // The bottom edge sits right on top of the bar; boxX stays centred.
        boxY = MainCanvas.screenHeight - GameScene.barHeight - boxHeight;
    }

    /**
     * Needs layout() to have run first, since it reuses lines. The reserve here is only the
     * animation strip of 25*scale+4; the command footer height from layout() is not added back.
     * boxX is left as it was.
     */
    public final void setAnimating(boolean on)
    {
        animating = on;
        boxHeight = lines.size() * lineHeight + 20;
        footerHeight = 0;
        if(animating)
        {
            boxHeight += 25 * GameScreen.scale + 4;
            footerHeight += 25 * GameScreen.scale + 4;
        }
        if(boxHeight < 3 * GameScene.buttonHeight + (GameScreen.scale - 1) * 15)
            boxHeight = 3 * GameScene.buttonHeight + (GameScreen.scale - 1) * 15;
        boxY = MainCanvas.screenHeight - GameScene.barHeight - boxHeight;
    }

    public final void paint(Graphics g)
    {
        MainCanvas.layout.drawRoundedPanel(g, boxX, boxY, boxWidth, boxHeight, Draw.frameColors[0], Draw.frameColors[1], 0);
        if(leftCommand != null)
            Draw.fillRect(boxX + 1, (boxY + boxHeight) - (GameScene.buttonHeight + 15 * GameScreen.scale - 4), boxWidth - 2, GameScene.buttonHeight, 0xecfbe9, g);
        if(animating)
        {
            // The busy animation cycles through frames 0 to 7.
            if(frame >= 8)
                frame = 0;
            // The text block ends at 4 + (boxHeight - footerHeight)/2 + textHeight/2 below boxY.
            // The icon is centred halfway between that point and the box bottom.
            busyIcon.draw(frame++, boxX + boxWidth / 2, (boxY + 4 + (boxHeight - footerHeight) / 2 + (lines.size() * MainCanvas.fontLarge.getHeight()) / 2) + ((boxHeight - (4 + (boxHeight - footerHeight) / 2 + (lines.size() * MainCanvas.fontLarge.getHeight()) / 2)) / 2), 0, Graphics.HCENTER | Graphics.VCENTER, g);
        }
        if(count > 0)
        {
            MenuItem choice = (MenuItem)choices.elementAt(selected);
            MainCanvas.fontSmall.drawString(g, choice.label, MainCanvas.centerX, ((boxY + boxHeight) - (GameScene.buttonHeight + 15 * GameScreen.scale - 4)) + (GameScene.buttonHeight / 2 - MainCanvas.fontSmall.getHeight() / 2), 2);
            if(count > 1)
            {
                // On touch devices the arrows spread a third of the box width further apart,
                // leaving wider tap targets.
                int span = MainCanvas.fontSmall.stringWidth(choice.label) + (MainCanvas.instance.hasPointerEvents() ? boxWidth / 3 : 0);
                Draw.drawArrows(g, 0, (MainCanvas.centerX - span / 2) - 11, ((boxY + boxHeight) - (GameScene.buttonHeight + 15 * GameScreen.scale - 4)) + (GameScene.buttonHeight / 2 - (3 * GameScreen.scale)), span + 17);
            }
        } else
        if(leftCommand != null)
            MainCanvas.fontSmall.drawString(g, leftCommand.label, MainCanvas.centerX, ((boxY + boxHeight) - (GameScene.buttonHeight + 15 * GameScreen.scale - 4)) + (GameScene.buttonHeight / 2 - MainCanvas.fontSmall.getHeight() / 2), 2);
        // Lines are centred in the area above the footer, shifted 4 px down.
        for(int j = 0; j < lines.size(); j++)
            MainCanvas.fontLarge.drawString(g, (String)lines.elementAt(j), MainCanvas.centerX, (boxY + 4 + (boxHeight - footerHeight) / 2 - (lines.size() * MainCanvas.fontLarge.getHeight()) / 2) + j * MainCanvas.fontLarge.getHeight(), 2);

    }

    private void scroll(int step)
    {
        if(count > 0)
        {
            // Selection wraps at both ends. With count 3, stepping -1 from 0 gives 2.
            selected += step;
            if(selected < 0)
                selected = count - 1;
            if(selected >= count)
                selected = 0;
            MenuItem choice = (MenuItem)choices.elementAt(selected);
            // leftCommand must be set whenever there are choices; show() does this.
            leftCommand.action = choice.action;
        }
    }

    public final void update()
    {
        int hitWidth;
        // startTick is not cleared here, so once expired the press is injected on every update
        // until show or startTimer runs again. It is set before super.update() so Menu sees it in
        // the same update.
        if(startTick != -1L && System.currentTimeMillis() / 100L - startTick > delayTicks)
        {
            MainCanvas.keyPressed[5] = true;
        }
        // Only one of the two keys is handled per update.
        if(MainCanvas.consumeKeyPress(4))
        {
            scroll(-1);
        } else
        if(MainCanvas.consumeKeyPress(6))
            scroll(1);
        if(MainCanvas.pointerClicked)
        {
            // The tap target is the current label plus 18 px, centred on the screen.
            hitWidth = 0;
            if(choices != null && choices.size() > 0)
            {
                MenuItem choice = (MenuItem)choices.elementAt(selected);
                hitWidth = MainCanvas.fontSmall.stringWidth(choice.label) + 18;
            } else
            if(leftCommand != null)
                hitWidth = MainCanvas.fontSmall.stringWidth(leftCommand.label) + 18;
            if(leftCommand != null && MainCanvas.isTouchedIn(MainCanvas.centerX - hitWidth / 2, (boxY + boxHeight) - (GameScene.buttonHeight + 15 * GameScreen.scale - 4), hitWidth, GameScene.buttonHeight))
            {
                // The popup is closed before the action runs.
                MainCanvas.closeDialog();
                leftCommand.action.perform();
                MainCanvas.pointerClicked = false;
            } else
            if(MainCanvas.isTouchedIn(boxX + 1, (boxY + boxHeight) - (GameScene.buttonHeight + 15 * GameScreen.scale - 4), boxWidth - 2, GameScene.buttonHeight))
            {
                int offset = MainCanvas.centerX - MainCanvas.pointerX;
                // A positive offset means the tap lies left of centre.
                if(offset > hitWidth / 2)
                    scroll(-1);
                else
                if(offset < -hitWidth / 2)
                    scroll(1);
                // The click is consumed so super.update() does not handle it again.
                MainCanvas.pointerClicked = false;
            }
        }
        super.update();
    }

    private Vector lines;
    private Vector choices;
    /**
     * Index into choices of the label shown in the footer.
     */
    private int selected;
    private int boxWidth;
    private int boxHeight;
    private int boxX;
    private int boxY;
    private boolean animating;
    private int frame;
    /**
     * Choice count cached by show(); paint and scroll use it instead of choices.size().
     */
    private int count;
    private int lineHeight;
    private int footerHeight;
    public static Animation busyIcon;
    private String title;
    /**
     * -1 means no timer; otherwise the start time in tenths of a second.
     */
    private long startTick;
    private long delayTicks;

    public static void cinitclone()
    {
        // The archive is opened only for the duration of the load and then closed.
        Resources.open("/effect.av");
        busyIcon = Animation.load("busy", 16 * GameScreen.scale, 16 * GameScreen.scale);
        Resources.close();
    }

    public static void clears()
    {
        busyIcon = null;
    }

    static 
    {
        // Loads the shared animation as soon as the class loads.
        Static.regClass(25);
        cinitclone();
    }
}
