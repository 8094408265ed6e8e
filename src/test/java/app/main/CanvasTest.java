/*
 * Exercises the game canvas directly through its key, touch and size callbacks and through its
 * static helpers. It checks dialogs, key states, touch trails, effects, scrolling messages, the
 * opening curtain, relayout, price formatting and the chat line. Private statics are read by
 * reflection. Taps are followed by a few ticks so the game loop can handle them before the checks.
 * The shop tests close the shop at their end so the farm is current for the rest.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ChatScreen;
import app.GameRun;
import app.GameScene;
import app.MapScene;
import app.Message2;
import app.ShopPanel;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The canvas's dialogs, keys, touch, effects, curtain, relayout, prices and chat. */
public class CanvasTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    private static Object field(String name) throws Exception {
        Field f = MainCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Presses and releases at the same point, then waits four ticks so the canvas loop has handled
     * the tap.
     */
    private static void tap(int x, int y) throws InterruptedException {
        MainCanvas.instance.pointerPressed(x, y);
        MainCanvas.instance.pointerReleased(x, y);
        GameRun.waitTicks(4);
    }

    /** A tap on the dialog's button row, on the choice shown. */
    private static void tapChoice() throws InterruptedException {
        // The point is the screen's centre column, 14 pixels above the middle of a button that
        // sits on top of the bottom bar.
        tap(MainCanvas.centerX, MainCanvas.screenHeight - GameScene.barHeight - GameScene.buttonHeight / 2 - 14);
    }

    private static void openShop() throws Exception {
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.waitFor("farm menu", () -> MainCanvas.fader.active);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the shop", () -> MainCanvas.currentScene == ShopPanel.instance);
    }

    @Test
    public void aBuyDialogTakesItsChoiceByKeysOrTouchRunsItAndCloses() throws Exception {
        openShop();
        GameRun.press(GameRun.RIGHT);
        // This keeps the array itself, so reading money[0] later sees changes made in place.
        int[] money = GameMidlet.player.money;
        int xu = money[0];
        GameRun.press(GameRun.SOFT_LEFT);
        assertSame(MainCanvas.dialog, MainCanvas.overlay);
        GameRun.press(GameRun.RIGHT);
        // Two steps right reach "Không", the last choice for an item with both prices, so FIRE
        // closes the dialog without paying.
        GameRun.press(GameRun.RIGHT);
        GameRun.press(GameRun.FIRE);
        assertNull(MainCanvas.overlay);
        assertEquals(xu, money[0]);
        // Tapping the first slot on screen opens the buy dialog again, this time by touch.
        tap(MainCanvas.slots[0].x + 2, MainCanvas.slots[0].y + 2);
        assertSame(MainCanvas.dialog, MainCanvas.overlay);
        // The choice shown first is xu, so the tap pays the item's price of 250 in xu.
        tapChoice();
        GameRun.waitFor("the jeans bought", () -> GameMidlet.player.money[0] == xu - 250);
        GameRun.press(GameRun.FIRE);
        assertNull(MainCanvas.overlay);
        // With only 100 xu, the same tap brings up a second dialog instead of a purchase.
        GameMidlet.player.money[0] = 100;
        tap(MainCanvas.slots[0].x + 2, MainCanvas.slots[0].y + 2);
        tapChoice();
        assertSame("not enough money", MainCanvas.dialog, MainCanvas.overlay);
        // The balance is restored before the rest of the test and the tests after it.
        GameMidlet.player.money[0] = xu - 250;
        GameRun.press(GameRun.FIRE);
        GameRun.press(GameRun.SOFT_RIGHT);
        assertNull(MainCanvas.overlay);
    }

    @Test
    public void keysFoldIntoPressedHeldAndReleasedAndAPressIsReadOnce() throws Exception {
        // fadeMode is held at 0 during the loop and set back to -1, the value the curtain test
        // waits for as finished.
        MainCanvas.fadeMode = 0;
        Thread.sleep(100);
        // Each pair is a raw key code and the game-key index it must land on, for example 42 ('*')
        // on 10 and 35 ('#') on 11.
        int[][] keys = {{-1, 2}, {-39, 8}, {-3, 4}, {-4, 6}, {-5, 5}, {10, 5}, {-21, 12}, {-7, 13}, {42, 10}, {35, 11}};
        for (int[] k : keys) {
            MainCanvas.instance.logKeyDown(k[0]);
            assertTrue(MainCanvas.keyHeld[k[1]]);
            assertTrue(MainCanvas.consumeKeyPress(k[1]));
            // A press can be consumed only once, while keyHeld stays true until the key goes up.
            assertFalse(MainCanvas.consumeKeyPress(k[1]));
            MainCanvas.instance.keyLogKeyUp(k[0]);
            assertFalse(MainCanvas.keyHeld[k[1]]);
            assertTrue(MainCanvas.keyReleased[k[1]]);
        }
        // Clears the released flags so later tests do not see these keys.
        MainCanvas.clearReleased();
        MainCanvas.fadeMode = -1;
    }

    @Test
    public void aDragLeavesATrailAndATapInTheTopCornerFlipsTheMap() throws Exception {
        boolean rotated = MapScene.rotated;
        Vector trail = (Vector) field("touchTrail");
        MainCanvas.instance.pointerPressed(40, 10);
        // A drag of two pixels adds one point to the trail.
        MainCanvas.instance.pointerDragged(42, 12);
        assertEquals(1, trail.size());
        MainCanvas.instance.pointerReleased(42, 12);
        // The release at the top corner still counts as a tap there, flipping MapScene.rotated.
        GameRun.waitFor("the map flipped", () -> MapScene.rotated != rotated);
        GameRun.waitFor("the trail gone", () -> trail.isEmpty());
    }

    @Test
    public void floatingTextsRiseAndGoAndTopLineMessagesScrollInOneAtATime() throws Exception {
        // One text, one image and one plain effect are added, and all three die out on their own.
        MainCanvas.addTextEffect("ăn trộm", 100, 100, -1, 1, -1);
        MainCanvas.addImageEffect(3, 100, 100, -1, Image.createImage(4, 4), -1);
        MainCanvas.addEffect(-20, 100, 100, -1, -1);
        assertEquals(3, MainCanvas.particles.size());
        GameRun.waitFor("the effects gone", () -> MainCanvas.particles.isEmpty());
        MainCanvas.addMessage("Một");
        MainCanvas.addMessage("Hai");
        Vector messages = (Vector) field("messages");
        Message2 second = (Message2) messages.elementAt(1);
        GameRun.waitFor("the first coming in", () -> ((Message2) messages.elementAt(0)).posX < MainCanvas.screenWidth);
        // The second message waits at screenWidth + 10 until the first one is done.
        assertEquals(MainCanvas.screenWidth + 10, second.posX);
        GameRun.waitFor("the second coming in", () -> second.posX < MainCanvas.screenWidth);
        // When the first message leaves, the second moves to the head of the queue.
        assertSame(second, messages.elementAt(0));
    }

    @Test
    public void theCurtainOpensFifteenPixelsATick() throws Exception {
        int start = MainCanvas.frameCounter;
        MainCanvas.fadeMode = 1;
        GameRun.waitFor("the curtain open", () -> MainCanvas.fadeMode == -1);
        int ticks = MainCanvas.frameCounter - start;
        // (centerY + 14) / 15 is centerY / 15 rounded up. For centerY 160 it gives 174 / 15 = 11,
        // so 10 to 13 ticks pass the check, leaving room for tick timing.
        int needed = (MainCanvas.centerY + 14) / 15;
        assertTrue(ticks + " ticks", ticks >= needed - 1 && ticks <= needed + 2);
    }

    @Test
    public void aSizeChangeLaysOutEveryOpenScreen() throws Exception {
        openShop();
        // A letter opens the chat line over the shop, and a message dialog is added, so relayout
        // has several screens open.
        GameRun.press('a');
        MainCanvas.showMessage("Kiểm tra");
        ChatScreen chat = ChatScreen.getInstance();
        chat.chatPanel.width = 0;
        // A call with the same size still lays out every open screen, setting the zeroed chat
        // width to screenWidth - 10.
        MainCanvas.instance.sizeChanged(MainCanvas.screenWidth, MainCanvas.screenHeight);
        assertEquals(MainCanvas.screenWidth - 10, chat.chatPanel.width);
        GameRun.press(GameRun.SOFT_LEFT);
        GameRun.press(GameRun.FIRE);
        // These keys dismiss the dialog and chat that were opened and then leave the shop.
        GameRun.press(GameRun.SOFT_RIGHT);
        GameRun.waitFor("the farm", () -> MainCanvas.currentScene != ShopPanel.instance);
    }

    @Test
    public void pricesGroupThousandsWithDots() {
        // Digits are grouped in threes with dots, xu and lượng are joined by " - ", a zero price
        // is dropped and the last flag swaps the currency names for "$".
        assertEquals("1.500xu - 20lượng", MainCanvas.formatPrice(1500, 20, true));
        assertEquals("1.234.567$", MainCanvas.formatPrice(1234567, 0, false));
        assertEquals("5lượng", MainCanvas.formatPrice(0, 5, true));
        assertEquals("", MainCanvas.formatPrice(0, 0, true));
        // Groups after the first keep their leading zeros, giving "1.005" and not "1.5".
        assertEquals("1.005", MainCanvas.formatNumber(1005));
        assertEquals("10.050", MainCanvas.formatNumber(10050));
        assertEquals("2.000.000", MainCanvas.formatNumber(2000000));
        assertEquals("999", MainCanvas.formatNumber(999));
    }

    @Test
    public void aLetterOpensTheChatLineWhoseLineIsEditedSentAndShownOverThePlayer() throws Exception {
        GameRun.press('a');
        GameRun.press('b');
        ChatScreen chat = ChatScreen.getInstance();
        assertTrue(ChatScreen.awaitingInput);
        assertEquals("ab", chat.chatPanel.text);
        GameRun.press(GameRun.SOFT_RIGHT);
        // With text in the line, SOFT_RIGHT deletes its last character.
        assertEquals("a", chat.chatPanel.text);
        GameRun.press(GameRun.SOFT_RIGHT);
        assertFalse("an empty line ends input", ChatScreen.awaitingInput);
        GameRun.press('x');
        // SOFT_LEFT also leaves input, here with "x" typed.
        GameRun.press(GameRun.SOFT_LEFT);
        assertFalse(ChatScreen.awaitingInput);
        // The bubble is cleared so the wait below can only be met by the line sent with FIRE.
        GameMidlet.player.bubble = null;
        GameRun.press('h');
        GameRun.press('i');
        assertEquals("hi", chat.chatPanel.text);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("the bubble", () -> GameMidlet.player.bubble != null);
        assertFalse(ChatScreen.awaitingInput);
    }
}
