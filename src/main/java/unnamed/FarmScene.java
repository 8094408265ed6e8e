/*
 * Runs the farm scene. It lays plot and animal objects onto the tile map, tracks the plot tile in
 * front of the player, and turns taps and menu picks into timed tool actions and server requests.
 * enterFarm must run before the rest of the scene is used, since it sets farmId and plots and, on
 * first entry, creates plotOrigins and loads the map; findPlotIndex, update and the tap handlers
 * all read these. loadFarmData fills the seed, harvest, supply, equipment and pending-sale lists,
 * and static callbacks such as addItem, collectHarvest and onSold keep those lists in step with
 * server replies. An action runs in three steps: beginAction starts it, update animates it and
 * times it out, and clearActionTarget ends it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * One shared scene is created on first use by getInstance. Most of its data is static, so the
 * static server callbacks below can reach it without an instance.
 */
public final class FarmScene extends BaseScene {

    /**
     * Created lazily by getInstance and dropped by clears.
     */
    private static FarmScene inst;

    /**
     * Id of the farm being shown. It is compared with the player's id to tell the player's own
     * farm from someone else's, and it is sent with every network request.
     */
    public static int farmId;

    /**
     * Owner name drawn above namePoint on map 24, set by enterFarm.
     */
    private String farmName;

    /**
     * Plots in plot-index order. Index i lies in block i / blockSize at offset i % blockSize, the
     * same order enterFarm lays out and findPlotIndex returns.
     */
    public static Vector plots;

    /**
     * Seed items with ids below 50. An entry is removed when its count reaches 0.
     */
    private static Vector seeds;                        // Bag items

    /**
     * Consumable items with ids 101 to 110, named from Names.itemNames at id - 101. Ids 101 to 103
     * treat plots, 104 to 106 treat animals, and 107 onward are feed.
     */
    private static Vector supplies;

    /**
     * Items with id 111 and above, each matched to a Product through findProductById.
     * Product.target 0 lists them in the plot menu and 1 in the animal menu.
     */
    private static Vector equipment;

    /**
     * Extra sellable items listed after the harvest in buildSellMenu; onSold removes an item from
     * here when it is not found in harvest.
     */
    private static Vector pendingSales;

    /**
     * Collected produce: crop ids below 50 and animal kinds 50 to 99, with values[0] holding the
     * icon id.
     */
    public static Vector harvest;

    public static Vector animals;

    /**
     * Feed grains thrown by feedAnimal. Their count is subtracted from the feed stock both when
     * throwing more and when the feed count is shown.
     */
    public static Vector feedItems;

    public static Image[] cropIcons;

    public static Image[] buildingIcons;

    public static Image buyLandIcon;

    public static Image coinIcon;

    public static Sprite plotSpriteA;

    public static Sprite plotSpriteB;

    public static Sprite plotSpriteC;

    public static Sprite cowSprite;

    public static Sprite chickenSprite;

    public static Sprite tractorSprite;

    public static Sprite cutSprite;

    public static Sprite incubatorSprite;

    /**
     * Each entry is the top-left tile of one plot block; a block spans blockSize tiles, rowWidth
     * tiles wide.
     */
    public PointerTrail[] plotOrigins;                    // Origin points for plots

    /**
     * Harvest and collect actions queued while Trade.pendingDelay is positive. clearState runs all
     * of them and then drops the list.
     */
    private Vector pendingActions;

    /**
     * Tile type codes written to InputManager.tileTypes: index 1 after tilling, 2 for an empty
     * plot, 3 for a dry crop and 4 for a watered crop. Index 0 ends the layout in enterFarm when a
     * tile already holds it.
     */
    private byte[] stateCodes = new byte[] {33, 34, 35, 36, 37};

    /**
     * The plot tile in front of the player, or -1,-1 when there is none. update sets it each
     * frame.
     */
    public static PointerTrail selectedTile;

    public static PointerTrail namePoint;

    /**
     * -1 means no action is running. The mode also selects the row of frameTable.
     */
    public static byte actionMode;                         // 0 till, 1 water, 2 fertilize, 3 pest/weed treatment, 4 animal care

    /**
     * Sprite frame for the current action, looked up from frameTable on each update.
     */
    public static byte actionFrame;

    /**
     * Tile the current action works on; null when no action is running.
     */
    private PointerTrail actionTarget;

    private int animFrame;                         // raw animation frame 0..9

    /**
     * Time in tenths of a second at which the action's animation began. It stays -1 until the
     * player stops walking.
     */
    private long actionStartTime = -1L;



    /**
     * With rowWidth 6, each block of 12 tiles is 6 wide and 2 high.
     */
    private static int blockSize;            // tiles per plot block

    private static int rowWidth;

    public static int actionItemId;           // equipment item id used by the current action, -1 for none

    /**
     * After more than 20 updates, the action is ended through clearActionTarget.
     */
    private int actionTicks;                     // tick counter for action timing

    /**
     * update requests a fresh copy of the farm once more than 300 seconds have passed since this
     * time.
     */
    public long lastRefreshMillis;                  // time of the last farm refresh request

    /**
     * Counts updates between animal status bubbles.
     */
    private static int spawnCounter;             // counter for animal bubble spawning

    private static byte[][] frameTable;               // mode->frame index per animFrame

    /**
     * Center command while a plot tile is selected and no till or water action is running.
     */
    private static Command2 menuButton;

    /**
     * Menu command, installed as leftCommand by the constructor.
     */
    private static Command2 menuButtonAlt;

    /**
     * Center command while an actor is focused and no other center command is set.
     */
    private static Command2 dragButton;

    /**
     * Animal sprites indexed by kind - 50 and grow stage. Row 3 holds one frame and the other rows
     * hold three; rows are filled on demand by loadAnimalSprites.
     */
    public static Sprite[][] tileSprites;

    /**
     * Width and height, before Config.Zoom scaling, for tileSprites[type][frame], stored at row
     * type * 3 + frame.
     */
    private static byte[][] spriteSizes;

    /**
     * Set when a tap on a plot tile other than the selected one starts a walk. It is cleared, and
     * the player faces right again, once the player stands on the target.
     */
    private boolean dragging;

    /**
     * Makes the selection arrow bounce. The value cycles 0 to 7 and the arrow is drawn blinkFrame
     * / 2 pixels lower, so it moves between 0 and 3.
     */
    private int blinkFrame = 0;

    /**
     * Shows the HUD menu entry. The exit entry is added unless the player is stealing on map 24.
     */
    public final void showMenu() {
        Vector menuItems = new Vector();

        menuItems.addElement(Hud.getInstance().menuCommand);

        Command2 item = new Command2("Thoát", new nl(this));
        if (!Trade.stealing || InputManager.mapId != 24) {
            menuItems.addElement(item);
        }

        GameCanvas.fadeState.show(menuItems, 0);
    }

    /**
     * Shows the avatar notice and sends command 8 to the server.
     */
    protected static void exitFarm() {
        GameCanvas.showAvatarNotice();
        SocketSession.getInstance().sendCommand(8);
    }

    /**
     * Handles a tap on selectedTile. An empty plot opens the plot menu, or the seed list once it
     * has been tilled. A ripe plot is harvested, and any other planted plot opens the plot menu.
     */
    protected final void onTileTapped() {
        int plotIndex = findPlotIndex(selectedTile.x, selectedTile.y);
        if (plotIndex < plots.size()) {
            Plot p = (Plot) plots.elementAt(plotIndex);
            if (p.cropId == -1 && p.tileState != stateCodes[1]) {
                showPlotMenu(p);
                return;
            }
            if (p.cropId == -1 && p.tileState == stateCodes[1]) {
                showSeedStock();
                return;
            }
        }

        // On map 25 only the empty-plot cases above apply.
        if (InputManager.mapId == 25) {
            return;
        }

        int index = findPlotIndex(selectedTile.x, selectedTile.y);
        Plot p;
        // An index equal to plots.size() is the first unowned tile, the one that enterFarm marks
        // with the buy-land icon, so a tap on it asks for the land price.
        if (index == plots.size()) {
            GameCanvas.showMessage("Đang lấy giá ô đất.");
            Network.getInstance().requestLandPrice(farmId);
        }
        if (index >= plots.size()) {
            return;
        }
        p = (Plot) plots.elementAt(index);
        if (p.cropId == -1) {
            showSeedStock();
            return;
        }

        // refreshPlot caps growth at stage 5, which is ripe; stage 6 means withered or already
        // harvested.
        if (p.stage == 5) {
            index = findPlotIndex(selectedTile.x, selectedTile.y);
            Plot ripePlot = (Plot) plots.elementAt(index);
            if (GameMidlet.player.id != farmId) {
                Trade.stealing = true;
                // A harvested value of 20 or more marks the plot as already taken from, so a
                // second steal from the same plot is refused.
                if (ripePlot.harvested >= 20) {
                    GameCanvas.showMessage("Đừng tham lam quá.");
                    return;
                }
                ripePlot.harvested = 20;
                GameCanvas.addTextSprite("ăn trộm", ripePlot.tileX * InputManager.tileSize + 11, ripePlot.tileY * InputManager.tileSize, -1, 1, -1);
                // While Trade.pendingDelay is positive, the harvest request is queued and is sent
                // only when clearState runs the queue.
                if (Trade.pendingDelay > 0) {
                    if (pendingActions == null) {
                        pendingActions = new Vector();
                    }
                    pendingActions.addElement(new jd(this, index));
                    return;
                }
            }
            Network.getInstance().harvestPlot(farmId, index);
            return;
        } else {
            showPlotMenu(p);
        }
    }

    /**
     * Lists each seed with its count. The pick action receives the seed's position i in seeds,
     * which plantSeed reads back, so the list must not change between showing and picking.
     */
    private void showSeedStock() {
        if (seeds.size() == 0) {
            GameCanvas.showMessage("Kho đã hết giống.");
            return;
        }

        Vector vector = new Vector();
        int count = seeds.size();
        for (int i = 0; i < count; i++) {
            Item seed = (Item) seeds.elementAt(i);
            vector.addElement(new nn(
                    this, String.valueOf(seed.name) + "(" + seed.count + ")", new nm(this, i), seed
            ));
        }

        // The menu is anchored just above the bottom of the screen, sized by one zoomed tile.
        GameCanvas.fadeState.show(vector, GameCanvas.centerX, GameCanvas.screenHeight - InputManager.tileSize * Config.Zoom - 10, InputManager.tileSize * Config.Zoom, InputManager.tileSize * Config.Zoom);
    }

    /**
     * Offers two currency choices and a close button under the given title.
     */
    public final void showOptionDialog(String dialogTitle) {
        Vector vector = new Vector();
        vector.addElement(new Command2("xu", new no(this)));
        vector.addElement(new Command2("lượng", new nq(this)));
        vector.addElement(GameCanvas.closeButton);
        GameCanvas.showMenu(dialogTitle, vector);
    }

    /**
     * Till is offered on the player's own farm, and on any farm when the plot is empty or dead.
     * Water is always offered. Supplies 101 to 103 and plot equipment appear only while a crop is
     * planted and below stage 6.
     */
    private void showPlotMenu(Plot plot) {
        Vector vector = new Vector();

        iu waterItem = new iu(this, "Tưới nước", new nr(this));
        if (farmId == GameMidlet.player.id || plot.cropId == -1 || plot.stage >= 6) {
            vector.addElement(
                    new io(this, "Làm đất", new it(this, plot))
            );
        }
        vector.addElement(waterItem);

        if (plot.cropId != -1 && plot.stage < 6) {
            int i = 0;
            int count = 3;

            while (i < count) {
                // i + 101 looks up supplies 101, 102 and 103 in turn; missing ones are simply left
                // out of the menu.
                Item supply = Item.find(supplies, i + 101);
                if (supply != null) {
                    String text = String.valueOf(supply.name) + "(" + supply.count + ")";
                    vector.addElement(new iq(this, text, new in(this, supply, i), i));
                }
                i++;
            }

            for (i = 0; i < equipment.size(); i++) {
                Item equip = (Item) equipment.elementAt(i);
                Product product = findProductById(equip.id);
                // Only equipment whose Product targets plots (target 0) belongs in this menu;
                // animal equipment appears in showAnimalMenu.
                if (product.target == 0) {
                    String text = String.valueOf(product.name) + "(" + equip.count + ")";
                    vector.addElement(new jn(this, text, new ip(this, equip), product));
                }
            }
        }
        GameCanvas.fadeState.show(vector, GameCanvas.centerX, GameCanvas.screenHeight - InputManager.tileSize * Config.Zoom - 10, InputManager.tileSize * Config.Zoom, InputManager.tileSize * Config.Zoom);
    }

    /**
     * Applies a supply or equipment item to the focused animal. After the checks, the request is
     * sent and one unit is taken off locally; the item is removed from supplies when its count
     * reaches 0.
     */
    protected final void useItem(Item item) {
        Animal animal;
        if (InputManager.focusedActor == null) {
            return;
        }
        animal = Animal.find(animals, ((Player) InputManager.focusedActor).id);

        switch (item.id) {
            // Tonic (104) is refused at full energy 100. It starts no action animation;
            // updateAnimalState shows the change.
            case 104: {
                if (animal.energy == 100) {
                    GameCanvas.showMessage("Không cần thuốc bổ");
                    return;
                }
                break;
            }
            case 105:
            // Items 105 and 106 each cure one sickness, at index id - 105, so 106 checks sick[1].
            // They are refused when the animal does not have that sickness.
            case 106: {
                if (!animal.sick[item.id - 105]) {
                    GameCanvas.showMessage("Không có bệnh");
                    return;
                }
                animal.heal();
                beginAction((byte) 4, -1);
                break;
            }
            default: {
                // Other items start the care animation only if their Product uses action mode 4.
                if (findProductById(item.id).actionMode == 4) {
                    beginAction((byte) 4, item.id);
                }
                break;
            }
        }
        Network.getInstance().useItem(farmId, ((Player) InputManager.focusedActor).id, item.id);
        item.count--;
        if (item.count <= 0) {
            supplies.removeElement(item);
        }
    }

    /**
     * Uses an item on the plot under selectedTile. A non-null item is equipment: its Product
     * supplies the action mode and id, and the request is sent without lowering the count, because
     * updatePlotState does that on the server's answer. Otherwise index is looked up as a supply
     * id and one unit is spent locally.
     */
    protected final void applyItem(int index, Item item) {
        int targetPlot = findPlotIndex(selectedTile.x, selectedTile.y);
        if (targetPlot >= plots.size()) {
            return;
        }
        if (supplies.size() == 0 && equipment.size() == 0) {
            return;
        }

        if (item != null) {
            Product equipData = findProductById(item.id);
            beginAction(equipData.actionMode, equipData.id);
            Network.getInstance().useItem(farmId, targetPlot, equipData.id);
            return;
        }

        Item supply = Item.find(supplies, index);
        if (supply.count <= 0) {
            return;
        }
        Plot plot = (Plot) plots.elementAt(targetPlot);

        switch (supply.id) {
            // Pesticide (102) needs pests and weeding (103) needs weeds; both run action mode 3.
            case 102: {
                if (!plot.hasPests) {
                    GameCanvas.showMessage("Không có sâu.");
                    return;
                } else {
                    beginAction((byte) 3, -1);
                }
                break;
            }
            case 103: {
                if (!plot.hasWeeds) {
                    GameCanvas.showMessage("Không có cỏ.");
                    return;
                }

                beginAction((byte) 3, -1);
                break;
            }
            case 101: {
                // Fertilizer (101) is refused at fertility 100 or more and runs action mode 2.
                if (plot.fertility >= 100) {
                    GameCanvas.showMessage("Cây đã đủ phân.");
                    return;
                }

                // Resetting the refresh time delays update's next five-minute farm request.
                lastRefreshMillis = System.currentTimeMillis();
                beginAction((byte) 2, -1);
                break;
            }
        }
        Network.getInstance().useItem(farmId, targetPlot, supply.id);
        supply.count--;
        if (supply.count <= 0) {
            supplies.removeElement(supply);
        }
    }

    /**
     * Floats the signed change above the plot. For example, 60 to 80 shows +20 and 80 to 60 shows
     * -20; the minus comes from the number itself, so only the plus is added.
     */
    public static void showValueChange(int oldValue, int newValue, Plot plot) {
        if (oldValue == newValue) {
            return;
        }

        String signIndicator = "";
        int delta = newValue - oldValue;
        if (delta > 0) {
            signIndicator = new StringBuffer(String.valueOf(signIndicator)).append("+").toString();
        }

        GameCanvas.addTextSprite(
                new StringBuffer(String.valueOf(signIndicator)).append((newValue - oldValue)).toString()
                , plot.tileX * InputManager.tileSize + (InputManager.tileSize >> 1),
                plot.tileY * InputManager.tileSize - (InputManager.tileSize >> 1),
                -1,
                0,
                -1
        );
    }

    /**
     * Applies a plot item the server has confirmed. Fertilizer sets fertility to value and floats
     * the change; 102 and 103 clear pests or weeds.
     */
    public static void updatePlotState(int plotIndex, int itemType, byte value) {
        Plot plot = (Plot) plots.elementAt(plotIndex);

        switch (itemType) {
            case 101: // Fertilize
                showValueChange(plot.fertility, value, plot);
                plot.fertility = value;
                break;

            case 102: // Insect control (remove pests)
                plot.hasPests = false;
                break;

            case 103: // Weeding (remove grass)
                plot.hasWeeds = false;
                break;

            // Equipment items (111+)
            default:
                // Equipment counts are lowered only here, on confirmation, for ids above 110; an
                // item reaching 0 leaves the list.
                if (itemType > 110) {
                    Item equipItem = Item.find(equipment, itemType);
                    equipItem.count--;
                    if (equipItem.count <= 0) {
                        equipment.removeElement(equipItem);
                    }
                }
                break;
        }
    }

    /**
     * Applies an animal item the server has confirmed. Tonic 104 sets energy to value and floats
     * the change above the animal; 105 and 106 clear the matching sick flag. Other item types, and
     * an unknown animal id, are ignored.
     */
    public static void updateAnimalState(int animalId, int itemType, byte value) {
        Animal animal;
        int delta;
        String signIndicator;
        animal = Animal.find(animals, animalId);
        if (animal == null) {
            return;
        }
        switch (itemType) {
            default: {
                return;
            }
            case 104: {
                if (animal.energy != value) {
                    signIndicator = "";
                    delta = value - animal.energy;
                    if (delta > 0) {
                        signIndicator = new StringBuffer(String.valueOf(signIndicator)).append("+").toString();
                    }

                    GameCanvas.addTextSprite(
                            new StringBuffer(String.valueOf(signIndicator)).append(delta).toString()
                            , animal.x, animal.y - 30,
                            -1,
                            0,
                            -1
                    );
                }

                animal.energy = value;
                return;
            }
            case 105:
            case 106:
                animal.sick[itemType - 105] = false;
        }
    }

    // Index of the plot on the given tile, -1 if the tile belongs to no plot block
    private int findPlotIndex(int x, int y) {
        int searchIndex;
        for (searchIndex = 0; searchIndex < plotOrigins.length; searchIndex++) {
            for (int tileOffset = 0; tileOffset < blockSize; tileOffset++) {
                // Offset k is at column k % rowWidth and row k / rowWidth. With rowWidth 6, offset
                // 8 is column 2 of row 1, so that tile in block 1 gives index 12 + 8 = 20.
                int actualX = plotOrigins[searchIndex].x + tileOffset % rowWidth;
                int actualY = plotOrigins[searchIndex].y + tileOffset / rowWidth;

                if ((x == actualX) && (y == actualY)) {
                    return (searchIndex * blockSize) + tileOffset;
                }
            }
        }

        return -1;
    }

    /**
     * Starts an action and walks the player to the target tile: the focused actor's tile for mode
     * 4, selectedTile otherwise. The target is the middle row of that tile, at its right edge when
     * facing left and its left edge otherwise. With tileSize 24 and a target at column 5, targetX
     * is 144 when facing left and 120 otherwise. update starts the visuals once the player
     * arrives.
     */
    private void beginAction(byte mode, int itemId) {
        actionItemId = itemId;
        actionMode = mode;
        // Clearing the path stops any walk already in progress, so the move to the action target
        // replaces it.
        GameMidlet.player.moveDir = -1;
        GameMidlet.player.pathX = -1;
        GameMidlet.player.pathY = -1;
        if (actionMode == 4) {
            actionTarget = new PointerTrail(InputManager.focusedActor.x / InputManager.tileSize, InputManager.focusedActor.y / InputManager.tileSize);
        } else {
            actionTarget = new PointerTrail(selectedTile.x, selectedTile.y);
        }
        GameMidlet.player.targetY = actionTarget.y * InputManager.tileSize + InputManager.tileSize / 2;
        if (GameMidlet.player.facing == Player.DIR_LEFT) {
            GameMidlet.player.targetX = actionTarget.x * InputManager.tileSize + InputManager.tileSize;
            return;
        }
        GameMidlet.player.targetX = actionTarget.x * InputManager.tileSize;
    }

    /**
     * Derives a plot's growth stage and tile state from its crop data and writes the state into
     * the map. An empty plot only gets stateCodes[2].
     */
    public final void refreshPlot(int plotIndex) {
        int stageTime;
        Crop crop;
        Plot plot;
        plot = (Plot) plots.elementAt(plotIndex);
        if (plot.cropId == -1) {
            plot.tileState = stateCodes[2];
        } else {
            crop = Registry.getCrop(plot.cropId);
            stageTime = crop.growMinutes * 60 / 5;
            // stageTime is the time per stage, so growTime runs through stages 0..5. For
            // growMinutes 10, stageTime is 120, and growTime 250 gives stage 2. growMinutes must be
            // at least 1 or stageTime is 0 and the division throws.
            plot.stage = plot.growTime / stageTime;
            if (plot.stage >= 5) {
                plot.stage = 5;
            }
            // Stage 6 marks a dead plot: negative grow time, more than witherMinutes past full
            // growth, harvested at 100 after the owner's harvest, or a negative stage. With
            // growMinutes 10 and witherMinutes 5, growTime 960 is 360 seconds past 600, which is
            // over 300, so the plot becomes stage 6.
            if (plot.growTime < 0 || plot.growTime - crop.growMinutes * 60 > crop.witherMinutes * 60 || plot.harvested == 100 || plot.stage < 0) {
                plot.stage = 6;
            }
            if (plot.dry) {
                plot.tileState = stateCodes[3];
            } else {
                plot.tileState = stateCodes[4];
            }
        }
        // The state is copied into the map's row-major tile type array at tileY * mapWidth +
        // tileX.
        InputManager.tileTypes[plot.tileY * InputManager.mapWidth + plot.tileX] = plot.tileState;
    }

    /**
     * Runs each frame. It advances the action animation and timeout, refreshes the farm every five
     * minutes on map 24, picks the selected tile and center command, drives the action pose, and
     * now and then shows an animal status bubble.
     */
    public final void update() {
        int index;
        int frontX;
        int frontY;

        animFrame++;
        if (animFrame >= 10) {
            animFrame = 0;
        }

        if (actionMode != -1) {
            // Each frameTable row holds two frames, each shown for five ticks; mode 2, for
            // example, shows frame 4 and then frame 5.
            actionFrame = frameTable[actionMode][animFrame];
            actionTicks++;
            if (actionTicks > 20) { // action timeout
                actionTicks = 0;
                clearActionTarget();
            }
        }

        if (InputManager.mapId == 24 && (System.currentTimeMillis() - lastRefreshMillis) / 1000L > 300L) {
            lastRefreshMillis = System.currentTimeMillis();
            Network.getInstance().requestFarm(farmId);
        }

        GameCanvas.inputManager.update();

        if (InputManager.mapId != 25) {
            // pick the tile in front of the player
            if (GameMidlet.player.facing == Player.DIR_LEFT) {
                // The point 23 pixels ahead of the player, on the side it faces, decides which
                // tile counts as in front.
                frontX = (GameMidlet.player.x - 23) / InputManager.tileSize;
            } else {
                frontX = (GameMidlet.player.x + 23) / InputManager.tileSize;
            }
            frontY = GameMidlet.player.y / InputManager.tileSize;

            byte tileVal = InputManager.tileFlags[frontY * InputManager.mapWidth + frontX];

            int plotIdx = findPlotIndex(frontX, frontY);

            // Flag 51 is the one enterFarm sets on every plot-block tile.
            if (tileVal == 51) {
                // plotIdx up to plots.size() includes the buy-land tile, so it can be selected and
                // tapped for a price.
                if (plotIdx <= plots.size()) {
                    selectedTile.x = frontX;
                    selectedTile.y = frontY;
                    // The menu button is withheld while tilling or watering and offered otherwise.
                    if ((actionMode != 0) && (actionMode != 1)) {
                        centerCommand = menuButton;
                    } else {
                        centerCommand = null;
                    }
                } else {
                    if (centerCommand == menuButton) {
                        centerCommand = null;
                    }
                    selectedTile.x = -1;
                    selectedTile.y = -1;
                }
            } else {
                if (centerCommand == menuButton) {
                    centerCommand = null;
                }
                selectedTile.x = -1;
                selectedTile.y = -1;
            }

            // A focused actor gets the drag command in the center, and the focus command on the
            // right if that slot is free. Both are taken back when the focus ends.
            if ((InputManager.focusedActor != null) && (centerCommand == null)) {
                if (rightCommand == null) {
                    rightCommand = InputManager.focusCommand;
                }
                centerCommand = dragButton;
            }

            if ((InputManager.focusedActor == null) && (centerCommand == dragButton)) {
                centerCommand = null;
                rightCommand = null;
            }
        }

        // action timers
        if ((actionMode != -1) && (actionStartTime == -1) && (GameMidlet.player.actionState == 0)) {
            // Runs once per action, on the first update after the player has stopped (actionState
            // 0). It turns the player toward the target and adds a type -2 effect marker beside
            // the player. A target that is not a plot ends the action at once; mode 4 always
            // counts as a valid target.
            actionStartTime = System.currentTimeMillis() / 100;
            index = -1;

            if (actionTarget != null) {
                index = findPlotIndex(actionTarget.x, actionTarget.y);
            }

            if (actionMode == 4) {
                index = 0;
            }

            // The player faces left when the target tile's left edge lies left of the player.
            if (actionTarget.x * InputManager.tileSize < GameMidlet.player.x) {
                GameMidlet.player.facing = Player.DIR_LEFT;
            } else {
                GameMidlet.player.facing = 0;
            }

            GameMidlet.player.drawFacing = GameMidlet.player.facing;
            if (index == -1) {
                clearActionTarget();
            } else {
                System.out.println(new StringBuffer("size1: ").append(InputManager.objects.size()).toString());
                Marker effect = new Marker(
                        -2,
                        GameMidlet.player.x,
                        GameMidlet.player.y - 5,
                        cutSprite.width
                );
                InputManager.objects.addElement(effect);
                System.out.println(new StringBuffer("size2: ").append(InputManager.objects.size()).toString());
                // Tilling (mode 0) draws the effect 3 pixels higher and 5 pixels further out than
                // other modes.
                int extraOffset = 0;
                if (actionMode == 0) {
                    extraOffset = 5;
                    effect.y = GameMidlet.player.y - 8;
                }

                if (GameMidlet.player.facing == 0) {
                    effect.x = GameMidlet.player.x + 10 + extraOffset;
                } else {
                    effect.x = GameMidlet.player.x - 10 - extraOffset;
                }
            }
        }

        // For till, water and fertilize, the player's action state flips between 0 and 6 once more
        // than two tenths of a second have passed, which animates the tool.
        if ((actionStartTime != -1) && ((actionMode == 1) || (actionMode == 0) || (actionMode == 2))) {
            if ((System.currentTimeMillis() / 100) - actionStartTime > 2) {
                actionStartTime = System.currentTimeMillis() / 100;
                if (GameMidlet.player.actionState == 6) {
                    GameMidlet.player.setActionState((byte) 0);
                } else {
                    GameMidlet.player.setActionState((byte) 6);
                }
            }
        }

        // periodic status bubble over a random animal
        if ((InputManager.mapId == 24) && (animals.size() > 0)) {
            // Every 251 updates on map 24, one random animal gets a bubble listing sickness,
            // hunger and energy below 20. An animal with none of these gets no bubble.
            spawnCounter++;
            if (spawnCounter > 250) {
                spawnCounter = 0;
                Animal animal = (Animal) animals.elementAt(Initializer.nextInt(animals.size()));
                String bubbleText = "";

                if (animal.sick[0]) {
                    bubbleText = new StringBuffer(String.valueOf(bubbleText)).append("Bị tiêu chảy").toString();
                }
                if (animal.sick[1]) {
                    if (!bubbleText.equals("")) {
                        bubbleText = new StringBuffer(String.valueOf(bubbleText)).append(", ").toString();
                    }
                    bubbleText = new StringBuffer(String.valueOf(bubbleText)).append("Bị cúm").toString();
                }
                if (animal.hungry) {
                    if (!bubbleText.equals("")) {
                        bubbleText = new StringBuffer(String.valueOf(bubbleText)).append(", ").toString();
                    }
                    bubbleText = new StringBuffer(String.valueOf(bubbleText)).append("Đói bụng").toString();
                }
                if (animal.energy < 20) {
                    if (!bubbleText.equals("")) {
                        bubbleText = new StringBuffer(String.valueOf(bubbleText)).append(", ").toString();
                    }
                    bubbleText = new StringBuffer(String.valueOf(bubbleText)).append("Mệt quá").toString();
                }

                if (!bubbleText.equals("")) {
                    animal.bubble = new Bubble(25, bubbleText);
                    animal.bubble.setPosition(animal.x, animal.y - 45);
                }
            }
        }
    }

    /**
     * Ends the current action. It removes the type -2 effect markers added in update, finds the
     * plot whose tile matches actionTarget, and for till or water without equipment applies the
     * change locally. The mode and the player's state are reset in every case.
     */
    private void clearActionTarget() {
        int targetPlot = -1;
        Plot plot;
        for (int i = 0; i < InputManager.objects.size(); i++) {
            Marker marker = (Marker) InputManager.objects.elementAt(i);
            if (marker.type == -2) {
                InputManager.objects.removeElementAt(i);
                if (i > 0) {
                    i--;
                }
            }
        }

        actionStartTime = -1;
        if (actionTarget != null) {
            targetPlot = -1;
            int targetX = actionTarget.x;
            int targetY = actionTarget.y;
            int k = 0;
            int count = plots.size();

            // Matches plots by their stored tileX and tileY, which enterFarm set during layout.
            while (k < count) {
                Plot candidate = (Plot) plots.elementAt(k);
                if (candidate.tileX == targetX && candidate.tileY == targetY) {
                    targetPlot = k;
                    break;
                }
                k++;
            }

        }
        // With no matching plot, as when the target is an animal, only the mode and the player's
        // state are reset.
        if (targetPlot == -1) {
            actionMode = -1;
            GameMidlet.player.actionState = 0;
            GameMidlet.player.moveDir = 0;
            return;
        }

        // actionItemId -1 means no equipment is in use. Only then do till and water take effect
        // here. Other modes change nothing locally and wait for updatePlotState or
        // updateAnimalState.
        if (actionItemId == -1) {
            plot = (Plot) plots.elementAt(targetPlot);
            switch (actionMode) {
                // Tilling clears the crop and resets stage to 0; the server is told only when a
                // crop was actually there.
                case 0: {
                    plot.tileState = stateCodes[1];
                    plot.stage = 0;
                    InputManager.tileTypes[plot.tileY * InputManager.mapWidth + plot.tileX] = plot.tileState;
                    if (plot.cropId != -1) {
                        Network.getInstance().setCrop(farmId, targetPlot, -1);
                    }
                    plot.cropId = -1;
                    break;
                }
                case 1: {
                    // Watering updates the tile at once and reports it to the server as item id
                    // 100.
                    plot.tileState = stateCodes[4];
                    plot.dry = false;
                    InputManager.tileTypes[plot.tileY * InputManager.mapWidth + plot.tileX] = plot.tileState;
                    Network.getInstance().useItem(farmId, targetPlot, 100);
                    break;
                }
            }
        }
        actionItemId = -1;
        actionTarget = null;
        actionMode = -1;
        GameMidlet.player.moveDir = 0;
        GameMidlet.player.actionState = 0;
    }

    /**
     * Handles touch input: a tap on the selected tile runs its center command, and a tap on
     * another plot tile starts a walk. It also handles key 5 on map 24, then the shared input and,
     * when no action is running, player movement.
     */
    public final void handleInput() {
        if (GameCanvas.instance.hasPointerEvents()) {
            if ((this.dragging) && (GameMidlet.player.moveDir == 0) && (GameMidlet.player.x == GameMidlet.player.targetX) && (GameMidlet.player.y == GameMidlet.player.targetY)) {
                this.dragging = false;
                GameMidlet.player.facing = 0;
            }
            if (GameCanvas.pointerJustReleased) {
                // Adding the camera offset turns the pointer's screen position into world pixels.
                int px = GameCanvas.pointerX + Camera.offsetX;
                int py = GameCanvas.pointerY + Camera.offsetY;

                // Tiles are drawn Config.Zoom times larger, so the zoomed size converts the
                // pointer position to a tile.
                int tileSize = InputManager.tileSize * Config.Zoom;
                if ((centerCommand != null) && (selectedTile != null) && (px / tileSize == selectedTile.x) && (py / tileSize == selectedTile.y)) {
                    centerCommand.action.perform();
                } else {
                    // A tap on another plot tile shifts pointerX one tile left, copies it into
                    // pressX and marks a drag, so the player walks there.
                    byte currentTile = InputManager.tileFlags[py / tileSize * InputManager.mapWidth + px / tileSize];
                    if (currentTile == 51) {
                        GameCanvas.pointerX -= InputManager.tileSize;
                        GameCanvas.pressX = GameCanvas.pointerX;
                        this.dragging = true;
                    }
                }
            }
        }
        // Key 5 on map 24 opens the left command when no center command is waiting.
        if ((GameCanvas.keyPressedFlags[5])
                && (InputManager.mapId == 24)
                && (leftCommand != null)) {
            if (centerCommand == null) {
                leftCommand.action.perform();
            }
        }

        super.handleInput();
        GameCanvas.inputManager.handleKeys();

        // The player can move only while no action is running.
        if (actionMode == -1) {
            GameMidlet.player.handleMovement();
        }
    }

    public final void paint(Graphics graphics) {
        paintWorld(graphics);
        super.paint(graphics);
    }

    /**
     * Draws the ground, then the objects, then the bouncing arrow and the farm name on map 24, and
     * finally the overlay after resetting the clip.
     */
    public final void paintWorld(Graphics out) {
        GameCanvas.inputManager.paintGround(out);
        GameCanvas.inputManager.paintObjects(out);

        // bouncing arrow above the selected tile
        if ((selectedTile != null) && (selectedTile.x != -1) && (InputManager.mapId == 24)) {
            if (this.blinkFrame >= 8) {
                this.blinkFrame = 0;
            }
            out.drawImage(Hud.arrowImage,
                    (selectedTile.x * InputManager.tileSize + InputManager.tileSize / 2) * Config.Zoom,
                    (selectedTile.y * InputManager.tileSize - 4 + this.blinkFrame / 2) * Config.Zoom,
                    Graphics.HCENTER | Graphics.VCENTER);
            this.blinkFrame += 1;
        }

        if (InputManager.mapId == 24) {
            // The name is drawn 26 pixels right of and 14 above namePoint, plus 7 pixels for each
            // zoom step above 1.
            GameCanvas.fontBold.drawString(out, farmName, (namePoint.x + 26) * Config.Zoom, (namePoint.y - 14) * Config.Zoom + (Config.Zoom - 1) * 7, 2);
        }

        GameCanvas.resetClip(out);
        InputManager.paintOverlay(out);
    }

    /**
     * Stores the given vectors as the farm's lists and fills in names and icons from the registry.
     * Seeds get crop names. Produce below id 50 gets the crop icon and name, while ids 50 to 99
     * get the animal type's icon and fixed names for 50 and 51. Supplies are named only when id -
     * 101 is inside Names.itemNames.
     */
    public static void loadFarmData(Vector seedList, Vector harvestList, Vector supplyList, Vector equipmentList, Vector pendingList) {
        seeds = seedList;
        int count = seedList.size();

        for (int i = 0; i < count; i++) {
            Item seed = (Item) seeds.elementAt(i);
            Crop crop = Registry.findCrop(seed.id);
            if (crop != null) {
                seed.name = crop.name;
            }
        }

        harvest = harvestList;
        count = harvestList.size();

        for (int i = 0; i < count; i++) {
            Item produce = (Item) harvest.elementAt(i);
            if (produce.id < 50) {
                produce.values[0] = Registry.findCrop(produce.id).iconId;
                produce.name = Registry.findCrop(produce.id).name;
            } else if (produce.id < 100) {
                Product2 animalType = Registry.findAnimalType(produce.id);
                produce.values[0] = animalType.iconId;
                if (produce.id == 51) {
                    produce.name = "Sửa bò";
                } else if (produce.id == 50) {
                    produce.name = "Trứng gà";
                }
            }
        }

        supplies = supplyList;
        count = supplyList.size();

        for (int i = 0; i < count; i++) {
            Item supply = (Item) supplies.elementAt(i);
            if (supply.id - 101 < Names.itemNames.length) {
                supply.name = Names.itemNames[supply.id - 101];
            }
        }

        equipment = equipmentList;
        pendingSales = pendingList;
    }

    /**
     * Linear search of Registry.products; returns null when no product has the id.
     */
    public static Product findProductById(int itemId) {
        for (int i = 0; i < Registry.products.size(); i++) {
            Product product = (Product) Registry.products.elementAt(i);
            if (product.id == itemId) {
                return product;
            }
        }
        return null;
    }

    /**
     * Records a purchase. The balance for the currency is set first, even when the count is 0 or
     * less. The item is then merged by id into equipment (111 and above), supplies (101 to 110) or
     * seeds (below 50), and new entries get their names. Ids 50 to 100 are not stored.
     */
    public static void addItem(Item item, int money, byte currency) {
        Item existing;
        GameMidlet.player.money[currency] = money;
        if (item.count <= 0) {
            return;
        }

        if (item.id >= 111) {
            existing = Item.find(equipment, item.id);
            if (existing != null) {
                existing.count += item.count;
                return;
            }

            item.name = findProductById(item.id).name;
            equipment.addElement(item);
            return;
        }

        if (item.id > 100) {
            existing = Item.find(supplies, item.id);
            if (existing != null) {
                existing.count += item.count;
                return;
            }

            if (item.id - 101 < Names.itemNames.length) {
                item.name = Names.itemNames[item.id - 101];
            }
            supplies.addElement(item);
            return;
        }

        if (item.id < 50) {
            existing = Item.find(seeds, item.id);
            if (existing != null) {
                existing.count += item.count;
            } else {
                seeds.addElement(item);
                item.name = Registry.findCrop(item.id).name;
            }

            if (seeds.size() == 0) {
                seeds.addElement(item);
            }
        }
    }

    /**
     * Enters farm id; -1 shows the "farm busy" message. It sets the owner name, takes plotList
     * and, on first entry, animalList, loads the map and animals once, and lays the plots out over
     * the plot blocks.
     */
    public final void enterFarm(int id, Vector plotList, Vector animalList) {
        if (id == -1) {
            GameCanvas.showMessage("Nông trại đang có người.");
            return;
        }
        farmId = id;
        Trade.caught = false;
        if (id != GameMidlet.player.id) {
            Farm farm = FarmStore.find(id);
            if (farm == null) {
                GameCanvas.showMessage("Không vào được nông trại.");
                return;
            }
            if (farm.ownerName == null) {
                farm.loadName(farm.nameKey);
            }
            this.farmName = farm.ownerName;
            // On someone else's farm, leftover thrown feed grains are dropped.
            feedItems.removeAllElements();
        } else {
            this.farmName = GameMidlet.player.name;
        }
        plots = plotList;

        // Animals are replaced only when coming from another map with an empty list, so the
        // current animals survive a refresh on map 24.
        if ((InputManager.mapId != 24) && (animals.size() == 0)) {
            animals = animalList;
        }
        loadAnimalSprites();

        // Work done only when the scene is entered from another map: loading map 25, resetting the
        // action and adding the animals as actors.
        if (InputManager.mapId != 24) {
            selectedTile = new PointerTrail();
            actionMode = -1;

            this.actionTicks = 0;
            this.plotOrigins = new PointerTrail[4];
            GameCanvas.inputManager.loadMap(25);
            for (int i = 0; i < animals.size(); i++) {
                InputManager.actors.addElement((Animal) animals.elementAt(i));
            }
            GameCanvas.closeDialog();
        }

        for (int i = 0; i < InputManager.objects.size(); i++) {
            Marker m = (Marker) InputManager.objects.elementAt(i);

            // Removes markers of type 100 and above, buy-land markers (-3) and plots from an
            // earlier layout; i-- keeps the scan on the element that slid into the removed slot.
            if ((m.type >= 100) || (m.type == -3) || (m instanceof Plot)) {
                InputManager.objects.removeElement(m);
                i--;
            }
        }
        // Walks every block tile in plot-index order. Each tile gets flag 51; tiles with a plot
        // get their position and refreshPlot. The first tile past the last plot gets the buy-land
        // marker. Later tiles get tile type 4 until one already holds stateCodes[0], which ends
        // the layout. With 14 plots, block 1 holds plots 12 and 13 and its offset 2 gets the
        // marker.
        layout:
        {
            for (int i = 0; i < this.plotOrigins.length; i++) {
                for (int k = 0; k < blockSize; k++) {
                    int x = this.plotOrigins[i].x + k % rowWidth;
                    int y = this.plotOrigins[i].y + k / rowWidth;

                    InputManager.setTileFlag(x, y, (byte) 51);

                    if ((i * blockSize + k) < plots.size()) {
                        Plot plot = (Plot) plots.elementAt(i * blockSize + k);
                        plot.tileX = x;
                        plot.tileY = y;
                        // A plot's pixel position is its tile's horizontal center, 18 pixels below
                        // the tile's top.
                        plot.x = x * InputManager.tileSize + InputManager.tileSize / 2;
                        plot.y = y * InputManager.tileSize + 18;
                        refreshPlot(i * blockSize + k);
                        InputManager.objects.addElement(plot);
                    } else {
                        if ((i * blockSize + k) == plots.size()) {
                            InputManager.objects.addElement(new Marker(-3, x * InputManager.tileSize + 20, y * InputManager.tileSize + 20, buyLandIcon.getWidth()));
                        }

                        // a tile already holding the first state code ends the layout
                        if (this.stateCodes[0] == InputManager.tileTypes[y * InputManager.mapWidth + x]) {
                            InputManager.sortObjects(InputManager.objects);
                            break layout;
                        }
                        InputManager.tileTypes[y * InputManager.mapWidth + x] = 4;
                    }
                }
            }
            // Any exception from the final sort is ignored.
            try {
                InputManager.sortObjects(InputManager.objects);
            } catch (Exception e) {
            }
        }

        // Restarts the five-minute refresh timer checked in update.
        this.lastRefreshMillis = System.currentTimeMillis();
        if (GameCanvas.currentScreen != this) {
            super.show();
        }
    }

    /**
     * Gives each animal a grow stage from growTime, counted in thirds of its type's growMinutes
     * and capped at 2. Stage 0 is forced for growTime -1 and for kind 53. It raises the building
     * product flags and loads the shared and per-stage sprites the first time they are needed.
     * With growMinutes 30 the interval is 600, so growTime 1300 gives stage 2.
     */
    public final void loadAnimalSprites() {
        int frame;
        for (int i = 0; i < animals.size(); i++) {
            Animal a = (Animal) animals.elementAt(i);
            Product2 type = Registry.findAnimalType(a.kind);

            int interval = type.growMinutes * 60 / 3;
            if (interval > 0) {
                a.growStage = a.growTime / interval;
            }

            if (a.growStage > 2) {
                a.growStage = 2;
            }

            if ((a.growTime == -1) || (a.kind == 53)) {
                a.growStage = 0;
            }

            if (a.productCount > 0) {
                if (a instanceof Chicken) {
                    Chicken.hasProduct = 1;
                } else if ((a instanceof Cow) && (a.kind == 51)) {
                    Cow.hasProduct = 1;
                }
            }

            // Kinds 50 to 53 map to types 0 to 3. Type 3 has a one-slot sprite row, which matches
            // its forced stage 0.
            int animalType = a.kind - 50;
            frame = a.growStage;
            ResourceLoader.open("/farm.av");

            switch (animalType) {
                case 1:
                case 2: {
                    if (cowSprite == null) {
                        cowSprite = Sprite.load("m", 27 * Config.Zoom, 17 * Config.Zoom);
                    }
                    break;
                }
                case 3: {
                    if (chickenSprite == null) {
                        chickenSprite = Sprite.load("tc", 13 * Config.Zoom, 13 * Config.Zoom);
                    }
                    break;
                }
                default:
                    break;
            }

            if (tileSprites[animalType] == null) {
                if (animalType == 3) {
                    tileSprites[animalType] = new Sprite[1];
                } else {
                    tileSprites[animalType] = new Sprite[3];
                }
            }

            // The per-stage sprite is loaded under the name type followed by stage, such as "12",
            // with its size taken from spriteSizes at row type * 3 + stage.
            if (tileSprites[animalType][frame] == null) {
                tileSprites[animalType][frame] = Sprite.load(
                        animalType + "" + frame,
                        spriteSizes[animalType * 3 + frame][0] * Config.Zoom,
                        spriteSizes[animalType * 3 + frame][1] * Config.Zoom
                );
            }
            ResourceLoader.close();
        }
    }

    /**
     * Plants cropId on the plot locally, only on map 24 and only when that seed is in stock. The
     * plot becomes a fresh watered crop at stage 0 with no weeds or pests, fertility 100 and
     * harvested 0, and one seed is spent.
     */
    public final void plantCrop(int plotIndex, int cropId) {
        if (InputManager.mapId != 24) {
            return;
        }
        Item seed = Item.find(seeds, cropId);
        if (seed == null) {
            return;
        }

        Plot plot = (Plot) plots.elementAt(plotIndex);
        plot.cropId = cropId;
        plot.tileState = stateCodes[4];
        InputManager.tileTypes[plot.tileY * InputManager.mapWidth + plot.tileX] = plot.tileState;
        plot.stage = 0;
        plot.hasWeeds = false;
        plot.hasPests = false;

        plot.growTime = 0;
        plot.fertility = 100;
        plot.harvested = 0;
        seed.count--;
        if (seed.count <= 0) {
            seeds.removeElement(seed);
        }
    }

    /**
     * Applies a harvest result. On the player's own farm the plot is marked done with stage 6 and
     * harvested 100, which refreshPlot also treats as dead. A positive amount floats the crop's
     * frame-5 icon. The amount is then added to the harvest item for the crop, which is created
     * when it is missing.
     */
    public static void collectHarvest(int plotIndex, int money) {
        Crop cropDef;
        ImageRegion iconInfo;
        Plot plot = (Plot) plots.elementAt(plotIndex);

        if (farmId == GameMidlet.player.id) {
            plot.stage = 6;
            plot.harvested = 100;
            plot.hasWeeds = false;
            plot.hasPests = false;
        }

        if (money > 0) {
            cropDef = Registry.findCrop(plot.cropId);
            iconInfo = Registry.regions[cropDef.frames[5]];

            GameCanvas.addImageSprite(
                    money,
                    plot.tileX * InputManager.tileSize + 11,
                    plot.tileY * InputManager.tileSize,
                    -1,
                    Initializer.cropImage(iconInfo.x * Config.Zoom, iconInfo.y * Config.Zoom, iconInfo.width * Config.Zoom, iconInfo.height * Config.Zoom, Registry.images[iconInfo.imageIndex]),
                    -1
            );
        }

        Item harvestItem = Item.find(harvest, plot.cropId);
        if (harvestItem != null) {
            harvestItem.count += money;
        } else {
            harvestItem = new Item();
            harvestItem.id = (byte) plot.cropId;
            harvestItem.count = (byte) money;
            harvestItem.values[0] = Registry.findCrop(plot.cropId).iconId;
            harvestItem.name = Registry.findCrop(plot.cropId).name;
            harvest.addElement(harvestItem);
        }
    }

    /**
     * Adds a positive product amount to the harvest item for the animal's kind, creating the item
     * when it is missing. It floats an icon at the chicken building for kind 50 and at the cow
     * building for kind 51.
     */
    public static void collectAnimalProduct(int animalId, int money) {
        if (money <= 0) {
            return;
        }

        Animal animal = Animal.find(animals, animalId);
        Product2 info = Registry.findAnimalType(animal.kind);
        Item item = Item.find(harvest, animal.kind);

        if (item != null) {
            item.count += money;
        } else {
            item = new Item();
            item.id = (short) animal.kind;
            item.count = money;
            item.name = info.name;
            item.values[0] = info.iconId;
            harvest.addElement(item);
        }

        if (animal.kind == 50) {
            GameCanvas.addImageSprite(money, Chicken.position.x, Chicken.position.y - 25, -1, buildingIcons[1], -1);
            return;
        }
        if (animal.kind == 51) {
            GameCanvas.addImageSprite(money, Cow.position.x, Cow.position.y - 25, -1, tractorSprite.image, -1);
        }
    }

    /**
     * The land price is the stored balance minus the new one, read before the new balance is
     * written; 500 down to 300 reports 200. Replies for other farms are ignored.
     */
    public static void showLandMessage(int ownerId, int balance, byte currency) {
        if (ownerId != farmId) {
            return;
        }
        String message = new StringBuffer("Bạn đã mở thêm ô đất mới với giá: ").append((int) (GameMidlet.player.money[currency] - balance)).toString();

        GameMidlet.player.money[currency] = balance;
        GameCanvas.showMessage(message);
    }

    /**
     * Asks the server for the given farm's data.
     */
    public static void sendRequest(int farmId) {
        Network.getInstance().requestFarm(farmId);
    }

    /**
     * Offers the animal type's two prices in a buy dialog.
     */
    protected final void showPrompt(Product2 info) {
        GameCanvas.showBuyDialog(
                info.prices[0], info.prices[1], new eh(this, info), new ej(this, info), null
        );
    }

    /**
     * Opens three tabs: seeds and animals to buy, tools and equipment, and the sell list.
     */
    public final void showBuyMenu() {
        Vector buySeeds = new Vector();

        for (int i = 0; i < Registry.cropTypes.length; i++) {
            buySeeds.addElement(new dt(this, "Chọn", new dr(this, i), i));
        }

        int productCount = Registry.animalTypes.size();
        for (int j = 0; j < productCount; j++) {
            Product2 prod = (Product2) Registry.animalTypes.elementAt(j);
            buySeeds.addElement(new dw(this, "Chọn", new dv(this, prod), j, prod));
        }

        MenuManager.getInstance().reset();
        MenuManager.getInstance().showTabs(
                new String[]{"Giống", "Vật Phẩm", "Kho hàng"},
                new Vector[]{buySeeds, buildToolMenu(), buildSellMenu()},
                null
        );
    }

    /**
     * One entry for each Names.itemNames slot, as items 101 onward. Products follow only when they
     * are for sale with a positive gold or coin price.
     */
    private Vector buildToolMenu() {
        Vector toolVector = new Vector();

        for (int i = 0; i < Names.itemNames.length; i++) {
            Item item = Registry.findItem(i + 101);
            toolVector.addElement(new dy(this, "Chọn", new dx(this, i), i, item));
        }

        for (int j = 0; j < Registry.products.size(); j++) {
            final Product prod = (Product) Registry.products.elementAt(j);
            if (!prod.forSale || (prod.priceGold <= 0 && prod.priceCoin <= 0)) {
                continue;
            }

            toolVector.addElement(new eb(this, "", new ea(this, prod), prod, j));
        }

        return toolVector;
    }

    /**
     * One sell entry per harvest item, then one per pending sale with its matching Product.
     */
    private Vector buildSellMenu() {
        Vector sellVector = new Vector();

        int harvestCount = harvest.size();
        for (int i = 0; i < harvestCount; i++) {
            Item item = (Item) harvest.elementAt(i);
            sellVector.addElement(new fb(this, "Bán", new fd(this, item), item, i));
        }

        for (int j = 0; j < pendingSales.size(); j++) {
            Item offlineItem = (Item) pendingSales.elementAt(j);
            Product prod = findProductById(offlineItem.id);
            sellVector.addElement(new eo(this, "", new ex(this, prod), prod, j, offlineItem));
        }

        return sellVector;
    }

    /**
     * Only the farm's owner may open the warehouse. It shows the sell list and one tab with seeds,
     * supplies and equipment.
     */
    public final void showWarehouse() {
        if (GameMidlet.player.id != farmId) {
            GameCanvas.showMessage("Không thể vào.");
            return;
        }

        Vector seedsWarehouse = new Vector();

        int seedCount = seeds.size();
        for (int i = 0; i < seedCount; i++) {
            seedsWarehouse.addElement(new em(this, "", new eq(this), i));
        }

        int toolCount = supplies.size();
        for (int j = 0; j < toolCount; j++) {
            seedsWarehouse.addElement(new eu(this, "", new en(this), j));
        }

        for (int k = 0; k < equipment.size(); k++) {
            seedsWarehouse.addElement(new es(this, "", new ev(this), k));
        }

        MenuManager.getInstance().reset();
        MenuManager.getInstance().showTabs(
                new String[]{"Kho hàng", "Kho Giống"},
                new Vector[]{buildSellMenu(), seedsWarehouse},
                null
        );
    }

    public final void showArrest() {
        GameCanvas.showOkDialog(
                "Bạn đã bị bắt.", new fp(this)
        );
    }

    /**
     * Feed item ids are 107 + feedIndex. One unit is spent locally before the request goes out,
     * and the call does nothing when none are left.
     */
    public static void consumeFeed(int feedIndex, int animalId) {
        Item feed = Item.find(supplies, feedIndex + 107);
        if (feed.count <= 0) {
            return;
        }
        feed.count--;
        Network.getInstance().useItem(farmId, animalId, feedIndex + 107);
    }

    /**
     * Feeds with feed item 107 + feedIndex, whose name sits at Names.itemNames[feedIndex + 6],
     * since names start at item 101. Index 0 throws grains; indices 1 to 3 ask for confirmation
     * with the matching prompt.
     */
    public final void feedAnimal(int feedIndex) {
        Item foodItem = Item.find(supplies, feedIndex + 107);
        if (foodItem == null) {
            GameCanvas.showMessage(
                    new StringBuffer("Bạn chưa mua thức ăn cho ").append(Names.itemNames[feedIndex + 6]).toString()
            );
            return;
        }

        Bubble2 foodBubble;
        String message = "";
        switch (feedIndex) {
            case 0: {
                int direction = 1;
                if (GameMidlet.player.facing != 0) {
                    direction = -1;
                }
                // Grains already in flight are counted against the stock. With 5 feed and 4 grains
                // in flight, only one more grain is thrown.
                int pendingCount = feedItems.size();
                if (foodItem.count - pendingCount <= 0) {
                    GameCanvas.showMessage("Hết thức ăn.");
                    return;
                }

                // throw up to three grains of feed
                for (int k = 0; k < 3 && k < foodItem.count - pendingCount; ++k) {
                    foodBubble = new Bubble2(GameMidlet.player.x, GameMidlet.player.y - 40);
                    foodBubble.width = 2;
                    foodBubble.height = 2;
                    foodBubble.speedY = -(4 + Initializer.nextInt(3));
                    foodBubble.speedX = direction * (2 + Initializer.nextInt(3));
                    foodBubble.groundY = GameMidlet.player.y - 20 + 5 * Initializer.nextInt(4);
                    foodBubble.listener = new BubbleDrawer(this, foodBubble);
                    feedItems.addElement(foodBubble);
                    InputManager.effects.addElement(foodBubble);
                }
                break;
            }
            case 1:
            case 2:
            case 3: {
                message = Names.feedPrompts[feedIndex - 1];
                break;
            }
        }
        if (feedIndex != 0) {
            GameCanvas.showConfirm(message, new fi(this, feedIndex));
        }
    }

    /**
     * Building 0 collects from kind 50 animals and building 1 from kind 51, and each does nothing
     * when its hasProduct flag is 0. On the owner's farm every matching animal with product is
     * collected. On another farm only the first one is, sent at once or queued while
     * Trade.pendingDelay is positive.
     */
    public final void collectFromBuildings(int buildingType) {
        if (buildingType == 0 && Chicken.hasProduct == 0) {
            return;
        }
        if (buildingType == 1 && Cow.hasProduct == 0) {
            return;
        }

        if (GameMidlet.player.id != farmId) {
            Trade.stealing = true;
        }

        if ((Trade.stealing) && (pendingActions == null)) {
            pendingActions = new Vector();
        }

        int animalCount = animals.size();
        for (int k = 0; k < animalCount; k++) {
            Animal animal = (Animal) animals.elementAt(k);

            if (animal.productCount <= 0) {
                continue;
            }

            if (buildingType == 0 && animal.kind == 50) {
                Chicken.hasProduct = 0;
                if (Trade.stealing && farmId != GameMidlet.player.id) {
                    GameCanvas.addTextSprite("ăn trộm", Chicken.position.x, Chicken.position.y - 25, -1, 1, -1);
                    if (Trade.pendingDelay > 0) {
                        pendingActions.addElement(new fk(this, animal));
                        return;
                    } else {
                        Network.getInstance().collectProduct(farmId, animal.id);
                        return;
                    }
                }
                Network.getInstance().collectProduct(farmId, animal.id);
            }

            if (buildingType == 1 && animal.kind == 51) {
                Cow.hasProduct = 0;
                if (Trade.stealing && farmId != GameMidlet.player.id) {
                    GameCanvas.addTextSprite("ăn trộm", Cow.position.x, Cow.position.y - 25, -1, 1, -1);
                    if (Trade.pendingDelay > 0) {
                        pendingActions.addElement(new fm(this, animal));
                        return;
                    } else {
                        Network.getInstance().collectProduct(farmId, animal.id);
                        return;
                    }
                }
                Network.getInstance().collectProduct(farmId, animal.id);
            }
        }
    }

    /**
     * Stores the new balance and removes the sold item from harvest, or from pendingSales when it
     * is not in harvest. If the menu is open, it is closed through its right command and reopened
     * on the sell list: the buy menu's third tab on map 25, the warehouse otherwise.
     */
    public final void onSold(int earned, int money, short itemId) {
        GameMidlet.player.money[1] = money;
        GameCanvas.showMessage(
                new StringBuffer("Tiền bán nông sản: ").append(earned).append("$").toString()
        );

        Item sellItem = Item.find(harvest, itemId);
        if (sellItem == null) {
            sellItem = Item.find(pendingSales, itemId);
            pendingSales.removeElement(sellItem);
        } else {
            harvest.removeElement(sellItem);
        }

        if (GameCanvas.currentScreen == MenuManager.getInstance()) {
            MenuManager.getInstance().rightCommand.action.perform();
            if (InputManager.mapId == 25) {
                showBuyMenu();
                MenuManager.getInstance().selectTab(2);
            } else {
                showWarehouse();
            }
        }

        GameCanvas.closeDialog();
    }

    /**
     * The floated amount is the new balance minus the old one, computed before the balance is
     * stored. The sold animal leaves the focus, the animal list and the actor list.
     */
    public static void onAnimalSold(int animalId, int money) {
        Animal animal = Animal.find(animals, animalId);
        if (animal != null) {
            GameCanvas.addSprite(
                    money - GameMidlet.player.money[1],
                    animal.x,
                    animal.y - 30,
                    -1,
                    -1
            );
            InputManager.focusedActor = null;
            animals.removeElement(animal);
            InputManager.actors.removeElement(animal);
        }
        GameMidlet.player.money[1] = money;
    }

    /**
     * Asks to confirm prompt and then runs action through the confirm callback.
     */
    public final void showActionDialog(byte action, String prompt) {
        GameCanvas.showConfirm(prompt, new fo(this, action));
    }

    /**
     * Runs every queued deferred action before leaving, clears the four feeding flags, empties
     * plots and loads scene 25.
     */
    public final void clearState() {
        if (pendingActions != null) {
            for (int i = 0; i < pendingActions.size(); i++) {
                Action action = (Action) pendingActions.elementAt(i);
                action.perform();
            }
        }

        for (int j = 0; j < 4; j++) {
            Animal.feeding[j] = false;
        }

        pendingActions = null;
        rightCommand = null;
        plots.removeAllElements();
        SceneLoader.getInstance().load(25, 0);
    }

    /**
     * Drops the farm sprites and icons. Because cutSprite becomes null, the next loadSprites call
     * loads them again.
     */
    public static void releaseAssets() {
        tileSprites = null;
        cutSprite = null;
        buyLandIcon = null;
        plotSpriteA = null;
        cropIcons = null;
        plotSpriteC = null;
        plotSpriteB = null;

    }

    /**
     * Dropping the queue first means clearState runs none of the deferred actions.
     */
    public final void resetAndClear() {
        this.pendingActions = null;

        clearState();

    }

    /**
     * Builds the focused animal's menu: feed for kind 50 when item 107 is owned, with the count
     * less any grains in flight; each owned medicine 104 to 106; sell; and equipment whose Product
     * targets animals (target 1).
     */
    static void showAnimalMenu(FarmScene farmScene) {
        Vector buttons = new Vector();
        Animal targetAnimal = Animal.find(animals, ((Player) InputManager.focusedActor).id);

        if (targetAnimal.kind == 50) {
            Item feedItem = Item.find(supplies, 107);
            if (feedItem != null) {
                int remainingFeed = feedItem.count - feedItems.size();
                buttons.addElement(
                        new jl(farmScene, new StringBuffer("Cho ăn(").append(remainingFeed).append(")").toString(),
                                new jo(farmScene))
                );
            }
        }

        for (int medIndex = 0; medIndex < 3; medIndex++) {
            Item medicine = Item.find(supplies, medIndex + 104);
            if (medicine != null) {
                String medName = String.valueOf(medicine.name) + "(" + medicine.count + ")";
                buttons.addElement(new jj(farmScene, medName, new jm(farmScene, medicine), medIndex));
            }
        }

        buttons.addElement(new jg(farmScene, "Bán", new jh(farmScene)));

        for (int eqIdx = 0; eqIdx < equipment.size(); eqIdx++) {
            Item eqItem = (Item) equipment.elementAt(eqIdx);
            Product eqProduct = findProductById(eqItem.id);
            if (eqProduct.target == 1) {
                jf feedApplyCmd = new jf(farmScene, eqItem);
                buttons.addElement(new je(farmScene, eqProduct.name, feedApplyCmd, eqProduct));
            }
        }

        GameCanvas.fadeState.show(
                buttons,
                GameCanvas.centerX,
                GameCanvas.screenHeight - InputManager.tileSize * Config.Zoom - 10,
                InputManager.tileSize * Config.Zoom,
                InputManager.tileSize * Config.Zoom
        );
    }

    /**
     * Only sends the planting request for the seed at seedIndex; the seed count and the plot are
     * not changed here.
     */
    static void plantSeed(FarmScene farmScene, int seedIndex) {
        int targetPlot = farmScene.findPlotIndex(selectedTile.x, selectedTile.y);
        if (targetPlot >= plots.size()) {
            return;
        }
        Item item = (Item) seeds.elementAt(seedIndex);
        Network.getInstance().setCrop(farmId, targetPlot, item.id);
    }

    /**
     * Static access to the private beginAction.
     */
    static void startAction(FarmScene farmScene, byte actionType, int itemId) {
        farmScene.beginAction(actionType, itemId);
    }

    /**
     * Asks before tilling only when a living crop would be destroyed; empty or dead plots are
     * tilled at once.
     */
    static void confirmTill(FarmScene farmScene, Plot plot) {
        Action action = new jc(farmScene);
        if (plot.cropId == -1 || plot.stage >= 6) {
            action.perform();
        } else {
            GameCanvas.showConfirm("Bạn muốn phá cây đang có?", action);
        }
    }

    /**
     * Shows the buy dialog for the given kind. Kind 3 skips the canBuy check. Kind 0 takes crop
     * prices, 2 the registry item's values, and 4 the product's prices; any other kind leaves both
     * prices at 0.
     */
    static void showBuyPrompt(FarmScene farmScene, int cropId, int kind) {
        if (kind != 3 && !MenuManager.canBuy()) {
            MenuManager.showCannotBuy();
            return;
        }

        int quantity = MenuManager.getQuantity();
        int coinPrice = 0;
        int goldPrice = 0;

        if (kind == 0) {
            Crop crop = Registry.getCrop(cropId);
            coinPrice = crop.prices[0];
            goldPrice = crop.prices[1];
        } else if (kind == 2) {
            coinPrice = Registry.findItem(cropId).values[0];
            goldPrice = Registry.findItem(cropId).values[1];
        } else if (kind == 4) {
            Product product = findProductById(cropId);
            if (product != null) {
                coinPrice = product.priceCoin;
                goldPrice = product.priceGold;
            }
        }

        GameCanvas.showBuyDialog(
                coinPrice,
                goldPrice,
                new et(farmScene, cropId, quantity, coinPrice),
                new ft(farmScene, cropId, quantity, goldPrice),
                null
        );
    }

    /**
     * Asks to confirm only when there is something to sell in harvest or pendingSales.
     */
    static void confirmSell(FarmScene farmScene, short slotIndex) {
        if (harvest.size() + pendingSales.size() == 0) {
            GameCanvas.showMessage("không có nông sản.");
        } else {
            GameCanvas.showConfirm("Bạn có muốn bán nông sản?", new ei(farmScene, slotIndex));
        }
    }

    static Vector getSeeds() {
        return seeds;
    }

    static Vector getSupplies() {
        return supplies;
    }

    static Vector getEquipment() {
        return equipment;
    }

    /**
     * Drops every static reference, including the singleton, and zeroes the counters and mode
     * fields, so getInstance builds a new scene next time.
     */
    public static void clears() {
        inst = null;
        farmId = 0;
        plots = null;
        FarmScene.seeds = null;
        supplies = null;
        equipment = null;
        pendingSales = null;
        harvest = null;
        animals = null;
        feedItems = null;
        cropIcons = null;
        buildingIcons = null;
        buyLandIcon = null;
        coinIcon = null;
        plotSpriteA = null;
        plotSpriteB = null;
        plotSpriteC = null;
        cowSprite = null;
        chickenSprite = null;
        tractorSprite = null;
        cutSprite = null;
        incubatorSprite = null;
        selectedTile = null;
        namePoint = null;
        FarmScene.actionMode = 0;
        FarmScene.actionFrame = 0;
        blockSize = 0;
        rowWidth = 0;
        actionItemId = 0;
        spawnCounter = 0;
        frameTable = null;
        menuButton = null;
        menuButtonAlt = null;
        dragButton = null;
        tileSprites = null;
        spriteSizes = null;
    }

    public static FarmScene getInstance() {
        if (inst == null) {
            inst = new FarmScene();
        }
        return inst;
    }

    public final void show() {
        super.show();
    }

    /**
     * Loads only once: a non-null cutSprite means the sprites are already there. Each resource
     * archive is opened and closed around its own loads.
     */
    public static void loadSprites() {
        if (cutSprite != null) {
            return;
        }
        tileSprites = new Sprite[4][];
        ResourceLoader.open("/home.av");
        buyLandIcon = ResourceLoader.loadImage("buyLand");
        ResourceLoader.close();

        ResourceLoader.open("/farm.av");
        cutSprite = Sprite.load("cut", 24 * Config.Zoom, 24 * Config.Zoom);
        plotSpriteA = Sprite.load("vp", 16 * Config.Zoom, 16 * Config.Zoom);
        cropIcons = new Image[2];
        cropIcons[0] = ResourceLoader.loadImage("w");
        cropIcons[1] = ResourceLoader.loadImage("g");
        plotSpriteC = Sprite.load("wg", 13 * Config.Zoom, 9 * Config.Zoom);
        plotSpriteB = Sprite.load("igs", 16 * Config.Zoom, 16 * Config.Zoom);
        ResourceLoader.close();
    }

    /**
     * Loads the building icons, tractor, coin and incubator sprites, and creates the center, menu
     * and drag commands, with Menu as the left command.
     */
    public FarmScene() {
        ResourceLoader.open("/farm.av");
        buildingIcons = new Image[2];
        buildingIcons[0] = ResourceLoader.loadImage("oga");
        buildingIcons[1] = ResourceLoader.loadImage("tg");

        tractorSprite = Sprite.load("ts", 11 * Config.Zoom, 14 * Config.Zoom);
        ResourceLoader.close();

        menuButton = new Command2("", new nh(this));
        menuButtonAlt = new Command2("Menu", new ni(this));
        dragButton = new Command2("", new nk(this));
        leftCommand = menuButtonAlt;

        ResourceLoader.open("/farm.av");
        coinIcon = ResourceLoader.loadImage("coin");

        incubatorSprite = Sprite.load("iB", 9 * Config.Zoom, 13 * Config.Zoom);
        ResourceLoader.close();
    }

    static {
        // Runs cinitclone at class load, so the static lists and tables exist before any instance
        // is made.
        Static.regClass(13);
        cinitclone();
    }

    /**
     * Creates the empty static lists and the tables. Supplies, harvest and plots are not created
     * here; loadFarmData and enterFarm supply them.
     */
    public static void cinitclone() {
        seeds = new Vector();
        equipment = new Vector();
        pendingSales = new Vector();
        animals = new Vector();
        feedItems = new Vector();

        actionMode = -1;
        blockSize = 12;
        rowWidth = 6;
        actionItemId = -1;
        spawnCounter = 0;
        // One row per action mode, 0 to 4, giving the frame for each animFrame 0 to 9; mode m
        // shows frame 2m for five ticks and then 2m + 1.
        frameTable = new byte[][]{
            new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            new byte[]{2, 2, 2, 2, 2, 3, 3, 3, 3, 3},
            new byte[]{4, 4, 4, 4, 4, 5, 5, 5, 5, 5},
            new byte[]{6, 6, 6, 6, 6, 7, 7, 7, 7, 7},
            new byte[]{8, 8, 8, 8, 8, 9, 9, 9, 9, 9}
        };
        // Ten rows read at type * 3 + stage; animal types 0 to 2 use three rows each and type 3
        // uses the last one.
        spriteSizes = new byte[][]{
            new byte[]{13, 13},
            new byte[]{15, 14},
            new byte[]{19, 18},
            new byte[]{29, 22},
            new byte[]{32, 25},
            new byte[]{37, 28},
            new byte[]{22, 15},
            new byte[]{24, 18},
            new byte[]{29, 23},
            new byte[]{28, 23}
        };
    }


}
