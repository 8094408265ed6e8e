package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A farm animal: kind 50 chicken, 51 cow, 52 and 53 (53 has a single stage). It stands about the
 * home spot of its class. age is in seconds, stage (0..2) is worked out from it by
 * FarmScreen.loadAnimalSprites; diseases are 0 diarrhoea, 1 flu; products is what can be collected
 * from it.
 */
public abstract class Animal extends Avatar
{
    /**
     * By kind (index kind - 50): the animals of that kind are called to food lying on the ground.
     * Only chickens are fed that way, with thrown grains.
     */
    public static boolean[] notified;
    /** How far from its home spot an animal goes, in pixels. */
    private static int range;

    public int kind;
    public int age;
    public int stage;
    public int energy;
    public boolean hungry;
    public boolean[] diseases = new boolean[2];
    public int products;
    private boolean placed;

    static
    {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone()
    {
        // One flag per kind, 50 to 53.
        notified = new boolean[4];
        range = 30;
    }

    public static void clears()
    {
        notified = null;
        range = 0;
    }

    protected Animal()
    {
        // Animals walk 1 pixel a tick, against the avatar default of 3.
        speed = 1;
    }

    /**
     * The animal with this id, or null.
     */
    public static Animal find(Vector animals, int id)
    {
        // Linear search where the first match wins, so with duplicate ids the earliest in the
        // vector is returned.
        for(int i = 0; i < animals.size(); i++)
        {
            Animal animal = (Animal)animals.elementAt(i);
            if(animal.id == id)
                return animal;
        }

        return null;
    }

    /**
     * Stops the animal where it stands, so the player treating it finds it on its tile.
     */
    public final void prepareTreatment()
    {
        moveState = 0;
        targetX = x;
        targetY = y;
        setState(0);
    }

    /**
     * The spot the animal lives about.
     */
    protected abstract Anchor home();

    /**
     * The first tick puts the animal at a random point about its home spot; after that it walks
     * only where it is sent (a chicken to a grain).
     */
    public void update()
    {
        Anchor home = home();
        if(!placed)
        {
            // If random(n) gives 0..n-1, then with range 30, x lands within home.x ± 30 and y
            // within home.y - 15 .. home.y + 15, so animals spread twice as wide as deep.
            x = home.x + ImageUtil.random(2 * range + 1) - range;
            y = home.y + ImageUtil.random(range + 1) - range / 2;
            // Placing runs only once, so a later change of the home spot does not move the animal.
            placed = true;
        }
        // Only target walks are taken here; key walking is the player's, through updateMovement.
        if(moveState == -1)
            walkToTarget();
    }

    /**
     * The sprite of its kind and stage; walking, it steps through the strip's frames, one every 4
     * ticks. Transform 2 is the MIDP mirror.
     */
    public final void paint(Graphics g, int x, int y, boolean mirrored)
    {
        Animation sprite = FarmScreen.animalSprites[kind - 50][stage];
        int frame = 0;
        if(state == 1)
            frame = (step / 4) % (sprite.image.getWidth() / sprite.frameWidth);
        sprite.draw(frame, x, y, mirrored ? 2 : 0, Graphics.HCENTER | Graphics.BOTTOM, g);
    }
}
