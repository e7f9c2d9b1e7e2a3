/*
 * Loads one realized AMR player per sound effect and plays at most one of them at a time through
 * currentPlayer. playSound stops the current clip, picks a player by numeric id, then prefetches
 * and starts it. As listener of every player, playerUpdate stops and deallocates a clip when it
 * reaches its end, and stopPlayer does the same on demand. The static soundOn flag of
 * BaseballCanvas decides whether anything plays.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundEffects implements PlayerListener
{

    public Player hitPlayer;
    public Player ballPlayer;
    public Player strikePlayer;
    public Player outPlayer;
    public Player safePlayer;
    public Player strike2Player;
    public Player ball2Player;
    public Player out2Player;
    public Player foulPlayer;
    public Player spPlayer;
    public Player homeRunPlayer;
    public Player deadBallPlayer;
    public Player playBallPlayer;

    public SoundEffects() {
        hitPlayer = loadPlayer("/sound/hit.amr");
        ballPlayer = loadPlayer("/sound/ball.amr");
        outPlayer = loadPlayer("/sound/out.amr");
        strikePlayer = loadPlayer("/sound/strike.amr");
        safePlayer = loadPlayer("/sound/safe.amr");
        strike2Player = loadPlayer("/sound/strike2.amr");
        ball2Player = loadPlayer("/sound/ball2.amr");
        out2Player = loadPlayer("/sound/out2.amr");
        foulPlayer = loadPlayer("/sound/foul.amr");
        spPlayer = loadPlayer("/sound/spplayer.amr");
        homeRunPlayer = loadPlayer("/sound/homerun.amr");
        deadBallPlayer = loadPlayer("/sound/deadball.amr");
        playBallPlayer = loadPlayer("/sound/playball.amr");
        // Hints the VM to collect garbage after the thirteen players are realized.
        System.gc();
    }

    /**
     * On END_OF_MEDIA the player is stopped and deallocated, which frees its prefetched resources;
     * playSound prefetches again before the next start. STARTED and other events change nothing.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if(event != PlayerListener.STARTED) {
            if(event == PlayerListener.END_OF_MEDIA) {
                try {
                    player.stop();
                    player.deallocate();
                }
                catch(Exception exception) { }
            }
            return;
        }
    }

    /**
     * The resource stream is wrapped in a DataInputStream and decoded with the shared AMR MIME
     * type. realize runs once here, so playSound only needs prefetch and start. On any exception
     * the field for that sound is left null.
     */
    public final Player loadPlayer(String path) {
        try {
            Player player = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream(path)),
                    mimeType);
            player.addPlayerListener(this);
            player.realize();
            return player;
        }
        catch(Exception exception) {
            return null;
        }
    }
    /**
     * Last clip chosen by playSound; it is kept after stopping, so an unknown id plays it again.
     */
    public Player currentPlayer;

    public static String mimeType;

    static  {
        mimeType = "audio/amr";
    }

    /**
     * soundId picks the clip: 0 and 2 only stop the current clip, and an id outside 0 to 14
     * restarts the previous clip. loopCount is the MMAPI loop count: 1 plays once, -1 loops forever, and 0
     * is rejected by setLoopCount.
     */
    public final void playSound(int soundId, int loopCount) {
        try
        {
            if ( BaseballCanvas.soundOn )
            {
                // Stops the previous clip before a new one is chosen, so two clips never overlap.
                stopPlayer();

                switch (soundId) {
                    // Ids 0 and 2 return after the stop above, so they silence sound without
                    // playing anything.
                    case 0:
                        { return; }
                    case 1:
                        { currentPlayer = hitPlayer; break; }
                    case 2:
                        { return; }
                    case 3:
                        { currentPlayer = ballPlayer; break; }
                    case 4:
                        { currentPlayer = strikePlayer; break; }
                    case 5:
                        { currentPlayer = outPlayer; break; }
                    case 6:
                        { currentPlayer = safePlayer; break; }
                    case 7:
                        { currentPlayer = foulPlayer; break; }
                    case 8:
                        { currentPlayer = spPlayer; break; }
                    case 9:
                        { currentPlayer = homeRunPlayer; break; }
                    case 10:
                        { currentPlayer = deadBallPlayer; break; }
                    case 11:
                        { currentPlayer = strike2Player; break; }
                    case 12:
                        { currentPlayer = ball2Player; break; }
                    case 13:
                        { currentPlayer = out2Player; break; }
                    case 14:
                        { currentPlayer = playBallPlayer; break; }
                }
                // For example playSound(4, 1) picks strikePlayer, sets one loop, prefetches and
                // starts it. If the chosen field is null, the exception lands in the empty catch
                // and no sound plays.
                currentPlayer.setLoopCount( loopCount );
                currentPlayer.prefetch();
                currentPlayer.start();
            }
            else {
                // With sound turned off, any clip still playing is stopped as well.
                stopPlayer();
            }
        }
        catch( Exception e ) {}
    }

    /**
     * Synchronized, so a stop from the game and one from another thread do not run stop and
     * deallocate at the same time.
     */
    public synchronized final void stopPlayer() {
       try
       {
           if ( currentPlayer!=null ) {
               currentPlayer.stop();
               currentPlayer.deallocate();
          }
        }
        catch(Exception e)
        {
        }
    }

}
