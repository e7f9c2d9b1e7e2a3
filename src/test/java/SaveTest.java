/*
 * Checks that the game saves an at-bat into four records of the store and restores them on RESUME
 * after a restart. The tests share one running MIDlet and one store, and they run in name order,
 * so each test starts from the state the one before it left. The record helper opens the store
 * without creating it, while writeRecord creates it when it is missing. Both helpers close the
 * store in a finally block.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The record store "ball2004": the autosave, RESUME after a restart of the MIDlet, and what the
 * canvas reads when it starts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    /**
     * The store is not created here, so this throws if the game has never made it. The finally
     * block closes the store even when getRecord fails.
     */
    static byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("ball2004", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * A record ID that the store does not hold yet is added, and any other is overwritten. RMS
     * hands out record IDs from 1 upward, so an add gets the requested ID only when the store
     * holds id − 1 records. Callers must therefore write IDs in ascending order: on an empty
     * store, writeRecord(1) adds ID 1 and writeRecord(2) then adds ID 2.
     */
    static void writeRecord(int id, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore("ball2004", true);
        try {
            if (store.getNumRecords() < id) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /** PLAY BALL, then RESUME. */
    static void pressResume() {
        Phone.key('1');
        Phone.frames(2);
        Phone.key(Phone.DOWN, Phone.SELECT);
    }

    @Test
    public void a_aMissingOrShortStoreLeavesTheDefaults() throws Exception {
        assertEquals(0, Phone.i("playerWins"));
        // The store gets two records, one of 46 bytes and one of 3. After the restart the win
        // totals must still be zero, because two records fall short of the four the game expects.
        writeRecord(1, new byte[46]);
        writeRecord(2, new byte[] {7, 7, 7});
        Phone.restart();
        assertEquals("two records are too few", 0, Phone.i("playerWins"));
        assertEquals(0, Phone.i("cpuWins"));
        // the game adds its four records only to an empty store
        writeRecord(3, new byte[3]);
        // The 20 bytes match the length test b asserts for record 4, so the game can overwrite the
        // four padded records in place.
        writeRecord(4, new byte[20]);
    }

    @Test
    public void b_eachAtBatSavesTheGameTheCountTheTotalsAndTheBattingOrders() throws Exception {
        Games.newGame(2, 1, true);
        Games.playBall();
        // Record 1 must hold inning, half and userHalf at bytes 33 to 35, besides the fixed values
        // checked at bytes 0, 1 and 17.
        byte[] game = record(1);
        assertEquals(1, game[0]);
        assertEquals(2, game[1]);
        assertEquals(1, game[17]);
        assertEquals(Phone.i("inning"), game[33]);
        assertEquals(Phone.i("half"), game[34]);
        assertEquals(Phone.i("userHalf"), game[35]);
        byte[] count = record(2);
        // A freshly started at-bat has an empty count, so the three bytes of record 2 sum to 0.
        assertEquals(0, count[0] + count[1] + count[2]);
        byte[] totals = record(3);
        assertEquals("the resume flag", 1, totals[2]);
        byte[] orders = record(4);
        assertEquals(20, orders.length);
        assertEquals("the extra player of team 0", 2, orders[18]);
    }

    @Test
    public void c_resumeAfterARestartRestoresTheGame() throws Exception {
        // Each value set here differs from its default, so every assertion after the resume can
        // only pass if that value came back from the store.
        Phone.hold(() -> {
            Phone.set("inning", 4);
            Phone.put("scores", 3, 0);
            Phone.put("scores", 1, 1);
            Phone.set("outs", 2);
            Phone.put("baseRunners", 1, 1, 0);
            Phone.put("baseRunners", 17, 1, 2);
            Phone.put("batterIndex", 6, 0);
        }, 2);
        Phone.frames(2);
        int half = Phone.i("half");
        String batter = ((String[][]) Phone.get("playerNames"))[0][6];
        GameTest.leaveGame();
        // Byte 18 is changed from the saved 2 to 3. The last assertion can then only pass if
        // RESUME reads record 4 from the store rather than the batting order left in memory.
        byte[] orders = record(4);
        orders[18] = 3;
        writeRecord(4, orders);

        Phone.restart();
        // A restart on its own loads no game, and the inning stays 0 until RESUME is pressed.
        assertEquals(0, Phone.i("inning"));
        pressResume();
        Phone.waitFor("the resumed at-bat", () -> Phone.i("gameState") == 14 && Phone.i("phase") == 2);
        assertEquals(2, Phone.at("selectedTeams", 0));
        assertEquals(1, Phone.at("selectedTeams", 1));
        assertEquals(4, Phone.i("inning"));
        assertEquals(half, Phone.i("half"));
        assertEquals(3, Phone.at("scores", 0));
        assertEquals(1, Phone.at("scores", 1));
        assertEquals(2, Phone.i("outs"));
        assertEquals(1, Phone.at("baseRunners", 1, 0));
        assertEquals(17, Phone.at("baseRunners", 1, 2));
        assertEquals(6, Phone.at("batterIndex", 0));
        assertEquals(batter, ((String[][]) Phone.get("playerNames"))[0][6]);
        assertEquals("the extra player of record 4", "TOAN", ((String[][]) Phone.get("pitcherNamesList"))[0][5]);
    }

    @Test
    public void c_s_aCaptainSubstitutedWithPoundIsTheCaptainAfterResume() throws Exception {
        // The name "c_resume…" sorts before "c_s…", so this test runs second and continues the
        // at-bat resumed above. POUND is pressed until phase 15 appears, and four DOWNs and a
        // SELECT then take the fifth entry of that list.
        Phone.keyUntil(Phone.SELECT, () -> Phone.i("phase") != 2);
        Phone.keyUntil(Phone.POUND, () -> Phone.i("phase") == 15);
        Phone.frames(2);
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        int slot = Phone.at("batterIndex", 0);
        assertEquals("KYU", ((String[][]) Phone.get("playerNames"))[0][slot]);
        // The substitution reaches the store only with the next at-bat's save, so the test waits
        // for it before leaving.
        Phone.waitFor("the autosave of the next at-bat", () -> Phone.i("phase") == 2 && Phone.i("frameTick") > 0);
        GameTest.leaveGame();

        Phone.restart();
        pressResume();
        Phone.waitFor("the resumed at-bat", () -> Phone.i("gameState") == 14 && Phone.i("phase") == 2);
        assertEquals("Boston's captain", "KYU", ((String[][]) Phone.get("playerNames"))[0][slot]);
    }

    @Test
    public void d_aFinishedGameDropsTheResumeAndTheTotalsAreReadAtStart() throws Exception {
        // Losing the game must add a computer win and clear the resume flag at byte 2 of record 3.
        Games.endGame(1, 4);
        assertEquals("a computer win", 1, Phone.i("cpuWins"));
        assertEquals(0, record(3)[2]);
        Phone.key(Phone.SELECT);
        Phone.waitForMenu();

        // After the restart the win totals are read without any RESUME. With the flag cleared,
        // RESUME falls through to team select with no team chosen, which shows as -1.
        Phone.restart();
        assertEquals(1, Phone.i("cpuWins"));
        assertEquals(0, Phone.i("playerWins"));
        pressResume();
        Phone.waitFor("team select", () -> Phone.i("gameState") == 4);
        assertEquals(-1, Phone.at("selectedTeams", 0));
    }
}
