/*
 * Checks the Static registry: clears(id) releases a registered class's statics and cinitclones(id)
 * restores their initial values. Ids without a case leave everything as it was.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import b.com.chen.javax.lcdui.log.KeyReplayer;

import org.junit.Test;

/** A registered class's statics released and restored by its id; other ids ignored. */
public class StaticTest {
    @Test
    public void releasesAndRestoresAClassByIdAndIgnoresAnIdWithoutACase() {
        Static registry = new Static();
        // Starts a recording with one event, so releasing it is visible; the screen scale is 1 at
        // start.
        KeyReplayer.startRecording();
        KeyReplayer.record('p', 53);
        assertEquals(1, GameScreen.scale);

        // After both ids are cleared, no recording remains, the pause toggle reports false and the
        // scale is 0.
        registry.clears(74);
        registry.clears(72);
        assertNull(KeyReplayer.stopRecording());
        assertFalse(KeyReplayer.togglePause());
        assertEquals(0, GameScreen.scale);

        // Restoring gives a fresh empty recording and an unpaused replayer, and the scale is back
        // to 1.
        registry.cinitclones(74);
        registry.cinitclones(72);
        assertEquals(0, KeyReplayer.stopRecording().size());
        assertTrue(KeyReplayer.togglePause());
        assertEquals(1, GameScreen.scale);

        // Neither 28 nor 99 changes the scale.
        registry.clears(28);
        registry.clears(99);
        assertEquals(1, GameScreen.scale);
    }
}
