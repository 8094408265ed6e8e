/*
 * Checks buying, the warehouse and selling produce by walking the info panel with key presses from
 * the farm menu. openPanel picks a farm menu entry and waits for the panel. details joins the
 * panel's private lines with '|' so whole expected texts can be compared. answer confirms a dialog
 * once its text matches. The tests rely on the prices, stocks and money left by start and by one
 * another.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The buy menu, the warehouse and selling, opened from the farm menu and used by the keys. */
public class BuyMenuTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    /**
     * Reads a private field of the panel singleton by reflection.
     */
    private static Object field(String name) throws Exception {
        Field field = InfoPanel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(InfoPanel.getInstance());
    }

    /** The selected entry's lines of details. */
    private static String details() throws Exception {
        return String.join("|", (Vector<String>) field("lines"));
    }

    private static void answer(String text) throws Exception {
        GameRun.waitFor(text, () -> text.equals(GameRun.dialogText()));
        GameRun.press(GameRun.FIRE);
    }

    private static void openPanel(String entry) throws Exception {
        GameRun.farmMenu(entry);
        GameRun.waitFor(entry, () -> MainCanvas.currentScene == InfoPanel.getInstance());
    }

    private static void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            GameRun.press(key);
        }
    }

    @Test
    public void theBuyMenuShowsCropDetailsAsksTheQuantityAndPaysInXuOrLuong() throws Exception {
        // The test treats money[0] as xu, money[1] as the farm account, and money[2] as gold.
        int[] money = GameMidlet.player.money;
        int xu = money[0];
        InventoryItem carrots = InventoryItem.find(FarmScreen.getStockList(), 0);
        int seeds = carrots.count;
        openPanel("Mua bán");
        assertEquals("Cà rốt(0 Giờ)|Giá: 10$ - 1lượng|Thu nhập: 40$|TK Nông trại: "
                + MainCanvas.formatNumber(money[1]) + "$", details());
        // FIRE selects carrots, and UP twice sets the quantity to 3, matching the 30-xu charge at
        // 10 each.
        GameRun.press(GameRun.FIRE);
        press(GameRun.UP, 2);
        GameRun.press(GameRun.FIRE);
        answer("Bạn muốn mua vật này bằng gì? \n10xu - 1 lượng");
        GameRun.waitFor("3 seeds bought", () -> carrots.count == seeds + 3 && money[0] == xu - 30);

        // This key path ends at a purchase the player's money cannot cover, which is refused with
        // the dialog below.
        press(GameRun.DOWN, 4);
        GameRun.press(GameRun.FIRE);
        press(GameRun.RIGHT, 3);
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.FIRE);
        answer("Bạn không đủ tiền");

        // The chicken costs 300, so with the 30 spent on carrots, xu ends 330 below its start.
        int animals = FarmScreen.animals.size();
        GameRun.press(GameRun.DOWN);
        assertTrue(details().startsWith("Gà(2 Giờ)|Giá: 300$ - 3lượng"));
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("a chicken bought", () -> FarmScreen.animals.size() == animals + 1);
        assertTrue(GameData.creatures.contains(FarmScreen.animals.lastElement()));
        assertEquals(xu - 330, money[0]);

        // Tool 111 is bought for 5 gold, and its count reaches 3.
        int gold = money[2];
        GameRun.press(GameRun.RIGHT);
        press(GameRun.DOWN, 10);
        assertEquals("Phân siêu tốc|Giá: 5lượng", details());
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.FIRE);
        answer("Bạn muốn mua vật phẩm này với giá 5lượng Không ?");
        GameRun.waitFor("a tool bought", () -> InventoryItem.find(FarmScreen.getToolList(), 111).count == 3);
        assertEquals(gold - 5, money[2]);
        GameRun.press(GameRun.SOFT_RIGHT);
    }

    @Test
    public void theWarehouseShowsTheOwnersStocksAndTurnsAVisitorAway() throws Exception {
        openPanel("Kho");
        // RIGHT moves to the second tab, which lists the stock, supply and tool lists together.
        GameRun.press(GameRun.RIGHT);
        assertTrue(details().startsWith("Cà rốt|Số lượng: "));
        assertEquals(FarmScreen.getStockList().size() + FarmScreen.getSupplyList().size()
                + FarmScreen.getToolList().size(), ((Vector[]) field("tabLists"))[1].size());
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the farm", () -> MainCanvas.currentScene == FarmScreen.getInstance());

        int ownId = GameMidlet.player.id;
        // Visits farm 2 at list index 1, where the warehouse turns the visitor away. visit(0,
        // ownId) then returns home so the later tests run on the player's own farm.
        GameRun.visit(1, 2);
        GameRun.farmMenu("Kho");
        answer("Không thể vào.");
        GameRun.visit(0, ownId);
    }

    @Test
    public void sellingAsksThenPaysTheProduceIntoTheFarmAccountAndRefreshesTheLists() throws Exception {
        int[] money = GameMidlet.player.money;
        openPanel("Kho");
        // 12 cabbages at 6 pay 72 into the farm account, and item 1 then leaves sellItems.
        assertEquals("Bắp cải|Số lượng: 12|Giá: 6$", details());
        int account = money[1];
        GameRun.press(GameRun.FIRE);
        answer("Bạn có muốn bán nông sản?");
        answer("Tiền bán nông sản: 72$");
        assertEquals(account + 72, money[1]);
        assertNull(InventoryItem.find(FarmScreen.sellItems, 1));
        assertTrue(MainCanvas.currentScene == InfoPanel.getInstance() && details().startsWith("Trứng gà|"));
        // Sells each remaining produce until the panel has no selected item.
        while (InfoPanel.getInstance().secondItem != null) {
            GameRun.press(GameRun.FIRE);
            answer("Bạn có muốn bán nông sản?");
            GameRun.waitFor("sold", () -> GameRun.dialogText().startsWith("Tiền bán nông sản: "));
            GameRun.press(GameRun.FIRE);
        }
        GameRun.press(GameRun.SOFT_RIGHT);
        // With nothing left to sell, calling confirmSellProduct directly for item 1 shows the
        // no-produce message.
        FarmScreen.confirmSellProduct(FarmScreen.getInstance(), (short) 1);
        answer("không có nông sản.");
    }
}
