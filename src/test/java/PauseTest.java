/*
 * Checks how the game stops, on one practice at-bat opened once for the class. The first test has
 * the emulator pause and resume the MIDlet. The second works the pause menu's continue, help,
 * sound and main menu items. Name order puts the host test first, and the menu test ends at the
 * main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The pause menu of a game, and the host pausing and resuming the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
        Games.practice(1);
    }

    /** The phone pauses the MIDlet and shows a screen of its own, then resumes the MIDlet. */
    @Test
    public void a_hostPauseHidesTheCanvasAndResumeShowsTheSameOne() throws Exception {
        Object canvas = Phone.canvas();
        // pauseApp sets hidden, and the Form takes the display the way a screen of the phone's own
        // would.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(Phone.b("hidden"));
        MIDletBridge.getMIDletAccess().getDisplayAccess().setCurrent(new Form("call"));
        int tick = Phone.i("frameTick");
        // An unchanged frameTick after 400 ms shows the loop stops while hidden.
        Phone.sleep(400);
        assertEquals("the game stands still", tick, Phone.i("frameTick"));

        MIDletBridge.getMIDletAccess().startApp();
        // startApp must bring back the same canvas instance, not a new one.
        Phone.waitFor("the canvas again", () -> Phone.shown() == canvas);
        assertSame(canvas, Phone.canvas());
        assertFalse(Phone.b("hidden"));
        Phone.frames(3);
    }

    @Test
    public void b_pauseMenuContinuesPagesHelpTogglesSoundAndLeavesToTheMenu() {
        Phone.keyUntil(Phone.STAR, () -> Phone.i("overlayMode") == 1);
        int tick = Phone.i("frameTick");
        Phone.sleep(300);
        assertEquals("the game waits behind the menu", tick, Phone.i("frameTick"));
        Phone.key(Phone.SELECT);
        assertEquals("CONTINUE", 0, Phone.i("overlayMode"));

        // SOFT1 opens the pause menu as well as the star key.
        Phone.keyUntil(Phone.SOFT1, () -> Phone.i("overlayMode") == 1);
        Phone.key(Phone.DOWN, Phone.SELECT);
        assertEquals("HELP", 3, Phone.i("overlayMode"));
        Games.pageHelp();
        Phone.key(Phone.SELECT);
        assertEquals(0, Phone.i("overlayMode"));
        assertEquals(0, Phone.i("helpPage"));

        Phone.keyUntil(Phone.STAR, () -> Phone.i("overlayMode") == 1);
        // Digit 3 toggles sound at once, and the menu stays open.
        Phone.key('3');
        assertFalse("SOUND turns it off", (Boolean) Phone.get("soundOn"));
        Phone.key('3');
        assertTrue((Boolean) Phone.get("soundOn"));
        assertEquals(1, Phone.i("overlayMode"));

        Phone.key(Phone.DOWN);
        Phone.key(Phone.SELECT);
        // The loading overlay and returnState 2 are checked right after SELECT, before the menu is
        // reached.
        assertEquals("MAIN MENU goes through the loading overlay", "LOADING..", Phone.get("messageText"));
        assertEquals(2, Phone.i("returnState"));
        Phone.waitForMenu();
        assertEquals(0, Phone.i("overlayMode"));
    }
}
