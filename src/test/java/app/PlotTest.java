package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.main.GameMidlet;
import app.main.MainCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The plot jobs on the own farm, from the keys to the server's answer on screen. */
public class PlotTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    private static FarmPlot plot(int index) {
        return (FarmPlot) FarmScreen.plots.elementAt(index);
    }

    /**
     * As the tests use it, index 0 tills, 1 waters, 2 fertilises and 3 treats pests.
     */
    private static void chooseFromPlotMenu(int index) throws Exception {
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("plot menu", () -> MainCanvas.fader.active);
        for (int i = 0; i < index; i++) {
            GameRun.press(GameRun.RIGHT);
        }
        GameRun.press(GameRun.FIRE);
    }

    private static void waitForActionEnd() throws Exception {
        // Waiting for the start first keeps a job that has not yet begun from passing as finished.
        GameRun.waitFor("action started", () -> FarmScreen.actionType != -1);
        GameRun.waitFor("action over", () -> FarmScreen.actionType == -1);
    }

    @Test
    public void theDirectionKeysWalkAndThePlotInFrontOffersItsCommand() throws Exception {
        GameRun.standBefore(plot(3).tileX, plot(3).tileY);
        // A plot in front of the player sets secondItem.
        assertTrue(FarmScreen.getInstance().secondItem != null);
        int x = GameMidlet.player.x;
        // Direct calls instead of GameRun.press keep the key held for the 300 ms the walk needs.
        MainCanvas.instance.logKeyDown(GameRun.RIGHT);
        Thread.sleep(300);
        MainCanvas.instance.keyLogKeyUp(GameRun.RIGHT);
        assertTrue(GameMidlet.player.x > x);
    }

    @Test
    public void wateringWalksToThePlotAnimatesAndWetsIt() throws Exception {
        FarmPlot growing = plot(1);
        assertTrue(growing.needsWater);
        GameRun.standBefore(growing.tileX, growing.tileY);
        chooseFromPlotMenu(1);
        waitForActionEnd();
        // Watering clears needsWater and changes the tile to code 37.
        assertFalse(growing.needsWater);
        assertEquals(37, growing.tileCode);
    }

    @Test
    public void tillingAGrowingCropAsksFirstThenClearsThePlotAndPlantingUsesASeed() throws Exception {
        FarmPlot growing = plot(4);
        GameRun.standBefore(growing.tileX, growing.tileY);
        chooseFromPlotMenu(0);
        // Tilling a plot with a growing crop asks for confirmation first; afterwards cropId is -1
        // and the tile code is 34.
        GameRun.waitFor("confirm", () -> "Bạn muốn phá cây đang có?".equals(GameRun.dialogText()));
        GameRun.press(GameRun.FIRE);
        waitForActionEnd();
        assertEquals(-1, growing.cropId);
        assertEquals(34, growing.tileCode);

        InventoryItem seed = (InventoryItem) FarmScreen.getStockList().elementAt(0);
        int seeds = seed.count;
        // FIRE on the tilled plot opens the seed stock menu, and a second FIRE plants the first
        // stock item, using one seed and starting at stage 0.
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("seed stock menu", () -> MainCanvas.fader.active);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("planted", () -> growing.cropId == seed.id);
        assertEquals(seeds - 1, seed.count);
        assertEquals(0, growing.stage);
    }

    @Test
    public void suppliesApplyTheirChangeAndAreRefusedWhereNotNeeded() throws Exception {
        FarmPlot hungry = plot(2);
        FarmPlot full = plot(3);
        InventoryItem fertiliser = InventoryItem.find(FarmScreen.getSupplyList(), 101);
        int count = fertiliser.count;
        // With fertility set to 100, the full plot refuses fertiliser, and having no pests it
        // refuses the pest treatment too; neither uses up fertiliser 101.
        full.fertility = 100;
        GameRun.standBefore(full.tileX, full.tileY);
        chooseFromPlotMenu(2);
        GameRun.waitFor("refusal", () -> "Cây đã đủ phân.".equals(GameRun.dialogText()));
        GameRun.press(GameRun.FIRE);
        chooseFromPlotMenu(3);
        GameRun.waitFor("no pests", () -> "Không có sâu.".equals(GameRun.dialogText()));
        GameRun.press(GameRun.FIRE);
        assertEquals(count, fertiliser.count);

        int fertility = hungry.fertility;
        GameRun.standBefore(hungry.tileX, hungry.tileY);
        chooseFromPlotMenu(2);
        // The hungry plot reaches fertility 100 at the cost of one fertiliser.
        GameRun.waitFor("fertilised", () -> hungry.fertility == 100);
        assertTrue(fertility < 100);
        assertEquals(count - 1, fertiliser.count);
        // Lets the action finish so the next test starts with none running.
        GameRun.waitFor("action over", () -> FarmScreen.actionType == -1);
    }

    @Test
    public void aRipeCropIsHarvestedIntoTheProduceStock() throws Exception {
        FarmPlot ripe = plot(0);
        assertEquals(5, ripe.stage);
        InventoryItem produce = InventoryItem.find(FarmScreen.sellItems, ripe.cropId);
        // The produce may not be in sellItems yet, in which case it counts as 0.
        int before = produce == null ? 0 : produce.count;
        int effects = MainCanvas.particles.size();
        GameRun.standBefore(ripe.tileX, ripe.tileY);
        GameRun.press(GameRun.FIRE);
        // Harvesting moves the ripe plot from stage 5 to 6, shows particles and adds produce.
        GameRun.waitFor("harvested", () -> ripe.stage == 6);
        assertTrue(MainCanvas.particles.size() > effects);
        assertTrue(InventoryItem.find(FarmScreen.sellItems, ripe.cropId).count > before);
    }

    @Test
    public void anEmptySeedStockSaysSo() throws Exception {
        FarmPlot empty = plot(5);
        // Empties the seed stock from a copy and restores it in finally, so later tests keep their
        // seeds. Code 34, the code tilling leaves, makes FIRE try to plant.
        java.util.Vector stock = (java.util.Vector) FarmScreen.getStockList().clone();
        FarmScreen.getStockList().removeAllElements();
        empty.tileCode = 34;
        try {
            GameRun.standBefore(empty.tileX, empty.tileY);
            GameRun.press(GameRun.FIRE);
            GameRun.waitFor("message", () -> "Kho đã hết giống.".equals(GameRun.dialogText()));
            GameRun.press(GameRun.FIRE);
        } finally {
            for (int i = 0; i < stock.size(); i++) {
                FarmScreen.getStockList().addElement(stock.elementAt(i));
            }
        }
    }

    @Test
    public void theTileAfterTheLastPlotIsBoughtAtTheAskedPrice() throws Exception {
        int plots = FarmScreen.plots.size();
        int coins = GameMidlet.player.money[0];
        // The next plot tile follows a six-wide grid starting at tile (3,5): with 8 plots it is
        // (3+2, 5+1), which is (5,6).
        GameRun.standBefore(3 + plots % 6, 5 + plots / 6);
        GameRun.press(GameRun.FIRE);
        // Skips the loading dialog whose text starts with "Đang" and waits for the price question,
        // which has a left command.
        GameRun.waitFor("price question", () -> MainCanvas.dialog.leftCommand != null
                && GameRun.dialogText() != null && !GameRun.dialogText().startsWith("Đang"));
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("bought", () -> GameRun.dialogText() != null
                && GameRun.dialogText().startsWith("Bạn đã mở thêm ô đất mới với giá: "));
        // The price shown must equal the coins actually deducted.
        assertEquals("Bạn đã mở thêm ô đất mới với giá: " + (coins - GameMidlet.player.money[0]), GameRun.dialogText());
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("new plot", () -> FarmScreen.plots.size() == plots + 1);
    }

    @Test
    public void theFarmIsAskedForAgainAfterFiveMinutes() throws Exception {
        java.util.Vector plots = FarmScreen.plots;
        // Moving lastSaveTime back 301 seconds, just past five minutes, makes the farm load again,
        // which replaces the plots Vector.
        FarmScreen.getInstance().lastSaveTime = System.currentTimeMillis() - 301000L;
        GameRun.waitFor("farm again", () -> FarmScreen.plots != plots);
    }

    @Test
    public void growthStagesComeFromTheCropsGrowTime() {
        // A plot with crop 0 at plot 0's tile is appended so refreshPlot can reach it by index;
        // finally removes it again.
        FarmPlot plot = new FarmPlot();
        plot.tileX = plot(0).tileX;
        plot.tileY = plot(0).tileY;
        plot.cropId = 0;
        CropType crop = FarmUnits.getCrop(0);
        FarmScreen.plots.addElement(plot);
        int index = FarmScreen.plots.size() - 1;
        try {
            // Two fifths of the grow time in seconds gives stage 2 (10 minutes gives 240 s), the
            // full grow time gives 5, and one second past grow plus life gives 6.
            plot.growTime = crop.growMinutes * 60 * 2 / 5;
            FarmScreen.getInstance().refreshPlot(index);
            assertEquals(2, plot.stage);
            plot.growTime = crop.growMinutes * 60;
            FarmScreen.getInstance().refreshPlot(index);
            assertEquals(5, plot.stage);
            plot.growTime = (crop.growMinutes + crop.lifeMinutes) * 60 + 1;
            FarmScreen.getInstance().refreshPlot(index);
            assertEquals(6, plot.stage);
        } finally {
            FarmScreen.plots.removeElement(plot);
        }
    }
}
