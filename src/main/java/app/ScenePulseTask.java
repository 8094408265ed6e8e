package app;

public final class ScenePulseTask implements Action
{

    ScenePulseTask(QuestScene q)
    {
        scene = q;
    }

    /**
     * Advances the quest scene this action was built with.
     */
    public final void perform()
    {
        scene.proceed();
    }

    private QuestScene scene;
}
