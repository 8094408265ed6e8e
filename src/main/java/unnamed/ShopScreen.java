/*
 * A single shop scene for buying wearable items. openWith copies the player's worn items into a
 * preview Farm, picks a starting filter, loads the matching templates, lays out the panel and
 * dresses the preview in the first item. While open, left and right input moves along a strip of
 * item icons and up and down input changes the category filter; each change dresses the preview
 * again. paintContents draws the balance, the arrows, the strip, the preview and the chosen item's
 * name, price and description. onPurchased applies the server's answer to both the player and the
 * preview. Strip scrolling is static state, reset by clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class ShopScreen extends BaseScene {

    public static ShopScreen instance;

    private BaseScene owner;

    /**
     * Which shop is shown. loadItems keeps only templates whose shopType equals it, and tabs 3 and
     * 8 show every category.
     */
    private int shopTab = 0;

    /**
     * Templates that passed loadItems' checks, in template order; selectedIndex and the strip's
     * cell positions index into it.
     */
    public Vector items;

    private int width;

    private int topPadding = 30;

    private int cursorX;

    private int cursorY;

    private int originX;

    private int originY;

    private int selectedIndex;

    /**
     * Category of the item last put on the preview, or -1 when none is; refreshSelection uses it
     * on tabs 3 and 8.
     */
    private int lastCategory = -1;

    /**
     * Pixel nudge for the filter arrows after a filter change. tick moves it one step toward 0
     * each frame.
     */
    private int filterArrowOffset;

    /**
     * Pixel nudge for the strip arrows, set to twice the step by scrollItems and decayed to 0 by
     * tick.
     */
    private int stripArrowOffset;

    /**
     * Distance between icons on the strip: 40 pixels per scale step, or 30 on screens narrower
     * than 176.
     */
    private int cellWidth;

    private int rowHeight;

    /**
     * Category code. When it is 10, 20, 30, 40 or 50, only items of that category are listed; any
     * other value, such as -1, lists all categories.
     */
    private int filter = 10;

    private int titleHeight;

    private boolean dirty;

    /**
     * Copy of the player's look that tries on the selected item; openWith creates it and
     * refreshSelection needs it.
     */
    private Farm preview;

    /**
     * Set by openWith; until then update passes input to inputManager and paintContents draws only
     * its layers.
     */
    boolean opened = false;

    /**
     * scrollTarget, scrollX, scrollVelocity and scrollAccel are the strip's eased horizontal
     * offset, shared by every instance.
     */
    private static int scrollTarget;

    private static int scrollX;

    private static int scrollVelocity;

    private static int scrollAccel;

    private String description = "";

    private static Image arrowImage;

    private int panelWidth;

    private int panelHeight;

    /**
     * Sideways scroll of a long item name. Negative values hold the name still, so -20 gives a
     * 20-frame pause before it moves.
     */
    private int textScroll = -20;

    /**
     * Item id picked by onBuy and later sent by commit; -1 until onBuy runs.
     */
    private int pendingItemId = -1;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
        ResourceLoader.open("/effect.av");
        arrowImage = ResourceLoader.loadImage("arW");
        ResourceLoader.close();
    }

    public final void onBuy(int id) {
        // Holds the item until commit sends the purchase. The input panel is switched to one
        // chosen by the shop tab.
        this.pendingItemId = id;
        GameCanvas.inputManager.setPanel(57 + this.shopTab);
        GameMidlet.player.setAction(4);
        this.centerCommand = MainScene.getInstance().mainCommand;
        GameCanvas.closeDialog();
    }

    public static ShopScreen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }

        return instance;
    }

    public ShopScreen() {
        new Command2("Đóng", new ShopCloseAction(this));
        this.rowHeight = GameCanvas.fontBold.getHeight() + 4;
        this.cellWidth = 40 * Config.scale;

        if (GameCanvas.screenWidth < 176) {
            this.cellWidth = 30;
        }

    }

    /**
     * Leaving the shop puts back the main scene's center command and drops the shop's buy and
     * close commands.
     */
    protected final void onHide() {
        this.centerCommand = MainScene.getInstance().mainCommand;
        this.secondaryCommand = null;
        this.primaryCommand = null;
    }

    public final void open(int tab, Farm farm) {
        this.lastCategory = -1;
        this.shopTab = tab;
        // A fresh vector is made here because loadItems only appends.
        this.items = new Vector();
        if (this.shopTab == 3 || this.shopTab == 8) {
            // Tabs 3 and 8 override whatever filter the caller set, so they always list every
            // category.
            this.filter = -1;
        }

        this.loadItems(this.shopTab, farm);
        this.width = Camera.width;
        this.dirty = false;
        this.cursorX = 0;
        this.cursorY = 0;
    }

    public final void loadItems(int tab, Farm farm) {
        for (int i = 0; i < ResourceManager.itemTemplates.length; ++i) {
            // Templates with parentIndex -2 never appear in the shop.
            if (ResourceManager.itemTemplates[i].parentIndex != -2) {
                ItemTemplate item = ResourceManager.itemTemplates[i];
                byte gender = 0;
                // A template with a parent takes its gender from the parent. Both templates are
                // cast to WearableTemplate, so shop templates must be of that type.
                if (item.parentIndex >= 0) {
                    gender = ((WearableTemplate) ResourceManager.itemTemplates[item.parentIndex]).gender;
                } else {
                    gender = ((WearableTemplate) item).gender;
                }

                // An item is kept when all of these hold: it has a price in either currency, its
                // gender matches the farm or is 0, its shopType matches the tab, and it passes the
                // filter. For example, filter 20 keeps only category 20, and filter -1 keeps every
                // category.
                if (item != null && (item.prices[0] > 0 || item.prices[1] > 0) && (farm.gender == gender || gender == 0) && tab == item.shopType && item.parentIndex > -2 && (this.filter != 10 && this.filter != 20 && this.filter != 30 && this.filter != 40 && this.filter != 50 || item.category == this.filter)) {
                    this.items.addElement(item);
                }
            }
        }

    }

    public final void onPurchased(short itemId, int amount, byte currency) {
        // An item id of -1 reports a failed purchase; nothing else changes.
        if (itemId == -1) {
            GameCanvas.showMessage("Giao dịch không thành công.");
            return;
        }
        GameCanvas.showMessage("Bạn đã mua vật phẩm thành công.");

        // Currency 1 passes amount to setGold and currency 2 passes it to setCoins.
        if (currency == 1) {
            GameMidlet.player.setGold(amount);
        } else if (currency == 2) {
            GameMidlet.player.setCoins(amount);
        }

        ItemTemplate item = ResourceManager.getItem(itemId);
        if (item.parentIndex != -2) {
            // The bought item takes over a worn slot of the same category when there is one.
            // Otherwise a category -1 item replaces the existing extra item, or the item is added
            // as a new slot.
            ItemSlot slot = ResourceManager.findSlot(item.category, GameMidlet.player.wornItems);
            if (slot != null) {
                slot.itemId = itemId;
            } else if (item.category == -1 && GameMidlet.player.extraItemId != -1) {
                GameMidlet.player.setExtraItem(itemId);
                AvatarView.getInstance().reload(GameMidlet.player.avatarData);
            } else {
                GameMidlet.player.addItem(new ItemSlot(itemId));
                GameMidlet.player.refreshLook();
            }

            GameMidlet.player.setAction(11);
            if (this.preview != null) {
                // The preview gets the same change, so it keeps matching what the player now
                // wears.
                slot = ResourceManager.findSlot(item.category, this.preview.wornItems);
                if (slot != null) {
                    slot.itemId = itemId;
                } else {
                    this.preview.addItem(new ItemSlot(itemId));
                    this.preview.refreshLook();
                }
            }

            // The first category -1 item, bought when the player had no extra item, starts the
            // extra item and reloads the avatar view.
            if (item.category == -1 && GameMidlet.player.extraItemId == -1) {
                GameMidlet.player.initExtraItem();
                AvatarView.getInstance().reload(GameMidlet.player.avatarData);
            }
        }

        GameMidlet.k = null;
    }

    public static void closeAll() {
        SocketSession.getInstance().closeChannel(9);
    }

    public final void tick() {
        GameCanvas.inputManager.tick();
        // Both arrow nudges move one pixel toward 0 per tick, so a press offset of 3 fades over
        // three frames.
        if (this.filterArrowOffset < 0) {
            ++this.filterArrowOffset;
        } else if (this.filterArrowOffset > 0) {
            --this.filterArrowOffset;
        }

        if (this.stripArrowOffset < 0) {
            ++this.stripArrowOffset;
        } else if (this.stripArrowOffset > 0) {
            --this.stripArrowOffset;
        }

        // ease the item strip towards its target offset
        if (scrollX != scrollTarget) {
            // The offset closes about a quarter of the gap each tick, with the low four bits of
            // velocity carried as a fraction. Example: from 0 toward 40, accel 160 moves x by 10
            // and leaves velocity 0. Next, accel 120 moves x by 7 to 17 and leaves velocity 8. The
            // shift and mask round toward minus infinity, so the carry works the same in both
            // directions.
            scrollAccel = scrollTarget - scrollX << 2;
            scrollVelocity += scrollAccel;
            scrollX += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }

    }

    /**
     * Unlike the popup menu, the strip clamps at its ends and does not wrap. With five items,
     * stepping on from index 4 stays at 4. An empty list leaves selectedIndex at -1, which
     * refreshSelection skips.
     */
    private void scrollItems(int delta) {
        this.selectedIndex += delta;
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }

        if (this.selectedIndex >= this.items.size()) {
            this.selectedIndex = this.items.size() - 1;
        }

        GameCanvas.cameraState.setIndex(this.selectedIndex);
        scrollTarget = this.selectedIndex * this.cellWidth;
        this.refreshSelection();
        this.stripArrowOffset = delta * 2;
    }

    public final void update() {
        super.update();

        if (!this.opened) {
            GameCanvas.inputManager.update();
        }

        if (this.opened) {
            if (GameCanvas.pointerJustReleased) {
                // The tap areas below, in panel coordinates scaled by Config.scale, are: left and
                // right strip arrows, filter up, filter down, and the center buy button. Each is
                // tested on its own.
                if (GameCanvas.isPointerInside(this.originX + 4, this.originY + 58 * Config.scale, 40 * Config.scale, 30 * Config.scale)) {
                    this.scrollItems(-1);
                }

                if (GameCanvas.isPointerInside(this.originX + this.panelWidth - 40 * Config.scale - 4, this.originY + 58 * Config.scale, 40 * Config.scale, 30 * Config.scale)) {
                    this.scrollItems(1);
                }

                if (GameCanvas.isPointerInside(this.originX + this.panelWidth / 2 - 20 * Config.scale, this.originY + 26 + 18 * Config.scale - 25 * Config.scale / 2, 40 * Config.scale, 25 * Config.scale)) {
                    this.filterArrowOffset = -3;
                    this.changeFilter(-1);
                }

                if (GameCanvas.isPointerInside(this.originX + this.panelWidth / 2 - 20 * Config.scale, this.originY + 26 + 18 * Config.scale - 25 * Config.scale / 2 + 55 * Config.scale + (Config.scale - 1) * 28, 40 * Config.scale, 25 * Config.scale)) {
                    this.changeFilter(1);
                    this.filterArrowOffset = 3;
                }

                if (GameCanvas.isPointerInside(this.originX + this.panelWidth / 2 - 15 * Config.scale, this.originY + 58 * Config.scale, 30 * Config.scale, 30 * Config.scale)) {
                    this.primaryCommand.action.execute();
                }
            }

            // Only one key is acted on per update, in the order left, right, up, down.
            if (GameCanvas.consumeKeyPress(4)) {
                this.scrollItems(-1);
            } else if (GameCanvas.consumeKeyPress(6)) {
                this.scrollItems(1);
            } else if (GameCanvas.consumeKeyPress(2)) {
                this.filterArrowOffset = -3;
                this.changeFilter(-1);
            } else if (GameCanvas.consumeKeyPress(8)) {
                this.changeFilter(1);
                this.filterArrowOffset = 3;
            }
        } else {
            GameMidlet.player.updateIdle();
        }

    }

    private void changeFilter(int delta) {
        int newFilter = this.filter;
        // Filters below 30 toggle between 10 and 20 whichever way the step goes. Filters from 30
        // to 50 step by 10 and wrap, so 50 goes on to 30 and 30 goes back to 50. Any other value,
        // such as -1, stays unchanged, and nothing reloads.
        if (this.filter < 30) {
            if (this.filter == 10) {
                newFilter = 20;
            } else if (this.filter == 20) {
                newFilter = 10;
            }
        } else {
            newFilter = this.filter + 10 * delta;
            if (newFilter < 30) {
                newFilter = 50;
            }

            if (newFilter > 50) {
                newFilter = 30;
            }
        }

        if (newFilter != this.filter) {
            this.filter = newFilter;
            // The list is rebuilt with the preview as the farm because only its gender is read,
            // and openWith copied that from the player.
            this.open(this.shopTab, this.preview);
            this.selectedIndex = 0;
            scrollTarget = this.selectedIndex * this.cellWidth;
            // The camera is set up again because the strip length depends on the new item count.
            GameCanvas.cameraState.configure(this.originX, this.originY, this.cellWidth, 30, (this.items.size() + 3) * this.cellWidth, 30, 120, 30, this.items.size() + 3);
            GameCanvas.cameraState.setIndex(this.selectedIndex);
            this.refreshSelection();
        }

    }

    /**
     * On tabs 3 and 8, the previously previewed category's slot is removed first so only one item
     * is tried on. lastCategory holds that category. Requires preview from openWith.
     */
    private void refreshSelection() {
        ItemSlot slot;
        // A new selection starts with its name unscrolled.
        this.textScroll = -20;
        // The old item's slot is removed before the new one is added, so items of different
        // categories don't stack up on the preview.
        if ((this.shopTab == 3 || this.shopTab == 8) && this.lastCategory != -1 && (slot = ResourceManager.findSlot(this.lastCategory, this.preview.wornItems)) != null) {
            this.preview.wornItems.removeElement(slot);
        }

        // With no items the preview keeps its current look.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            ItemTemplate item = (ItemTemplate) this.items.elementAt(this.selectedIndex);
            this.lastCategory = item.category;
            slot = ResourceManager.findSlot(item.category, this.preview.wornItems);
            if (slot != null) {
                slot.itemId = item.id;
            } else {
                this.preview.equipItem(new ItemSlot(item.id));
            }

            this.preview.refreshLook();
        }

    }

    public static void showItem(int id) {
        showDetails(ResourceManager.getItem((short) id));
    }

    public static void showDetails(ItemTemplate item) {
        // Opens the buy dialog with both prices and one action per currency.
        GameCanvas.showBuyDialog(item.prices[0], item.prices[1], new FirstPriceAction(item), new SecondPriceAction(item), null);
    }

    public final void relayout() {
        this.titleHeight = 18 * Config.scale;
        this.panelWidth = 176 * Config.scale;
        this.panelHeight = 170 * Config.scale;
        // Scaled panel height is capped at the space above the bottom bar.
        if (GameCanvas.screenHeight - BaseScene.bottomBarHeight < this.panelHeight) {
            this.panelHeight = GameCanvas.screenHeight - BaseScene.bottomBarHeight;
        }

        // When the scaled panel is wider than the screen, it fills the screen. Title and row
        // heights drop to 10 to fit. For example, a 128-wide screen at scale 1 gets a 128-wide
        // panel.
        if (this.panelWidth > GameCanvas.screenWidth) {
            this.panelWidth = GameCanvas.screenWidth;
            this.panelHeight = GameCanvas.screenHeight - BaseScene.bottomBarHeight;
            this.titleHeight = 10;
            this.rowHeight = 10;
        }

        TutorialManager.getInstance().setTitle("Mua vật phẩm", this.panelWidth, this.panelHeight, 1);
        this.originX = GameCanvas.centerX - this.panelWidth / 2;
        this.originY = GameCanvas.centerY - this.panelHeight / 2;
        // The strip target jumps to the current selection, and the camera is given three cells
        // more than the item count.
        scrollTarget = this.selectedIndex * this.cellWidth;
        GameCanvas.cameraState.configure(this.originX, this.originY, this.cellWidth, 30, (this.items.size() + 3) * this.cellWidth, 30, 120, 30, this.items.size() + 3);
    }

    /**
     * Order matters. The preview copy and filter must exist before open loads items, and relayout
     * needs items before refreshSelection dresses the preview. Tabs where shopTab % 5 is 2 start
     * on filter 30.
     */
    public final void openWith(Farm from) {
        // preview copy of the character that tries on the selected item
        this.preview = new Farm();
        this.preview.wornItems = new Vector();
        this.preview.animState = 0;
        this.preview.gender = from.gender;

        for (int i = 0; i < from.wornItems.size(); ++i) {
            // New slots get copies of the item ids, so trying items on the preview never changes
            // the player's own slots.
            ItemSlot slot = new ItemSlot();
            slot.itemId = ((ItemSlot) from.wornItems.elementAt(i)).itemId;
            this.preview.addItem(slot);
        }

        this.filter = 10;
        if (this.shopTab % 5 == 2) {
            this.filter = 30;
        }

        this.open(this.shopTab, from);
        this.opened = true;
        this.selectedIndex = 0;
        this.relayout();
        this.refreshSelection();
        GameCanvas.cameraState.setIndex(this.selectedIndex);
        this.primaryCommand = new Command2("Mua", new BuyAction(this));
        this.secondaryCommand = new Command2("Đóng", new ShopExitAction(this));
        this.centerCommand = null;
        // The scene is only activated when it is not already the current screen.
        if (GameCanvas.currentScreen != instance) {
            this.activate();
        }

    }

    public final void paint(Graphics g) {
        this.paintContents(g);
        // The base scene paints after the shop contents, so its drawing lands on top.
        super.paint(g);
        g.setColor(0);
    }

    public final void paintContents(Graphics g) {
        GameCanvas.inputManager.paintBack(g);
        GameCanvas.inputManager.paintFront(g);
        GameCanvas.resetClip(g);
        if (this.opened) {
            TutorialManager.getInstance().paint(g);
            String balance = GameCanvas.formatPrice(GameMidlet.player.money[0], GameMidlet.player.money[2], false);
            g.translate(this.originX, this.originY);
            GameCanvas.fontBold.drawString(g, balance, 9, this.titleHeight + 6, 0);
            g.translate(0, this.titleHeight);
            // Everything below is drawn relative to the panel just under its title bar.
            TutorialManager.fillRoundRect(this.cellWidth / 2 + 4, 40 * Config.scale, this.panelWidth - (this.cellWidth + 8), 30 * Config.scale, 6201499, g);
            if (this.shopTab == 1 || this.shopTab == 6) {
                // The up and down filter arrows appear only on tabs 1 and 6. They are the same
                // 6x11 arrow region drawn with two transforms. Only a negative nudge moves the up
                // arrow and only a positive nudge moves the down arrow.
                g.drawRegion(arrowImage, 0, 0, 6, 11, 7, this.panelWidth / 2, 26 * Config.scale + (this.filterArrowOffset < 0 ? this.filterArrowOffset : 0), Graphics.HCENTER | Graphics.VCENTER);
                g.drawRegion(arrowImage, 0, 0, 6, 11, 4, this.panelWidth / 2, 75 * Config.scale + (this.filterArrowOffset > 0 ? this.filterArrowOffset : 0), Graphics.HCENTER | Graphics.VCENTER);
            }

            g.drawRegion(arrowImage, 0, 0, 6, 11, 2, 4 + this.cellWidth / 4 - 3 * Config.scale + (this.stripArrowOffset < 0 ? this.stripArrowOffset : 0), 56 * Config.scale - 5 * Config.scale, 0);
            g.drawRegion(arrowImage, 0, 0, 6, 11, 1, this.panelWidth - this.cellWidth / 4 - 4 - 3 * Config.scale + (this.stripArrowOffset > 0 ? this.stripArrowOffset : 0), 55 * Config.scale - 5 * Config.scale, 0);
            g.setClip(this.cellWidth / 2 + 4, 20, this.panelWidth - (this.cellWidth + 8), 130);
            // Icons are laid out from the panel centre one cellWidth apart and shifted left by the
            // eased scroll offset, so the selected one lines up with the centre.
            g.translate(-scrollX, 0);
            int j = scrollX / this.cellWidth;
            if (j < 0) {
                j = 0;
            }

            if (j + 6 >= this.items.size()) {
                this.items.size();
            }

            for (int k = 0; k < this.items.size(); ++k) {
                // The selected item's icon is skipped because the preview wears it.
                if (k != this.selectedIndex) {
                    ((ItemTemplate) this.items.elementAt(k)).drawIcon(g, this.panelWidth / 2 + k * this.cellWidth, 55 * Config.scale, 0, Graphics.HCENTER | Graphics.VCENTER);
                }
            }

            // The translation is reset to the origin and then set to the panel again, which undoes
            // the strip's scroll shift.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(this.originX, this.originY + this.titleHeight);
            g.setClip(5, 0, this.panelWidth - 10, 135 * Config.scale);
            this.preview.animate();
            this.preview.paint(g, this.panelWidth / 2, 65 * Config.scale + (Config.scale - 1) * 5, false);
            if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                ItemTemplate selectedItem = (ItemTemplate) this.items.elementAt(this.selectedIndex);
                this.description = "";
                // Categories 20 and 10 get a word in front of the item name.
                if (selectedItem.category == 20) {
                    this.description = "áo ";
                } else if (selectedItem.category == 10) {
                    this.description = "Quần ";
                }

                this.description = this.description + ResourceManager.getName(selectedItem);
                int textY = 75 * Config.scale;
                int textWidth = GameCanvas.fontBold.getWidth(this.description);
                int shift = 0;
                // long names scroll sideways
                if (textWidth > this.panelWidth - 10) {
                    ++this.textScroll;
                    // A name wider than the panel scrolls one pixel per frame until it has gone 15
                    // pixels past its end, then pauses again. Example: width 200 in a 176 panel
                    // gives a limit of 200 + 15 - 166 = 49.
                    if (this.textScroll > textWidth + 15 - (this.panelWidth - 10)) {
                        this.textScroll = -20;
                    }
                }

                shift = this.textScroll;
                if (this.textScroll < 0) {
                    shift = 0;
                }

                GameCanvas.fontBold.drawString(g, this.description, 9 - shift, textY, 0);
                // The price line sits one row below the name and the description line one row
                // below that.
                GameCanvas.fontBold.drawString(g, GameCanvas.formatPrice(selectedItem.prices[0], selectedItem.prices[1], false), 9, textY += this.rowHeight, 0);
                GameCanvas.fontBold.drawString(g, Names.labels[0] + ResourceManager.getDescription(selectedItem), 9, textY + this.rowHeight, 0);
            }
        }

    }

    public final void commit() {
        // Sends the item chosen in onBuy with -1 as the second argument, then clears
        // MainScene.pendingId.
        ItemService.getInstance().buy(this.pendingItemId, -1);
        MainScene.pendingId = -1;
    }

    public static void sendTrade(byte toType, byte toGender, short toUnit, short fromId, Vector fromItems) {
        // The main scene is reset before the trade opens, then the current dialog is closed.
        MainScene.getInstance().reset();
        MainScene.getInstance().openTrade(toType, toGender, toUnit, fromId, fromItems);
        GameCanvas.closeDialog();
    }

    static int getSelected(ShopScreen screen) {
        return screen.selectedIndex;
    }

    static BaseScene getOwner(ShopScreen screen) {
        return screen.owner;
    }

    static void clearOwner(ShopScreen screen, BaseScene owner) {
        // The second argument is ignored; the owner is simply cleared.
        screen.owner = null;
    }

    public static void clears() {
        // Drops the singleton and zeroes the shared strip scroll state, so the next getInstance
        // starts fresh. cinitclone reloads the arrow image.
        instance = null;
        scrollTarget = 0;
        scrollX = 0;
        scrollVelocity = 0;
        scrollAccel = 0;
        arrowImage = null;
    }
}
