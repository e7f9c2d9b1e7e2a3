import static org.junit.Assert.assertEquals;

/**
 * Ways into a game from the main menu, with the phone's keys.
 */
public final class Games {

    private Games() {
    }

    /** PRACTICE, option 0 (PITCHING) or 1 (BATTING); returns at the first pitch. */
    public static void practice(int option) {
        Phone.key('2');
        Phone.frames(2);
        Phone.key('1' + option);
        Phone.waitFor("the practice at-bat", () -> Phone.i("gameState") == 14 && Phone.i("phase") == 2);
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the first pitch", () -> Phone.i("phase") == 3);
        Phone.frames(2);
    }

    /**
     * PLAY BALL, NEW GAME with teams a and b; returns on the line score before the first half
     * inning, with the user batting first if userBats.
     */
    public static void newGame(int a, int b, boolean userBats) {
        Phone.key('1');
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.waitFor("team select", () -> Phone.i("gameState") == 4);
        Phone.frames(2);
        pickTeam(a);
        pickTeam(b);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the first lineup", () -> Phone.i("gameState") == 5);
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.frames(2);
        assertEquals(6, Phone.i("gameState"));
        Phone.key(Phone.SELECT);
        Phone.waitFor("the line score", () -> Phone.i("gameState") == 14 && Phone.i("phase") == 0);
        Phone.frames(2);
        // the coin toss of state 5 picked the user's half; the first half inning is half 0
        Phone.set("userHalf", userBats ? 0 : 1);
    }

    static void pickTeam(int team) {
        while (Phone.i("teamCursor") != team) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.SELECT);
    }

    /** Turns the pages of the two-page help right, right (wrapping) and left (wrapping). */
    public static void pageHelp() {
        Phone.key(Phone.RIGHT);
        assertEquals(1, Phone.i("helpPage"));
        Phone.key(Phone.RIGHT);
        assertEquals(0, Phone.i("helpPage"));
        Phone.key(Phone.LEFT);
        assertEquals(1, Phone.i("helpPage"));
    }

    /** Ends the game after the last half of the ninth with that score, and waits for the result. */
    public static void endGame(int userRuns, int cpuRuns) {
        Phone.hold(() -> {
            Phone.set("inning", 9);
            Phone.set("half", 1);
            Phone.put("scores", userRuns, 0);
            Phone.put("scores", cpuRuns, 1);
        }, 0);
        Phone.waitFor("the result", () -> Phone.i("phase") == 17);
        // keys are taken after ten frames of the result
        Phone.frames(12);
    }

    /** Waits for the given phase of the next pitch, going on to the next at-bat where one ends. */
    public static void nextPitch(int phase) {
        Phone.waitFor("phase " + phase, () -> Phone.i("phase") == phase || Phone.i("phase") == 2);
        if (Phone.i("phase") == 2) {
            Phone.frames(2);
            Phone.keyUntil(Phone.SELECT, () -> Phone.i("phase") != 2);
            Phone.waitFor("phase " + phase, () -> Phone.i("phase") == phase);
        }
    }

    /** From the line score of phase 0 into the next at-bat, and on to its first pitch. */
    public static void playBall() {
        Phone.key(Phone.SELECT);
        Phone.waitFor("the at-bat", () -> Phone.i("phase") == 2);
        Phone.frames(2);
        Phone.key(Phone.SELECT);
        Phone.waitFor("the pitch", () -> Phone.i("phase") == 3);
        Phone.frames(2);
    }
}
