/*
 * Checks the exit item, menu item 6: in dialog state 1 the right soft key returns to the menu, and
 * the left soft key moves to state 2, where the right soft key makes a different MIDlet current.
 */
package game;

import static game.Phone.LEFT_SOFT;
import static game.Phone.RIGHT_SOFT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ExitDialog;

public class ExitTest {
    @Test
    public void job07_exitNoReturnsYesEndsTheMidlet() {
        Phone.toMenu();
        Phone.choose(6);
        assertEquals(1, ExitDialog.state);
        Phone.press(RIGHT_SOFT);
        assertTrue(Phone.screen.menu.visible);
        Phone.choose(6);
        Phone.press(LEFT_SOFT);
        assertEquals(2, ExitDialog.state);
        Phone.keyDown(RIGHT_SOFT);
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
