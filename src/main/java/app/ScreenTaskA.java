/*
 * Action that calls submit() on the GuildScene given at construction.
 */
package app;

public final class ScreenTaskA implements Action
{

    ScreenTaskA(GuildScene scene)
    {
        this.scene = scene;
    }

    public final void perform()
    {
        scene.submit();
    }

    private GuildScene scene;
}
