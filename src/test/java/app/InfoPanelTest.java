/*
 * Opens the buy menu directly, checks the panel is current and open, then presses the right soft
 * key and checks that the farm is back on screen and the panel no longer reports itself open.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.main.MainCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** The buy menu's "Đóng" (MenuManagerForwardAction) empties the panel and shows the farm. */
public class InfoPanelTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    @Test
    public void closeButtonEmptiesThePanelAndShowsTheFarm() throws Exception {
        FarmScreen.getInstance().showBuyMenu();
        assertTrue(MainCanvas.currentScene == InfoPanel.getInstance() && InfoPanel.isOpen);
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the farm", () -> MainCanvas.currentScene == FarmScreen.getInstance());
        assertFalse(InfoPanel.isOpen);
    }
}
