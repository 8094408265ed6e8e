package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.main.MainCanvas;

import org.junit.Test;

/**
 * Issue 5, job 4: eggs and milk at the coop and the barn. Nothing in the program calls
 * FarmScreen.eatProduct (0 the coop, 1 the barn); the test makes that call.
 */
public class ProduceTest {
    private static int count(int id) {
        InventoryItem item = InventoryItem.find(FarmScreen.sellItems, id);
        return item == null ? 0 : item.count;
    }

    @Test
    public void theOwnerCollectsEveryAnimalsProductsAndAVisitorStealsOneHeldBackWhileTheDelayIsSet()
            throws Exception {
        GameRun.start();
        int effects = MainCanvas.particles.size();
        FarmScreen.getInstance().eatProduct(0);
        FarmScreen.getInstance().eatProduct(1);
        GameRun.waitFor("eggs and milk", () -> count(50) == 6 && count(51) == 2);
        assertTrue(MainCanvas.particles.size() >= effects + 2);
        assertEquals(0, Chicken.productReady + Cow.productReady);

        GameRun.visit(1, 2);
        assertEquals(2, FarmScreen.animals.size());
        StealMode.delay = 1;
        FarmScreen.getInstance().eatProduct(0);
        assertTrue(StealMode.active);
        Thread.sleep(300);
        assertEquals(6, count(50));
        StealMode.delay = 0;
        FarmScreen.getInstance().reset();
        GameRun.waitFor("the held-back steal", () -> count(50) == 7);
        FarmScreen.getInstance().eatProduct(1);
        GameRun.waitFor("milk stolen", () -> count(51) == 3);
    }
}
