/*
 * Plays at-bats with the keys, first with the user batting and then with the user pitching. Each
 * test starts at the menu and leaves any game still running. Phone.hold sets the runners and the
 * ball holder and re-enters a phase, so throws and steals are checked without playing a whole play
 * out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batting, stealing, pitching and throwing, with the phone's keys.
 */
public class PlayTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Before
    public void atTheMenu() {
        if (Phone.i("gameState") == 14) {
            GameTest.leaveGame();
        }
        Phone.waitForMenu();
    }

    /**
     * True when the aim point lies in the 24 by 24 box starting at (76,154). A pitch taken there
     * must be called 0, and anywhere else 1 or 5.
     */
    static boolean inZone() {
        int x = Phone.i("aimX"), y = Phone.i("aimY");
        return x >= 76 && x < 100 && y >= 154 && y < 178;
    }

    @Test
    public void battingMovesTheBatterAndCallsPitchesBySwingAndZone() {
        Games.newGame(2, 3, true);
        Games.playBall();
        int x = Phone.i("batterX");
        Phone.key(Phone.LEFT);
        // One LEFT moves the batter 2 units, and one RIGHT brings him back.
        assertEquals(2, Math.abs(Phone.i("batterX") - x));
        Phone.key(Phone.RIGHT);
        assertEquals(x, Phone.i("batterX"));

        Phone.waitFor("a call without a swing", () -> Phone.i("phase") == 7 && Phone.i("frameTick") > 0);
        int call = Phone.i("labelIndex");
        assertTrue("call " + call + " at " + Phone.i("aimX") + "," + Phone.i("aimY"),
                inZone() ? call == 0 : call == 1 || call == 5);

        Games.nextPitch(4);
        // The swing key is repeated until the game takes it or the pitch is already past phase 5.
        Phone.keyUntil(Phone.SELECT, () -> Phone.b("swingStarted") || Phone.i("phase") > 5);
        Phone.waitFor("the swing", () -> Phone.i("phase") >= 6);
        assertTrue(Phone.b("swung") || Phone.i("phase") == 6);
        Phone.waitFor("contact or a strike", () -> Phone.i("phase") == 9 || Phone.i("phase") == 7 && Phone.i("frameTick") > 0);
        if (Phone.i("phase") == 7) {
            assertTrue("a missed swing is a strike", Phone.i("labelIndex") == 0 || Phone.i("labelIndex") == 2);
        }

        Games.nextPitch(3);
        // Runners on first and second, none on third: row base of baseRunners, column 0.
        Phone.hold(() -> {
            Phone.put("baseRunners", 1, 0, 0);
            Phone.put("baseRunners", 1, 1, 0);
            Phone.put("baseRunners", 0, 2, 0);
        }, 3);
        // Key 3 drives stealTimers[0] and key 2 drives stealTimers[1]. The first press of 3 is
        // refused while second is taken, and it is accepted once 2 has sent that runner.
        Phone.key('3');
        assertEquals("second is taken", 0, Phone.at("stealTimers", 0));
        Phone.key('2');
        assertEquals("the runner on second goes", 1, Phone.at("stealTimers", 1));
        Phone.key('3');
        assertEquals("then first may follow", 1, Phone.at("stealTimers", 0));
        assertTrue(Phone.b("stealing"));

        Games.nextPitch(3);
        Phone.key('0');
        assertTrue("0 bunts", Phone.b("instantSwing"));
        Phone.waitFor("the bunt pose", () -> Phone.i("swingFrame") == 3 || Phone.i("phase") >= 6);

        Games.nextPitch(3);
        Phone.hold(() -> {
            RulesTest.runners(true, -1);
            // The batter's column 1 goes from 4 to 38, and fielder 5 holds the ball, so the
            // computer throws to base 2.
            Phone.put("runners", 38, 0, 1);
            Phone.set("ballHolder", 5);
            Phone.set("throwBase", -1);
        }, 10);
        Phone.waitFor("the computer's throw", () -> Phone.i("throwBase") >= 0);
        assertEquals("too late for the batter at first, it throws to second", 2, Phone.i("throwBase"));
    }

    @Test
    public void pitchingPicksAllowedTypesAimsAndThrowsAndTheFielderThrowsToABase() {
        Games.newGame(0, 1, false);
        Games.playBall();
        int side = 1 - Phone.i("battingSide");
        // pitcherStats[side][pitcher][2] is a mask of allowed pitches, and bit 0 decides whether
        // LEFT can pick pitch 1.
        int mask = ((int[][][]) Phone.get("pitcherStats"))[side][Phone.at("pitcherIndex", side)][2];
        // keyUntil: a key is lost while the computer changes its batter
        if ((mask & 1) == 1) {
            Phone.keyUntil(Phone.LEFT, () -> Phone.i("selectedPitch") == 1);
        } else {
            Phone.key(Phone.LEFT);
            assertEquals("the slider needs bit 0", -1, Phone.i("selectedPitch"));
            Phone.keyUntil(Phone.UP, () -> Phone.i("selectedPitch") == 0);
        }
        int aimX = Phone.i("aimX");
        // Key 1 sets both aim steps to -2, so aimX falls over the next frames.
        Phone.key('1');
        assertEquals(-2, Phone.i("aimDX"));
        assertEquals(-2, Phone.i("aimDY"));
        Phone.frames(2);
        assertTrue(Phone.i("aimX") < aimX);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the pitch", () -> Phone.i("phase") >= 4);

        Games.nextPitch(3);
        Phone.hold(() -> {
            RulesTest.runners(true, -1);
            Phone.set("ballHolder", 5);
        }, 10);
        // With fielder 5 holding the ball in phase 10, RIGHT throws to base 1.
        Phone.key(Phone.RIGHT);
        assertEquals(1, Phone.i("throwBase"));
        assertTrue(Phone.i("phase") == 11 || Phone.i("phase") == 12 || Phone.i("nextPhase") >= 11);
        Phone.waitFor("the ball at first", () -> Phone.i("targetBase") == 1 && Phone.i("phase") == 10);
        Phone.frames(1);
        assertEquals("the batter, still running, is forced out", 1, Phone.i("outs"));
    }
}
