/*
 * Command action that sends its fixed byte code through the shared Network instance for the
 * current FarmScene.farmId.
 */
package unnamed;

public final class SendCodeAction implements Action {

    private final byte code;

    SendCodeAction(FarmScene farmScene, byte code) {
        this.code = code;
    }

    public final void execute() {
        Network.getInstance().sendCode(FarmScene.farmId, code);
    }
}
