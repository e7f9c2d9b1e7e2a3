/*
 * Checks the start-up sequence, the key codes of the emulated phone, and the screens the main menu
 * opens: menu movement and wrapping, the two help pages, about, and the sound and speed options. A
 * watcher thread started before the phone records the first screen shown, and each logo state with
 * the highest frame tick reached in it, for the first test to check later. Tests run in name
 * order, so the start-up test reads that record before other tests press keys, and every test
 * begins at the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;

/**
 * The start, the main menu and the screens it opens, with the phone's keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Distinct gameState values seen below 2, in order. A value is added only when it differs from
     * the last one added.
     */
    static final List<Integer> logoStates = new ArrayList<>();
    /**
     * Highest frameTick seen in gameState -1, 0 and 1, stored at index state + 1.
     */
    static final int[] lastTick = new int[3];
    static String firstScreen;

    @BeforeClass
    public static void startPhone() {
        Thread watch = new Thread(() -> {
            while (Phone.canvas() == null) {
                try {
                    // Only the first screen is kept, because later polls would see the canvas.
                    if (firstScreen == null && Phone.shown() != null) {
                        firstScreen = Phone.shown().getClass().getName();
                    }
                } catch (NullPointerException notYet) {
                    // the MIDlet is not registered yet
                }
                // Polling every millisecond keeps the watcher from missing a short-lived screen or
                // state.
                Phone.sleep(1);
            }
            // The loop stops at gameState 2, the menu, so state + 1 stays within 0 to 2.
            for (int state = Phone.i("gameState"); state < 2; state = Phone.i("gameState")) {
                if (logoStates.isEmpty() || logoStates.get(logoStates.size() - 1) != state) {
                    logoStates.add(state);
                }
                lastTick[state + 1] = Math.max(lastTick[state + 1], Phone.i("frameTick"));
                Phone.sleep(1);
            }
        });
        watch.start();
        // The watcher starts first so that it can see the splash before Phone.start blocks until
        // the menu.
        Phone.start();
    }

    @Before
    public void backToMenu() {
        Phone.waitFor("the menu", () -> Phone.i("gameState") == 2);
        Phone.frames(2);
    }

    @Test
    public void a_startShowsTheSplashThenTheLogoStatesOfFifteenFramesThenTheMenu() {
        assertEquals("SplashScreen", firstScreen);
        // The logo states came as -1, 0 and then 1, and each held until frameTick reached 15.
        assertEquals("[-1, 0, 1]", logoStates.toString());
        assertEquals(15, lastTick[0]);
        assertEquals(15, lastTick[1]);
        assertEquals(15, lastTick[2]);
        assertEquals(Phone.canvas(), Phone.shown());
    }

    @Test
    public void b_thePhonesButtonsSendTheKeyCodesTheGameReads() throws Exception {
        Map<String, Integer> codes = new TreeMap<>();
        // Buttons are read by reflection through getName and getKeyCode. The TreeMap sorts them so
        // the string comparison does not depend on device order, and the codes match the constants
        // in Phone.
        for (Object button : DeviceFactory.getDevice().getButtons()) {
            codes.put((String) button.getClass().getMethod("getName").invoke(button),
                    (Integer) button.getClass().getMethod("getKeyCode").invoke(button));
        }
        assertEquals("{0=48, 1=49, 2=50, 3=51, 4=52, 5=53, 6=54, 7=55, 8=56, 9=57, ASTERISK=42, DOWN=6, LEFT=2, "
                + "POUND=35, RIGHT=5, SELECT=20, SOFT1=21, SOFT2=22, UP=1}", codes.toString());
    }

    @Test
    public void menuMovesAndWrapsAndDigitsOrSelectOpenItems() {
        // From 0, UP wraps to 5, so the menu has six items, and two DOWNs from 0 reach 2.
        Phone.set("menuIndex", 0);
        Phone.key(Phone.UP);
        assertEquals(5, Phone.i("menuIndex"));
        Phone.key(Phone.DOWN);
        assertEquals(0, Phone.i("menuIndex"));
        Phone.key(Phone.DOWN, Phone.DOWN);
        assertEquals(2, Phone.i("menuIndex"));

        // The digit opens its item straight away, whatever menuIndex holds.
        Phone.key('4');
        assertEquals("the digit picks OPTIONS", 12, Phone.i("gameState"));
        Phone.frames(2);
        Phone.key(Phone.SOFT2);
        Phone.waitFor("the menu", () -> Phone.i("gameState") == 2);
        Phone.frames(2);

        Phone.key(Phone.UP, Phone.SELECT);
        assertEquals("select opens the current item, HELP", 8, Phone.i("gameState"));
        Phone.frames(2);
        Phone.key(Phone.SOFT2);
        Phone.frames(2);
        Phone.key(Phone.UP, Phone.SOFT1);
        assertEquals("the left soft key opens PRACTICE", 7, Phone.i("gameState"));
        Phone.frames(2);
        Phone.key(Phone.SOFT2);
    }

    @Test
    public void helpPagesWrapAndTheLeftSoftKeyLeavesFromTheLastPage() {
        Phone.key('3');
        Phone.frames(2);
        assertEquals(8, Phone.i("gameState"));
        // 23 lines fill two pages, so the last page index is 1.
        assertEquals("23 help lines make two pages", 1, Phone.i("lastHelpPage"));
        Games.pageHelp();
        // pageHelp leaves the last page, 1, showing, where SOFT1 returns to the menu.
        Phone.key(Phone.SOFT1);
        assertEquals(2, Phone.i("gameState"));
        Phone.frames(2);

        Phone.key('3');
        Phone.frames(2);
        // On page 0, SOFT1 turns the page instead of leaving.
        Phone.key(Phone.SOFT1);
        assertEquals("on the first page the left soft key turns it", 1, Phone.i("helpPage"));
        Phone.key(Phone.SOFT2);
        assertEquals(2, Phone.i("gameState"));
        // Leaving resets the page to 0 for the next visit.
        assertEquals(0, Phone.i("helpPage"));
    }

    @Test
    public void aboutIsOnePageAndTheRightSoftKeyLeaves() {
        Phone.key('5');
        Phone.frames(2);
        assertEquals(13, Phone.i("gameState"));
        assertEquals(0, Phone.i("lastHelpPage"));
        // About has one page, so RIGHT cannot move past page 0.
        Phone.key(Phone.RIGHT);
        assertEquals(0, Phone.i("helpPage"));
        Phone.key(Phone.SOFT2);
        assertEquals(2, Phone.i("gameState"));
    }

    @Test
    public void optionsConfirmKeepsSoundAndSpeedAndBackDropsThem() {
        Phone.key('4');
        Phone.frames(2);
        // Edits go to soundEnabled and gameSpeed. Here RIGHT turns sound off, and DOWN then RIGHT
        // moves speed from 40 to 20. Only a confirm copies them into soundOn and frameDelay.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN, Phone.RIGHT);
        assertFalse(Phone.b("soundEnabled"));
        assertEquals(20, Phone.i("gameSpeed"));
        Phone.key(Phone.SOFT2);
        assertTrue("back drops the change", (Boolean) Phone.get("soundOn"));
        assertEquals(40, Phone.i("frameDelay"));
        Phone.frames(2);

        Phone.key('4');
        Phone.frames(2);
        Phone.key('1', Phone.DOWN, Phone.LEFT, Phone.LEFT);
        assertEquals("left from 40 goes to 60, then wraps to 20", 20, Phone.i("gameSpeed"));
        Phone.key(Phone.LEFT);
        assertEquals(40, Phone.i("gameSpeed"));
        Phone.key(Phone.LEFT, Phone.SOFT1);
        assertFalse("confirm keeps the change", Phone.b("soundOn"));
        assertEquals(60, Phone.i("frameDelay"));
        Phone.frames(2);
        Phone.key('4');
        Phone.frames(2);
        // With sound off and speed 60, RIGHT turns sound back on, DOWN then RIGHT twice goes 60 to
        // 40 to 20, and SELECT confirms like SOFT1.
        Phone.key(Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        assertTrue(Phone.b("soundOn"));
        assertEquals(20, Phone.i("frameDelay"));
        long start = System.currentTimeMillis();
        Phone.frames(25);
        long fast = System.currentTimeMillis() - start;
        Phone.key('4');
        Phone.frames(2);
        // From 20, RIGHT wraps to 60.
        Phone.key(Phone.DOWN, Phone.RIGHT, Phone.SOFT1);
        assertEquals(60, Phone.i("frameDelay"));
        start = System.currentTimeMillis();
        Phone.frames(25);
        // 60 ms frames add about 25 × 40 = 1000 ms over 25 frames against 20 ms frames, and the
        // check asks for only half of that.
        assertTrue("frames follow the speed", System.currentTimeMillis() - start > fast + 25 * 20);
    }
}
