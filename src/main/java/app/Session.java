package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The game's requests to the server, and the handling of each message the server sends.
 *
 * Wire format, both ways: [byte type][int length][length bytes of payload], the payload written
 * with DataOutputStream (big-endian numbers, strings by writeUTF). A reply has the type of its
 * request; types 16..19 come only from the server.
 *
 *   type  request                                   reply
 *   1  LOGIN         -                              player, then the tables (see login reply)
 *   2  PLAYERS       -                              short n, n x (int id, UTF name, byte gender, slots)
 *   3  FARM          int farmId                     int id (-1 busy), then plots, animals, 5 stocks
 *   4  LAND_PRICE    int farmId                     UTF question
 *   5  BUY_LAND      int farmId, byte currency      int farmId, int balance, byte currency
 *   6  HARVEST       int farmId, byte plot          byte plot, int amount
 *   7  PLANT         int farmId, byte plot, byte crop   byte plot, byte crop
 *   8  USE_ITEM      int farmId, int target, short item   (PLOT_STATE or ANIMAL_STATE)
 *   9  COLLECT       int farmId, int animalId       int animalId, int amount
 *   10 CODE          int farmId, byte code          int animalId, int balance
 *   11 PURCHASE      short item, byte qty, byte currency, int total
 *                                                   short item, int qty, int balance, byte currency,
 *                                                   byte n, n x animal
 *   12 SELL          int farmId, short item         int earned, int balance, short item
 *   13 ANIMAL_PRICE  int farmId, int animalId       byte code, UTF question
 *   14 SHOP_BUY      short item, byte currency      short item (-1 failed), int price, byte 1 xu / 2 lượng
 *   15 CHAT          UTF text                       UTF text
 *   16 ANIMAL_STATE  int animalId, short item, byte value
 *   17 CAUGHT        (empty)
 *   18 MESSAGE       UTF text
 *   19 PLOT_STATE    byte plot, short item, byte value
 * A currency is an index into the player's money: 0 xu, 1 the farm account in $, 2 lượng.
 */
public final class Session {

    /**
     * These codes must match the server's; a reply carries the same code as its request.
     */
    private static final byte LOGIN = 1, PLAYERS = 2, FARM = 3, LAND_PRICE = 4, BUY_LAND = 5,
            HARVEST = 6, PLANT = 7, USE_ITEM = 8, COLLECT = 9, CODE = 10, PURCHASE = 11, SELL = 12,
            ANIMAL_PRICE = 13, SHOP_BUY = 14, CHAT = 15, ANIMAL_STATE = 16, CAUGHT = 17,
            MESSAGE = 18, PLOT_STATE = 19;

    private static Session instance;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    // ---- Requests ----

    public final void login() {
        // LOGIN and PLAYERS carry no payload, only the type.
        SocketManager.getInstance().enqueue(new DataBuffer(LOGIN));
    }

    public final void requestPlayers() {
        SocketManager.getInstance().enqueue(new DataBuffer(PLAYERS));
    }

    public final void refreshFarm(int farmId) {
        send(FARM, farmId);
    }

    public final void requestLandPrice(int farmId) {
        send(LAND_PRICE, farmId);
    }

    public final void buyLand(int farmId, int currency) {
        DataBuffer message = new DataBuffer(BUY_LAND);
        // A failed write is ignored and the message is queued with whatever was written.
        try {
            message.getOutput().writeInt(farmId);
            // writeByte keeps only the low 8 bits; currency is 0..2.
            message.getOutput().writeByte(currency);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    public final void harvest(int farmId, int plotIndex) {
        DataBuffer message = new DataBuffer(HARVEST);
        try {
            message.getOutput().writeInt(farmId);
            // The reply reads the plot back with readByte, signed, so plot indexes must stay below
            // 128.
            message.getOutput().writeByte(plotIndex);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    /**
     * cropId -1 clears the plot.
     */
    public final void plant(int farmId, int plotIndex, int cropId) {
        DataBuffer message = new DataBuffer(PLANT);
        try {
            message.getOutput().writeInt(farmId);
            message.getOutput().writeByte(plotIndex);
            // -1 goes out as the byte 0xFF.
            message.getOutput().writeByte(cropId);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    /**
     * targetIndex is a plot index or an animal id; item 100 is water.
     */
    public final void useItem(int farmId, int targetIndex, int itemId) {
        DataBuffer message = new DataBuffer(USE_ITEM);
        try {
            message.getOutput().writeInt(farmId);
            // An int, since the target can be an animal id as well as a plot index.
            message.getOutput().writeInt(targetIndex);
            // writeShort keeps only the low 16 bits of the id.
            message.getOutput().writeShort(itemId);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    public final void collectProduct(int farmId, int animalId) {
        send(COLLECT, farmId, animalId);
    }

    public final void sendCode(int farmId, byte code) {
        DataBuffer message = new DataBuffer(CODE);
        try {
            message.getOutput().writeInt(farmId);
            message.getOutput().writeByte(code);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    /**
     * The farm's buys: crops below 50, animals 50..53, supplies 101..110, special items 111 and up.
     */
    public final void sendPurchase(short itemId, byte quantity, int currency, int total) {
        DataBuffer message = new DataBuffer(PURCHASE);
        try {
            message.getOutput().writeShort(itemId);
            message.getOutput().writeByte(quantity);
            message.getOutput().writeByte(currency);
            message.getOutput().writeInt(total);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    public final void sellProduct(int farmId, short itemId) {
        DataBuffer message = new DataBuffer(SELL);
        try {
            message.getOutput().writeInt(farmId);
            message.getOutput().writeShort(itemId);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    public final void requestAnimalPrice(int farmId, int animalId) {
        send(ANIMAL_PRICE, farmId, animalId);
    }

    public final void buyShopItem(short itemId, int currency) {
        DataBuffer message = new DataBuffer(SHOP_BUY);
        try {
            message.getOutput().writeShort(itemId);
            message.getOutput().writeByte(currency);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    public final void chat(String text) {
        DataBuffer message = new DataBuffer(CHAT);
        try {
            message.getOutput().writeUTF(text);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    /**
     * For requests whose whole payload is the farm id.
     */
    private static void send(byte type, int farmId) {
        DataBuffer message = new DataBuffer(type);
        try {
            message.getOutput().writeInt(farmId);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    /**
     * For requests whose payload is the farm id then an animal id.
     */
    private static void send(byte type, int farmId, int animalId) {
        DataBuffer message = new DataBuffer(type);
        try {
            message.getOutput().writeInt(farmId);
            message.getOutput().writeInt(animalId);
        } catch (IOException e) {
        }
        SocketManager.getInstance().enqueue(message);
    }

    // ---- Replies ----

    /**
     * Hands one message from the server to the screen that reads it; runs on the read thread.
     */
    final void handle(DataBuffer message) throws IOException {
        // The reads below must follow the server's field order exactly; reading past the end
        // throws to the caller.
        DataInputStream in = message.getInput();
        switch (message.type) {
            case LOGIN:
                readLogin(in);
                // The player's id doubles as the id of their own farm, which is asked for as soon
                // as login is read.
                refreshFarm(GameMidlet.player.id);
                return;
            case PLAYERS: {
                Vector players = new Vector();
                // The count is read once as a short, then that many players follow.
                for (int n = in.readShort(), i = 0; i < n; i++) {
                    Inventory player = new Inventory();
                    player.id = in.readInt();
                    player.name = in.readUTF();
                    player.gender = in.readByte();
                    readSlots(in, player);
                    players.addElement(player);
                }
                MenuScene.getInstance().show(players);
                return;
            }
            case FARM:
                readFarm(in);
                return;
            case LAND_PRICE:
                FarmScreen.getInstance().showPriceMenu(in.readUTF());
                return;
            case BUY_LAND:
                // Java evaluates arguments left to right, so these reads follow the wire order
                // farmId, balance, currency.
                FarmScreen.buyPlot(in.readInt(), in.readInt(), in.readByte());
                return;
            case HARVEST: {
                // A steal held back until the farm was left is answered after its plots are gone.
                int index = in.readByte();
                // When the plot is gone, the amount is left unread.
                if (index < FarmScreen.plots.size()) {
                    FarmScreen.harvestPlot(index, in.readInt());
                }
                return;
            }
            case PLANT:
                FarmScreen.getInstance().plantSeed(in.readByte(), in.readByte());
                return;
            case PLOT_STATE:
                // Argument order is read order: plot, item, value.
                FarmScreen.applyPlotState(in.readByte(), in.readShort(), in.readByte());
                return;
            case ANIMAL_STATE:
                FarmScreen.applyAnimalState(in.readInt(), in.readShort(), in.readByte());
                return;
            case COLLECT:
                FarmScreen.collectProduct(in.readInt(), in.readInt());
                return;
            case CODE:
                FarmScreen.removeAnimal(in.readInt(), in.readInt());
                return;
            case PURCHASE:
                readPurchase(in);
                return;
            case SELL:
                FarmScreen.getInstance().onSold(in.readInt(), in.readInt(), in.readShort());
                return;
            case ANIMAL_PRICE:
                FarmScreen.getInstance().showConfirm(in.readByte(), in.readUTF());
                return;
            case SHOP_BUY:
                ShopPanel.getInstance().onPurchased(in.readShort(), in.readInt(), in.readByte());
                return;
            case CHAT: {
                Inventory player = GameMidlet.player;
                // The bubble goes on the own player, 45 px above them.
                player.bubble = new Bubble(25, in.readUTF());
                player.bubble.setPosition(player.x, player.y - 45);
                return;
            }
            case CAUGHT:
                FarmScreen.getInstance().showCaught();
                return;
            case MESSAGE:
                MainCanvas.showMessage(in.readUTF());
                // Any other type is ignored.
                return;
        }
    }

    /**
     * The player, then the farm's tables (images, frames, crops, animals, supplies, special items)
     * and the clothing table.
     */
    private static void readLogin(DataInputStream in) throws IOException {
        Inventory player = new Inventory();
        player.id = in.readInt();
        player.name = in.readUTF();
        player.gender = in.readByte();
        for (int i = 0; i < 3; i++) {
            // money[0] xu, money[1] the farm account in $, money[2] lượng.
            player.money[i] = in.readInt();
        }
        readSlots(in, player);
        GameMidlet.player = player;

        // Counts read by readByte are signed, so more than 127 entries gives a negative array
        // size.
        FarmUnits.images = new Image[in.readByte()];
        // The archive stays open only while the images load; every getImage must fall between open
        // and close.
        Resources.open("/farm.av");
        for (int i = 0; i < FarmUnits.images.length; i++) {
            // A name missing from the archive throws from Resources and stops the login.
            FarmUnits.images[i] = Resources.getImage(in.readUTF());
        }
        Resources.close();
        FarmUnits.frames = new FrameRect[in.readShort()];
        for (int i = 0; i < FarmUnits.frames.length; i++) {
            FrameRect frame = new FrameRect();
            frame.x = in.readShort();
            frame.y = in.readShort();
            frame.width = in.readShort();
            frame.height = in.readShort();
            frame.imageIndex = in.readByte();
            FarmUnits.frames[i] = frame;
        }
        FarmUnits.crops = new CropType[in.readByte()];
        for (int i = 0; i < FarmUnits.crops.length; i++) {
            CropType crop = new CropType();
            crop.name = in.readUTF();
            crop.buyPrices[0] = in.readInt();
            crop.buyPrices[1] = in.readInt();
            crop.sellPrice = in.readInt();
            crop.growMinutes = in.readInt();
            crop.lifeMinutes = in.readInt();
            crop.quantity = in.readInt();
            crop.frames = new int[in.readByte()];
            for (int j = 0; j < crop.frames.length; j++) {
                crop.frames[j] = in.readShort();
            }
            FarmUnits.crops[i] = crop;
        }
        FarmUnits.animalTypes = new Vector();
        for (int n = in.readByte(), i = 0; i < n; i++) {
            AnimalType type = new AnimalType();
            type.id = in.readByte();
            type.name = in.readUTF();
            type.buyPrices[0] = in.readInt();
            type.buyPrices[1] = in.readInt();
            type.sellPrice = in.readInt();
            type.growMinutes = in.readInt();
            FarmUnits.animalTypes.addElement(type);
        }
        FarmUnits.supplies = new InventoryItem[in.readByte()];
        for (int i = 0; i < FarmUnits.supplies.length; i++) {
            InventoryItem supply = new InventoryItem();
            supply.id = in.readShort();
            supply.prices[0] = in.readInt();
            supply.prices[1] = in.readInt();
            FarmUnits.supplies[i] = supply;
        }
        FarmUnits.specialItems = new Vector();
        for (int n = in.readByte(), i = 0; i < n; i++) {
            SpecialItem item = new SpecialItem();
            item.id = in.readShort();
            item.name = in.readUTF();
            item.action = in.readByte();
            item.target = in.readByte();
            item.coinPrice = in.readInt();
            item.goldPrice = in.readInt();
            item.forSale = in.readBoolean();
            FarmUnits.specialItems.addElement(item);
        }
        Items.all = new Item[in.readShort()];
        for (int i = 0; i < Items.all.length; i++) {
            short id = in.readShort();
            short parentIndex = in.readShort();
            // a model (parentIndex -1) carries the gender its variants share
            Item item = parentIndex == -1 ? new ItemType() : new Item();
            item.id = id;
            item.parentIndex = parentIndex;
            item.name = in.readUTF();
            item.description = in.readUTF();
            item.prices[0] = in.readInt();
            item.prices[1] = in.readInt();
            item.shopType = in.readByte();
            item.slotType = in.readByte();
            // Only models carry the gender byte; reading it for a variant would shift every later
            // field.
            if (parentIndex == -1) {
                ((ItemType) item).gender = in.readByte();
            }
            Items.all[i] = item;
        }
        // Called only once every table has been read.
        player.refresh();
    }

    private static void readSlots(DataInputStream in, Inventory player) throws IOException {
        for (int n = in.readByte(), i = 0; i < n; i++) {
            player.addSlot(new Slot(in.readShort()));
        }
    }

    /**
     * A busy farm (id -1) carries nothing more. Otherwise the plots, the animals and the player's
     * five stocks follow; the stocks and the farm's art are in place before the farm is shown.
     */
    private static void readFarm(DataInputStream in) throws IOException {
        int id = in.readInt();
        if (id == -1) {
            // A busy farm goes through with id -1 and no plots or animals.
            FarmScreen.getInstance().enterFarm(id, null, null);
            return;
        }
        Vector plots = new Vector();
        for (int n = in.readByte(), i = 0; i < n; i++) {
            FarmPlot plot = new FarmPlot();
            plot.cropId = in.readByte();
            plot.growTime = in.readInt();
            plot.fertility = in.readByte();
            plot.picked = in.readByte();
            plot.needsWater = in.readBoolean();
            plot.hasPests = in.readBoolean();
            plot.hasWeeds = in.readBoolean();
            plots.addElement(plot);
        }
        Vector animals = new Vector();
        for (int n = in.readByte(), i = 0; i < n; i++) {
            animals.addElement(readAnimal(in));
        }
        // The five stocks come in a fixed order and are handed to loadFarmData in that same order.
        Vector[] stocks = new Vector[5];
        for (int i = 0; i < 5; i++) {
            stocks[i] = new Vector();
            for (int n = in.readByte(), j = 0; j < n; j++) {
                InventoryItem item = new InventoryItem();
                item.id = in.readShort();
                item.count = in.readInt();
                stocks[i].addElement(item);
            }
        }
        if (id != FarmScreen.farmId) {
            // another farm is entered as from another map, so its own animals are taken
            GameData.mapId = -1;
            FarmScreen.animals = new Vector();
        }
        FarmScreen.loadImages();
        FarmScreen.loadFarmData(stocks[0], stocks[1], stocks[2], stocks[3], stocks[4]);
        FarmScreen.getInstance().enterFarm(id, plots, animals);
    }

    /**
     * Chickens are kind 50; the other kinds live in the barn.
     */
    private static Animal readAnimal(DataInputStream in) throws IOException {
        int id = in.readInt();
        int kind = in.readByte();
        // Any kind other than 50 becomes a Cow.
        Animal animal = kind == 50 ? (Animal) new Chicken() : new Cow();
        animal.id = id;
        animal.kind = kind;
        animal.age = in.readInt();
        animal.energy = in.readByte();
        animal.hungry = in.readBoolean();
        // The two disease flags, in wire order.
        animal.diseases[0] = in.readBoolean();
        animal.diseases[1] = in.readBoolean();
        animal.products = in.readByte();
        return animal;
    }

    /**
     * The bought item goes to its stock with the new balance; bought animals join the own farm
     * when it is the one on screen.
     */
    private static void readPurchase(DataInputStream in) throws IOException {
        InventoryItem item = new InventoryItem();
        item.id = in.readShort();
        item.count = in.readInt();
        // Arguments are read left to right: balance, then currency.
        FarmScreen.storeItem(item, in.readInt(), in.readByte());
        // The animals are read even when they are dropped below.
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            Animal animal = readAnimal(in);
            // Added only while the own farm is the one on screen; otherwise they are dropped here.
            if (FarmScreen.farmId == GameMidlet.player.id) {
                FarmScreen.animals.addElement(animal);
                // Kept in both lists: the farm's animals and the creatures.
                GameData.creatures.addElement(animal);
            }
        }
        if (n > 0) {
            // Sprites load once for the whole batch, even when every animal was dropped.
            FarmScreen.getInstance().loadAnimalSprites();
        }
    }
}
