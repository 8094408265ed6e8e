package app;

/**
 * Fixed farm and shop texts. itemNames are the supplies' names by id - 101 (101..106 plot and
 * animal care, 107..110 the feeds of kinds 50..53); feedPrompts ask before feeding kinds 51..53;
 * texts[0] is the label before a shop item's description.
 */
public final class Strings
{
    public static String[] itemNames;
    public static String[] feedPrompts;
    public static String[] texts;

    static
    {
        Static.regClass(43);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Index is id - 101, e.g. id 108 reads itemNames[7]. The ten entries cover ids 101..110;
        // any other id is out of range.
        itemNames = new String[] {
            "Ph\u00e2n b\u00f3n", "Thu\u1ed1c tr\u1eeb s\u00e2u", "Thu\u1ed1c di\u1ec7t c\u1ecf", "Thu\u1ed1c b\u1ed5", "Thu\u1ed1c ti\u00eau ch\u1ea3y",
            "Thu\u1ed1c c\u1ea3m c\u00fam", "Th\u1ee9c \u0103n g\u00e0", "Th\u1ee9c \u0103n b\u00f2",
            "Th\u1ee9c \u0103n heo", "Th\u1ee9c \u0103n ch\u00f3"
        };
        // Index is kind - 51, e.g. kind 53 reads feedPrompts[2]. Kind 50 has no prompt.
        feedPrompts = new String[] {
            "B\u1ea1n c\u00f3 mu\u1ed1n cho b\u00f2 \u0103n?", "B\u1ea1n c\u00f3 mu\u1ed1n cho heo \u0103n?", "B\u1ea1n c\u00f3 mu\u1ed1n cho ch\u00f3 \u0103n?"
        };
        texts = new String[] {"M\u00f4 t\u1ea3: "};
    }

    public static void clears()
    {
        itemNames = null;
        feedPrompts = null;
        texts = null;
    }
}
