/*
 * Drives the clothing shop through real key presses on the running game, reading the panel's
 * private state by reflection to check the strip, the preview and the bought clothes. Every
 * scenario test opens the shop from the farm and closes it again, so the next test starts on the
 * farm. Purchases go through dialogs whose answer comes from the server, and answer() waits for
 * the expected dialog before confirming it. The last two tests call setup and onPurchased directly
 * instead of pressing keys.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The clothing shop opened from the farm menu, browsed, bought from and closed. */
public class ShopTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    /** A private field of the owner, or a static one when the owner is a class. */
    static Object get(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // Field.get ignores its argument for a static field, so a Class owner passes null and
            // is not taken as the instance to read from.
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            // Wraps reflection failures in an AssertionError so a renamed or missing field fails
            // the test without checked exceptions at every call site.
            throw new AssertionError(e);
        }
    }

    static short[] ids(Vector<?> items) {
        short[] ids = new short[items.size()];
        for (int i = 0; i < ids.length; i++) {
            Object o = items.elementAt(i);
            // Worn slots and catalogue items are both reduced to their short ids, so one array
            // comparison covers either kind of vector.
            ids[i] = o instanceof Slot ? ((Slot) o).itemId : ((Item) o).id;
        }
        return ids;
    }

    static Inventory preview() {
        // The panel's private "shop" inventory is the preview that wears the selected item,
        // separate from the player's own slots.
        return (Inventory) get(ShopPanel.instance, "shop");
    }

    static void open() throws Exception {
        GameRun.press(GameRun.SOFT_LEFT);
        // An active fader marks the farm menu as open. The FIRE that follows takes the entry the
        // shop opens from.
        GameRun.waitFor("farm menu", () -> MainCanvas.fader.active);
        GameRun.press(GameRun.FIRE);
        // Waits for both the scene switch and the opened flag, so key presses that follow reach a
        // shop that is set up.
        GameRun.waitFor("shop", () -> MainCanvas.currentScene == ShopPanel.instance && ShopPanel.instance.opened);
    }

    static void close() throws Exception {
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("farm", () -> MainCanvas.currentScene instanceof FarmScreen);
    }

    /** Presses FIRE on the dialog shown with the text, which the server's answer may bring. */
    static void answer(String text) throws Exception {
        // The dialog's private title is compared only once an overlay is showing, because the
        // server's answer arrives asynchronously.
        GameRun.waitFor(text, () -> MainCanvas.overlay != null && text.equals(get(MainCanvas.dialog, "title")));
        GameRun.press(GameRun.FIRE);
    }

    static String[] options() {
        Vector<?> choices = (Vector<?>) get(MainCanvas.dialog, "choices");
        String[] labels = new String[choices.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((MenuItem) choices.elementAt(i)).label;
        }
        return labels;
    }

    @Test
    public void openingShowsTheTrousersForTheGenderOnAPreviewWearingThePlayersClothes() throws Exception {
        open();
        // The first category shown for this player's gender holds items 1 and 2.
        assertArrayEquals(new short[] {1, 2}, ids(ShopPanel.instance.entries));
        // On opening, the preview is dressed in exactly the player's worn items.
        assertArrayEquals(ids(GameMidlet.player.slots), ids(preview().slots));
        close();
    }

    @Test
    public void browsingMovesTheStripChangesTheCategoryAndTriesTheSelectionOn() throws Exception {
        open();
        GameRun.press(GameRun.RIGHT);
        assertEquals(1, ShopPanel.selectedOf(ShopPanel.instance));
        // One step right eases the static scrollPos towards 40 over several ticks, so it is polled
        // rather than read at once.
        GameRun.waitFor("strip eased", () -> (Integer) get(ShopPanel.class, "scrollPos") == 40);
        // The selection is tried on: the preview's type-10 slot now holds item 2.
        assertEquals(2, Items.findSlot(10, preview().slots).itemId);
        GameRun.press(GameRun.DOWN);
        // DOWN changes the category, and the strip is refilled with items 3 and 5.
        assertArrayEquals(new short[] {3, 5}, ids(ShopPanel.instance.entries));
        GameRun.press(GameRun.RIGHT);
        assertEquals(5, Items.findSlot(20, preview().slots).itemId);
        // A textOffset above zero means the selected item's long name is scrolling.
        GameRun.waitFor("long name scrolls", () -> (Integer) get(ShopPanel.instance, "textOffset") > 0);
        GameRun.press(GameRun.UP);
        assertArrayEquals(new short[] {1, 2}, ids(ShopPanel.instance.entries));
        // the new category's first item is tried on, and its short name is not left scrolled
        assertEquals(1, Items.findSlot(10, preview().slots).itemId);
        assertEquals(-20, get(ShopPanel.instance, "textOffset"));
        close();
    }

    @Test
    public void buyingPaysTheServersPriceAndWearsTheItemThenTheServerRefusesItAgain() throws Exception {
        open();
        GameRun.press(GameRun.DOWN);
        GameRun.press(GameRun.RIGHT);
        // Balance and slot count are taken before buying item 5, the second entry of the second
        // category.
        int xu = GameMidlet.player.money[0], worn = GameMidlet.player.slots.size();
        GameRun.press(GameRun.SOFT_LEFT);
        // An item with a single price gets a plain yes/no choice.
        assertArrayEquals(new String[] {"Có", "Không"}, options());
        GameRun.press(GameRun.FIRE);
        answer("Bạn đã mua vật phẩm thành công.");
        // The server's price of 300 comes out of money[0].
        assertEquals(xu - 300, GameMidlet.player.money[0]);
        assertEquals(5, Items.findSlot(20, GameMidlet.player.slots).itemId);
        // The bought shirt replaces the worn type-20 slot instead of adding one, so the count
        // stays the same.
        assertEquals(worn, GameMidlet.player.slots.size());
        // Buying the same item again gets a refusal dialog and leaves the balance unchanged.
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.press(GameRun.FIRE);
        answer("Giao dịch không thành công.");
        assertEquals(xu - 300, GameMidlet.player.money[0]);
        close();
        // The farm's player takes the new shirt as appearance[1] only after the shop closes, so
        // this is waited for.
        GameRun.waitFor("the farm's player in the new shirt", () -> GameMidlet.player.appearance[1] == 5);
    }

    @Test
    public void closingReturnsToTheFarmAndOpeningAgainStartsAtTheFirstItem() throws Exception {
        open();
        GameRun.press(GameRun.RIGHT);
        close();
        assertFalse(ShopPanel.instance.opened);
        // Closing puts the farm's own menu back, whose first entry is labelled "Menu".
        assertEquals("Menu", FarmScreen.getInstance().firstItem.label);
        open();
        // Reopening resets the strip's scroll target and tries the first item on again, even
        // though item 2 was selected before closing.
        assertEquals(0, get(ShopPanel.class, "scrollTarget"));
        assertEquals(1, Items.findSlot(10, preview().slots).itemId);
        close();
    }

    @Test
    public void bothPricesOfferEachCurrencyAndShortMoneyIsTold() throws Exception {
        open();
        int luong = GameMidlet.player.money[2];
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.SOFT_LEFT);
        // Item 2 has both prices, so the dialog offers each currency and then "Không".
        assertArrayEquals(new String[] {"xu", "lượng", "Không"}, options());
        GameRun.press(GameRun.RIGHT);
        // RIGHT moves to the lượng choice, and with too little of it the shop reports short money
        // and leaves money[2] untouched.
        GameRun.press(GameRun.FIRE);
        answer("Bạn không đủ tiền");
        assertEquals(luong, GameMidlet.player.money[2]);
        close();
    }

    @Test
    public void collectItemsKeepsTheShopTypeTheGenderOrUnisexAndTheCategory() throws Exception {
        // A panel built outside the scene lets setup be called directly with chosen shop types and
        // inventories.
        ShopPanel panel = new ShopPanel();
        Inventory lan = new Inventory();
        lan.gender = 2;
        panel.setup(1, lan);
        assertArrayEquals(new short[] {1, 2}, ids(panel.entries));
        // The category is private, so reflection sets it between setup calls.
        Field category = ShopPanel.class.getDeclaredField("category"); // 10 at the start
        category.setAccessible(true);
        category.set(panel, 20);
        panel.setup(1, lan);
        // In category 20 only item 4 suits gender 2 or unisex.
        assertArrayEquals(new short[] {4}, ids(panel.entries));
        category.set(panel, 30);
        panel.setup(1, lan);
        // Shop type 1 has nothing in category 30, while shop type 2 offers item 6 there.
        assertEquals(0, panel.entries.size());
        panel.setup(2, lan);
        assertArrayEquals(new short[] {6}, ids(panel.entries));
    }

    @Test
    public void aPurchaseReplacesTheSlotOfItsTypeOrAddsOneAndChargesItsCurrency() throws Exception {
        // The money array is cloned because purchases change it in place.
        int[] money = GameMidlet.player.money.clone();
        int worn = GameMidlet.player.slots.size();
        // The last argument picks the currency: the final check shows 1 charges money[0] and 2
        // charges money[2].
        ShopPanel.getInstance().onPurchased((short) 6, 100, (byte) 1);
        answer("Bạn đã mua vật phẩm thành công.");
        ShopPanel.getInstance().onPurchased((short) 6, 3, (byte) 2);
        answer("Bạn đã mua vật phẩm thành công.");
        // The second purchase replaces the type-30 slot added by the first, so the slot count
        // grows by one only.
        assertEquals(worn + 1, GameMidlet.player.slots.size());
        assertEquals(6, Items.findSlot(30, GameMidlet.player.slots).itemId);
        assertArrayEquals(new int[] {money[0] - 100, money[1], money[2] - 3}, GameMidlet.player.money);
    }
}
