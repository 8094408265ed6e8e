package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The world on screen: the map's tiles, the objects lying on it (sprites), those walking on it
 * (creatures: the animals and the player) and the effects flying over it (particles).
 *
 * A map comes from the data file /map[n].txt, plain text: a name, then the numbers that go with
 * it, '#' to the end of the line is a comment. The names are id (the map id the game knows the map
 * by), size (width in tiles, tile side in pixels), start (where the player comes in, pixels),
 * ground (one tile code per tile, row by row) and, for the farm, plots (the top-left tiles of the
 * four plot blocks), name (where the farm name stands), coop and barn (pixels).
 */
public final class GameData
{
    public static int mapId;
    public static int mapWidth;
    public static int tileSize;
    public static byte[] groundTiles;
    // Per tile: 0 plain ground; FarmScreen marks the plot tiles 51.
    public static byte[] tileTypes;
    public static Vector sprites;
    public static Vector creatures;
    public static Vector particles;
    // The sprite the camera follows: the player.
    public static Sprite cameraTarget;
    // The creature in front of the player, and the button that names it.
    public static Sprite selected;
    public static MenuItem selectedButton;
    // Frame n is the picture of ground tile code n.
    private static Animation tiles;

    static
    {
        Static.regClass(56);
        cinitclone();
    }

    public static void cinitclone()
    {
        // -1 until a map is built; clears sets it to 0 instead.
        mapId = -1;
        sprites = new Vector();
        creatures = new Vector();
        particles = new Vector();
        // An empty label until an animal is first selected.
        selectedButton = new MenuItem("", null);
    }

    public static void clears()
    {
        mapId = 0;
        mapWidth = 0;
        tileSize = 0;
        groundTiles = null;
        tileTypes = null;
        sprites = null;
        creatures = null;
        particles = null;
        cameraTarget = null;
        selected = null;
        selectedButton = null;
        tiles = null;
    }

    /**
     * Reads map data file n into a table of each name's numbers.
     */
    private static Hashtable read(int n)
    {
        Hashtable table = new Hashtable();
        // getResourceAsStream gives null for a missing file, and the first read then throws
        // NullPointerException.
        InputStream in = GameData.class.getResourceAsStream("/map" + n + ".txt");
        try
        {
            String name = null;
            Vector numbers = new Vector();
            int c = in.read();
            while(c != -1)
            {
                // A comment runs up to the newline, which the next pass then skips as white space.
                if(c == '#')
                {
                    while(c != -1 && c != '\n')
                        c = in.read();
                } else
                if(c <= ' ')
                {
                    c = in.read();
                } else
                {
                    StringBuffer word = new StringBuffer();
                    // A word is a run of characters above space, each byte taken as one char, so
                    // the file is read as single-byte text.
                    while(c > ' ')
                    {
                        word.append((char)c);
                        c = in.read();
                    }
                    char first = word.charAt(0);
                    // Only a word starting with a digit is a number. "-5" starts with '-', so it
                    // would start a new name, not a negative value.
                    if(first >= '0' && first <= '9')
                    {
                        // A word such as "12a" makes parseInt throw NumberFormatException.
                        numbers.addElement(new Integer(Integer.parseInt(word.toString())));
                    } else
                    {
                        // A name's numbers are stored when the next name appears. Numbers before
                        // the first name are dropped, and a repeated name keeps only its last
                        // list.
                        if(name != null)
                            table.put(name, toInts(numbers));
                        name = word.toString();
                        numbers = new Vector();
                    }
                }
            }
            // Nothing follows the last name, so its numbers are stored after the input ends.
            if(name != null)
                table.put(name, toInts(numbers));
            in.close();
        }
        catch(IOException e)
        {
            // Read errors become unchecked, so callers need no throws clause.
            throw new RuntimeException(e.toString());
        }
        return table;
    }

    private static int[] toInts(Vector numbers)
    {
        int[] values = new int[numbers.size()];
        for(int i = 0; i < values.length; i++)
            values[i] = ((Integer)numbers.elementAt(i)).intValue();
        return values;
    }

    /**
     * Lays out map n: its tiles, nothing on it but the player at the start point, the camera on
     * the player.
     */
    private static Hashtable build(int n)
    {
        Hashtable map = read(n);
        // A map without id, size, ground or start fails with NullPointerException, and one without
        // size's second number fails on the array index.
        mapId = ((int[])map.get("id"))[0];
        int[] size = (int[])map.get("size");
        mapWidth = size[0];
        tileSize = size[1];
        int[] ground = (int[])map.get("ground");
        groundTiles = new byte[ground.length];
        // Tile codes are cut to a byte: a code of 300 would be stored as 44.
        for(int i = 0; i < ground.length; i++)
            groundTiles[i] = (byte)ground[i];
        // Every tile starts as type 0, plain ground.
        tileTypes = new byte[ground.length];
        Resources.open("/farm.av");
        // The tile frames are asked for at tileSize * scale on each side: 16 at scale 2 gives 32.
        tiles = Animation.load("tile", tileSize * GameScreen.scale, tileSize * GameScreen.scale);
        Resources.close();
        // The old map's lists are emptied first, so the player is added to an empty list and
        // appears in it once.
        sprites.removeAllElements();
        creatures.removeAllElements();
        particles.removeAllElements();
        selected = null;
        int[] start = (int[])map.get("start");
        Inventory player = GameMidlet.player;
        // Target and position both move to the start point.
        player.x = player.targetX = start[0];
        player.y = player.targetY = start[1];
        creatures.addElement(player);
        cameraTarget = player;
        // The camera is placed at once, not a frame later.
        CameraOffset.follow(cameraTarget);
        return map;
    }

    /**
     * Map n as a room: its tiles and the player.
     */
    public final void load(int n)
    {
        build(n);
    }

    /**
     * The farm's map: besides the tiles it places the plot blocks (FarmScreen.plotOrigins, which
     * enterFarm has made 4 long), the farm name (FarmScreen.namePoint), the coop (Chicken.spot)
     * and the barn (Cow.spot).
     */
    public final void loadMap(int n)
    {
        Hashtable map = build(n);
        int[] plots = (int[])map.get("plots");
        Anchor[] origins = FarmScreen.getInstance().plotOrigins;
        // plots holds x, y pairs: block i uses plots[2i] and plots[2i + 1], so four blocks need 8
        // numbers or this throws.
        for(int i = 0; i < origins.length; i++)
            origins[i] = new Anchor(plots[2 * i], plots[2 * i + 1]);
        int[] name = (int[])map.get("name");
        FarmScreen.namePoint = new Anchor(name[0], name[1]);
        int[] coop = (int[])map.get("coop");
        Chicken.spot = new Anchor(coop[0], coop[1]);
        int[] barn = (int[])map.get("barn");
        Cow.spot = new Anchor(barn[0], barn[1]);
    }

    public static void setTileType(int x, int y, byte type)
    {
        // Row by row: tile (3, 2) on a map 20 wide is index 43.
        tileTypes[y * mapWidth + x] = type;
    }

    /**
     * Orders the sprites by y, so the ones further down are painted over the ones above them.
     */
    public static void sortSprites(Vector list)
    {
        // Insertion sort: it keeps sprites of equal y in their order, and it is cheap on a list
        // that was already in order last frame.
        for(int i = 1; i < list.size(); i++)
        {
            Sprite sprite = (Sprite)list.elementAt(i);
            int j = i - 1;
            // Strictly greater, so a sprite of equal y is not moved past.
            while(j >= 0 && ((Sprite)list.elementAt(j)).y > sprite.y)
            {
                list.setElementAt(list.elementAt(j), j + 1);
                j--;
            }
            list.setElementAt(sprite, j + 1);
        }
    }

    /**
     * One frame of what goes on by itself: the map objects and the effects. An effect may take
     * itself out of particles while it updates, so the list is walked from its end.
     */
    public final void tick()
    {
        // Walked forwards: a sprite that removed itself during its own update would make the next
        // one be skipped.
        for(int i = 0; i < sprites.size(); i++)
            ((Sprite)sprites.elementAt(i)).update();
        for(int i = particles.size() - 1; i >= 0; i--)
            ((Sprite)particles.elementAt(i)).update();
    }

    /**
     * One frame of the whole world: tick, then the creatures move, and the camera follows.
     */
    public final void update()
    {
        tick();
        for(int i = 0; i < creatures.size(); i++)
            ((Sprite)creatures.elementAt(i)).update();
        // Creatures are sorted again after moving, because paintSprites merges them with the
        // sprites by y.
        sortSprites(creatures);
        // The camera follows after the move, onto the player's new place.
        CameraOffset.follow(cameraTarget);
    }

    /**
     * Selects the creature standing nearest the point 23 pixels in front of the player, within a
     * tile of it, or none; selectedButton names the animal selected.
     */
    public final void processInput()
    {
        Inventory player = GameMidlet.player;
        // The front point is 23 pixels ahead on the side the player faces; every direction but
        // left counts as right.
        int frontX = player.direction == Avatar.DIR_LEFT ? player.x - 23 : player.x + 23;
        Sprite found = null;
        int nearest = 0;
        for(int i = 0; i < creatures.size(); i++)
        {
            Sprite creature = (Sprite)creatures.elementAt(i);
            int dx = Math.abs(creature.x - frontX);
            int dy = Math.abs(creature.y - player.y);
            // The player is skipped. Distance is dx + dy, and a strict < keeps the first of two
            // creatures at equal distance.
            if(creature != player && dx <= tileSize && dy <= tileSize && (found == null || dx + dy < nearest))
            {
                found = creature;
                nearest = dx + dy;
            }
        }
        // The label is set only when the selection changes, not every frame.
        if(found != selected)
        {
            selected = found;
            if(found != null)
                selectedButton.label = FarmUnits.getAnimalType(((Animal)found).kind).name;
        }
    }

    /**
     * Draws the tiles in view. Like the other paint methods it leaves g moved by the camera, so
     * what the scene draws after it is placed in world pixels.
     */
    public final void paintGround(Graphics g)
    {
        MainCanvas.setScreenClip(g);
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.translate(-CameraOffset.x, -CameraOffset.y);
        int side = tileSize * GameScreen.scale;
        // Rows come from the ground's length: 300 codes at width 20 give 15 rows.
        int rows = groundTiles.length / mapWidth;
        // First and last tiles in view, held to the map: with a side of 32 and a camera x of 100,
        // column 3 comes first.
        int left = Math.max(0, CameraOffset.x / side);
        int top = Math.max(0, CameraOffset.y / side);
        int right = Math.min(mapWidth - 1, (CameraOffset.x + MainCanvas.screenWidth) / side);
        int bottom = Math.min(rows - 1, (CameraOffset.y + MainCanvas.screenHeight) / side);
        for(int y = top; y <= bottom; y++)
        {
            for(int x = left; x <= right; x++)
                tiles.drawFrame(groundTiles[y * mapWidth + x], x * side, y * side, 0, g);
        }
    }

    /**
     * Draws the map objects and the creatures together, top to bottom, both lists being kept in
     * order of y.
     */
    public final void paintSprites(Graphics g)
    {
        // This sets the translation to exactly minus the camera whatever was set before, so it
        // does not matter whether paintGround ran.
        g.translate(-g.getTranslateX() - CameraOffset.x, -g.getTranslateY() - CameraOffset.y);
        int i = 0;
        int j = 0;
        while(i < sprites.size() || j < creatures.size())
        {
            Sprite object = i < sprites.size() ? (Sprite)sprites.elementAt(i) : null;
            Sprite creature = j < creatures.size() ? (Sprite)creatures.elementAt(j) : null;
            // Both lists must be in order of y for this merge; at equal y the map object is
            // painted first, so the creature stands over it.
            if(creature == null || object != null && object.y <= creature.y)
            {
                object.paint(g);
                i++;
            } else
            {
                creature.paint(g);
                j++;
            }
        }
    }

    /**
     * Draws the effects, over everything else of the world.
     */
    public static void paint(Graphics g)
    {
        // The same reset as in paintSprites, so the effects can be painted on their own.
        g.translate(-g.getTranslateX() - CameraOffset.x, -g.getTranslateY() - CameraOffset.y);
        for(int i = 0; i < particles.size(); i++)
            ((Sprite)particles.elementAt(i)).paint(g);
    }

    /**
     * The world behind a panel: the tiles and what stands on them.
     */
    public final void paintBackground(Graphics g)
    {
        paintGround(g);
        paintSprites(g);
    }

    /**
     * The world's effects over a panel's background.
     */
    public final void paintForeground(Graphics g)
    {
        paint(g);
    }
}
