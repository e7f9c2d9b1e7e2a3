/*
 * Swaps each public Player field of the game's sound object, except currentPlayer, for a proxy
 * that logs "field.method" into a shared list. takeCalls drains that list, so each check sees only
 * the calls made since the last drain. The single test plays a game and checks three things: clips
 * start on events, turning sound off stops the last clip, and no clip starts while sound is off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's events play their clips through its one SoundEffects. The emulator makes no player
 * for AMR, so each clip's player is replaced here by one that records what it is asked to do.
 */
public class SoundTest {

    /**
     * The proxies may log from a thread other than the test's, so both the writer and takeCalls
     * lock on this list.
     */
    static final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
        Object sound = Phone.get("sounds");
        for (Field f : sound.getClass().getFields()) {
            // getFields returns only public fields, so only those players are replaced, and
            // currentPlayer is left as it is.
            if (f.getType() == Player.class && !f.getName().equals("currentPlayer")) {
                String clip = f.getName();
                f.set(sound, Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                        (proxy, method, args) -> {
                            synchronized (calls) {
                                calls.add(clip + "." + method.getName());
                            }
                            return null;
                        }));
            }
        }
    }

    static List<String> takeCalls() {
        synchronized (calls) {
            List<String> taken = new ArrayList<>(calls);
            calls.clear();
            return taken;
        }
    }

    @Test
    public void eventsPlayTheirClipsWhileSoundIsOnAndTurningItOffStopsThem() {
        Games.newGame(0, 1, true);
        // The calls made while setting up the game are thrown away, so the check below sees only
        // what PLAY BALL plays.
        takeCalls();
        Games.playBall();
        assertTrue(takeCalls().contains("playBallPlayer.start"));

        Phone.waitFor("a called pitch", () -> Phone.i("phase") == 7 && Phone.i("frameTick") > 0);
        List<String> played = takeCalls();
        int call = Phone.i("labelIndex");
        // The array is indexed by labelIndex. For call 1 the log needs an entry whose field name
        // starts with "ball" and ends in ".start". Entries 3 and 4 are empty prefixes, which any
        // started clip matches, and call 4 passes even when no clip started at all.
        String[] clips = {"strike", "ball", "out", "", "", "deadBall"};
        boolean heard = false;
        for (String p : played) {
            heard |= p.startsWith(clips[call]) && p.endsWith(".start");
        }
        assertTrue(played + " for call " + call, heard || call == 4);

        Phone.keyUntil(Phone.STAR, () -> Phone.i("overlayMode") == 1);
        Phone.key('3');
        assertFalse((Boolean) Phone.get("soundOn"));
        // The pitch's last logged call, with ".start" turned into ".stop", must be logged once
        // sound is switched off.
        String stopped = played.get(played.size() - 1).replace(".start", ".stop");
        assertTrue(takeCalls().contains(stopped));
        Phone.key('1');
        Phone.waitFor("the next pitch", () -> Phone.i("phase") != 7);
        Games.nextPitch(7);
        Phone.waitFor("another called pitch", () -> Phone.i("frameTick") > 0);
        // With sound off, no clip may be started during the next called pitch.
        for (String p : takeCalls()) {
            assertFalse(p, p.endsWith(".start"));
        }
        assertEquals(0, Phone.i("overlayMode"));
    }
}
