/*
 * Drives the key-macro overlay on the game canvas by timed key presses, as a phone sends them. A
 * short or long press of the start key, the menu entries, recording, playback and the control-key
 * settings are all checked through KeyLog's mode and the recording vector. The overlay's settings
 * screens are reached through the emulator's display. Each test starts from reinitialised KeyLog
 * statics and a menu cursor at entry 0. Tests that change stored settings write the defaults back
 * before they end.
 */
package b.com.chen.javax.lcdui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameRun;
import app.main.MainCanvas;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The key-macro overlay, driven by key presses on the game canvas as the phone sends them. */
public class KeyLogTest {
    /**
     * Character codes of '*', '#' and '0', used as the start, stop and alt keys.
     */
    static final int STAR = 42, HASH = 35, ZERO = 48;
    static KeyLog log;
    /**
     * Where the overlay's menu cursor was left; open() starts counting from here, and fresh()
     * resets it along with KeyLog.
     */
    static int index;

    /** A replay that never ends holds the recording's lock: fail instead of hanging. */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
        log = MainCanvas.instance;
    }

    @Before
    public void fresh() {
        // Restores KeyLog's statics so each test starts with no recording, no mode and default
        // keys.
        KeyLog.cinitclone();
        index = 0;
    }

    static void tap(int key) throws InterruptedException {
        log.keyPressed(key);
        // The short sleeps keep press and release apart enough to count as one short press.
        Thread.sleep(30);
        log.keyReleased(key);
        Thread.sleep(30);
    }

    static void hold(int key) throws InterruptedException {
        log.keyPressed(key);
        // 700 ms is held long enough to count as a long press.
        Thread.sleep(700);
        log.keyReleased(key);
    }

    /** Opens the overlay menu with a long press of the start key and fires entry i. */
    static void open(int i) throws InterruptedException {
        hold(STAR);
        // Steps down from the remembered position, wrapping over nine entries. From index 7 to
        // entry 1 it goes 7, 8, 0, 1, which is three DOWN taps.
        for (; index != i; index = (index + 1) % 9) {
            tap(GameRun.DOWN);
        }
        tap(GameRun.FIRE);
    }

    static void recordRightTwice() throws InterruptedException {
        open(0);
        tap(GameRun.RIGHT);
        Thread.sleep(300);
        tap(GameRun.RIGHT);
        // The long press of '#' stops the recording, which ends up with RIGHT, a wait and RIGHT
        // again.
        hold(HASH);
    }

    static Vector events() {
        // Returns the live recording vector, which tests also edit in place.
        return KeyReplayer.stopRecording();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDhack.midlet).getDisplayAccess();
    }

    /** The OK soft key on the screen shown (its first command). */
    static void ok() throws Exception {
        Displayable d = display().getCurrent();
        // getCommands is not public, so reflection reads the screen's command list.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        display().commandAction((Command) ((Vector) commands.invoke(d)).elementAt(0), d);
    }

    @Test
    public void startKeyShortReachesTheGameLongOpensTheMenuAndTheAltKeyPlays() throws Exception {
        MainCanvas.clearPressed();
        tap(STAR);
        // A short '*' is passed on to the game, whose key 10 then shows as pressed, and the
        // overlay stays off (mode 0).
        GameRun.waitFor("'*' in the game", () -> MainCanvas.keyPressed[10]);
        assertEquals(0, KeyLog.getMode());
        hold(STAR);
        // The long press opens the menu, which is mode 2.
        assertEquals(2, KeyLog.getMode());
        tap(GameRun.SOFT_RIGHT);
        recordRightTwice();
        log.keyPressed(ZERO);
        // Holding the alt key plays the recording (mode 5) until it ends back in mode 0.
        GameRun.waitFor("playback", () -> KeyLog.getMode() == 5);
        log.keyReleased(ZERO);
        GameRun.waitFor("playback end", () -> KeyLog.getMode() == 0);
    }

    @Test
    public void recordingKeepsKeysAndWaitsAndPausesUntilStopped() throws Exception {
        open(0);
        tap(GameRun.RIGHT);
        // A long '*' during recording pauses it, so the LEFT that follows (d:-3) is not recorded.
        hold(STAR);
        tap(GameRun.LEFT);
        hold(STAR);
        tap(GameRun.UP);
        hold(STAR);
        hold(HASH);
        assertEquals(0, KeyLog.getMode());
        assertTrue(events().contains("d:-4") && events().contains("d:-1") && !events().contains("d:-3"));
        // Key downs are stored as "d:" entries and waits as "w:" entries, and the first RIGHT
        // comes after a wait.
        assertTrue(((String) events().elementAt(events().indexOf("d:-4") - 1)).startsWith("w:"));
        // stopped while paused: the next recording starts unpaused and the pause key pauses it
        open(0);
        hold(STAR);
        tap(GameRun.LEFT);
        hold(HASH);
        // The long '*' here pauses the new recording, and LEFT is again left out.
        assertTrue(!events().contains("d:-3"));
    }

    @Test
    public void playbackPausesResumesStopsAndEnds() throws Exception {
        recordRightTwice();
        open(1);
        // A short '*' pauses playback: a second later the mode is still 5 instead of the recording
        // having ended.
        tap(STAR);
        Thread.sleep(1000);
        assertEquals(5, KeyLog.getMode());
        tap(STAR);
        GameRun.waitFor("playback end", () -> KeyLog.getMode() == 0);
        open(1);
        tap(STAR);
        // '#' stops a paused playback at once.
        tap(HASH);
        assertEquals(0, KeyLog.getMode());
        // stopped while paused: the next playback runs to its end
        open(1);
        GameRun.waitFor("playback end", () -> KeyLog.getMode() == 0);
        // stopped in a long wait: a new recording starts at once
        events().removeAllElements();
        // A 30 s wait before the key lets the stop come in the middle of a wait.
        events().addElement("w:30000");
        events().addElement("d:-4");
        open(1);
        tap(HASH);
        long start = System.currentTimeMillis();
        open(0);
        // The new recording has to start within 10 s, well before the 30 s wait runs out; mode 4
        // is recording.
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals(4, KeyLog.getMode());
        hold(HASH);
    }

    @Test
    public void recordingIsSavedLoadedAndEditedAsText() throws Exception {
        recordRightTwice();
        open(3);
        open(4);
        GameRun.waitFor("edit screen", () -> display().getCurrent() instanceof TextBox);
        TextBox box = (TextBox) display().getCurrent();
        // The edit screen shows one entry per line.
        assertTrue(box.getString().contains("d:-4\n"));
        box.setString("w:5\nd:-1\n");
        ok();
        // OK replaces the recording with the edited lines.
        assertEquals("[w:5, d:-1]", events().toString());
        open(2);
        // Loading brings back the recording as it was before the edit, which entry 3 had stored.
        assertTrue(events().contains("d:-4"));
    }

    @Test
    public void settingsAreSavedAndLoadedAtStart() throws Exception {
        open(5);
        GameRun.waitFor("settings screen", () -> display().getCurrent() instanceof List);
        List list = (List) display().getCurrent();
        list.setSelectedIndex(0, true);
        list.setSelectedIndex(2, true);
        ok();
        // With the first and third boxes ticked, options reads 9.
        assertEquals(9, MenuActions.options);
        MenuActions.cinitclone();
        KeyLog.cinitclone();
        // Reinitialising both classes reads the stored value back, so the setting outlived the
        // reset.
        assertEquals(9, MenuActions.options);
        MenuActions.options = 0;
        // Writes 0 back so other tests start with the default options.
        MenuActions.saveSettings();
    }

    @Test
    public void controlKeysAreAssignedInTurnAndSaved() throws Exception {
        open(6);
        tap('1');
        tap('2');
        tap('3');
        tap('4');
        // Four presses fill the four control keys in turn, and the overlay returns to its menu
        // (mode 2).
        assertEquals(2, KeyLog.getMode());
        KeyLog.cinitclone();
        // The keys are read back after reinitialising, so they were stored: 49 to 52 are the codes
        // of '1' to '4'.
        assertEquals("49 50 51 52", KeyLog.keyStart + " " + KeyLog.keyAlt + " " + KeyLog.keyStop + " " + KeyLog.keySuspend);
        KeyLog.keyStart = KeyLog.keySuspend = STAR;
        KeyLog.keyAlt = ZERO;
        KeyLog.keyStop = HASH;
        // Puts the default control keys back and stores them for the tests that follow.
        MenuActions.saveSettings();
    }

    @Test
    public void repeatTaskStartsStopsAndStartsAgain() throws Exception {
        // Runs twice to check that a stopped task can be started again.
        for (int run = 0; run < 2; run++) {
            open(7);
            // taskState 2 is a round running and 1 the break after it; stopping sets 0.
            GameRun.waitFor("a round", () -> MenuActions.taskState == 2);
            GameRun.waitFor("the break", () -> MenuActions.taskState == 1);
            open(7);
            GameRun.waitFor("task stopped", () -> MenuActions.taskState == 0);
        }
    }

    @Test
    public void backlightWrapsAndIsSet() throws Exception {
        open(8);
        assertEquals(1, KeyLog.getMode());
        for (int i = 0; i < 4; i++) {
            tap(GameRun.UP);
        }
        // Four UP presses from the start leave the brightness at 100.
        assertEquals(100, KeyLog.brightness);
        tap(GameRun.DOWN);
        tap(GameRun.RIGHT);
        assertEquals(2, KeyLog.brightness);
        Field lights = com.nokia.mid.ui.DeviceControl.class.getDeclaredField("lights");
        lights.setAccessible(true);
        // The value is also passed to the device, whose private lights field holds the same 2.
        assertEquals(2, lights.getInt(null));
        tap(GameRun.SOFT_RIGHT);
        // SOFT_RIGHT leaves the backlight screen for the menu.
        assertEquals(2, KeyLog.getMode());
    }

    @Test
    public void menuWrapsFireOpensRightSoftKeyClosesStatusShowsOnce() throws Exception {
        hold(STAR);
        // UP from the first entry wraps to the last one, the backlight screen (mode 1).
        tap(GameRun.UP);
        tap(GameRun.FIRE);
        assertEquals(1, KeyLog.getMode());
        tap(GameRun.SOFT_RIGHT);
        tap(GameRun.DOWN);
        // The cursor is still on the last entry, so DOWN wraps to entry 0 and FIRE starts
        // recording.
        tap(GameRun.FIRE);
        assertEquals(4, KeyLog.getMode());
        // The status line is cleared after one paint, so it shows once.
        GameRun.waitFor("status painted once", () -> KeyLog.statusText == null);
        hold(HASH);
        hold(STAR);
        tap(GameRun.SOFT_RIGHT);
        // A long '#' stops the recording, a long '*' reopens the menu and SOFT_RIGHT closes it,
        // leaving mode 0.
        assertEquals(0, KeyLog.getMode());
    }
}
