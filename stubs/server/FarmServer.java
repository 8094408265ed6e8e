package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * A plain stand-in for the game server, not a rebuilt one. It listens on this machine only
 * (TCP, port from the first argument or the "farm.port" property, default 19130, the client's
 * default), keeps two players' farms in memory and answers each request of the client with what
 * the client's handlers read, worked out from the request and the stored farms.
 * Start it after the build: java -cp target/classes server.FarmServer [port]
 *
 * Wire format, both ways: [byte type][int length][length bytes of payload], the payload written
 * with DataOutputStream (big-endian numbers, strings with writeUTF). A reply has the type of its
 * request; the server's own types are PLOT_STATE, ANIMAL_STATE, CAUGHT and MESSAGE.
 *
 *   type  request (client)                          reply (server)
 *   1  LOGIN         -                              player, then the tables (see login())
 *   2  PLAYERS       -                              short n, n x (int id, UTF name, byte gender, slots)
 *   3  FARM          int farmId                     int id (-1 busy), then plots, animals, 5 stocks
 *   4  LAND_PRICE    int farmId                     UTF question
 *   5  BUY_LAND      int farmId, byte currency      int farmId, int balance, byte currency; then FARM
 *   6  HARVEST       int farmId, byte plot          byte plot, int amount (or CAUGHT)
 *   7  PLANT         int farmId, byte plot, byte crop   byte plot, byte crop
 *   8  USE_ITEM      int farmId, int target, short item -> PLOT_STATE or ANIMAL_STATE
 *   9  COLLECT       int farmId, int animalId       int animalId, int amount (or CAUGHT)
 *   10 CODE          int farmId, byte code          int animalId, int balance (the animal is sold)
 *   11 PURCHASE      short item, byte qty, byte currency, int total
 *                                                   short item, int qty, int balance, byte currency,
 *                                                   byte n, n x animal (the animals bought)
 *   12 SELL          int farmId, short item         int earned, int balance, short item
 *   13 ANIMAL_PRICE  int farmId, int animalId       byte code, UTF question
 *   14 SHOP_BUY      short item, byte currency      short item (-1 failed), int price, byte 1 xu / 2 lượng
 *   15 CHAT          UTF text                       UTF text (echo to the sender)
 *   16 ANIMAL_STATE  -                              int animalId, short item, byte value
 *   17 CAUGHT        -                              (empty)
 *   18 MESSAGE       -                              UTF text
 *   19 PLOT_STATE    -                              byte plot, short item, byte value
 * Currencies are indexes into the player's money: 0 xu, 1 the farm account in $, 2 lượng.
 */
public final class FarmServer
{
	static final byte LOGIN = 1, PLAYERS = 2, FARM = 3, LAND_PRICE = 4, BUY_LAND = 5, HARVEST = 6,
			PLANT = 7, USE_ITEM = 8, COLLECT = 9, CODE = 10, PURCHASE = 11, SELL = 12,
			ANIMAL_PRICE = 13, SHOP_BUY = 14, CHAT = 15, ANIMAL_STATE = 16, CAUGHT = 17,
			MESSAGE = 18, PLOT_STATE = 19;

	static final int MINUTE = 60000;

	// crops, id = index: name, xu, lượng, sell $, grow minutes, life minutes after ripening, yield
	static final String[] CROP_NAMES = {"Cà rốt", "Bắp cải", "Ngô", "Cà chua", "Dâu tây"};
	static final int[][] CROPS = {{10, 1, 4, 30, 600, 10}, {20, 1, 6, 60, 720, 12},
			{40, 2, 10, 120, 1440, 15}, {60, 2, 14, 240, 1440, 18}, {100, 3, 25, 480, 1440, 20}};
	// animals, kind 50..53: name, xu, lượng, product sell $, grow minutes
	static final String[] ANIMAL_NAMES = {"Gà", "Bò sữa", "Heo", "Chó"};
	static final int[][] ANIMALS = {{300, 3, 15, 120}, {1500, 15, 40, 360}, {1000, 10, 30, 240},
			{500, 5, 0, 60}};
	// supplies 101..110: xu, lượng
	static final int[][] SUPPLIES = {{20, 1}, {15, 1}, {15, 1}, {30, 1}, {25, 1}, {25, 1}, {10, 0},
			{20, 0}, {20, 0}, {15, 0}};
	// special items from 111: name, then action, target (0 plot, 1 animal), xu, lượng, for sale
	static final String[] SPECIAL_NAMES = {"Phân siêu tốc", "Thuốc tăng lực", "Cúp nông dân"};
	static final int[][] SPECIALS = {{2, 0, 0, 5, 1}, {4, 1, 0, 3, 1}, {0, 0, 500, 0, 0}};
	// clothes: id, parent index (-1 a model, else the model's index here), xu, lượng, shop tab,
	// slot type (10 trousers, 20 shirts, 30 hats), gender of a model (0 both); the client puts
	// "Quần " / "áo " before the names of trousers and shirts
	static final String[] SHOP_NAMES = {"jean", "", "phông", "dài", "sơ mi lụa thêu hoa văn rồng phượng",
			"Mũ rơm"};
	static final String[] SHOP_DETAILS = {"Quần bò bền chắc.", "", "Áo cotton mát.", "Áo dài lụa.",
			"Áo lụa thêu tay.", "Mũ đi nắng."};
	static final int[][] SHOP = {{1, -1, 200, 0, 1, 10, 0}, {2, 0, 250, 40, 1, 10, 0},
			{3, -1, 150, 0, 1, 20, 1}, {4, -1, 0, 5, 1, 20, 2}, {5, -1, 300, 0, 1, 20, 1},
			{6, -1, 100, 0, 2, 30, 0}};

	static final Vector players = new Vector();
	static final Vector connections = new Vector();
	static int nextAnimalId = 1000;

	/** A player and the farm kept with it. */
	static final class Player
	{
		int id;
		String name;
		byte gender;
		int[] money;
		Vector slots = new Vector();
		Vector plots = new Vector();
		Vector animals = new Vector();
		// the five stocks: seeds (crop ids), produce, supplies 101..110, special items, goods
		Vector[] stocks = {new Vector(), new Vector(), new Vector(), new Vector(), new Vector()};

		Player(int id, String name, int gender, int[] money, int[] slots)
		{
			this.id = id;
			this.name = name;
			this.gender = (byte) gender;
			this.money = money;
			for (int i = 0; i < slots.length; i++)
				this.slots.addElement(Integer.valueOf(slots[i]));
		}
	}

	static final class Plot
	{
		int crop = -1;
		long plantedAt;
		int fertility = 100;
		int picked;
		boolean water, pests, weeds;

		Plot(int crop, int minutesAgo, int fertility, boolean water, boolean pests, boolean weeds)
		{
			this.crop = crop;
			this.plantedAt = System.currentTimeMillis() - (long) minutesAgo * MINUTE;
			this.fertility = fertility;
			this.water = water;
			this.pests = pests;
			this.weeds = weeds;
		}

		int growSeconds()
		{
			return (int) ((System.currentTimeMillis() - plantedAt) / 1000);
		}

		boolean ripe()
		{
			int grow = CROPS[crop][3] * 60;
			return crop != -1 && picked < 100 && growSeconds() >= grow
					&& growSeconds() - grow <= CROPS[crop][4] * 60;
		}
	}

	static final class Animal
	{
		int id = ++nextAnimalId;
		int kind;
		long bornAt, fedAt, collectedAt;
		int energy;
		boolean[] diseases = new boolean[2];

		Animal(int kind, int ageMinutes, int fedMinutesAgo, int energy)
		{
			long now = System.currentTimeMillis();
			this.kind = kind;
			this.bornAt = now - (long) ageMinutes * MINUTE;
			this.fedAt = now - (long) fedMinutesAgo * MINUTE;
			this.collectedAt = now - 150L * MINUTE;
			this.energy = energy;
		}

		/** Chickens and dairy cows lay one product an hour once grown, three at most. */
		int products()
		{
			long now = System.currentTimeMillis();
			if ((kind != 50 && kind != 51) || now - bornAt < (long) ANIMALS[kind - 50][3] * MINUTE)
				return 0;
			return (int) Math.min(3, (now - collectedAt) / (60L * MINUTE));
		}
	}

	/** A stock entry: item id and count. */
	static final class Stock
	{
		int id, count;

		Stock(int id, int count)
		{
			this.id = id;
			this.count = count;
		}
	}

	static
	{
		Player p = new Player(1, "Minh", 1, new int[] {5000, 1200, 20}, new int[] {1, 3});
		p.plots.addElement(new Plot(0, 40, 80, false, false, false));
		p.plots.addElement(new Plot(1, 20, 100, true, false, false));
		p.plots.addElement(new Plot(2, 70, 90, false, true, false));
		p.plots.addElement(new Plot(3, 10, 60, false, false, true));
		p.plots.addElement(new Plot(4, 300, 100, false, false, false));
		p.plots.addElement(new Plot(-1, 0, 100, false, false, false));
		p.plots.addElement(new Plot(-1, 0, 100, false, false, false));
		p.plots.addElement(new Plot(0, 800, 100, false, false, false));
		p.animals.addElement(new Animal(50, 300, 60, 90));
		p.animals.addElement(new Animal(50, 30, 60, 100));
		p.animals.addElement(new Animal(51, 500, 400, 70));
		Animal pig = new Animal(52, 100, 30, 15);
		pig.diseases[0] = true;
		p.animals.addElement(pig);
		p.animals.addElement(new Animal(53, 120, 30, 100));
		addStocks(p, new int[][] {{0, 5, 2, 3}, {1, 12, 50, 4}, {101, 3, 102, 2, 103, 2, 104, 1,
				105, 1, 107, 10, 108, 5, 110, 3}, {111, 2, 112, 1}, {113, 1}});
		players.addElement(p);

		p = new Player(2, "Lan", 2, new int[] {8000, 600, 35}, new int[] {4});
		p.plots.addElement(new Plot(2, 130, 100, false, false, false));
		p.plots.addElement(new Plot(3, 100, 70, true, false, true));
		p.plots.addElement(new Plot(1, 65, 100, false, false, false));
		p.plots.addElement(new Plot(0, 5, 100, false, true, false));
		p.plots.addElement(new Plot(-1, 0, 100, false, false, false));
		p.plots.addElement(new Plot(4, 490, 80, false, false, false));
		p.animals.addElement(new Animal(50, 200, 100, 100));
		p.animals.addElement(new Animal(51, 400, 600, 50));
		addStocks(p, new int[][] {{1, 4, 3, 2}, {2, 6}, {101, 2, 107, 4}, {111, 1}, {}});
		players.addElement(p);
	}

	static void addStocks(Player p, int[][] lists)
	{
		for (int i = 0; i < lists.length; i++)
			for (int j = 0; j < lists[i].length; j += 2)
				p.stocks[i].addElement(new Stock(lists[i][j], lists[i][j + 1]));
	}

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("farm.port", "19130"));
		ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName("localhost"));
		System.out.println("Farm server on localhost:" + port);
		while (true)
		{
			Connection c = new Connection(server.accept());
			connections.addElement(c);
			new Thread(c).start();
		}
	}

	/** One client: reads its requests and writes the replies. */
	static final class Connection implements Runnable
	{
		final Socket socket;
		DataOutputStream out;
		Player player;
		int farmId = -1;
		// the animal sale waiting for its code
		byte saleCode;
		Animal saleAnimal;
		int salePrice;

		Connection(Socket socket)
		{
			this.socket = socket;
		}

		public void run()
		{
			try
			{
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				while (true)
				{
					byte type = in.readByte();
					byte[] payload = new byte[in.readInt()];
					in.readFully(payload);
					System.out.println("request " + type + " (" + payload.length + " bytes)");
					synchronized (players)
					{
						try
						{
							handle(type, new DataInputStream(new ByteArrayInputStream(payload)));
						}
						catch (RuntimeException e)
						{
							// a request naming no plot or item: reported, the connection goes on
							e.printStackTrace();
						}
					}
				}
			}
			catch (IOException e)
			{
				System.out.println("connection closed: " + e);
			}
			connections.removeElement(this);
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}

		void send(byte type, ByteArrayOutputStream payload) throws IOException
		{
			out.writeByte(type);
			out.writeInt(payload.size());
			payload.writeTo(out);
			out.flush();
		}

		void message(String text) throws IOException
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			new DataOutputStream(b).writeUTF(text);
			send(MESSAGE, b);
		}

		void handle(byte type, DataInputStream in) throws IOException
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			if (type == LOGIN)
			{
				login(o);
				send(type, b);
				return;
			}
			if (type == PLAYERS)
			{
				farmId = -1;
				o.writeShort(players.size());
				for (int i = 0; i < players.size(); i++)
				{
					Player p = (Player) players.elementAt(i);
					o.writeInt(p.id);
					o.writeUTF(p.name);
					o.writeByte(p.gender);
					writeSlots(o, p);
				}
				send(type, b);
				return;
			}
			if (type == CHAT)
			{
				o.writeUTF(in.readUTF());
				send(type, b);
				return;
			}
			if (type == SHOP_BUY)
			{
				shopBuy(in.readShort(), in.readByte(), o);
				send(type, b);
				return;
			}
			if (type == PURCHASE)
			{
				purchase(in.readShort(), in.readByte(), in.readByte(), o);
				if (b.size() > 0)
					send(type, b);
				return;
			}
			int id = in.readInt();
			Player farm = find(id);
			if (type == FARM)
			{
				farm(id, farm, o);
				send(type, b);
				return;
			}
			if (farm == null)
			{
				message("Không có nông trại này.");
				return;
			}
			switch (type)
			{
				case LAND_PRICE:
					o.writeUTF("Bạn muốn mở thêm ô đất mới với giá " + landPrice(farm, 0) + "xu hay "
							+ landPrice(farm, 2) + " lượng?");
					break;
				case BUY_LAND:
					buyLand(farm, in.readByte(), o);
					break;
				case HARVEST:
					harvest(farm, in.readByte(), o);
					break;
				case PLANT:
					plant(farm, in.readByte(), in.readByte(), o);
					break;
				case USE_ITEM:
					type = useItem(farm, in.readInt(), in.readShort(), o);
					break;
				case COLLECT:
					collect(farm, in.readInt(), o);
					break;
				case CODE:
					sellAnimal(farm, in.readByte(), o);
					break;
				case SELL:
					sell(in.readShort(), o);
					break;
				case ANIMAL_PRICE:
					animalPrice(farm, in.readInt(), o);
					break;
			}
			if (b.size() > 0)
				send(type, b);
			if (type == BUY_LAND && b.size() > 0)
			{
				b.reset();
				farm(farm.id, farm, o);
				send(FARM, b);
			}
		}

		/** Gives the first player nobody plays, then writes it and the tables. */
		void login(DataOutputStream o) throws IOException
		{
			player = (Player) players.elementAt(0);
			for (int i = players.size() - 1; i >= 0; i--)
				if (online((Player) players.elementAt(i)) == null)
					player = (Player) players.elementAt(i);
			System.out.println("login as " + player.name);
			o.writeInt(player.id);
			o.writeUTF(player.name);
			o.writeByte(player.gender);
			for (int i = 0; i < 3; i++)
				o.writeInt(player.money[i]);
			writeSlots(o, player);
			// images, then a 16 x 16 frame for each of the 8 looks of each crop (5 is ripe, 7 the bag)
			o.writeByte(1);
			o.writeUTF("crops");
			o.writeShort(CROPS.length * 8);
			for (int i = 0; i < CROPS.length * 8; i++)
			{
				o.writeShort(i % 8 * 16);
				o.writeShort(i / 8 * 16);
				o.writeShort(16);
				o.writeShort(16);
				o.writeByte(0);
			}
			o.writeByte(CROPS.length);
			for (int i = 0; i < CROPS.length; i++)
			{
				o.writeUTF(CROP_NAMES[i]);
				for (int j = 0; j < 6; j++)
					o.writeInt(CROPS[i][j]);
				o.writeByte(8);
				for (int j = 0; j < 8; j++)
					o.writeShort(i * 8 + j);
			}
			o.writeByte(ANIMALS.length);
			for (int i = 0; i < ANIMALS.length; i++)
			{
				o.writeByte(50 + i);
				o.writeUTF(ANIMAL_NAMES[i]);
				for (int j = 0; j < 4; j++)
					o.writeInt(ANIMALS[i][j]);
			}
			o.writeByte(SUPPLIES.length);
			for (int i = 0; i < SUPPLIES.length; i++)
			{
				o.writeShort(101 + i);
				o.writeInt(SUPPLIES[i][0]);
				o.writeInt(SUPPLIES[i][1]);
			}
			o.writeByte(SPECIALS.length);
			for (int i = 0; i < SPECIALS.length; i++)
			{
				o.writeShort(111 + i);
				o.writeUTF(SPECIAL_NAMES[i]);
				o.writeByte(SPECIALS[i][0]);
				o.writeByte(SPECIALS[i][1]);
				o.writeInt(SPECIALS[i][2]);
				o.writeInt(SPECIALS[i][3]);
				o.writeBoolean(SPECIALS[i][4] == 1);
			}
			o.writeShort(SHOP.length);
			for (int i = 0; i < SHOP.length; i++)
			{
				o.writeShort(SHOP[i][0]);
				o.writeShort(SHOP[i][1]);
				o.writeUTF(SHOP_NAMES[i]);
				o.writeUTF(SHOP_DETAILS[i]);
				o.writeInt(SHOP[i][2]);
				o.writeInt(SHOP[i][3]);
				o.writeByte(SHOP[i][4]);
				o.writeByte(SHOP[i][5]);
				if (SHOP[i][1] == -1)
					o.writeByte(SHOP[i][6]);
			}
		}

		/** id -1 when someone other than the owner is already on the farm; no farm has no plots. */
		void farm(int id, Player farm, DataOutputStream o) throws IOException
		{
			for (int i = 0; i < connections.size(); i++)
			{
				Connection c = (Connection) connections.elementAt(i);
				if (farm != null && farm != player && c != this && c.farmId == farm.id && c.player != farm)
				{
					o.writeInt(-1);
					return;
				}
			}
			farmId = id;
			o.writeInt(id);
			Vector plots = farm == null ? new Vector() : farm.plots;
			o.writeByte(plots.size());
			for (int i = 0; i < plots.size(); i++)
			{
				Plot p = (Plot) plots.elementAt(i);
				o.writeByte(p.crop);
				o.writeInt(p.crop == -1 ? 0 : p.growSeconds());
				o.writeByte(p.fertility);
				o.writeByte(p.picked);
				o.writeBoolean(p.water);
				o.writeBoolean(p.pests);
				o.writeBoolean(p.weeds);
			}
			Vector animals = farm == null ? new Vector() : farm.animals;
			o.writeByte(animals.size());
			for (int i = 0; i < animals.size(); i++)
				writeAnimal(o, (Animal) animals.elementAt(i));
			for (int i = 0; i < 5; i++)
			{
				o.writeByte(player.stocks[i].size());
				for (int j = 0; j < player.stocks[i].size(); j++)
				{
					Stock s = (Stock) player.stocks[i].elementAt(j);
					o.writeShort(s.id);
					o.writeInt(s.count);
				}
			}
		}

		void writeAnimal(DataOutputStream o, Animal a) throws IOException
		{
			long now = System.currentTimeMillis();
			o.writeInt(a.id);
			o.writeByte(a.kind);
			o.writeInt((int) ((now - a.bornAt) / 1000));
			o.writeByte(a.energy);
			o.writeBoolean(now - a.fedAt > 240L * MINUTE);
			o.writeBoolean(a.diseases[0]);
			o.writeBoolean(a.diseases[1]);
			o.writeByte(a.products());
		}

		int landPrice(Player farm, int currency)
		{
			return currency == 0 ? 100 * farm.plots.size() : 1 + farm.plots.size() / 4;
		}

		void buyLand(Player farm, byte currency, DataOutputStream o) throws IOException
		{
			int price = landPrice(farm, currency);
			if (farm.plots.size() >= 48)
				message("Không còn đất để mở.");
			else if (player.money[currency] < price)
				message("Bạn không đủ tiền");
			else
			{
				player.money[currency] -= price;
				farm.plots.addElement(new Plot(-1, 0, 100, false, false, false));
				o.writeInt(farm.id);
				o.writeInt(player.money[currency]);
				o.writeByte(currency);
			}
		}

		/** The owner takes what visitors left; a visitor takes a fifth unless the owner is there. */
		void harvest(Player farm, int index, DataOutputStream o) throws IOException
		{
			Plot p = (Plot) farm.plots.elementAt(index);
			int amount = 0;
			if (farm != player && caught(farm))
			{
				send(CAUGHT, new ByteArrayOutputStream());
				return;
			}
			if (p.ripe())
			{
				if (farm == player)
				{
					amount = CROPS[p.crop][5] * (100 - p.picked) / 100;
					p.picked = 100;
				}
				else if (p.picked < 60)
				{
					amount = CROPS[p.crop][5] / 5;
					p.picked += 20;
				}
				add(player.stocks[1], p.crop, amount);
			}
			o.writeByte(index);
			o.writeInt(amount);
		}

		boolean caught(Player farm)
		{
			Connection owner = online(farm);
			return owner != null && owner.farmId == farm.id;
		}

		void plant(Player farm, int index, int crop, DataOutputStream o) throws IOException
		{
			if (crop != -1 && !take(player.stocks[0], crop))
			{
				message("Kho đã hết giống.");
				return;
			}
			farm.plots.setElementAt(new Plot(crop, 0, 100, false, false, false), index);
			o.writeByte(index);
			o.writeByte(crop);
		}

		/** Items 100..103 and plot tools go to a plot, the others to an animal. */
		byte useItem(Player farm, int target, int item, DataOutputStream o) throws IOException
		{
			boolean onPlot = item <= 103 || (item > 110 && SPECIALS[item - 111][1] == 0);
			Vector stock = player.stocks[item > 110 ? 3 : 2];
			if (item != 100 && !take(stock, item))
			{
				message("Bạn không còn vật phẩm này.");
				return USE_ITEM;
			}
			if (onPlot)
			{
				Plot p = (Plot) farm.plots.elementAt(target);
				if (item == 100)
					p.water = false;
				else if (item == 101)
					p.fertility = Math.min(100, p.fertility + 20);
				else if (item == 102)
					p.pests = false;
				else if (item == 103)
					p.weeds = false;
				else if (p.crop != -1)
					p.plantedAt -= CROPS[p.crop][3] * MINUTE / 5;
				o.writeByte(target);
				o.writeShort(item);
				o.writeByte(p.fertility);
				return PLOT_STATE;
			}
			Animal a = animal(farm, target);
			if (a == null)
				return USE_ITEM;
			if (item == 104)
				a.energy = Math.min(100, a.energy + 30);
			else if (item == 105 || item == 106)
				a.diseases[item - 105] = false;
			else if (item <= 110)
				a.fedAt = System.currentTimeMillis();
			else
				a.energy = 100;
			o.writeInt(a.id);
			o.writeShort(item);
			o.writeByte(a.energy);
			return ANIMAL_STATE;
		}

		void collect(Player farm, int animalId, DataOutputStream o) throws IOException
		{
			Animal a = animal(farm, animalId);
			if (a == null)
				return;
			if (farm != player && caught(farm))
			{
				send(CAUGHT, new ByteArrayOutputStream());
				return;
			}
			int amount = a.products();
			if (farm == player)
				a.collectedAt = System.currentTimeMillis();
			else if (amount > 0)
			{
				amount = 1;
				a.collectedAt += 60L * MINUTE;
			}
			add(player.stocks[1], a.kind, amount);
			o.writeInt(a.id);
			o.writeInt(amount);
		}

		/** The price is the animal's xu price, halved while it is young. */
		void animalPrice(Player farm, int animalId, DataOutputStream o) throws IOException
		{
			Animal a = animal(farm, animalId);
			if (farm != player || a == null)
			{
				message("Không thể bán.");
				return;
			}
			int[] type = ANIMALS[a.kind - 50];
			salePrice = System.currentTimeMillis() - a.bornAt >= (long) type[3] * MINUTE ? type[0] : type[0] / 2;
			saleAnimal = a;
			saleCode++;
			o.writeByte(saleCode);
			o.writeUTF("Bán " + ANIMAL_NAMES[a.kind - 50] + " với giá " + salePrice + "$?");
		}

		void sellAnimal(Player farm, byte code, DataOutputStream o) throws IOException
		{
			if (code != saleCode || saleAnimal == null || !farm.animals.removeElement(saleAnimal))
				return;
			player.money[1] += salePrice;
			o.writeInt(saleAnimal.id);
			o.writeInt(player.money[1]);
			saleAnimal = null;
		}

		/** Sells the whole stack: produce at its sell price, stored goods at their xu price. */
		void sell(short item, DataOutputStream o) throws IOException
		{
			Stock s = stock(player.stocks[1], item);
			Vector from = player.stocks[1];
			int price;
			if (s != null)
				price = item < 50 ? CROPS[item][2] : ANIMALS[item - 50][2];
			else
			{
				from = player.stocks[4];
				s = stock(from, item);
				if (s == null)
					return;
				price = SPECIALS[item - 111][2];
			}
			from.removeElement(s);
			player.money[1] += s.count * price;
			o.writeInt(s.count * price);
			o.writeInt(player.money[1]);
			o.writeShort(item);
		}

		/** Farm buys: the price is the table's, in the currency asked (0 xu, 2 lượng). */
		void purchase(short item, int quantity, byte currency, DataOutputStream o) throws IOException
		{
			int column = currency == 0 ? 0 : 1;
			int price;
			if (item < 50)
				price = CROPS[item][column];
			else if (item < 100)
				price = ANIMALS[item - 50][column];
			else if (item <= 110)
				price = SUPPLIES[item - 101][column];
			else
				price = SPECIALS[item - 111][2 + column];
			if (price <= 0 || player.money[currency] < price * quantity)
			{
				message("Bạn không đủ tiền");
				return;
			}
			player.money[currency] -= price * quantity;
			Vector bought = new Vector();
			if (item >= 50 && item < 100)
				for (int i = 0; i < quantity; i++)
				{
					Animal a = new Animal(item, 0, 0, 100);
					player.animals.addElement(a);
					bought.addElement(a);
				}
			else
				add(player.stocks[item < 50 ? 0 : item <= 110 ? 2 : 3], item, quantity);
			o.writeShort(item);
			o.writeInt(quantity);
			o.writeInt(player.money[currency]);
			o.writeByte(currency);
			o.writeByte(bought.size());
			for (int i = 0; i < bought.size(); i++)
				writeAnimal(o, (Animal) bought.elementAt(i));
		}

		/**
		 * Clothes: currency 0 pays the xu price, 2 the lượng price; the item is worn at once. An
		 * item the player already wears is not sold.
		 */
		void shopBuy(short item, byte currency, DataOutputStream o) throws IOException
		{
			for (int i = 0; i < SHOP.length; i++)
			{
				int price = SHOP[i][currency == 0 ? 2 : 3];
				if (SHOP[i][0] == item && price > 0 && player.money[currency] >= price
						&& !player.slots.contains(Integer.valueOf(item)))
				{
					player.money[currency] -= price;
					for (int j = player.slots.size() - 1; j >= 0; j--)
						if (SHOP[shopIndex(((Integer) player.slots.elementAt(j)).intValue())][5] == SHOP[i][5])
							player.slots.removeElementAt(j);
					player.slots.addElement(Integer.valueOf(item));
					o.writeShort(item);
					o.writeInt(price);
					o.writeByte(currency == 0 ? 1 : 2);
					return;
				}
			}
			o.writeShort(-1);
			o.writeInt(0);
			o.writeByte(0);
		}

		int shopIndex(int item)
		{
			for (int i = 0; i < SHOP.length; i++)
				if (SHOP[i][0] == item)
					return i;
			return -1;
		}

		void writeSlots(DataOutputStream o, Player p) throws IOException
		{
			o.writeByte(p.slots.size());
			for (int i = 0; i < p.slots.size(); i++)
				o.writeShort(((Integer) p.slots.elementAt(i)).intValue());
		}
	}

	static Player find(int id)
	{
		for (int i = 0; i < players.size(); i++)
			if (((Player) players.elementAt(i)).id == id)
				return (Player) players.elementAt(i);
		return null;
	}

	static Connection online(Player p)
	{
		for (int i = 0; i < connections.size(); i++)
			if (((Connection) connections.elementAt(i)).player == p)
				return (Connection) connections.elementAt(i);
		return null;
	}

	static Animal animal(Player farm, int id)
	{
		for (int i = 0; i < farm.animals.size(); i++)
			if (((Animal) farm.animals.elementAt(i)).id == id)
				return (Animal) farm.animals.elementAt(i);
		return null;
	}

	static Stock stock(Vector list, int id)
	{
		for (int i = 0; i < list.size(); i++)
			if (((Stock) list.elementAt(i)).id == id)
				return (Stock) list.elementAt(i);
		return null;
	}

	static void add(Vector list, int id, int count)
	{
		if (count <= 0)
			return;
		Stock s = stock(list, id);
		if (s == null)
			list.addElement(new Stock(id, count));
		else
			s.count += count;
	}

	/** Takes one; false when there is none. */
	static boolean take(Vector list, int id)
	{
		Stock s = stock(list, id);
		if (s == null)
			return false;
		if (--s.count <= 0)
			list.removeElement(s);
		return true;
	}
}
