import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable
{
    // --- Game loop / state machine ---
    public static int frameDelay = 40;
    public static int nextPhase;
    public static int phase;
    public static int gameState;
    public static int returnState;
    public static int FrameTick = 0;
    public static int hintTimer = 0;
    public static int cpuSwingMode;
    public static Random random;
    public static SoundPlayer sound;

    // --- Graphics / rendering ---
    public static Graphics GG;
    public static Image GBatImage;
    public static Image GBallImage;
    public static Image GBallImage2;

    // --- Match state ---
    public static int MenuSlot = 11;
    public static boolean gameLoaded = false;
    public static int swingFrame;
    public static int pitcherFrame;
    public static int hintMode = 0;
    public static int[] score = new int[2];
    public static int inning = 0;
    public static int half = 0;
    public static int userHalf = 0;
    public static int battingSide;
    public static int strikes;
    public static int balls;
    public static int outs;
    public static int cameraX;
    public static int cameraY;

    // --- Batted ball flight ---
    public static int ballX;
    public static int ballY;
    public static int ballHeight;
    public static int ballStartX;
    public static int ballStartY;
    public static int ballTargetX;
    public static int ballTargetY;
    public static int flightFrames;
    public static int ballVelX;
    public static int ballVelY;
    public static int ballVelZ;
    public static int launchVelZ;
    public static int flightFrame = 0;
    public static int catchingFielder;
    public static int keyDelay;
    public static int pitchResult;

    // --- Fielding / base running ---
    public static boolean fielderHasBall = false;
    public static boolean ballLive = false;
    public static int ballHolder = 0;
    public static int targetBase = -1;
    public static boolean ballLanded = false;
    public static int bounceCount = 0;
    public static int throwBase;
    public static int throwFrames;
    public static int relayFrames;
    public static int relayX;
    public static int relayY;
    public static int idleTicks = 0;
    public static int contactX;
    public static int contactY;
    public static int markerX;
    public static int markerY;
    /**
     * Row 0 is the batter and rows 1 to 3 are runners, indexed like bases with home folded to 0.
     * Column 0 holds a base index, or -1 when the slot is empty or put out. Column 4 is set to -1
     * for a runner who must go back after a fly catch.
     */
    public static int[][] runners = new int[4][5];
    public static int[] stealTimers = new int[3];
    public static boolean playActive = false;

    // --- Batting / pitching ---
    public static int batX;
    public static int batY;
    public static int aimX;
    public static int aimY;
    public static int lastAction = -1;
    public static int aimDX;
    public static int aimDY;
    public static int pitchSpeed = 0;
    public static int[] pitchCount = new int[2];
    /**
     * Columns 0 and 1 are field coordinates, measured against basePositions in computeFrames.
     * Column 2 is set to 9 on a catch, 6 at the start of a throw and 0 after it.
     */
    public static int[][] fielders = new int[9][3];
    public static boolean swingStarted = false;
    public static boolean instantSwing = false;
    public static boolean stealing = false;
    public static boolean hitByPitch = false;

    // --- Static layout tables ---
    public static final int[][] ballMarkers = {{41, 74}, {52, 71}, {63, 72}};
    public static int menuIndex = 0;
    public static int menuScroll = 0;
    public static int gameMode = 0;
    public static final int[][] batterFrames = {{3, 3, 13, 22, 0}, {4, 0, 9, 26, 13}, {1, 0, 11, 26, 22}, {0, 7, 13, 20, 33},
            {3, 7, 11, 20, 46}, {5, 9, 9, 19, 57}};
    public static final int[][] numberGlyphs = {{7, 11, 0}, {9, 11, 7}, {8, 11, 16}, {8, 11, 24}, {9, 11, 32}};
    public static final int[][] letterGlyphs = {{7, 13, 0}, {7, 14, 7}, {8, 13, 14}, {8, 13, 22}, {7, 13, 30}, {7, 13, 37},
            {8, 14, 44}, {9, 13, 52}, {8, 13, 61}, {7, 12, 69}, {9, 12, 76}, {9, 12, 85}};
    /**
     * Home plate appears as both index 0 and index 4. Base indices run 0 to 4 round the diamond,
     * and % 4 folds home back onto runner slot 0.
     */
    public static final int[][] basePositions = {{159, 253}, {214, 200}, {159, 143}, {103, 200}, {159, 253}};
    /**
     * Same index layout as basePositions, with home at 0 and 4.
     */
    public static final int[][] miniBasePositions = {{21, 39}, {40, 20}, {21, 1}, {3, 20}, {21, 39}};
    public static final int[][] fenceCurve = {{0, 98}, {34, 56}, {75, 27}, {118, 13}, {159, 10}};
    public static final int[][] panelSegments = {{0, 10}, {10, 40}, {50, 29}, {79, 31}, {110, 29}, {139, 67}, {206, 65}};
    public static final int[][] menuLayout = {{50, 0}, {35, 167}, {58, 50}, {59, 108}, {64, 202}};

    // --- Dirty rectangle tracking (for partial repaint) ---
    public static boolean FDirty = false;
    public static boolean paintDone = true;
    public static int DirtyL;
    public static int DirtyT;
    public static int DirtyR;
    public static int DirtyB;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int offsetX;
    public static int offsetY;

    // --- Rosters ---
    public static int[] teamIds = new int[2];
    /**
     * Bit masks: bit i is set once player i of that side has been used.
     */
    public static int[] usedPitchers = new int[2];
    public static int[] usedBatters = new int[2];
    public static String[][] pitcherNames = new String[2][];
    public static String[][] batterNames = new String[2][];
    public static int[][][] pitcherStats = new int[2][][];
    public static int[][][] batterStats = new int[2][][];
    public static int listCursor;
    public static int listTop;
    /**
     * Phase 15 lists every clear bit, so a roster may hold at most 8 players that are not yet
     * used.
     */
    public static int[] availableIndices = new int[8];
    public static int availableCount;
    public static int pitchType;
    public static int pitchCourse;
    public static int swingType;
    public static int swingTiming;
    public static boolean changeSoundPending = false;

    // --- Application state ---
    public static int suspendCount = 0;
    public static boolean gameOver = false;
    public static Baseball2004 midlet;
    public static boolean playEnded = false;
    public static boolean running = true;
    public static boolean paused = false;
    public static int cpuSwingFrame = 0;
    public static boolean altHitSound = false;
    public static boolean swung = false;
    public static int pitchFrames = 7;
    public static int hitType;
    /**
     * One row per pitch frame, 0 to pitchFrames inclusive. Columns 0 and 1 are screen X and Y, and
     * column 2 is the height passed to moveMarker.
     */
    public static int[][] pitchPath = new int[14][3];
    public static int difficulty = 1;
    public static int cpuLevel = 2;
    public static int volume = 3;

    public final void run()
    {
        while (running)
        {
            if (!paused && suspendCount == 0)
            {
                // A phase left in nextPhase is applied here, before startPhase is captured. The
                // frame then runs the whole switch under that phase.
                if (phase != nextPhase)
                {
                    applyPhase(nextPhase);
                }

                int startState = gameState;
                int startPhase = phase;
                switch (gameState)
                {
                    case -1:
                        // Splash states -1, 0 and 1 each last 15 frames. Each one drops the images
                        // it no longer needs before moving on.
                        if (FrameTick == 0)
                        {
                            resetDirty();
                        } else if (FrameTick == 15)
                        {
                            setGameState(0);
                        }

                        break;
                    case 0:
                        if (FrameTick == 0)
                        {
                            resetDirty();
                        } else if (FrameTick == 15)
                        {
                            GBallImage = null;
                            // The image reference is cleared before gc so its memory can be
                            // reclaimed before the next screen loads.
                            System.gc();
                            setGameState(1);
                        }

                        break;
                    case 1:
                        if (FrameTick == 0)
                        {
                            sound.play(0, 5);
                            resetDirty();
                        } else if (FrameTick == 15)
                        {
                            GBallImage2 = null;
                            GBatImage = null;
                            System.gc();
                            setGameState(2);
                        }

                        break;
                    case 2:
                        if (FrameTick == 0)
                        {
                            releaseBatterImages();
                            releaseGroundImages();
                            clearRosters();
                            showMenuTitle();
                            drawMenuScreen();
                            resetDirty();
                        }

                        break;
                    case 3:
                    case 7:
                    case 8:
                    case 12:
                    case 13:
                        if (FrameTick == 0)
                        {
                            resetDirty();
                        }

                        break;
                    case 4:
                        if (FrameTick == 0)
                        {
                            resetDirty();
                        }

                        break;
                    case 5:
                        if (FrameTick == 0)
                        {
                            gameMode = 0;
                            initTeams();
                            resetScores();
                            resetRunners();
                            // Math.abs(random.nextInt()) % 2 is always 0 or 1, giving the user
                            // either half of each inning.
                            userHalf = Math.abs(random.nextInt()) % 2;
                            initLineups();
                            resetDirty();
                        }

                        break;
                    case 6:
                        if (FrameTick == 0)
                        {
                            gameMode = 1;
                            resetDirty();
                        }

                        break;
                    case 14:
                        switch (phase)
                        {
                            case 0:
                                // end of a half inning: decide whether the game is over
                                if (FrameTick == 0)
                                {
                                    if (playEnded)
                                    {
                                        playEnded = false;
                                        resetPlay();
                                    }

                                    gameOver = false;
                                    // The game ends after half 1 of inning 9 or later. It also
                                    // ends after any half 1 with a lead of 10 or more runs, or in
                                    // half 0 from inning 9 on while score[userHalf] trails score[1
                                    // - userHalf].
                                    gameOver = inning >= 9 && half == 1;
                                    gameOver = gameOver || half == 1 && Math.abs(score[0] - score[1]) >= 10;
                                    gameOver = gameOver || inning >= 9 && half == 0 && score[userHalf] < score[1 - userHalf];
                                    resetCounts();
                                    drawScoreboard();
                                    resetDirty();
                                } else if (gameOver)
                                {
                                    // Tick 1 draws the final background and releases field images.
                                    // From the next tick the results are shown and phase 17 is
                                    // entered.
                                    if (FrameTick == 1)
                                    {
                                        drawBackground();
                                        releaseGroundImages();
                                        releaseBatterImages();
                                    } else
                                    {
                                        showResults();
                                        setPhase(17);
                                    }
                                }

                                break;
                            case 1:
                                if (FrameTick == 0)
                                {
                                    if (playEnded)
                                    {
                                        playEnded = false;
                                        resetPlay();
                                    }

                                    resetDirty();
                                } else if (FrameTick > 5)
                                {
                                    setPhase(2);
                                }

                                break;
                            case 2:
                                if (FrameTick == 0)
                                {
                                    // An autosave is made at the start of each at-bat, unless
                                    // gameLoaded is set.
                                    if (!gameLoaded)
                                    {
                                        saveGame(true, false);
                                    }

                                    drawMainScreen();
                                    if (changeSoundPending)
                                    {
                                        sound.play(8, 1);
                                        changeSoundPending = false;
                                    }

                                    resetDirty();
                                }

                                break;
                            case 3:
                                if (FrameTick == 0)
                                {
                                    drawMainScreen();
                                    resetDirty();
                                } else if (FrameTick == 2)
                                {
                                    if (userHalf == half)
                                    {
                                        // usedPitchers is a bit mask of pitchers already used. 63
                                        // has bits 0 to 5 set, so a change is offered only while
                                        // one of those six bits is still clear. That guarantees
                                        // the pick in phase 16 can finish.
                                        if (pitchCount[1] > 80 && usedPitchers[1] < 63)
                                        {
                                            setPhase(16);
                                        }
                                    } else if ((Math.abs(random.nextInt()) % 100 < 5 && usedBatters[1] < 8
                                            || Math.abs(random.nextInt()) % 100 == 3 && usedBatters[1] < 15) && strikes == 0 && balls == 0)
                                    {
                                        // Batter changes happen only on a 0-0 count. Either a 5%
                                        // chance while usedBatters[1] is below 8 (bit 3 clear), or
                                        // a 1% chance while it is below 15 (one of bits 0 to 3
                                        // clear).
                                        setPhase(16);
                                    }
                                } else if (FrameTick > 8 && userHalf == half)
                                {
                                    randomizeAim();
                                    setPhase(4);
                                }

                                // With no aim key held the ball markers animate. Otherwise the aim
                                // moves only if its new spot stays inside the box.
                                if (aimDX == 0 && aimDY == 0)
                                {
                                    animateBalls();
                                } else if (inRect(aimX + aimDX, aimY + aimDY, 69, 147, 39, 39))
                                {
                                    aimX += aimDX;
                                    aimY += aimDY;
                                    // The repaint area is 45 by 45 from 66,144, three pixels wider
                                    // on each side than the 39 by 39 box tested at 69,147.
                                    addDirtyRect(offsetX + 74 - 8, offsetY + 152 - 8, 45, 45);
                                }

                                break;
                            case 4:
                                if (FrameTick == 0)
                                {
                                    if (lastAction == 4)
                                    {
                                    }

                                    swung = false;
                                    buildPath();
                                    resetDirty();
                                    if (battingSide == 1)
                                    {
                                        animateHits();
                                    }
                                }

                                // The pitcher pose follows the tick through frames 0 to 4, then
                                // the pitch itself starts.
                                pitcherFrame = FrameTick;
                                // This area reaches 5 pixels higher than the one repainted in
                                // phase 5.
                                addDirtyRect(offsetX + 79, offsetY + 94 - 5, 16, 27);
                                if (pitcherFrame > 4)
                                {
                                    setPhase(5);
                                }

                                break;
                            case 5:
                            {
                                if (FrameTick == 0)
                                {
                                    // The count goes to the fielding side, which is 1 -
                                    // battingSide. Phase 3 reads pitchCount[1] to decide on a
                                    // change of pitcher.
                                    pitchCount[1 - battingSide]++;
                                    if (userHalf != half)
                                    {
                                        chooseShot();
                                    }

                                    pitcherFrame = 5;
                                    addDirtyRect(offsetX + 79, offsetY + 94, 16, 27);
                                } else if (FrameTick == 3)
                                {
                                    pitcherFrame = 0;
                                    addDirtyRect(offsetX + 79, offsetY + 94, 16, 27);
                                }

                                // ball marker size grows as the pitch nears the plate
                                int markerSize = 0;
                                // The marker size steps up as the pitch's screen Y passes 146 and
                                // then 170.
                                if (pitchPath[FrameTick][1] > 170)
                                {
                                    markerSize = 2;
                                } else if (pitchPath[FrameTick][1] > 146)
                                {
                                    markerSize = 1;
                                }

                                // pitchPath is indexed by FrameTick, and the phase ends once
                                // FrameTick reaches pitchFrames. pitchFrames must therefore stay
                                // below pitchPath's 14 rows.
                                moveMarker(pitchPath[FrameTick][0], pitchPath[FrameTick][1], pitchPath[FrameTick][2], markerSize);
                                if (FrameTick >= pitchFrames)
                                {
                                    setPhase(7);
                                }

                                // The computer batter starts its swing on its chosen frame.
                                // cpuSwingMode 1 makes it an instant swing.
                                if (userHalf != half && FrameTick == cpuSwingFrame)
                                {
                                    swingStarted = true;
                                    if (cpuSwingMode == 1)
                                    {
                                        instantSwing = true;
                                    }
                                }

                                // Steal timers advance only for runners already running, that is,
                                // nonzero timers.
                                if (FrameTick > 1 && stealing)
                                {
                                    for (int i = 0; i < 3; i++)
                                    {
                                        if (stealTimers[i] > 0)
                                        {
                                            stealTimers[i]++;
                                        }
                                    }
                                }

                                break;
                            }
                            case 6:
                                if (FrameTick == 0)
                                {
                                    contactX = aimX;
                                    contactY = aimY;
                                    resetDirty();
                                }

                                // Velocities are in hundredths of a pixel per frame. The height
                                // rises by half of ballVelZ per frame from the pitch's final
                                // height.
                                moveMarker(contactX + ballVelX / 100, markerY + ballVelY / 100,
                                        pitchPath[pitchFrames][2] + ballVelZ * (FrameTick + 1) / 2, 1);
                                if (FrameTick > 1)
                                {
                                    setPhase(9);
                                }

                                break;
                            case 7:
                                // pitch reached the plate: judge ball, strike or other outcome
                                if (FrameTick == 0)
                                {
                                    if (swingFrame == 3)
                                    {
                                        swingFrame = 0;
                                        swingStarted = false;
                                    }

                                    // The displayed speed drops 6 for each pitch frame above 5.
                                    // random.nextInt() % 3 adds -2..2, so pitchFrames 7 shows 136
                                    // to 140.
                                    pitchSpeed = 150 - (pitchFrames - 5) * 6 + random.nextInt() % 3;
                                    // A pitch outside the zone that was not swung at can hit the
                                    // batter, be ball four, or be a plain ball. Anything in the
                                    // zone, or any swing that missed, counts as a strike.
                                    if (!inRect(aimX, aimY, 76, 154, 24, 24) && !swung)
                                    {
                                        // Hit by pitch: the count and any steals are cleared, and
                                        // the batter is sent on in phase 8.
                                        if (checkBatHit())
                                        {
                                            sound.play(10, 1);
                                            pitchResult = 5;
                                            hitByPitch = true;
                                            balls = 0;
                                            strikes = 0;
                                            stealing = false;
                                            for (int i = 0; i < stealTimers.length; i++)
                                            {
                                                stealTimers[i] = 0;
                                            }

                                            setPhase(8);
                                        } else if (advanceBall())
                                        {
                                            pitchResult = 4;
                                            balls = 0;
                                            strikes = 0;
                                            stealing = false;
                                            for (int i = 0; i < stealTimers.length; i++)
                                            {
                                                stealTimers[i] = 0;
                                            }

                                            setPhase(8);
                                        } else
                                        {
                                            pitchResult = 1;
                                            if (random.nextInt() % 2 == 0)
                                            {
                                                sound.play(3, 1);
                                            } else
                                            {
                                                sound.play(12, 1);
                                            }
                                        }

                                        drawStrikeCounter(GG);
                                        drawBallCounter(GG);
                                    } else
                                    {
                                        // advanceStrike returning true means the at-bat ends in an
                                        // out.
                                        if (advanceStrike())
                                        {
                                            advanceOut();
                                            drawOutCounter(GG);
                                            pitchResult = 2;
                                            sound.play(5, 1);
                                        } else
                                        {
                                            pitchResult = 0;
                                            if (random.nextInt() % 4 == 0)
                                            {
                                                sound.play(11, 1);
                                            } else
                                            {
                                                sound.play(4, 1);
                                            }
                                        }

                                        drawStrikeCounter(GG);
                                        drawBallCounter(GG);
                                    }

                                    resetDirty();
                                } else if (FrameTick == 2)
                                {
                                    // A strikeout cancels steals in progress. Any other result
                                    // lets them continue in phase 18.
                                    if (stealing)
                                    {
                                        if (pitchResult == 2)
                                        {
                                            stealing = false;
                                            for (int i = 0; i < stealTimers.length; i++)
                                            {
                                                stealTimers[i] = 0;
                                            }
                                        } else
                                        {
                                            setPhase(18);
                                        }
                                    }
                                } else if (FrameTick == 5)
                                {
                                    finishPitch();
                                    if (pitchResult == 2)
                                    {
                                        // The third out ends the half inning. A lesser out goes to
                                        // the next batter through phase 1.
                                        if (outs >= 3)
                                        {
                                            playEnded = true;
                                            setPhase(0);
                                        } else
                                        {
                                            playEnded = true;
                                            MenuSlot = 10;
                                            setPhase(1);
                                        }
                                    } else
                                    {
                                        setPhase(3);
                                    }
                                }

                                break;
                            case 8:
                                if (FrameTick == 0)
                                {
                                    drawStrikeCounter(GG);
                                    resetDirty();
                                } else if (FrameTick == 3)
                                {
                                    // Runners are moved on three frames after the walk or hit
                                    // batter is shown.
                                    advanceRunners();
                                    resetDirty();
                                } else if (FrameTick == 5)
                                {
                                    playEnded = true;
                                    MenuSlot = 10;
                                    setPhase(1);
                                }

                                break;
                            case 9:
                                // batted ball in flight
                                flightFrame = FrameTick;
                                if (FrameTick == 0)
                                {
                                    cameraX = ballX - 88;
                                    cameraY = 56;
                                    drawBackground();
                                    ballX = ballStartX;
                                    ballY = ballStartY;
                                    // hitType 5 starts on the ground, every other hit 1 unit up.
                                    if (hitType != 5)
                                    {
                                        ballHeight = 1;
                                    } else
                                    {
                                        ballHeight = 0;
                                    }

                                    resetDirty();
                                } else
                                {
                                    if (ballVelZ != 0 || ballHeight > 0)
                                    {
                                        int height = ballHeight + ballVelZ;
                                        if (height < 0)
                                        {
                                            // ball hits the ground and bounces lower each time
                                            ballHeight = 0;
                                            bounceCount++;
                                            // Each ground contact relaunches the ball with
                                            // launchVelZ divided by 5 times the bounce count, plus
                                            // 1 on the first bounce only. With launchVelZ 20 the
                                            // bounces start at 5, 2, 1, 1, then 0, after which the
                                            // height stays at 0.
                                            ballVelZ = launchVelZ / (bounceCount * 5);
                                            if (bounceCount == 1)
                                            {
                                                ballVelZ++;
                                            }
                                        } else
                                        {
                                            ballHeight = height;
                                            // The vertical speed drops by 1 per frame while
                                            // airborne, so the height rises, peaks and falls.
                                            ballVelZ--;
                                        }
                                    }

                                    // Up to flightFrames the ball is interpolated linearly from
                                    // start to target. flightFrames must be nonzero. The multiply
                                    // comes before the divide so short flights keep their
                                    // precision.
                                    if (flightFrame <= flightFrames)
                                    {
                                        ballX = ballStartX + (ballTargetX - ballStartX) * flightFrame / flightFrames;
                                        ballY = ballStartY + (ballTargetY - ballStartY) * flightFrame / flightFrames;
                                    } else if (ballVelZ != 0 || ballHeight > 0 || ballVelX / 100 != 0 || ballVelY / 100 != 0)
                                    {
                                        // Past the target, the ball rolls at ballVelX/100 and
                                        // ballVelY/100 pixels per frame. Each velocity keeps 5/6
                                        // of its value every frame. A speed of 600 moves 6, 5, 4,
                                        // 3, 2, 2, 2, 1, 1, 1 and stops once it falls below 100.
                                        ballX += ballVelX / 100;
                                        ballY += ballVelY / 100;
                                        ballVelX = ballVelX * 5 / 6;
                                        ballVelY = ballVelY * 5 / 6;
                                    }

                                    int bounce = computeBounce();
                                    // Y falls from home (253) toward second base (143), so a
                                    // non-positive ballVelY means the ball is heading outfield.
                                    // Only then is it reversed and cut to a quarter. A ball
                                    // already sent back is not flipped again on the next frame.
                                    if (bounce == 1 && ballVelY / 100 <= 0)
                                    {
                                        ballVelX *= -1;
                                        ballVelY *= -1;
                                        ballVelX /= 4;
                                        ballVelY /= 4;
                                    } else if (bounce == 10)
                                    {
                                        setPhase(13);
                                    } else if (bounce == 5)
                                    {
                                        setPhase(14);
                                    }

                                    updateCamera();
                                }

                                // ballLanded stays set once the height reaches 0. Phase 10 uses it
                                // to tell a fly catch from a fielded ball.
                                if (ballHeight <= 0)
                                {
                                    ballLanded = true;
                                }

                                // The catching fielder takes the ball. targetBase is cleared so
                                // phase 10 treats the play as a catch, not as a throw arriving at
                                // a base.
                                if (isBallInSlot())
                                {
                                    ballLive = false;
                                    fielderHasBall = true;
                                    ballHolder = catchingFielder;
                                    targetBase = -1;
                                    fielders[catchingFielder][2] = 9;
                                    setPhase(10);
                                }

                                updateSlots();
                                updateGauges();
                                resetDirty();
                                break;
                            case 10:
                                // fielder holds the ball: check for outs and pick a throw
                                updateGauges();
                                updateSlots();
                                if (FrameTick == 0)
                                {
                                    // targetBase is -1 while the fielder holding the ball is away
                                    // from any base. Values 1 to 4 mean the ball arrived at that
                                    // base by a throw.
                                    if (targetBase >= 1 && targetBase <= 4)
                                    {
                                        // A force applies when the ball has landed, the base is
                                        // home, no runner occupies the target slot, or that runner
                                        // is standing on the target base. Otherwise a runner off
                                        // the bag is put out directly below.
                                        if (ballLanded || targetBase % 4 <= 0 || runners[targetBase % 4][0] <= 0
                                                || runners[targetBase % 4][0] == targetBase && runners[targetBase % 4][1] == 0)
                                        {
                                            // A force exists only when every slot from the batter
                                            // up to the base before the target holds a runner.
                                            if (runners[targetBase - 1][0] == targetBase - 1)
                                            {
                                                boolean forced = true;
                                                for (int i = 0; i < targetBase; i++)
                                                {
                                                    if (runners[i][0] < 0)
                                                    {
                                                        forced = false;
                                                        break;
                                                    }
                                                }

                                                if (forced)
                                                {
                                                    runners[targetBase - 1][0] = -1;
                                                    sound.play(5, 1);
                                                    startDrop(fielders[ballHolder][0], fielders[ballHolder][1], 2);
                                                    advanceOut();
                                                }
                                            } else
                                            {
                                                for (int base = targetBase; base >= 0; base--)
                                                {
                                                    if (runners[base % 4][1] == 0 && runners[base % 4][0] == targetBase)
                                                    {
                                                        sound.play(6, 1);
                                                        startDrop(fielders[ballHolder][0], fielders[ballHolder][1], 3);
                                                        break;
                                                    }
                                                }
                                            }
                                        } else
                                        {
                                            // The ball was caught on the fly and the runner of the
                                            // target base's slot is off it, so that runner is out.
                                            runners[targetBase % 4][0] = -1;
                                            sound.play(5, 1);
                                            startDrop(fielders[ballHolder][0], fielders[ballHolder][1], 2);
                                            advanceOut();
                                        }
                                    } else if (!ballLanded && runners[0][0] >= 0)
                                    {
                                        // caught on the fly: batter is out, runners must return
                                        runners[0][0] = -1;
                                        // A fly caught before landing puts out the batter. Every
                                        // runner who has left his own base, or is still between
                                        // bases, is flagged to return.
                                        sound.play(5, 1);
                                        startDrop(fielders[ballHolder][0], fielders[ballHolder][1], 2);
                                        advanceOut();
                                        for (int i = 0; i < runners.length; i++)
                                        {
                                            if (runners[i][0] > 0 && (i != runners[i][0] || runners[i][1] > 0))
                                            {
                                                runners[i][4] = -1;
                                            }
                                        }
                                    }

                                    // With the user batting, the computer's fielder decides where
                                    // to throw. When no target is set, it throws to the fallback
                                    // base.
                                    if (userHalf == half)
                                    {
                                        int target = -1;
                                        int fallback = -1;
                                        for (int r = 0; r < runners.length; r++)
                                        {
                                            if (runners[r][0] >= 0 && runners[r][1] != 0)
                                            {
                                                int base;
                                                int remaining;
                                                if (runners[r][4] > 0)
                                                {
                                                    base = runners[r][0] + 1;
                                                    remaining = runners[r][2] - runners[r][1];
                                                } else
                                                {
                                                    base = runners[r][0];
                                                    remaining = runners[r][1];
                                                }

                                                int distance = computeFrames(fielders[ballHolder][0], fielders[ballHolder][1], basePositions[base][0], basePositions[base][1]);
                                                // One frame per 20 units of distance, at least 1. A
                                                // distance of 100 gives 6.
                                                int frames = distance / 20 + 1;
                                                if (frames > 8)
                                                {
                                                    // Throws longer than 8 frames get extra time. A
                                                    // distance of 200 gives 11 frames, then 8 +
                                                    // 200*3/11/10 + 1 = 14.
                                                    frames = 8 + distance * (frames - 8) / frames / 10 + 1;
                                                }

                                                // random.nextInt() % 2 lies in -1..1, so the margin
                                                // added to the throw time is 0 to 2 frames.
                                                if (frames + (1 + random.nextInt() % 2) >= remaining && target >= 0)
                                                {
                                                    if (target < 0 && base < 4)
                                                    {
                                                        fallback = base + 1;
                                                    }
                                                } else
                                                {
                                                    target = base;
                                                }
                                            }
                                        }

                                        if (target > 0)
                                        {
                                            if (target != targetBase)
                                            {
                                                startBallFlight(target);
                                            }
                                        } else if (fallback > 0)
                                        {
                                            startBallFlight(fallback);
                                        }
                                    }
                                }

                                resetDirty();
                                break;
                            case 11:
                                // direct throw to a base
                                updateGauges();
                                updateSlots();
                                if (FrameTick == 0)
                                {
                                    fielders[ballHolder][2] = 6;
                                } else
                                {
                                    fielderHasBall = false;
                                    fielders[ballHolder][2] = 0;
                                    // A direct throw is linear over throwFrames, which must be
                                    // nonzero. On arrival, the fielder at throwBase holds the ball
                                    // and phase 10 rechecks outs at that base.
                                    ballX = ballStartX + (ballTargetX - ballStartX) * FrameTick / throwFrames;
                                    ballY = ballStartY + (ballTargetY - ballStartY) * FrameTick / throwFrames;
                                    updateCamera();
                                    if (FrameTick >= throwFrames)
                                    {
                                        fielderHasBall = true;
                                        ballHolder = getSlotType(throwBase);
                                        targetBase = throwBase;
                                        fielders[ballHolder][2] = 0;
                                        setPhase(10);
                                    }
                                }

                                resetDirty();
                                break;
                            case 12:
                                // throw through a relay point
                                updateGauges();
                                if (FrameTick == 0)
                                {
                                    fielders[ballHolder][2] = 6;
                                } else if (FrameTick < 8)
                                {
                                    fielderHasBall = false;
                                    fielders[ballHolder][2] = 0;
                                    ballX = ballStartX + (relayX - ballStartX) * FrameTick / throwFrames;
                                    ballY = ballStartY + (relayY - ballStartY) * FrameTick / throwFrames;
                                    updateCamera();
                                } else
                                {
                                    // The second leg runs from the relay point starting at tick 8,
                                    // over relayFrames, which must be nonzero.
                                    ballX = relayX + (ballTargetX - relayX) * (FrameTick - 8) / relayFrames;
                                    ballY = relayY + (ballTargetY - relayY) * (FrameTick - 8) / relayFrames;
                                    updateCamera();
                                    if (FrameTick >= throwFrames + relayFrames)
                                    {
                                        fielderHasBall = true;
                                        ballHolder = getSlotType(throwBase);
                                        targetBase = throwBase;
                                        fielders[ballHolder][2] = 0;
                                        setPhase(10);
                                    }
                                }

                                resetDirty();
                                break;
                            case 13:
                                ballX = -20;
                                ballY = -20;
                                if (FrameTick == 0)
                                {
                                    sound.play(9, 1);
                                } else if (FrameTick > 4 && FrameTick < 16)
                                {
                                    // Each step closes 1/(16 - FrameTick) of the remaining gap,
                                    // starting with 1/11 at tick 5. At tick 15 the divisor is 1,
                                    // so the camera lands exactly on 72,56. The tick < 16 bound
                                    // keeps the divisor above zero.
                                    cameraX += (72 - cameraX) / (16 - FrameTick);
                                    cameraY += (56 - cameraY) / (16 - FrameTick);
                                    drawBackground();
                                }

                                updateGauges();
                                resetDirty();
                                break;
                            case 14:
                                if (FrameTick == 0)
                                {
                                    sound.play(7, 1);
                                    // The foul message box, 44 by 11, is centred on the canvas.
                                    addDirtyRect((canvasWidth - 44) / 2, (canvasHeight - 11) / 2, 44, 11);
                                } else if (FrameTick > 5)
                                {
                                    contactX = -200;
                                    markerX = -200;
                                    // A foul adds a strike only below two strikes, so a foul never
                                    // completes a strikeout.
                                    if (strikes < 2)
                                    {
                                        strikes++;
                                    }

                                    setPhase(3);
                                }

                                break;
                            case 15:
                                // collect the players that have not been used yet
                                if (FrameTick == 0)
                                {
                                    listCursor = 0;
                                    listTop = 0;
                                    availableCount = 0;
                                    if (userHalf == half)
                                    {
                                        // The list is built from the user's own team, index 0. It
                                        // shows batters when the user is at bat, pitchers
                                        // otherwise.
                                        for (int i = 0; i < batterNames[0].length; i++)
                                        {
                                            if ((usedBatters[0] >> i & 1) == 0)
                                            {
                                                availableIndices[availableCount++] = i;
                                            }
                                        }
                                    } else
                                    {
                                        for (int i = 0; i < pitcherNames[0].length; i++)
                                        {
                                            if ((usedPitchers[0] >> i & 1) == 0)
                                            {
                                                availableIndices[availableCount++] = i;
                                            }
                                        }
                                    }

                                    resetDirty();
                                }

                                break;
                            case 16:
                                // computer team substitutes a player
                                if (FrameTick == 0)
                                {
                                    if (userHalf == half)
                                    {
                                        int choice;
                                        // Below 32, bit 5 is clear, since bits 0 to 4 sum to at
                                        // most 31, so pitcher 5 is taken first. Otherwise an
                                        // unused one of pitchers 0 to 4 is drawn. The loop relies
                                        // on the caller's usedPitchers[1] < 63 check to end.
                                        if (usedPitchers[1] < 32)
                                        {
                                            choice = 5;
                                        } else
                                        {
                                            do
                                            {
                                                choice = Math.abs(random.nextInt()) % 5;
                                            }
                                            while ((usedPitchers[1] >> choice & 1) == 1);
                                        }

                                        assignPitcher(1, choice);
                                    } else
                                    {
                                        int choice;
                                        // Below 8, bit 3 is clear, so batter 3 is taken first.
                                        // Otherwise an unused one of batters 0 to 2 is drawn until
                                        // a clear bit is hit.
                                        if (usedBatters[1] < 8)
                                        {
                                            choice = 3;
                                        } else
                                        {
                                            do
                                            {
                                                choice = Math.abs(random.nextInt()) % 3;
                                            }
                                            while ((usedBatters[1] >> choice & 1) == 1);
                                        }

                                        assignBatter(1, choice);
                                    }
                                } else if (FrameTick > 3)
                                {
                                    setPhase(1);
                                }

                                break;
                            case 17:
                                if (FrameTick == 0)
                                {
                                    drawLineScore(GG, true);
                                    saveGame(false, true);
                                }

                                resetDirty();
                                break;
                            default:
                                break;
                        }

                        // bat swing animation
                        if (swingStarted)
                        {
                            swung = true;
                            // A normal swing steps swingFrame 0, 1, 2 and back to 0. Contact is
                            // tested only on frame 1 while the pitch is in flight.
                            if (!instantSwing && swingFrame != 3)
                            {
                                if (swingFrame < 2)
                                {
                                    swingFrame++;
                                    drawBat(batX, batY);
                                    if (swingFrame == 1 && phase == 5 && checkContact())
                                    {
                                        if (altHitSound)
                                        {
                                            sound.play(1, 1);
                                        } else
                                        {
                                            sound.play(1, 1);
                                        }

                                        setPhase(6);
                                    }
                                } else
                                {
                                    swingFrame = 0;
                                    drawBat(batX, batY);
                                    swingStarted = false;
                                }
                            } else if (phase == 5)
                            {
                                // An instant swing jumps straight to pose 3. Contact is then
                                // tested every frame of phase 5. Phase 7 resets pose 3.
                                if (instantSwing)
                                {
                                    instantSwing = false;
                                    drawBat(batX, batY);
                                    swingFrame = 3;
                                }

                                if (checkContact())
                                {
                                    sound.play(10, 1);
                                    setPhase(6);
                                }
                            }
                        }

                        // Idle frames are counted only during phases 10 to 13, the fielding,
                        // throwing and home run phases.
                        if (phase > 9 && phase <= 13)
                        {
                            if (playActive)
                            {
                                idleTicks = 0;
                            } else
                            {
                                idleTicks++;
                            }

                            // The play is cut short at three outs, or in inning 9, half 1, once
                            // the batting side leads.
                            if (outs < 3 && (inning != 9 || half != 1 || score[battingSide] <= score[1 - battingSide]))
                            {
                                // After 3 idle frames a hint shows for 5 frames, if hints are on.
                                // After 5 idle frames the play advances on its own.
                                if (idleTicks == 3 && hintMode > 0)
                                {
                                    hintTimer = 5;
                                } else if (idleTicks > 5)
                                {
                                    autoAdvance();
                                }
                            } else
                            {
                                playEnded = true;
                                setPhase(0);
                            }
                        }

                        break;
                    case 16:
                        initTeams();
                        resetScores();
                        resetCounts();
                        resetRunners();
                        if (gameLoaded)
                        {
                            initLineups();
                            // On a loaded game, lineups are built and inning is set to -1 before
                            // restoreGame runs.
                            inning = -1;
                            restoreGame();
                        }

                        setPhase(2);
                        setGameState(14);
                        break;
                    case 50:
                        if (FrameTick == 0)
                        {
                            // The 73 by 23 overlay is shown for one frame, after which the game
                            // goes back to returnState.
                            addDirtyRect((canvasWidth - 73) / 2, (canvasHeight - 23) / 2, 73, 23);
                        } else
                        {
                            setGameState(returnState);
                        }

                        break;
                    default:
                        break;
                }

                // FrameTick counts frames spent in the current state and phase. It is not advanced
                // on a frame that changed either one, so the next frame's tick is not pushed past
                // the FrameTick == 0 setup branches.
                if (gameState == startState && phase == startPhase)
                {
                    FrameTick++;
                }

                // keyDelay and hintTimer count down once per frame while running and stop at 0.
                if (keyDelay > 0)
                {
                    keyDelay--;
                }

                if (hintTimer > 0)
                {
                    hintTimer--;
                }

                // Memory is collected once per game frame.
                System.gc();
            }

            // repaint acummulated dirty rect for this frame.
            if (FDirty)
            {
                FDirty = false;
                // paintDone is cleared before repaint is requested. A paint that finishes before
                // this line would otherwise have its completion overwritten, and the wait loop
                // below would never end.
                paintDone = false;
                // DirtyR and DirtyB are inclusive edges, hence the +1. Left 10 and right 19
                // repaint 10 pixels.
                repaint(DirtyL, DirtyT, DirtyR - DirtyL + 1, DirtyB - DirtyT + 1);
                // The bounds are reset to an inverted rectangle: left at the right edge, top at
                // the bottom, right and bottom at 0. Any rectangle added next can then set all
                // four edges.
                DirtyL = canvasWidth;
                DirtyT = canvasHeight;
                DirtyB = 0;
                DirtyR = 0;
                serviceRepaints();

                // Logic for the next frame is held back until the requested paint reports it has
                // finished. The flag is polled every 100 ms.
                while (!paintDone)
                {
                    sleep(100);
                }
            }

            // With frameDelay at 40 the loop runs at most about 25 frames per second, fewer when a
            // frame's work or a paint wait takes time.
            sleep(frameDelay);
        }
    }
}
