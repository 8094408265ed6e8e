/*
 * Runs on another player's farm, visited once for the whole class. It checks that a ripe crop is
 * stolen once, that a second try is refused and that the exit entry is hidden while stealing. It
 * also checks that, with StealMode.delay set, a steal is queued until the farm is left. A second
 * socket connection sends a fixed message to the server, after which the next steal ends in the
 * caught dialog. That dialog reloads the farm and sends the queued steal.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.main.MainCanvas;

import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

/** A visited farm: stealing, the delay, being caught, and the farm entered again. */
public class StealTest {
    @BeforeClass
    public static void visitLan() throws Exception {
        GameRun.start();
        GameRun.visit(1, 2);
    }

    private static FarmPlot ripe(int skip) {
        for (int i = 0; i < FarmScreen.plots.size(); i++) {
            FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);
            // The post-decrement counts matches down: skip 0 returns the first unpicked plot at
            // stage 5, and skip 1 returns the second.
            if (plot.stage == 5 && plot.picked == 0 && skip-- == 0) {
                return plot;
            }
        }
        // Fails the test instead of returning null when the visited farm has no plot left to steal
        // from.
        throw new AssertionError("no ripe plot");
    }

    /** Opens the farm menu, tells whether it has the entry, and closes it. */
    private static boolean farmMenuOffers(String label) throws Exception {
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("farm menu", () -> MainCanvas.fader.active);
        boolean offered = false;
        for (Object entry : GameRun.menuItems()) {
            // Once the label is found, the OR keeps the answer true while the rest of the entries
            // are checked.
            offered |= ((MenuItem) entry).label.equals(label);
        }
        GameRun.press(GameRun.SOFT_RIGHT);
        // Waits for the menu to close so the next key press reaches the farm and not the menu.
        GameRun.waitFor("menu closed", () -> !MainCanvas.fader.active);
        return offered;
    }

    @Test
    public void aRipeCropIsStolenOnceAndExitIsHiddenWhileStealing() throws Exception {
        FarmPlot plot = ripe(0);
        int effects = MainCanvas.particles.size();
        GameRun.standBefore(plot.tileX, plot.tileY);
        GameRun.press(GameRun.FIRE);
        assertTrue(StealMode.active);
        // A stolen plot has picked set to 20, which keeps ripe() from choosing it again.
        assertEquals(20, plot.picked);
        assertTrue(MainCanvas.particles.size() > effects);
        GameRun.press(GameRun.FIRE);
        // A second FIRE on the same plot is refused with the "Đừng tham lam quá." dialog.
        GameRun.waitFor("greed", () -> "Đừng tham lam quá.".equals(GameRun.dialogText()));
        GameRun.press(GameRun.FIRE);

        // "Thoát" is not offered while StealMode is active.
        assertFalse(farmMenuOffers("Thoát"));
    }

    @Test
    public void withTheDelaySetStealsWaitUntilTheFarmIsLeftAsTheCaughtThiefIs() throws Exception {
        FarmPlot queued = ripe(0);
        StealMode.delay = 1;
        GameRun.standBefore(queued.tileX, queued.tileY);
        InventoryItem produce = InventoryItem.find(FarmScreen.sellItems, queued.cropId);
        int before = produce == null ? 0 : produce.count;
        GameRun.press(GameRun.FIRE);
        // The plot is marked as taken at once, although the produce is held back.
        assertEquals(20, queued.picked);
        StealMode.delay = 0;
        Thread.sleep(300);
        produce = InventoryItem.find(FarmScreen.sellItems, queued.cropId);
        // After clearing the delay and waiting 300 ms, the sell count is still the one from
        // before: the queued steal does not go out by itself.
        assertEquals(before, produce == null ? 0 : produce.count);

        // A second connection to the test server on farm.port sends a fixed message. After it, the
        // next steal ends in the "Bạn đã bị bắt." dialog.
        Socket owner = new Socket("localhost", Integer.parseInt(System.getProperty("farm.port")));
        DataOutputStream out = new DataOutputStream(owner.getOutputStream());
        out.writeByte(1);
        out.writeInt(0);
        out.writeByte(3);
        out.writeInt(4);
        out.writeInt(2);
        out.flush();
        Thread.sleep(500);
        FarmPlot watched = ripe(0);
        GameRun.standBefore(watched.tileX, watched.tileY);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("caught", () -> "Bạn đã bị bắt.".equals(GameRun.dialogText()));
        owner.close();
        Thread.sleep(300);
        // The old plots vector is kept so that a reload can be seen by identity and not by
        // content.
        java.util.Vector plots = FarmScreen.plots;
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("farm loaded again", () -> FarmScreen.plots != plots && FarmScreen.plots.size() > 0);
        // Leaving and re-entering the farm sends the queued steal, so the produce count ends above
        // its earlier value.
        GameRun.waitFor("queued steal sent", () -> InventoryItem.find(FarmScreen.sellItems, queued.cropId) != null
                && InventoryItem.find(FarmScreen.sellItems, queued.cropId).count > before);
        assertFalse(MainCanvas.currentScene != FarmScreen.getInstance());
        // Entering the farm again ends the steal, so the exit entry is offered once more.
        assertTrue("a farm entered ends the steal", farmMenuOffers("Thoát"));
    }
}
