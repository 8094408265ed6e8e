/*
 * Action that, when performed, sends its fixed byte code for FarmScreen.farmId through the Session
 * singleton.
 */
package app;

public final class CodeTask implements Action
{

    CodeTask(FarmScreen screen, byte code)
    {
        this.code = code;
    }

    public final void perform()
    {
        Session.getInstance().sendCode(FarmScreen.farmId, code);
    }

    private final byte code;
}
