package unnamed;

import com.chen.javax.lcdui.log.KeyLog;
import com.chen.javax.lcdui.log.KeyLogReplayer;
import com.chen.javax.lcdui.log.MIDhack;
import com.chen.javax.lcdui.log.SettingsStore;

import java.util.Vector;

import lib.Stack;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Registry of class ids. Each id maps to one class's cinitclone() and clears() pair, so that
 * class's static state can be reset or released by id.
 */
public final class Static extends Stack {

    /**
     * Ids are appended in the order classes call regClass, normally from their static
     * initializers. A repeated call adds a duplicate entry.
     */
    private static Vector staticvector = new Vector();

    public Static() {
        super(staticvector);
    }

    /**
     * The id must be the same one that class uses in both switches below. KeyLogReplayer registers
     * 74, for example, and case 74 calls KeyLogReplayer.
     */
    public static void regClass(int id) {
        staticvector.addElement(new Integer(id));
    }


    /**
     * Restores a class's static fields to their initial values by calling its cinitclone(). An id
     * with no case is silently ignored, so a class missing here is never reset. Adding a class
     * means adding the same id to this switch and to clears(), with a matching regClass call.
     */
    public final void cinitclones(int it) {
        switch (it) {
            case 54:
                MenuScreen.cinitclone();
                return;
            case 13:
                FarmScene.cinitclone();
                return;
            case 28:
                StaticSlot28.cinitclone();
                return;
            case 74:
                KeyLogReplayer.cinitclone();
                return;
            case 72:
                Config.cinitclone();
                return;
            case 69:
                StaticSlot69.cinitclone();
                return;
            case 11:
                MapScreen.cinitclone();
                return;
            case 7:
                StaticSlot7.cinitclone();
                return;
            case 24:
                TutorialManager.cinitclone();
                return;
            case 41:
                MenuManager.cinitclone();
                return;
            case 40:
                TextRenderer.cinitclone();
                return;
            case 35:
                StaticSlot35.cinitclone();
                return;
            case 14:
                StaticSlot14.cinitclone();
                return;
            case 58:
                Transition.cinitclone();
                return;
            case 18:
                ServerList.cinitclone();
                return;
            case 62:
                StaticSlot62.cinitclone();
                return;
            case 9:
                StaticSlot9.cinitclone();
                return;
            case 21:
                Network.cinitclone();
                return;
            case 38:
                TaskRunner.cinitclone();
                return;
            case 26:
                ShopScreen.cinitclone();
                return;
            case 29:
                StaticSlot29.cinitclone();
                return;
            case 1:
                StaticSlot1.cinitclone();
                return;
            case 78:
                GameMidlet.cinitclone();
                return;
            case 44:
                StaticSlot44.cinitclone();
                return;
            case 6:
                StaticSlot6.cinitclone();
                return;
            case 61:
                StaticSlot61.cinitclone();
                return;
            case 53:
                StaticSlot53.cinitclone();
                return;
            case 12:
                Farm.cinitclone();
                return;
            case 39:
                StaticSlot39.cinitclone();
                return;
            case 76:
                MIDhack.cinitclone();
                return;
            case 67:
                StaticSlot67.cinitclone();
                return;
            case 0:
                StaticSlot0.cinitclone();
                return;
            case 32:
                NetworkConnection.cinitclone();
                return;
            case 33:
                StaticSlot33.cinitclone();
                return;
            case 60:
                StaticSlot60.cinitclone();
                return;
            case 73:
                SettingsStore.cinitclone();
                return;
            case 50:
                Registry.cinitclone();
                return;
            case 81:
                StaticSlot81.cinitclone();
                return;
            case 8:
                SoundManager.cinitclone();
                return;
            case 75:
                KeyLog.cinitclone();
                return;
            case 51:
                StaticSlot51.cinitclone();
                return;
            case 80:
                StaticSlot80.cinitclone();
                return;
            case 3:
                StaticSlot3.cinitclone();
                return;
            case 47:
                StaticSlot47.cinitclone();
                return;
            case 43:
                Names.cinitclone();
                return;
            case 71:
                StaticSlot71.cinitclone();
                return;
            case 68:
                Player.cinitclone();
                return;
            case 20:
                StaticSlot20.cinitclone();
                return;
            case 30:
                StaticSlot30.cinitclone();
                return;
            case 79:
                StaticSlot79.cinitclone();
                return;
            case 23:
                StaticSlot23.cinitclone();
                return;
            case 10:
                Platform.cinitclone();
                return;
            case 64:
                StaticSlot64.cinitclone();
                return;
            case 2:
                Trade.cinitclone();
                return;
            case 31:
                StaticSlot31.cinitclone();
                return;
            case 66:
                Initializer.cinitclone();
                return;
            case 45:
                StaticSlot45.cinitclone();
                return;
            case 25:
                PopupMenu.cinitclone();
                return;
            case 42:
                PlayerScreen.cinitclone();
                return;
            case 56:
                InputManager.cinitclone();
                return;
            case 46:
                BaseScene.cinitclone();
                return;
            case 22:
                StaticSlot22.cinitclone();
                return;
            case 36:
                StaticSlot36.cinitclone();
                return;
            case 70:
                ScrollState.cinitclone();
                return;
            case 63:
                StaticSlot63.cinitclone();
                return;
            case 27:
                GameSettings.cinitclone();
                return;
            case 34:
                ListScreen.cinitclone();
                return;
            case 16:
                LayoutManager.cinitclone();
                return;
            case 5:
                FarmStore.cinitclone();
                return;
            case 19:
                Bubble.cinitclone();
                return;
            case 49:
                StaticSlot49.cinitclone();
                return;
            case 52:
                StaticSlot52.cinitclone();
                return;
            case 48:
                Animal.cinitclone();
                return;
            case 77:
                GameCanvas.cinitclone();
                return;
            case 65:
                ResourceManager.cinitclone();
                return;
            case 59:
                StaticSlot59.cinitclone();
                return;
            case 15:
                Camera.cinitclone();
                return;
            case 17:
                ResourceLoader.cinitclone();
                return;
            case 4:
                ScreenCache.cinitclone();
                return;
            case 37:
                HudManager.cinitclone();
                return;
            case 55:
                StaticSlot55.cinitclone();
                return;
            case 57:
                StaticSlot57.cinitclone();
                return;
        }
    }

    /**
     * Releases a class's static state by calling its clears(), which, as in KeyLogReplayer, sets
     * references to null and other fields to zero or false. Afterwards that class's cinitclone()
     * has to run before its statics are used again. Each id here must map to the same class as in
     * cinitclones(). Unknown ids do nothing.
     */
    public final void clears(int it) {
        switch (it) {
            case 54:
                MenuScreen.clears();
                return;
            case 13:
                FarmScene.clears();
                return;
            case 28:
                StaticSlot28.clears();
                return;
            case 74:
                KeyLogReplayer.clears();
                return;
            case 72:
                Config.clears();
                return;
            case 69:
                StaticSlot69.clears();
                return;
            case 11:
                MapScreen.clears();
                return;
            case 7:
                StaticSlot7.clears();
                return;
            case 24:
                TutorialManager.clears();
                return;
            case 41:
                MenuManager.clears();
                return;
            case 40:
                TextRenderer.clears();
                return;
            case 35:
                StaticSlot35.clears();
                return;
            case 14:
                StaticSlot14.clears();
                return;
            case 58:
                Transition.clears();
                return;
            case 18:
                ServerList.clears();
                return;
            case 62:
                StaticSlot62.clears();
                return;
            case 9:
                StaticSlot9.clears();
                return;
            case 21:
                Network.clears();
                return;
            case 38:
                TaskRunner.clears();
                return;
            case 26:
                ShopScreen.clears();
                return;
            case 29:
                StaticSlot29.clears();
                return;
            case 1:
                StaticSlot1.clears();
                return;
            case 78:
                GameMidlet.clears();
                return;
            case 44:
                StaticSlot44.clears();
                return;
            case 6:
                StaticSlot6.clears();
                return;
            case 61:
                StaticSlot61.clears();
                return;
            case 53:
                StaticSlot53.clears();
                return;
            case 12:
                Farm.clears();
                return;
            case 39:
                StaticSlot39.clears();
                return;
            case 76:
                MIDhack.clears();
                return;
            case 67:
                StaticSlot67.clears();
                return;
            case 0:
                StaticSlot0.clears();
                return;
            case 32:
                NetworkConnection.clears();
                return;
            case 33:
                StaticSlot33.clears();
                return;
            case 60:
                StaticSlot60.clears();
                return;
            case 73:
                SettingsStore.clears();
                return;
            case 50:
                Registry.clears();
                return;
            case 81:
                StaticSlot81.clears();
                return;
            case 8:
                SoundManager.clears();
                return;
            case 75:
                KeyLog.clears();
                return;
            case 51:
                StaticSlot51.clears();
                return;
            case 80:
                StaticSlot80.clears();
                return;
            case 3:
                StaticSlot3.clears();
                return;
            case 47:
                StaticSlot47.clears();
                return;
            case 43:
                Names.clears();
                return;
            case 71:
                StaticSlot71.clears();
                return;
            case 68:
                Player.clears();
                return;
            case 20:
                StaticSlot20.clears();
                return;
            case 30:
                StaticSlot30.clears();
                return;
            case 79:
                StaticSlot79.clears();
                return;
            case 23:
                StaticSlot23.clears();
                return;
            case 10:
                Platform.clears();
                return;
            case 64:
                StaticSlot64.clears();
                return;
            case 2:
                Trade.clears();
                return;
            case 31:
                StaticSlot31.clears();
                return;
            case 66:
                Initializer.clears();
                return;
            case 45:
                StaticSlot45.clears();
                return;
            case 25:
                PopupMenu.clears();
                return;
            case 42:
                PlayerScreen.clears();
                return;
            case 56:
                InputManager.clears();
                return;
            case 46:
                BaseScene.clears();
                return;
            case 22:
                StaticSlot22.clears();
                return;
            case 36:
                StaticSlot36.clears();
                return;
            case 70:
                ScrollState.clears();
                return;
            case 63:
                StaticSlot63.clears();
                return;
            case 27:
                GameSettings.clears();
                return;
            case 34:
                ListScreen.clears();
                return;
            case 16:
                LayoutManager.clears();
                return;
            case 5:
                FarmStore.clears();
                return;
            case 19:
                Bubble.clears();
                return;
            case 49:
                StaticSlot49.clears();
                return;
            case 52:
                StaticSlot52.clears();
                return;
            case 48:
                Animal.clears();
                return;
            case 77:
                GameCanvas.clears();
                return;
            case 65:
                ResourceManager.clears();
                return;
            case 59:
                StaticSlot59.clears();
                return;
            case 15:
                Camera.clears();
                return;
            case 17:
                ResourceLoader.clears();
                return;
            case 4:
                ScreenCache.clears();
                return;
            case 37:
                HudManager.clears();
                return;
            case 55:
                StaticSlot55.clears();
                return;
            case 57:
                StaticSlot57.clears();
                return;
        }
    }
}
