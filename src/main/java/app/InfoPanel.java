package app;

import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The farm's tabbed panel (buy menu, warehouse) over the farm: a column of entries, each drawing
 * its icon, and beside it the lines of details the selected entry gives (onSelect). Left and right
 * change the tab, up and down the entry; fire runs the selected entry, which is the centre soft
 * key; the right soft key closes the panel and returns to the farm. An entry that buys asks for a
 * quantity first (promptQuantity): then up and down change it by 1, left and right by 10, fire
 * buys and the right soft key drops the question.
 */
public final class InfoPanel extends GameScene
{
    public static InfoPanel instance;
    // A quantity is being asked for.
    public static boolean active;
    // The panel shows its tabs.
    public static boolean isOpen;
    // The selected entry of the tab shown.
    public static int selectedIndex;
    // Side of an entry's cell.
    public static int iconSize;
    private static Vector lines;
    private static int quantity;
    private static int panelX;
    private static int panelY;
    private static int panelWidth;
    private static int panelHeight;
    private static int tabWidth;
    private static int tabHeight;
    // Entries the column has room for.
    private static int rows;
    public MenuItem closeButton;
    private String[] tabNames;
    private Vector[] tabLists;
    // Per tab, the highlight frame offset and the blink counter drawBarChart runs.
    private int[] tabMarks;
    private int[] tabCounters;
    private int tab;
    private int firstRow;

    static
    {
        Static.regClass(41);
        cinitclone();
    }

    public static void cinitclone()
    {
        lines = new Vector();
    }

    public static void clears()
    {
        instance = null;
        active = false;
        isOpen = false;
        selectedIndex = 0;
        iconSize = 0;
        lines = null;
        quantity = 0;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
        tabWidth = 0;
        tabHeight = 0;
        rows = 0;
    }

    public static InfoPanel getInstance()
    {
        if(instance == null)
            instance = new InfoPanel();
        return instance;
    }

    public InfoPanel()
    {
        closeButton = new MenuItem("\u0110\u00f3ng", new MenuManagerForwardAction(this));
        // As thirdItem the close button is the right soft key.
        thirdItem = closeButton;
        // Sizes the panel from the screen as it is at construction.
        refresh();
    }

    /**
     * The close button's action: empties the panel and shows the farm again.
     */
    static void onAction(InfoPanel panel)
    {
        // Cleared before the farm shows, so no old tabs are left for the next open.
        panel.clear();
        FarmScreen.getInstance().onShow();
    }

    /**
     * Empties the panel: no tabs, no details, no question.
     */
    public final void clear()
    {
        tabNames = null;
        tabLists = null;
        tab = 0;
        firstRow = 0;
        selectedIndex = 0;
        isOpen = false;
        active = false;
        clearLines();
        // With no entry selected there is no fire command.
        secondItem = null;
    }

    /**
     * Shows the tabs, one list of entries (MenuItem) each, on the first tab. Every caller passes
     * marks null: the tabs are all plain.
     */
    public final void setTabs(String[] names, Vector[] lists, int[] marks)
    {
        tabNames = names;
        tabLists = lists;
        // Fresh zeroed arrays, one slot per tab, for drawBarChart.
        tabMarks = new int[names.length];
        tabCounters = new int[names.length];
        isOpen = true;
        // refresh runs before selectTab, because select uses rows to keep the entry in view.
        refresh();
        selectTab(0);
        if(MainCanvas.currentScene != this)
            onShow();
    }

    public final void selectTab(int index)
    {
        tab = index;
        firstRow = 0;
        select(0);
    }

    /**
     * Selects entry index of the tab, held inside the list, and keeps it in view; the entry becomes
     * the fire command and gives its details. Any question for a quantity is dropped.
     */
    private void select(int index)
    {
        Vector list = tabLists[tab];
        active = false;
        // Up from the top stays at 0 and down past the end stays on the last entry; an empty list
        // gives min -1, then 0.
        selectedIndex = Math.max(0, Math.min(index, list.size() - 1));
        // Scrolls the window of rows entries: with rows 5 and firstRow 0, selecting entry 5 makes
        // firstRow 1.
        if(selectedIndex < firstRow)
            firstRow = selectedIndex;
        if(selectedIndex >= firstRow + rows)
            firstRow = selectedIndex - rows + 1;
        if(list.size() == 0)
        {
            secondItem = null;
            return;
        }
        MenuItem entry = (MenuItem)list.elementAt(selectedIndex);
        secondItem = entry;
        entry.onSelect();
    }

    public static void clearLines()
    {
        lines.removeAllElements();
    }

    public static void addLine(String line)
    {
        lines.addElement(line);
    }

    public static boolean hasQuantity()
    {
        return active;
    }

    /**
     * Asks for the quantity to buy, starting at 1.
     */
    public static void promptQuantity()
    {
        // Each question starts at 1, whatever was asked before.
        quantity = 1;
        active = true;
    }

    public static int getQuantity()
    {
        return quantity;
    }

    /**
     * Sizes the panel to the screen: 176 by 180 per scale step at most, above the soft keys.
     */
    public static void refresh()
    {
        int scale = GameScreen.scale;
        // With scale 2 on a 320 by 240 screen and softKeyHeight 20, the panel is 320 wide and 220
        // high.
        panelWidth = Math.min(176 * scale, MainCanvas.screenWidth);
        panelHeight = Math.min(180 * scale, MainCanvas.screenHeight - GameScene.softKeyHeight);
        panelX = MainCanvas.centerX - panelWidth / 2;
        // Centred in the space above the soft keys: panelY is 0 in that example.
        panelY = (MainCanvas.screenHeight - GameScene.softKeyHeight - panelHeight) / 2;
        tabWidth = 56 * scale;
        // The tab height stays 22 pixels at every scale.
        tabHeight = 22;
        iconSize = 24 * scale;
        // Cells are an icon plus a 4-pixel gap, below the tabs and a 12-pixel margin: (220 - 22 -
        // 12) / 52 gives 3 rows.
        rows = (panelHeight - tabHeight - 12) / (iconSize + 4);
    }

    public final void tick()
    {
        // Only tick runs under the panel: the map objects and the effects move on, the creatures
        // stand still.
        MainCanvas.gameData.tick();
    }

    public final void handleInput()
    {
        if(active)
        {
            // Only one key is taken per frame; the first match in this order wins.
            if(MainCanvas.consumeKeyPress(2))
                quantity++;
            else if(MainCanvas.consumeKeyPress(8))
                quantity--;
            else if(MainCanvas.consumeKeyPress(6))
                quantity += 10;
            else if(MainCanvas.consumeKeyPress(4))
                quantity -= 10;
            else if(MainCanvas.consumeKeyPress(13))
            {
                // Returns before super.handleInput, so the soft keys are not handled in this
                // frame.
                active = false;
                return;
            }
            // The quantity goes as a byte.
            quantity = Math.max(1, Math.min(quantity, 99));
        } else
        {
            if(MainCanvas.consumeKeyPress(4))
                selectTab((tab + tabNames.length - 1) % tabNames.length);
            else if(MainCanvas.consumeKeyPress(6))
                selectTab((tab + 1) % tabNames.length);
            else if(MainCanvas.consumeKeyPress(2))
                select(selectedIndex - 1);
            else if(MainCanvas.consumeKeyPress(8))
                select(selectedIndex + 1);
        }
        // Runs in both modes, after the panel's own keys.
        super.handleInput();
    }

    public final void render(Graphics g)
    {
        // The world is drawn first, so the farm shows around the panel.
        MainCanvas.gameData.paintBackground(g);
        MainCanvas.gameData.paintForeground(g);
        MainCanvas.setScreenClip(g);
        // At least one tab is shown, even when the panel is narrower than a tab.
        int visibleTabs = Math.max(1, (panelWidth - 6) / tabWidth);
        // The tabs scroll so that the current one is the last visible: tab 4 with 3 visible starts
        // at tab 2.
        int firstTab = Math.max(0, tab - visibleTabs + 1);
        MainCanvas.layout.drawBarChart(g, panelX, panelY, panelHeight, panelWidth, tab, firstTab, tabWidth, tabWidth, tabHeight, tabNames.length, visibleTabs, tabCounters, tabMarks, tabNames[tab]);
        Vector list = tabLists[tab];
        int x = panelX + 8;
        int y = panelY + tabHeight + 6;
        // Only rows entries from firstRow, or fewer at the end of the list.
        int last = Math.min(firstRow + rows, list.size());
        for(int i = firstRow; i < last; i++)
        {
            int cellY = y + (i - firstRow) * (iconSize + 4);
            if(i == selectedIndex)
                Draw.fillRect(x - 2, cellY - 2, iconSize + 4, iconSize + 4, Draw.palette[4], g);
            ((MenuItem)list.elementAt(i)).paintItem(g, x, cellY);
        }
        int textX = x + iconSize + 8;
        // Long detail lines are cut at the panel's right and bottom margins.
        g.setClip(textX, y, panelX + panelWidth - 8 - textX, panelY + panelHeight - 6 - y);
        // A local line height: the small font's height plus 2 pixels.
        int lineHeight = MainCanvas.fontSmall.getHeight() + 2;
        for(int i = 0; i < lines.size(); i++)
        {
            MainCanvas.fontSmall.drawString(g, (String)lines.elementAt(i), textX, y, 0);
            y += lineHeight;
        }
        // The quantity line leaves one blank line under the details.
        if(active)
            MainCanvas.fontSmall.drawString(g, "S\u1ed1 l\u01b0\u1ee3ng: < " + quantity + " >", textX, y + lineHeight, 0);
        // The soft keys are drawn last, over the panel.
        super.render(g);
    }
}
