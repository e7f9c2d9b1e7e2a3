/*
 * Checks the three ways out: menu digit 6, the right soft key on the menu, and 5 in the pause menu
 * of a practice game. Each test then waits for a splash whose finalScreen field is true and times
 * it until the MIDlet is gone. That leaves no MIDlet behind, so setup restarts one whenever it is
 * missing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each way out shows the closing splash for two seconds and ends the MIDlet.
 */
public class ExitTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Before
    public void runningMidlet() throws Exception {
        if (Phone.midlet() == null) {
            Phone.restart();
        }
        Phone.frames(2);
    }

    static void assertClosingSplashThenEnd() {
        Phone.waitFor("the closing splash", () -> Phone.shown().getClass().getName().equals("SplashScreen"));
        long shownAt = System.currentTimeMillis();
        assertEquals(Boolean.TRUE, Phone.field(Phone.shown().getClass(), "finalScreen", Phone.shown()));
        Phone.waitFor("the end of the MIDlet", () -> Phone.midlet() == null);
        // Timing starts when the test first sees the splash, which is no earlier than it appeared,
        // so this span is at most how long it was shown.
        assertTrue(System.currentTimeMillis() - shownAt >= 1800);
        assertNull(Phone.midlet());
    }

    @Test
    public void menuItemSixExits() {
        Phone.key('6');
        assertClosingSplashThenEnd();
    }

    @Test
    public void rightSoftKeyOnTheMenuExits() {
        Phone.key(Phone.SOFT2);
        assertClosingSplashThenEnd();
    }

    @Test
    public void exitInThePauseMenuExits() {
        Games.practice(0);
        Phone.keyUntil(Phone.STAR, () -> Phone.i("overlayMode") == 1);
        Phone.key('5');
        assertClosingSplashThenEnd();
    }
}
