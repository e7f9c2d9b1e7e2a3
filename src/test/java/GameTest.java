/*
 * Drives games from the main menu: team select and the lineups going on and back, the two practice
 * modes, substitution by the user and by the computer, and the end of a game. Methods run in name
 * order, and each one ends back at the menu, which the per-test setup waits for. leaveGame gets
 * there through the pause menu, opened with the star key, where 4 is picked. The gameState and
 * phase numbers are the game's own states, read through Phone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Into a game and out of it: team select, lineups, practice, substitution and the result.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    @Before
    public void atTheMenu() {
        Phone.waitForMenu();
    }

    /**
     * Reads one entry of a two-dimensional String array static of the game, indexed by team and
     * then slot.
     */
    static String name(String table, int team, int slot) {
        return ((String[][]) Phone.get(table))[team][slot];
    }

    @Test
    public void a_teamSelectAndLineupsGoOnAndBackThenTheGameHasThePickedTeams() {
        Phone.key('1');
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.waitFor("team select", () -> Phone.i("gameState") == 4);
        Phone.frames(2);
        // Starting the cursor at 0 makes the wrap check independent of earlier visits: 0 then LEFT
        // gives 3, so the cursor has four teams.
        Phone.set("teamCursor", 0);
        Phone.key(Phone.LEFT);
        assertEquals("left wraps", 3, Phone.i("teamCursor"));
        // From 3, RIGHT twice wraps to 0 and then reaches 1, so team 1 is the first pick.
        Phone.key(Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        assertEquals(1, Phone.at("selectedTeams", 0));
        Phone.key(Phone.RIGHT, Phone.SELECT);
        assertEquals(2, Phone.at("selectedTeams", 1));
        Phone.key(Phone.SOFT2);
        assertEquals("back undoes the last pick", -1, Phone.at("selectedTeams", 1));
        // Back left the cursor on 2. RIGHT moves it to 3 for the second pick, and the extra SELECT
        // leaves team select.
        Phone.key(Phone.RIGHT, Phone.SELECT, Phone.SELECT);
        assertEquals(3, Phone.at("selectedTeams", 1));
        Phone.waitFor("the first lineup", () -> Phone.i("gameState") == 5);
        Phone.frames(2);
        // The first lineup shown is the user's: row 0 of playerNames holds team 1's lineup, the
        // first pick, while row 1 of the pitcher list holds team 3's.
        assertEquals("the user's lineup is team 1's", name("lineupNames", 1, 0), name("playerNames", 0, 0));
        assertEquals(name("pitcherNames", 3, 0), name("pitcherNamesList", 1, 0));
        Phone.key(Phone.DOWN, Phone.DOWN);
        assertEquals(2, Phone.i("listScroll"));
        Phone.key(Phone.UP);
        assertEquals(1, Phone.i("listScroll"));
        Phone.key(Phone.SELECT);
        assertEquals(6, Phone.i("gameState"));
        Phone.frames(2);
        Phone.key(Phone.SOFT2);
        assertEquals("back to the first lineup", 5, Phone.i("gameState"));
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the game", () -> Phone.i("gameState") == 14 && Phone.i("phase") == 0);
        // Once play starts, row 1 of playerNames holds the second pick's lineup.
        assertEquals(name("lineupNames", 3, 0), name("playerNames", 1, 0));
        assertEquals(0, Phone.at("scores", 0) + Phone.at("scores", 1));
        leaveGame();
    }

    static void leaveGame() {
        Phone.frames(2);
        // The star key is repeated because the game drops keys while a phase change is pending.
        // Overlay mode 1 is the pause menu.
        Phone.keyUntil(Phone.STAR, () -> Phone.i("overlayMode") == 1);
        Phone.key('4');
        Phone.waitForMenu();
    }

    @Test
    public void b_practicePitchingFreezesTheCountAndPoundLeaves() {
        Games.practice(0);
        // In pitching practice the half at bat is not the user's.
        assertNotEquals("the user pitches", Phone.i("userHalf"), Phone.i("half"));
        assertTrue(Phone.at("selectedTeams", 0) >= 0 && Phone.at("selectedTeams", 1) < 4);
        assertTrue((Boolean) Phone.get("practiceMode"));
        Phone.key(Phone.UP, Phone.SELECT);
        // The call counts as reached once a frame has run in phase 7, or once play has gone past
        // phase 8.
        Phone.waitFor("the call", () -> Phone.i("phase") == 7 && Phone.i("frameTick") > 0 || Phone.i("phase") > 8);
        assertEquals(0, Phone.i("balls") + Phone.i("strikes") + Phone.i("outs"));
        Phone.waitFor("the next pitch", () -> Phone.i("phase") == 3 || Phone.i("phase") == 2);
        Phone.frames(2);
        Phone.keyUntil(Phone.POUND, () -> Phone.i("gameState") != 14);
        Phone.waitForMenu();

        Games.practice(1);
        assertEquals("the user bats", Phone.i("userHalf"), Phone.i("half"));
        Phone.keyUntil(Phone.POUND, () -> Phone.i("gameState") != 14);
        Phone.waitForMenu();
    }

    @Test
    public void c_a_poundListsTheUnusedBattersAndTheComputerChangesItsPitcher() {
        Games.newGame(0, 2, true);
        Games.playBall();
        // Pound is pressed until phase 15, which lists the batters not yet used.
        Phone.keyUntil(Phone.POUND, () -> Phone.i("phase") == 15);
        Phone.frames(2);
        assertEquals("all five reserves are unused", 5, Phone.i("subCount"));
        // DOWN then SELECT takes reserve 1, who goes into the current batter's slot of
        // playerNames.
        Phone.key(Phone.DOWN, Phone.SELECT);
        int slot = Phone.at("batterIndex", 0);
        assertEquals(name("reserveNamesList", 0, 1), name("playerNames", 0, slot));
        assertEquals(2, Phone.at("usedBatters", 0));
        Phone.waitFor("the next batter", () -> Phone.i("phase") == 2);

        // The computer side's pitchCount is set to 81 and phase 3 is re-entered, which leads the
        // game to change pitchers, shown as phase 1.
        Phone.hold(() -> Phone.put("pitchCount", 81, 1), 3);
        Phone.waitFor("the computer's change", () -> Phone.i("phase") == 1);
        assertEquals("the extra pitcher comes in first", 5, Phone.at("pitcherIndex", 1));
        assertEquals(1 << 5, Phone.at("usedPitchers", 1) & 1 << 5);
        Phone.waitFor("the next at-bat", () -> Phone.i("phase") == 2);
        leaveGame();
    }

    @Test
    public void d_theGameEndsWithTheResultAndAKeyReturnsToTheMenuKeepingTheWins() {
        Games.newGame(1, 0, false);
        Games.playBall();
        int wins = Phone.i("playerWins");
        // The ninth ends at 5 to 2. playerWins must grow by exactly one and keep that value after
        // the result screen.
        Games.endGame(5, 2);
        assertEquals("a player win is counted once", wins + 1, Phone.i("playerWins"));
        Phone.key(Phone.SELECT);
        Phone.waitForMenu();
        assertEquals(wins + 1, Phone.i("playerWins"));
    }
}
