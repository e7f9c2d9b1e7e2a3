/*
 * Works the game's rule code in one game where the computer bats, set up once for the class;
 * before each test the game is brought to phase 3, the next pitch. Tests either call the canvas's
 * count methods directly, or use Phone.hold to write runners, counts, scores and the inning,
 * re-enter a phase and read the outcome. Name order matters: the count test runs first and resets
 * the count, and the last test ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules a game rests on, run by the game's own code in a game where the user pitches: the
 * fields are set as a play would leave them, then the game goes on from there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RulesTest {

    @BeforeClass
    public static void startGame() {
        Phone.start();
        Games.newGame(0, 1, false);
        Games.playBall();
    }

    @Before
    public void waitingForThePitch() {
        Games.nextPitch(3);
    }

    @Test
    public void a_countsEndOnFourBallsThreeStrikesAndTheOutAfterThree() {
        // resetCount runs inside hold so the game loop cannot change the count meanwhile.
        Phone.hold(() -> Phone.call("resetCount"), 3);
        for (int ball = 1; ball < 4; ball++) {
            // addBall and addStrike return true only on the ball or strike that ends the count.
            // addOut returns false for each of outs 1 to 3 while outs climbs.
            assertFalse((Boolean) Phone.call("addBall"));
        }
        assertTrue("ball four walks", (Boolean) Phone.call("addBall"));
        // Ending the count sets balls back to 0.
        assertEquals(0, Phone.i("balls"));
        assertFalse((Boolean) Phone.call("addStrike"));
        assertFalse((Boolean) Phone.call("addStrike"));
        assertTrue("strike three", (Boolean) Phone.call("addStrike"));
        assertEquals(0, Phone.i("strikes"));
        for (int out = 1; out <= 3; out++) {
            assertFalse((Boolean) Phone.call("addOut"));
            assertEquals(out, Phone.i("outs"));
        }
        // The count is reset again so the three outs do not carry into later tests.
        Phone.hold(() -> Phone.call("resetCount"), 3);
    }

    @Test
    public void b_aWalkForcesOnlyForcedRunnersAndScoresFromThirdWithTheBasesLoaded() {
        // Only second is occupied. Inning 1 matches row 0 of inningRuns, which is checked below.
        int side = Phone.i("battingSide");
        Phone.hold(() -> {
            Phone.set("inning", 1);
            for (int base = 0; base < 3; base++) {
                Phone.put("baseRunners", base == 1 ? 1 : 0, base, 0);
            }
        }, 3);
        int runs = Phone.at("scores", side);
        // First walk: the batter takes first, and second stays put because first was empty, giving
        // 1,1,0. The second walk forces both runners, giving 1,1,1. The third walk scores the
        // runner from third.
        Phone.call("forceAdvanceRunners");
        assertEquals(1, Phone.at("baseRunners", 0, 0));
        assertEquals(1, Phone.at("baseRunners", 1, 0));
        assertEquals("the runner on second is not forced", 0, Phone.at("baseRunners", 2, 0));
        Phone.call("forceAdvanceRunners");
        Phone.call("forceAdvanceRunners");
        assertEquals(runs + 1, Phone.at("scores", side));
        assertEquals(1, Phone.at("inningRuns", 0, side));
        for (int base = 0; base < 3; base++) {
            assertEquals(1, Phone.at("baseRunners", base, 0));
        }
    }

    @Test
    public void c_aFoulAddsAStrikeOnlyBelowTwoStrikes() {
        // In phase 14 with one strike, the foul makes it two. With two strikes, the next foul
        // leaves it at two.
        Phone.hold(() -> Phone.set("strikes", 1), 14);
        Phone.waitFor("the next pitch", () -> Phone.i("phase") == 3);
        assertEquals(2, Phone.i("strikes"));
        Phone.hold(() -> { }, 14);
        Phone.waitFor("the next pitch", () -> Phone.i("phase") == 3);
        assertEquals("a foul never makes strike three", 2, Phone.i("strikes"));
        Phone.hold(() -> Phone.call("resetCount"), 3);
    }

    /** A batter running to first, a runner on second standing on his bag. */
    static void runners(boolean ballLanded, int target) {
        // Column 0 of each runners row is the base, -1 for an empty row, as the checks below read
        // it. The ball is held by fielder 0 and not live, and target is the base it is at, -1 for
        // none.
        Phone.set("outs", 0);
        Phone.set("ballLanded", ballLanded);
        Phone.set("ballLive", false);
        Phone.set("fielderHasBall", true);
        Phone.set("ballHolder", 0);
        Phone.set("targetBase", target);
        int[][] runners = {{0, 4, 40, 1, 1}, {-1, 0, 0, 0, 0}, {2, 0, 40, 0, 0}, {-1, 0, 0, 0, 0}};
        for (int r = 0; r < 4; r++) {
            for (int k = 0; k < 5; k++) {
                Phone.put("runners", runners[r][k], r, k);
            }
        }
    }

    @Test
    public void d_theBallAtABaseForcesOutTheRunnerForcedToItAndNotOneOnHisBag() {
        // Ball landed and at base 1: the batter, forced there, is out, and his row is cleared to
        // -1.
        Phone.hold(() -> runners(true, 1), 10);
        Phone.frames(1);
        assertEquals("force out at first", 1, Phone.i("outs"));
        assertEquals(-1, Phone.at("runners", 0, 0));

        // At base 2 the runner's column 1 is 0, so he stands on his bag and is safe.
        Phone.hold(() -> runners(true, 2), 10);
        Phone.frames(1);
        assertEquals("safe: the runner stands on second", 0, Phone.i("outs"));
        assertEquals(2, Phone.at("runners", 2, 0));
    }

    @Test
    public void e_aFlyCaughtPutsOutTheBatterAndTagsARunnerOffHisBag() {
        // ballLanded false makes this a catch in the air.
        Phone.hold(() -> runners(false, -1), 10);
        Phone.frames(1);
        assertEquals("the batter is out on the fly", 1, Phone.i("outs"));
        assertEquals(-1, Phone.at("runners", 0, 0));

        Phone.hold(() -> {
            runners(false, 2);
            // Column 1 of row 2 set to 6 takes the runner off second, so the ball there puts him
            // out.
            Phone.put("runners", 6, 2, 1);
        }, 10);
        Phone.frames(1);
        assertEquals("the runner off second is out", 1, Phone.i("outs"));
        assertEquals(-1, Phone.at("runners", 2, 0));
    }

    @Test
    public void f_anIdlePlayEndsWithTheRunnersOnTheBasesAndTheNextBatter() {
        int side = Phone.i("battingSide");
        int batter = Phone.at("batterIndex", side);
        Phone.hold(() -> {
            // With no target and the batter's row cleared, the play ends. The runner at base 2 of
            // runners ends up in baseRunners row 1, one lower.
            runners(true, -1);
            Phone.put("runners", -1, 0, 0);
        }, 10);
        Phone.waitFor("the next at-bat", () -> Phone.i("phase") == 2);
        // batterIndex wraps over nine slots, so 8 becomes 0.
        assertEquals((batter + 1) % 9, Phone.at("batterIndex", side));
        assertEquals(1, Phone.at("baseRunners", 1, 0));
        assertEquals(0, Phone.at("baseRunners", 0, 0));
    }

    @Test
    public void g_aHomeRunScoresEveryRunner() {
        int side = Phone.i("battingSide");
        // The batter at base 1 and the runner at base 2 both score when phase 13 plays out,
        // starting from playRuns 0: two runs.
        Phone.hold(() -> {
            runners(true, -1);
            Phone.set("inning", 1);
            Phone.set("playRuns", 0);
            Phone.put("runners", 1, 0, 0);
            Phone.put("runners", 0, 0, 1);
        }, 13);
        int runs = Phone.at("scores", side);
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the next at-bat", () -> Phone.i("phase") == 2);
        assertEquals(runs + 2, Phone.at("scores", side));
    }

    /**
     * Puts a pitch at (x, y) with the given count, no outs and no swing, then re-enters phase 7,
     * the call.
     */
    static void pitchAt(int x, int y, int balls, int strikes) {
        Phone.hold(() -> {
            Phone.set("outs", 0);
            Phone.set("balls", balls);
            Phone.set("strikes", strikes);
            Phone.set("swung", false);
            Phone.set("aimX", x);
            Phone.set("aimY", y);
        }, 7);
    }

    @Test
    public void g_b_aCalledThirdStrikeOrBallFourEndsTheAtBatWithTheNextBatter() {
        int side = Phone.i("battingSide");
        int batter = Phone.at("batterIndex", side);
        // (88,166) lies in the box that PlayTest.inZone checks, so with two strikes the call is
        // strike three.
        pitchAt(88, 166, 0, 2);
        Phone.waitFor("the next at-bat", () -> Phone.i("phase") == 2);
        assertEquals("struck out", 1, Phone.i("outs"));
        assertEquals((batter + 1) % 9, Phone.at("batterIndex", side));

        Phone.frames(2);
        Phone.keyUntil(Phone.SELECT, () -> Phone.i("phase") == 3);
        Phone.hold(() -> Phone.put("baseRunners", 0, 0, 0), 3);
        // First is emptied so that only the batter's arrival can set it. (20,120) is outside the
        // box, so with three balls the batter goes to first.
        pitchAt(20, 120, 3, 0);
        Phone.waitFor("the next at-bat", () -> Phone.i("phase") == 2);
        assertEquals("walked or hit by the pitch", 1, Phone.at("baseRunners", 0, 0));
        assertEquals((batter + 2) % 9, Phone.at("batterIndex", side));
    }

    @Test
    public void h_threeOutsChangeSidesAndTheGameEndsAfterNineInningsOrOnTenRuns() {
        int half = Phone.i("half");
        int inning = Phone.i("inning");
        // Three outs in phase 0 change sides. A 9 to 0 score keeps the game going.
        Phone.hold(() -> {
            Phone.set("outs", 3);
            Phone.put("scores", 9, 0);
            Phone.put("scores", 0, 1);
        }, 0);
        Phone.frames(2);
        assertFalse(Phone.b("gameOver"));
        assertEquals(0, Phone.i("outs"));
        Phone.key(Phone.SELECT);
        Phone.waitFor("the other side's at-bat", () -> Phone.i("phase") == 2);
        assertEquals(1 - half, Phone.i("half"));
        // inning grows only when half 1 ends.
        assertEquals(half == 1 ? inning + 1 : inning, Phone.i("inning"));

        Phone.hold(() -> {
            Phone.set("inning", 9);
            Phone.set("half", 0);
            Phone.put("scores", 5, Phone.i("userHalf"));
            Phone.put("scores", 4, 1 - Phone.i("userHalf"));
        }, 0);
        Phone.frames(2);
        assertFalse("in half 0 of the ninth the game goes on while the side batting in half 0 leads", Phone.b("gameOver"));

        // Half 1 of inning 3 at 10 to 0: the lead of ten ends the game, which then reaches phase
        // 17, the result.
        Phone.hold(() -> {
            Phone.set("inning", 3);
            Phone.set("half", 1);
            Phone.put("scores", 10, 0);
            Phone.put("scores", 0, 1);
        }, 0);
        Phone.frames(2);
        assertTrue("a lead of ten ends it", Phone.b("gameOver"));
        Phone.waitFor("the result", () -> Phone.i("phase") == 17);
    }
}
