/*
 * Checks that the owner's "Lấy trứng" and "Lấy sữa" menu entries move every ready egg and milk
 * into the farm's sell list with a floating effect, and that on a visited farm the same entries
 * steal. The second half sets StealMode.delay so that one steal is held back. It then clears the
 * delay and resets the farm screen, and the held-back egg arrives.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.main.MainCanvas;

import org.junit.Test;

/** Eggs and milk at the coop and the barn, taken by the farm menu's "Lấy trứng" and "Lấy sữa". */
public class ProduceTest {
    /**
     * Looks the id up in the farm's sell list and reads a missing entry as zero, so a wait can
     * start before the first product exists.
     */
    private static int count(int id) {
        InventoryItem item = InventoryItem.find(FarmScreen.sellItems, id);
        return item == null ? 0 : item.count;
    }

    @Test
    public void theOwnerCollectsEveryAnimalsProductsAndAVisitorStealsOneHeldBackWhileTheDelayIsSet()
            throws Exception {
        GameRun.start();
        int effects = MainCanvas.particles.size();
        GameRun.farmMenu("Lấy trứng");
        // The particle count taken before the menu is the baseline, so the wait needs both six
        // eggs and at least one new effect.
        GameRun.waitFor("eggs floating up", () -> count(50) == 6 && MainCanvas.particles.size() > effects);
        GameRun.farmMenu("Lấy sữa");
        GameRun.waitFor("milk floating up", () -> count(51) == 2 && MainCanvas.particles.size() > effects);
        // Collecting takes everything, so both animals' ready counters drop back to zero.
        assertEquals(0, Chicken.productReady + Cow.productReady);

        GameRun.visit(1, 2);
        assertEquals(2, FarmScreen.animals.size());
        // With the delay set, the steal starts (StealMode.active) but the take is held back: after
        // 300 ms the count is still six.
        StealMode.delay = 1;
        GameRun.farmMenu("Lấy trứng");
        assertTrue(StealMode.active);
        Thread.sleep(300);
        assertEquals(6, count(50));
        StealMode.delay = 0;
        // The reset with the delay back at zero lets the held-back egg through, raising the count
        // from six to seven.
        FarmScreen.getInstance().reset();
        GameRun.waitFor("the held-back steal", () -> count(50) == 7);
        GameRun.farmMenu("Lấy sữa");
        GameRun.waitFor("milk stolen", () -> count(51) == 3);
    }
}
