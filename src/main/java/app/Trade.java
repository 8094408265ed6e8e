package app;

/**
 * Moves the player to a map again (copy B's SceneLoader). What stands on the farm map comes from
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
        GameData.mapId = mapId;
        Session.getInstance().refreshFarm(FarmScreen.farmId);
    }

    /**
     * Goes back to mapId after the shop (ShopPanel.setConfirm stored it); -1, nothing stored,
     * stays where the player is.
     */
    public final void respond(int mapId, int x)
    {
        if(mapId != -1)
            request(mapId, x);
    }
}
