package app;

/**
 * An animal of the farm's table (FarmUnits.animalTypes): id is its kind, 50..53. buyPrices are
 * its price in xu and lượng, growMinutes its time to grow up, sellPrice the farm $ one unit of its
 * product fetches.
 */
public final class AnimalType
{
    public int id;
    public String name;
    public int growMinutes;
    /**
     * Index 0 is xu and index 1 is lượng, as BuyAnimalCoinAction and BuyAnimalGoldAction read
     * them.
     */
    public int[] buyPrices = new int[2];
    public int sellPrice;
}
