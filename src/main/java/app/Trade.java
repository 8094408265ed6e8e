package app;

/**
 * Moves the player to a map again. What stands on the farm map comes from
 * the server: the map asked for becomes GameData.mapId, which is not the laid-out farm's (24), and
 * the farm is asked for; its arrival (FarmScreen.enterFarm) then loads the map data afresh, with
 * the player at the map's start point and the animals, and lays out the plots.
 */
public final class Trade
{
    private static Trade instance;

    public static Trade getInstance()
    {
        if(instance == null)
            instance = new Trade();
        return instance;
    }

    /**
     * x is the place on the map the player comes in at; the map data has one, its start point.
     */
    public final void request(int mapId, int x)
    {
        // This is set before the refresh, so the farm that arrives loads the map that was asked
        // for.
        GameData.mapId = mapId;
        // The farm refreshed is always the current farmId, whatever map is asked for.
        Session.getInstance().refreshFarm(FarmScreen.farmId);
    }

    /**
     * After the shop: mapId is what ShopPanel.setConfirm stored, and nothing calls setConfirm, so it
     * is -1, nothing stored, and the player stays where it is.
     */
    public final void respond(int mapId, int x)
    {
    }
}
