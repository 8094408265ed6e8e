/*
 * Maps numeric class ids to routines that set up or release each class's static state. A class
 * registers its id in a shared Vector through regClass, as KeyReplayer does from its static
 * initializer, and each Static that is constructed passes that same Vector to the Stack
 * superclass. cinitclones(id) and clears(id) each switch on the id, call exactly one class's
 * routine and return, while an id with no case does nothing. Both switches must map every id to
 * the same class, so adding a class means adding a case to each switch and a regClass call with
 * that id.
 */
package app;

import app.main.GameMidlet;
import app.main.MainCanvas;

import b.com.chen.javax.lcdui.log.KeyLog;
import b.com.chen.javax.lcdui.log.KeyReplayer;
import b.com.chen.javax.lcdui.log.MIDhack;
import b.com.chen.javax.lcdui.log.MenuActions;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

    /**
     * The field is static, so ids that other classes register during their own class
     * initialization are kept even before any Static object exists. The first regClass call
     * initializes Static, which creates this Vector before the id is added.
     */
    private static Vector staticvector = new Vector();

    /**
     * Every instance hands the one shared registry Vector to Stack, so all instances are built
     * over the same object.
     */
    public Static() {
        super(staticvector);
    }

    /**
     * The id must be the same one that class uses in both switches below. KeyReplayer registers
     * 74, for example, and case 74 calls KeyReplayer.
     */
    public static void regClass(int id) {
        // The id is wrapped in an Integer because Vector stores only objects. There is no
        // duplicate check, so registering the same id twice leaves two entries.
        staticvector.addElement(new Integer(id));
    }


    /**
     * Sets up the static state of the class mapped to id by calling that class's cinitclone. For
     * id 74, KeyReplayer.cinitclone allocates a new event log Vector with capacity 1024, sets
     * recording and paused to false, and sets pausedTime to -1, which togglePause reads as "not
     * paused". An id with no case leaves everything unchanged.
     */
    public final void cinitclones(int id) {
        switch (id) {
            case 54:
                QuestScene.cinitclone();
                return;
            case 13:
                FarmScreen.cinitclone();
                return;
            case 74:
                KeyReplayer.cinitclone();
                return;
            case 72:
                GameScreen.cinitclone();
                return;
            case 11:
                ShopScene.cinitclone();
                return;
            case 24:
                Draw.cinitclone();
                return;
            case 41:
                InfoPanel.cinitclone();
                return;
            case 40:
                TextRenderer.cinitclone();
                return;
            case 58:
                ScreenFader.cinitclone();
                return;
            case 18:
                ConnectScene.cinitclone();
                return;
            case 21:
                Session.cinitclone();
                return;
            case 38:
                RankingScene.cinitclone();
                return;
            case 26:
                ShopPanel.cinitclone();
                return;
            case 78:
                GameMidlet.cinitclone();
                return;
            case 12:
                Inventory.cinitclone();
                return;
            case 76:
                MIDhack.cinitclone();
                return;
            case 32:
                SocketManager.cinitclone();
                return;
            case 73:
                MenuActions.cinitclone();
                return;
            case 50:
                FarmUnits.cinitclone();
                return;
            case 8:
                ChatScene.cinitclone();
                return;
            case 75:
                KeyLog.cinitclone();
                return;
            case 43:
                Strings.cinitclone();
                return;
            case 68:
                Avatar.cinitclone();
                return;
            case 10:
                DeviceHelper.cinitclone();
                return;
            case 2:
                StealMode.cinitclone();
                return;
            case 66:
                ImageUtil.cinitclone();
                return;
            case 25:
                BuyPopup.cinitclone();
                return;
            case 42:
                GuildScene.cinitclone();
                return;
            case 56:
                GameData.cinitclone();
                return;
            case 46:
                GameScene.cinitclone();
                return;
            case 70:
                Scroller.cinitclone();
                return;
            case 27:
                MapScene.cinitclone();
                return;
            case 34:
                BattleScene.cinitclone();
                return;
            case 16:
                CardPainter.cinitclone();
                return;
            case 5:
                MenuScene.cinitclone();
                return;
            case 19:
                Bubble.cinitclone();
                return;
            case 48:
                Animal.cinitclone();
                return;
            case 77:
                MainCanvas.cinitclone();
                return;
            case 65:
                Items.cinitclone();
                return;
            case 15:
                CameraOffset.cinitclone();
                return;
            case 17:
                Resources.cinitclone();
                return;
            case 4:
                EffectManager.cinitclone();
                return;
            case 37:
                // Id 37 is the only case that calls a routine with a different name, initStatics,
                // which pairs with clearInstance in clears().
                ChatScreen.initStatics();
                return;
        }
    }

    /**
     * Releases a class's static state by calling its clears(), which, as in KeyReplayer, sets
     * references to null and other fields to zero or false. Afterwards that class's cinitclone()
     * has to run before its statics are used again. Each id here must map to the same class as in
     * cinitclones(). Unknown ids do nothing.
     */
    public final void clears(int id) {
        // The cases list the same ids in the same order as cinitclones(), and each returns right
        // after its call, so one call releases exactly one class.
        switch (id) {
            case 54:
                QuestScene.clears();
                return;
            case 13:
                FarmScreen.clears();
                return;
            // After this call, KeyReplayer.startRecording must not run until cinitclones(74)
            // rebuilds the log, because it calls removeAllElements on eventLog, which is now null.
            // record is unaffected, since recording is now false and it skips the log.
            case 74:
                KeyReplayer.clears();
                return;
            case 72:
                GameScreen.clears();
                return;
            case 11:
                ShopScene.clears();
                return;
            case 24:
                Draw.clears();
                return;
            case 41:
                InfoPanel.clears();
                return;
            case 40:
                TextRenderer.clears();
                return;
            case 58:
                ScreenFader.clears();
                return;
            case 18:
                ConnectScene.clears();
                return;
            case 21:
                Session.clears();
                return;
            case 38:
                RankingScene.clears();
                return;
            case 26:
                ShopPanel.clears();
                return;
            case 78:
                GameMidlet.clears();
                return;
            case 12:
                Inventory.clears();
                return;
            case 76:
                MIDhack.clears();
                return;
            case 32:
                SocketManager.clears();
                return;
            case 73:
                MenuActions.clears();
                return;
            case 50:
                FarmUnits.clears();
                return;
            case 8:
                ChatScene.clears();
                return;
            case 75:
                KeyLog.clears();
                return;
            case 43:
                Strings.clears();
                return;
            case 68:
                Avatar.clears();
                return;
            case 10:
                DeviceHelper.clears();
                return;
            case 2:
                StealMode.clears();
                return;
            case 66:
                ImageUtil.clears();
                return;
            case 25:
                BuyPopup.clears();
                return;
            case 42:
                GuildScene.clears();
                return;
            case 56:
                GameData.clears();
                return;
            case 46:
                GameScene.clears();
                return;
            case 70:
                Scroller.clears();
                return;
            case 27:
                MapScene.clears();
                return;
            case 34:
                BattleScene.clears();
                return;
            case 16:
                CardPainter.clears();
                return;
            case 5:
                MenuScene.clears();
                return;
            case 19:
                Bubble.clears();
                return;
            case 48:
                Animal.clears();
                return;
            case 77:
                MainCanvas.clears();
                return;
            case 65:
                Items.clears();
                return;
            case 15:
                CameraOffset.clears();
                return;
            case 17:
                Resources.clears();
                return;
            case 4:
                EffectManager.clears();
                return;
            case 37:
                // This is the release counterpart of ChatScreen.initStatics in cinitclones().
                ChatScreen.clearInstance();
                return;
        }
    }
}
