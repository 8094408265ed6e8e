package app;

public final class ScreenTaskA implements Action
{

    ScreenTaskA(GuildScene guildscene)
    {
        screen = guildscene;
    }

    /**
     * Submits the guild scene this action was built with.
     */
    public final void perform()
    {
        screen.submit();
    }

    private GuildScene screen;
}
