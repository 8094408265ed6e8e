package app;

import app.main.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Someone walking on the map: the player (Inventory) or an animal. x, y is the point the feet
 * stand on. state is the pose: 0 standing, 1 walking, other poses are set by the scenes (6 the
 * farm work, 4 and 11 in the shop). moveState 0 stands or walks by key, -1 walks to targetX,
 * targetY and turns back to 0 on arrival. direction is the way the avatar looks (0 right,
 * DIR_LEFT), lastDirection the way it is drawn.
 */
public abstract class Avatar extends MapObject
{
    public static final int DIR_LEFT = 1;

    /** Step of each direction key 2, 4, 6, 8 (index key / 2 - 1), as dx, dy. */
    private static byte[][] keySteps;

    public int id;
    public int direction;
    public int lastDirection;
    public int state;
    public int moveState;
    /** The direction key pressed last and the one the avatar walks by, -1 for none. */
    public int pressedKey = -1;
    public int heldKey = -1;
    public int targetX;
    public int targetY;
    public Bubble bubble;
    /** Pixels walked a tick. */
    protected int speed = 3;
    /** Ticks since the pose was set; the walking frames run by it. */
    protected int step;

    static
    {
        Static.regClass(68);
        cinitclone();
    }

    public static void cinitclone()
    {
        // The order matches keys 2 up, 4 left, 6 right and 8 down: key 6 gives index 2, step (1,
        // 0).
        keySteps = new byte[][] {{0, -1}, {-1, 0}, {1, 0}, {0, 1}};
    }

    public static void clears()
    {
        keySteps = null;
    }

    protected Avatar()
    {
        super(0, 0, 0, GameData.tileSize);
    }

    public final void setState(int state)
    {
        this.state = state;
        // Resets step so that a new pose starts its walking frames from frame 0.
        step = 0;
    }

    /**
     * The player's walk, run by the farm while no action runs: a held direction key moves it speed
     * pixels, the key pressed last leading; a tap that no button took sends it to the tapped point,
     * which update() walks to.
     * It stays inside the map, a tile off the edges, so the tile in front of it is on the map.
     */
    public final void updateMovement()
    {
        // Drains every direction press this tick; if several arrive together, the highest key
        // number wins.
        for(int key = 2; key <= 8; key += 2)
        {
            if(MainCanvas.consumeKeyPress(key))
                pressedKey = key;
        }
        heldKey = -1;
        // The key pressed last leads while it is held. Once it is released, any key still held
        // takes over, the highest number winning.
        if(pressedKey != -1 && MainCanvas.keyHeld[pressedKey])
        {
            heldKey = pressedKey;
        } else
        {
            for(int key = 2; key <= 8; key += 2)
            {
                if(MainCanvas.keyHeld[key])
                    heldKey = key;
            }
        }
        if(heldKey != -1)
        {
            byte[] keyStep = keySteps[heldKey / 2 - 1];
            // Walking by key cancels a pending tap walk.
            moveState = 0;
            x = insideX(x + keyStep[0] * speed);
            y = insideY(y + keyStep[1] * speed);
            // Vertical keys give dx 0, so the avatar keeps looking the way it last faced.
            face(keyStep[0]);
            if(state != 1)
                setState(1);
            step++;
            return;
        }
        if(MainCanvas.pointerClicked)
        {
            // Screen point plus camera gives the world pixel at scale, and dividing gives map
            // units: pointer 100 with camera 300 at scale 2 is 200.
            targetX = insideX((MainCanvas.pointerX + CameraOffset.x) / GameScreen.scale);
            targetY = insideY((MainCanvas.pointerY + CameraOffset.y) / GameScreen.scale);
            moveState = -1;
        }
        // A tap walk keeps the walking pose; otherwise releasing the key ends it.
        if(moveState != -1 && state == 1)
            setState(0);
    }

    /**
     * One step of at most speed pixels on each axis towards targetX, targetY; on arrival the
     * avatar stands and moveState is 0.
     */
    protected final void walkToTarget()
    {
        int dx = targetX - x;
        int dy = targetY - y;
        // Arrival is checked before moving, so the avatar takes its standing pose one tick after
        // reaching the target.
        if(dx == 0 && dy == 0)
        {
            moveState = 0;
            setState(0);
            return;
        }
        // Each axis is clamped to ±speed on its own: dx -7 at speed 3 moves -3. Because the step
        // never passes the target, arrival is exact.
        x += Math.max(-speed, Math.min(dx, speed));
        y += Math.max(-speed, Math.min(dy, speed));
        face(dx);
        if(state != 1)
            setState(1);
        step++;
    }

    private void face(int dx)
    {
        // dx 0 leaves both direction and lastDirection unchanged.
        if(dx < 0)
            direction = DIR_LEFT;
        else if(dx > 0)
            direction = 0;
        else
            return;
        lastDirection = direction;
    }

    private static int insideX(int value)
    {
        // Keeps one tile in from each edge: tileSize 16 and mapWidth 20 hold x in 16..303.
        return Math.max(GameData.tileSize, Math.min(value, (GameData.mapWidth - 1) * GameData.tileSize - 1));
    }

    private static int insideY(int value)
    {
        // The map height in tiles is tileTypes.length / mapWidth.
        return Math.max(GameData.tileSize, Math.min(value, (GameData.tileTypes.length / GameData.mapWidth - 1) * GameData.tileSize - 1));
    }

    /**
     * Draws the avatar standing on x, y, mirrored when it is drawn looking left, and its bubble
     * above until the bubble's time is over.
     */
    public final void paint(Graphics g)
    {
        // Map units are scaled to screen pixels; the camera offset is not taken off here.
        paint(g, x * GameScreen.scale, y * GameScreen.scale, lastDirection == DIR_LEFT);
        if(bubble != null)
        {
            // The bubble is dropped on the first paint after its time ends, and not otherwise.
            if(bubble.isOver())
                bubble = null;
            else
                bubble.paint(g);
        }
    }

    /**
     * Draws the body standing on the screen point x, y.
     */
    public abstract void paint(Graphics g, int x, int y, boolean mirrored);
}
