/*
 * Action that calls proceed() on the QuestScene given at construction.
 */
package app;

public final class ScenePulseTask implements Action
{

    ScenePulseTask(QuestScene scene)
    {
        this.scene = scene;
    }

    public final void perform()
    {
        scene.proceed();
    }

    private QuestScene scene;
}
