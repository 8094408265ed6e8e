package app.main;

import app.ConnectScene;
import app.GameRun;

import java.net.ServerSocket;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Left on the connect screen without a key for 20 s, the game quits. */
public class IdleQuitTest {
    @Test
    public void theGameQuitsWhenLeftIdleOnTheConnectScreen() throws Exception {
        // Port 0 gives a free port; closing it leaves nothing listening there, so no server
        // answers the game while it waits on the connect screen.
        ServerSocket probe = new ServerSocket(0);
        System.setProperty("farm.port", String.valueOf(probe.getLocalPort()));
        probe.close();
        Headless.main(new String[] {"--usesystemclassloader", "app.main.GameMidlet"});
        GameRun.waitFor("the connect screen", () -> MainCanvas.instance != null
                && MainCanvas.currentScene == ConnectScene.instance && MainCanvas.instance.isShown());
        // The idle check runs when the tick counter passes 10000 (about every 500 s).
        MainCanvas.frameCounter = 9990;
        // The game has quit once its MIDlet context is gone.
        GameRun.waitFor("the game to quit", () -> MIDletBridge.getMIDletContext(GameMidlet.midlet) == null);
    }
}
