/*
 * Checks the farm's animals by driving the running game with key presses and direct field changes:
 * their stages and sprites, the hunger bubble, feeding, medicines, tools and selling. startGame
 * brings the game up once and waits until the animals are placed. choose sets an animal and the
 * player at fixed spots so the animal comes into focus, then walks its menu to an entry by label
 * prefix. answer waits for a dialog's exact text and confirms it. The tests share one game, so
 * stock and money changed by one test carry over into the others.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The animals, their menu, feeding and selling one, on the own farm. */
public class AnimalTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
        // An x above 0 is taken as the sign that the first animal has been placed.
        GameRun.waitFor("animals placed about the coop and the barn", () -> animal(0).x > 0);
    }

    /** The stand-in's order: chicken (energy 90), chicken (100), hungry cow, sick tired pig, dog. */
    private static Animal animal(int index) {
        return (Animal) FarmScreen.animals.elementAt(index);
    }

    /**
     * Reads a private field by reflection; the owner is the instance the field is read from.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Puts the animal on a spot of its own (chickens that ate the same grain stand as one), stands
     * facing it until it is in focus, opens its menu and chooses the entry.
     */
    private static void choose(Animal animal, String entry) throws Exception {
        // Waits for any running action to end before the animal and player are moved.
        GameRun.waitFor("no action", () -> FarmScreen.actionType == -1);
        animal.moveState = 0;
        // Each animal gets its own x, 60 apart by index: index 0 stands at 100 and index 2 at 220.
        animal.x = animal.targetX = 100 + 60 * FarmScreen.animals.indexOf(animal);
        animal.y = animal.targetY = 60;
        Inventory player = GameMidlet.player;
        player.moveState = 0;
        player.direction = player.lastDirection = 0;
        // The player stands 23 pixels left of the animal at the same y, with direction 0. The wait
        // below confirms that this brings the animal into focus.
        player.x = player.targetX = animal.x - 23;
        player.y = player.targetY = animal.y;
        GameRun.waitFor("animal in focus", () -> GameData.selected == animal);
        GameRun.press(GameRun.FIRE);
        GameRun.waitFor("animal menu", () -> MainCanvas.fader.active);
        Vector items = (Vector) field(ScreenFader.class, MainCanvas.fader, "items");
        int i = 0;
        // Each RIGHT moves the menu one entry, kept in step with i. An entry that never matches
        // runs past the end of the Vector and throws.
        while (!((MenuItem) items.elementAt(i)).label.startsWith(entry)) {
            i++;
            GameRun.press(GameRun.RIGHT);
        }
        GameRun.press(GameRun.FIRE);
    }

    private static void answer(String text) throws Exception {
        GameRun.waitFor(text, () -> text.equals(GameRun.dialogText()));
        GameRun.press(GameRun.FIRE);
    }

    @Test
    public void animalsShowTheirStageAndNowAndThenOneSaysWhatItLacks() throws Exception {
        // Expected stage of each animal by index, in the order given above.
        int[] stages = {2, 0, 2, 1, 0};
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            assertEquals(stages[i], animal(i).stage);
            // Sprites are indexed first by kind minus 50, then by stage.
            assertTrue(FarmScreen.animalSprites[animal(i).kind - 50][stages[i]] != null);
            assertTrue(GameData.creatures.contains(animal(i)));
        }
        Field timer = FarmScreen.class.getDeclaredField("mealTimer");
        timer.setAccessible(true);
        GameRun.waitFor("the hungry cow's bubble", () -> {
            try {
                // Sets mealTimer to 250 on every poll and sleeps 60 ms so the game's ticks can act
                // on it. The well-fed chicken at index 1 must stay without a bubble the whole
                // time.
                timer.setInt(null, 250);
                Thread.sleep(60);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            assertNull(animal(1).bubble);
            return animal(2).bubble != null;
        });
        Vector lines = (Vector) field(Bubble.class, animal(2).bubble, "lines");
        assertEquals("Đói bụng", String.join(" ", lines));
    }

    @Test
    public void chickenFeedIsThrownAndEatenAndGrainsInFlightCountAgainstTheStock() throws Exception {
        // Item 107's count includes grains still in flight, so count minus feedItems.size() is the
        // feed left in hand.
        InventoryItem feed = InventoryItem.find(FarmScreen.getSupplyList(), 107);
        choose(animal(0), "Cho ăn(10)");
        // One choice throws three grains: 10 in stock minus 3 in flight leaves 7.
        GameRun.waitFor("three grains thrown", () -> feed.count - FarmScreen.feedItems.size() == 7);
        for (int i = 0; i < 3; i++) {
            // Three more direct throws bring the feed in hand from 7 to 0; a fourth finds none and
            // opens the out-of-feed dialog.
            FarmScreen.getInstance().feedAnimals(0);
        }
        assertEquals(0, feed.count - FarmScreen.feedItems.size());
        FarmScreen.getInstance().feedAnimals(0);
        answer("Hết thức ăn.");
        GameRun.waitFor("all eaten", () -> feed.count == 0 && FarmScreen.feedItems.isEmpty());
    }

    @Test
    public void feedingTheOtherAnimalsAsksFirstThenFeedsEachOfThatKind() throws Exception {
        InventoryItem feed = InventoryItem.find(FarmScreen.getSupplyList(), 108);
        GameRun.farmMenu("Cho bò ăn");
        answer("Bạn có muốn cho bò ăn?");
        // Confirming feeds the cow from supply 108, which leaves 4.
        assertEquals(4, feed.count);
        GameRun.farmMenu("Cho heo ăn");
        answer("Bạn chưa mua thức ăn cho Thức ăn heo");
    }

    @Test
    public void tonicMedicineAndToolWorkOnTheAnimalInFocusOnlyWhenNeeded() throws Exception {
        // The chicken at index 1 already has full energy, so the tonic is refused. The one at
        // index 0 rises from 90 to 100, shows particles, and uses up supply 104.
        choose(animal(1), "Thuốc bổ");
        answer("Không cần thuốc bổ");
        int effects = MainCanvas.particles.size();
        choose(animal(0), "Thuốc bổ");
        GameRun.waitFor("tonic taken", () -> animal(0).energy == 100);
        assertTrue(MainCanvas.particles.size() > effects);
        assertNull(InventoryItem.find(FarmScreen.getSupplyList(), 104));
        // The healthy chicken refuses the medicine, while the sick pig is treated during action 4
        // and its first disease flag clears.
        choose(animal(0), "Thuốc tiêu chảy");
        answer("Không có bệnh");
        choose(animal(3), "Thuốc tiêu chảy");
        GameRun.waitFor("treating", () -> FarmScreen.actionType == 4);
        GameRun.waitFor("pig treated", () -> !animal(3).diseases[0]);
        choose(animal(2), "Thuốc tăng lực");
        // Using tool 112 on the cow removes it from the tool list.
        GameRun.waitFor("tool used", () -> FarmScreen.actionType == 4);
        assertNull(InventoryItem.find(FarmScreen.getToolList(), 112));
    }

    @Test
    public void sellingAnAnimalAsksItsPriceThenItLeavesAndTheFarmAccountGrows() throws Exception {
        Animal dog = animal(4);
        // The sale price goes into money[1], the farm account.
        int account = GameMidlet.player.money[1];
        choose(dog, "Bán");
        answer("Bán Chó với giá 500$?");
        GameRun.waitFor("dog sold", () -> !FarmScreen.animals.contains(dog));
        assertFalse(GameData.creatures.contains(dog));
        assertEquals(account + 500, GameMidlet.player.money[1]);
    }
}
