/*
 * Starts the game against the test server and checks the state after login. It also checks the
 * round trip from the own farm to another player's farm and back. The visit test and the refusal
 * test both end on the own farm, so the class leaves the game where it found it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.main.GameMidlet;

import org.junit.BeforeClass;
import org.junit.Test;

/** From the start to the own farm, leaving it, visiting another farm and coming back. */
public class StartTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    @Test
    public void startShowsTheOwnFarmWithItsPlotsAnimalsAndPlayer() {
        assertEquals("Minh", GameMidlet.player.name);
        assertTrue(FarmScreen.plots.size() > 0);
        assertTrue(FarmScreen.animals.size() > 0);
        // Map 24 is the one the own farm is expected to load.
        assertEquals(24, GameData.mapId);
        // The player object is also one of the map's creatures, so the player is drawn and updated
        // with them.
        assertTrue(GameData.creatures.contains(GameMidlet.player));
        assertNotNull(Chicken.spot);
        assertTrue(FarmUnits.crops.length > 0);
    }

    @Test
    public void leavingTheFarmListsThePlayersAndChoosingOneVisitsTheirFarm() throws Exception {
        int ownId = GameMidlet.player.id;
        // The second argument is the farm owner's id, as the return trip with the player's own id
        // shows.
        GameRun.visit(1, 2);
        assertEquals("Lan", MenuScene.findPlayer(2).name);
        GameRun.visit(0, ownId);
    }

    @Test
    public void aBusyOrUnknownFarmIsNotEntered() throws Exception {
        int ownId = GameMidlet.player.id;
        // An id the server has no farm for is answered with the "Không vào được nông trại."
        // dialog.
        FarmScreen.notifyServer(99);
        GameRun.waitFor("unknown farm", () -> "Không vào được nông trại.".equals(GameRun.dialogText()));
        GameRun.press(GameRun.FIRE);
        // A farm id of -1 with empty plot and animal vectors is shown at once as a farm that is
        // already in use.
        FarmScreen.getInstance().enterFarm(-1, new java.util.Vector(), new java.util.Vector());
        assertEquals("Nông trại đang có người.", GameRun.dialogText());
        GameRun.press(GameRun.FIRE);
        FarmScreen.notifyServer(ownId);
        // Waits until farmId matches, because entering the own farm goes through the server.
        GameRun.waitFor("own farm", () -> FarmScreen.farmId == ownId);
    }
}
