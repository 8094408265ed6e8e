package app;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A player record: the walking avatar with its name, gender, money and worn items. appearance is
 * the look refresh() builds from the slots, the special item on top.
 */
public class Inventory extends Avatar
{

    public Inventory()
    {
        slots = new Vector();
        money = new int[3];
        specialItem = -1;
        appearance = new short[0];
    }

    /**
     * The name shown for a player the server knows only by id.
     */
    public final void loadName(int id)
    {
        name = String.valueOf(id);
    }

    public final void addSlot(Slot slot)
    {
        slots.addElement(slot);
    }

    /**
     * Puts the slot before the first slot of a higher slot type, so the item is drawn in its layer.
     */
    public final void insertSlot(Slot slot)
    {
        // The slot's item must be in Items.all. A slot goes after those of equal type, so it is
        // the last of its layer.
        int type = Items.get(slot.itemId).slotType;
        int i = 0;
        while(i < slots.size() && Items.get(((Slot)slots.elementAt(i)).itemId).slotType <= type)
            i++;
        slots.insertElementAt(slot, i);
    }

    public final void refresh()
    {
        int count = slots.size();
        // The special item takes the last entry so it is drawn on top. For example, 3 slots and a
        // special make 4 entries.
        appearance = new short[specialItem == -1 ? count : count + 1];
        for(int i = 0; i < count; i++)
            appearance[i] = ((Slot)slots.elementAt(i)).itemId;

        if(specialItem != -1)
            appearance[count] = specialItem;
    }

    public final void equipSpecial(short id)
    {
        specialItem = id;
        refresh();
    }

    public final void clearSpecial()
    {
        specialItem = -1;
        refresh();
    }

    public final void spendMoney(int amount)
    {
        money[0] -= amount;
    }

    public final void spendCredits(int amount)
    {
        money[2] -= amount;
    }

    /**
     * Counts the ticks of the pose, which the breathing runs by, and walks to the target set by a
     * tap or by the farm's action.
     */
    public final void update()
    {
        step++;
        if(moveState == -1)
            walkToTarget();
    }

    /**
     * Draws the body of the gender and the look of the slots as they are now standing on x, y; the
     * character breathes, one pixel up every other 8 ticks.
     */
    public final void paint(Graphics g, int x, int y, boolean mirrored)
    {
        int transform = mirrored ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        // The body is one pixel up for steps 8..15, 24..31 and so on.
        y -= (step >> 3) & 1;
        g.drawRegion(bodies[gender], 0, 0, bodies[gender].getWidth(), bodies[gender].getHeight(), transform, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        Equipment view = Equipment.getInstance();
        // Rebuilt on every paint, so slot changes show without calling refresh.
        refresh();
        view.apply(appearance);
        view.paint(g, x, y, transform);
    }

    public String name;
    public int nameId;
    public byte gender;
    public byte mode;
    public Vector slots;
    /** 0 xu, 1 the farm account in $, 2 lượng. */
    public int[] money;
    public short specialItem;
    public short[] appearance;
    /** Body images by gender. */
    private static Image[] bodies;

    public static void cinitclone()
    {
        Resources.open("/main.av");
        // gender must be 0, 1 or 2; the images are "body0" to "body2".
        bodies = new Image[3];
        for(int i = 0; i < 3; i++)
            bodies[i] = Resources.getImage(new StringBuffer("body").append(i).toString());

        Resources.close();
    }

    public static void clears()
    {
        bodies = null;
    }

    static 
    {
        Static.regClass(12);
        cinitclone();
    }
}
