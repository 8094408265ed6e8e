/*
 * Singleton shop scene that lists buyable items for one tab and previews the selected item on a
 * copy of the player's inventory. beginShop copies the inventory into shop, picks a start
 * category, fills entries through setup and collectItems, lays out and shows the scene. moveCursor
 * and changeCategory then move the selection, and syncEquipped fits the chosen item onto the copy.
 * tick eases the static scroll position toward the selected cell and decays the arrow nudges
 * slideX and bounce, which paintItems reads. onPurchased charges the player and places a bought
 * item into both the player's slots and the preview.
 */
package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopPanel extends GameScene
{

    /**
     * returnMapId is later passed to Trade by closeShop. The scene goes back to its base button
     * and the dialog closes.
     */
    public final void setConfirm(int mapId)
    {
        returnMapId = mapId;
        MainCanvas.gameData.load(57 + tab);
        GameMidlet.player.setState(4);
        secondItem = Market.getInstance().shopButton;
        MainCanvas.closeDialog();
    }

    public static ShopPanel getInstance()
    {
        // Built lazily; clears() nulls it, so the next call makes a fresh panel.
        if(instance == null)
            instance = new ShopPanel();
        return instance;
    }

    public ShopPanel()
    {
        tab = 0;
        gap = 30;
        // equippedId -1 means no slot has been swapped in the preview yet.
        equippedId = -1;
        // Category 10 with textOffset -20 and returnMapId -1 are the same defaults that beginShop
        // and syncEquipped set again.
        category = 10;
        opened = false;
        selectedIndex = 0;
        description = "";
        slideX = 0;
        bounce = 0;
        textOffset = -20;
        returnMapId = -1;
        new MenuItem("\u0110\u00f3ng", new CloseAction(this));
        lineSpacing = MainCanvas.fontBold.getHeight() + 4;
        cellWidth = 40 * GameScreen.scale;
        // Below 176 px width the cell is 30 px whatever the scale.
        if(MainCanvas.screenWidth < 176)
            cellWidth = 30;
    }

    protected final void clearButtons()
    {
        secondItem = Market.getInstance().shopButton;
        thirdItem = null;
        firstItem = null;
    }

    /**
     * Tabs 3 and 8 set category to -1, which turns off the slot filter in collectItems.
     * selectedIndex is not reset here; callers do that.
     */
    public final void setup(int tab, Inventory inventory)
    {
        equippedId = -1;
        this.tab = tab;
        entries = new Vector();
        if(tab == 3 || tab == 8)
            category = -1;
        collectItems(tab, inventory);
        limit = CameraOffset.value;
        busy = false;
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * Walks every item with parentIndex other than -2. An item with a parent takes its gender from
     * the parent ItemType; otherwise the item itself must be an ItemType, or the cast fails.
     */
    public final void collectItems(int shopType, Inventory inventory)
    {
        for(int j = 0; j < Items.all.length; j++)
        {
            if(Items.all[j].parentIndex != -2)
            {
                Item item = Items.all[j];
                byte gender;
                if(item.parentIndex >= 0)
                    gender = ((ItemType)Items.all[item.parentIndex]).gender;
                else
                    gender = ((ItemType)item).gender;
                // An item is kept when it has a positive price in either currency, a gender of 0
                // or equal to the inventory's, and a matching shopType. When category is 10, 20,
                // 30, 40 or 50, its slotType must also equal category; for example, category 20
                // keeps only slotType 20, while -1 keeps every slot.
                if (item != null && (item.prices[0] > 0 || item.prices[1] > 0) && (inventory.gender == gender || gender == 0) && shopType == item.shopType && item.parentIndex > -2 && (category != 10 && category != 20 && category != 30 && category != 40 && category != 50 || item.slotType == category))
                    entries.addElement(item);
            }
        }

    }

    public final void onPurchased(short itemId, int price, byte currency)
    {
        // An itemId of -1 reports failure and returns before pendingRequest is cleared.
        if(itemId == -1)
        {
            MainCanvas.showMessage("Giao d\u1ecbch kh\u00f4ng th\u00e0nh c\u00f4ng.");
            return;
        }
        MainCanvas.showMessage("B\u1ea1n \u0111\u00e3 mua v\u1eadt ph\u1ea9m th\u00e0nh c\u00f4ng.");
        // Currency 1 spends money, 2 spends credits, and any other value charges nothing.
        if(currency == 1)
            GameMidlet.player.spendMoney(price);
        else
        if(currency == 2)
            GameMidlet.player.spendCredits(price);
        Item item = Items.get(itemId);
        if(item.parentIndex != -2)
        {
            // If the player already has a slot of this slotType, its item is replaced. Otherwise a
            // special item (slotType -1) replaces an existing special; anything else gets a new
            // slot.
            Slot slot = Items.findSlot(item.slotType, GameMidlet.player.slots);
            if(slot != null)
                slot.itemId = itemId;
            else
            if(item.slotType == -1 && GameMidlet.player.specialItem != -1)
            {
                GameMidlet.player.equipSpecial(itemId);
                Equipment.getInstance().apply(GameMidlet.player.appearance);
            } else
            {
                GameMidlet.player.addSlot(new Slot(itemId));
                GameMidlet.player.refresh();
            }
            GameMidlet.player.setState(11);
            // The same item goes into the preview copy so it stays in step with the player.
            if(shop != null)
            {
                Slot shopSlot = Items.findSlot(item.slotType, shop.slots);
                if(shopSlot != null)
                    shopSlot.itemId = itemId;
                else
                {
                    shop.addSlot(new Slot(itemId));
                    shop.refresh();
                }
            }
            // A special item bought while the player has no special item clears the special state
            // and reapplies the appearance.
            if(item.slotType == -1 && GameMidlet.player.specialItem == -1)
            {
                GameMidlet.player.clearSpecial();
                Equipment.getInstance().apply(GameMidlet.player.appearance);
            }
        }
        GameMidlet.pendingRequest = null;
    }

    public static void openShop()
    {
        Navigator.getInstance().open(9);
    }

    public final void tick()
    {
        MainCanvas.gameData.tick();
        // slideX and bounce each move one step toward 0 per tick, so a nudge of 3 fades over three
        // ticks.
        if(slideX < 0)
            slideX++;
        else
        if(slideX > 0)
            slideX--;
        if(bounce < 0)
            bounce++;
        else
        if(bounce > 0)
            bounce--;
        // ease the item strip toward the selected cell
        if(scrollPos != scrollTarget)
        {
            // The distance times 4 is added to a velocity whose top bits move the position and
            // whose low four bits carry over. From 0 toward 40: the first tick moves 10 with carry
            // 0, the second moves 7 with carry 8, the third moves 6, each about a quarter of the
            // remaining gap.
            scrollAcc = scrollTarget - scrollPos;
            scrollAcc <<= 2;
            scrollVel += scrollAcc;
            scrollPos += scrollVel >> 4;
            scrollVel &= 0xf;
        }
    }

    /**
     * The cursor clamps at both ends instead of wrapping. With an empty list it ends at -1, which
     * syncEquipped and paintItems treat as no selection.
     */
    private void moveCursor(int delta)
    {
        selectedIndex += delta;
        if(selectedIndex < 0)
            selectedIndex = 0;
        if(selectedIndex >= entries.size())
            selectedIndex = entries.size() - 1;
        MainCanvas.scroller.select(selectedIndex);
        scrollTarget = selectedIndex * cellWidth;
        syncEquipped();
        // bounce of ±2 nudges the matching side arrow until tick decays it.
        bounce = delta * 2;
    }

    public final void update()
    {
        super.update();
        // When the shop is closed, the scene and player update in its place.
        if(!opened)
            MainCanvas.gameData.update();
        if(opened)
        {
            // The pointer checks are separate ifs, so one click can match more than one box. The
            // centre box runs firstItem, which beginShop sets.
            if(MainCanvas.pointerClicked)
            {
                if(MainCanvas.isPointerInside(originX + 4, originY + 58 * GameScreen.scale, 40 * GameScreen.scale, 30 * GameScreen.scale))
                    moveCursor(-1);
                if(MainCanvas.isPointerInside(originX + width - 40 * GameScreen.scale - 4, originY + 58 * GameScreen.scale, 40 * GameScreen.scale, 30 * GameScreen.scale))
                    moveCursor(1);
                if(MainCanvas.isPointerInside(originX + width / 2 - 2 * 10 * GameScreen.scale, originY + 26 + 2 * 9 * GameScreen.scale - 25 * GameScreen.scale / 2, 40 * GameScreen.scale, 25 * GameScreen.scale))
                {
                    slideX = -3;
                    changeCategory(-1);
                }
                if(MainCanvas.isPointerInside(originX + width / 2 - 2 * 10 * GameScreen.scale, originY + 26 + 2 * 9 * GameScreen.scale - 25 * GameScreen.scale / 2 + 55 * GameScreen.scale + (GameScreen.scale - 1) * 28, 40 * GameScreen.scale, 25 * GameScreen.scale))
                {
                    changeCategory(1);
                    slideX = 3;
                }
                if(MainCanvas.isPointerInside(originX + width / 2 - 15 * GameScreen.scale, originY + 58 * GameScreen.scale, 30 * GameScreen.scale, 30 * GameScreen.scale))
                    firstItem.action.perform();
            }
            // Keys go through an else-if chain, so at most one is handled per update.
            if(MainCanvas.consumeKeyPress(4))
            {
                moveCursor(-1);
            } else if(MainCanvas.consumeKeyPress(6))
            {
                moveCursor(1);
            } else if(MainCanvas.consumeKeyPress(2))
            {
                slideX = -3;
                changeCategory(-1);
            } else if(MainCanvas.consumeKeyPress(8))
            {
                changeCategory(1);
                slideX = 3;
            }
        } else
        {
            GameMidlet.player.update();
        }
    }

    private void changeCategory(int dir)
    {
        // Below 30, the values 10 and 20 toggle whichever way dir points, and any other value,
        // such as -1, stays put. From 30 up, the category steps by 10 and wraps within 30 to 50:
        // 50+10 gives 30 and 30-10 gives 50.
        int next = category;
        if(next < 30)
        {
            if(next == 10)
                next = 20;
            else
            if(next == 20)
                next = 10;
        } else {
            if((next += dir * 10) < 30)
                next = 50;
            if(next > 50)
                next = 30;
        }
        if(next != category)
        {
            category = next;
            // The list is rebuilt from the preview inventory, whose gender was copied from the
            // player's.
            setup(tab, shop);
            selectedIndex = 0;
            scrollTarget = selectedIndex * cellWidth;
            // The scroller gets three spare cells beyond the entries.
            MainCanvas.scroller.setup(originX, originY, cellWidth, 30, (entries.size() + 3) * cellWidth, 30, 120, 30, entries.size() + 3);
            MainCanvas.scroller.select(selectedIndex);
            syncEquipped();
        }
    }

    private void syncEquipped()
    {
        Slot slot;
        // A new selection starts with its name unscrolled.
        textOffset = -20;
        // On tabs 3 and 8, the slot added for the previous selection is removed from the preview
        // before the new one goes on.
        if((tab == 3 || tab == 8) && equippedId != -1 && (slot = Items.findSlot(equippedId, shop.slots)) != null)
            shop.slots.removeElement(slot);
        if(selectedIndex >= 0 && selectedIndex < entries.size())
        {
            Item item = (Item)entries.elementAt(selectedIndex);
            // equippedId keeps the slot type, not the item id, because slots are looked up by
            // type.
            equippedId = item.slotType;
            Slot itemSlot = Items.findSlot(item.slotType, shop.slots);
            if(itemSlot != null)
                itemSlot.itemId = item.id;
            else
                shop.insertSlot(new Slot(item.id));
            shop.refresh();
            return;
        }
    }

    public static void buyById(int id)
    {
        buy(Items.get((short)id));
    }

    public static void buy(Item item)
    {
        // Both prices go to the dialog along with the detail and info actions for the item.
        MainCanvas.showBuyDialog(item.prices[0], item.prices[1], new ItemDetailAction(item), new ItemInfoAction(item), null);
    }

    public final void layout()
    {
        // The panel is 176 × 170 scaled, cut to the space above the bar. When it is wider than the
        // screen it takes the full width and height above the bar with tighter spacing. At scale 2
        // on a 240 × 320 screen, width becomes 240.
        dy = 18 * GameScreen.scale;
        width = 176 * GameScreen.scale;
        height = 170 * GameScreen.scale;
        if(MainCanvas.screenHeight - GameScene.barHeight < height)
            height = MainCanvas.screenHeight - GameScene.barHeight;
        if(width > MainCanvas.screenWidth)
        {
            width = MainCanvas.screenWidth;
            height = MainCanvas.screenHeight - GameScene.barHeight;
            dy = 10;
            lineSpacing = 10;
        }
        Draw.getInstance().setFrame("Mua v\u1eadt ph\u1ea9m", width, height, 1);
        originX = MainCanvas.centerX - width / 2;
        originY = MainCanvas.centerY - height / 2;
        scrollTarget = selectedIndex * cellWidth;
        // Needs entries filled, so setup must run before layout.
        MainCanvas.scroller.setup(originX, originY, cellWidth, 30, (entries.size() + 3) * cellWidth, 30, 120, 30, entries.size() + 3);
    }

    public final void beginShop(Inventory inventory)
    {
        shop = new Inventory();
        shop.slots = new Vector();
        shop.mode = 0;
        shop.gender = inventory.gender;
        // Each slot is copied into a new Slot, so preview edits do not touch the given inventory's
        // slots.
        for(int i = 0; i < inventory.slots.size(); i++)
        {
            Slot slot = new Slot();
            slot.itemId = ((Slot)inventory.slots.elementAt(i)).itemId;
            shop.addSlot(slot);
        }

        category = 10;
        // Tabs 2 and 7 start at category 30; the others start at 10.
        if(tab % 5 == 2)
            category = 30;
        setup(tab, inventory);
        opened = true;
        selectedIndex = 0;
        // layout comes after setup because it sizes the scroller from entries. syncEquipped
        // follows so the first item is already on the preview.
        layout();
        syncEquipped();
        MainCanvas.scroller.select(selectedIndex);
        firstItem = new MenuItem("Mua", new BuyAction(this));
        thirdItem = new MenuItem("\u0110\u00f3ng", new CancelAction(this));
        secondItem = null;
        // onShow runs only if this panel is not already the current scene.
        if(MainCanvas.currentScene != instance)
            onShow();
    }

    public final void paint(Graphics g)
    {
        // Items are drawn first so the base scene paints over them.
        paintItems(g);
        super.paint(g);
        g.setColor(0);
    }

    public final void paintItems(Graphics g)
    {
        MainCanvas.gameData.paintBackground(g);
        MainCanvas.gameData.paintForeground(g);
        MainCanvas.setScreenClip(g);
        if(opened)
        {
            Draw.getInstance().paintFrame(g);
            // The balance combines money[0] and money[2].
            String balance = MainCanvas.formatPrice(GameMidlet.player.money[0], GameMidlet.player.money[2], false);
            g.translate(originX, originY);
            MainCanvas.fontBold.drawString(g, balance, 9, dy + 6, 0);
            g.translate(0, dy);
            Draw.fillRect(cellWidth / 2 + 4, 40 * GameScreen.scale, width - (cellWidth + 8), 30 * GameScreen.scale, 0x5ea09b, g);
            // Up/down category arrows appear only on tabs 1 and 6, pushed outward by slideX.
            if(tab == 1 || tab == 6)
            {
                g.drawRegion(arrowImage, 0, 0, 6, 11, 7, width / 2, 26 * GameScreen.scale + (slideX < 0 ? slideX : 0), Graphics.HCENTER | Graphics.VCENTER);
                g.drawRegion(arrowImage, 0, 0, 6, 11, 4, width / 2, 75 * GameScreen.scale + (slideX > 0 ? slideX : 0), Graphics.HCENTER | Graphics.VCENTER);
            }
            // A negative bounce pulls the left arrow further left and a positive one pushes the
            // right arrow further right.
            g.drawRegion(arrowImage, 0, 0, 6, 11, 2, 4 + cellWidth / 4 - 3 * GameScreen.scale + (bounce < 0 ? bounce : 0), 56 * GameScreen.scale - 5 * GameScreen.scale, 0);
            g.drawRegion(arrowImage, 0, 0, 6, 11, 1, width - cellWidth / 4 - 4 - 3 * GameScreen.scale + (bounce > 0 ? bounce : 0), 55 * GameScreen.scale - 5 * GameScreen.scale, 0);
            g.setClip(cellWidth / 2 + 4, 20, width - (cellWidth + 8), 130);
            // Cell i is drawn at width/2 + i*cellWidth, so it lands at the centre when scrollPos
            // equals i*cellWidth.
            g.translate(-scrollPos, 0);
            int first = scrollPos / cellWidth;
            if(first < 0)
                first = 0;
            int last = first + 6;
            if(last >= entries.size())
                last = entries.size();
            for(int i = 0; i < entries.size(); i++)
            {
                // The selected item is skipped in the strip because the preview shows it.
                if(i != selectedIndex)
                {
                    ((Item)entries.elementAt(i)).drawIcon(g, width / 2 + i * cellWidth, 55 * GameScreen.scale, 0, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            // The translation is reset to zero before applying the panel origin again.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(originX, originY + dy);
            g.setClip(2 + 3, 0, width - 5 * 2, 135 * GameScreen.scale);
            shop.update();
            shop.paint(g, width / 2, 65 * GameScreen.scale + (GameScreen.scale - 1) * 5, false);
            if(selectedIndex >= 0 && selectedIndex < entries.size())
            {
                Item item = (Item)entries.elementAt(selectedIndex);
                description = "";
                if(item.slotType == 20)
                    description = "\u00e1o ";
                else if(item.slotType == 10)
                    description = "Qu\u1ea7n ";
                description = new StringBuffer(String.valueOf(description)).append(Items.getName(item)).toString();
                int textY = 75 * GameScreen.scale;
                int textWidth = MainCanvas.fontBold.stringWidth(description);
                // When the name is wider than the panel less 10 px, textOffset advances once per
                // paint. Values from -20 to -1 draw unshifted as a pause, and the offset resets 15
                // px past the overflow. With text 200 px wide in a 176 px panel, it shifts up to
                // 49 px, then restarts.
                if(textWidth > width - 2 * 5)
                {
                    textOffset++;
                    if(textOffset > 15 + textWidth - (width - 2 * 5))
                        textOffset = -20;
                }
                int shift = textOffset;
                if(textOffset < 0)
                    shift = 0;
                MainCanvas.fontBold.drawString(g, description, 9 - shift, textY, 0);
                String price = MainCanvas.formatPrice(item.prices[0], item.prices[1], false);
                textY += lineSpacing;
                MainCanvas.fontBold.drawString(g, price, 9, textY, 0);
                MainCanvas.fontBold.drawString(g, new StringBuffer(String.valueOf(Strings.texts[0])).append(Items.getDetail(item)).toString(), 9, textY + lineSpacing, 0);
            }
        }
    }

    public final void closeShop()
    {
        // Hands returnMapId, -1 unless setConfirm set it, back to Trade.
        Trade.getInstance().respond(returnMapId, -1);
        Market.selection = -1;
    }

    public static void clearParent(ShopPanel p, GameScene scene)
    {
        p.parentPanel = null;
    }

    public static int selectedOf(ShopPanel p)
    {
        return p.selectedIndex;
    }

    public static GameScene parentOf(ShopPanel p)
    {
        return p.parentPanel;
    }

    public static void startTrade(byte tab, byte gender, short unit, short item, Vector slots)
    {
        // The market is reset before the new trade data is shown.
        Market.getInstance().reset();
        Market.getInstance().show(tab, gender, unit, item, slots);
        MainCanvas.closeDialog();
    }

    private GameScene parentPanel;
    private int tab;
    public Vector entries;
    private int limit;
    private int gap;
    private int scrollX;
    private int scrollY;
    private int originX;
    private int originY;
    private int selectedIndex;
    /**
     * Slot type last placed on the preview, or -1.
     */
    private int equippedId;
    /**
     * Vertical nudge for the category arrows; tick decays it to 0.
     */
    private int slideX;
    /**
     * Horizontal nudge for the side arrows; tick decays it to 0.
     */
    private int bounce;
    private int cellWidth;
    private int lineSpacing;
    /**
     * 10 and 20 toggle, 30 to 50 cycle, and -1 turns off the slot filter.
     */
    private int category;
    private int dy;
    private boolean busy;
    private Inventory shop;
    boolean opened;
    /**
     * The scroll state is static, so it carries over between panels until clears() resets it.
     */
    private static int scrollTarget;
    private static int scrollPos;
    private static int scrollVel;
    private static int scrollAcc;
    private String description;
    private static Image arrowImage;
    private int width;
    private int height;
    /**
     * Marquee offset for the item name; negative values hold the text still.
     */
    private int textOffset;
    private int returnMapId;

    public static void cinitclone()
    {
        Resources.open("/effect.av");
        // paintItems draws a 6 × 11 region of this image for every arrow.
        arrowImage = Resources.loadImage("arW");
        Resources.close();
    }

    public static void clears()
    {
        // Drops the singleton and the static scroll and image state together.
        instance = null;
        scrollTarget = 0;
        scrollPos = 0;
        scrollVel = 0;
        scrollAcc = 0;
        arrowImage = null;
    }

    public static ShopPanel instance;

    static 
    {
        Static.regClass(26);
        // Loads the shared arrow image as soon as the class loads.
        cinitclone();
    }
}
