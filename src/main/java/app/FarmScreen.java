/*
 * Runs the farm scene: which tile the player works on, the timed field actions, the farm menus,
 * and the local copy of plots, stock and animals. One instance comes from getInstance, but nearly
 * all state sits in static fields shared by the instance and the static reply handlers. enterFarm
 * lays the plots onto the tile map from plotOrigins, and refreshPlot turns each plot's timers into
 * a growth stage and a ground tile. tick tracks the tile in front of the player and runs a queued
 * action until cancelAction applies it. Menus and touches send Session requests, and the static
 * handlers apply the replies. loadImages must run before loadAnimalSprites, which fills the
 * animalSprites array that loadImages creates.
 */
package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FarmScreen extends GameScene {
    /**
     * Created lazily by getInstance and dropped again by clears.
     */
    private static FarmScreen instance;
    
    /**
     * Id of the farm on screen. It is sent with every Session request, and it is compared with
     * GameMidlet.player.id to tell the player's own farm from a visit.
     */
    public static int farmId;
    private String farmName;
    
    /**
     * Plots in layout order: the plot at position j of block i has index i * plotsPerBlock + j, as
     * enterFarm assigns it and plotIndexAt computes it.
     */
    public static Vector plots;
    /**
     * Seed stock. storeItem files ids below 50 here, and PlantSeedAction refers to an entry by its
     * menu index.
     */
    private static Vector seedStock;
    /**
     * Supplies: storeItem files ids 101..110 here, and fertilizer, pest and weed items (101..103),
     * medicines (104..106) and feed (107 and up) are looked up in it.
     */
    private static Vector supplies;
    /**
     * Special items with ids of 111 and up. A tool's target in its SpecialItem decides whether it
     * appears in the plot menu (0) or the animal menu (1).
     */
    private static Vector tools;
    /**
     * Stored special goods, listed after the produce in showSold. onSold removes from it when the
     * sold id is not in sellItems.
     */
    private static Vector soldGoods;
    /**
     * Harvested crops and animal products, keyed by crop id (below 50) or animal kind (50 and up).
     * Each entry's prices[0] holds its sell price.
     */
    public static Vector sellItems;
    
    public static Vector animals;
    /**
     * Grain particles thrown by feedAnimals. Its size is taken from the chicken feed count to give
     * the grains still left to throw.
     */
    public static Vector feedItems;
    
    public static Image[] tileImages;
    public static Image[] treeImages;
    public static Image buyLandImage;
    public static Image coinImage;
    
    public static Animation plantSprite;
    public static Animation iconSprite;
    public static Animation fieldSprite;
    public static Animation rockSprite;
    public static Animation trunkSprite;
    public static Animation milkSprite;
    public static Animation cutSprite;
    public static Animation bucketSprite;
    
    /**
     * Top-left tile of each block of plots. Each block holds plotsPerBlock tiles laid blockWidth
     * tiles wide, so 12 and 6 give two rows of six.
     */
    public Anchor[] plotOrigins;
    
    /**
     * Actions held back while StealMode.delay is above zero. reset runs them, and clearAndReset
     * drops them unrun.
     */
    private Vector pendingActions;
    // ground tile codes written into the map for the plot states
    private byte[] stateCodes = new byte[]{33, 34, 35, 36, 37};
    
    /**
     * Tile in front of the player while it is a plot tile (type 51), otherwise (-1, -1). Touch
     * handlers and setAction read it as the plot being worked.
     */
    public static Anchor cursorTile;
    public static Anchor namePoint;
    /**
     * Running field action, -1 when idle. cancelAction applies 0 as tilling and 1 as watering.
     * useItemOn starts 2 for fertilizer and 3 for pests or weeds, and 4 works on the selected
     * animal. The value also selects a row of animCycles.
     */
    public static byte actionType;
    /**
     * Frame picked each tick from animCycles for the running action.
     */
    public static byte animFrame;
    
    /**
     * Tile the running action works on. tick and cancelAction use it to find the plot, and
     * cancelAction clears it.
     */
    private Anchor targetTile;
    /**
     * Cycles 0..9 and indexes the current animCycles row.
     */
    private int animTick;
    /**
     * A block of 12 tiles at a width of 6 is two rows deep. clears zeroes both values, and
     * cinitclone sets them again.
     */
    private static int plotsPerBlock;
    private static int blockWidth;
    /**
     * -1 for the built-in actions and the medicine cures, otherwise the special item id in use.
     * cancelAction applies the tilling or watering effect only while it is -1.
     */
    public static int actionParam;
    /**
     * Counts ticks while an action runs. On the 21st tick cancelAction ends the action.
     */
    private int moveTicks;
    /**
     * Time of the last farm refresh. tick asks for a new one once more than 300 seconds have
     * passed on map 24. Entering the farm and using fertilizer reset it.
     */
    public long lastSaveTime;
    /**
     * Counts ticks on map 24 while there are animals. Past 250 it resets, and one random animal
     * shows its complaints.
     */
    private static int mealTimer;
    
    /**
     * For each action type, ten frame numbers: five ticks on one frame, then five on the next.
     */
    private static byte[][] animCycles;
    
    /**
     * Slot-two button while the cursor is on a plot; it opens the plot options.
     */
    private static MenuItem emptyButton;
    private static MenuItem menuButton;
    /**
     * Slot-two button while an animal is selected.
     */
    private static MenuItem targetButton;
    
    /**
     * Loaded animal sprites indexed [kind - 50][stage], filled on demand by loadAnimalSprites.
     */
    public static Animation[][] animalSprites;
    /**
     * Width and height pairs before scaling, at row kindIndex * 3 + stage.
     */
    private static byte[][] animalSizes;
    /**
     * Start of the running action's animation, in tenths of a second. -1 means the action has not
     * started animating.
     */
    private long actionStartTime = -1L;
    /**
     * Set when a click on a plot tile hands movement to the base scene, and cleared once the
     * player stands still at its target.
     */
    private boolean pointerHeld;
    /**
     * Step of the cursor bob, wrapped back to 0 at 8 by renderWorld.
     */
    private int blinkFrame;

    static {
        Static.regClass(13);
        // Sets the static defaults. clears nulls and zeroes these fields, so cinitclone has to run
        // again before the screen is used after clears.
        cinitclone();
    }
    
    /**
     * Creates the empty lists that the rest of the code adds to, and the tables that never change.
     * plots, supplies and sellItems are not created here; enterFarm and loadFarmData assign them.
     */
    public static void cinitclone() {
        seedStock = new Vector();
        tools = new Vector();
        soldGoods = new Vector();
        animals = new Vector();
        feedItems = new Vector();
        
        actionType = -1;
        plotsPerBlock = 12;
        blockWidth = 6;
        actionParam = -1;
        mealTimer = 0;
        // Row 0 of cycles keeps the array's default zeros in slots 0..4 and gets 1 in slots 5..9,
        // so tilling alternates frames 0 and 1.
        byte[][] cycles = new byte[5][];
        byte[] cycleRow = new byte[10];
        cycleRow[5] = 1;
        cycleRow[6] = 1;
        cycleRow[7] = 1;
        cycleRow[8] = 1;
        cycleRow[9] = 1;
        cycles[0] = cycleRow;
        cycles[1] = new byte[]{2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
        cycles[2] = new byte[]{4, 4, 4, 4, 4, 5, 5, 5, 5, 5};
        cycles[3] = new byte[]{6, 6, 6, 6, 6, 7, 7, 7, 7, 7};
        cycles[4] = new byte[]{8, 8, 8, 8, 8, 9, 9, 9, 9, 9};
        animCycles = cycles;
        // Three rows per kind for kinds 50, 51 and 52 (rows 0..8), then a single row 9 for kind
        // 53, which only has stage 0.
        animalSizes = new byte[][]{
            {13, 13}, {15, 14},
            {19, 18}, {29, 22},
            {32, 25}, {37, 28},
            {22, 15}, {24, 18},
            {29, 23}, {28, 23}
        };
    }

    /**
     * The first call runs the constructor, which loads resources and builds the buttons.
     */
    public static FarmScreen getInstance() {
        if(instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    public final void onShow() {
        super.onShow();
    }

    /**
     * cutSprite marks the whole set as loaded. unloadImages clears it, so the next call loads the
     * set again, with a fresh animalSprites cache.
     */
    public static void loadImages() {
        if (FarmScreen.cutSprite != null) {
            return;
        }
        // A fresh cache with one row per animal kind. loadAnimalSprites creates each row and each
        // stage sprite on first use.
        FarmScreen.animalSprites = new Animation[4][];
        Resources.open("/home.av");
        FarmScreen.buyLandImage = Resources.getImage("buyLand");
        Resources.close();
        Resources.open("/farm.av");
        // Every sprite frame size is a base pixel size multiplied by GameScreen.scale.
        FarmScreen.cutSprite = Animation.load("cut", 24 * GameScreen.scale, 24 * GameScreen.scale);
        FarmScreen.plantSprite = Animation.load("vp", 16 * GameScreen.scale, 16 * GameScreen.scale);
        FarmScreen.tileImages = new Image[2];
        FarmScreen.tileImages[0] = Resources.getImage("w");
        FarmScreen.tileImages[1] = Resources.getImage("g");
        FarmScreen.fieldSprite = Animation.load("wg", 13 * GameScreen.scale, 9 * GameScreen.scale);
        FarmScreen.iconSprite = Animation.load("igs", 16 * GameScreen.scale, 16 * GameScreen.scale);
        Resources.close();
    }

    /**
     * Loads the images that unloadImages does not free, in two open/close passes of /farm.av. It
     * then builds the three buttons and makes the menu button the scene's first item.
     */
    public FarmScreen() {
        Resources.open("/farm.av");
        FarmScreen.treeImages = new Image[2];
        FarmScreen.treeImages[0] = Resources.getImage("oga");
        FarmScreen.treeImages[1] = Resources.getImage("tg");
        FarmScreen.milkSprite = Animation.load("ts", 11 * GameScreen.scale, 14 * GameScreen.scale);
        Resources.close();
        FarmScreen.emptyButton = new MenuItem("", new PlotButtonAction(this));
        FarmScreen.menuButton = new MenuItem("Menu", new MenuButtonAction(this));
        FarmScreen.targetButton = new MenuItem("", new AnimalButtonAction(this));
        firstItem = FarmScreen.menuButton;
        Resources.open("/farm.av");
        FarmScreen.coinImage = Resources.getImage("coin");
        FarmScreen.bucketSprite = Animation.load("iB", 9 * GameScreen.scale, 13 * GameScreen.scale);
        Resources.close();
    }

    /**
     * The shop button comes first. It is followed by seven place entries whose position goes to
     * FarmPlaceAction, so reordering the array changes what each entry does.
     */
    public final void showMainMenu() {
        Vector items = new Vector();
        items.addElement(Market.getInstance().shopButton);
        final String[] places = {"Mua b\u00e1n", "Kho", "L\u1ea5y tr\u1ee9ng", "L\u1ea5y s\u1eefa", "Cho b\u00f2 \u0103n", "Cho heo \u0103n", "Cho ch\u00f3 \u0103n"};
        for (int i = 0; i < places.length; ++i) {
            items.addElement(new MenuItem(places[i], new FarmPlaceAction(this, i)));
        }
        MenuItem exitItem = new MenuItem("Tho\u00e1t", new ExitAction(this));
        // The exit entry is left out only while stealing is active on map 24.
        if (!StealMode.active || GameData.mapId != 24) {
            items.addElement(exitItem);
        }
        MainCanvas.fader.showMenu(items, 0);
    }

    protected static void showNavigator() {
        MainCanvas.showVersionNotice();
        Navigator.getInstance().open(8);
    }

    /**
     * A touch acts on the plot at the cursor. An empty plot opens the seed menu if it is tilled
     * and the plot menu if not. A ripe plot is harvested, or stolen from on another player's farm.
     * A growing or withered plot opens the plot menu, and the tile just past the last plot asks
     * for the land price.
     */
    protected final void onTouch() {
        // An empty plot is sent to the seed menu only when its tile code shows tilled ground
        // (stateCodes[1]). Any other empty plot needs the till option of the plot menu first.
        final int plotIndex = this.plotIndexAt(FarmScreen.cursorTile.x, FarmScreen.cursorTile.y);
        if (plotIndex < FarmScreen.plots.size()) {
            final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(plotIndex);
            if (plot.cropId == -1 && plot.tileCode != this.stateCodes[1]) {
                this.showPlotMenu(plot);
                return;
            }
            if (plot.cropId == -1 && plot.tileCode == this.stateCodes[1]) {
                this.showStockMenu();
                return;
            }
        }
        // Map 25 offers no land buying or harvesting.
        if (GameData.mapId == 25) {
            return;
        }
        final int index = this.plotIndexAt(FarmScreen.cursorTile.x, FarmScreen.cursorTile.y);
        // the tile right after the last plot is the land that can be bought
        if (index - FarmScreen.plots.size() == 0) {
            MainCanvas.showMessage("\u0110ang l\u1ea5y gi\u00e1 \u00f4 \u0111\u1ea5t.");
            // Only the request is sent here. The price reply is handled outside this method.
            Session.getInstance().requestLandPrice(FarmScreen.farmId);
        }
        if (index >= FarmScreen.plots.size()) {
            return;
        }
        final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(index);
        if (plot.cropId == -1) {
            this.showStockMenu();
            return;
        }
        // Stage 5 is ripe; refreshPlot caps growth there, and 6 marks a dead or harvested plot.
        if (plot.stage == 5) {
            final int ripeIndex = this.plotIndexAt(FarmScreen.cursorTile.x, FarmScreen.cursorTile.y);
            final FarmPlot ripePlot = (FarmPlot)FarmScreen.plots.elementAt(ripeIndex);
            // ripe crop on someone else's farm: stealing
            if (GameMidlet.player.id != FarmScreen.farmId) {
                StealMode.active = true;
                // picked is set to 20 by the first steal, so this client refuses a second steal
                // from the same plot until the plot data is replaced.
                if (ripePlot.picked >= 20) {
                    MainCanvas.showMessage("\u0110\u1eebng tham lam qu\u00e1.");
                    return;
                }
                ripePlot.picked = 20;
                MainCanvas.addTextEffect("\u0103n tr\u1ed9m", ripePlot.tileX * GameData.tileSize + 11, ripePlot.tileY * GameData.tileSize, -1, 1, -1);
                // With a steal delay the harvest request waits in pendingActions until reset runs
                // it.
                if (StealMode.delay > 0) {
                    if (this.pendingActions == null) {
                        this.pendingActions = new Vector();
                    }
                    this.pendingActions.addElement(new DeferredHarvestAction(this, ripeIndex));
                    return;
                }
            }
            // The plot changes locally only when harvestPlot handles the reply.
            Session.getInstance().harvest(FarmScreen.farmId, ripeIndex);
            return;
        }
        // A growing plot (stage 0..4) or a dead one (stage 6) opens the plot menu.
        this.showPlotMenu(plot);
    }

    /**
     * Each entry shows a seed's name and count. Its PlantSeedAction carries the entry's index into
     * seedStock, which plantFromStock reads back. The menu sits at the bottom centre, one scaled
     * tile square.
     */
    private void showStockMenu() {
        if (FarmScreen.seedStock.size() == 0) {
            MainCanvas.showMessage("Kho \u0111\u00e3 h\u1ebft gi\u1ed1ng.");
            return;
        }
        Vector items = new Vector();
        for (int size = FarmScreen.seedStock.size(), i = 0; i < size; ++i) {
            final InventoryItem item = (InventoryItem) FarmScreen.seedStock.elementAt(i);
            items.addElement(new SeedMenuItem(this, String.valueOf(item.name) + "(" + item.count + ")", new PlantSeedAction(this, i), item));
        }
        MainCanvas.fader.showMenuAt(items, MainCanvas.centerX, MainCanvas.screenHeight - GameData.tileSize * GameScreen.scale - 10, GameData.tileSize * GameScreen.scale, GameData.tileSize * GameScreen.scale);
    }

    /**
     * Offers payment in coins or gold, plus cancel, under the given prompt.
     */
    public final void showPriceMenu(final String prompt) {
        Vector cmds = new Vector();
        cmds.addElement(new MenuItem("xu", new PayCoinAction(this)));
        cmds.addElement(new MenuItem("l\u01b0\u1ee3ng", new PayGoldAction(this)));
        cmds.addElement(MainCanvas.cancelButton);
        MainCanvas.showDialog(prompt, cmds);
    }

    /**
     * Tilling is offered on the own farm, and on another farm only for an empty or dead plot.
     * Watering is always offered. A growing crop also lists the held supplies 101..103 and every
     * tool whose SpecialItem target is 0.
     */
    private void showPlotMenu(final FarmPlot plot) {
        Vector vector = new Vector();
        final WaterMenuItem waterItem = new WaterMenuItem(this, "T\u01b0\u1edbi n\u01b0\u1edbc", new WaterAction(this));
        if (FarmScreen.farmId == GameMidlet.player.id || plot.cropId == -1 || plot.stage >= 6) {
            vector.addElement(new TillMenuItem(this, "L\u00e0m \u0111\u1ea5t", new TillAction(this, plot)));
        }
        vector.addElement(waterItem);
        if (plot.cropId != -1 && plot.stage < 6) {
            for (int i = 0; i < 3; ++i) {
                // Slot i stands for supply id 101 + i. UseSupplyAction gets both the item and the
                // slot.
                final InventoryItem supply = InventoryItem.find(FarmScreen.supplies, i + 101);
                if (supply != null) {
                    vector.addElement(new SupplyMenuItem(this, String.valueOf(supply.name) + "(" + supply.count + ")", new UseSupplyAction(this, supply, i), i));
                }
            }
            for (int k = 0; k < FarmScreen.tools.size(); ++k) {
                final InventoryItem tool = (InventoryItem) FarmScreen.tools.elementAt(k);
                final SpecialItem info = findSpecialItem(tool.id);
                if (info.target == 0) {
                    vector.addElement(new PlotToolMenuItem(this, String.valueOf(info.name) + "(" + tool.count + ")", new UsePlotToolAction(this, tool), info));
                }
            }
        }
        MainCanvas.fader.showMenuAt(vector, MainCanvas.centerX, MainCanvas.screenHeight - GameData.tileSize * GameScreen.scale - 10, GameData.tileSize * GameScreen.scale, GameData.tileSize * GameScreen.scale);
    }

    /**
     * Uses a supply or tool on the selected animal. Item 104 is refused at full energy (100).
     * Items 105 and 106 cure disease 0 and 1, and are refused when that disease is absent. A
     * special item whose action is 4 starts the animal action with its own id.
     */
    protected final void useItem(final InventoryItem item) {
        if (GameData.selected == null) {
            return;
        }
        final Animal animal = Animal.find(FarmScreen.animals, ((Avatar) GameData.selected).id);
        switch (item.id) {
            case 104: {
                if (animal.energy == 100) {
                    MainCanvas.showMessage("Kh\u00f4ng c\u1ea7n thu\u1ed1c b\u1ed5");
                    return;
                }
                break;
            }
            case 105:
            case 106: {
                // Item 105 checks diseases[0] and item 106 checks diseases[1].
                if (!animal.diseases[item.id - 105]) {
                    MainCanvas.showMessage("Kh\u00f4ng c\u00f3 b\u1ec7nh");
                    return;
                }
                // The cure starts action 4 with parameter -1. cancelAction finds no plot on the
                // animal's tile in most layouts and just resets.
                animal.prepareTreatment();
                this.setAction((byte) 4, -1);
                break;
            }
            default: {
                if (findSpecialItem(item.id).action == 4) {
                    this.setAction((byte) 4, item.id);
                    break;
                }
                break;
            }
        }
        // The request is sent and the count is taken down at once. The result arrives later
        // through applyAnimalState.
        Session.getInstance().useItem(FarmScreen.farmId, ((Avatar) GameData.selected).id, item.id);
        --item.count;
        if (item.count <= 0) {
            // The item may belong to either list, so it is removed from both.
            FarmScreen.supplies.removeElement(item);
            FarmScreen.tools.removeElement(item);
        }
    }

    protected final void useItemOn(final int itemCode, final InventoryItem itemDef) {
        final int plotIndex = this.plotIndexAt(FarmScreen.cursorTile.x, FarmScreen.cursorTile.y);
        // The cursor is not on an owned plot: -1 for no plot, or the index of unbought land.
        if (plotIndex >= FarmScreen.plots.size()) {
            return;
        }
        if (FarmScreen.supplies.size() == 0 && FarmScreen.tools.size() == 0) {
            return;
        }
        // Without itemDef the item is one of the supplies: 102 needs pests, 103 weeds, and 101
        // fertility below 100.
        if (itemDef == null) {
            final InventoryItem item = InventoryItem.find(FarmScreen.supplies, itemCode);
            if (item.count <= 0) {
                return;
            }
            final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(plotIndex);
            if (item.id == 102) {
                if (!plot.hasPests) {
                    MainCanvas.showMessage("Kh\u00f4ng c\u00f3 s\u00e2u.");
                    return;
                }
                // Pest and weed treatment share action 3 and its animation.
                this.setAction((byte) 3, -1);
            }
            if (item.id == 103) {
                if (!plot.hasWeeds) {
                    MainCanvas.showMessage("Kh\u00f4ng c\u00f3 c\u1ecf.");
                    return;
                }
                this.setAction((byte) 3, -1);
            }
            if (item.id == 101) {
                if (plot.fertility >= 100) {
                    MainCanvas.showMessage("C\u00e2y \u0111\u00e3 \u0111\u1ee7 ph\u00e2n.");
                    return;
                }
                // Fertilizing also postpones the periodic farm refresh by a full 300 seconds.
                this.lastSaveTime = System.currentTimeMillis();
                this.setAction((byte) 2, -1);
            }
            // Supplies are counted down right after the request. The changed plot values arrive
            // through applyPlotState.
            Session.getInstance().useItem(FarmScreen.farmId, plotIndex, item.id);
            --item.count;
            if (item.count <= 0) {
                FarmScreen.supplies.removeElement(item);
            }
            return;
        }
        // Special items are not counted down here. applyPlotState takes one off tools when
        // the result for an id above 110 arrives.
        final SpecialItem info = findSpecialItem(itemDef.id);
        // The special item picks its own action type. Its id becomes actionParam, so cancelAction
        // adds no tilling or watering effect for it.
        this.setAction(info.action, info.id);
        Session.getInstance().useItem(FarmScreen.farmId, plotIndex, info.id);
    }

    /**
     * Shows the change as floating text half a tile right of and half a tile above the plot's tile
     * corner. From 60 to 85 it shows "+25", and from 85 to 60 it shows "-25", the minus coming
     * from the number itself. Equal values show nothing.
     */
    public static void showFloatingDelta(final int oldValue, final int newValue, final FarmPlot plot) {
        if (oldValue != newValue) {
            String str = "";
            if (newValue - oldValue > 0) {
                str += "+";
            }
            MainCanvas.addTextEffect(str + (newValue - oldValue), plot.tileX * GameData.tileSize + GameData.tileSize / 2, plot.tileY * GameData.tileSize - GameData.tileSize / 2, -1, 0, -1);
        }
    }
    
    /**
     * Applies the server's result of using an item on a plot. Fertilizer (101) takes newVal as the
     * new fertility and shows the change. Pest and weed items (102, 103) clear their flag and
     * ignore newVal.
     */
    public static void applyPlotState(final int plotIndex, final int itemId, final byte newVal) {
        final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(plotIndex);
        switch (itemId) {
            case 101: {
                showFloatingDelta(plot.fertility, newVal, plot);
                plot.fertility = newVal;
                break;
            }
            case 102: {
                plot.hasPests = false;
                break;
            }
            case 103: {
                plot.hasWeeds = false;
                break;
            }
        }
        // The result for an id above 110 takes one from tools, and the entry is removed at
        // zero.
        if (itemId > 110) {
            final InventoryItem item = InventoryItem.find(FarmScreen.tools, itemId);
            --item.count;
            if (item.count <= 0) {
                FarmScreen.tools.removeElement(item);
            }
        }
    }

    /**
     * Applies the server's result of using an item on an animal. Tonic 104 sets energy to newVal
     * and floats the change 30 pixels above the animal. Cures 105 and 106 clear diseases[0] and
     * diseases[1]. Replies for an animal no longer in the list are dropped.
     */
    public static void applyAnimalState(final int animalId, final int itemId, final byte newVal) {
        final Animal animal = Animal.find(FarmScreen.animals, animalId);
        if (animal == null) {
            return;
        }
        switch (itemId) {
            case 104: {
                if (animal.energy != newVal) {
                    String str = "";
                    if (newVal - animal.energy > 0) {
                        str += "+";
                    }
                    MainCanvas.addTextEffect(str + (newVal - animal.energy), animal.x, animal.y - 30, -1, 0, -1);
                }
                animal.energy = newVal;
                return;
            }
            case 105:
            case 106: {
                animal.diseases[itemId - 105] = false;
                break;
            }
        }
    }
    
    /**
     * Returns the layout index of a tile by walking every block. Position j lies j % blockWidth
     * right and j / blockWidth down from the block origin. With blocks of 12 six wide, the tile
     * one right and one down from block 2's origin is j = 7, index 2 * 12 + 7 = 31. The result can
     * reach past plots.size() for unbought land, and it is -1 when the tile lies in no block.
     */
    private int plotIndexAt(final int tileX, final int tileY) {
        for (int i = 0; i < this.plotOrigins.length; ++i) {
            for (int j = 0; j < FarmScreen.plotsPerBlock; ++j) {
                final int x = this.plotOrigins[i].x + j % FarmScreen.blockWidth;
                final int y = this.plotOrigins[i].y + j / FarmScreen.blockWidth;
                if (tileX == x && tileY == y) {
                    return i * FarmScreen.plotsPerBlock + j;
                }
            }
        }
        return -1;
    }
    
    /**
     * Queues an action and stops key-driven movement so the player walks to the work spot. An
     * animal action targets the selected creature's tile, and any other action targets the cursor
     * tile. The spot is the vertical middle of the tile, at its right edge when facing left and
     * its left edge otherwise. For example, tileSize 16 and target tile (3, 2) give targetY 40,
     * and targetX 64 facing left or 48 otherwise.
     */
    private void setAction(final byte actionType, final int actionParam) {
        FarmScreen.actionParam = actionParam;
        FarmScreen.actionType = actionType;
        GameMidlet.player.moveState = -1;
        GameMidlet.player.pressedKey = -1;
        GameMidlet.player.heldKey = -1;
        if (FarmScreen.actionType == 4) {
            this.targetTile = new Anchor(GameData.selected.x / GameData.tileSize, GameData.selected.y / GameData.tileSize);
        }
        else {
            this.targetTile = new Anchor(FarmScreen.cursorTile.x, FarmScreen.cursorTile.y);
        }
        GameMidlet.player.targetY = this.targetTile.y * GameData.tileSize + GameData.tileSize / 2;
        if (GameMidlet.player.direction == Avatar.DIR_LEFT) {
            GameMidlet.player.targetX = this.targetTile.x * GameData.tileSize + GameData.tileSize;
        }
        else {
            GameMidlet.player.targetX = this.targetTile.x * GameData.tileSize;
        }
    }
    
    /**
     * Recomputes a plot's stage and tile and writes the tile into the ground map. Growth is split
     * into five equal stages. With growMinutes 10 one stage is 120, so a growTime of 300 gives
     * stage 2, and 700 is capped at 5.
     */
    public final void refreshPlot(final int index) {
        final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(index);
        if (plot.cropId == -1) {
            // An empty plot is drawn as stateCodes[2] whatever its earlier tile was, so a tilled
            // look is lost when plots are laid out again.
            plot.tileCode = this.stateCodes[2];
        }
        else {
            final CropType info = FarmUnits.getCrop(plot.cropId);
            final int stageTime = info.growMinutes * 60 / 5;
            plot.stage = plot.growTime / stageTime;
            if (plot.stage >= 5) {
                plot.stage = 5;
            }
            // The plot turns dead (stage 6) on a negative growTime or stage, or when picked is 100
            // after the owner's harvest. It also dies when growTime runs more than lifeMinutes
            // past full growth: with growMinutes 10 and lifeMinutes 5, a growTime of 901 gives 301
            // > 300.
            if (plot.growTime < 0 || plot.growTime - info.growMinutes * 60 > info.lifeMinutes * 60 || plot.picked == 100 || plot.stage < 0) {
                plot.stage = 6;
            }
            // A planted plot shows the thirsty tile while it needs water and the watered tile
            // otherwise.
            if (plot.needsWater) {
                plot.tileCode = this.stateCodes[3];
            }
            else {
                plot.tileCode = this.stateCodes[4];
            }
        }
        GameData.groundTiles[plot.tileY * GameData.mapWidth + plot.tileX] = plot.tileCode;
    }
    
    /**
     * Per-frame update. It steps the action animation and timeout, refreshes the farm every 300
     * seconds, and tracks the cursor tile and the two buttons. It also starts the queued action's
     * animation, alternates the working pose, and now and then shows an animal's complaints.
     */
    public final void tick() {
        ++this.animTick;
        if (this.animTick >= 10) {
            this.animTick = 0;
        }
        if (FarmScreen.actionType != -1) {
            FarmScreen.animFrame = FarmScreen.animCycles[FarmScreen.actionType][this.animTick];
            ++this.moveTicks;
            // Any action ends by cancelAction after 21 ticks of running, whether or not its
            // animation started.
            if (this.moveTicks > 20) {
                this.moveTicks = 0;
                this.cancelAction();
            }
        }
        // every 300 seconds on the farm map
        if (GameData.mapId == 24 && (System.currentTimeMillis() - this.lastSaveTime) / 1000L > 300L) {
            this.lastSaveTime = System.currentTimeMillis();
            Session.getInstance().refreshFarm(FarmScreen.farmId);
        }
        MainCanvas.gameData.update();
        // Map 25 has no plot cursor and no button tracking.
        if (GameData.mapId != 25) {
            // the tile in front of the player
            int tileX;
            if (GameMidlet.player.direction == Avatar.DIR_LEFT) {
                // The player reaches 23 pixels ahead in the facing direction.
                tileX = (GameMidlet.player.x - 23) / GameData.tileSize;
            }
            else {
                tileX = (GameMidlet.player.x + 23) / GameData.tileSize;
            }
            final int tileY = GameMidlet.player.y / GameData.tileSize;
            final byte tileType = GameData.tileTypes[tileY * GameData.mapWidth + tileX];
            final int index = this.plotIndexAt(tileX, tileY);
            // Only tiles typed 51 count. The limit includes the tile right after the last plot, so
            // the cursor also marks the land that can be bought.
            if (tileType == 51 && index <= FarmScreen.plots.size()) {
                FarmScreen.cursorTile.x = tileX;
                FarmScreen.cursorTile.y = tileY;
                // While tilling or watering runs, the plot button is hidden.
                if (FarmScreen.actionType != 0 && FarmScreen.actionType != 1) {
                    this.secondItem = FarmScreen.emptyButton;
                }
                else {
                    this.secondItem = null;
                }
            }
            else {
                if (this.secondItem == FarmScreen.emptyButton) {
                    this.secondItem = null;
                }
                FarmScreen.cursorTile.x = -1;
                FarmScreen.cursorTile.y = -1;
            }
            // With an animal selected and slot two free, the target button takes slot two.
            // selectedButton takes slot three if it is empty.
            if (GameData.selected != null && this.secondItem == null) {
                if (this.thirdItem == null) {
                    this.thirdItem = GameData.selectedButton;
                }
                this.secondItem = FarmScreen.targetButton;
            }
            // Deselecting clears both animal slots.
            if (GameData.selected == null && this.secondItem == FarmScreen.targetButton) {
                this.secondItem = null;
                this.thirdItem = null;
            }
        }
        // The animation starts once the player is back in state 0 and the action has not started
        // yet. The start is stored in tenths of a second.
        if (FarmScreen.actionType != -1 && this.actionStartTime == -1L && GameMidlet.player.state == 0) {
            this.actionStartTime = System.currentTimeMillis() / 100L;
            int index = -1;
            if (this.targetTile != null) {
                index = this.plotIndexAt(this.targetTile.x, this.targetTile.y);
            }
            // Animal actions use index 0, so they are never cancelled for lacking a plot.
            if (FarmScreen.actionType == 4) {
                index = 0;
            }
            if (this.targetTile.x * GameData.tileSize < GameMidlet.player.x) {
                GameMidlet.player.direction = Avatar.DIR_LEFT;
            }
            else {
                GameMidlet.player.direction = 0;
            }
            GameMidlet.player.lastDirection = GameMidlet.player.direction;
            // No plot at the target: the action is dropped at once.
            if (index == -1) {
                this.cancelAction();
            }
            else {
                System.out.println("size1: " + GameData.sprites.size());
                // The work effect is a type -2 sprite, which cancelAction removes. Tilling lifts
                // it 3 more pixels and puts it 15 pixels from the player instead of 10, on the
                // side the player faces.
                final Sprite effect = new MapObject(-2, GameMidlet.player.x, GameMidlet.player.y - 5, FarmScreen.cutSprite.frameWidth);
                GameData.sprites.addElement(effect);
                System.out.println("size2: " + GameData.sprites.size());
                int offset = 0;
                if (FarmScreen.actionType == 0) {
                    offset = 5;
                    effect.y = GameMidlet.player.y - 8;
                }
                if (GameMidlet.player.direction == 0) {
                    effect.x = GameMidlet.player.x + 10 + offset;
                }
                else {
                    effect.x = GameMidlet.player.x - 10 - offset;
                }
            }
        }
        // alternate the working pose while tilling, watering or fertilizing
        if (this.actionStartTime != -1L && (FarmScreen.actionType == 1 || FarmScreen.actionType == 0 || FarmScreen.actionType == 2) && System.currentTimeMillis() / 100L - this.actionStartTime > 2L) {
            this.actionStartTime = System.currentTimeMillis() / 100L;
            // During tilling, watering and fertilizing, the pose flips between states 0 and 6 each
            // time more than two tenths of a second pass.
            if (GameMidlet.player.state == 6) {
                GameMidlet.player.setState((byte) 0);
            }
            else {
                GameMidlet.player.setState((byte) 6);
            }
        }
        // The timer counts only on map 24 with animals present, because && skips the increment
        // otherwise. Every 251 counted ticks one random animal is checked.
        if (GameData.mapId == 24 && FarmScreen.animals.size() > 0 && ++FarmScreen.mealTimer > 250) {
            FarmScreen.mealTimer = 0;
            final int pick = ImageUtil.random(FarmScreen.animals.size());
            final Animal animal = (Animal)FarmScreen.animals.elementAt(pick);
            String str = "";
            // The complaints are joined with ", ": disease 0, disease 1, hunger, and energy below
            // 20.
            if (animal.diseases[0]) {
                str += "B\u1ecb ti\u00eau ch\u1ea3y";
            }
            if (animal.diseases[1]) {
                if (!str.equals("")) {
                    str += ", ";
                }
                str += "B\u1ecb c\u00fam";
            }
            if (animal.hungry) {
                if (!str.equals("")) {
                    str += ", ";
                }
                str += "\u0110\u00f3i b\u1ee5ng";
            }
            if (animal.energy < 20) {
                if (!str.equals("")) {
                    str += ", ";
                }
                str += "M\u1ec7t qu\u00e1";
            }
            // A healthy animal gets no bubble. A bubble is placed 45 pixels above the animal.
            if (!str.equals("")) {
                animal.bubble = new Bubble(25, str);
                animal.bubble.setPosition(animal.x, animal.y - 45);
            }
        }
    }

    /**
     * Ends the running action. It removes every effect sprite, finds the plot on the target tile,
     * and applies the local effect of tilling or watering, then resets the action and the player's
     * states. Fertilizer, pest, weed and special-item results change the plot only through
     * applyPlotState.
     */
    private void cancelAction() {
        // clear sprite effects
        for (int i = 0; i < GameData.sprites.size(); i++) {
            // Every sprite is cast to MapObject here, so the list must hold only MapObject
            // instances. The index steps back after a removal so the next sprite is not skipped.
            if (((MapObject)GameData.sprites.elementAt(i)).type == -2) {
                GameData.sprites.removeElementAt(i);
                --i;
            }
        }
        this.actionStartTime = -1L;
        int index = -1;
        if (this.targetTile != null) {
            // the plot lying on the target tile
            for (int i = 0; i < FarmScreen.plots.size(); i++) {
                final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(i);
                if (plot.tileX == this.targetTile.x && plot.tileY == this.targetTile.y) {
                    index = i;
                    break;
                }
            }
        }
        
        // No plot on the target tile, as for most animal actions: only the state is reset.
        // actionParam and targetTile keep their values until the next setAction.
        if (index == -1) {
            FarmScreen.actionType = -1;
            GameMidlet.player.state = 0;
            GameMidlet.player.moveState = 0;
            return;
        }
        
        if (FarmScreen.actionParam == -1) {
            final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(index);
            switch (FarmScreen.actionType) {
                // Tilling empties the plot and shows tilled ground (stateCodes[1]). The server is
                // told to clear the plot only when a crop was there.
                case 0: {
                    plot.tileCode = this.stateCodes[1];
                    plot.stage = 0;
                    GameData.groundTiles[plot.tileY * GameData.mapWidth + plot.tileX] = plot.tileCode;
                    if (plot.cropId != -1) {
                        Session.getInstance().plant(FarmScreen.farmId, index, -1);
                    }
                    plot.cropId = -1;
                    break;
                }
                // Watering sends item id 100 for the plot, and the watered tile (stateCodes[4]) is
                // shown at once.
                case 1: {
                    plot.tileCode = this.stateCodes[4];
                    plot.needsWater = false;
                    GameData.groundTiles[plot.tileY * GameData.mapWidth + plot.tileX] = plot.tileCode;
                    Session.getInstance().useItem(FarmScreen.farmId, index, 100);
                    break;
                }
            }
        }
        
        FarmScreen.actionParam = -1;
        this.targetTile = null;
        FarmScreen.actionType = -1;
        GameMidlet.player.moveState = 0;
        GameMidlet.player.state = 0;
    }

    /**
     * Pointer input comes first. A click on the cursor tile runs the slot-two action. A click on
     * another plot tile moves the pointer x one tile left before the base scene handles it. Key 5
     * on map 24 opens the menu when slot two is empty. The player moves only while no action runs.
     */
    public final void handleInput() {
        if (MainCanvas.instance.hasPointerEvents()) {
            // A click-driven walk ends when the player stands still on its target; the player then
            // faces direction 0.
            if (this.pointerHeld && GameMidlet.player.moveState == 0 && GameMidlet.player.x == GameMidlet.player.targetX && GameMidlet.player.y == GameMidlet.player.targetY) {
                this.pointerHeld = false;
                GameMidlet.player.direction = 0;
            }
            if (MainCanvas.pointerClicked) {
                final int worldX = MainCanvas.pointerX + CameraOffset.x;
                final int worldY = MainCanvas.pointerY + CameraOffset.y;
                // Pointer positions are screen pixels plus the camera offset, divided by the
                // scaled tile size to get a tile.
                final int tilePixels = GameData.tileSize * GameScreen.scale;
                if (this.secondItem != null && FarmScreen.cursorTile != null && worldX / tilePixels == FarmScreen.cursorTile.x && worldY / tilePixels == FarmScreen.cursorTile.y) {
                    this.secondItem.action.perform();
                }
                else {
                    if (GameData.tileTypes[worldY / tilePixels * GameData.mapWidth + worldX / tilePixels] == 51) {
                        MainCanvas.pressX = MainCanvas.pointerX -= GameData.tileSize;
                        this.pointerHeld = true;
                    }
                }
            }
        }
        if (MainCanvas.keyPressed[5] && GameData.mapId == 24 && this.firstItem != null && this.secondItem == null) {
            this.firstItem.action.perform();
        }
        super.handleInput();
        MainCanvas.gameData.processInput();
        if (FarmScreen.actionType == -1) {
            GameMidlet.player.updateMovement();
        }
    }

    /**
     * The world is drawn under the scene's buttons and menus.
     */
    public final void render(final Graphics g) {
        this.renderWorld(g);
        super.render(g);
    }

    /**
     * Draws the ground, the sprites, the bobbing cursor and the owner's name on map 24, then
     * applies the screen clip before GameData.paint.
     */
    public final void renderWorld(final Graphics graphics) {
        MainCanvas.gameData.paintGround(graphics);
        MainCanvas.gameData.paintSprites(graphics);
        if (FarmScreen.cursorTile != null && FarmScreen.cursorTile.x != -1 && GameData.mapId == 24) {
            // blinkFrame runs 0..7, so the cursor bobs 0..3 pixels.
            if (this.blinkFrame >= 8) {
                this.blinkFrame = 0;
            }
            graphics.drawImage(Market.cursorImage, (FarmScreen.cursorTile.x * GameData.tileSize + GameData.tileSize / 2) * GameScreen.scale, (FarmScreen.cursorTile.y * GameData.tileSize - 4 + this.blinkFrame / 2) * GameScreen.scale, Graphics.HCENTER | Graphics.VCENTER);
            ++this.blinkFrame;
        }
        if (GameData.mapId == 24) {
            // The name sits at namePoint, moved 26 right and 14 up. Each scale step above 1 drops
            // it 7 more pixels.
            MainCanvas.fontBold.drawString(graphics, this.farmName, (FarmScreen.namePoint.x + 26) * GameScreen.scale, (FarmScreen.namePoint.y - 14) * GameScreen.scale + (GameScreen.scale - 1) * 7, 2);
        }
        MainCanvas.setScreenClip(graphics);
        GameData.paint(graphics);
    }

    /**
     * Replaces the five lists with the server's and fills in display names and prices. Seeds take
     * names from the crop table when found. Crop sales take crop price and name. Animal products
     * (50..99) take the animal type's price, and only 50 and 51 get a name. Supplies are named
     * from Strings.itemNames at id - 101 when in range. tools and soldGoods are kept as given.
     */
    public static void loadFarmData(final Vector stock, final Vector sellItems, final Vector supplies, final Vector tools, final Vector soldGoods) {
        FarmScreen.seedStock = stock;
        final int stockCount = stock.size();
        for (int i = 0; i < stockCount; ++i) {
            final InventoryItem item = (InventoryItem)FarmScreen.seedStock.elementAt(i);
            final CropType crop = FarmUnits.findCrop(item.id);
            if (crop != null) {
                item.name = crop.name;
            }
        }
        FarmScreen.sellItems = sellItems;
        final int sellCount = sellItems.size();
        for (int i = 0; i < sellCount; ++i) {
            final InventoryItem item = (InventoryItem)FarmScreen.sellItems.elementAt(i);
            if (item.id < 50) {
                item.prices[0] = FarmUnits.findCrop(item.id).sellPrice;
                item.name = FarmUnits.findCrop(item.id).name;
            }
            else if (item.id < 100) {
                item.prices[0] = FarmUnits.getAnimalType(item.id).sellPrice;
                if (item.id == 51) {
                    item.name = "S\u1eeda b\u00f2";
                }
                else if (item.id == 50) {
                    item.name = "Tr\u1ee9ng g\u00e0";
                }
            }
        }
        FarmScreen.supplies = supplies;
        final int supplyCount = supplies.size();
        for (int i = 0; i < supplyCount; ++i) {
            final InventoryItem item = (InventoryItem)FarmScreen.supplies.elementAt(i);
            if (item.id - 101 < Strings.itemNames.length) {
                item.name = Strings.itemNames[item.id - 101];
            }
        }
        FarmScreen.tools = tools;
        FarmScreen.soldGoods = soldGoods;
    }

    /**
     * Linear search of the special item table. Returns null when the id is absent.
     */
    public static SpecialItem findSpecialItem(final int id) {
        for (int i = 0; i < FarmUnits.specialItems.size(); ++i) {
            final SpecialItem info = (SpecialItem)FarmUnits.specialItems.elementAt(i);
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * The balance is set even when nothing is stored. Ids of 111 and up go to tools, 101..110 to
     * supplies and below 50 to seedStock, and an existing entry has its count raised. Ids
     * 50..100 are not stored.
     */
    public static void storeItem(final InventoryItem item, final int balance, final byte currency) {
        // The currency index chooses which money slot receives the balance.
        GameMidlet.player.money[currency] = balance;
        if (item.count <= 0) {
            return;
        }
        if (item.id >= 111) {
            final InventoryItem found = InventoryItem.find(FarmScreen.tools, item.id);
            if (found != null) {
                found.count += item.count;
            }
            else {
                item.name = findSpecialItem(item.id).name;
                FarmScreen.tools.addElement(item);
            }
        }
        else if (item.id > 100) {
            final InventoryItem found = InventoryItem.find(FarmScreen.supplies, item.id);
            if (found != null) {
                found.count += item.count;
            }
            else {
                if (item.id - 101 < Strings.itemNames.length) {
                    item.name = Strings.itemNames[item.id - 101];
                }
                FarmScreen.supplies.addElement(item);
            }
        }
        else if (item.id < 50) {
            final InventoryItem found = InventoryItem.find(FarmScreen.seedStock, item.id);
            if (found != null) {
                found.count += item.count;
            }
            else {
                FarmScreen.seedStock.addElement(item);
                // The name is set after the add, but the list holds the same object, so it shows.
                item.name = FarmUnits.findCrop(item.id).name;
            }
            if (FarmScreen.seedStock.size() == 0) {
                FarmScreen.seedStock.addElement(item);
            }
        }
    }

    /**
     * Opens a farm from the server's plot and animal lists. An id of -1 means the farm is busy.
     * For a visit, the owner is looked up first, and entry stops if the owner is unknown. Arriving
     * from another map also loads map 25 and adds the animals as creatures. The plots are then
     * laid out, and the scene is shown if it is not current.
     */
    public final void enterFarm(final int id, final Vector plots, final Vector animals) {
        if (id == -1) {
            MainCanvas.showMessage("N\u00f4ng tr\u1ea1i \u0111ang c\u00f3 ng\u01b0\u1eddi.");
            return;
        }
        FarmScreen.farmId = id;
        // Every entry starts outside stealing mode. onTouch and eatProduct switch it on for a
        // visit.
        StealMode.active = false;
        if (id != GameMidlet.player.id) {
            final Inventory owner = MenuScene.findPlayer(id);
            if (owner == null) {
                MainCanvas.showMessage("Kh\u00f4ng v\u00e0o \u0111\u01b0\u1ee3c n\u00f4ng tr\u1ea1i.");
                return;
            }
            if (owner.name == null) {
                owner.loadName(owner.nameId);
            }
            this.farmName = owner.name;
            // Grains thrown on another farm are forgotten.
            FarmScreen.feedItems.removeAllElements();
        }
        else {
            this.farmName = GameMidlet.player.name;
        }
        FarmScreen.plots = plots;
        // Animals are taken from the reply only when arriving from another map with an empty list.
        // Otherwise the current list stays.
        if (GameData.mapId != 24 && FarmScreen.animals.size() == 0) {
            FarmScreen.animals = animals;
        }
        this.loadAnimalSprites();
        // plotOrigins gets four empty slots here. The layout below reads x and y from every slot
        // it reaches, so all four must be filled before that.
        if (GameData.mapId != 24) {
            cursorTile = new Anchor();
            actionType = -1;
            moveTicks = 0;
            plotOrigins = new Anchor[4];
            MainCanvas.gameData.loadMap(25);
            for (int i = 0, size = FarmScreen.animals.size(); i < size; ++i) {
                final Animal animal = (Animal)FarmScreen.animals.elementAt(i);
                GameData.creatures.addElement(animal);
            }
            MainCanvas.closeDialog();
        }
        // Plots, the buy-land marker (-3) and sprites of type 100 and up are removed first, so
        // laying out again does not add them twice.
        for (int j = 0; j < GameData.sprites.size(); ++j) {
            final MapObject element = (MapObject)GameData.sprites.elementAt(j);
            if (element.type >= 100 || element.type == -3 || element instanceof FarmPlot) {
                GameData.sprites.removeElement(element);
                --j;
            }
        }
        // place the plots block by block; a tile still holding stateCodes[0] ends the layout
        layout: {
            for (int k = 0; k < this.plotOrigins.length; ++k) {
                for (int l = 0; l < FarmScreen.plotsPerBlock; ++l) {
                    final int tileX = this.plotOrigins[k].x + l % FarmScreen.blockWidth;
                    final int tileY = this.plotOrigins[k].y + l / FarmScreen.blockWidth;
                    // Every tile visited becomes a plot tile, including unbought land up to where
                    // the layout stops.
                    GameData.setTileType(tileX, tileY, (byte)51);
                    if (k * FarmScreen.plotsPerBlock + l < FarmScreen.plots.size()) {
                        final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(k * FarmScreen.plotsPerBlock + l);
                        plot.tileX = tileX;
                        plot.tileY = tileY;
                        plot.x = tileX * GameData.tileSize + GameData.tileSize / 2;
                        // The sprite sits 18 pixels below the tile's top edge and centred across
                        // it.
                        plot.y = tileY * GameData.tileSize + 18;
                        this.refreshPlot(k * FarmScreen.plotsPerBlock + l);
                        GameData.sprites.addElement(plot);
                    }
                    else {
                        // The first tile past the last plot gets the buy-land marker, the tile
                        // onTouch prices.
                        if (k * FarmScreen.plotsPerBlock + l == FarmScreen.plots.size()) {
                            GameData.sprites.addElement(new MapObject(-3, tileX * GameData.tileSize + 20, tileY * GameData.tileSize + 20, FarmScreen.buyLandImage.getWidth()));
                        }
                        // A tile still holding stateCodes[0] ends the whole layout, after sorting
                        // the sprites.
                        if (GameData.groundTiles[tileY * GameData.mapWidth + tileX] == this.stateCodes[0]) {
                            GameData.sortSprites(GameData.sprites);
                            break layout;
                        }
                        // Other unbought tiles are drawn with ground code 4.
                        GameData.groundTiles[tileY * GameData.mapWidth + tileX] = 4;
                    }
                }
            }
            try {
                GameData.sortSprites(GameData.sprites);
            }
            catch (Exception ex) {}
        }
        this.lastSaveTime = System.currentTimeMillis();
        if (MainCanvas.currentScene != this) {
            super.onShow();
        }
    }
    
    /**
     * Works out each animal's stage and loads the sprites it needs. Growth is split into three
     * stages capped at 2: with growMinutes 30 one stage is 600, so age 700 gives 1 and age 1300
     * gives 2. A zero stage length leaves the stage as it was. Animals with products set the
     * Chicken or Cow ready flag.
     */
    public final void loadAnimalSprites() {
        for (int i = 0; i < FarmScreen.animals.size(); ++i) {
            final Animal animal = (Animal)FarmScreen.animals.elementAt(i);
            final AnimalType type = FarmUnits.getAnimalType(animal.kind);
            final int stageTime = type.growMinutes * 60 / 3;
            if (stageTime > 0) {
                animal.stage = animal.age / stageTime;
            }
            if (animal.stage > 2) {
                animal.stage = 2;
            }
            if (animal.age == -1 || animal.kind == 53) {
                animal.stage = 0;
            }
            // Only chickens and kind 51 cows set a ready flag. eatProduct checks these flags.
            if (animal.products > 0) {
                if (animal instanceof Chicken) {
                    Chicken.productReady = 1;
                }
                else if (animal instanceof Cow && animal.kind == 51) {
                    Cow.productReady = 1;
                }
            }
            // kind 50..53 maps to row 0..3 of animalSprites, which has four rows, so other kinds
            // throw. Kind 53 (index 3) has a single stage, and its stage is forced to 0 above.
            final int kindIndex = animal.kind - 50;
            final int stage = animal.stage;
            Resources.open("/farm.av");
            switch (kindIndex) {
                case 1:
                case 2: {
                    if (FarmScreen.rockSprite != null) {
                        break;
                    }
                    FarmScreen.rockSprite = Animation.load("m", 27 * GameScreen.scale, 17 * GameScreen.scale);
                    break;
                }
                case 3: {
                    if (FarmScreen.trunkSprite != null) {
                        break;
                    }
                    FarmScreen.trunkSprite = Animation.load("tc", 13 * GameScreen.scale, 13 * GameScreen.scale);
                    break;
                }
            }
            // animalSprites is created by loadImages, so loadImages must run before this.
            if (FarmScreen.animalSprites[kindIndex] == null) {
                if (kindIndex == 3) {
                    FarmScreen.animalSprites[kindIndex] = new Animation[1];
                }
                else {
                    FarmScreen.animalSprites[kindIndex] = new Animation[3];
                }
            }
            if (FarmScreen.animalSprites[kindIndex][stage] == null) {
                // The size row is kindIndex*3 + stage. Example: kind 51 at stage 2 uses row 5
                // {37, 28} and the sprite named "12"; kind 53 uses row 9. Each sprite is loaded
                // once and then reused.
                FarmScreen.animalSprites[kindIndex][stage] = Animation.load(kindIndex + String.valueOf(stage), FarmScreen.animalSizes[kindIndex * 3 + stage][0] * GameScreen.scale, FarmScreen.animalSizes[kindIndex * 3 + stage][1] * GameScreen.scale);
            }
            Resources.close();
        }
    }

    /**
     * Plants locally on map 24 only, when the crop is in seed stock. The plot restarts at stage 0
     * with fertility 100, no weeds or pests, growTime 0 and picked 0, and one seed is taken, the
     * entry going at zero. Without a matching seed nothing changes.
     */
    public final void plantSeed(final int index, final int cropId) {
        if (GameData.mapId != 24) {
            return;
        }
        final InventoryItem seed = InventoryItem.find(FarmScreen.seedStock, cropId);
        if (seed != null) {
            final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(index);
            plot.cropId = cropId;
            plot.tileCode = this.stateCodes[4];
            GameData.groundTiles[plot.tileY * GameData.mapWidth + plot.tileX] = plot.tileCode;
            plot.stage = 0;
            plot.hasWeeds = false;
            plot.hasPests = false;
            plot.growTime = 0;
            plot.fertility = 100;
            plot.picked = 0;
            --seed.count;
            if (seed.count <= 0) {
                FarmScreen.seedStock.removeElement(seed);
            }
        }
    }

    /**
     * Applies a harvest reply. On the own farm the plot becomes dead (stage 6, picked 100, so
     * refreshPlot keeps it dead). On a visit the plot is left as it was. amount is added to the
     * produce count.
     */
    public static void harvestPlot(final int index, final int amount) {
        final FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(index);
        if (FarmScreen.farmId == GameMidlet.player.id) {
            plot.stage = 6;
            plot.picked = 100;
            plot.hasWeeds = false;
            plot.hasPests = false;
        }
        if (amount > 0) {
            // The floating icon is frame 5 of the crop's frames, cut from its sheet at the current
            // scale.
            final FrameRect frame = FarmUnits.frames[FarmUnits.findCrop(plot.cropId).frames[5]];
            MainCanvas.addImageEffect(amount, 11 + plot.tileX * GameData.tileSize, plot.tileY * GameData.tileSize, -1, ImageUtil.crop(frame.x * GameScreen.scale, frame.y * GameScreen.scale, frame.width * GameScreen.scale, frame.height * GameScreen.scale, FarmUnits.images[frame.imageIndex]), -1);
        }
        // A missing entry is created even when amount is 0.
        final InventoryItem found = InventoryItem.find(FarmScreen.sellItems, plot.cropId);
        if (found != null) {
            found.count += amount;
        }
        else {
            final InventoryItem item = new InventoryItem();
            item.id = (byte)plot.cropId;
            item.count = (byte)amount;
            item.prices[0] = FarmUnits.findCrop(plot.cropId).sellPrice;
            item.name = FarmUnits.findCrop(plot.cropId).name;
            FarmScreen.sellItems.addElement(item);
        }
    }

    /**
     * Applies a product reply. amount is added to the produce entry for the animal's kind, which
     * is created if missing. Eggs (kind 50) float treeImages[1] and milk (kind 51) floats the milk
     * sprite at the animal's spot. A zero or negative amount is ignored.
     */
    public static void collectProduct(final int animalId, final int amount) {
        if (amount <= 0) {
            return;
        }
        final Animal animal = Animal.find(FarmScreen.animals, animalId);
        final AnimalType type = FarmUnits.getAnimalType(animal.kind);
        final InventoryItem found = InventoryItem.find(FarmScreen.sellItems, animal.kind);
        if (found != null) {
            found.count += amount;
        }
        else {
            final InventoryItem item = new InventoryItem();
            item.id = (short)animal.kind;
            item.count = amount;
            item.name = type.name;
            item.prices[0] = type.sellPrice;
            FarmScreen.sellItems.addElement(item);
        }
        if (animal.kind == 50) {
            MainCanvas.addImageEffect(amount, Chicken.spot.x, Chicken.spot.y - 25, -1, FarmScreen.treeImages[1], -1);
        }
        else if (animal.kind == 51) {
            MainCanvas.addImageEffect(amount, Cow.spot.x, Cow.spot.y - 25, -1, FarmScreen.milkSprite.image, -1);
        }
    }

    /**
     * Replies for another farm are ignored. The price shown is the old balance minus the new one:
     * 500 down to 320 shows 180.
     */
    public static void buyPlot(final int farmId, final int balance, final byte currency) {
        if (farmId != FarmScreen.farmId) {
            return;
        }
        final String message = "B\u1ea1n \u0111\u00e3 m\u1edf th\u00eam \u00f4 \u0111\u1ea5t m\u1edbi v\u1edbi gi\u00e1: " + (GameMidlet.player.money[currency] - balance);
        GameMidlet.player.money[currency] = balance;
        MainCanvas.showMessage(message);
    }

    public static void notifyServer(final int id) {
        Session.getInstance().refreshFarm(id);
    }

    /**
     * The coin price is buyPrices[0] and the gold price is buyPrices[1].
     */
    protected final void showAnimalOffer(final AnimalType type) {
        MainCanvas.showBuyDialog(type.buyPrices[0], type.buyPrices[1], new BuyAnimalCoinAction(this, type), new BuyAnimalGoldAction(this, type), null);
    }

    /**
     * Builds a three-tab shop. Tab one holds the crops by index, then the animal types. Tab two
     * holds supplies and tools, and tab three holds produce for sale. onSold reopens tab 2 after a
     * sale on map 25.
     */
    public final void showBuyMenu() {
        Vector vector = new Vector();
        for (int i = 0; i < FarmUnits.crops.length; ++i) {
            vector.addElement(new FarmSlotItem(this, "Ch\u1ecdn", new MenuAction(this, i), i));
        }
        
        int j = 0;
        int size = FarmUnits.animalTypes.size();
        while (j < size) {
            final AnimalType type = (AnimalType)FarmUnits.animalTypes.elementAt(j);
            vector.addElement(new AnimalShopItem(this, "Ch\u1ecdn", new BuyAnimalAction(this, type), j, type));
            j++;
        }
        
        InfoPanel.getInstance().clear();
        InfoPanel.getInstance().setTabs(new String[] {"Gi\u1ed1ng", "V\u1eadt Ph\u1ea9m", "Kho h\u00e0ng"}, 
        new Vector[] {vector, showItems(), showSold()}, 
        null);
    }

    /**
     * One entry per supply name, item id 101 + i. Special items follow only when for sale and
     * priced in coins or gold.
     */
    private Vector showItems() {
        Vector vector = new Vector();
        for (int i = 0; i < Strings.itemNames.length; ++i) {
            final InventoryItem item = FarmUnits.getItem(i + 101);
            vector.addElement(new SupplyShopItem(this, "Ch\u1ecdn", new BuySupplyAction(this, i), i, item));
        }
        for (int j = 0; j < FarmUnits.specialItems.size(); ++j) {
            final SpecialItem info = (SpecialItem)FarmUnits.specialItems.elementAt(j);
            if (info.forSale && (info.goldPrice > 0 || info.coinPrice > 0)) {
                vector.addElement(new ToolShopItem(this, "", new BuyToolAction(this, info), info, j));
            }
        }
        return vector;
    }

    /**
     * Produce in sellItems comes first with a sell button, then stored special goods.
     */
    private Vector showSold() {
        Vector vector = new Vector();
        for (int size = FarmScreen.sellItems.size(), i = 0; i < size; ++i) {
            final InventoryItem item = (InventoryItem)FarmScreen.sellItems.elementAt(i);
            vector.addElement(new ProduceSellItem(this, "B\u00e1n", new SellProduceAction(this, item), item, i));
        }
        for (int j = 0; j < FarmScreen.soldGoods.size(); ++j) {
            final InventoryItem item = (InventoryItem)FarmScreen.soldGoods.elementAt(j);
            final SpecialItem info = findSpecialItem(item.id);
            vector.addElement(new StoredToolItem(this, "", new StoredToolAction(this, info), info, j, item));
        }
        return vector;
    }

    /**
     * Only the owner may open it. Seeds, supplies and tools are listed by index after the produce
     * tab.
     */
    public final void showWarehouse() {
        if (GameMidlet.player.id != FarmScreen.farmId) {
            MainCanvas.showMessage("Kh\u00f4ng th\u1ec3 v\u00e0o.");
            return;
        }
        final Vector vector = new Vector();
        for (int i = 0, size = FarmScreen.seedStock.size(); i < size; ++i) {
            vector.addElement(new SeedStockItem(this, "", new SeedStockAction(this), i));
        }
        for (int j = 0, size = FarmScreen.supplies.size(); j < size; ++j) {
            vector.addElement(new SupplyStockItem(this, "", new SupplyStockAction(this), j));
        }
        for (int k = 0; k < FarmScreen.tools.size(); ++k) {
            vector.addElement(new ToolStockItem(this, "", new ToolStockAction(this), k));
        }
        InfoPanel.getInstance().clear();
        InfoPanel.getInstance().setTabs(new String[] {"Kho h\u00e0ng", "Kho Gi\u1ed1ng"}, new Vector[] { showSold(), vector }, null);
    }

    public final void showCaught() {
        MainCanvas.showOkDialog("B\u1ea1n \u0111\u00e3 b\u1ecb b\u1eaft.", new OwnerTask(this));
    }

    /**
     * Feed slot i is supply id 107 + i. The count is lowered locally before the request, and
     * nothing is sent when it is already 0.
     */
    public static void consumeFeed(final int feedIndex, final int animalId) {
        final InventoryItem feed = InventoryItem.find(FarmScreen.supplies, feedIndex + 107);
        if (feed.count <= 0) {
            return;
        }
        --feed.count;
        Session.getInstance().useItem(FarmScreen.farmId, animalId, 107 + feedIndex);
    }

    /**
     * Feed slot 0 throws grain. Slots 1..3 ask for confirmation with Strings.feedPrompts[feedIndex
     * - 1]. Without the feed, the message names it by itemNames[feedIndex + 6], the same item as
     * id 107 + feedIndex: slot 2 gives id 109 and name index 8.
     */
    public final void feedAnimals(final int feedIndex) {
        final InventoryItem feed = InventoryItem.find(FarmScreen.supplies, feedIndex + 107);
        if (feed == null) {
            MainCanvas.showMessage("B\u1ea1n ch\u01b0a mua th\u1ee9c \u0103n cho " + Strings.itemNames[feedIndex + 6]);
            return;
        }
        String str = "";
        switch (feedIndex) {
            case 0: {
                final int direction = (GameMidlet.player.direction == 0) ? 1 : -1;
                final int thrown = FarmScreen.feedItems.size();
                // Grains still flying count as used: with 5 feed and 3 grains out, at most 2 more
                // are thrown.
                if (feed.count - thrown <= 0) {
                    MainCanvas.showMessage("H\u1ebft th\u1ee9c \u0103n.");
                    return;
                }
                // throw up to three grains in front of the player
                for (int i = 0; i < 3 && i < feed.count - thrown; ++i) {
                    final Particle grain = new Particle(GameMidlet.player.x, GameMidlet.player.y - 40);
                    grain.width = 2;
                    grain.height = 2;
                    // Each grain flies upward at 4 plus a random amount, and sideways in the
                    // facing direction at 2 plus a random amount.
                    grain.speedY = -(4 + ImageUtil.random(3));
                    grain.speedX = direction * (2 + ImageUtil.random(3));
                    grain.life = GameMidlet.player.y - 20 + ImageUtil.random(4) * 5;
                    grain.painter = new FadePainter(this, grain);
                    FarmScreen.feedItems.addElement(grain);
                    GameData.particles.addElement(grain);
                }
                break;
            }
            case 1:
            case 2:
            case 3: {
                str = Strings.feedPrompts[feedIndex - 1];
                break;
            }
        }
        if (feedIndex != 0) {
            MainCanvas.showConfirm(str, new FeedConfirmAction(this, feedIndex));
        }
    }

    /**
     * Collects eggs (kind 0, chickens of kind 50) or milk (kind 1, cows of kind 51) once the ready
     * flag is set. On the own farm every animal of that kind with products is collected. On a
     * visit, stealing starts and stops after the first animal, and the request waits in
     * pendingActions while StealMode.delay is above zero.
     */
    public final void eatProduct(final int kind) {
        if (kind == 0 && Chicken.productReady == 0) {
            return;
        }
        if (kind == 1 && Cow.productReady == 0) {
            return;
        }
        if (GameMidlet.player.id != FarmScreen.farmId) {
            StealMode.active = true;
        }
        if (StealMode.active && this.pendingActions == null) {
            this.pendingActions = new Vector();
        }
        for (int size = FarmScreen.animals.size(), i = 0; i < size; ++i) {
            final Animal animal = (Animal)FarmScreen.animals.elementAt(i);
            if (animal.products > 0) {
                if (kind == 0 && animal.kind == 50) {
                    Chicken.productReady = 0;
                    if (StealMode.active && FarmScreen.farmId != GameMidlet.player.id) {
                        MainCanvas.addTextEffect("\u0103n tr\u1ed9m", Chicken.spot.x, Chicken.spot.y - 25, -1, 1, -1);
                        if (StealMode.delay > 0) {
                            this.pendingActions.addElement(new DeferredEggAction(this, animal));
                            return;
                        }
                        Session.getInstance().collectProduct(FarmScreen.farmId, animal.id);
                        return;
                    }
                    else {
                        Session.getInstance().collectProduct(FarmScreen.farmId, animal.id);
                    }
                }
                if (kind == 1 && animal.kind == 51) {
                    Cow.productReady = 0;
                    if (StealMode.active && FarmScreen.farmId != GameMidlet.player.id) {
                        MainCanvas.addTextEffect("\u0103n tr\u1ed9m", Cow.spot.x, Cow.spot.y - 25, -1, 1, -1);
                        if (StealMode.delay > 0) {
                            this.pendingActions.addElement(new DeferredMilkAction(this, animal));
                            return;
                        }
                        Session.getInstance().collectProduct(FarmScreen.farmId, animal.id);
                        return;
                    }
                    else {
                        Session.getInstance().collectProduct(FarmScreen.farmId, animal.id);
                    }
                }
            }
        }
    }

    /**
     * The new balance goes to money[1]. The sold id is removed from sellItems, or from soldGoods
     * when it is not produce. An open panel is rebuilt: the shop on tab 2 on map 25, the warehouse
     * elsewhere.
     */
    public final void onSold(final int earned, final int balance, final short itemId) {
        GameMidlet.player.money[1] = balance;
        MainCanvas.closeDialog();
        MainCanvas.showMessage("Ti\u1ec1n b\u00e1n n\u00f4ng s\u1ea3n: " + earned + "$");
        final InventoryItem item = InventoryItem.find(FarmScreen.sellItems, itemId);
        if (item == null) {
            FarmScreen.soldGoods.removeElement(InventoryItem.find(FarmScreen.soldGoods, itemId));
        }
        else {
            FarmScreen.sellItems.removeElement(item);
        }
        if (MainCanvas.currentScene == InfoPanel.getInstance()) {
            InfoPanel.getInstance().closeButton.action.perform();
            if (GameData.mapId == 25) {
                this.showBuyMenu();
                InfoPanel.getInstance().selectTab(2);
            }
            else {
                this.showWarehouse();
            }
        }
    }

    /**
     * The floating amount is the new balance minus the current money[1]. The animal is removed
     * from both the farm list and the map's creatures. The balance is stored even when the animal
     * is unknown.
     */
    public static void removeAnimal(final int animalId, final int balance) {
        final Animal animal = Animal.find(FarmScreen.animals, animalId);
        if (animal != null) {
            MainCanvas.addEffect(balance - GameMidlet.player.money[1], animal.x, animal.y - 30, -1, -1);
            GameData.selected = null;
            FarmScreen.animals.removeElement(animal);
            GameData.creatures.removeElement(animal);
        }
        GameMidlet.player.money[1] = balance;
    }

    public final void showConfirm(final byte code, String message) {
        MainCanvas.showConfirm(message, new CodeTask(this, code));
    }

    /**
     * Leaves the farm. Held-back steal requests run first, the four animal notices are cleared,
     * and the plot list is emptied in place. The same Vector came from enterFarm, so any other
     * holder sees it emptied.
     */
    public final void reset() {
        // run the actions that were held back while stealing
        if (this.pendingActions != null) {
            for (int i = 0; i < this.pendingActions.size(); ++i) {
                ((Action)this.pendingActions.elementAt(i)).perform();
            }
        }
        for (int i = 0; i < 4; i++) {
            Animal.notified[i] = false;
        }
        this.pendingActions = null;
        this.thirdItem = null;
        FarmScreen.plots.removeAllElements();
        Trade.getInstance().request(25, 0);
    }

    /**
     * Frees the set loaded by loadImages, and nulling cutSprite makes the next loadImages load it
     * again. The constructor's images stay.
     */
    public static void unloadImages() {
        FarmScreen.animalSprites = null;
        FarmScreen.cutSprite = null;
        FarmScreen.buyLandImage = null;
        FarmScreen.plantSprite = null;
        FarmScreen.tileImages = null;
        FarmScreen.fieldSprite = null;
        FarmScreen.iconSprite = null;
    }

    /**
     * pendingActions is nulled first, so reset runs none of the held-back actions.
     */
    public final void clearAndReset() {
        this.pendingActions = null;
        this.reset();
    }

    /**
     * Feeding is offered only for chickens with feed 107, showing the count left after the grains
     * in flight. Medicines 104..106 are listed when held, then selling, then every tool whose
     * target is 1.
     */
    static void showAnimalMenu(final FarmScreen farmScreen) {
        final Vector vector = new Vector();
        final Animal animal = Animal.find(FarmScreen.animals, ((Avatar)GameData.selected).id);
        final InventoryItem feed;
        if (animal.kind == 50 && (feed = InventoryItem.find(FarmScreen.supplies, 107)) != null) {
            vector.addElement(new PanelItem(farmScreen, "Cho \u0103n(" + (feed.count - FarmScreen.feedItems.size()) + ")", new ResetTask(farmScreen)));
        }
        for (int i = 0; i < 3; ++i) {
            final InventoryItem medicine = InventoryItem.find(FarmScreen.supplies, i + 104);
            if (medicine != null) {
                vector.addElement(new MedicineMenuItem(farmScreen, String.valueOf(medicine.name) + "(" + medicine.count + ")", new DataTask(farmScreen, medicine), i));
            }
        }
        vector.addElement(new SellAnimalMenuItem(farmScreen, "B\u00e1n", new SellAnimalAction(farmScreen)));
        for (int k = 0; k < FarmScreen.tools.size(); ++k) {
            final InventoryItem tool = (InventoryItem)FarmScreen.tools.elementAt(k);
            final SpecialItem info = findSpecialItem(tool.id);
            if (info.target == 1) {
                vector.addElement(new AnimalToolMenuItem(farmScreen, info.name, new UseAnimalToolAction(farmScreen, tool), info));
            }
        }
        MainCanvas.fader.showMenuAt(vector, MainCanvas.centerX, MainCanvas.screenHeight - GameData.tileSize * GameScreen.scale - 10, GameData.tileSize * GameScreen.scale, GameData.tileSize * GameScreen.scale);
    }

    static void plantFromStock(final FarmScreen farmScreen, final int index) {
        // The seed comes from seedStock by menu index. Only the request is sent here, and the
        // plot does not change.
        final int plotIndex = farmScreen.plotIndexAt(FarmScreen.cursorTile.x, FarmScreen.cursorTile.y);
        if (plotIndex < FarmScreen.plots.size()) {
            final InventoryItem item = (InventoryItem)FarmScreen.seedStock.elementAt(index);
            Session.getInstance().plant(FarmScreen.farmId, plotIndex, item.id);
        }
    }

    static void runAction(final FarmScreen farmScreen, final byte actionType, final int actionParam) {
        farmScreen.setAction(actionType, actionParam);
    }

    /**
     * A growing crop (stage below 6) is destroyed by tilling, so the player must confirm first.
     */
    static void tillPlot(final FarmScreen farmScreen, final FarmPlot plot) {
        final Action clear = new ClearPlotAction(farmScreen);
        if (plot.cropId != -1 && plot.stage < 6) {
            MainCanvas.showConfirm("B\u1ea1n mu\u1ed1n ph\u00e1 c\u00e2y \u0111ang c\u00f3?", clear);
            return;
        }
        clear.perform();
    }

    /**
     * Every type except 3 needs a quantity first; without one the panel asks and returns. Prices
     * come from the crop (type 0), the supply (type 2) or the special item (type 4). Any other
     * type, or an unknown special item, offers 0 and 0.
     */
    static void showBuyPrices(final FarmScreen farmScreen, final int id, final int type) {
        if (type != 3 && !InfoPanel.hasQuantity()) {
            InfoPanel.promptQuantity();
            return;
        }
        final int quantity = InfoPanel.getQuantity();
        int coinPrice = 0;
        int goldPrice = 0;
        if (type == 0) {
            final CropType crop = FarmUnits.getCrop(id);
            coinPrice = crop.buyPrices[0];
            goldPrice = crop.buyPrices[1];
        }
        else if (type == 2) {
            coinPrice = FarmUnits.getItem(id).prices[0];
            goldPrice = FarmUnits.getItem(id).prices[1];
        }
        else if (type == 4) {
            final SpecialItem info = findSpecialItem(id);
            if (info != null) {
                coinPrice = info.coinPrice;
                goldPrice = info.goldPrice;
            }
        }
        MainCanvas.showBuyDialog(coinPrice, goldPrice, new BuyCoinAction(farmScreen, id, quantity, coinPrice), new ItemGrantTask(farmScreen, id, quantity, goldPrice), null);
    }

    static void confirmSellProduct(final FarmScreen farmScreen, final short itemId) {
        // Produce and stored goods both count as something to sell.
        if (FarmScreen.sellItems.size() + FarmScreen.soldGoods.size() == 0) {
            MainCanvas.showMessage("kh\u00f4ng c\u00f3 n\u00f4ng s\u1ea3n.");
            return;
        }
        MainCanvas.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n b\u00e1n n\u00f4ng s\u1ea3n?", new SellConfirmAction(farmScreen, itemId));
    }

    /**
     * Returns the live list, not a copy, so changes through it reach the screen.
     */
    static Vector getStockList() {
        return FarmScreen.seedStock;
    }

    static Vector getSupplyList() {
        return supplies;
    }

    static Vector getToolList() {
        return FarmScreen.tools;
    }

    /**
     * Nulls every static reference and zeroes every number. actionType becomes 0, not the idle -1,
     * so cinitclone must run before the screen is used again.
     */
    public static void clears() {
        FarmScreen.instance = null;
        FarmScreen.farmId = 0;
        FarmScreen.plots = null;
        FarmScreen.seedStock = null;
        FarmScreen.supplies = null;
        FarmScreen.tools = null;
        FarmScreen.soldGoods = null;
        FarmScreen.sellItems = null;
        FarmScreen.animals = null;
        FarmScreen.feedItems = null;
        FarmScreen.tileImages = null;
        FarmScreen.treeImages = null;
        FarmScreen.buyLandImage = null;
        FarmScreen.coinImage = null;
        FarmScreen.plantSprite = null;
        FarmScreen.iconSprite = null;
        FarmScreen.fieldSprite = null;
        FarmScreen.rockSprite = null;
        FarmScreen.trunkSprite = null;
        FarmScreen.milkSprite = null;
        FarmScreen.cutSprite = null;
        FarmScreen.bucketSprite = null;
        FarmScreen.cursorTile = null;
        FarmScreen.namePoint = null;
        FarmScreen.actionType = 0;
        FarmScreen.animFrame = 0;
        FarmScreen.plotsPerBlock = 0;
        FarmScreen.blockWidth = 0;
        FarmScreen.actionParam = 0;
        FarmScreen.mealTimer = 0;
        FarmScreen.animCycles = null;
        FarmScreen.emptyButton = null;
        FarmScreen.menuButton = null;
        FarmScreen.targetButton = null;
        FarmScreen.animalSprites = null;
        FarmScreen.animalSizes = null;
    }
}
