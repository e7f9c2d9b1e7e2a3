/*
 * Runs the whole game on one canvas with one game thread. run() advances a state machine keyed by
 * gameState and, in play (state 14), by phase. keyPressed runs on the UI thread and changes the
 * same static fields. It requests phase changes through setPhase, and run applies them through
 * applyPhase at the start of its next frame. Static backgrounds are drawn into a 176x204
 * off-screen image, and paint copies it and overlays the moving parts. run collects changed areas
 * with addDirtyRect and resetDirty, repaints them and waits for paintDone before sleeping
 * frameDelay. Progress lives in four records of one record store: saveGame writes them, and
 * loadSettings, loadGame and loadBonusPlayers read them, while images are loaded and released per
 * screen.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Main game canvas for the baseball game.
 */
public class BaseballCanvas extends Canvas implements Runnable {

    // ---- Team and player data ----
    public static final String[] cityNames = {"NEW YORK", "L.A.", "BOSTON", "CHICAGO"};
    /**
     * Indexed by the same team number 0-3 as cityNames; drawScoreboard picks an entry through
     * selectedTeams, so both arrays must keep four entries in the same order.
     */
    public static final String[] cityAbbreviations = {"NY", "LA", "BOS", "CHI"};
    /**
     * One row per team number, five pitchers each. initRosters copies the selected team's row into
     * pitcherNamesList and appends that team's bonus pitcher as a sixth entry, so every team ends
     * up with six pitchers.
     */
    public static final String[][] pitcherNames = {{"TONY", "ROBIN", "SPIROS", "SAHAM", "RICHARD"},
            {"DAVE", "TITO", "HIRO", "PIERRE", "TAMAO"}, {"ROBERT", "WOODY", "LUNI", "PIETER", "JOSE"},
            {"DAVID", "RYAN", "MICHAEL", "CURT", "LARRY"}};
    /**
     * Same 4x5 shape as pitcherNames; entry [t][i] belongs to the name at the same place.
     */
    public static final int[][] pitcherCodes = {{3383, 5399, 7532, 4483, 2246}, {1333, 7513, 5497, 7389, 6347},
            {5322, 3349, 1426, 4545, 2409}, {5417, 3385, 4464, 5551, 4482}};
    /**
     * Same 4x9 shape as lineupCodes; keep them in step when editing either.
     */
    public static final String[][] lineupNames = {{"DAVID", "ALLEN", "JOE", "ERIC", "TOM", "GARY", "MYOUNG", "BASKAR", "LEE"},
            {"TOM", "MICHEL", "CHAD", "MARTY", "TONY", "YOUNG", "KISHAN", "ANAND", "STEPHEN"},
            {"JERMAINE", "WILL", "MARTIN", "NIC", "DAN", "ERIC", "TRENT", "JIMMY", "PAUL"},
            {"LOREN", "TRAVIS", "ANTONIO", "JASON", "JOEY", "ALLEN", "VIRGIL", "ALEX", "JAMES"}};
    /**
     * Same 4x4 shape as reserveCodes.
     */
    public static final String[][] reserveNames = {{"VLADIMIR", "WILL", "RICK", "GABE"}, {"SCOTT", "MAXX", "DANNY", "MIKE"},
            {"ULYSSE", "TOBY", "JOHN", "ERIC"}, {"JUAN", "LARRY", "SLYMM", "STEVE"}};

    // ---- Player ID tables ----
    public static final int[][] lineupCodes = {{13211617, 23330818, 23124216, 12614518, 23253317, 22692019, 12872218, 12741817,
            22390618}, {12661016, 22811916, 12903817, 22762918, 12421219, 22802318, 12551418, 12610618, 12641618},
            {12881516, 13331317, 22942818, 23124018, 12933417, 22822019, 13162418, 12752517, 22350718},
            {23250516, 22781818, 22993617, 22813318, 22762417, 22722719, 13060818, 22281417, 12581518}};
    /**
     * Lineup and reserve codes are split by decimal digits, the same way everywhere they are read:
     * code / 10000000 becomes column 4 (batter side, 1 or 2), the next three digits column 0, the
     * next two column 1 and the last two column 2. For 22781918 this gives side 2, then 278, 19
     * and 18.
     */
    public static final int[][] reserveCodes = {{22781918, 22451016, 12641517, 12370717},
            {12611218, 22890816, 23483017, 12920517}, {22720918, 22611116, 12371817, 22780417},
            {12891918, 12260516, 22932317, 22630417}};

    // Extra players, picked through the indices stored in record 4
    public final String[] bonusPitcherNames = {"EVAN", "BRAD", "SIMON", "TOAN"};
    /**
     * Parallel to bonusPitcherNames; the indices from record 4 must stay in 0-3 for both.
     */
    public final int[] bonusPitcherCodes = {12442, 11372, 15461, 13496};

    /**
     * Indexed by team number. initRosters puts the selected team's entry in the last reserve slot,
     * and loadGame maps saved order codes of 50 and up back to it through the code's tens digit.
     */
    public final String[] captainNames = {"SHIG", "AARON", "KYU", "CONNOR"};
    /**
     * Decoded with the same decimal-digit split as lineupCodes. Whoever holds one of these rows
     * gets column 3 set to 1, which makes prepareShot treat the batter as specialBatterUp and
     * makes drawBatter add its overlay image.
     */
    public final int[] captainCodes = {12985214, 23531814, 22855014, 23572814};

    // ---- Saved settings and game state ----
    public static int playerWins;
    public static int cpuWins;
    public static boolean soundOn = true;
    public static boolean inputEnabled = true;
    /**
     * Milliseconds run sleeps after each frame. The options dialog offers 20, 40 and 60, and it is
     * written only when that dialog is confirmed.
     */
    public static int frameDelay = 40;
    public static boolean soundEnabled;
    public static int gameSpeed;
    /**
     * The requested phase. setPhase writes only this field, and run applies it through applyPhase
     * at the start of the next frame, so every phase change lands one frame after it was asked
     * for.
     */
    public static int nextPhase;
    /**
     * The phase now active inside gameState 14. paint, keyPressed and the step code in run all
     * switch on it.
     */
    public static int phase;
    /**
     * Top-level screen: -1, 0 and 1 are splash screens, 2 the main menu, 3, 7 and 12 dialogs, 4
     * team select, 5 and 6 the lineups, 8 and 13 help and about, 14 play, 16 game set-up and 50 a
     * loading message.
     */
    public static int gameState;
    /**
     * State that state 50 switches to after showing messageText for one frame.
     */
    public static int returnState;
    /**
     * Frames spent in the current state and phase. setGameState and applyPhase reset it to 0, and
     * many steps only act on a specific tick value.
     */
    public static int frameTick = 0;
    /**
     * While positive, paint draws the final-score box over a field play. run counts it down by one
     * per frame.
     */
    public static int scoreTimer = 0;
    /**
     * 1 makes the scheduled CPU swing use the instant pose, and 0 a normal swing. chooseCpuSwing
     * sets it.
     */
    public static int cpuSwingMode;
    /**
     * Text state 50 centres in its box; every path that enters state 50 sets it first.
     */
    public static String messageText;
    /**
     * Shared generator for all game randomness. Callers wrap nextInt in Math.abs or accept signed
     * remainders.
     */
    public static Random random;
    public static SoundEffects sounds;
    /**
     * Scratch buffer paint reuses for the option labels, to avoid a new string builder on each
     * paint.
     */
    public static StringBuffer textBuffer = new StringBuffer();

    // ---- Off-screen buffer ----
    public static Image offscreenImage;
    /**
     * Graphics of the off-screen image. All background drawing goes through it, and paint copies
     * the image to the screen before drawing moving parts.
     */
    public static Graphics offscreenGraphics;

    // ---- Image resources ----
    public static Image preLogoImage;
    /**
     * Freed by state 0 once its 15 frames have shown.
     */
    public static Image logoImage;
    public static Image titleImage;
    public static Image fontImage;
    public static Image battingBackdropImage;
    public static Image runnerSheet;
    public static Image runnerImage;
    public static Image fielderSprites;
    public static Image runnerStatusImage;
    public static Image battingTileImage;
    public static Image fieldTileImage;
    public static Image panelImage;
    public static Image pitcherPlateImage;
    public static Image fieldMarksImage;
    public static Image plateImage;
    public static Image batterLeftImage;
    public static Image batterImageMirrored;
    public static Image pitcherSprites;
    public static Image decisionImage;
    public static Image ballImage;
    /**
     * Four ground images, each holding a left and right piece except the last. Slot 0 also marks
     * whether the whole ground set is loaded.
     */
    public static Image[] stadiumImages = new Image[4];
    public static Image teamLargeImage;
    public static Image teamMediumImage;
    public static Image teamSmallImage;
    public static Image miscImage;
    public static Image homeRunImage;
    public static Image ballTypeImage;
    public static Image pitchNameImage;
    public static Image specialPitchImage;
    public static Image spLeftBatterImage;
    public static Image spRightBatterImage;
    public static Image resultBannerImage;
    public static Image menuHeaderImage;
    public static Image menuTitleImage;
    public static Image whitePatternImage;
    public static Image bluePatternImage;
    public static Image softKeyImage;
    public static Image pointerImage;

    // ---- Play variables ----
    public static int visibilityFlags = 11;
    /**
     * Selected row of the main menu, or of the pause menu while it is open.
     */
    public static int menuIndex;
    /**
     * Scroll start of the main menu. drawMainMenu lists items from it with wrap-around.
     */
    public static int menuOffset;
    /**
     * Team shown in the middle of the team-select carousel, 0-3.
     */
    public static int teamCursor;
    /**
     * First visible row of the lineup list. Rows 0-8 are the batting order and later rows the
     * pitchers, so keyPressed stops it once nine rows reach the end.
     */
    public static int listScroll;
    /**
     * Team whose palette the team sprites were decoded with, or -1 when none are loaded.
     */
    public static int loadedSpriteTeam = -1;
    /**
     * Team number 0-3 for the player side [0] and the CPU side [1]. It is -1 while that side is
     * still unchosen on the team-select screen.
     */
    public static int[] selectedTeams = new int[2];
    /**
     * Background now in the off-screen image: 0 menu, 1 batting screen, 2 stadium, -1 none yet.
     * Draw methods skip rebuilding when it already matches.
     */
    public static int drawnScreen = -1;
    public static boolean practiceMode = false;
    /**
     * Batter pose, a row of batterFrames: 0 stance, 1 and 2 the swing, 3 the pose key 0 selects.
     * Row 4 is drawn only for a hit batter.
     */
    public static int swingFrame;
    /**
     * Row of PITCHER_FRAMES to draw. Phase 4 sets it from frameTick and phase 5 switches between 5
     * and 0.
     */
    public static int pitcherFrame;
    /**
     * Runs scored during the current field play. finishRound adds them to inningRuns and scores
     * unless practiceMode is set.
     */
    public static int playRuns = 0;
    public static int[] scores = new int[2];
    /**
     * Nine rows, one per inning, each with a column per team.
     */
    public static int[][] inningRuns = new int[9][2];
    /**
     * Starts at 0 and goes up each time switchSides moves half from 1 to 0, so regular play uses
     * innings 1-9 and inningRuns row inning - 1.
     */
    public static int inning = 0;
    /**
     * 0 or 1. Compared with userHalf to tell whether the user's team is batting.
     */
    public static int half = 0;
    /**
     * The half in which the user's team bats. It is chosen at random in state 5, or by the
     * practice dialog.
     */
    public static int userHalf = 0;
    /**
     * 0 when the user bats, 1 when the CPU bats. Per-team arrays are indexed with it for the
     * batting team and with 1 - battingSide for the fielding team.
     */
    public static int battingSide;
    public static int strikes;
    public static int balls;
    public static int outs;
    /**
     * Top-left of the 176x204 view over the 320x260 stadium. Every *Scrolled draw subtracts it,
     * and updateCamera and clampAxis keep it in range.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Stadium position of the batted or thrown ball during a field play.
     */
    public static int ballX;
    public static int ballY;
    /**
     * Height of the ball above ground in a field play. paint lifts the ball by twice this value
     * and picks its size from a quarter of it, capped at 3.
     */
    public static int ballHeight;
    public static int ballStartX;
    public static int ballStartY;
    public static int ballTargetX;
    public static int ballTargetY;
    /**
     * Frames from contact to the trajectory target, taken from bits 4-9 of the packed entry. The
     * ball moves in a straight line until flightFrame passes it.
     */
    public static int flightFrames;
    /**
     * Ball velocities scaled by 100. prepareShot sets them from the trajectory, and phase 9
     * applies velocity / 100 per frame after the target frame, decaying it to 5/6 each time.
     */
    public static int ballVelX;
    public static int ballVelY;
    /**
     * Vertical speed in height units per frame. Phase 9 lowers it by one each frame and rebuilds
     * it on each bounce from launchVelZ, which keeps the starting value.
     */
    public static int ballVelZ;
    public static int launchVelZ;
    public static int flightFrame = 0;
    /**
     * Index into fielders of the fielder who chases the batted ball, taken from the low four bits
     * of the trajectory entry.
     */
    public static int catchingFielder;
    /**
     * Frames the floating decision label stays up. showLabel sets it to 5, and run counts it down.
     */
    public static int labelTimer;
    /**
     * Cell of labelFrames drawn after the shared prefix cell. Phase 7 sets it to tell the later
     * steps how the pitch was called.
     */
    public static int labelIndex;
    public static int labelX;
    public static int labelY;
    /**
     * True while a fielder holds the ball. paint then skips the ball sprite, and moveRunners can
     * put out a runner who arrives at targetBase.
     */
    public static boolean fielderHasBall = false;
    /**
     * True from contact until a fielder gets the ball. While it is set and the CPU bats,
     * moveRunners starts forced runners automatically.
     */
    public static boolean ballLive = false;
    /**
     * Index into fielders of the fielder holding the ball. startThrow throws from that fielder's
     * position.
     */
    public static int ballHolder = 0;
    /**
     * Base the ball was last thrown to (1-4), 4 being home, or -1 after a catch. A runner reaching
     * it while fielderHasBall is set is out.
     */
    public static int targetBase = -1;
    /**
     * Set once the ball first touches the ground. After that a catch is no longer a fly out, and
     * trailing runners lose their hold in moveRunners.
     */
    public static boolean ballLanded = false;
    /**
     * Bounces so far in this flight. Each bounce divides launchVelZ by five times this count.
     */
    public static int bounceCount = 0;
    /**
     * Base passed to the last startThrow. The throw phases hand the ball to that base's fielder on
     * arrival.
     */
    public static int throwBase;
    /**
     * Frames of the first throw leg, at most 8. relayFrames holds the frames of the second leg of
     * a split throw.
     */
    public static int throwFrames;
    public static int relayFrames;
    public static int relayX;
    public static int relayY;
    /**
     * Consecutive play frames in phases 10-13 with no runner moving. The play finishes on its own
     * once it passes 5.
     */
    public static int idleTicks = 0;
    /**
     * Row of ballSizes for the pitch-view marker.
     */
    public static int ballSize;
    /**
     * Pitch-view marker position relative to the play area. shadowX and shadowY hold its ground
     * point.
     */
    public static int ballScreenX;
    public static int ballScreenY;
    public static int shadowX;
    public static int shadowY;
    /**
     * Per base (first, second, third): [0] occupied flag, [1] animation step 0-3, [2] the runner's
     * path length in steps, copied from lineupStats column 2.
     */
    public static int[][] baseRunners = new int[3][3];
    /**
     * Field-play runners. Row 0 is the batter and rows 1-3 the runners who started on bases 1-3.
     * Columns: [0] base index 0-4 or -1 when off the field, [1] steps taken along the path to the
     * next base, [2] steps in that path, [3] sprite frame, [4] direction +1, -1 or 0.
     */
    public static int[][] runners = new int[4][5];
    /**
     * Per base, 0 when no steal is under way, else the frames of the steal so far. Phase 18 turns
     * them into runner progress.
     */
    public static int[] stealTimers = new int[3];
    /**
     * Set by moveRunners when any runner moved this frame. run uses it to count idleTicks.
     */
    public static boolean playActive = false;
    /**
     * Batter anchor on screen. moveBatter keeps it within 4 pixels of its stance, and
     * applyPhase(2) puts it back there.
     */
    public static int batterX;
    public static int batterY;
    /**
     * Rectangle of the batter sprite last drawn. moveBatter invalidates it before the batter
     * moves.
     */
    public static int batterBoundsX;
    public static int batterBoundsY;
    public static int batterBoundsWidth;
    public static int batterBoundsHeight;
    /**
     * Pitch target in the pitch view. It starts at 88,166 in phase 3 and is moved only while it
     * stays inside the 39x39 box at 69,147.
     */
    public static int aimX;
    public static int aimY;
    /**
     * -1 before a pitch is chosen, else pitch type 0-4. Type 4 is offered only while the fielding
     * side's pitchCount is under 10.
     */
    public static int selectedPitch = -1;
    /**
     * Aim step per frame set by the last aim key. Phase 3 applies it every frame until another key
     * changes it or the phase restarts.
     */
    public static int aimDX;
    public static int aimDY;
    /**
     * Pitch speed set in phase 7. The pitch view draws it scaled by 100/160.
     */
    public static int pitchSpeed = 0;
    /**
     * Pitches thrown per team by the current pitcher. substitutePitcher resets it to 0.
     */
    public static int[] pitchCount = new int[2];
    /**
     * Nine fielders in stadium coordinates: [0] x, [1] y, [2] row of FIELDER_FRAMES.
     */
    public static int[][] fielders = new int[9][3];
    /**
     * Index into fielders of the fielder covering each base, slot 0 being home. applyPhase fills
     * it and getBaseFielder reads it.
     */
    public static int[] baseFielders = new int[4];
    /**
     * Set by a key or by the CPU swing schedule. The swing code at the end of state 14 then
     * animates the swing and tries contact.
     */
    public static boolean swingStarted = false;
    public static boolean instantSwing = false;
    public static boolean stealing = false;
    public static boolean stealPlay = false;
    public static boolean hitByPitch = false;

    // ---- Field and sprite layout tables ----
    public static final int[][] fieldZones = {{159, 196}, {214, 200}, {178, 150}, {103, 200}, {250, 99}, {160, 62}, {78, 102},
            {133, 157}, {158, 249}};
    /**
     * Three pitch-view positions per fielder group. randomizeFielders picks one index per group
     * before each at-bat.
     */
    public static final int[][] LEFT_FIELD_SPOTS = {{14, 59}, {16, 62}, {25, 56}};
    public static final int[][] CENTER_FIELD_SPOTS = {{78, 51}, {81, 47}, {98, 54}};
    public static final int[][] RIGHT_FIELD_SPOTS = {{143, 59}, {153, 62}, {138, 56}};
    public static final int[][] RIGHT_INFIELD_SPOTS = {{105, 74}, {115, 74}, {125, 72}};
    public static final int[][] LEFT_INFIELD_SPOTS = {{41, 74}, {52, 71}, {63, 72}};

    // ---- Fielder spots and lineup side ----
    public static int leftFieldSpot = 0;
    public static int centerFieldSpot = 0;
    public static int rightFieldSpot = 0;
    public static int rightInfieldSpot = 0;
    public static int leftInfieldSpot = 0;
    public static int lineupSide = 0;

    /**
     * Per pitcher pose: x offset, y offset, width, height and source x in pitcherSprites.
     */
    public static final int[][] PITCHER_FRAMES = {{3, 3, 13, 22, 0}, {4, 0, 9, 26, 13}, {1, 0, 11, 26, 22}, {0, 7, 13, 20, 33},
            {3, 7, 11, 20, 46}, {5, 9, 9, 19, 57}};
    /**
     * Per runner frame: width, height and source x in runnerSheet. Each source x is the running
     * sum of the widths before it: 0, 7, 16, 24, 32.
     */
    public static final int[][] runnerFrames = {{7, 11, 0}, {9, 11, 7}, {8, 11, 16}, {8, 11, 24}, {9, 11, 32}};
    /**
     * Same running-sum rule as runnerFrames: 0, 7, 14, 22 and so on.
     */
    public static final int[][] FIELDER_FRAMES = {{7, 13, 0}, {7, 14, 7}, {8, 13, 14}, {8, 13, 22}, {7, 13, 30}, {7, 13, 37},
            {8, 14, 44}, {9, 13, 52}, {8, 13, 61}, {7, 12, 69}, {9, 12, 76}, {9, 12, 85}};
    /**
     * Stadium coordinates of home, first, second, third and home again. The repeated home lets a
     * runner leaving third interpolate toward index 4.
     */
    public static final int[][] basePositions = {{159, 253}, {214, 200}, {159, 143}, {103, 200}, {159, 253}};
    /**
     * Same layout as basePositions on a smaller scale.
     */
    public static final int[][] miniBasePositions = {{21, 39}, {40, 20}, {21, 1}, {3, 20}, {21, 39}};
    /**
     * Points of the left half of the outfield wall in stadium coordinates, from x 0 to the centre
     * line at x 159. computeBounce mirrors them around x = 160.
     */
    public static final int[][] fenceCurve = {{0, 98}, {34, 56}, {75, 27}, {118, 13}, {159, 10}};
    /**
     * Source x and width of each cell in decisionImage. Cell 0 is a prefix drawn before the chosen
     * cell.
     */
    public static final int[][] labelFrames = {{0, 10}, {10, 40}, {50, 29}, {79, 31}, {110, 29}, {139, 67}, {206, 65}};
    /**
     * Per ball size: diameter and source x in ballImage.
     */
    public static final int[][] ballSizes = {{2, 0}, {3, 2}, {5, 5}, {12, 10}};
    /**
     * Per pitch type: width and source x of its name in pitchNameImage.
     */
    public static final int[][] pitchNameFrames = {{50, 0}, {35, 167}, {58, 50}, {59, 108}, {64, 202}};

    // ---- Menus ----
    public static final String[] mainMenuItems = {"PLAY BALL", "PRACTICE", "HELP", "OPTIONS", "ABOUT", "EXIT"};
    public static final String[] pauseMenuItems = {"CONTINUE", "HELP", "SOUND", "MAIN MENU", "EXIT"};
    /**
     * Set whenever the pending repaint area grows. run repaints the area and clears the flag.
     */
    public static boolean dirtyFlag = false;
    /**
     * Cleared by run before each repaint and set at the end of paint, so run can wait until the
     * frame has been drawn.
     */
    public static boolean paintDone = true;
    /**
     * Union of invalidated areas. run resets it to an inverted rectangle after repainting so that
     * the next addDirtyRect starts from its own bounds.
     */
    public static int dirtyLeft;
    public static int dirtyTop;
    public static int dirtyRight;
    public static int dirtyBottom;

    // ---- Screen dimensions ----
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Left edge of the centred 176-wide play area. Most screen drawing adds it.
     */
    public static int screenOffsetX;
    public static int screenOffsetY;

    // ---- Player stats ----
    public static int[] batterIndex = new int[2];
    /**
     * Per team, the index into pitcherNamesList of the current pitcher.
     */
    public static int[] pitcherIndex = new int[2];
    /**
     * Per team bitmask of pitcher indices already used. resetGame seeds it with the starting
     * pitcher, and phase 15 lists only clear bits.
     */
    public static int[] usedPitchers = new int[2];
    /**
     * Per team bitmask of reserve indices already sent in as batters.
     */
    public static int[] usedBatters = new int[2];
    /**
     * Per team, the names of the nine batting-order slots. initRosters builds these roster arrays,
     * loadGame may replace some, and clearRosters drops them all.
     */
    public static String[][] playerNames = new String[2][];
    public static String[][] pitcherNamesList = new String[2][];
    public static String[][] reserveNamesList = new String[2][];
    /**
     * Per team and order slot, the five columns decoded from a lineup, reserve or captain code.
     * Column 3 is 1 only for the captain.
     */
    public static int[][][] lineupStats = new int[2][][];
    /**
     * Per team and pitcher: [0] the value drawn with one decimal, [1] 1 for the bonus pitcher, [2]
     * the pitch-type bitmask.
     */
    public static int[][][] pitcherStats = new int[2][][];
    public static int[][][] reserveStats = new int[2][][];
    /**
     * Selected row in the substitution list. subTop is the first of its three visible rows.
     */
    public static int subCursor;
    public static int subTop;
    /**
     * Roster indices of still unused players, filled in phase 15. subCount says how many entries
     * are valid.
     */
    public static int[] subList = new int[8];
    public static int subCount;
    /**
     * Left edge and width of the current menu dialog, set by selectMenuItem to centre it.
     */
    public static int dialogX;
    public static int dialogWidth;
    /**
     * Selected row in the current dialog.
     */
    public static int dialogCursor;
    /**
     * Rows in the current dialog. It sets the dialog height, the highlight wrap and the digit keys
     * accepted.
     */
    public static int dialogOptionCount;
    /**
     * Set when a captain or bonus pitcher comes in. Phase 2 plays a sound once and clears it.
     */
    public static boolean specialPlayerIn = false;
    /**
     * 0 none, 1 pause menu, 3 help. While it is non-zero, run does not advance the game, and
     * keyPressed sends keys only to the overlay.
     */
    public static int overlayMode = 0;
    /**
     * Decided at the start of phase 0 each half. Once set, phase 0 moves to the result screen
     * instead of waiting for a key.
     */
    public static boolean gameOver = false;
    public static Baseball2004 midlet;
    /**
     * Saved code per order slot: 0-8 a lineup index, 10-40 a reserve, 50 and up a captain by team.
     * saveGame writes these codes into record 4.
     */
    public static int[][] battingOrder = new int[2][9];
    /**
     * Per team, the team number whose captain sits in the last reserve slot. substituteBatter
     * saves it in the captain's order code.
     */
    public static int[] captainIndex = new int[2];
    /**
     * Per team, the index into bonusPitcherNames of its bonus pitcher. It is saved in record 4
     * bytes 18 and 19.
     */
    public static int[] bonusPlayerIndex = new int[2];
    /**
     * Set when RESUME is picked. initRosters then loads the saved game over the freshly built
     * defaults.
     */
    public static boolean resumeSaved = false;
    /**
     * Set by showNotify so that the next paint copies the whole off-screen image before its own
     * drawing.
     */
    public static boolean fullRepaint = false;

    // ---- Help and about texts ----
    public static final String[] helpLines = {"AT BAT", "MOVE : LEFT / RIGHT  4 / 6", "SWING BAT : OK / 5", "BUNT : 0", "",
            "ON THE BASE", "STEAL SECOND : 3", "STEAL THIRD : 2", "STEAL HOME : 1", "", "IN THE FIELD",
            "SELECT PITCH : DIRECTION PAD", "1 . 2 . 3 . 4 . 6 . 7 . 8 . 9", "THROW PITCH : OK / 5",
            "BASE THROW : DIRECTION PAD", "  R : 1ST", "  UP : 2ND", "  L : 3RD", "  DN : HOME", "", "SPECIAL PITCH :",
            "PITCHER MUST THROW SPECIAL", "BALLS WITHIN 10 PITCHES"};
    /**
     * Shown on the about screen by drawInfoScreen. Its 12 lines fit one 13-line page, so no page
     * arrows are drawn.
     */
    public static final String[] aboutLines = {"WEB SITE :", "  WWW.SPORTSPORTAL.EXAMPLE", "  WWW.GAMEPUBLISHER.EXAMPLE",
            "  WWW.GAMESTUDIO.EXAMPLE", "", "EMAIL : ", "  HELP@GAMEPUBLISHER.EXAMPLE", "", "  ALLSTAR BASEBALL",
            "                      2004", "", "                   V 1.0.4"};
    /**
     * Current help page, 0 to lastHelpPage. Page keys wrap it, and leaving help resets it to 0.
     */
    public static int helpPage = 0;
    /**
     * Set by the help draw methods from the text length, so it is valid only once the help screen
     * has been painted.
     */
    public static int lastHelpPage = 0;
    /**
     * Two hit boxes (x, y, width, height) relative to batterX, batterY. isHitByPitch mirrors them
     * for a side-2 batter.
     */
    public static final int[][] BATTER_HITBOXES = {{34, 25, 16, 16}, {31, 51, 16, 16}};
    /**
     * Set when an at-bat or play ends. Phases 0 and 1 then call resetPlay once to bring up the
     * next batter.
     */
    public static boolean playEnded = false;
    /**
     * Two frames of the pitch-4 effect: width, height and source x in specialPitchImage.
     */
    public static final int[][] EFFECT_FRAMES = {{17, 34, 0}, {18, 34, 17}};
    /**
     * Per batter pose: x offset, y offset, width, height and source x in the batter images.
     */
    public static final int[][] batterFrames = {{18, 0, 31, 82, 0}, {20, 12, 56, 70, 31}, {0, 6, 46, 76, 87},
            {25, 13, 62, 70, 133}, {13, 2, 32, 81, 195}};
    /**
     * run loops while this is true.
     */
    public static boolean running = true;
    /**
     * Set while the canvas is hidden. run then skips game updates but still repaints and sleeps.
     */
    public static boolean hidden = false;
    /**
     * Pitch frame on which the scheduled CPU swing starts. -1 never equals frameTick, so it means
     * no swing.
     */
    public static int cpuSwingFrame = 0;
    /**
     * Set by prepareShot when the batter's column 3 is 1. It raises the contact chances and forces
     * long hits.
     */
    public static boolean specialBatterUp = false;
    /**
     * Set once a swing animates during the pitch. Phase 7 then calls a strike whatever the pitch
     * location.
     */
    public static boolean swung = false;
    /**
     * Frames the pitch takes, set by buildPath. prepareShot accepts contact only on its last two
     * frames, and phase 5 ends when frameTick reaches it.
     */
    public static int pitchFrames = 7;
    /**
     * Trajectory group 0-6 in packedTrajectories, set by prepareShot. Group 6 is forced for the
     * key 0 pose, and applyPhase uses 4 for steal plays.
     */
    public static int hitType;
    /**
     * Per pitch frame: screen x, screen y and height above the shadow. Rows 0..pitchFrames are
     * filled by buildPath.
     */
    public static int[][] pitchPath = new int[14][3];

    // ---- Packed hit and font tables ----
    public static final int[][] packedTrajectories = {{249061459, 64249974, 56123542, 891068497, 1021272209, 1217806484},
            {210731318, 281813302, 441114902, 487358742, 222814518, 399442198, 398770518, 671662357, 634167573,
            797573365, 662962421, 839172437, 1129415028, 1066213620, 1170727316, 1263239604, 940278068, 898711860,
            1112678708},
            {484114579, 538509491, 374735059, 617947319, 593182960, 722501810, 718626962, 823795857, 844480689,
            987111633},
            {261267606, 390561942, 109994150, 197722262, 25623766, 113475894, 272694486, 516513909, 810123381,
            826720405, 390455445, 486579413, 851451093, 1083179124, 1044848788, 986939492, 823148628, 1112681652,
            1086365940, 1325727988},
            {198127846, 256780470, 269611238, 374525126, 227208390, 479625302, 534159446, 521707590, 394668262,
            470444294, 390687942, 462041334, 571091125, 533072085, 537439429, 533090533, 701988917, 663324837,
            639107125, 801788133, 809864405, 738684117, 839380197, 881489156, 977980612, 894101700, 969437412,
            953043140, 844726324, 806764628, 919562436, 1024486612, 1154419924, 1045473492, 1137414372},
            {580714547, 509263955, 488039555, 546743447, 588539015, 601243735, 609763367, 660283440, 676906048,
            731242578, 714694706, 718766114, 865535105, 807133233, 811312225, 748478513},
            {563930179, 601646176, 630973536, 622650464, 656262208, 685565024, 702293088, 714933344, 769442913}};
    /**
     * Rows: small letters, small digits plus dot, medium letters, medium digits plus dot, large
     * letters, large digits plus dot, then punctuation. getFontCode picks the row and describes
     * the bit layout.
     */
    public static final int[][] fontGlyphs = {{1543, 100664839, 201328135, 301991431, 402654471, 469763335, 553649671,
            637535751, 721421063, 771753223, 855639559, 956302599, 1040189191, 1140852231, 1241515527, 1342178823,
            1442842375, 1560282631, 1644168711, 1744831751, 1828718087, 755435015, 839321351, 956761607, 1057424903,
            1158088199},
            {460039, 84346119, 168232199, 235341063, 319227143, 386336007, 453444871, 537330951, 604439815, 671548679,
            1260782343},
            {919306, 118359818, 219022858, 319686410, 437126666, 521012746, 621676042, 722339594, 823001866, 873333770,
            923665930, 1024329226, 1124993290, 1259210506, 1376651018, 1494091530, 1611532042, 1728972554, 1829635594,
            1574666, 119015178, 236455690, 353896202, 471336714, 588776970, 689440266},
            {790103817, 907543817, 991430409, 1108870665, 1209534217, 1326974473, 1427638025, 1545078537, 1662519049,
            1779959561, 1260651273},
            {3016970, 154011658, 288229386, 422447114, 556664586, 674105098, 791546122, 942541066, 1093534730,
            1160643850, 1244530698, 1378748170, 1496189450, 3672074, 137889802, 272107530, 406325260, 540542986,
            674760714, 808978442, 943196426, 1094191370, 1228409610, 1412958218, 1547175946, 1681393418},
            {1126303755, 2229771, 102893323, 220333835, 337774603, 471992331, 606210059, 740427531, 857868299,
            992086027, 1260585739},
            {1258750727, 1814430474, 1327760648, 1763967749, 1428227341, 1495336205, 1579484681, 1663370761, 1309084935,
            1527187719, 1678183687, 1664224518, 1798834185}};
    /**
     * Font ids compared by getFontCode and the text routines. Small glyphs advance one pixel less
     * than their width.
     */
    public static int fontSmall = 1;
    public static int fontMedium = 2;
    public static int fontLarge = 3;


    /**
     * Loads a PNG resource. A positive paletteIndex copies the matching alternate
     * palette stored after the image header over the default one before decoding.
     */
    public final Image loadImage(String path, int paletteIndex) {
        // Any failure, including a palette offset outside the data, lands in the catch and returns
        // null, so callers get no image rather than an exception.
        try {
            int growStep = 4096;
            InputStream resourceAsStream = getClass().getResourceAsStream(path);
            if (resourceAsStream == null) {
                return null;
            }
            // available() is only an estimate, so the buffer grows as needed while reading. The
            // extra byte keeps room for at least one more read.
            byte[] data = new byte[resourceAsStream.available() + 1];
            int length = 0;
            int read;
            while ((read = resourceAsStream.read(data, length, data.length - length)) != -1) {
                length += read;
                // Growing whenever the buffer is exactly full keeps free space for the next read.
                // A zero-length read would return 0 rather than -1, and the loop would never end.
                if (length == data.length) {
                    byte[] grown = new byte[data.length + growStep];
                    System.arraycopy(data, 0, grown, 0, length);
                    data = grown;
                }
            }
            resourceAsStream.close();
            // Bytes 45-46 hold the palette size and bytes 47-48 the offset of the palette in use,
            // both little-endian. Alternate palettes follow one another from byte 49, so with size
            // 48, index 2 copies from byte 97.
            if (paletteIndex > 0) {
                int paletteSize = (data[46] & 0xff) << 8 | data[45] & 0xff;
                System.arraycopy(data, 49 + (paletteIndex - 1) * paletteSize, data, (data[48] & 0xff) << 8 | data[47] & 0xff, paletteSize);
            }
            // Only the first length bytes are decoded, because the grown buffer may be longer than
            // the data.
            Image image = Image.createImage(data, 0, length);
            System.gc();
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads a resource image unchanged. A missing or unreadable file makes createImage throw,
     * which returns null.
     */
    public final Image loadPlainImage(String path) {
        try {
            Image image = Image.createImage(path);
            System.gc();
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the image repeated horizontally until it covers the given width. */
    public final void drawTiled(Graphics graphics, Image image, int x, int y, int width) {
        // The last partial tile is drawn shifted left so its right edge lands at x + width,
        // overlapping the previous tile instead of being clipped. For width 126 and a 40-wide
        // image, three tiles cover 120 and the fourth starts at 86.
        int fullTiles = width / image.getWidth();
        int remainder = width % image.getWidth();
        for (int tile = 0; tile < fullTiles; tile++) {
            graphics.drawImage(image, x, y, 0);
            x += image.getWidth();
        }
        if (remainder != 0) {
            graphics.drawImage(image, x - (image.getWidth() - remainder), y, 0);
        }
    }

    /**
     * Sets up the fixed play area and the off-screen buffer, loads images and settings, then
     * starts the game thread on the first splash state.
     */
    public BaseballCanvas(Baseball2004 midlet) {
        setFullScreenMode(true);
        BaseballCanvas.midlet = midlet;
        screenWidth = getWidth();
        // The height is fixed at 204, so screenOffsetY is always 0. screenOffsetX centres the
        // 176-wide area and is negative on narrower screens.
        screenHeight = 204;
        screenOffsetX = (screenWidth - 176) / 2;
        screenOffsetY = (screenHeight - 204) / 2;
        // The batter's stance anchor. applyPhase(2) resets it to the same spot for each new
        // at-bat.
        batterX = screenOffsetX + 24;
        batterY = screenOffsetY + 121 - 4;
        offscreenImage = Image.createImage(176, 204);
        offscreenGraphics = offscreenImage.getGraphics();
        random = new Random();
        sounds = new SoundEffects();
        // Resources and settings load before setGameState and startThread, so the game thread never
        // starts on unloaded images or defaults.
        loadCommonImages();
        // Its return value is ignored here; the call only loads the win totals.
        loadSettings();
        System.gc();
        setGameState(-1);
        startThread();
    }

    /** Reads the chosen extra players from record 4 and puts them in slot 5 of each team. */
    public final boolean loadBonusPlayers() {
        try {
            // Opening without create makes a missing store throw, and the catch returns false.
            RecordStore store = RecordStore.openRecordStore("ball2004", false);
            if (store != null && store.getNumRecords() >= 3) {
                byte[] record = store.getRecord(4);
                store.closeRecordStore();
                // Bytes are signed and index bonusPitcherNames directly, so only 0-3 succeed;
                // anything else throws and returns false. Team 0 is written before team 1's index
                // is used, so a bad second byte leaves team 0 already changed.
                bonusPlayerIndex[0] = record[18];
                bonusPlayerIndex[1] = record[19];
                // pitcherNamesList and pitcherStats rows start null, so both teams need at least
                // six entries set up before this is called; otherwise it returns false.
                pitcherNamesList[0][5] = bonusPitcherNames[bonusPlayerIndex[0]];
                // A code packs two values: bits 0-7 and bits 10-17; bits 8-9 are dropped. For
                // 12442 this gives 154 and 12.
                pitcherStats[0][5][0] = bonusPitcherCodes[bonusPlayerIndex[0]] & 0xff;
                // Column 1 = 1 marks the bonus pitcher, which substitutePitcher checks to set
                // specialPlayerIn.
                pitcherStats[0][5][1] = 1;
                pitcherStats[0][5][2] = bonusPitcherCodes[bonusPlayerIndex[0]] >> 10 & 0xff;
                pitcherNamesList[1][5] = bonusPitcherNames[bonusPlayerIndex[1]];
                pitcherStats[1][5][0] = bonusPitcherCodes[bonusPlayerIndex[1]] & 0xff;
                pitcherStats[1][5][1] = 1;
                pitcherStats[1][5][2] = bonusPitcherCodes[bonusPlayerIndex[1]] >> 10 & 0xff;
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads the saved settings from record 3; returns whether its third byte is set. */
    public final boolean loadSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("ball2004", false);
            if (store != null && store.getNumRecords() >= 3) {
                // Fewer than three bytes throws after playerWins or cpuWins may already be
                // set, and the method still returns false.
                byte[] record = store.getRecord(3);
                store.closeRecordStore();
                playerWins = record[0];
                cpuWins = record[1];
                // Byte 2 is the resume flag saveGame writes: 1 after a normal save, and 0 after
                // saveGame(false, true) at the end of a game.
                if (record[2] == 0) {
                    return false;
                }
                return true;
            }
            store.closeRecordStore();
            return false;
        } catch (Exception e) {
            return false;
        }
    }


  // Reads a saved game; returns false when there is none to resume.
  public final boolean loadGame() {
    try {
      RecordStore store = RecordStore.openRecordStore("ball2004", false);
      if (store != null && store.getNumRecords() >= 3) {
        // Record 3 gives the win totals and the resume flag. The game itself is read only when
        // that flag is set.
        byte[] record = store.getRecord(3);
        playerWins = record[0];
        cpuWins = record[1];
        if (record[2] == 0) {
          store.closeRecordStore();
          return false;
        } else {
          // Record 1 byte 0 is 1 only when saveGame wrote a full game. The zero-filled record
          // created with the store reads as not saved.
          record = store.getRecord(1);
          boolean saved = record[0] == 1;
          if (!saved) {
            store.closeRecordStore();
            return false;
          } else {
            // Each team has a 16-byte block starting at byte 1 for team 0 or 17 for team 1. The
            // fields come in the order saveGame writes them: team, batter, pitcher, used-batter
            // mask, used-pitcher mask, pitch count, nine inning runs and score.
            for (int team = 0; team < 2; ++team) {
              selectedTeams[team] = record[1 + 16 * team];
              batterIndex[team] = record[2 + 16 * team];
              pitcherIndex[team] = record[3 + 16 * team];
              usedBatters[team] = record[4 + 16 * team];
              usedPitchers[team] = record[5 + 16 * team];
              pitchCount[team] = record[6 + 16 * team];

              for (int row = 0; row < inningRuns.length; ++row) {
                inningRuns[row][team] = record[7 + row + 16 * team];
              }

              scores[team] = record[16 + 16 * team];
            }

            // Bytes 33-35 follow both team blocks.
            inning = record[33];
            half = record[34];
            userHalf = record[35];
            // battingSide is 0 when half equals userHalf and 1 otherwise. loadTeamSprites uses it
            // to choose which team bats.
            if (half == userHalf) {
              battingSide = 0;
            } else {
              battingSide = 1;
            }

            // Two bytes per base from byte 36: the occupied flag and the runner's path length. The
            // animation step is not saved and stays as it was.
            for (int base = 0; base < 3; ++base) {
              baseRunners[base][0] = record[36 + 2 * base];
              baseRunners[base][2] = record[37 + 2 * base];
            }

            // Record 2 holds strikes, balls and outs, which addStrike and addBall refresh on every
            // pitch.
            record = store.getRecord(2);
            strikes = record[0];
            balls = record[1];
            outs = record[2];
            record = store.getRecord(4);
            // The store is closed before decoding. If a loop below throws, the method returns
            // false with some fields of team 0 already replaced.
            store.closeRecordStore();
            // New arrays replace the ones initRosters built, so decoded stats never write into
            // rows shared with reserveStats.
            playerNames[0] = new String[9];
            playerNames[1] = new String[9];
            lineupStats[0] = new int[9][5];
            lineupStats[1] = new int[9][5];

            // A code of 50 and up picks a captain, 10 and up a reserve, else a lineup player
            int slot;
            // Codes 50..89 map to captains 0..3 (52 / 10 - 5 = 0), codes 10..49 map to
            // reserveNames 0..3, and codes below 10 are lineup slots. Only the tens digit counts
            // at 10 and up. A negative byte falls through to the lineup branch.
            for (slot = 0; slot < 9; ++slot) {
              byte code = record[slot];
              if (code >= 50) {
                // Captains are looked up by the code's own tens digit, not by selectedTeams,
                // because substituteBatter saves captainIndex * 10 + 50.
                playerNames[0][slot] = this.captainNames[code / 10 - 5];
                lineupStats[0][slot][0] = this.captainCodes[code / 10 - 5] % 10000000 / 10000;
                lineupStats[0][slot][1] = this.captainCodes[code / 10 - 5] % 10000 / 100;
                lineupStats[0][slot][2] = this.captainCodes[code / 10 - 5] % 100;
                lineupStats[0][slot][3] = 1;
                lineupStats[0][slot][4] = this.captainCodes[code / 10 - 5] / 10000000;
              } else if (code >= 10) {
                // Reserves come from the team's own row: code 10 gives index 0 and code 40 index
                // 3.
                playerNames[0][slot] = reserveNames[selectedTeams[0]][code / 10 - 1];
                lineupStats[0][slot][0] = reserveCodes[selectedTeams[0]][code / 10 - 1] % 10000000 / 10000;
                lineupStats[0][slot][1] = reserveCodes[selectedTeams[0]][code / 10 - 1] % 10000 / 100;
                lineupStats[0][slot][2] = reserveCodes[selectedTeams[0]][code / 10 - 1] % 100;
                lineupStats[0][slot][3] = 0;
                lineupStats[0][slot][4] = reserveCodes[selectedTeams[0]][code / 10 - 1] / 10000000;
              } else {
                // Codes 0-8 index the team's lineupNames row directly, as initRosters saves them.
                playerNames[0][slot] = lineupNames[selectedTeams[0]][code];
                lineupStats[0][slot][0] = lineupCodes[selectedTeams[0]][code] % 10000000 / 10000;
                lineupStats[0][slot][1] = lineupCodes[selectedTeams[0]][code] % 10000 / 100;
                lineupStats[0][slot][2] = lineupCodes[selectedTeams[0]][code] % 100;
                lineupStats[0][slot][3] = 0;
                lineupStats[0][slot][4] = lineupCodes[selectedTeams[0]][code] / 10000000;
              }

              // The raw code is kept so that the next saveGame writes the same value back.
              battingOrder[0][slot] = code;
            }

            // Bytes 9-17 are team 1, decoded the same way into slot - 9.
            for (slot = 9; slot < 18; ++slot) {
              byte code = record[slot];
              if (code >= 50) {
                playerNames[1][slot - 9] = this.captainNames[code / 10 - 5];
                lineupStats[1][slot - 9][0] = this.captainCodes[code / 10 - 5] % 10000000 / 10000;
                lineupStats[1][slot - 9][1] = this.captainCodes[code / 10 - 5] % 10000 / 100;
                lineupStats[1][slot - 9][2] = this.captainCodes[code / 10 - 5] % 100;
                lineupStats[1][slot - 9][3] = 1;
                lineupStats[1][slot - 9][4] = this.captainCodes[code / 10 - 5] / 10000000;
              } else if (code >= 10) {
                playerNames[1][slot - 9] = reserveNames[selectedTeams[1]][code / 10 - 1];
                lineupStats[1][slot - 9][0] = reserveCodes[selectedTeams[1]][code / 10 - 1] % 10000000 / 10000;
                lineupStats[1][slot - 9][1] = reserveCodes[selectedTeams[1]][code / 10 - 1] % 10000 / 100;
                lineupStats[1][slot - 9][2] = reserveCodes[selectedTeams[1]][code / 10 - 1] % 100;
                lineupStats[1][slot - 9][3] = 0;
                lineupStats[1][slot - 9][4] = reserveCodes[selectedTeams[1]][code / 10 - 1] / 10000000;
              } else {
                playerNames[1][slot - 9] = lineupNames[selectedTeams[1]][code];
                lineupStats[1][slot - 9][0] = lineupCodes[selectedTeams[1]][code] % 10000000 / 10000;
                lineupStats[1][slot - 9][1] = lineupCodes[selectedTeams[1]][code] % 10000 / 100;
                lineupStats[1][slot - 9][2] = lineupCodes[selectedTeams[1]][code] % 100;
                lineupStats[1][slot - 9][3] = 0;
                lineupStats[1][slot - 9][4] = lineupCodes[selectedTeams[1]][code] / 10000000;
              }

              battingOrder[1][slot - 9] = code;
            }

            return true;
          }
        }
      } else {
        store.closeRecordStore();
        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }

  // Records: 1 game state, 2 count, 3 totals and resume flag, 4 batting orders
  public final void saveGame(boolean writeGame, boolean discardResume) {
    try {
      // Opening with create makes the store if it is missing. A new store gets four zero-filled
      // records; addRecord numbers them 1-4 in order, which setRecord below relies on.
      RecordStore store = RecordStore.openRecordStore("ball2004", true);
      if (store.getNumRecords() == 0) {
        byte[] data = new byte[46];
        store.addRecord(data, 0, data.length);
        data = new byte[3];
        store.addRecord(data, 0, data.length);
        data = new byte[3];
        store.addRecord(data, 0, data.length);
        data = new byte[20];
        store.addRecord(data, 0, data.length);
        // A new store always gets the full game written, so records 1 and 4 hold real data before
        // any read.
        writeGame = true;
      }

      byte[] data;
      if (writeGame) {
        data = new byte[46];
        // Byte 0 = 1 is the saved flag loadGame checks before trusting the rest.
        data[0] = 1;

        int team;
        for (team = 0; team < 2; ++team) {
          data[1 + 16 * team] = (byte) selectedTeams[team];
          data[2 + 16 * team] = (byte) batterIndex[team];
          data[3 + 16 * team] = (byte) pitcherIndex[team];
          data[4 + 16 * team] = (byte) usedBatters[team];
          data[5 + 16 * team] = (byte) usedPitchers[team];
          data[6 + 16 * team] = (byte) pitchCount[team];

          // Nine inning bytes at offsets 7-15 of each 16-byte team block, matching loadGame.
          for (int row = 0; row < inningRuns.length; ++row) {
            data[7 + row + 16 * team] = (byte) inningRuns[row][team];
          }

          data[16 + 16 * team] = (byte) scores[team];
        }

        data[33] = (byte) inning;
        data[34] = (byte) half;
        data[35] = (byte) userHalf;

        // Only the occupied flag and path length are saved per base, in two bytes each from byte
        // 36.
        for (int base = 0; base < 3; ++base) {
          data[36 + 2 * base] = (byte) baseRunners[base][0];
          data[37 + 2 * base] = (byte) baseRunners[base][2];
        }

        // Splits each total into two bytes that each stay within 0..126. For example, 300 gives
        // 300 % 127 = 46 and 300 >> 7 = 2. loadGame reads these totals back from record 3
        // instead.
        data[42] = (byte) (playerWins % 127);
        data[43] = (byte) ((playerWins >> 7) % 127);
        data[44] = (byte) (cpuWins % 127);
        data[45] = (byte) ((cpuWins >> 7) % 127);
        store.setRecord(1, data, 0, data.length);
      }

      // The count is written on every call, so addStrike and addBall keep record 2 current between
      // full saves.
      data = new byte[3];
      data[0] = (byte) strikes;
      data[1] = (byte) balls;
      data[2] = (byte) outs;
      store.setRecord(2, data, 0, data.length);
      // setRecord has already written the count, so the same 3-byte array is reused for record 3.
      // Each total is cast to one byte here.
      data[0] = (byte) playerWins;
      data[1] = (byte) cpuWins;
      // discardResume clears the resume flag. loadGame then reports no saved game even though
      // record 1 still holds data.
      if (discardResume) {
        data[2] = 0;
      } else {
        data[2] = 1;
      }

      store.setRecord(3, data, 0, data.length);
      if (writeGame) {
        // 20 bytes: nine order codes per team, then the two bonus indices.
        byte[] order = new byte[20];

        for (int team = 0; team < 2; ++team) {
          for (int slot = 0; slot < 9; ++slot) {
            order[team * 9 + slot] = (byte) battingOrder[team][slot];
          }
        }

        // Bytes 18 and 19 hold bonusPlayerIndex. loadGame reads only the first 18 bytes.
        order[18] = (byte) bonusPlayerIndex[0];
        order[19] = (byte) bonusPlayerIndex[1];
        store.setRecord(4, order, 0, order.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
    }

  }

  /**
   * Loads the images needed from the splash screens through the menus. The run loop frees the
   * splash images once they have been shown.
   */
  public final void loadCommonImages() {
    titleImage = loadPlainImage("/title.png");
    logoImage = loadPlainImage("/logo.png");
    preLogoImage = loadPlainImage("/prelogo.png");
    fontImage = loadPlainImage("/font.png");
    menuHeaderImage = loadPlainImage("/menu_cbs.png");
    whitePatternImage = loadPlainImage("/ptn_white.png");
    bluePatternImage = loadPlainImage("/ptn_blue.png");
    pointerImage = loadPlainImage("/pointer.png");
    teamLargeImage = loadPlainImage("/teamL.png");
    teamMediumImage = loadPlainImage("/teamM.png");
    teamSmallImage = loadPlainImage("/teamS.png");
  }

  public final void showMenuTitle() {
    try {
      // drawnScreen of 0 means the menu background is already on screen. Any other value, including
      // the initial -1, redraws it. The background image is dropped right after drawing so it is
      // not kept in memory.
      if (drawnScreen != 0) {
        // Two colour bands split at y 102 fill the area before the background image is drawn at y
        // 20.
        fillBoxEx(offscreenGraphics, 0, 0, 176, 102, mapColor(2, 42, 81));
        fillBoxEx(offscreenGraphics, 0, 102, 176, 102, mapColor(28, 104, 203));
        Image image = loadPlainImage("/menu_bg.png");
        drawImageEx(offscreenGraphics, image, 0, 20);
        image = null;
        System.gc();
        drawnScreen = 0;
      }

      // menuTitleImage marks both menu images as loaded. releaseMenuImages clears both together.
      if (menuTitleImage == null) {
        menuTitleImage = loadPlainImage("/menu_title.png");
        softKeyImage = loadPlainImage("/soft_btn.png");
      }
    } catch (Exception e) {
    }

  }

  /**
   * Frees the menu images before play loads its larger images. showMenuTitle reloads both when the
   * menu is shown again.
   */
  public final void releaseMenuImages() {
    softKeyImage = null;
    menuTitleImage = null;
    System.gc();
  }

  /**
   * The new thread runs run(), the game loop, until running becomes false.
   */
  public final void startThread() {
    (new Thread(this)).start();
  }

  /**
   * The only path that changes soundOn. Turning sound off also stops whatever the player is
   * playing.
   */
  public final void setSoundEnabled(boolean soundOn) {
    BaseballCanvas.soundOn = soundOn;
    if (!BaseballCanvas.soundOn) {
      sounds.stopPlayer();
    }

  }

  /**
   * setHidden(false) comes last, so the game loop resumes only after the full repaint has been
   * serviced.
   */
  public final void showNotify() {
    fullRepaint = true;
    this.repaint(0, 0, screenWidth, screenHeight);
    this.serviceRepaints();
    this.setHidden(false);
  }

  /**
   * Stops sound and pauses game updates while the canvas is off screen.
   */
  public final void hideNotify() {
    sounds.stopPlayer();
    this.setHidden(true);
  }

  public final void setHidden(boolean hidden) {
    BaseballCanvas.hidden = hidden;
  }

  /**
   * Builds both teams' rosters from the static tables for selectedTeams: nine batters in order,
   * the team's pitchers plus a bonus pitcher, and the reserves plus the captain.
   */
  public final void initRosters() {
    try {
      int firstToss = Math.abs(random.nextInt()) % 2;
      int secondToss = Math.abs(random.nextInt()) % 2;

      for (int team = 0; team < 2; ++team) {
        playerNames[team] = new String[9];
        lineupStats[team] = new int[9][5];

        // Slot i bats i-th, and battingOrder keeps code i for saving. Column 3 stays 0 from the
        // new array, so no lineup player starts as a captain.
        for (int slot = 0; slot < lineupStats[team].length; ++slot) {
          battingOrder[team][slot] = slot;
          playerNames[team][slot] = lineupNames[selectedTeams[team]][slot];
          lineupStats[team][slot][0] = lineupCodes[selectedTeams[team]][slot] % 10000000 / 10000;
          lineupStats[team][slot][1] = lineupCodes[selectedTeams[team]][slot] % 10000 / 100;
          lineupStats[team][slot][2] = lineupCodes[selectedTeams[team]][slot] % 100;
          lineupStats[team][slot][4] = lineupCodes[selectedTeams[team]][slot] / 10000000;
        }

        // The pitcher list has one entry more than the team's pitcherNames row. That last slot
        // holds the team's bonus pitcher and records bonusPlayerIndex.
        int pitcherCount = pitcherNames[selectedTeams[team]].length + 1;
        pitcherNamesList[team] = new String[pitcherCount];
        pitcherStats[team] = new int[pitcherCount][3];

        for (int pitcher = 0; pitcher < pitcherNamesList[team].length; ++pitcher) {
          if (pitcher < pitcherNames[selectedTeams[team]].length) {
            pitcherNamesList[team][pitcher] = pitcherNames[selectedTeams[team]][pitcher];
            // Team pitchers keep ten bits for column 0; for 3383, 3383 & 1023 = 311 and 3383 >> 10
            // = 3. Column 1 = 0 marks a regular pitcher.
            pitcherStats[team][pitcher][0] = pitcherCodes[selectedTeams[team]][pitcher] & 1023;
            pitcherStats[team][pitcher][1] = 0;
            pitcherStats[team][pitcher][2] = pitcherCodes[selectedTeams[team]][pitcher] >> 10 & 255;
          } else {
            // The bonus pitcher starts as the team-number entry. loadBonusPlayers may later
            // replace it from record 4.
            bonusPlayerIndex[team] = selectedTeams[team];
            pitcherNamesList[team][pitcher] = this.bonusPitcherNames[selectedTeams[team]];
            // These codes keep only the low 8 bits for [0]. For example, 12442 gives 12442 & 255 =
            // 154 and 12442 >> 10 = 12. Slot [1] = 1 marks this extra last pitcher.
            pitcherStats[team][pitcher][0] = this.bonusPitcherCodes[selectedTeams[team]] & 255;
            pitcherStats[team][pitcher][1] = 1;
            pitcherStats[team][pitcher][2] = this.bonusPitcherCodes[selectedTeams[team]] >> 10 & 255;
          }
        }

        // The reserve list is the four reserveNames plus the team captain in the last slot.
        // captainIndex is recorded there.
        int reserveSize = reserveNames[selectedTeams[team]].length + 1;
        reserveNamesList[team] = new String[reserveSize];
        reserveStats[team] = new int[reserveSize][5];

        for (int reserve = 0; reserve < reserveNamesList[team].length; ++reserve) {
          if (reserve < reserveNames[selectedTeams[team]].length) {
            reserveNamesList[team][reserve] = reserveNames[selectedTeams[team]][reserve];
            reserveStats[team][reserve][0] = reserveCodes[selectedTeams[team]][reserve] % 10000000 / 10000;
            reserveStats[team][reserve][1] = reserveCodes[selectedTeams[team]][reserve] % 10000 / 100;
            reserveStats[team][reserve][2] = reserveCodes[selectedTeams[team]][reserve] % 100;
            reserveStats[team][reserve][3] = 0;
            reserveStats[team][reserve][4] = reserveCodes[selectedTeams[team]][reserve] / 10000000;
          } else {
            // The captain slot is always last, index 4, which substituteBatter tests for.
            captainIndex[team] = selectedTeams[team];
            reserveNamesList[team][reserve] = this.captainNames[selectedTeams[team]];
            reserveStats[team][reserve][0] = this.captainCodes[selectedTeams[team]] % 10000000 / 10000;
            reserveStats[team][reserve][1] = this.captainCodes[selectedTeams[team]] % 10000 / 100;
            reserveStats[team][reserve][2] = this.captainCodes[selectedTeams[team]] % 100;
            reserveStats[team][reserve][3] = 1;
            reserveStats[team][reserve][4] = this.captainCodes[selectedTeams[team]] / 10000000;
          }
        }
      }

      System.gc();
    } catch (Exception e) {
    }

    // The defaults are built first. A resumed game then replaces selectedTeams, playerNames,
    // lineupStats and battingOrder, but leaves the pitcher and reserve lists as built above.
    // loadGame runs even if building the defaults threw.
    if (resumeSaved) {
      this.loadGame();
      this.loadBonusPlayers();
    }

  }

  /**
   * Drops all per-team roster arrays. State 2 calls this on entry, and state 5 or 16 rebuilds them
   * through initRosters.
   */
  public final void clearRosters() {
    for (int team = 0; team < 2; ++team) {
      playerNames[team] = null;
      lineupStats[team] = null;
      pitcherNamesList[team] = null;
      pitcherStats[team] = null;
      reserveNamesList[team] = null;
      reserveStats[team] = null;
    }

  }

  public final void loadGroundImages() {
    // stadiumImages[0] serves as the loaded marker for the whole ground set, and releaseGroundImages
    // checks the same slot. Sound stops before the large load.
    if (stadiumImages[0] == null) {
      sounds.stopPlayer();
      stadiumImages[0] = loadPlainImage("/ground0.png");
      stadiumImages[1] = loadPlainImage("/ground1.png");
      stadiumImages[2] = loadPlainImage("/ground2.png");
      stadiumImages[3] = loadPlainImage("/ground3.png");
      battingBackdropImage = loadPlainImage("/fence.png");
      battingTileImage = loadPlainImage("/tile1.png");
      fieldTileImage = loadPlainImage("/tile2.png");
      panelImage = loadPlainImage("/plate_13.png");
      pitcherPlateImage = loadPlainImage("/plate_2.png");
      plateImage = loadPlainImage("/plate_p.png");
      runnerStatusImage = loadPlainImage("/runnerstatus.png");
      fieldMarksImage = loadPlainImage("/base.png");
      miscImage = loadPlainImage("/etc.png");
      ballImage = loadPlainImage("/ball.png");
      decisionImage = loadPlainImage("/decision.png");
      ballTypeImage = loadPlainImage("/balltype.png");
      pitchNameImage = loadPlainImage("/ballselect.png");
      specialPitchImage = loadPlainImage("/sp_pitcher.png");
      spLeftBatterImage = loadPlainImage("/sp_batterL.png");
      spRightBatterImage = loadPlainImage("/sp_batterR.png");
      // The home run image loads only when practiceMode is false. Release clears it either way.
      if (!practiceMode) {
        homeRunImage = loadPlainImage("/homerun.png");
      }
    }

  }

  /**
   * Frees everything loadGroundImages loaded and runs gc even when nothing was loaded.
   */
  public final void releaseGroundImages() {
    if (stadiumImages[0] != null) {
      for (int index = 0; index < stadiumImages.length; ++index) {
        stadiumImages[index] = null;
      }

      fieldMarksImage = null;
      runnerStatusImage = null;
      plateImage = null;
      pitcherPlateImage = null;
      panelImage = null;
      fieldTileImage = null;
      battingTileImage = null;
      battingBackdropImage = null;
      homeRunImage = null;
      spRightBatterImage = null;
      spLeftBatterImage = null;
      specialPitchImage = null;
      pitchNameImage = null;
      ballTypeImage = null;
      decisionImage = null;
      ballImage = null;
      miscImage = null;
    }

    System.gc();
  }

  // Loads the sprites of the batting team and of the fielding team
  public final void loadTeamSprites() {
    // releaseTeamSprites resets loadedSpriteTeam to -1 before the comparison below.
    releaseTeamSprites();
    // The batting side is battingSide, flipped unless gameState is 16. Batter and runner sprites
    // use the batting team's color, while pitcher and defender sprites use the other team's color.
    int side = battingSide;
    if (gameState != 16) {
      side = 1 - side;
    }

    if (loadedSpriteTeam != selectedTeams[side]) {
      System.gc();
      // The team number doubles as palette index, so team 0 keeps the stored palette and teams 1-3
      // copy in an alternate one.
      batterLeftImage = loadImage("/batterL.png", selectedTeams[side]);
      batterImageMirrored = loadImage("/batterR.png", selectedTeams[side]);
      runnerSheet = loadImage("/runner.png", selectedTeams[side]);
      runnerImage = loadImage("/runner_L.png", selectedTeams[side]);
      pitcherSprites = loadImage("/pitcher.png", selectedTeams[1 - side]);
      fielderSprites = loadImage("/defender.png", selectedTeams[1 - side]);
      loadedSpriteTeam = selectedTeams[side];
    }

  }

  public final void releaseTeamSprites() {
    loadedSpriteTeam = -1;
    fielderSprites = null;
    runnerImage = null;
    runnerSheet = null;
    pitcherSprites = null;
    batterImageMirrored = null;
    batterLeftImage = null;
    System.gc();
  }

  /**
   * Each image loads only if missing. teamLargeImage is reloaded from a separate file when it was
   * freed.
   */
  public final void loadResultImages() {
    if (resultBannerImage == null) {
      resultBannerImage = loadPlainImage("/result.png");
      System.gc();
    }

    if (teamLargeImage == null) {
      teamLargeImage = loadPlainImage("/lteam.png");
      System.gc();
    }

  }

  /**
   * Frees only the result banner. The large team image stays loaded.
   */
  public final void releaseResultImages() {
    if (resultBannerImage != null) {
      resultBannerImage = null;
      System.gc();
    }

  }

  /**
   * Draws the bordered menu panel, header, title bar and both soft keys into the off-screen image.
   * softKeyImage must already be loaded, which showMenuTitle does just before.
   */
  public final void drawMenuPanel() {
    int x = 45;
    int y = 25;
    int width = 131;
    int height = 157;
    fillBoxEx(offscreenGraphics, x, y, width, height, mapColor(60, 60, 60));
    // Four nested outlines, each one pixel further in, give the panel its bevelled edge.
    drawRoundBox(offscreenGraphics, x + 1, y + 1, width, height - 2, mapColor(151, 154, 159));
    drawRoundBox(offscreenGraphics, x + 2, y + 2, width - 1, height - 4, mapColor(215, 220, 223));
    drawRoundBox(offscreenGraphics, x + 3, y + 3, width - 2, height - 6, mapColor(151, 154, 159));
    drawRoundBox(offscreenGraphics, x + 4, y + 4, width - 3, height - 8, mapColor(0, 0, 0));
    drawImageEx(offscreenGraphics, menuHeaderImage, 37, 11);
    drawTitleBar(offscreenGraphics, 57, 12, 78);
    drawTextStr(offscreenGraphics, 71, 17, "M E N U", fontLarge);
    drawTiled(offscreenGraphics, whitePatternImage, 50, 35, 126);
    // The soft-key image holds two 45x12 cells stacked vertically. The left corner uses the top
    // cell and the right corner the bottom one, each placed half below the bottom edge.
    drawImageEx(offscreenGraphics, softKeyImage, 0, 204 - softKeyImage.getHeight() / 2, 45, 12, 0, 0);
    drawImageEx(offscreenGraphics, softKeyImage, 176 - softKeyImage.getWidth(), 204 - softKeyImage.getHeight() / 2, 45, 12, 0, 12);
  }


    /**
     * Draws the six menu buttons over the copied background and highlights row menuIndex -
     * menuOffset.
     */
    public final void drawMainMenu(Graphics g) {
        drawImageEx(g, menuTitleImage, screenOffsetX + 63, screenOffsetY + 38);

        for (int i = 0; i < 6; i++) {
            drawButton(g, screenOffsetX + 55, screenOffsetY + 57 + i * 19, 121, 18, 20);
        }

        // Colour -5 is black in setColorEx. The highlight sits 19 pixels per row below the first
        // button.
        fillBoxEx(g, screenOffsetX + 76, screenOffsetY + 59 + (menuIndex - menuOffset) * 19, 100, 15, -5);

        // Items are listed starting at the scroll offset and wrap around
        for (int i = 0; i < 6; i++) {
            int idx = (menuOffset + i) % 6;
            // Numbers show each item's own position, 1-6, not its screen row, so digit keys match
            // them.
            drawNumberStr(g, screenOffsetX + 64, screenOffsetY + 61 + i * 19, idx + 1, fontLarge);
            drawTextStr(g, screenOffsetX + 86, screenOffsetY + 62 + i * 19, mainMenuItems[idx], fontMedium);
        }

        // The separator sits under the sixth button: 58 + 6 * 19 = 172.
        drawLineEx(g, screenOffsetX + 55, screenOffsetY + 58 + 114, screenOffsetX + 176, screenOffsetY + 58 + 114, mapColor(151, 154, 159));

        int offsetY = -4;
        drawTextStr(g, screenOffsetX + 13, screenOffsetY + 198 + offsetY, "OK", fontMedium);
        drawTextStr(g, screenOffsetX + 137, screenOffsetY + 198 + offsetY, "CANCEL", fontMedium);
    }

    public final void drawInfoScreen(Graphics g, String[] texts) {

        // This is a reference comparison, so only the helpLines array itself gets the HELP
        // title. An equal copy shows ABOUT.
        drawTextStr(g, screenOffsetX + 63, screenOffsetY + 38, texts == helpLines ? "HELP" : "ABOUT", fontLarge);

        // 13 lines per page
        lastHelpPage = texts.length / 13;

        if (lastHelpPage > 0) {
            drawNumberStr(g, screenOffsetX + 158, screenOffsetY + 40, helpPage + 1, fontMedium);
            // The pointer image has two 5x10 cells at source x 0 and 5, drawn either side of the
            // page number.
            drawImageEx(g, pointerImage, screenOffsetX + 150, screenOffsetY + 40, 5, 10, 0, 0);
            drawImageEx(g, pointerImage, screenOffsetX + 168, screenOffsetY + 40, 5, 10, 5, 0);
        }

        drawLineEx(g, screenOffsetX + 55, screenOffsetY + 57, screenOffsetX + 55 + 121, screenOffsetY + 57, mapColor(151, 154, 159));
        fillBoxEx(g, screenOffsetX + 55, screenOffsetY + 58, screenOffsetX + 121, screenOffsetY + 58 + 54, mapColor(203, 210, 216));
        drawLineEx(g, screenOffsetX + 55, screenOffsetY + 171, screenOffsetX + 55 + 121, screenOffsetY + 171, mapColor(151, 154, 159));

        // helpPage is the page number. With 20 lines, page 1 draws texts[13..19], which is 7
        // lines. If helpPage * 13 reaches texts.length, the bound is zero or negative and
        // nothing is drawn.
        for (int i = 0; i < Math.min(13, texts.length - helpPage * 13); i++) {
            drawTextStr(g, screenOffsetX + 59, screenOffsetY + 64 + i * 8, texts[helpPage * 13 + i], fontSmall);
        }

        int offsetY = -4;
        drawTextStr(g, screenOffsetX + 13, screenOffsetY + 198 + offsetY, "OK", fontMedium);
        drawTextStr(g, screenOffsetX + 137, screenOffsetY + 198 + offsetY, "CANCEL", fontMedium);
    }

    /**
     * Draws the pause menu at the left edge, 88 pixels down, with one button per item and the
     * selected row highlighted.
     */
    public final void drawPauseMenu(Graphics g) {
    	int posX = screenOffsetX;
    	int posY = 88 + screenOffsetY;
        drawFrame(g, posX, posY, 102, 120, false);
        drawTiled(g, whitePatternImage, posX + 6, posY + 11, 90);
        drawTextStr(g, posX + 31, posY + 16, "MENU", fontLarge);

        for (int i = 0; i < pauseMenuItems.length; i++) {
            drawButton(g, posX + 11, posY + 33 + i * 15, 80, 14, 11);
        }

        drawLineEx(g, posX + 11, posY + 33 + (15 * pauseMenuItems.length), (posX) + 11 + (80 - 1), posY + 33 + (15 * pauseMenuItems.length), mapColor(151, 154, 159));
        fillBoxEx(g, posX + 23, posY + 35 + 15 * menuIndex, 68, 11, -5);

        for (int i = 0; i < pauseMenuItems.length; i++) {
            drawNumberStr(g, posX + 14, posY + 36 + i * 15, i + 1, fontMedium);
            String itemText = pauseMenuItems[i];
            // Row 2 shows the live soundOn value, since the pause menu toggles sound at once
            // rather than on confirm.
            if (i == 2) {
                if (soundOn) {
                    itemText = new StringBuffer().append(itemText).append(":ON").toString();
                } else {
                    itemText = new StringBuffer().append(itemText).append(":OFF").toString();
                }
            }
            drawTextStr(g, posX + 24, posY + 36 + i * 15, itemText, fontMedium);
        }
    }

    public final void drawHelpPanel(Graphics g, String[] helpTexts) {
        // 0x13 and 0x17 place the 138x162 panel 19 and 23 pixels into the play area.
        final int panelX = 0x13 + screenOffsetX;
        final int panelY = 0x17 + screenOffsetY;
        int width = 138;
        int height = 162;

        drawFrame(g, panelX, panelY, width, height, false);
        drawTiled(g, whitePatternImage, panelX + 6, panelY + 11, width - 12);
        drawTextStr(g, panelX + (width - getStrWidth("HELP", fontLarge)) / 2, panelY + 16, "HELP", fontLarge);

        // 13 lines per page
        lastHelpPage = helpTexts.length / 13;
        if (lastHelpPage > 0) {
            drawNumberStr(g, panelX + 105 + 8, panelY + 16, helpPage + 1, fontMedium);
            drawImageEx(g, pointerImage, panelX + 105, panelY + 16, 5, 10, 0, 0);
            drawImageEx(g, pointerImage, panelX + 105 + 18, panelY + 16, 5, 10, 5, 0);
        }

        // A button with no accent strip serves as the text background for the help lines.
        drawButton(g, panelX + 10, panelY + 33, 119, height - 46, 0);
        drawLineEx(g, panelX + 10, panelY + 34 + (height - 46), panelX + 10 + 118, panelY + 34 + (height - 46), mapColor(151, 154, 159));

        // Paged the same way as drawInfoScreen, with the same 13-line pages and the same
        // helpPage precondition.
        for (int i = 0; i < Math.min(13, helpTexts.length - helpPage * 13); i++) {
            drawTextStr(g, panelX + 12, panelY + 38 + i * 8, helpTexts[helpPage * 13 + i], fontSmall);
        }
    }

    /**
     * Draws a framed panel: outlines from x, y inward and a dark fill inside the sixth. With
     * outline set, three more black outlines shifted 1-3 pixels right and down show past the later
     * ones only on the right and bottom edges.
     */
    public final void drawFrame(Graphics g, int x, int y, int w, int h, boolean outline) {
        // Outer edge; repeated at growing offsets when outline is set
        for (int i = 0; i < 4; i++) {
            drawRoundBox(g, x + i, y + i, w, h, -5);
            if (!outline) break;
        }

        drawRoundBox(g, x + 1, y + 1, w - 2, h - 2, mapColor(0, 42, 87));
        drawRoundBox(g, x + 2, y + 2, w - 4, h - 4, mapColor(151, 154, 159));
        drawRoundBox(g, x + 3, y + 3, w - 6, h - 6, mapColor(215, 220, 223));
        drawRoundBox(g, x + 4, y + 4, w - 8, h - 8, mapColor(151, 154, 159));
        drawRoundBox(g, x + 5, y + 5, w - 10, h - 10, -5);
        fillBoxEx(g, x + 6, y + 6, w - 12, h - 12, mapColor(0, 42, 87));
    }

    /**
     * Draws a button face: a top line, a light strip accentWidth wide on the left, grey for the
     * rest and a dark line at y + h. With accentWidth 0 the face is plain grey.
     */
    public final void drawButton(Graphics g, int x, int y, int w, int h, int accentWidth) {
        drawLineEx(g, x, y, x + w - 1, y, mapColor(151, 154, 159));
        fillBoxEx(g, x, y + 1, accentWidth, h - 1, mapColor(242, 244, 245));
        fillBoxEx(g, x + accentWidth, y + 1, w - accentWidth, h - 1, mapColor(203, 210, 216));
        drawLineEx(g, x, y + h, x + w - 1, y + h, mapColor(60, 60, 60));
    }

    /**
     * A 19-high bar: outline, a two-row light strip over three black rows, and the blue pattern
     * tiled from y + 6.
     */
    public final void drawTitleBar(Graphics g, int x, int y, int w) {
        drawRoundBox(g, x, y, w, 19, mapColor(124, 124, 127));
        fillBoxEx(g, x, y + 1, w - 1, 5, -5);
        fillBoxEx(g, x, y + 1, w - 1, 2, mapColor(194, 198, 201));
        drawTiled(g, bluePatternImage, x, y + 6, w - 1);
    }

    /**
     * Draws a small tab: a 7-high header with a white line at y + 3, then a black body from y + 8
     * down to h.
     */
    public final void drawTab(Graphics g, int x, int y, int w, int h) {
        drawRoundBox(g, x, y, w, 7, mapColor(124, 124, 127));
        fillBoxEx(g, x, y + 1, w - 1, 3 + 2, mapColor(194, 198, 201));
        drawLineEx(g, x, y + 3, x + w - 2, y + 3, -2);
        drawLineEx(g, x, y + 7, x + w - 1, y + 7, mapColor(194, 198, 201));
        fillBoxEx(g, x, y + 8, w, h - 8, -5);
    }

    /**
     * Draws the team carousel, with teamCursor in the middle and its neighbours either side, then
     * the chosen player and CPU teams below.
     */
    public final void drawTeamSelect(Graphics g, int x, int y) {
        drawTextStr(g, x + 8, y + 4, "TEAM SELECT", fontLarge);
        drawLineEx(g, x + 5, y + 22, x + 5 + 121, y + 22, mapColor(151, 154, 159));
        fillBoxEx(g, x + 5, y + 23, 121, 55, mapColor(203, 210, 216));
        drawLineEx(g, x + 5, y + 78, 176, y + 78, mapColor(151, 154, 159));
        drawRoundBox(g, x + 40, y + 24, 50, 40, mapColor(151, 154, 159));
        fillBoxEx(g, x + 41, y + 25, 48, 38, -5);
        drawRoundBox(g, x + 43, y + 27, 44, 34, mapColor(60, 60, 60));
        drawRoundBox(g, x + 44, y + 28, 42, 32, mapColor(151, 154, 159));
        // teamLargeImage is read as a vertical strip of 30-pixel frames and teamMediumImage as a strip of
        // 15-pixel frames. Both are indexed by the team number.
        drawImageEx(g, teamLargeImage, x + 45, y + 29, 40, 30, 0, teamCursor * 30);

        // Wraps from team 3 back to 0.
        int nextTeam = (teamCursor + 1) % 4;
        // Adding 4 before subtracting keeps the result non-negative. For teamCursor 0 this gives 3,
        // where Java's % would give -1. The 4 matches the four entries of cityNames.
        int prevTeam = (teamCursor + 4 - 1) % 4;

        drawRoundBox(g, x + 15, y + 35, 26, 21, mapColor(151, 154, 159));
        drawRoundBox(g, x + 16, y + 36, 24, 19, mapColor(60, 60, 60));
        drawRoundBox(g, x + 17, y + 37, 22, 17, mapColor(151, 154, 159));
        drawImageEx(g, teamMediumImage, x + 18, y + 38, 20, 15, 0, prevTeam * 15);

        drawRoundBox(g, x + 89, y + 35, 26, 21, mapColor(151, 154, 159));
        drawRoundBox(g, x + 90, y + 36, 24, 19, mapColor(60, 60, 60));
        drawRoundBox(g, x + 91, y + 37, 22, 17, mapColor(151, 154, 159));
        drawImageEx(g, teamMediumImage, x + 92, y + 38, 20, 15, 0, nextTeam * 15);

        drawRoundBox(g, x + 27, y + 63, 77, 14, mapColor(151, 154, 159));
        fillBoxEx(g, x + 28, y + 64, 75, 12, -5);
        drawImageEx(g, pointerImage, x + 21, y + 65, 5, 10, 0, 0);
        drawImageEx(g, pointerImage, x + 21 + 84, y + 65, 5, 10, 5, 0);
        // The city name is centred in the 75-wide box by halving the spare width.
        drawTextStr(g, x + 28 + ((75 - getStrWidth(cityNames[teamCursor], fontMedium)) >> 1), y + 65, cityNames[teamCursor], fontMedium);
        fillBoxEx(g, x + 5, y + 81, 54, 54, mapColor(151, 154, 159));
        fillBoxEx(g, x + 7, y + 82, 50, 52, -2);
        drawRoundBox(g, x + 9, y + 88, 46, 45, mapColor(151, 154, 159));
        fillBoxEx(g, x + 10, y + 88, 44, 34, mapColor(60, 60, 60));
        fillBoxEx(g, x + 11, y + 89, 42, 32, mapColor(151, 154, 159));
        drawTextStr(g, x + 17, y + 81, "PLAYER", fontSmall);
        fillBoxEx(g, x + 10, y + 122, 44, 10, -5);
        // 0x0b is 11 pixels wide, the strip between the two team boxes.
        fillBoxEx(g, x + 60, y + 89, 0x0b, 40, mapColor(151, 154, 159));
        drawTextStr(g, x + 59, y + 102, "V", fontLarge);
        drawTextStr(g, x + 65, y + 107, "S", fontLarge);
        fillBoxEx(g, x + 5 + 67, y + 81, 54, 54, mapColor(151, 154, 159));
        fillBoxEx(g, x + 7 + 67, y + 82, 50, 52, -2);
        drawRoundBox(g, x + 9 + 67, y + 88, 46, 45, mapColor(151, 154, 159));
        fillBoxEx(g, x + 10 + 67, y + 88, 44, 34, mapColor(60, 60, 60));
        fillBoxEx(g, x + 11 + 67, y + 89, 42, 32, mapColor(151, 154, 159));
        drawTextStr(g, x + 90, y + 81, "CPU", fontSmall);
        fillBoxEx(g, x + 10 + 67, y + 122, 44, 10, -5);

        // -1 marks a side whose team is not chosen yet
        for (int i = 0; i < 2; i++) {
            if (selectedTeams[i] != -1) {
                drawImageEx(g, teamLargeImage, x + 12 + i * 67, y + 90, 40, 30, 0, selectedTeams[i] * 30);
                drawTextStr(g, ((i == 0) ? (x + 10 + ((44 - getStrWidth(cityNames[selectedTeams[i]], fontSmall)) >> 1)) : (x + 10 + 67 + ((44 - getStrWidth(cityNames[selectedTeams[i]], fontSmall)) >> 1))), y + 123, cityNames[selectedTeams[i]], fontSmall);
            }
        }

        drawLineEx(g, x + 5, y + 136, x + 5 + 121, y + 136, mapColor(151, 154, 159));
        int offsetY = -4;
        drawTextStr(g, screenOffsetX + 13, screenOffsetY + 198 + offsetY, "OK", fontMedium);
        drawTextStr(g, screenOffsetX + 137, screenOffsetY + 198 + offsetY, "CANCEL", fontMedium);
    }

    /**
     * Draws the lineup screen for team type - 5, so state 5 shows team 0 and state 6 team 1, as a
     * nine-row list scrolled by listScroll.
     */
    public final void drawLineup(Graphics g, int type) {
        int yOffset = -6;
        int posX = 5 + screenOffsetX;
        int posY = 25 + screenOffsetY + yOffset;
        int frameWidth = 0xa6;
        int frameHeight = 173;
        int team = type - 5;

        drawFrame(g, posX, posY, frameWidth, frameHeight, false);
        drawTiled(g, whitePatternImage, posX + 5, posY + 10, (frameWidth - 10));
        // lineupSide picks the side shown in the header: 0 shows the PLAYER team, any other value
        // shows CPU.
        drawImageEx(g, teamMediumImage, posX + 9, posY + 12, 20, 15, 0, selectedTeams[lineupSide] * 15);
        drawTextStr(g, posX + 33, posY + 14, (lineupSide == 0) ? "PLAYER" : "CPU", fontLarge);
        drawImageEx(g, pointerImage, posX + 147, posY + 14, 10, 5, 10, 0);
        drawImageEx(g, pointerImage, posX + 147, posY + 21, 10, 5, 10, 5);
        drawLineEx(g, posX + 10, posY + 32, posX + 10 + (0x92 - 1), posY + 32, mapColor(151, 154, 159));
        fillBoxEx(g, posX + 10, posY + 33, 0x92, 0x0b, -5);
        drawTextStr(g, posX + 112, posY + 34, "LINEUP", fontMedium);

        for (int i = 0; i < 9; i++) {
            drawButton(g, posX + 10, posY + 45 + i * 13, 0x55, 0xc, 21);
            drawButton(g, posX + 96, posY + 45 + i * 13, 0x3c, 0xc, 0);
            drawLineEx(g, posX + 96, posY + 45 + i * 13, posX + 96, posY + 45 + 11 + i * 13, mapColor(151, 154, 159));
        }

        drawLineEx(g, posX + 10, posY + 45 + 0x75, posX + 10 + (0x92 - 1), posY + 45 + 0x75, mapColor(151, 154, 159));

        int offsetY = -4;
        drawTextStr(g, screenOffsetX + 13, screenOffsetY + 198 + offsetY, "OK", fontMedium);
        drawTextStr(g, screenOffsetX + 137, screenOffsetY + 198 + offsetY, "CANCEL", fontMedium);

        // Rows 0-8 are the batting order; rows past that list the pitchers
        for (int k = listScroll; k < listScroll + 9; k++) {
            // k stays within the nine batters plus the pitchers because keyPressed stops
            // listScroll at that total.
            if (k < 9) {
                drawNumberStr(g, posX + 22, posY + 47 + (k - listScroll) * 13, k + 1, fontMedium);
                drawTextStr(g, posX + 33, posY + 48 + (k - listScroll) * 13, playerNames[team][k], fontSmall);
                int stat = lineupStats[team][k][0];
                // Column 0 is drawn as three digits with the dot before all three, so 278 shows as
                // .278.
                drawNumberStrRevWithDot(g, posX + 125, posY + 48 + (k - listScroll) * 13, stat, 3, 2, fontSmall);
                drawTextStr(g, posX + 128, posY + 48 + (k - listScroll) * 13, "/", fontSmall);
                stat = lineupStats[team][k][1];
                drawNumberStrRev(g, posX + 152, posY + 48 + (k - listScroll) * 13, stat, fontSmall);
            } else {
                drawTextStr(g, posX + 22, posY + 47 + (k - listScroll) * 13, "P", fontMedium);
                drawTextStr(g, posX + 33, posY + 48 + (k - listScroll) * 13, pitcherNamesList[team][k - 9], fontSmall);
                int stat = pitcherStats[team][k - 9][0];
                // Pitcher column 0 uses dot index 1, so 311 shows as 31.1.
                drawNumberStrRevWithDot(g, posX + 135, posY + 48 + (k - listScroll) * 13, stat, 3, 1, fontSmall);
            }
        }
    }


  /**
   * Handles a key on the UI thread according to gameState. In play it serves an open overlay
   * first, then the phase. Raw key codes such as 1, 2, 5, 6 and 20-22 are compared alongside the
   * Canvas KEY_NUM constants, and phase changes go through setPhase for the game thread to apply.
   */
  public final void keyPressed(int keyCode) {

  	// Keys are ignored until the first frame has ticked and input is enabled. gameState 14 in phase 5
  	// is the one exception and takes keys regardless.
  	if ((frameTick > 0 && inputEnabled) || (gameState == 14 && phase == 5)) {
			switch (gameState) {
				case 2:

					boolean moveMenu = false;

					// Code 1 moves the highlight one row up, wrapping to index 5 from the first
					// visible row.
					if (keyCode == 1)
					{
						if (menuIndex - menuOffset > 0)
						{
							menuIndex = menuIndex - 1;
						} else {
							menuIndex = 5;
						}
						moveMenu = true;
					} else if (keyCode == 6)
					{
						// Code 6 moves one row down. Both branches increment, and passing index 5
						// wraps to 0.
						if (menuIndex - menuOffset < 5)
						{
							menuIndex++;
						} else {
							menuIndex++;
							if (menuIndex > 5)
								menuIndex = 0;
						}
						moveMenu = true;
					} else if (keyCode > KEY_NUM0 && keyCode < KEY_NUM7)
					{
						// Digits 1-6 pick an item directly and are then handled as confirm code
						// 20.
						menuIndex = keyCode - KEY_NUM1;
						keyCode = 20;
					}

					// Codes 20 and 21 both confirm, and sound stops before the next screen. Code
					// 22 calls the midlet's startSplashThread.
					if (keyCode == 20 || keyCode == 21)
					{
						sounds.stopPlayer();
						selectMenuItem();
					} else if (keyCode == 22)
					{
						midlet.startSplashThread();
					}

					if (moveMenu)
					{
						// Only the button column is invalidated: 121 wide and 114 high from
						// screenOffsetX + 55, screenOffsetY + 57.
						addDirtyRect((screenOffsetX + 24 + 31), (screenOffsetY + 55 + 2), 121, 57 * 2);
					}
					break;
				case 3:

				case 7:

				case 12:

					boolean move = false;

					// A digit from 1 to dialogOptionCount picks a row. In the options dialog it
					// then acts as code 5 to change that row; elsewhere it acts as code 21 to
					// confirm.
					if (keyCode > KEY_NUM0 && keyCode < KEY_NUM1 + dialogOptionCount)
					{
						dialogCursor = keyCode - KEY_NUM1;
						if (gameState == 12)
						{
							keyCode = 5;
						} else {
							keyCode = 21;
						}

					}

					if (keyCode == 1)
					{
						// Adding dialogOptionCount before subtracting keeps the index
						// non-negative: with 2 options, row 0 becomes 1.
						dialogCursor = (dialogCursor + dialogOptionCount - 1) % dialogOptionCount;
						move = true;
					} else if (keyCode == 6)
					{
						dialogCursor = (dialogCursor + 1) % dialogOptionCount;
						move = true;
					}

					// Code 22 backs out of any of the three dialogs to the main menu.
					if (keyCode == 22)
					{
						setGameState(2);
					} else if (keyCode == 21 || keyCode == 20)
					{
						if (gameState == 3)
						{
							practiceMode = false;

							// loadGame runs for either choice. For NEW GAME, selectedTeams is
							// reset just below, and state 5 rebuilds everything else it loaded.
							boolean loaded = loadGame();

							if (dialogCursor == 1 && loaded)
							{
								resumeSaved = true;
								messageText = "LOADING..";
								// Resuming skips team select and lineups: state 50 shows the
								// message, then state 16 sets up play and loads the save through
								// initRosters.
								returnState = 16;
								setGameState(50);
							} else {
								resumeSaved = false;
								selectedTeams[0] = -1;
								selectedTeams[1] = -1;
								setGameState(4);
							}
						} else if (gameState == 7)
						{
							practiceMode = true;
							resumeSaved = false;

							// Practice picks both teams at random, and they may be the same team.
							selectedTeams[0] = Math.abs(random.nextInt()) % 4;
							selectedTeams[1] = Math.abs(random.nextInt()) % 4;

							// Row 0 sets userHalf 1, so after state 16 switches to half 0 the CPU
							// bats and the user pitches. Row 1 has the user bat first.
							if (dialogCursor == 0)
							{
								userHalf = 1;
								battingSide = 1;

							} else {
								userHalf = 0;
								battingSide = 0;
							}

							messageText = "LOADING..";
							returnState = 16;
							setGameState(50);
						} else if (gameState == 12)
						{
							// soundEnabled holds the pending sound choice, copied from soundOn in
							// selectMenuItem. Only confirm commits it and the speed; backing out
							// with 22 drops both.
							setSoundEnabled(soundEnabled);
							frameDelay = gameSpeed;
							setGameState(2);
						}
					} else if ((keyCode == 2 || keyCode == 5) && gameState == 12)
					{
						// Options: first row toggles sound, second row cycles the game speed
						if (dialogCursor == 0)
						{
							// Only the pending copy flips; soundOn changes on confirm.
							soundEnabled = !soundEnabled;
						} else if (dialogCursor == 1)
						{
							// Code 5 steps the speed 60, 40, 20 and round again, and code 2 steps
							// the other way. A value other than these three is left as it is.
							if (gameSpeed == 60)
							{
								if (keyCode == 5)
									gameSpeed = 40;
								else
									gameSpeed = 20;
							} else if (gameSpeed == 40)
							{
								if (keyCode == 5)
									gameSpeed = 20;
								else
									gameSpeed = 60;
							} else if (gameSpeed == 20)
							{
								if (keyCode == 5)
									gameSpeed = 60;
								else
									gameSpeed = 40;
							}
						}
						move = true;
					}

					if (move)
					{

						// The redraw area grows with the option count: with 2 options it starts at
						// screenOffsetY + 55 and is 88 high.
						addDirtyRect(dialogX, (screenOffsetY + 55) - (dialogOptionCount - 2) * (9), dialogWidth, 50 + (19 * (dialogOptionCount)));
					}
					break;
				case 4:

					// Codes 5 and 2 turn the carousel only while the CPU team is still unchosen.
					// The cursor wraps over the four teams.
					if (keyCode == 5 && selectedTeams[1] < 0)
					{
						teamCursor = (teamCursor + 1) % 4;
						resetDirty();
					} else if (keyCode == 2 && selectedTeams[1] < 0)
					{
						teamCursor = (teamCursor + 4 - 1) % 4;
						resetDirty();
					} else if (keyCode == 22)
					{
						// Cancel undoes the last choice, the CPU team first, and leaves the screen
						// only when neither team is chosen.
						if (selectedTeams[1] >= 0)
						{
							selectedTeams[1] = -1;
						} else if (selectedTeams[0] >= 0)
						{
							selectedTeams[0] = -1;
						} else {
							setGameState(2);
						}
						resetDirty();
					} else if (keyCode == 20 || keyCode == 21)
					{
						// Confirm picks the player team, then the CPU team, and a third confirm
						// goes on to the lineups. The same team may be picked for both sides.
						if (selectedTeams[0] < 0)
						{
							selectedTeams[0] = teamCursor;
							resetDirty();
						} else if (selectedTeams[1] < 0)
						{
							selectedTeams[1] = teamCursor;
							resetDirty();
						} else {
							messageText = "LOADING..";
							returnState = 5;
							setGameState(50);
						}
					}
					break;
				case 5:

				case 6:

					// Code 1 scrolls one row up and stops at 0.
					if (keyCode == 1)
					{
						if (listScroll > 0)
						{
							listScroll--;
							resetDirty();
						}
					} else if (keyCode == 6)
					{
						// gameState 5 or 6 gives team 0 or 1.
						int team = gameState - 5;
						// Nine rows are visible, and scrolling stops once they reach the end of
						// playerNames and pitcherNamesList together. Screen 5 shows team 0 and screen 6
						// team 1.
						if (listScroll + 9 < playerNames[team].length + pitcherNamesList[team].length)
						{
							listScroll++;
							resetDirty();
						}
					} else if (keyCode == 21 || keyCode == 20)
					{
						// Confirm on team 0's lineup shows team 1 from the top. On team 1 it
						// requests phase 0 and goes through the loading message into play.
						if (gameState == 5)
						{
							listScroll = 0;
							setGameState(6);
						} else {
							messageText = "LOADING..";
							returnState = 14;
							// setPhase only records nextPhase; the game thread applies phase 0
							// once state 14 starts.
							setPhase(0);
							setGameState(50);
						}
					} else if (keyCode == 22)
					{
						// Cancel on team 0's lineup returns to team select with the cursor and
						// both choices reset.
						if (gameState == 5)
						{
							teamCursor = 0;
							selectedTeams[0] = -1;
							selectedTeams[1] = -1;
							setGameState(4);
						} else if (gameState == 6)
						{
							setGameState(5);
						}
					}
					break;
				case 8: 	case 13:
				boolean move2 = false ;


					// Cancel resets to page 0, so the next visit starts on the first page.
					if ( keyCode == 22)
					{
						helpPage = 0;
						setGameState(2);
					} else if (keyCode == 21)
					{
						// Confirm on the last page leaves; on an earlier page it turns the page
						// like right. Pages run 0..lastHelpPage and wrap.
						if (helpPage == lastHelpPage)
						{
							helpPage = 0;
							setGameState(2);
						} else {
							keyCode = 5;
						}
					}

					// Code 5 pages forward and code 2 back, both wrapping between page 0 and
					// lastHelpPage.
					if (keyCode == 5)
					{
						helpPage ++;
						move2 = true;
						if (helpPage > lastHelpPage)
							helpPage=0;
					} else if (keyCode == 2)
					{
						helpPage --;
						move2 = true;
						if (helpPage < 0)
							helpPage=lastHelpPage;

					}

					if (move2)
					{
						resetDirty();
					}
					break;
				case 14:

					// While an overlay is open, keys go only to it and return before any phase
					// logic.
					if (overlayMode > 0)
					{
						switch (overlayMode)
						{
							case 1:

								if (keyCode == 1)
								{
									// Wraps over the five pause items in both directions.
									menuIndex = (menuIndex + pauseMenuItems.length - 1) % pauseMenuItems.length;
									resetDirty();
								} else if (keyCode == 6)
								{
									menuIndex = (menuIndex + 1) % pauseMenuItems.length;
									resetDirty();
								} else if (keyCode > KEY_NUM0 && keyCode < KEY_NUM6)
								{
									// Digits 1-5 pick a pause item and confirm it at once.
									menuIndex = keyCode - KEY_NUM1;
									keyCode = 21;
								}

								if (keyCode == 20 || keyCode == 21)
								{

									// CONTINUE closes the overlay, HELP opens help as mode 3,
									// SOUND toggles at once, MAIN MENU goes through the loading
									// message to state 2, and EXIT stops sound and calls
									// startSplashThread.
									switch (menuIndex) {
										case 0:
											overlayMode =0;
											resetDirty();
											break;
										case 1:
											overlayMode =3;
											resetDirty();
											break;
										case 2:
											setSoundEnabled(!soundOn);
											resetDirty();
											break;
										case 3:
											// menuIndex and menuOffset are reset so that the main
											// menu opens on its first item.
											menuIndex = 0;
											menuOffset = 0;
											overlayMode = 0;


											messageText = "LOADING..";
											returnState = 2;
											setGameState(50);
											break;
										case 4:
											sounds.stopPlayer();
											midlet.startSplashThread();
											break;
									}
								}
								break;
							case 3:
								boolean moveMenu3 = false;

								// Code 5 pages forward and code 2 back. Any other key closes help
								// at page 0.
								if (keyCode == 5)
								{
									helpPage ++;
									moveMenu3 = true;
									if (helpPage > lastHelpPage)
										helpPage=0;
								} else if (keyCode == 2)
								{
									helpPage --;
									moveMenu3 = true;
									if (helpPage < 0)
										helpPage=lastHelpPage;
								} else {

									helpPage = 0;
									overlayMode =0;
									resetDirty();
								}

								if (moveMenu3)
								{

									resetDirty();
								}
								break;

						}

						return;
					}

					// When phase differs from nextPhase, only phase 5 takes keys. When they match,
					// 21 or '*' advances phase 0 or opens the pause menu (not in phases 13 and
					// 15), and nothing else sees that key.
					if (phase != nextPhase) {
						if (phase != 5)
							return;
					} else if (keyCode == 21 || keyCode == KEY_STAR) {
						if (phase == 0) {
							if (frameTick > 0 && !gameOver) {
								// switchSides flips the half and clears the count and bases before
								// the batter intro is requested.
								switchSides();
								setPhase(2);
							}
						} else if (phase != 15 && phase != 13) {
							menuIndex = 0;
							overlayMode = 1;

							resetDirty();
						}
						return;
					}

				switch (phase) {

					// Any other key also starts the next half. On the first half of a game (inning
					// 0, half 1) a sound plays first.
					case 0:
						if (frameTick > 0 && !gameOver) {
							if (inning == 0 && half == 1)
								sounds.playSound(14, 1);
							switchSides();
							setPhase(2);
						}
						return;

					// Any key moves from the batter intro to pitch set-up.
					case 2:
						setPhase(3);
						return;

					case 3:

						// '#' or code 22 opens the substitution list in a game, but only before a
						// pitch is chosen. In practice it leaves for the main menu.
						if (keyCode == KEY_POUND || keyCode == 22) {
							if (!practiceMode) {
								if (selectedPitch != -1) return;
								setPhase(15);
							} else {
								messageText = "LOADING..";
								menuIndex = 0;
								menuOffset = 0;
								returnState = 2;
								setGameState(50);
							}
						} else if (userHalf != half) {

							// The user pitches here. The first key picks the pitch type; keys
							// after that set the aim step until code 20 or 5 throws.
							if (selectedPitch < 0) {
								// Pick a pitch type, if the current pitcher has it
								if (keyCode == 2 || keyCode == KEY_NUM4) {
									// Column 2 of the fielding side's pitcher (1 - battingSide is
									// the side not batting) is a bitmask. Bit 0 allows pitch 1 and
									// bit 1 allows pitch 2.
									if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] & 1) == 1) {
										selectedPitch = 1;
										resetDirty();
									}
								} else if (keyCode == 5 || keyCode == KEY_NUM6) {
									if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 1 & 1) == 1) {
										selectedPitch = 2;
										resetDirty();
									}
								} else if (keyCode == 1 || keyCode == KEY_NUM2) {
									selectedPitch = 0;
									resetDirty();
								} else if (keyCode == 6 || keyCode == KEY_NUM8) {
									// Pitch 4 needs bit 3 and is offered only while pitchCount is
									// under 10. Otherwise the same key falls back to pitch 3 if
									// bit 2 is set. Pitch 0 is always available.
									if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 3 & 1) == 1 && pitchCount[1 - battingSide] < 10) {
										selectedPitch = 4;
										resetDirty();
									} else if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 2 & 1) == 1) {
										selectedPitch = 3;
										resetDirty();
									}
								}
							} else {
								// Each direction sets a 2-pixel step that phase 3 applies every
								// frame while the aim stays in its box. The step persists until
								// another key replaces it.
								if (keyCode == KEY_NUM1) {
									aimDX = -2;
									aimDY = -2;
								} else if (keyCode == KEY_NUM3) {
									aimDX = 2;
									aimDY = -2;
								} else if (keyCode == KEY_NUM7) {
									aimDX = -2;
									aimDY = 2;
								} else if (keyCode == KEY_NUM9) {
									aimDX = 2;
									aimDY = 2;
								} else if (keyCode == 2|| keyCode == KEY_NUM4 ) {
									aimDX = -2;
									aimDY = 0;
								} else if (keyCode == 5 ||keyCode == KEY_NUM6 ) {
									aimDX = 2;
									aimDY = 0;
								} else if (keyCode == 1 || keyCode == KEY_NUM2 ) {
									aimDX = 0;
									aimDY = -2;
								} else if (keyCode == 6 || keyCode == KEY_NUM8 ) {
									aimDX = 0;
									aimDY = 2;
								} else if (keyCode == 20 || keyCode == KEY_NUM5 ) {
									// Throwing requests phase 4, the pitcher's wind-up.
									setPhase(4);
								}
							}
						} else {
							// The user bats here. Key 0 queues a swing in the instant pose; other
							// keys move the batter or start steals.
							if (keyCode == KEY_NUM0) {
								swingStarted = true;
								instantSwing = true;
							} else {
								handlePitchKey(keyCode);
							}
						}
						return;

					case 4:
					case 5:
						// Only one action is queued per play; '0' queues it with instantSwing set.
						if (!swingStarted && userHalf == half) {
							if (keyCode == 20 || keyCode == KEY_NUM5) {
								swingStarted = true;
							} else if (keyCode == KEY_NUM0) {
								swingStarted = true;
								instantSwing = true;
							}
						}
						break;

					case 7:
						break;

					case 9: case 11: case 12:

						if (userHalf == half) {

							// base stays -1 for any other key, so nothing is sent.
							int base = -1;

							if (keyCode == 2|| keyCode == KEY_NUM4 ) {
								base = 3;
							} else if (keyCode == 5 ||keyCode == KEY_NUM6 ) {
								base = 1;
							} else if (keyCode == 1 || keyCode == KEY_NUM2 ) {
								base = 2;
							} else if (keyCode == 6 || keyCode == KEY_NUM8 ) {
								base = 4;
							}


							// Hit types 1 and 2 ignore these keys, so runners cannot be sent on
							// those balls.
							if (base > 0 && hitType != 2 && hitType != 1)
							{
								// Left, right, up and down give 3, 1, 2 and 4. The loop checks the
								// first base rows for the entry whose column 0 equals base
								// - 1, and flags at most that one in column 4.
								for (int i = 0; i < base; i++)
								{
									if (runners[i][0] == base - 1)
									{
										// The runner goes unless the next row's runner is still on
										// the field at this runner's base or behind it. The last
										// row is never blocked.
										if (!(i == runners.length - 1 || (runners[i + 1][0] < 0 || runners[i + 1][0] > runners[i][0] + 1 || (runners[i + 1][0] == runners[i][0] + 1 && runners[i + 1][0] > 0))))
											break;

										runners[i][4] = 1;
										break;
									}
								}
							}
						}
						return;

					case 10:

						// When the user fields, a direction throws to that base unless the ball
						// was already thrown there.
						if (userHalf != half) {

							int base = -1;

							if (keyCode == 2|| keyCode == KEY_NUM4 ) {
								base = 3;
							} else if (keyCode == 5 ||keyCode == KEY_NUM6 ) {
								base = 1;
							} else if (keyCode == 1 || keyCode == KEY_NUM2 ) {
								base = 2;
							} else if (keyCode == 6 || keyCode == KEY_NUM8 ) {
								base = 4;
							}

							if (base > 0 && base != targetBase) {
								startThrow(base);
							}
						}
						return;

					case 13:
						if (keyCode == 20) {
							// Every row with a positive column 0 is counted into playRuns and
							// cleared before finishRound.
							for (int i = 0; i < runners.length; i++) {
								if (runners[i][0] > 0) {
									playRuns++;
									runners[i][0] =0;
								}
							}
							finishRound();
						}
						return;

					case 15:

						boolean moveList = false;

						// Code 1 moves up and scrolls at the top visible row. Scrolling past the
						// top wraps to the last row with the last three rows visible.
						if (keyCode == 1) {
							if (subCursor - subTop > 0) {
								subCursor--;
							} else {
								subCursor--;
								subTop--;
								if (subTop < 0) {
									subCursor = subCount - 1;
									subTop = Math.max(0, subCount - 3);
								}
							}
							moveList = true;
						} else if (keyCode == 6) {
							// Code 6 moves down and scrolls at the bottom visible row. Scrolling
							// past the end wraps to the first row.
							if (subCursor < Math.min(subCount - 1, subTop + 2)) {
								subCursor++;
							} else {
								subCursor++;
								subTop++;
								if (subTop + 3 > subCount) {
									subCursor = 0;
									subTop = 0;
								}
							}
							moveList = true;
						} else if (keyCode == 20 && subCount > 0) {
							// The list always holds the user's own team, index 0: its batter is
							// replaced when it bats, otherwise its pitcher.
							int player = subList[subCursor];
							if (userHalf == half) {
								substituteBatter(0, player);
							} else {
								substitutePitcher(0, player);
							}
							// Phase 1 redraws with the substitute. The visibilityFlags set by the
							// substitute method hides the replaced player during that phase.
							setPhase(1);
						} else if (keyCode == 22 || keyCode == KEY_POUND || (keyCode == 20 && subCount == 0)) {
							// Cancel, '#', or confirm on an empty list returns to pitch set-up
							// with no change.
							setPhase(3);
						}

						if (moveList) {
							addDirtyRect(screenOffsetX + 40 + 10, screenOffsetY + 52 + 32, 74, 76);
						}
						return;

					case 17:
						// The result screen ignores keys for its first ten frames.
						if (frameTick > 10) {
							releaseResultImages();
							setGameState(2);
						}
						return;

					default:
						return;
				}

				// This is reached only from phases 4, 5 and 7, so a confirm in the first frames is
				// still queued while the user bats.
				if (frameTick < 3 && !swingStarted && userHalf == half && (keyCode == 20 || keyCode == KEY_NUM5)) {
					swingStarted = true;
				}
				break;
				default:
					break;
			}
		}
	}

  /**
   * Handles the user's keys while batting before the pitch: moving the batter and starting steals.
   */
  public final void handlePitchKey(int keyCode) {
    if (half == userHalf) {
      if (keyCode == 2 || keyCode == KEY_NUM4) {
        // The step is mirrored by batter side because side 2 is drawn at screenWidth - batterX, so
        // code 2 moves the batter left on screen for either side.
        moveBatter(batterX + (lineupStats[battingSide][batterIndex[battingSide]][4] == 1 ? -2 : 2), batterY);
      } else if (keyCode == 5 || keyCode == KEY_NUM6) {
        moveBatter(batterX - (lineupStats[battingSide][batterIndex[battingSide]][4] == 1 ? -2 : 2), batterY);
      } else if (keyCode == KEY_NUM1) {
        // Steal attempts: a runner may only go if the base ahead is free or also stealing
        if (baseRunners[2][0] == 1) {
          stealing = true;
          stealTimers[2] = 1;
          // Redraw widths follow the arrow sprite widths in runnerFrames column 0, plus
          // padding.
          addDirtyRect(screenOffsetX + 11, screenOffsetY + 94 + 4, runnerFrames[2][0] + 4, 17);
        }
      } else if (keyCode == KEY_NUM2) {
        // A runner on second may go only if third is empty or its runner is already stealing.
        if (baseRunners[1][0] == 1 && (baseRunners[2][0] == 0 || stealTimers[2] == 1)) {
          stealing = true;
          stealTimers[1] = 1;
          addDirtyRect(screenOffsetX + 79, screenOffsetY + 94 - 7, runnerFrames[1][0] + 5, 15);
        }
      } else if (keyCode == KEY_NUM3 && baseRunners[0][0] == 1 && (baseRunners[1][0] == 0 || stealTimers[1] == 1)) {
        stealing = true;
        stealTimers[0] = 1;
        addDirtyRect(screenOffsetX + 176 - 30, screenOffsetY + 94 - 3, runnerFrames[0][0] + 4, 17);
      }
    }
  }

  /**
   * The reserve player replaces the team's current batter in the same slot.
   */
  public final void substituteBatter(int team, int player) {
    playerNames[team][batterIndex[team]] = reserveNamesList[team][player];
    if (player == 4) {
      // Player 4, the captain, is saved from the team's captainIndex, so team 2 gives 70. Others
      // get player * 10 + 10, so player 0 gives 10 and player 3 gives 40.
      battingOrder[team][batterIndex[team]] = captainIndex[team] * 10 + 50;
    } else {
      battingOrder[team][batterIndex[team]] = player * 10 + 10;
    }
    // The lineup slot now refers to the same array as the reserve row, so a change to one shows in
    // the other.
    lineupStats[team][batterIndex[team]] = reserveStats[team][player];
    // This marks the reserve player as used; the int bitmask covers players 0..31.
    usedBatters[team] = usedBatters[team] | 1 << player;
    // 10 keeps the pitcher visible and hides the batter during phase 1.
    visibilityFlags = 10;
    // Column 3 is 1 only for the captain row, so only bringing in the captain makes phase 2 play
    // its sound.
    if (lineupStats[team][batterIndex[team]][3] == 1) {
      specialPlayerIn = true;
    }
  }

  /**
   * Puts pitcher index player on the mound for team and marks that index used.
   */
  public final void substitutePitcher(int team, int player) {
    // pitcherIndex holds the index of the team's current pitcher.
    pitcherIndex[team] = player;
    usedPitchers[team] = usedPitchers[team] | 1 << player;
    // 1 hides the pitcher and keeps the batter visible during phase 1.
    visibilityFlags = 1;
    if (pitcherStats[team][pitcherIndex[team]][1] == 1) {
      specialPlayerIn = true;
    }
    // A zero pitchCount makes pitch 4 selectable again for the new pitcher.
    pitchCount[team] = 0;
  }

  /**
   * Opens the screen for main-menu row menuIndex, setting up dialog geometry first. The % 6 keeps
   * any larger index in range.
   */
  public final void selectMenuItem() {
    switch (menuIndex % 6) {
      case 0:
        dialogCursor = 0;
        dialogWidth = 115;
        // The dialog is centred on a 176-wide screen: width 115 gives dialogX = screenOffsetX + 30.
        dialogX = screenOffsetX + (176 - dialogWidth) / 2;
        dialogOptionCount = 2;
        setGameState(3);
        break;
      case 1:
        dialogCursor = 0;
        dialogWidth = 109;
        dialogX = screenOffsetX + (176 - dialogWidth) / 2;
        dialogOptionCount = 2;
        setGameState(7);
        break;
      case 2:
        setGameState(8);
        break;
      case 3:
        dialogCursor = 0;
        dialogWidth = 135;
        dialogX = screenOffsetX + (176 - dialogWidth) / 2;
        dialogOptionCount = 2;
        // soundEnabled and gameSpeed are the working copies that the options dialog edits.
        soundEnabled = soundOn;
        gameSpeed = frameDelay;
        setGameState(12);
        break;
      case 4:
        // The about screen only needs the centred width; the dialog fields are left as they were.
        dialogWidth = 140;
        dialogX = screenOffsetX + (176 - dialogWidth) / 2;
        setGameState(13);
        break;
      case 5:
        sounds.stopPlayer();
        midlet.startSplashThread();
        break;
      default:
        break;
    }
  }

  /**
   * Prepares a new game: inning 0 and half 1, so the first switchSides opens inning 1 in half 0.
   * It also clears scores, picks random starting pitchers and starts both lineups at the first
   * batter.
   */
  public final void resetGame() {
		inning =0;
    half =1;


    // battingSide is 0 when userHalf equals half, else 1. Pitch selection reads 1 -
    // battingSide as the fielding side.
    if (userHalf == half) {
      battingSide =0;
    } else {
      battingSide =1;
    }

    resetScores();

    // The starting pitcher is drawn from every pitcherNamesList entry but the last, so each team
    // needs at least two entries or the modulo divides by zero.
    pitcherIndex[0] = Math.abs(random.nextInt()) % (pitcherNamesList[0].length-1);
    // usedPitchers is a bitmask of pitchers already used; substitutePitcher adds to it.
    usedPitchers[0] =0 |1 << pitcherIndex[0];
    pitcherIndex[1] = Math.abs(random.nextInt()) % (pitcherNamesList[1].length-1);
    usedPitchers[1] =0 |1 << pitcherIndex[1];
    batterIndex[0] = batterIndex[1] =0;

    // Both reserve masks start empty, so every reserve is available.
    usedBatters[0] = usedBatters[1] =0;

  }

  public final void switchSides() {
    resetCount();

    for (int i = 0; i < baseRunners.length; i++) {
      baseRunners[i][0] = 0;
    }

    // One inning passes every two calls, on the change from 1 to 0. resetGame leaves half at
    // 1, so the first call starts inning 1.
    if (half == 1) {
      half =0;
      inning++;
    } else {
      half =1;
    }

    if (userHalf == half) {
      battingSide =0;
    } else {
      battingSide =1;
    }
  }


    /**
     * Picks the pitch-view spot of each of the five drawn fielders. With a runner on second the
     * left infielder takes spot 2, otherwise spot 0 or 1.
     */
    public final void randomizeFielders() {
        leftFieldSpot = Math.abs(random.nextInt()) % 3;
        centerFieldSpot = Math.abs(random.nextInt()) % 3;
        rightFieldSpot = Math.abs(random.nextInt()) % 3;
        rightInfieldSpot = Math.abs(random.nextInt()) % 3;
        if (baseRunners[1][0] == 1) {
            leftInfieldSpot = 2;
        } else {
            leftInfieldSpot = Math.abs(random.nextInt()) % 2;
        }
    }

    /**
     * Clears outs, balls and strikes together. switchSides calls it at every half change.
     */
    public final void resetCount() {
        outs = 0;
        balls = 0;
        strikes = 0;
    }

    // Rough odd-valued integer square root of the distance between two points
    public final int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared = dx * dx + dy * dy;
        int root;
        // Only odd roots are tried, up to squared / 2. For dx 3 and dy 4 (25) it returns 5; for
        // squared 3 or less the loop never runs and 1 is returned.
        for (root = 1; root < squared / 2; root += 2) {
            if (root * root >= squared) {
                return root;
            }
        }
        return root;
    }

    /**
     * Aims a throw from fielders[ballHolder] to basePositions[base]. base must be 0 to
     * 4, and 0 and 4 name the same point.
     */
    public final synchronized void startThrow(int base) {
        throwBase = base;
        // The throw starts from the holder's current stadium position, not from its zone.
        ballStartX = fielders[ballHolder][0];
        ballStartY = fielders[ballHolder][1];
        ballTargetX = basePositions[base][0];
        ballTargetY = basePositions[base][1];
        int dist = distance(ballStartX, ballStartY, ballTargetX, ballTargetY);
        // Each 20 units of distance adds one step, plus one so a throw under 20 still takes a
        // step. A throw over 8 steps is split in two. The first leg is capped at 8 steps and ends
        // at relayX, relayY, 8/steps of the way along, and relayFrames covers the rest. For dist 200,
        // steps is 11, the mid point lies 8/11 along, and relayFrames is 200*3/11/10+1 = 6.
        int steps = dist / 20 + 1;
        if (steps > 8) {
            throwFrames = 8;
            relayFrames = dist * (steps - 8) / steps / 10 + 1;
            relayX = ballStartX + (ballTargetX - ballStartX) * 8 / steps;
            relayY = ballStartY + (ballTargetY - ballStartY) * 8 / steps;
            // Phase 12 is entered only for split throws, and phase 11 only for single-leg throws.
            setPhase(12);
        } else {
            throwFrames = steps;
            setPhase(11);
        }
    }

    /**
     * Moves the batter within 4 pixels of its stance on each axis and invalidates its old and new
     * areas. A coordinate out of range is ignored on that axis only.
     */
    public final synchronized void moveBatter(int x, int y) {
        addDirtyRect(batterBoundsX, batterBoundsY, batterBoundsWidth, batterBoundsHeight);
        if (x >= screenOffsetX + 24 - 4 && x <= screenOffsetX + 24 + 4) {
            batterX = x;
        }
        if (y >= screenOffsetY + 121 - 4 && y <= screenOffsetY + 121 + 4) {
            batterY = y;
        }
        // The 87 by 82 region follows the batter's side, and side 2 is mirrored across
        // screenWidth. Any other side value invalidates no new area.
        if (lineupStats[battingSide][batterIndex[battingSide]][4] == 1) {
            addDirtyRect(batterX, batterY, 87, 82);
        } else if (lineupStats[battingSide][batterIndex[battingSide]][4] == 2) {
            addDirtyRect(screenWidth - batterX - 87, batterY, 87, 82);
        }
    }

    /**
     * Redraws the whole stadium view into the off-screen image for the current camera.
     */
    public final void drawStadium() {
        int width = fieldTileImage.getWidth();
        int height = fieldTileImage.getHeight();
        // The tiles start between one tile width left of the view and its edge, and cover one
        // extra tile each way. For tile width 16 and cameraX 40, the first column starts at 8 - 16
        // = -8.
        int startX = cameraX % width - width;
        int startY = cameraY % height - height;
        int areaWidth = 176 + width;
        int areaHeight = 204 + height;
        for (int row = 0; height * row < areaHeight; row++) {
            for (int col = 0; width * col < areaWidth; col++) {
                drawImageEx(offscreenGraphics, fieldTileImage, startX + col * width, startY + height * row);
            }
        }
        // Each ground image holds a left and a right piece side by side. The left piece goes at
        // the left x and the right piece at 320 - x - width, so 34 wide at 0 pairs with 286.
        drawImageScrolled(offscreenGraphics, stadiumImages[0], 0, 0, 34, 106, 0, 0);
        drawImageScrolled(offscreenGraphics, stadiumImages[0], 286, 0, 34, 106, 34, 0);
        drawImageScrolled(offscreenGraphics, stadiumImages[1], 34, 0, 41, 64, 0, 0);
        drawImageScrolled(offscreenGraphics, stadiumImages[1], 245, 0, 41, 64, 41, 0);
        drawImageScrolled(offscreenGraphics, stadiumImages[2], 75, 0, 43, 33, 0, 0);
        drawImageScrolled(offscreenGraphics, stadiumImages[2], 202, 0, 43, 33, 43, 0);
        drawImageAtCamera(offscreenGraphics, 118, 0, stadiumImages[3]);
        drawImageScrolled(offscreenGraphics, fieldMarksImage, 154, 143, 12, 10, 0, 14);
        drawImageScrolled(offscreenGraphics, fieldMarksImage, 154, 194, 14, 14, 36, 21);
        drawImageScrolled(offscreenGraphics, fieldMarksImage, 96, 195, 13, 20, 14, 0);
        drawImageScrolled(offscreenGraphics, fieldMarksImage, 211, 195, 13, 20, 26, 0);
        drawImageScrolled(offscreenGraphics, fieldMarksImage, 142, 247, 36, 13, 0, 24);
        drawImageScrolled(offscreenGraphics, fieldMarksImage, 116, 242, 14, 14, 0, 0);
        drawImageScrolled(offscreenGraphics, fieldMarksImage, 192, 242, 14, 14, 0, 0);
        // White (-2) lines drawn in stadium coordinates, mirrored about x 160 like the ground
        // pieces.
        drawLineScrolled(offscreenGraphics, 3, 105, 148, 250, -2);
        drawLineScrolled(offscreenGraphics, 316, 105, 171, 250, -2);
        drawLineScrolled(offscreenGraphics, 166, 151, 210, 195, -2);
        drawLineScrolled(offscreenGraphics, 153, 151, 109, 195, -2);
        drawLineScrolled(offscreenGraphics, 93, 222, 96, 219, -2);
        drawLineScrolled(offscreenGraphics, 107, 236, 110, 233, -2);
        drawLineScrolled(offscreenGraphics, 97, 218, 111, 232, -2);
        drawLineScrolled(offscreenGraphics, 211, 233, 214, 236, -2);
        drawLineScrolled(offscreenGraphics, 225, 219, 228, 222, -2);
        drawLineScrolled(offscreenGraphics, 210, 232, 224, 218, -2);
        drawLineScrolled(offscreenGraphics, 189, 234, 190, 235, -2);
        drawLineScrolled(offscreenGraphics, 191, 234, 211, 214, -2);
        // Marks the buffer as holding the stadium, so drawBattingScreen rebuilds its background
        // the next time it is called.
        drawnScreen = 2;
    }

    /**
     * Draws the scoreboard strip: inning, both teams' abbreviations, logos and scores, and the
     * ball, strike and out digits.
     */
    public final void drawScoreboard(Graphics graphics, int x, int y, int width) {
        fillBoxEx(graphics, x, y, width, 21, mapColor(94, 165, 212));
        drawImageEx(graphics, menuHeaderImage, x, y);
        drawTitleBar(graphics, x + 20, y + 1, 98);
        drawTab(graphics, x + 119, y + 3, 56, 16);
        drawLineEx(graphics, x + 54, y + 2, x + 54, y + 18, mapColor(124, 124, 127));
        drawLineEx(graphics, x + 55, y + 2, x + 55, y + 18, mapColor(194, 198, 201));
        drawLineEx(graphics, x + 20, y + 20, x + width - 1, y + 20, mapColor(60, 60, 60));
        drawLineEx(graphics, x + 118, y + 1, x + width - 1, y + 1, mapColor(124, 124, 127));
        drawRoundBox(graphics, 118, 2, 58, 18, mapColor(194, 198, 201));
        drawNumberStr(graphics, x + 28, y + 6, inning, fontMedium);
        drawTextStr(graphics, x + 36, y + 9, "$", fontMedium);
        // Index userHalf picks the team that bats in half 0, so the top row always belongs to half
        // 0 and the half marker below lines up with it.
        drawTextStr(graphics, x + 64, y + 3, cityAbbreviations[selectedTeams[userHalf]], fontSmall);
        drawImageEx(graphics, teamSmallImage, x + 87, y + 3, 7, 7, selectedTeams[userHalf] * 7, 0);
        drawNumberStr(graphics, x + 102, y + 3, scores[userHalf], fontSmall);
        drawTextStr(graphics, x + 64, y + 11, cityAbbreviations[selectedTeams[1 - userHalf]], fontSmall);
        drawImageEx(graphics, teamSmallImage, x + 87, y + 11, 7, 7, selectedTeams[1 - userHalf] * 7, 0);
        drawNumberStr(graphics, x + 102, y + 11, scores[1 - userHalf], fontSmall);
        // half 0 or 1 moves the marker by the 8-pixel pitch of the two team rows.
        drawImageEx(graphics, miscImage, x + 57, y + 3 + 8 * half, 6, 6, 0, 0);
        drawTextStr(graphics, x + 127, y + 3, "B", fontSmall);
        drawTextStr(graphics, x + 127 + 17, y + 3, "S", fontSmall);
        drawTextStr(graphics, x + 127 + 34, y + 3, "O", fontSmall);
        drawStrikes(graphics);
        drawBalls(graphics);
        drawOuts(graphics);
    }

    /**
     * Builds the pitch-view background in the off-screen image. drawnScreen 1 skips the work until
     * another screen has overwritten the buffer.
     */
    public final void drawBattingScreen() {
        if (drawnScreen != 1) {
            // Tiles fill below the 24-pixel scoreboard strip, and the backdrop image goes on top
            // from y 21.
            fillTiled(offscreenGraphics, 0, 24, 176, 180, battingTileImage);
            drawImageEx(offscreenGraphics, battingBackdropImage, 0, 21);
            drawScoreboard(offscreenGraphics, 0, 0, 176);
            drawRoundBox(offscreenGraphics, 0, 82, 31, 28, -2);
            drawRoundBox(offscreenGraphics, 145, 82, 31, 28, -2);
            drawImageEx(offscreenGraphics, panelImage, 1, 83, 29, 26, 176, 18);
            drawImageEx(offscreenGraphics, panelImage, 146, 83, 29, 26, 205, 18);
            drawImageEx(offscreenGraphics, panelImage, 31, 83, 50, 9, 176, 0);
            drawImageEx(offscreenGraphics, panelImage, 95, 83, 50, 9, 176, 9);
            drawImageEx(offscreenGraphics, plateImage, 73, 114);
            drawImageEx(offscreenGraphics, pitcherPlateImage, 81, 81);
            drawImageEx(offscreenGraphics, panelImage, 0, 165 - 4, 176, 44, 0, 0);
            if (practiceMode) {
                drawTextStr(offscreenGraphics, 176 - getStrWidth("EXIT", fontSmall) - 3, 194, "EXIT", fontSmall);
            }
            drawnScreen = 1;
        }
    }

    /**
     * Draws the final score box, team names and logos. With countResult set it also picks the win,
     * loss or draw banner and adds to the win totals, so it must be called that way once per game,
     * as phase 17 does at tick 0.
     */
    public final void drawFinalScore(Graphics graphics, boolean countResult) {
        int boxX = 31;
        int boxY = 100;
        int boxWidth = 114;
        int boxHeight = 41;
        drawRoundBox(graphics, boxX, boxY, boxWidth, boxHeight, mapColor(124, 124, 127));
        drawRoundBox(graphics, boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2, mapColor(194, 198, 201));
        drawRoundBox(graphics, boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4, mapColor(124, 124, 127));
        fillBoxEx(graphics, boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6, -5);
        String playerScore = Integer.toString(scores[0]);
        String cpuScore = Integer.toString(scores[1]);
        drawTextStr(graphics, boxX + 26 + (16 - getStrWidth(playerScore, fontLarge)) / 2, boxY + 25, playerScore, fontLarge);
        drawTextStr(graphics, boxX + boxWidth / 2 + 16 + (16 - getStrWidth(cpuScore, fontLarge)) / 2, boxY + 25, cpuScore, fontLarge);
        drawTiled(graphics, whitePatternImage, boxX + 3, boxY + 4, boxWidth - 8);
        drawTextStr(graphics, boxX + 24, boxY + 5, "PLAYER", fontSmall);
        drawTextStr(graphics, boxX + 68, boxY + 5, "CPU", fontSmall);
        int barX = 21;
        int barY = 113;
        int barWidth = 134;
        drawLineEx(graphics, barX, barY, barX + barWidth - 1, barY, -5);
        fillBoxEx(graphics, barX, barY + 1, barWidth, 9, mapColor(194, 198, 201));
        drawLineEx(graphics, barX, barY + 2, barX + barWidth - 1, barY + 2, mapColor(124, 124, 127));
        drawLineEx(graphics, barX + 1, barY + 5, barX + barWidth - 2, barY + 5, -2);
        drawLineEx(graphics, barX, barY + 8, barX + barWidth - 1, barY + 8, mapColor(124, 124, 127));
        String playerTeam = cityNames[selectedTeams[0]];
        String cpuTeam = cityNames[selectedTeams[1]];
        drawTextStr(graphics, barX + (66 - getStrWidth(playerTeam, fontLarge)) / 2, barY, playerTeam, fontLarge);
        drawTextStr(graphics, barX + 68 + (66 - getStrWidth(cpuTeam, fontLarge)) / 2, barY, cpuTeam, fontLarge);
        drawLineEx(graphics, barX + 66, barY - 11, barX + 66, barY - 11 + 37 - 1, mapColor(124, 124, 127));
        drawLineEx(graphics, barX + 67, barY - 11, barX + 67, barY - 11 + 37 - 1, mapColor(194, 198, 201));
        int logoX = 25;
        int logoY = 90;
        drawRoundBox(graphics, logoX, logoY, 28, 23, -5);
        drawRoundBox(graphics, logoX + 1, logoY + 1, 26, 21, mapColor(124, 124, 127));
        drawRoundBox(graphics, logoX + 2, logoY + 2, 24, 19, -2);
        drawRoundBox(graphics, logoX + 3, logoY + 3, 22, 17, mapColor(124, 124, 127));
        drawImageEx(graphics, teamMediumImage, logoX + 4, logoY + 4, 20, 15, 0, selectedTeams[0] * 15);
        drawRoundBox(graphics, logoX + 98, logoY, 28, 23, -5);
        drawRoundBox(graphics, logoX + 98 + 1, logoY + 1, 26, 21, mapColor(124, 124, 127));
        drawRoundBox(graphics, logoX + 98 + 2, logoY + 2, 24, 19, -2);
        drawRoundBox(graphics, logoX + 98 + 3, logoY + 3, 22, 17, mapColor(124, 124, 127));
        drawImageEx(graphics, teamMediumImage, logoX + 98 + 4, logoY + 4, 20, 15, 0, selectedTeams[1] * 15);
        if (countResult) {
            // banner frame: 0 win, 1 loss, 2 draw
            int result;
            // The comparison is always from the player's side, scores[0].
            if (scores[0] > scores[1]) {
                result = 0;
                playerWins++;
            } else if (scores[0] == scores[1]) {
                result = 2;
            } else {
                result = 1;
                cpuWins++;
            }
            drawImageEx(graphics, resultBannerImage, 22, 67, 138, 20, 0, 20 * result);
        }
    }

    /**
     * Redraws the batting team's score digits in place on the scoreboard in the off-screen image.
     */
    public final void drawCurrentScore() {
        int x = 102;
        int y = 3 + half * 8;
        // The old digits are cleared before redrawing. The row comes from half but the value
        // from battingSide, so the two must refer to the same team.
        fillBoxEx(offscreenGraphics, x, y, getNumWidth(scores[battingSide], fontSmall), 7, mapColor(94, 94, 96));
        drawNumberStr(offscreenGraphics, x, y, scores[battingSide], fontSmall);
    }

    // Returns true on the third strike
    public final boolean addStrike() {
        // While practiceMode is set, the count is frozen and false is returned.
        if (practiceMode) {
            return false;
        }
        // saveGame runs before the change, so record 2 holds the count from before this pitch.
        saveGame(false, false);
        boolean struckOut = false;
        // Strikes 0 and 1 go up. On the call made with 2, the count returns to 0 and the strikeout
        // is reported.
        if (strikes < 2) {
            strikes++;
        } else {
            strikes = 0;
            struckOut = true;
        }
        return struckOut;
    }

    /**
     * Clears the strike digit cell at its fixed scoreboard spot, redraws it and marks it dirty.
     */
    public final void drawStrikes(Graphics graphics) {
        int x = 145;
        int y = 11;
        fillBoxEx(graphics, x, y, 5, 7, -5);
        drawNumberStr(graphics, x, y, strikes, fontSmall);
        addDirtyRect(x, y, 5, 7);
    }

    // Returns true on the fourth ball
    public final boolean addBall() {
        if (practiceMode) {
            return false;
        }
        saveGame(false, false);
        boolean walked = false;
        // Balls 0-2 go up. On the call made with 3, the count returns to 0 and the walk is
        // reported.
        if (balls < 3) {
            balls++;
        } else {
            balls = 0;
            walked = true;
        }
        return walked;
    }

    /**
     * Reports whether the pitch marker hit the batter, using the two hit boxes for the batter's
     * side. It clears balls on a hit and, like addBall, saves first and always returns false in
     * practice.
     */
    public final boolean isHitByPitch() {
        if (practiceMode) {
            return false;
        }
        saveGame(false, false);
        boolean hit = false;
        // The marker is relative to the play area, so screenOffsetX is added to compare it with
        // batterX, which already includes the offset. Side 2 boxes are mirrored by taking
        // screenWidth minus each box's right edge.
        if (lineupStats[battingSide][batterIndex[battingSide]][4] == 1 && (inRect(screenOffsetX + ballScreenX, screenOffsetY + ballScreenY, batterX + BATTER_HITBOXES[0][0], batterY + BATTER_HITBOXES[0][1], BATTER_HITBOXES[0][2], BATTER_HITBOXES[0][3])
                || inRect(screenOffsetX + ballScreenX, screenOffsetY + ballScreenY, batterX + BATTER_HITBOXES[1][0], batterY + BATTER_HITBOXES[1][1], BATTER_HITBOXES[1][2], BATTER_HITBOXES[1][3]))) {
            balls = 0;
            hit = true;
        } else if (lineupStats[battingSide][batterIndex[battingSide]][4] == 2 && (inRect(screenOffsetX + ballScreenX, screenOffsetY + ballScreenY, screenWidth - (batterX + BATTER_HITBOXES[0][0] + BATTER_HITBOXES[0][2]), batterY + BATTER_HITBOXES[0][1],
                BATTER_HITBOXES[0][2], BATTER_HITBOXES[0][3])
                || inRect(screenOffsetX + ballScreenX, screenOffsetY + ballScreenY, screenWidth - (batterX + BATTER_HITBOXES[1][0] + BATTER_HITBOXES[1][2]), batterY + BATTER_HITBOXES[1][1], BATTER_HITBOXES[1][2], BATTER_HITBOXES[1][3]))) {
            balls = 0;
            hit = true;
        }
        return hit;
    }

    /**
     * Clears the ball digit cell, redraws it and marks it dirty.
     */
    public final void drawBalls(Graphics graphics) {
        int x = 128;
        int y = 11;
        fillBoxEx(graphics, x, y, 5, 7, -5);
        drawNumberStr(graphics, x, y, balls, fontSmall);
        addDirtyRect(x, y, 5, 7);
    }

    // Returns true when the side is retired
    public final boolean addOut() {
        if (practiceMode) {
            return false;
        }
        boolean sideRetired = false;
        balls = 0;
        strikes = 0;
        // outs runs 0 to 3, and balls and strikes are cleared on every call. It returns true only
        // from a call made when outs is already 3, and that call also sets outs back to 0. Unlike
        // addStrike and addBall, this does not call saveGame.
        if (outs < 3) {
            outs++;
        } else {
            outs = 0;
            sideRetired = true;
        }
        return sideRetired;
    }

    public final void drawOuts(Graphics graphics) {
        int x = 161;
        int y = 11;
        fillBoxEx(graphics, x, y, 5, 7, -5);
        drawNumberStr(graphics, x, y, outs, fontSmall);
        addDirtyRect(x, y, 5, 7);
    }

    // Puts the batter on first and pushes forced runners ahead, scoring from third
    public final void forceAdvanceRunners() {
        // carried[0] says whether a runner is being pushed along and carried[1] holds that
        // runner's path length.
        int[] carried = new int[2];
        if (baseRunners[0][0] == 1) {
            carried[0] = 1;
            carried[1] = baseRunners[0][2];
        } else {
            carried[0] = 0;
        }
        baseRunners[0][0] = 1;
        baseRunners[0][2] = lineupStats[battingSide][batterIndex[battingSide]][2];
        // The loop walks up from first while a runner is carried. An occupied next base swaps its
        // length with the carried one, an empty base takes the runner and stops the loop, and
        // carrying past third scores a run. With the bases loaded, each runner moves up one base
        // and one run scores.
        for (int base = 0; base < baseRunners.length && carried[0] == 1; base++) {
            if (base == baseRunners.length - 1) {
                inningRuns[inning - 1][battingSide]++;
                scores[battingSide]++;
                drawCurrentScore();
            } else if (baseRunners[base + 1][0] == 1) {
                int runner = carried[1];
                carried[1] = baseRunners[base + 1][2];
                baseRunners[base + 1][2] = runner;
            } else {
                baseRunners[base + 1][0] = 1;
                baseRunners[base + 1][2] = carried[1];
                carried[0] = 0;
            }
        }
    }

    /**
     * Advances the batting-order slot of the batting team, wrapping from 8 to 0.
     */
    public final void nextBatter() {
        if (batterIndex[battingSide] < 8) {
            batterIndex[battingSide]++;
        } else {
            batterIndex[battingSide] = 0;
        }
    }

    /**
     * Ends an at-bat that closed without a field play (strikeout, walk, hit by pitch or a play
     * cut short), as finishRound does after one.
     */
    public final void resetPlay() {
        nextBatter();
        randomizeFielders();
    }

    /**
     * Returns the batter to his stance once a pitch has been called.
     */
    public final void finishPitch() {
        swingStarted = false;
        instantSwing = false;
        swingFrame = 0;
        moveBatter(batterX, batterY);
    }

    /**
     * Clears both scores and every inning cell.
     */
    public final void resetScores() {
        scores[0] = scores[1] = 0;
        for (int i = 0; i < inningRuns.length; i++) {
            inningRuns[i][0] = inningRuns[i][1] = 0;
        }
    }

    /**
     * Empties the bases and the runners of a field play, and stops any steal.
     */
    public final void resetRunners() {
        for (int i = 0; i < baseRunners.length; i++) {
            baseRunners[i][0] = 0;
            stealTimers[i] = 0;
        }
        for (int i = 0; i < runners.length; i++) {
            runners[i][0] = -1;
        }
        stealing = false;
    }

    /**
     * Tiles the image over the rectangle, clipped to it, and restores the caller's clip
     * afterwards.
     */
    public final void fillTiled(Graphics graphics, int x, int y, int width, int height, Image image) {
        int tileWidth = image.getWidth();
        int tileHeight = image.getHeight();
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // clipRect intersects with the current clip, so tiles outside both the rectangle and the
        // old clip are not drawn.
        graphics.clipRect(x, y, width, height);
        for (int row = 0; tileHeight * row < height; row++) {
            for (int col = 0; tileWidth * col < width; col++) {
                drawImageEx(graphics, image, x + col * tileWidth, y + tileHeight * row);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Draws the five pitch-view fielders at their chosen spots. All use frame 9 except the left
     * infielder, who shows frame 0 while pitchFrame is 3-5.
     */
    public final void drawFielders(Graphics graphics, int pitchFrame) {
        drawImageEx(graphics, fielderSprites, LEFT_FIELD_SPOTS[leftFieldSpot][0], LEFT_FIELD_SPOTS[leftFieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        drawImageEx(graphics, fielderSprites, CENTER_FIELD_SPOTS[centerFieldSpot][0], CENTER_FIELD_SPOTS[centerFieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        drawImageEx(graphics, fielderSprites, RIGHT_FIELD_SPOTS[rightFieldSpot][0], RIGHT_FIELD_SPOTS[rightFieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        drawImageEx(graphics, fielderSprites, RIGHT_INFIELD_SPOTS[rightInfieldSpot][0], RIGHT_INFIELD_SPOTS[rightInfieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        int frame;
        if (pitchFrame >= 0 && pitchFrame <= 2) {
            frame = 9;
        } else if (pitchFrame >= 3 && pitchFrame <= 5) {
            frame = 0;
        } else {
            frame = 9;
        }
        drawImageEx(graphics, fielderSprites, LEFT_INFIELD_SPOTS[leftInfieldSpot][0], LEFT_INFIELD_SPOTS[leftInfieldSpot][1], FIELDER_FRAMES[frame][0], FIELDER_FRAMES[frame][1], FIELDER_FRAMES[frame][2], 0);
    }

    public final void drawPitcher(Graphics graphics, int x, int y, int frame) {
        // The special-pitch effect is drawn only when selectedPitch and phase are both 4 and frame
        // is below 4. Its two frames alternate with frame parity, 9 pixels above y.
        if (selectedPitch == 4 && phase == 4 && frame < 4) {
            int effectFrame = frame % 2;
            drawImageEx(graphics, specialPitchImage, x, y - 9, EFFECT_FRAMES[effectFrame][0], EFFECT_FRAMES[effectFrame][1], EFFECT_FRAMES[effectFrame][2], 0);
        }
        // frame must be 0 to 5, the rows of PITCHER_FRAMES.
        drawImageEx(graphics, pitcherSprites, x + PITCHER_FRAMES[frame][0], y + PITCHER_FRAMES[frame][1], PITCHER_FRAMES[frame][2], PITCHER_FRAMES[frame][3], PITCHER_FRAMES[frame][4], 0);
    }


    // side 0 draws the batter facing right, side 1 the mirrored one
    public final void drawBatter(Graphics graphics, int x, int y, int pose, int side) {
        int offsetX = batterFrames[pose][0];
        int offsetY = batterFrames[pose][1];
        int width = batterFrames[pose][2];
        int height = batterFrames[pose][3];
        int srcX = batterFrames[pose][4];
        if (side == 0) {
            // The last argument is drawImageEx's mode, 0 for a plain read. The drawn rectangle is
            // recorded so moveBatter can invalidate it later.
            drawImageEx(graphics, batterLeftImage, x + offsetX, y + offsetY, width, height, srcX, 0, side);
            setBatterBounds(x + offsetX, y + offsetY, width, height);
            // Pose 1 of a batter with column 3 set adds the overlay image beside the batter.
            if (pose == 1 && lineupStats[battingSide][batterIndex[battingSide]][3] == 1) {
                drawImageEx(graphics, spLeftBatterImage, x + 43, y + 37);
            }
        } else if (side == 1) {
            // Side 1 is laid out leftward from x: the pose offset and width are subtracted,
            // mirroring side 0, and mode 1 reads the cell from the mirrored sheet position.
            drawImageEx(graphics, batterImageMirrored, x - offsetX - width, y + offsetY, width, height, srcX, 0, side);
            setBatterBounds(x - offsetX - width, y + offsetY, width, height);
            if (pose == 1 && lineupStats[battingSide][batterIndex[battingSide]][3] == 1) {
                drawImageEx(graphics, spRightBatterImage, x - 43 - spRightBatterImage.getWidth(), y + 37);
            }
        }
    }

    /**
     * Records the last drawn batter rectangle for the next moveBatter.
     */
    public final void setBatterBounds(int x, int y, int width, int height) {
        BaseballCanvas.batterBoundsX = x;
        BaseballCanvas.batterBoundsY = y;
        BaseballCanvas.batterBoundsWidth = width;
        BaseballCanvas.batterBoundsHeight = height;
    }

    /**
     * Centres the ball sprite of the given size on x, y. size must be a row of ballSizes, 0-3.
     */
    public final void drawBall(Graphics graphics, int x, int y, int size) {
        int left = x - (ballSizes[size][0] >> 1);
        int top = y - (ballSizes[size][0] >> 1);
        drawImageEx(graphics, ballImage, left, top, ballSizes[size][0], ballSizes[size][0], ballSizes[size][1], 0);
    }

    /**
     * Draws the 5x4 shadow cell at source y 3, centred 2 pixels left and up of x, y.
     */
    public final void drawBallShadow(Graphics graphics, int x, int y) {
        drawImageEx(graphics, ballImage, x - 2, y - 2, 5, 4, 0, 3);
    }

    /**
     * Draws one frame: copies the off-screen background and overlays the state's moving parts,
     * then sets paintDone so the game thread can continue. Exceptions are swallowed, so a missing
     * image ends that frame's drawing early without stopping the game.
     */
    public final synchronized void paint(Graphics graphics) {
        try {
            // Every frame is clipped to the 176x204 view at screenOffsetX, screenOffsetY.
            graphics.setClip(screenOffsetX, screenOffsetY, 176, 204);
            // fullRepaint copies the background once first. States that never copy it themselves,
            // such as state 50, need this after the canvas is shown again.
            if (fullRepaint) {
                fullRepaint = false;
                drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
            }
            int topOffset = -4;
            switch (gameState) {
                case -1:
                    fillBoxEx(graphics, 0, 0, screenWidth, screenHeight, mapColor(3, 43, 83));
                    // Binary minus binds tighter than >>, so this is (screenWidth - width) / 2 and
                    // centres the image; the same idiom appears in the next cases.
                    drawImageEx(graphics, preLogoImage, screenWidth - preLogoImage.getWidth() >> 1, screenHeight - preLogoImage.getHeight() >> 1);
                    break;
                case 0:
                    fillBoxEx(graphics, 0, 0, screenWidth, screenHeight, -5);
                    drawImageEx(graphics, logoImage, screenWidth - logoImage.getWidth() >> 1, screenHeight - logoImage.getHeight() >> 1);
                    break;
                case 1:
                    {
                        int titleTop = -4;
                        fillBoxEx(graphics, 0, 0, screenWidth, screenHeight, mapColor(3, 43, 83));
                        drawImageEx(graphics, preLogoImage, screenWidth - preLogoImage.getWidth() >> 1, 10 + titleTop);
                        drawImageEx(graphics, titleImage, screenWidth - titleImage.getWidth() >> 1, screenHeight - titleImage.getHeight());
                        break;
                    }
                case 2:
                    // The menu is drawn from the second frame on, after state 2's first frame has
                    // loaded its images and rebuilt the background.
                    drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                    if (frameTick > 0) {
                        drawMainMenu(graphics);
                    }
                    break;
                case 3:
                case 7:
                case 12:
                    {
                        drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                        drawMainMenu(graphics);
                        // The panel moves up 9 px per item beyond two: 2 items put it at
                        // screenOffsetY + 55, 4 items at screenOffsetY + 37.
                        int panelY = screenOffsetY + 55 - (dialogOptionCount - 2) * 9;
                        drawConfirmDialog(graphics, dialogX, panelY, dialogWidth, dialogOptionCount, true, true);
                        // The highlight covers the selected row's text area, 19 pixels per row
                        // from panelY + 35.
                        fillBoxEx(graphics, dialogX + 31, panelY + 35 + 19 * dialogCursor, dialogWidth - 31 - 11, 15, -5);
                        if (gameState == 3) {
                            drawTextStr(graphics, dialogX + 19, panelY + 15, "PLAY BALL", fontLarge);
                            drawTextStr(graphics, dialogX + 36, panelY + 38, "NEW GAME", fontMedium);
                            drawTextStr(graphics, dialogX + 36, panelY + 57, "RESUME", fontMedium);
                            break;
                        }
                        if (gameState == 7) {
                            drawTextStr(graphics, dialogX + 19, panelY + 15, "PRACTICE", fontLarge);
                            drawTextStr(graphics, dialogX + 36, panelY + 38, "PITCHING", fontMedium);
                            drawTextStr(graphics, dialogX + 36, panelY + 57, "BATTING", fontMedium);
                            break;
                        }
                        if (gameState == 12) {
                            drawTextStr(graphics, dialogX + 19, panelY + 15, "OPTIONS", fontLarge);
                            // textBuffer is shared, so it is cleared before each line and again
                            // afterwards to leave it empty for the next user.
                            textBuffer.setLength(0);
                            textBuffer.append("SOUND").append(" : ");
                            if (soundEnabled) {
                                textBuffer.append("ON");
                            } else {
                                textBuffer.append("OFF");
                            }
                            drawTextStr(graphics, dialogX + 36, panelY + 38, textBuffer.toString(), fontMedium);
                            textBuffer.setLength(0);
                            textBuffer.append("SPEED").append(" : ");
                            if (gameSpeed == 20) {
                                textBuffer.append("FAST");
                            } else if (gameSpeed == 40) {
                                textBuffer.append("NORMAL");
                            } else {
                                textBuffer.append("SLOW");
                            }
                            drawTextStr(graphics, dialogX + 36, panelY + 57, textBuffer.toString(), fontMedium);
                            textBuffer.setLength(0);
                        }
                        break;
                    }
                case 4:
                    drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                    drawTeamSelect(graphics, screenOffsetX + 50, screenOffsetY + 35);
                    break;
                case 5:
                case 6:
                    drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                    drawLineup(graphics, gameState);
                    break;
                case 8:
                    drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                    drawInfoScreen(graphics, helpLines);
                    break;
                case 13:
                    drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                    drawInfoScreen(graphics, aboutLines);
                    break;
                case 14:
                    {
                        // An overlay is drawn alone; the play view under it stays as last painted.
                        if (overlayMode > 0) {
                            if (overlayMode == 1) {
                                drawPauseMenu(graphics);
                                break;
                            }
                            if (overlayMode == 3) {
                                drawHelpPanel(graphics, helpLines);
                            }
                            break;
                        }
                        // Phases 1-8 use the pitch view built by drawBattingScreen.
                        if (phase >= 1 && phase <= 8) {
                            drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                            drawFielders(graphics, pitcherFrame);
                            // Runners are hidden in phase 6.
                            if (phase != 6) {
                                for (int base = 0; base < baseRunners.length; base++) {
                                    if (baseRunners[base][0] == 1) {
                                        // The animation step 0-3 halves to 0 or 1, shifting the
                                        // runner 2 or 3 pixels along its line.
                                        int step = baseRunners[base][1] / 2;
                                        int runnerX = 0;
                                        int runnerY = 0;
                                        switch (base) {
                                            case 0:
                                                runnerX = screenOffsetX + 152 - step * 2;
                                                runnerY = screenOffsetY + 86 - step * 2;
                                                break;
                                            case 1:
                                                runnerX = screenOffsetX + 80 - step * 3;
                                                runnerY = screenOffsetY + 75;
                                                break;
                                            case 2:
                                                runnerX = screenOffsetX + 13 + step * 2;
                                                runnerY = screenOffsetY + 86 + step * 2;
                                                break;
                                            default:
                                                break;
                                        }
                                        // Only the runner on second uses a runnerSheet cell. The
                                        // runners on first and third draw runnerImage whole.
                                        if (base != 0 && base != 2) {
                                            drawImageEx(graphics, runnerSheet, runnerX, runnerY, runnerFrames[0][0], runnerFrames[0][1], runnerFrames[0][2], 0);
                                        } else {
                                            drawImageEx(graphics, runnerImage, runnerX, runnerY);
                                        }
                                    }
                                }
                            }
                            // The strike zone and aim marker are shown in phase 3 only while the
                            // active team is not the user's team.
                            if (phase == 3 && userHalf != half && phase != 5) {
                                int zoneX = 74;
                                int zoneY = 152;
                                // corner brackets of the strike zone
                                drawLineEx(graphics, screenOffsetX + zoneX, screenOffsetY + zoneY, screenOffsetX + zoneX + 4, screenOffsetY + zoneY, 9109248);
                                drawLineEx(graphics, screenOffsetX + zoneX, screenOffsetY + zoneY, screenOffsetX + zoneX, screenOffsetY + zoneY + 4, 9109248);
                                drawLineEx(graphics, screenOffsetX + zoneX + 28 - 1, screenOffsetY + zoneY, screenOffsetX + zoneX + 28 - 1 - 4, screenOffsetY + zoneY, 9109248);
                                drawLineEx(graphics, screenOffsetX + zoneX + 28 - 1, screenOffsetY + zoneY, screenOffsetX + zoneX + 28 - 1, screenOffsetY + zoneY + 4, 9109248);
                                drawLineEx(graphics, screenOffsetX + zoneX, screenOffsetY + zoneY + 28 - 1, screenOffsetX + zoneX + 4, screenOffsetY + zoneY + 28 - 1, 9109248);
                                drawLineEx(graphics, screenOffsetX + zoneX, screenOffsetY + zoneY + 28 - 1, screenOffsetX + zoneX, screenOffsetY + zoneY + 28 - 1 - 4, 9109248);
                                drawLineEx(graphics, screenOffsetX + zoneX + 28, screenOffsetY + zoneY + 28 - 1, screenOffsetX + zoneX + 28 - 4, screenOffsetY + zoneY + 28 - 1, 9109248);
                                drawLineEx(graphics, screenOffsetX + zoneX + 28, screenOffsetY + zoneY + 28 - 1, screenOffsetX + zoneX + 28, screenOffsetY + zoneY + 28 - 1 - 4, 9109248);
                                // selectedPitch -1 means no pitch name is showing. Any other
                                // value must be a row of pitchNameFrames (0..4).
                                if (selectedPitch == -1) {
                                    if (lineupStats[battingSide][batterIndex[battingSide]][4] == 1) {
                                        drawPitchTypes(graphics, screenOffsetX + 104, screenOffsetY + 118, pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2]);
                                    } else if (lineupStats[battingSide][batterIndex[battingSide]][4] == 2) {
                                        drawPitchTypes(graphics, screenOffsetX, screenOffsetY + 118, pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2]);
                                    }
                                } else {
                                    // Centred in the 176 px view: a 50 px name starts at 63. The
                                    // underline is 4 px wider, so it starts 2 px further left.
                                    int nameX = screenOffsetX + (176 - pitchNameFrames[selectedPitch][0]) / 2;
                                    drawImageEx(graphics, pitchNameImage, nameX, screenOffsetY + zoneY - 32, pitchNameFrames[selectedPitch][0], 9, pitchNameFrames[selectedPitch][1], 0);
                                    int underlineWidth = pitchNameFrames[selectedPitch][0] + 4;
                                    drawRoundBox(graphics, screenOffsetX + (176 - underlineWidth) / 2, screenOffsetY + zoneY - 22, underlineWidth, 2, 28075);
                                }
                                drawBall(graphics, screenOffsetX + aimX, screenOffsetY + aimY, 2);
                            }
                            if (phase == 3 && !practiceMode && selectedPitch == -1) {
                                if (half == userHalf) {
                                    drawTextStr(graphics, 139, 195, "BATTERS", fontSmall);
                                } else {
                                    drawTextStr(graphics, 137, 195, "PITCHERS", fontSmall);
                                }
                            }
                            // In phase 1 only, the tens digit of visibilityFlags decides whether
                            // the pitcher is drawn. In every other phase it is always drawn.
                            if (phase != 1 || visibilityFlags / 10 == 1) {
                                drawPitcher(graphics, screenOffsetX + 79, screenOffsetY + 94, pitcherFrame);
                            }
                            // From the wind-up on, the pitch marker and its shadow are drawn.
                            if (phase >= 4) {
                                drawBallShadow(graphics, screenOffsetX + shadowX, screenOffsetY + shadowY);
                                drawBall(graphics, screenOffsetX + ballScreenX, screenOffsetY + ballScreenY, ballSize);
                                if (phase == 6) {
                                    // In phase 6 the two side panels are redrawn into the
                                    // off-screen image, covering anything the marker left there.
                                    drawRoundBox(offscreenGraphics, 0, 82, 31, 28, -2);
                                    drawRoundBox(offscreenGraphics, 145, 82, 31, 28, -2);
                                    drawImageEx(offscreenGraphics, panelImage, 1, 83, 29, 26, 176, 18);
                                    drawImageEx(offscreenGraphics, panelImage, 146, 83, 29, 26, 205, 18);
                                }
                            }
                            // In phase 1 only, the ones digit decides whether the batter is drawn.
                            // Entry 4 of the batter picks the side; values other than 1 and 2 draw
                            // no batter.
                            if (phase != 1 || visibilityFlags % 10 == 1) {
                                if (!hitByPitch && lineupStats[battingSide][batterIndex[battingSide]][4] == 1) {
                                    drawBatter(graphics, batterX, batterY, swingFrame, 0);
                                } else if (!hitByPitch && lineupStats[battingSide][batterIndex[battingSide]][4] == 2) {
                                    drawBatter(graphics, screenWidth - batterX, batterY, swingFrame, 1);
                                }
                            }
                            // Phases 7 and 8 outline the zone and show the call label and the
                            // pitch speed.
                            if (phase == 7 || phase == 8) {
                                int zoneX = 74;
                                int zoneY = 152;
                                drawRoundBox(graphics, screenOffsetX + zoneX, screenOffsetY + zoneY, 28, 28, 9109248);
                                if (hitByPitch) {
                                    if (lineupStats[battingSide][batterIndex[battingSide]][4] == 1) {
                                        drawBatter(graphics, batterX, batterY, 4, 0);
                                    } else if (lineupStats[battingSide][batterIndex[battingSide]][4] == 2) {
                                        drawBatter(graphics, screenWidth - batterX, batterY, 4, 1);
                                    }
                                }
                                // The prefix and the chosen cell are centred together over the
                                // 28-wide zone.
                                drawLabel(graphics, screenOffsetX + zoneX + (28 - labelFrames[0][1] - labelFrames[labelIndex + 1][1]) / 2, screenOffsetY + zoneY - 32, labelIndex, false);
                                // The speed is shown scaled by 100/160, so 150 shows as 93.
                                drawNumberStrRev(graphics, screenOffsetX + zoneX + 12, screenOffsetY + zoneY - 10, pitchSpeed * 100 / 160, fontSmall);
                                drawImageEx(graphics, miscImage, screenOffsetX + zoneX + 13, screenOffsetY + zoneY - 10, 17, 7, 0, 6);
                            }
                            if (phase == 2) {
                                drawBatterPanel(graphics, screenOffsetX + 18, screenOffsetY + 161 - 4);
                            }
                            drawMenuSoftKey(graphics);
                            break;
                        }
                        // Phase 15 is tested before the 9..16 range below, so it shows only the
                        // summary and never the field view.
                        if (phase == 15) {
                            drawPlayerChangePanel(graphics, screenOffsetX + 27, screenOffsetY + 30);
                            break;
                        }
                        // Phases 9-16, apart from 15, show the stadium view with all nine
                        // fielders, the runners and the ball.
                        if (phase >= 9 && phase < 17) {
                            drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                            for (int n = 0; n < fielders.length; n++) {
                                drawFielder(graphics, fielders[n][0], fielders[n][1], fielders[n][2]);
                            }
                            drawRunners(graphics);
                            if (!fielderHasBall) {
                                int ballDrawX = screenOffsetX + ballX - cameraX;
                                int groundY = screenOffsetY + ballY - cameraY;
                                // The ball is drawn 3 pixels plus twice its height above its
                                // ground point. The shadow stays at the ground point and appears
                                // only while the ball is in the air.
                                int airY = groundY - 3 - ballHeight * 2;
                                if (ballHeight > 0) {
                                    drawBallShadow(graphics, ballDrawX, groundY);
                                }
                                // the higher the ball flies, the larger it is drawn
                                int size = ballHeight / 4;
                                if (size > 3) {
                                    size = 3;
                                }
                                drawBall(graphics, ballDrawX, airY, size);
                            }
                            drawRunnerStatus(graphics, screenOffsetX + 176 - 50, screenOffsetY + 30);
                            if (labelTimer > 0) {
                                drawLabel(graphics, labelX, labelY, labelIndex, true);
                            } else if (phase == 14) {
                                // The two pieces are 10 + 34 = 44 px wide, which is why both are
                                // centred with (screenWidth - 44) / 2.
                                drawImageEx(graphics, decisionImage, (screenWidth - 44) / 2, (screenHeight - 11) / 2, labelFrames[0][1], 11, labelFrames[0][0], 0);
                                drawImageEx(graphics, decisionImage, (screenWidth - 44) / 2 + labelFrames[0][1], (screenHeight - 11) / 2, 34, 11, 271, 0);
                            }
                            if (phase == 13) {
                                int bannerX = screenOffsetX + 37;
                                int bannerY = screenOffsetY + 40;
                                // This local 3 is the ticks per banner step. It hides the static
                                // frameDelay only inside this block.
                                int frameDelay = 3;
                                if (frameTick < 9 * frameDelay) {
                                    // random.nextInt() may be negative, so the modulo gives -2..2 and
                                    // the loop runs 8 to 12 times. Only even iterations draw:
                                    // multiples of 4 give a 13x13 spark, other even ones a 3x3
                                    // spark, odd ones nothing.
                                    for (int spark = 0; spark < 10 + random.nextInt() % 3; spark++) {
                                        if (spark % 4 == 0) {
                                            drawImageEx(graphics, homeRunImage, 5 + Math.abs(random.nextInt() % 166),
                                                    20 + Math.abs(random.nextInt() % 108), 13, 13, 102, 10);
                                        } else if (spark % 2 == 0) {
                                            drawImageEx(graphics, homeRunImage, 5 + Math.abs(random.nextInt() % 166),
                                                    20 + Math.abs(random.nextInt() % 108), 3, 3, 107, 27);
                                        }
                                    }
                                }
                                drawImageEx(graphics, homeRunImage, bannerX, bannerY, 101, 19, 0, 15);
                                // letters appear one by one, then the whole banner blinks
                                if (frameTick < 7 * frameDelay) {
                                    // frameTick / 3 selects letter 0..6, each 12 px wide, so
                                    // frameTick 0..20 steps through seven letters.
                                    drawImageEx(graphics, homeRunImage, bannerX + 2 + frameTick / frameDelay * 12, bannerY + 2, 11, 15, 2 + frameTick / frameDelay * 12, 0);
                                } else if (frameTick < 9 * frameDelay) {
                                    // For frameTick 21..26, the index is 7 or 8, giving the two
                                    // 7 px pieces at 87 and 94.
                                    drawImageEx(graphics, homeRunImage, bannerX + 87 + (frameTick / frameDelay - 7) * 7, bannerY + 2, 7, 15, 87 + (frameTick / frameDelay - 7) * 7,
                                            0);
                                } else if (frameTick > 15 * frameDelay || frameTick % 2 == 0) {
                                    // After the letters, the full banner blinks on even ticks
                                    // until tick 45 and then stays lit.
                                    drawImageEx(graphics, homeRunImage, bannerX, bannerY + 2, 101, 15, 0, 0);
                                }
                            }
                            // The score box shows while scoreTimer runs, set when runs score
                            // during a play.
                            if (scoreTimer > 0) {
                                drawFinalScore(graphics, false);
                            }
                            drawMenuSoftKey(graphics);
                            break;
                        }
                        // Phase 17 shows only the buffer, where drawFinalScore has already drawn
                        // the result.
                        if (phase == 17) {
                            drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                            break;
                        }
                        drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                        break;
                    }
                case 50:
                    // The loading box is centred on the whole screen, not just the play area.
                    drawFrame(graphics, (screenWidth - 73) / 2, (screenHeight - 23) / 2, 73, 23, false);
                    drawTextStr(graphics, (screenWidth - getStrWidth(messageText, fontMedium)) / 2, (screenHeight - 23) / 2 + 7, messageText, fontMedium);
                    break;
                default:
                    drawImageEx(graphics, offscreenImage, screenOffsetX, screenOffsetY);
                    break;
            }
        } catch (Exception e) {}
        paintDone = true;
    }

    /**
     * A label is the shared prefix cell (labelFrames[0]) followed by cell index + 1. When
     * scrolled is set, the same cells are drawn relative to the camera with drawImageScrolled.
     */
    public final void drawLabel(Graphics graphics, int x, int y, int index, boolean scrolled) {
        if (scrolled) {
            drawImageScrolled(graphics, decisionImage, x, y, labelFrames[0][1], 11, labelFrames[0][0], 0);
            drawImageScrolled(graphics, decisionImage, x + labelFrames[0][1], y, labelFrames[index + 1][1], 11, labelFrames[index + 1][0], 0);
        } else {
            drawImageEx(graphics, decisionImage, x, y, labelFrames[0][1], 11, labelFrames[0][0], 0);
            drawImageEx(graphics, decisionImage, x + labelFrames[0][1], y, labelFrames[index + 1][1], 11, labelFrames[index + 1][0], 0);
        }
    }

    /**
     * Draws the MENU soft-key label in the bottom-left corner of the play area.
     */
    public final void drawMenuSoftKey(Graphics graphics) {
        drawTextStr(graphics, screenOffsetX + 3, screenOffsetY + 204 - 9, "MENU", fontSmall);
    }

    // lists the pitches the current pitcher can throw; bits: 1 slider, 2 curveball, 4 changeup, 8 special ball
    public final void drawPitchTypes(Graphics graphics, int x, int y, int pitchMask) {
        // rows counts the fastball plus each set bit, with the changeup and the special ball
        // sharing one row. The frame height follows at 11 pixels per row.
        int rows = 1;
        int width = 72;
        if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] & 1) == 1) {
            rows++;
        }
        if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 1 & 1) == 1) {
            rows++;
        }
        if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 2 & 1) == 1) {
            rows++;
        } else if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 3 & 1) == 1) {
            rows++;
        }
        fillBoxEx(graphics, x, y, width, 3 + rows * 11, mapColor(1, 43, 119));
        drawRoundBox(graphics, x + 1, y + 1, width - 2, 1 + rows * 11, mapColor(151, 154, 159));
        for (int row = 0; row < rows; row++) {
            drawLineEx(graphics, x + 2, y + 1 + 11 * row, x + width - 3, y + 1 + 11 * row, mapColor(151, 154, 159));
            drawLineEx(graphics, x + 2, y + 11 + 11 * row, x + width - 3, y + 11 + 11 * row, mapColor(65, 65, 67));
        }
        int line = 0;
        drawImageEx(graphics, ballTypeImage, x + 2, y + 2, 8, 8, 0, 0);
        drawTextStr(graphics, x + 14, y + 3 + 11 * line, "FASTBALL", fontSmall);
        line++;
        if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] & 1) == 1) {
            if (line == rows) {
                return;
            }
            drawImageEx(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 16, 0);
            drawTextStr(graphics, x + 14, y + 3 + 11 * line, "SLIDER", fontSmall);
            line++;
        }
        if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 1 & 1) == 1) {
            if (line == rows) {
                return;
            }
            drawImageEx(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 24, 0);
            drawTextStr(graphics, x + 14, y + 3 + 11 * line, "CURVEBALL", fontSmall);
            line++;
        }
        // The special ball replaces the changeup in the last row while this team's pitcher has
        // thrown fewer than 10 pitches. Otherwise the changeup shows if its bit is set.
        if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 3 & 1) == 1 && pitchCount[1 - battingSide] < 10) {
            drawImageEx(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 8, 0);
            drawTextStr(graphics, x + 14, y + 3 + 11 * line, "SPECIALBALL", fontSmall);
        } else if ((pitcherStats[1 - battingSide][pitcherIndex[1 - battingSide]][2] >> 2 & 1) == 1) {
            drawImageEx(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 8, 0);
            drawTextStr(graphics, x + 14, y + 3 + 11 * line, "CHANGEUP", fontSmall);
        }
    }


    /**
     * Draws a framed dialog with numbered buttons 19 pixels apart and, when asked, the OK and
     * CANCEL labels. Its height, 50 + 19 * rows, matches the redraw area keyPressed uses.
     */
    public final void drawConfirmDialog(Graphics graphics, int x, int y, int width, int rows, boolean hasOk,
            boolean hasCancel)
    {
        drawFrame(graphics, x, y, width, 50 + 19 * rows, true);
        drawTiled(graphics, whitePatternImage, x + 6, y + 11, width - 12);
        for (int row = 0; row < rows; row++)
        {
            drawButton(graphics, x + 11, y + 33 + 19 * row, width - 22, 18, 20);
            drawNumberStr(graphics, x + 22, y + 37 + 19 * row, row + 1, fontLarge);
        }
        drawLineEx(graphics, x + 11, y + 33 + 19 * rows, x + width - 12, y + 33 + 19 * rows, mapColor(151, 154, 159));
        int offset = -4;
        if (hasOk)
        {
            drawTextStr(graphics, screenOffsetX + 13, screenOffsetY + 198 + offset, "OK", fontMedium);
        }
        if (hasCancel)
        {
            drawTextStr(graphics, screenOffsetX + 137, screenOffsetY + 198 + offset, "CANCEL", fontMedium);
        }
    }

    /**
     * Draws the substitution list for the user's team at a fixed position, 40, 52. It shows up to
     * three unused reserves or pitchers with their stats and a marker for captain or bonus rows.
     */
    public final void drawPlayerChangePanel(Graphics graphics, int x, int y)
    {
        int left = 40;
        int top = 52;
        drawFrame(graphics, left, top, 94, 118, true);
        drawTiled(graphics, whitePatternImage, left + 5, top + 10, 84);
        drawImageEx(graphics, teamMediumImage, left + 6, top + 12, 20, 15, 0, selectedTeams[0] * 15);
        // userHalf == half picks the batter list. Otherwise the panel shows pitchers, with
        // different columns and stats.
        if (userHalf == half)
        {
            drawTextStr(graphics, left + 28, top + 15, "BATTERS", fontSmall);
        }
        else
        {
            drawTextStr(graphics, left + 28, top + 15, "PITCHERS", fontSmall);
        }
        drawImageEx(graphics, pointerImage, left + 77, top + 13, 10, 5, 10, 0);
        drawImageEx(graphics, pointerImage, left + 77, top + 20, 10, 5, 10, 5);
        // The row pattern image is loaded on every paint of this panel and drawn once per visible
        // row.
        Image image = loadPlainImage(userHalf == half ? "/ptn_chg_batter.png" : "/ptn_chg_pitcher.png");
        for (int index = 0; index < 3; index++)
        {
            drawImageEx(graphics, image, left + 10, top + 32 + index * image.getHeight());
        }
        if (subCount != 0)
        {
            // Highlight the selected row
            if (userHalf == half)
            {
                // subCursor must lie within subTop to subTop + 2 for the highlight to
                // land on a visible row.
                fillBoxEx(graphics, left + 23, top + 34 + 25 * (subCursor - subTop), 61, 9, -5);
                fillBoxEx(graphics, left + 68, top + 46 + 25 * (subCursor - subTop), 16, 9, -5);
                fillBoxEx(graphics, left + 28, top + 46 + 25 * (subCursor - subTop), 27, 9, -5);
            }
            else
            {
                fillBoxEx(graphics, left + 23, top + 34 + 25 * (subCursor - subTop), 61, 9, -5);
                fillBoxEx(graphics, left + 40, top + 46 + 25 * (subCursor - subTop), 44, 9, -5);
            }
        }
        // At most three rows are shown, starting at subTop. subList maps a list row to a
        // roster index.
        for (int row = subTop; row < Math.min(subTop + 3, subCount); row++)
        {
            if (userHalf == half)
            {
                drawNumberStr(graphics, left + 14, top + 34 + 25 * (row - subTop), row + 1, fontSmall);
                String s = reserveNamesList[0][subList[row]];
                drawTextStr(graphics, left + 24, top + 34 + 25 * (row - subTop), s, fontSmall);
                int average = reserveStats[0][subList[row]][0];
                drawNumberStrRevWithDot(graphics, left + 51, top + 47 + 25 * (row - subTop), average, 3, 2, fontSmall);
                int homeRuns = reserveStats[0][subList[row]][1];
                drawNumberStrRev(graphics, left + 80, top + 47 + 25 * (row - subTop), homeRuns, fontSmall);
                if (reserveStats[0][subList[row]][3] == 1)
                {
                    drawImageEx(graphics, miscImage, left + 68, top + 34 + 25 * (row - subTop), 17, 9, 0, 13);
                }
            }
            else
            {
                drawNumberStr(graphics, left + 16, top + 40 + 25 * (row - subTop), row + 1, fontSmall);
                String s = pitcherNamesList[0][subList[row]];
                drawTextStr(graphics, left + 24, top + 34 + 25 * (row - subTop), s, fontSmall);
                int value = pitcherStats[0][subList[row]][0];
                drawNumberStrRevWithDot(graphics, left + 65, top + 47 + 25 * (row - subTop), value, 3, 1, fontSmall);
                if (pitcherStats[0][subList[row]][1] == 1)
                {
                    drawImageEx(graphics, miscImage, left + 68, top + 34 + 25 * (row - subTop), 17, 9, 0, 13);
                }
            }
        }
    }

    /**
     * Draws the batter intro box: team logo, the batter's name in the name bar, and lineupStats
     * columns 0 and 1.
     */
    public final void drawBatterPanel(Graphics graphics, int x, int y)
    {
        int width = 145;
        int height = 37;
        drawRoundBox(graphics, x, y, width, height, mapColor(124, 124, 127));
        drawRoundBox(graphics, x + 1, y + 1, width - 2, height - 2, mapColor(194, 198, 201));
        fillBoxEx(graphics, x + 2, y + 2, width - 4, height - 4, -5);

        drawRoundBox(graphics, x - 11, y - 9, 48, 38, mapColor(124, 124, 127));
        drawRoundBox(graphics, x - 10, y - 8, 46, 36, mapColor(194, 198, 201));
        drawRoundBox(graphics, x - 9, y - 7, 44, 34, mapColor(124, 124, 127));
        drawRoundBox(graphics, x - 8, y - 6, 42, 32, -5);
        drawImageEx(graphics, teamLargeImage, x - 7, y - 5, 40, 30, 0, selectedTeams[battingSide] * 30);

        drawTiled(graphics, bluePatternImage, x + 37, y + 5, 113);
        drawLineEx(graphics, x + 150, y + 5, x + 150, y + 17, mapColor(124, 124, 127));
        drawLineEx(graphics, x + 37, y + 17, x + 37 + 112, y + 17, mapColor(194, 198, 201));
        String s = playerNames[battingSide][batterIndex[battingSide]];
        drawTextStr(graphics, x + 37 + (106 - getStrWidth(s, fontSmall))/2, y + 6, s, fontMedium);

        drawTab(graphics, x + 37, y + 18, 51, 17);
        drawTextStr(graphics, x + 58, y + 18, "%", fontMedium);
        drawNumberStrRevWithDot(graphics, x + 72, y + 27, lineupStats[battingSide][batterIndex[battingSide]][0], 3, 2, fontSmall);
        drawLineEx(graphics, x + 88, y + 17, x + 88, y + 25, mapColor(194, 198, 201));
        drawLineEx(graphics, x + 89, y + 17, x + 89, y + 25, mapColor(124, 124, 127));
        drawLineEx(graphics, x + 90, y + 17, x + 90, y + 25, -2);
        drawTab(graphics, x + 91, y + 18, 52, 17);

        drawTextStr(graphics, x + 111, y + 18, "^", fontMedium);
        int value = lineupStats[battingSide][batterIndex[battingSide]][1];
        drawNumberStrRev(graphics, x + 121 + (10 - getNumWidth(value, fontSmall))/2, y + 27, value, fontSmall);
    }

    /**
     * Draws each field-play runner in stadium coordinates, placed along its current path by step
     * [1] out of [2].
     */
    public final void drawRunners(Graphics graphics)
    {
        for (int i = 0; i < runners.length; i++)
        {
            if (runners[i][0] >= 0)
            {
                int x;
                int y;
                if (runners[i][1] > 0)
                {
                    // Interpolate between the current base and the next one
                    int x1 = basePositions[runners[i][0]][0];
                    int x2 = basePositions[runners[i][0] + 1][0];
                    int y1 = basePositions[runners[i][0]][1];
                    int y2 = basePositions[runners[i][0] + 1][1];
                    // A runner 3 of 6 steps from first (214,200) toward second (159,143) is drawn
                    // at 214 - 27 = 187 and 200 - 28 = 172, with Java division truncating toward
                    // zero.
                    x = x1 + (x2 - x1)*runners[i][1]/runners[i][2];
                    y = y1 + (y2 - y1)*runners[i][1]/runners[i][2];
                }
                else
                {
                    x = basePositions[runners[i][0]][0];
                    y = basePositions[runners[i][0]][1];
                }
                drawRunner(graphics, x, y, runners[i][3]);
            }
        }
    }

    /**
     * Draws a runner frame with x, y moved 5 left and 6 up, in stadium coordinates.
     */
    public final void drawRunner(Graphics graphics, int x, int y, int index)
    {
        drawImageScrolled(graphics, runnerSheet, screenOffsetX + x - 5, screenOffsetY + y - 6,
                runnerFrames[index][0], runnerFrames[index][1], runnerFrames[index][2], 0);
    }

    /**
     * Draws a fielder frame with x, y moved 5 left and 6 up, in stadium coordinates.
     */
    public final void drawFielder(Graphics graphics, int x, int y, int index)
    {
        drawImageScrolled(graphics, fielderSprites, screenOffsetX + x - 5, screenOffsetY + y - 6,
                FIELDER_FRAMES[index][0], FIELDER_FRAMES[index][1], FIELDER_FRAMES[index][2], 0);
    }

    /**
     * Draws the small diamond and a dot for each runner on the field, placed the same way as
     * drawRunners.
     */
    public final void drawRunnerStatus(Graphics graphics, int x, int y)
    {
        drawImageEx(graphics, runnerStatusImage, x, y);
        for (int r = 0; r < runners.length; r++)
        {
            if (runners[r][0] >= 0)
            {
                int index = runners[r][0];
                int px = x + miniBasePositions[index][0];
                int py = y + miniBasePositions[index][1];
                if (runners[r][1] > 0)
                {
                    // This uses the same step fraction as drawRunners, scaled to the small offsets
                    // of the runnerStatusImage diamond.
                    px += (miniBasePositions[index + 1][0] - miniBasePositions[index][0])*runners[r][1]/runners[r][2];
                    py += (miniBasePositions[index + 1][1] - miniBasePositions[index][1])*runners[r][1]/runners[r][2];
                }
                drawImageEx(graphics, miscImage, px, py, 5, 5, 6, 0);
            }
        }
    }

    /**
     * Converts stadium coordinates to screen coordinates by subtracting the camera, then draws a
     * sheet cell.
     */
    public final void drawImageScrolled(Graphics graphics, Image image, int x, int y, int width, int height,
            int srcX, int srcY)
    {
        drawImageEx(graphics, image, x - cameraX, y - cameraY, width, height, srcX, srcY);
    }

    /**
     * Same camera conversion for a whole image.
     */
    public final void drawImageAtCamera(Graphics graphics, int x, int y, Image image)
    {
        drawImageEx(graphics, image, x - cameraX, y - cameraY);
    }

    /**
     * Same camera conversion for both line ends.
     */
    public final void drawLineScrolled(Graphics graphics, int x1, int y1, int x2, int y2, int color)
    {
        drawLineEx(graphics, x1 - cameraX, y1 - cameraY, x2 - cameraX, y2 - cameraY, color);
    }

    public final void setGameState(int value)
    {
        gameState = value;
        // Restarting frameTick lets time-based steps of the new state count from zero.
        frameTick = 0;
    }

    /**
     * Performs the set-up for the phase being entered, then makes it current. run calls it at the
     * start of a frame when nextPhase differs from phase.
     */
    public final void applyPhase(int newPhase)
    {
        if (newPhase == 2)
        {
            hitByPitch = false;
            stealing = false;
            for (int i = 0; i < stealTimers.length; i++)
            {
                stealTimers[i] = 0;
            }
            // Timers are cleared before the marker is parked, so no runner keeps moving into the
            // new phase.
            resetMarker();
            pitcherFrame = 0;
            batterX = screenOffsetX + 24;
            batterY = screenOffsetY + 121 - 4;
            swingFrame = 0;
            swingStarted = false;
        }
        else if (newPhase ==3)
        {
            stealing = false;
            for (int i = 0; i < stealTimers.length; i++)
            {
                stealTimers[i] = 0;
            }
            resetMarker();
            selectedPitch = -1;
            // The aim starts at 88,166, the centre of the 28x28 zone at 74,152.
            aimX = 88;
            aimY = 166;
            aimDY = 0;
            aimDX = 0;
            swingFrame = 0;
            swingStarted = false;
        }
        else if (newPhase == 18)
        {
            // A steal play reuses the field-play machinery with no batted ball: fielders return to
            // their zones and the runners who were stealing carry their timers over as progress.
            stealPlay = true;
            playRuns = 0;
            for (int i = 0; i < fieldZones.length; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    fielders[i][j] = fieldZones[i][j];
                }
                fielders[i][2] = 0;
            }
            // Home is covered by slot 8 and bases 1-3 by slots 1-3.
            baseFielders[0] = 8;
            for (int i = 1; i < 4; i++)
            {
                baseFielders[i] = i;
            }
            runners[0][0] = -1;
            // baseRunners[i] is base i+1, so it fills runners[i+1]. runners[0] is the batter and
            // is left empty in this phase.
            for (int i = 0; i < baseRunners.length; i++)
            {
                if (baseRunners[i][0] == 1)
                {
                    runners[i + 1][0] = i + 1;
                    runners[i + 1][2] = baseRunners[i][2];
                    if (stealTimers[i] > 0)
                    {
                        runners[i + 1][1] = stealTimers[i];
                        runners[i + 1][3] = 1;
                        runners[i + 1][4] = 1;
                    }
                    else
                    {
                        runners[i + 1][1] = 0;
                        runners[i + 1][3] = 0;
                        runners[i + 1][4] = 0;
                    }
                }
                else
                {
                    runners[i + 1][0] = -1;
                }
            }
            // Hit type 4 gives moveRunners no hold, so stealing runners keep running freely.
            hitType = 4;
            ballLive = false;
            fielderHasBall = true;
            ballHolder = 8;
            ballLanded = true;
            targetBase = 4;
            fielders[catchingFielder][2] = 4;
            cameraX = -200;
            ballX = fielders[8][0];
            ballY = fielders[8][1];
            // Phase 18 is set up here but always entered as phase 10, and nextPhase is forced
            // to 10 to match.
            newPhase = 10;
            nextPhase = 10;
        }
        else if (newPhase == 9)
        {
            stealPlay = false;
            playRuns = 0;
            for (int i = 0; i < fieldZones.length; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    fielders[i][j] = fieldZones[i][j];
                }
                fielders[i][2] = 0;
            }
            baseFielders[0] = 8;
            for (int i = 1; i < 4; i++)
            {
                // If the ball goes to the fielder who would cover base i, another takes over: slot
                // 7 for base 2, slot 0 for bases 1 and 3.
                if (i == catchingFielder)
                {
                    if (i == 2)
                    {
                        baseFielders[i] = 7;
                    }
                    else
                    {
                        baseFielders[i] = 0;
                        // Moves the first slot's x one fifth of the way toward the catchingFielder
                        // slot. For example, 159 toward 214 gives 159 + 55/5 = 170.
                        fielders[0][0] = fielders[0][0] + (fielders[catchingFielder][0] - fielders[0][0])/5;
                    }
                }
                else
                {
                    baseFielders[i] = i;
                }
            }
            // When practiceMode is set, no runner is drawn or advanced in this play.
            if (practiceMode)
            {
                for (int i = 0; i < runners.length; i++)
                {
                    runners[i][0] = -1;
                }
            }
            else
            {
                // The batter starts at home, base 0, moving forward over its own path length.
                runners[0][0] = 0;
                runners[0][1] = 0;
                runners[0][2] = lineupStats[battingSide][batterIndex[battingSide]][2];
                runners[0][3] = 1;
                runners[0][4] = 1;
                for (int i = 0; i < baseRunners.length; i++)
                {
                    if (baseRunners[i][0] == 1)
                    {
                        runners[i + 1][0] = i + 1;
                        // Occupied bases start two steps into their run, or three when hitType is
                        // 6.
                        runners[i + 1][1] = 2;
                        if (hitType == 6)
                        {
                            runners[i + 1][1]++;
                        }
                        runners[i + 1][2] = baseRunners[i][2];
                        runners[i + 1][3] = 1;
                        runners[i + 1][4] = 1;
                    }
                    else
                    {
                        runners[i + 1][0] = -1;
                    }
                }
            }
            ballLive = true;
            fielderHasBall = false;
            ballLanded = false;
            bounceCount = 0;
            // 152,239 is used at the first frame of phase 9 to place the camera, before the ball
            // moves to ballStartX, ballStartY.
            ballX = 152;
            ballY = 239;
        }
        // Every branch ends here, so frameTick restarts for whatever phase is entered.
        phase = newPhase;
        frameTick = 0;
    }

    /**
     * Ends a field play. Runners still on bases 1-3 become the new base runners and the play's
     * runs are added; then the next batter comes up, or after a steal play the same batter
     * continues.
     */
    public final void finishRound()
    {
        for (int i = 0; i < baseRunners.length; i++)
        {
            baseRunners[i][0] = 0;
        }
        for (int i = 0; i < runners.length; i++)
        {
            if (runners[i][0] > 0)
            {
                // Runner base 1-3 maps to baseRunners row 0-2. Runners at home or off the field
                // are skipped, and those who reached index 4 were already turned into runs by
                // moveRunners.
                baseRunners[runners[i][0] - 1][0] = 1;
                baseRunners[runners[i][0] - 1][1] = 0;
                baseRunners[runners[i][0] - 1][2] = runners[i][2];
            }
        }
        if (!practiceMode)
        {
            // This needs inning to be at least 1, because inningRuns is indexed by inning - 1.
            inningRuns[inning - 1][battingSide] += playRuns;
            scores[battingSide] += playRuns;
        }
        if (!stealPlay)
        {
            nextBatter();
            balls = 0;
            strikes = 0;
            setPhase(2);
        }
        else
        {
            setPhase(3);
        }
        randomizeFielders();
    }

    /**
     * Only requests the phase; the change and its set-up happen on the game thread's next frame
     * through applyPhase. A later call in the same frame replaces an earlier one.
     */
    public final void setPhase(int value)
    {
        nextPhase = value;
    }

    /**
     * Marks the whole 176x204 play area for repaint, using inclusive right and bottom edges.
     */
    public final synchronized void resetDirty()
    {
        dirtyLeft = screenOffsetX;
        dirtyTop = screenOffsetY;
        dirtyRight = screenOffsetX + 176 - 1;
        dirtyBottom = screenOffsetY + 204 - 1;
        dirtyFlag = true;
    }

    /**
     * Grows the pending repaint area to include the rectangle. Right and bottom are stored as x +
     * width and y + height.
     */
    public final synchronized void addDirtyRect(int x, int y, int width, int height)
    {
        dirtyLeft = Math.min(x, dirtyLeft);
        dirtyTop = Math.min(y, dirtyTop);
        dirtyRight = Math.max(x + width, dirtyRight);
        dirtyBottom = Math.max(y + height, dirtyBottom);
        dirtyFlag = true;
    }

    public final synchronized void moveMarker(int x, int y, int offset, int sizeIndex)
    {
        // Mark both the old and the new marker areas as dirty
        addDirtyRect(screenOffsetX + ballScreenX - ballSizes[ballSize][0]/2,
                screenOffsetY + ballScreenY - ballSizes[ballSize][0]/2,
                ballSizes[ballSize][0], ballSizes[ballSize][0]);
        addDirtyRect(screenOffsetX + shadowX - 2, screenOffsetY + shadowY - 1, 5, 3);
        ballScreenX = x;
        // The ball is drawn offset pixels above its shadow at (x, y). sizeIndex selects the
        // diameter from ballSizes column 0.
        ballScreenY = y - offset;
        ballSize = sizeIndex;
        shadowX = x;
        shadowY = y;
        addDirtyRect(screenOffsetX + shadowX - 2, screenOffsetY + shadowY - 1, 5, 3);
        addDirtyRect(screenOffsetX + ballScreenX - ballSizes[ballSize][0]/2,
                screenOffsetY + ballScreenY - ballSizes[ballSize][0]/2,
                ballSizes[ballSize][0], ballSizes[ballSize][0]);
    }

    /**
     * Parks the pitch marker 10 pixels beyond the screen's bottom-right, out of sight, and
     * invalidates where it was.
     */
    public final void resetMarker()
    {
        moveMarker(screenWidth + 10, screenHeight + 10, 5, 0);
    }

    // Returns the view start that keeps pos inside the margin, limited to [0, limit - size]
    public final synchronized int clampAxis(int pos, int start, int size, int limit, int margin)
    {
        int result = start;
        // When pos comes within margin of an edge, the view recentres 80 pixels from pos. For pos
        // 300, start 100, size 176, limit 320 and margin 20: 200 > 156, so the result is 204,
        // clamped to 144.
        if (pos - start < margin)
        {
            result = pos - 80;
            int min = 0;
            if (limit == 260)
            {
                min = 0;
            }
            if (result < min)
            {
                result = min;
            }
        }
        else if (pos - start > size - margin)
        {
            result = pos + 80 - size;
            if (result + size > limit)
            {
                result = limit - size;
            }
        }
        return result;
    }

    /**
     * Moves the camera when the ball nears a view edge. The axis that triggered the move uses a
     * 20-pixel margin and the other axis is checked with a wider 40-pixel one; the stadium is
     * redrawn only if the camera moved.
     */
    public final synchronized void updateCamera()
    {
        int moved = 0;
        int newX = clampAxis(ballX, cameraX, 176, 320, 20);
        if (cameraX != newX)
        {
            cameraX = newX;
            cameraY = clampAxis(ballY, cameraY, 204, 260, 40);
            moved = 1;
        }
        int newY = clampAxis(ballY, cameraY, 204, 260, 20);
        if (cameraY != newY)
        {
            cameraY = newY;
            cameraX = clampAxis(ballX, cameraX, 176, 320, 40);
            moved = 1;
        }
        if (moved != 0)
        {
            drawStadium();
        }
    }


	/**
	 * Draws the line score between halves into the off-screen image, over a stadium view at camera
	 * 72,0.
	 */
	public final void drawLineScore() {
		cameraX = 72;
		cameraY = 0;
		drawStadium();
		int x = 19;
		int y = 59;
		drawFrame(offscreenGraphics, x, y, 138, 78, false);
		drawTiled(offscreenGraphics, whitePatternImage, x + 5, y + 10, 128);
		drawImageEx(offscreenGraphics, teamMediumImage, x + 11, y + 12, 20, 15, 0, selectedTeams[0] * 15);
		drawImageEx(offscreenGraphics, teamMediumImage, x + 107, y + 12, 20, 15, 0, selectedTeams[1] * 15);
		// In half 1 the header shows TOP of the next inning, since the coming switchSides raises
		// inning; in half 0 it shows BOTTOM of the current one.
		if (half == 1) {
			drawTextStr(offscreenGraphics, x + 50, y + 15, "TOP", fontLarge);
			drawNumberStr(offscreenGraphics, x + 84, y + 16, inning + 1, fontMedium);
			drawTextStr(offscreenGraphics, x + 91, y + 19, "$", fontLarge);
		} else {
			drawTextStr(offscreenGraphics, x + 32, y + 15, "BOTTOM", fontLarge);
			drawNumberStr(offscreenGraphics, x + 84, y + 16, inning, fontMedium);
			drawTextStr(offscreenGraphics, x + 91, y + 19, "$", fontLarge);
		}
		fillBoxEx(offscreenGraphics, x + 10, y + 32, 118, 36, mapColor(151, 154, 159));
		fillBoxEx(offscreenGraphics, x + 10, y + 33, 101, 11, -5);
		drawLineEx(offscreenGraphics, x + 10, y + 44, x + 110, y + 44, mapColor(60, 60, 60));
		fillBoxEx(offscreenGraphics, x + 114, y + 33, 14, 11, -5);
		drawLineEx(offscreenGraphics, x + 114, y + 44, x + 127, y + 44, mapColor(60, 60, 60));
		fillBoxEx(offscreenGraphics, x + 10, y + 46, 9, 9, -2);
		drawLineEx(offscreenGraphics, x + 10, y + 55, x + 18, y + 55, mapColor(60, 60, 60));
		fillBoxEx(offscreenGraphics, x + 10, y + 57, 9, 9, -2);
		// userHalf picks which team fills the top row.
		drawImageEx(offscreenGraphics, teamSmallImage, x + 11, y + 47, 7, 7, selectedTeams[userHalf] * 7, 0);
		drawImageEx(offscreenGraphics, teamSmallImage, x + 11, y + 58, 7, 7, selectedTeams[1 - userHalf] * 7, 0);
		drawLineEx(offscreenGraphics, x + 20, y + 44, x + 20, y + 66, mapColor(60, 60, 60));
		// one column per inning, top row for the team at bat first
		for (int col = 0; col < 9; col++) {
			drawNumberStr(offscreenGraphics, x + 24 + col * 10, y + 36, col + 1, fontSmall);
			fillBoxEx(offscreenGraphics, x + 22 + col * 10, y + 46, 9, 9, mapColor(203, 210, 216));
			drawLineEx(offscreenGraphics, x + 22 + col * 10, y + 55, x + 30 + col * 10, y + 55, mapColor(60, 60, 60));
			fillBoxEx(offscreenGraphics, x + 22 + col * 10, y + 57, 9, 9, mapColor(203, 210, 216));
			// Innings not yet reached stay blank. The bottom row of the current inning fills in
			// only once half 1 has been reached.
			if (col < inning) {
				String top = Integer.toString(inningRuns[col][userHalf]);
				drawTextStr(offscreenGraphics, x + 21 + (10 - getStrWidth(top, fontSmall)) / 2 + col * 10, y + 47, top, fontSmall);
				if (col < inning - 1 || half > 0) {
					String bottom = Integer.toString(inningRuns[col][1 - userHalf]);
					drawTextStr(offscreenGraphics, x + 21 + (10 - getStrWidth(bottom, fontSmall)) / 2 + col * 10, y + 58, bottom, fontSmall);
				}
			}
		}
		drawLineEx(offscreenGraphics, x + 112, y + 33, x + 112, y + 65, mapColor(60, 60, 60));
		drawTextStr(offscreenGraphics, x + 118, y + 34, "R", fontMedium);
		fillBoxEx(offscreenGraphics, x + 114, y + 46, 14, 9, -2);
		drawLineEx(offscreenGraphics, x + 114, y + 55, x + 127, y + 55, mapColor(60, 60, 60));
		fillBoxEx(offscreenGraphics, x + 114, y + 57, 14, 9, -2);
		String topRuns = Integer.toString(scores[userHalf]);
		String bottomRuns = Integer.toString(scores[1 - userHalf]);
		drawTextStr(offscreenGraphics, x + 117 + (9 - getStrWidth(topRuns, fontSmall)) / 2, y + 47, topRuns, fontSmall);
		drawTextStr(offscreenGraphics, x + 117 + (9 - getStrWidth(bottomRuns, fontSmall)) / 2, y + 58, bottomRuns, fontSmall);
		drawLineEx(offscreenGraphics, x + 10, y + 66, x + 127, y + 66, mapColor(60, 60, 60));
	}

	public final synchronized void showLabel(int x, int y, int cell) {
		// The label shows for five frames, counted down by run.
		labelTimer = 5;
		labelIndex = cell;
		// Centres the cell's width on x: cell 2 is 29 wide, so labelX is x - 14.
		labelX = x - (labelFrames[labelIndex][1] / 2);
		labelY = y - 15;
	}

	/**
	 * Sleeps the game thread and ignores interruption.
	 */
	public final void sleep(int i) {
		try {
			Thread.sleep(i);
		} catch (Exception e) {
		}
	}

	/**
	 * Steps each occupied base's animation counter through 0-3, and marks every base's runner area
	 * dirty whether occupied or not.
	 */
	public final void animateRunners() {
		for (int i = 0; i < baseRunners.length; i++) {
			if (baseRunners[i][0] > 0) {
				baseRunners[i][1] = (baseRunners[i][1] + 1) % 4;
			}
			switch (i) {
				case 0:
					addDirtyRect(screenOffsetX + 150, screenOffsetY + 84, 13, 18);
					break;
				case 1:
					addDirtyRect(screenOffsetX + 77, screenOffsetY + 75, 10, 11);
					break;
				case 2:
					addDirtyRect(screenOffsetX + 13, screenOffsetY + 86, 13, 18);
					break;
			}
		}
	}

	public final boolean prepareShot() {
		// A swing only connects when frameTick is pitchFrames - 1 or pitchFrames; any
		// other frame returns false before any random number is drawn.
		if (frameTick < pitchFrames - 1 || frameTick > pitchFrames) {
			return false;
		}
		specialBatterUp = false;
		if (lineupStats[battingSide][batterIndex[battingSide]][3] == 1) {
			specialBatterUp = true;
		}
		int swingChance = 0;
		int solidChance = 0;
		// Chances (swing, solid) by aim position: outside the 28x28 zone 20/20, inside it 60/30,
		// inside the 20x20 middle 70/40, inside the 12x12 core 90/60.
		if (!inRect(aimX, aimY, 74, 152, 28, 28)) {
			solidChance = 20;
			swingChance = 20;
		} else if (!inRect(aimX, aimY, 78, 156, 20, 20)) {
			solidChance = 30;
			swingChance = 60;
		} else if (!inRect(aimX, aimY, 82, 160, 12, 12)) {
			solidChance = 40;
			swingChance = 70;
		} else {
			solidChance = 60;
			swingChance = 90;
		}
		// A captain adds 20 to swing and multiplies solid by four up to 90. Pitch 4 divides solid
		// by 3 and swing by 5, other breaking pitches trade 10 swing for 10 solid, and the
		// fastball loses 10 solid.
		if (specialBatterUp) {
			swingChance += 20;
			solidChance = Math.min(90, solidChance * 4);
		} else if (selectedPitch == 4) {
			solidChance /= 3;
			swingChance /= 5;
		} else if (selectedPitch > 0) {
			swingChance -= 10;
			solidChance += 10;
		} else {
			solidChance -= 10;
		}
		// The key 0 pose doubles both chances.
		if (swingFrame == 3 && selectedPitch < 5) {
			swingChance *= 2;
			solidChance *= 2;
		}
		// The batter's column 0 shifts the solid chance by a third of its distance from 300: 360
		// adds 20 and 240 subtracts 20.
		int solidContact = solidChance + ((lineupStats[battingSide][batterIndex[battingSide]][0] - 300) / 3);
		// First roll: a value at or above swingChance misses outright.
		if (Math.abs(random.nextInt()) % 100 >= swingChance) {
			return false;
		}
		// A smaller aimY and a larger column 1 raise the long-hit chance: aimY 160 with column 1
		// of 40 gives 30 + 12 + 20 = 62.
		int longHitChance = 30 - (aimY - 166) * 2 + lineupStats[battingSide][batterIndex[battingSide]][1] / 20 * 10;
		// Second roll: under solidContact gives group 3 or 4 by longHitChance. Otherwise there is
		// a 10% chance of group 0, then group 1 or 2 half each under longHitChance + 20, else
		// group 5.
		if (Math.abs(random.nextInt()) % 100 < solidContact) {
			if (specialBatterUp) {
				longHitChance = 100;
			}
			if (Math.abs(random.nextInt()) % 100 < longHitChance) {
				hitType = 3;
			} else {
				hitType = 4;
			}
		} else if (Math.abs(random.nextInt()) % 100 < 10) {
			hitType = 0;
		} else if (Math.abs(random.nextInt()) % 100 < longHitChance + 20) {
			if (Math.abs(random.nextInt()) % 100 < 50) {
				hitType = 1;
			} else {
				hitType = 2;
			}
		} else {
			hitType = 5;
		}
		if (swingFrame == 3) {
			hitType = 6;
		}
		// Aim more than 5 left of centre picks from the first half of the group's entries, more
		// than 5 right from the last half, otherwise any entry. For a 10-entry group the ranges
		// are 0-4 and 5-9.
		int shot = 0;
		if (aimX - 88 < -5) {
			shot = Math.abs(random.nextInt()) % (packedTrajectories[hitType].length / 2);
		} else if (aimX - 88 > 5) {
			shot = (packedTrajectories[hitType].length - 1) - (Math.abs(random.nextInt()) % (packedTrajectories[hitType].length / 2));
		} else {
			shot = Math.abs(random.nextInt()) % packedTrajectories[hitType].length;
		}
		ballStartX = 160;
		ballStartY = 254;
		// packed entry: target x, target y, arc height, duration and fielder slot
		ballTargetX = (packedTrajectories[hitType][shot] >> 22) & 511;
		ballTargetY = (packedTrajectories[hitType][shot] >> 13) & 511;
		flightFrames = (packedTrajectories[hitType][shot] >> 4) & 63;
		// Velocities are scaled by 100 to keep fractions: a target 100 units away over 20 frames
		// gives 500.
		ballVelX = ((ballTargetX - ballStartX) * 100) / flightFrames;
		ballVelY = ((ballTargetY - ballStartY) * 100) / flightFrames;
		// Bits 10-12 give the starting vertical speed. A value of 0 means half the flight frames
		// is used instead.
		if (((packedTrajectories[hitType][shot] >> 10) & 7) == 0) {
			ballVelZ = flightFrames / 2;
			launchVelZ = ballVelZ;
		} else {
			ballVelZ = (packedTrajectories[hitType][shot] >> 10) & 7;
			launchVelZ = ballVelZ;
		}
		// The low four bits name the chasing fielder, so they must stay within the nine fielder
		// rows.
		catchingFielder = packedTrajectories[hitType][shot] & 15;
		flightFrame = 0;
		return true;
	}

	/**
	 * Advances every field-play runner one step per frame in its direction, decides who must run
	 * or return, and handles outs at targetBase and runs at home. playActive reports whether any
	 * runner moved.
	 */
	public final void moveRunners() {
		playActive = false;
		for (int i = 0; i < runners.length; i++) {
			if (runners[i][0] >= 0) {
				// A standing runner is started forward when forced, in phase 13 or while the ball
				// is live and the CPU bats, unless the runner ahead still stands at this runner's
				// base or behind.
				if (runners[i][1] == 0 && ((phase == 13 || (ballLive && userHalf != half)) && (i == runners.length - 1 || runners[i + 1][0] < 0 || runners[i + 1][0] > runners[i][0] + 1 || (runners[i + 1][0] == runners[i][0] + 1 && runners[i + 1][0] > 0)))) {
					playActive = true;
					runners[i][4] = 1;
				}
				if (runners[i][1] != 0 || runners[i][4] != 0) {
					// Once the ball is dead, a runner other than the batter that is under 3/7 of
					// its path turns back if the runner behind it is more than one base back or
					// standing. When the user bats, this applies only while the runner is still on
					// its starting path.
					if (!ballLive && runners[i][1] < (runners[i][2] * 3) / 7 && i > 0 && ((runners[i][0] - 1 > runners[i - 1][0] || runners[i - 1][1] == 0) && (userHalf != half || runners[i][0] == i))) {
						runners[i][4] = -1;
					}
					playActive = true;
					int divisor = 1;
					if (hitType == 2) {
						divisor = 8;
					} else if (hitType == 1) {
						divisor = 3;
					}
					// A trailing runner (i > 0) moving forward stops advancing past 1/8 of the
					// path in mode 2, or 1/3 in mode 1. This hold lifts after two misses, when
					// ballLanded is set, or when the runner heads back.
					if (i <= 0 || outs >= 2 || runners[i][1] <= runners[i][2] / divisor || ballLanded || runners[i][4] <= 0) {
						runners[i][1] += runners[i][4];
					}
					// direction is -1 on paths from home or third and positive from first or
					// second. It only chooses which pair of sprite frames is used.
					int direction = runners[i][0] % 3 * 2 - 1;
					int frameBase = 1;
					if (direction * runners[i][4] > 0) {
						frameBase = 3;
					}
					// Frames alternate within the pair: frameBase 1 swaps between 1 and 2, and
					// frameBase 3 between 3 and 4.
					if (runners[i][3] != frameBase && runners[i][3] != frameBase + 1) {
						runners[i][3] = frameBase;
					} else {
						runners[i][3] = frameBase * 2 + 1 - runners[i][3];
					}
				}
				// Reaching the end of the path moves the runner to the next base. A runner heading
				// back is placed at the end of the previous path unless ballLanded is set or it is at
				// its own index.
				if ((runners[i][1] >= runners[i][2] || runners[i][1] <= 0) && runners[i][4] != 0) {
					// Arriving exactly at the end moves the runner to the next base. A runner
					// turned back to step 0 keeps its base.
					if (runners[i][1] == runners[i][2]) {
						runners[i][0] = runners[i][0] + 1;
					}
					if (ballLanded || runners[i][4] >= 0 || runners[i][0] == i) {
						runners[i][1] = 0;
						runners[i][3] = 0;
						runners[i][4] = 0;
					} else {
						runners[i][0] = runners[i][0] - 1;
						runners[i][1] = runners[i][2];
					}
					// A runner reaching the base the ball is held at is out. One sound plays for
					// steal plays or bases 2-4, another for base 1.
					if (targetBase == runners[i][0] && fielderHasBall) {
						runners[i][0] = -1;
						if (stealPlay || (targetBase == 2 || targetBase == 3 || targetBase == 4)) {
							sounds.playSound(13, 1);
						} else {
							sounds.playSound(5, 1);
						}
						showLabel(fielders[ballHolder][0], fielders[ballHolder][1], 2);
						addOut();
					} else if (runners[i][0] == 4) {
						runners[i][0] = -1;
						playRuns = playRuns + 1;
					}
				}
			}
		}
	}

	/**
	 * Half-open test: left and top are inclusive, right and bottom exclusive.
	 */
	public final boolean inRect(int px, int py, int left, int top, int width, int height) {
		return px >= left && px < left + width && py >= top && py < top + height;
	}

	/**
	 * Returns the fielder covering base slot, 4 meaning home since slot % 4 gives 0. A negative
	 * entry falls back to slot 8 for home and to slot itself for bases 1-3.
	 */
	public final int getBaseFielder(int slot) {
		int type = baseFielders[slot % 4];
		if (type < 0) {
			if (slot < 1 || slot > 3) {
				type = 8;
			} else {
				type = 1 + (slot - 1);
			}
		}
		return type;
	}

	/**
	 * Moves the chasing fielder toward the landing point while the ball flies, or toward the ball
	 * afterwards. It reports a catch when the ball is at most 2 high inside the fielder's 11x13
	 * box.
	 */
	public final boolean chaseBall() {
		int speed = 4;
		if (hitType == 6) {
			speed = 5;
		}
		boolean moved = false;
		int targetY = ballY;
		int targetX = ballX;
		if (flightFrame < flightFrames) {
			targetY = ballTargetY;
			targetX = ballTargetX;
		}
		moved = moveSlotToward(catchingFielder, targetX, targetY, speed);
		// A fielder already standing at the target shows frame 1 when the ball was launched faster
		// than 4.
		if (!moved && launchVelZ > 4) {
			fielders[catchingFielder][2] = 1;
		}
		return ballHeight <= 2 && inRect(ballX, ballY, fielders[catchingFielder][0] - 5, fielders[catchingFielder][1] - 6, 11, 13);
	}

	/**
	 * Moves each base's covering fielder 5 units a frame toward its base. On arrival its sprite
	 * resets to frame 0.
	 */
	public final void coverBases() {
		for (int i = 1; i < 4; i++) {
			if (!moveSlotToward(baseFielders[i], basePositions[i][0], basePositions[i][1], 5)) {
				fielders[baseFielders[i]][2] = 0;
			}
		}
	}

	/**
	 * Moves the fielder up to speed units, split between the axes in proportion to the distances,
	 * and picks the walking frame pair for the main direction. Returns false once it stands on the
	 * target.
	 */
	public final boolean moveSlotToward(int slot, int targetX, int targetY, int speed) {
		int distX = Math.abs(targetX - fielders[slot][0]);
		int dirX = (targetX - fielders[slot][0]) > 0 ? 1 : -1;
		int distY = Math.abs(targetY - fielders[slot][1]);
		int dirY = (targetY - fielders[slot][1]) > 0 ? 1 : -1;
		int offsetX = 0;
		int offsetY = 0;
		if (distX + distY > 0) {
			// For 30 across and 10 down at speed 4, stepX = 120 / 40 = 3 and stepY = 40 / 40 = 1.
			int stepX = Math.min((speed * distX) / (distX + distY), distX);
			int stepY = Math.min((speed * distY) / (distX + distY), distY);
			// alternate between the two walking frames of the current direction
			if (dirX > 0 && Math.abs(dirX * stepX) > Math.abs(dirY * stepY)) {
				if (fielders[slot][2] != 10) {
					fielders[slot][2] = 10;
				} else {
					fielders[slot][2] = 11;
				}
			} else if (dirX < 0 && Math.abs(dirX * stepX) > Math.abs(dirY * stepY)) {
				if (fielders[slot][2] != 7) {
					fielders[slot][2] = 7;
				} else {
					fielders[slot][2] = 8;
				}
			} else if (dirY > 0) {
				if (fielders[slot][2] != 4) {
					fielders[slot][2] = 4;
				} else {
					fielders[slot][2] = 5;
				}
			} else if (fielders[slot][2] != 2) {
				fielders[slot][2] = 2;
			} else {
				fielders[slot][2] = 3;
			}
			fielders[slot][0] = fielders[slot][0] + (dirX * stepX);
			fielders[slot][1] = fielders[slot][1] + (dirY * stepY);
			return true;
		}
		return false;
	}

	/**
	 * Classifies the ball: 1 at or beyond the wall, 10 when it reaches the wall before landing
	 * while higher than 5, 5 when at most 1 high on or past the lines y = 260 - |160 - x| + 3,
	 * else 0.
	 */
	public final int computeBounce() {
		int prevX = 0;
		int prevY = 0;
		int segment = -1;
		int edgeX = 0;
		int result = 0;
		int index = 0;
		// find the wall segment under the ball, mirrored around the field's centre line
		while (true) {
			// Finds the wall segment under ballX, using the mirrored x on the right half. For x
			// 160, between 159 and 161, no segment matches and the last point's height is used.
			if (index >= fenceCurve.length - 1) {
				break;
			}
			if (ballX <= fenceCurve[index + 1][0]) {
				segment = index;
				edgeX = ballX;
				break;
			}
			if (ballX >= 320 - fenceCurve[index + 1][0]) {
				segment = index;
				edgeX = 320 - ballX;
				break;
			}
			index++;
		}
		// Otherwise the wall height is interpolated between the segment's points: at x 50 between
		// (34,56) and (75,27), 56 + 16 * -29 / 41 = 45, and a ballY at or above that is beyond the
		// wall.
		if (segment < 0) {
			if (ballY <= fenceCurve[index][1]) {
				result = 1;
			}
		} else if (ballY <= fenceCurve[index][1] + (((edgeX - fenceCurve[index][0]) * (fenceCurve[index + 1][1] - fenceCurve[index][1])) / (fenceCurve[index + 1][0] - fenceCurve[index][0]))) {
			result = 1;
		}
		if (result > 0 && !ballLanded && ballHeight > 5) {
			result = 10;
		}
		if (ballHeight <= 1 && ballY >= (260 - Math.abs(160 - ballX)) + 3) {
			result = 5;
		}
		return result;
	}

	/**
	 * Schedules the CPU batter's swing for the coming pitch. With runners on it sometimes chooses
	 * an instant swing at a random early frame; otherwise it takes a normal swing on the
	 * last-but-one frame, more often when the aim is in the zone.
	 */
	public final void chooseCpuSwing() {
		int runnersOn = baseRunners[0][0] <= 0 && baseRunners[1][0] <= 0 && baseRunners[2][0] <= 0 ? 0 : 1;
		// This needs no captain, runners on and 0 or 1 outs; the chance is 10% or 5%. The frame is
		// 1 to pitchFrames - 2.
		if (lineupStats[battingSide][batterIndex[battingSide]][3] != 1 && outs < 2 && runnersOn != 0 && Math.abs(random.nextInt()) % 100 < 5 * (2 - outs)) {
			cpuSwingFrame = 1 + (Math.abs(random.nextInt()) % (pitchFrames - 2));
			cpuSwingMode = 1;
			return;
		}
		int chance = 10;
		if (inRect(aimX, aimY, 74, 152, 28, 28)) {
			chance += 20;
			if (inRect(aimX, aimY, 78, 156, 20, 20)) {
				chance += 35;
			}
			if (lineupStats[battingSide][batterIndex[battingSide]][3] == 1) {
				chance += 20;
			}
		} else if (selectedPitch > 0 && selectedPitch < 5) {
			// A breaking pitch aimed outside the zone raises the chance by 10.
			chance += 10;
		}
		// cpuSwingFrame -1 never equals frameTick, so no swing happens.
		if (Math.abs(random.nextInt()) % 100 < chance) {
			cpuSwingFrame = pitchFrames - 1;
			cpuSwingMode = 0;
		} else {
			cpuSwingFrame = -1;
		}
	}

	/**
	 * With third base empty, a 5% roll sends every runner on first and second. Phase 4 calls it at
	 * the start of each pitch while the CPU bats.
	 */
	public final void startCpuSteals() {
		if (baseRunners[2][0] != 0) {
			return;
		}
		if (Math.abs(random.nextInt()) % 100 < 5) {
			for (int i = 0; i < 2; i++) {
				if (baseRunners[i][0] > 0) {
					stealing = true;
					stealTimers[i] = 1;
					switch (i) {
						case 0:
							addDirtyRect(screenOffsetX + 176 - 30, screenOffsetY + 94 - 3, runnerFrames[0][0] + 4, 17);
							break;
						case 1:
							addDirtyRect(screenOffsetX + 79, screenOffsetY + 94 - 7, runnerFrames[1][0] + 5, 15);
							break;
					}
				}
			}
		}
	}

	/**
	 * Chooses the CPU pitcher's pitch and scatters its aim. When pitch 4 is allowed it is taken on
	 * a 50% roll; otherwise any type 0-3 is drawn.
	 */
	public final void randomizeAim() {
		if (((pitcherStats[1][pitcherIndex[1]][2] >> 3) & 1) == 1 && pitchCount[1] < 10 && Math.abs(random.nextInt()) % 100 < 50) {
			selectedPitch = 4;
		} else {
			selectedPitch = Math.abs(random.nextInt()) % 4;
		}
		// A signed remainder of 15 moves the aim by -14 to 14 on each axis.
		aimX += random.nextInt() % 15;
		aimY += random.nextInt() % 15;
	}

	/**
	 * Fills pitchPath with screen x, y and height for each frame, from the release point (87,123)
	 * to the plate at y 194.
	 */
	public final void buildPath() {
		int startOffset = 0;
		int curve = 0;
		if (selectedPitch == 0) {
			// nextInt() % 2 is -1, 0 or 1, so the fastball takes 5-7 frames, types 1 and 2 take
			// 7-9, type 3 takes 8-10 and type 4 exactly 4.
			pitchFrames = 6 + (random.nextInt() % 2);
		} else if (selectedPitch == 1) {
			pitchFrames = 8 + (random.nextInt() % 2);
			curve = 1;
			aimX += -5;
		} else if (selectedPitch == 2) {
			pitchFrames = 8 + (random.nextInt() % 2);
			curve = -1;
			aimX += 5;
		} else if (selectedPitch == 3) {
			pitchFrames = 9 + (random.nextInt() % 2);
			aimY += 5;
			curve = 3;
		} else if (selectedPitch == 4) {
			pitchFrames = 4;
		}
		aimX += random.nextInt() % 3;
		aimY += random.nextInt() % 3;
		// This local half is the curve's midpoint frame; it hides the static half inside this
		// method.
		int half = pitchFrames / 2;
		// This writes pitchFrames + 1 rows. The largest count buildPath can set is 10, which
		// needs 11 of the 14 rows in path.
		for (int step = 0; step < pitchFrames + 1; step++) {
			// The base x runs in a straight line from 87 to aimX.
			pitchPath[step][0] = 87 + (((aimX - 87) * step) / pitchFrames);
			// Types 1 and 2 bend x by curve * step up to the midpoint, hold curve * half for two
			// frames, then ease back to no bend at the last frame.
			if (selectedPitch == 1 || selectedPitch == 2) {
				if (step < half) {
					pitchPath[step][0] = pitchPath[step][0] + (curve * step);
				} else if (step < half + 2) {
					if (step == half) {
						curve *= half;
					}
					pitchPath[step][0] = pitchPath[step][0] + curve;
				} else {
					pitchPath[step][0] = pitchPath[step][0] + ((curve * (pitchFrames - step)) / (pitchFrames - (half + 1)));
				}
			}
			// y runs from 123 at step 0 to exactly 194 at the last step for any step count,
			// because the -pitchFrames and the + step cancel there.
			pitchPath[step][1] = 123 + (194 - pitchFrames - 123) * step / pitchFrames + step;
			// Height runs from 18 to 194 - aimY. Type 3 bends it the same way types 1 and 2 bend
			// x.
			int height = 18 + (194 - aimY - 18) * step / pitchFrames;
			if (selectedPitch == 3) {
				if (step < half) {
					height += curve * step;
				} else if (step < half + 2) {
					if (step == half) {
						curve *= half;
					}
					height += curve;
				} else {
					height += (curve * (pitchFrames - step)) / (pitchFrames - (half + 1));
				}
			}
			// scale the height by perspective depth
			pitchPath[step][2] = height * (pitchPath[step][1] - 194) / 213 + height;
		}
	}


    /**
     * Game loop on its own thread. Each frame it applies any pending phase, runs the current
     * state's step and advances timers, then repaints the dirty area and waits for paint before
     * sleeping frameDelay milliseconds.
     */
    public final void run()
    {
        while (running)
        {
            // While hidden or with an overlay open, the game does not advance, but pending
            // repaints still go out.
            if (!hidden && overlayMode == 0)
            {
                // A phase requested by keyPressed or by the previous frame is applied first, so
                // its set-up runs before the phase's own step.
                if (phase != nextPhase)
                {
                    applyPhase(nextPhase);
                }

                // These start values let the end of the frame tell whether the frame changed state
                // or phase.
                int startState = gameState;
                int startPhase = phase;
                switch (gameState)
                {
                    case -1:
                        // Each splash screen invalidates the screen on its first frame and moves
                        // on after 15 frames.
                        if (frameTick == 0)
                        {
                            resetDirty();
                        } else if (frameTick == 15)
                        {
                            setGameState(0);
                        }

                        break;
                    case 0:
                        if (frameTick == 0)
                        {
                            resetDirty();
                        } else if (frameTick == 15)
                        {
                            // The logo is freed once it has been shown.
                            logoImage = null;
                            System.gc();
                            setGameState(1);
                        }

                        break;
                    case 1:
                        if (frameTick == 0)
                        {
                            sounds.playSound(0, 5);
                            resetDirty();
                        } else if (frameTick == 15)
                        {
                            titleImage = null;
                            preLogoImage = null;
                            System.gc();
                            setGameState(2);
                        }

                        break;
                    case 2:
                        if (frameTick == 0)
                        {
                            // Entering the menu frees all play images and rosters, then rebuilds
                            // the menu background and panel.
                            releaseTeamSprites();
                            releaseGroundImages();
                            clearRosters();
                            showMenuTitle();
                            drawMenuPanel();
                            resetDirty();
                        }

                        break;
                    case 3:
                    case 7:
                    case 8:
                    case 12:
                    case 13:
                        if (frameTick == 0)
                        {
                            resetDirty();
                        }

                        break;
                    case 4:
                        if (frameTick == 0)
                        {
                            resetDirty();
                        }

                        break;
                    case 5:
                        if (frameTick == 0)
                        {
                            // Team 0's lineup screen builds the rosters, picks the user's half at
                            // random and resets the game, so the lineups shown are the ones play
                            // will use.
                            lineupSide = 0;
                            initRosters();
                            resetScores();
                            resetRunners();
                            userHalf = Math.abs(random.nextInt()) % 2;
                            resetGame();
                            resetDirty();
                        }

                        break;
                    case 6:
                        if (frameTick == 0)
                        {
                            lineupSide = 1;
                            resetDirty();
                        }

                        break;
                    case 14:
                        switch (phase)
                        {
                            case 0:
                                // end of a half inning: decide whether the game is over
                                if (frameTick == 0)
                                {
                                    // A play that ended the half brings up the next batter before
                                    // the half changes.
                                    if (playEnded)
                                    {
                                        playEnded = false;
                                        resetPlay();
                                    }

                                    gameOver = false;
                                    // The game ends after half 1 of inning 9 or later. It also
                                    // ends after any half 1 with a lead of 10 or more runs, or in
                                    // half 0 from inning 9 on while scores[userHalf] trails
                                    // scores[1 - userHalf].
                                    gameOver = inning >= 9 && half == 1;
                                    gameOver = gameOver || half == 1 && Math.abs(scores[0] - scores[1]) >= 10;
                                    gameOver = gameOver || inning >= 9 && half == 0 && scores[userHalf] < scores[1 - userHalf];
                                    resetCount();
                                    // loadTeamSprites runs before switchSides, so it loads the
                                    // sprites of the side that bats next.
                                    releaseMenuImages();
                                    loadGroundImages();
                                    loadTeamSprites();
                                    drawLineScore();
                                    resetDirty();
                                } else if (gameOver)
                                {
                                    // Game over: on tick 1 the stadium is drawn into the buffer
                                    // and play images are freed, and from then on the result
                                    // images load and phase 17 is requested.
                                    if (frameTick == 1)
                                    {
                                        drawStadium();
                                        releaseGroundImages();
                                        releaseTeamSprites();
                                    } else
                                    {
                                        loadResultImages();
                                        setPhase(17);
                                    }
                                }

                                break;
                            case 1:
                                // Phase 1 shows the pitch view for a few frames after a
                                // substitution or out, then moves to the batter intro.
                                if (frameTick == 0)
                                {
                                    if (playEnded)
                                    {
                                        playEnded = false;
                                        resetPlay();
                                    }

                                    resetDirty();
                                } else if (frameTick > 5)
                                {
                                    setPhase(2);
                                }

                                break;
                            case 2:
                                if (frameTick == 0)
                                {
                                    // An autosave is made at the start of each at-bat, except in
                                    // practice.
                                    if (!practiceMode)
                                    {
                                        saveGame(true, false);
                                    }

                                    drawBattingScreen();
                                    if (specialPlayerIn)
                                    {
                                        sounds.playSound(8, 1);
                                        specialPlayerIn = false;
                                    }

                                    resetDirty();
                                }

                                break;
                            case 3:
                                if (frameTick == 0)
                                {
                                    drawBattingScreen();
                                    resetDirty();
                                } else if (frameTick == 2)
                                {
                                    // At tick 2 the CPU may substitute. When the user bats, the
                                    // CPU replaces its pitcher after 80 pitches if an unused one
                                    // remains (mask under 63). When the CPU bats, it may send in a
                                    // batter by chance on a fresh count.
                                    if (userHalf == half)
                                    {
                                        if (pitchCount[1] > 80 && usedPitchers[1] < 63)
                                        {
                                            setPhase(16);
                                        }
                                    } else if ((Math.abs(random.nextInt()) % 100 < 5 && usedBatters[1] < 8
                                            || Math.abs(random.nextInt()) % 100 == 3 && usedBatters[1] < 15) && strikes == 0 && balls == 0)
                                    {
                                        setPhase(16);
                                    }
                                } else if (frameTick > 8 && userHalf == half)
                                {
                                    // When the user bats, the CPU pitches after 8 frames with a
                                    // randomized pitch and aim.
                                    randomizeAim();
                                    setPhase(4);
                                }

                                // With no aim key held the runners on base animate. Otherwise the aim
                                // moves only if its new spot stays inside the box.
                                if (aimDX == 0 && aimDY == 0)
                                {
                                    animateRunners();
                                } else if (inRect(aimX + aimDX, aimY + aimDY, 69, 147, 39, 39))
                                {
                                    aimX += aimDX;
                                    aimY += aimDY;
                                    addDirtyRect(screenOffsetX + 74 - 8, screenOffsetY + 152 - 8, 45, 45);
                                }

                                break;
                            case 4:
                                if (frameTick == 0)
                                {
                                    swung = false;
                                    buildPath();
                                    resetDirty();
                                    // When the CPU bats, it may start steals as the wind-up
                                    // begins.
                                    if (battingSide == 1)
                                    {
                                        startCpuSteals();
                                    }
                                }

                                // The wind-up frame follows frameTick, and after frame 4 the pitch
                                // is released.
                                pitcherFrame = frameTick;
                                addDirtyRect(screenOffsetX + 79, screenOffsetY + 94 - 5, 16, 27);
                                if (pitcherFrame > 4)
                                {
                                    setPhase(5);
                                }

                                break;
                            case 5:
                            {
                                if (frameTick == 0)
                                {
                                    // The fielding team's pitch count rises once per pitch. It
                                    // limits pitch 4 and drives CPU pitcher changes.
                                    pitchCount[1 - battingSide]++;
                                    if (userHalf != half)
                                    {
                                        chooseCpuSwing();
                                    }

                                    pitcherFrame = 5;
                                    addDirtyRect(screenOffsetX + 79, screenOffsetY + 94, 16, 27);
                                } else if (frameTick == 3)
                                {
                                    pitcherFrame = 0;
                                    addDirtyRect(screenOffsetX + 79, screenOffsetY + 94, 16, 27);
                                }

                                // ball marker size grows as the pitch nears the plate
                                int markerSize = 0;
                                if (pitchPath[frameTick][1] > 170)
                                {
                                    markerSize = 2;
                                } else if (pitchPath[frameTick][1] > 146)
                                {
                                    markerSize = 1;
                                }

                                // pitchPath is indexed by frameTick, and the phase ends once
                                // frameTick reaches pitchFrames. pitchFrames must therefore stay
                                // below pitchPath's 14 rows.
                                moveMarker(pitchPath[frameTick][0], pitchPath[frameTick][1], pitchPath[frameTick][2], markerSize);
                                if (frameTick >= pitchFrames)
                                {
                                    setPhase(7);
                                }

                                // The scheduled CPU swing starts on its frame, in the instant pose
                                // when cpuSwingMode is 1.
                                if (userHalf != half && frameTick == cpuSwingFrame)
                                {
                                    swingStarted = true;
                                    if (cpuSwingMode == 1)
                                    {
                                        instantSwing = true;
                                    }
                                }

                                // Steal timers count frames from the third pitch frame on.
                                if (frameTick > 1 && stealing)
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
                                if (frameTick == 0)
                                {
                                    // On contact the marker starts at the aim point and drifts by
                                    // the hit velocity for two frames before the stadium view
                                    // takes over.
                                    ballScreenX = aimX;
                                    ballScreenY = aimY;
                                    resetDirty();
                                }

                                moveMarker(ballScreenX + ballVelX / 100, shadowY + ballVelY / 100,
                                        pitchPath[pitchFrames][2] + ballVelZ * (frameTick + 1) / 2, 1);
                                if (frameTick > 1)
                                {
                                    setPhase(9);
                                }

                                break;
                            case 7:
                                // pitch reached the plate: judge ball, strike or other outcome
                                if (frameTick == 0)
                                {
                                    if (swingFrame == 3)
                                    {
                                        swingFrame = 0;
                                        swingStarted = false;
                                    }

                                    // Shorter pitches read faster: 150 minus 6 per frame above 5,
                                    // give or take 2, so a 4-frame pitch gives 154-158.
                                    pitchSpeed = 150 - (pitchFrames - 5) * 6 + random.nextInt() % 3;
                                    // A pitch outside the 24x24 zone with no swing is a ball
                                    // unless it hit the batter. Anything else, including any
                                    // swing, is a strike.
                                    if (!inRect(aimX, aimY, 76, 154, 24, 24) && !swung)
                                    {
                                        if (isHitByPitch())
                                        {
                                            sounds.playSound(10, 1);
                                            labelIndex = 5;
                                            hitByPitch = true;
                                            balls = 0;
                                            strikes = 0;
                                            stealing = false;
                                            for (int i = 0; i < stealTimers.length; i++)
                                            {
                                                stealTimers[i] = 0;
                                            }

                                            setPhase(8);
                                        } else if (addBall())
                                        {
                                            labelIndex = 4;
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
                                            labelIndex = 1;
                                            if (random.nextInt() % 2 == 0)
                                            {
                                                sounds.playSound(3, 1);
                                            } else
                                            {
                                                sounds.playSound(12, 1);
                                            }
                                        }

                                        drawStrikes(offscreenGraphics);
                                        drawBalls(offscreenGraphics);
                                    } else
                                    {
                                        // addStrike returning true means the at-bat ends in an
                                        // out.
                                        if (addStrike())
                                        {
                                            addOut();
                                            drawOuts(offscreenGraphics);
                                            labelIndex = 2;
                                            sounds.playSound(5, 1);
                                        } else
                                        {
                                            labelIndex = 0;
                                            if (random.nextInt() % 4 == 0)
                                            {
                                                sounds.playSound(11, 1);
                                            } else
                                            {
                                                sounds.playSound(4, 1);
                                            }
                                        }

                                        drawStrikes(offscreenGraphics);
                                        drawBalls(offscreenGraphics);
                                    }

                                    resetDirty();
                                } else if (frameTick == 2)
                                {
                                    // At tick 2, a running steal becomes a steal play through
                                    // phase 18 unless the pitch struck the batter out.
                                    if (stealing)
                                    {
                                        if (labelIndex == 2)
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
                                } else if (frameTick == 5)
                                {
                                    // At tick 5 the batter resets. A strikeout ends the half on
                                    // the third out or brings up the next batter through phase 1;
                                    // anything else returns to pitch set-up.
                                    finishPitch();
                                    if (labelIndex == 2)
                                    {
                                        if (outs >= 3)
                                        {
                                            playEnded = true;
                                            setPhase(0);
                                        } else
                                        {
                                            playEnded = true;
                                            visibilityFlags = 10;
                                            setPhase(1);
                                        }
                                    } else
                                    {
                                        setPhase(3);
                                    }
                                }

                                break;
                            case 8:
                                // A walk or hit batter redraws the count, forces the runners on at
                                // tick 3 and ends the at-bat at tick 5.
                                if (frameTick == 0)
                                {
                                    drawStrikes(offscreenGraphics);
                                    resetDirty();
                                } else if (frameTick == 3)
                                {
                                    forceAdvanceRunners();
                                    resetDirty();
                                } else if (frameTick == 5)
                                {
                                    playEnded = true;
                                    visibilityFlags = 10;
                                    setPhase(1);
                                }

                                break;
                            case 9:
                                // batted ball in flight
                                flightFrame = frameTick;
                                if (frameTick == 0)
                                {
                                    // The camera is placed from the pre-contact ball position,
                                    // then the ball moves to its trajectory start.
                                    cameraX = ballX - 88;
                                    cameraY = 56;
                                    drawStadium();
                                    ballX = ballStartX;
                                    ballY = ballStartY;
                                    // Group 5 starts on the ground; the others start one unit up.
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
                                            // With launchVelZ 10, the first bounce gives 10 / 5 +
                                            // 1 = 3 and the second 10 / 10 = 1.
                                            ballVelZ = launchVelZ / (bounceCount * 5);
                                            if (bounceCount == 1)
                                            {
                                                ballVelZ++;
                                            }
                                        } else
                                        {
                                            ballHeight = height;
                                            ballVelZ--;
                                        }
                                    }

                                    // Up to flightFrames the ball follows the straight line to its
                                    // target. After that it rolls on its stored velocity, which
                                    // shrinks to 5/6 each frame until both parts fall under 100.
                                    if (flightFrame <= flightFrames)
                                    {
                                        ballX = ballStartX + (ballTargetX - ballStartX) * flightFrame / flightFrames;
                                        ballY = ballStartY + (ballTargetY - ballStartY) * flightFrame / flightFrames;
                                    } else if (ballVelZ != 0 || ballHeight > 0 || ballVelX / 100 != 0 || ballVelY / 100 != 0)
                                    {
                                        ballX += ballVelX / 100;
                                        ballY += ballVelY / 100;
                                        ballVelX = ballVelX * 5 / 6;
                                        ballVelY = ballVelY * 5 / 6;
                                    }

                                    int bounce = computeBounce();
                                    // Meeting the wall while moving outward (velocity y at or
                                    // below 0) reverses the ball at a quarter of its speed.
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

                                // ballLanded stays set from the first touchdown onward.
                                if (ballHeight <= 0)
                                {
                                    ballLanded = true;
                                }

                                // A catch stops the flight and hands the ball to the chaser in
                                // phase 10.
                                if (chaseBall())
                                {
                                    ballLive = false;
                                    fielderHasBall = true;
                                    ballHolder = catchingFielder;
                                    targetBase = -1;
                                    fielders[catchingFielder][2] = 9;
                                    setPhase(10);
                                }

                                coverBases();
                                moveRunners();
                                resetDirty();
                                break;
                            case 10:
                                // fielder holds the ball: check for outs and pick a throw
                                moveRunners();
                                coverBases();
                                if (frameTick == 0)
                                {
                                    // This block runs once per arrival of the ball at a fielder,
                                    // after a catch or a throw, and settles outs at targetBase.
                                    if (targetBase >= 1 && targetBase <= 4)
                                    {
                                        if (ballLanded || targetBase % 4 <= 0 || runners[targetBase % 4][0] <= 0
                                                || runners[targetBase % 4][0] == targetBase && runners[targetBase % 4][1] == 0)
                                        {
                                            // The runner who started on targetBase - 1 and has not
                                            // reached targetBase is out by force only if every row
                                            // before it is on the field.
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
                                                    sounds.playSound(5, 1);
                                                    showLabel(fielders[ballHolder][0], fielders[ballHolder][1], 2);
                                                    addOut();
                                                }
                                            } else
                                            {
                                                // Otherwise a runner standing on targetBase is
                                                // announced safe with cell 3.
                                                for (int base = targetBase; base >= 0; base--)
                                                {
                                                    if (runners[base % 4][1] == 0 && runners[base % 4][0] == targetBase)
                                                    {
                                                        sounds.playSound(6, 1);
                                                        showLabel(fielders[ballHolder][0], fielders[ballHolder][1], 3);
                                                        break;
                                                    }
                                                }
                                            }
                                        } else
                                        {
                                            // The ball has not landed and the runner who started
                                            // on targetBase has left it, so that runner is out.
                                            runners[targetBase % 4][0] = -1;
                                            sounds.playSound(5, 1);
                                            showLabel(fielders[ballHolder][0], fielders[ballHolder][1], 2);
                                            addOut();
                                        }
                                    } else if (!ballLanded && runners[0][0] >= 0)
                                    {
                                        // caught on the fly: batter is out, runners must return
                                        runners[0][0] = -1;
                                        sounds.playSound(5, 1);
                                        showLabel(fielders[ballHolder][0], fielders[ballHolder][1], 2);
                                        addOut();
                                        for (int i = 0; i < runners.length; i++)
                                        {
                                            // Runners that advanced past their starting base, or
                                            // are between bases, turn back.
                                            if (runners[i][0] > 0 && (i != runners[i][0] || runners[i][1] > 0))
                                            {
                                                runners[i][4] = -1;
                                            }
                                        }
                                    }

                                    // When the user bats, the CPU fielder picks its own throw. A
                                    // runner the throw can beat makes its base the target; a
                                    // runner it cannot beat offers the base after it as a
                                    // fallback.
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

                                                int distance = distance(fielders[ballHolder][0], fielders[ballHolder][1], basePositions[base][0], basePositions[base][1]);
                                                int frames = distance / 20 + 1;
                                                if (frames > 8)
                                                {
                                                    // Same estimate as startThrow: past 8 frames, the
                                                    // second leg adds distance * extra / frames / 10 +
                                                    // 1.
                                                    frames = 8 + distance * (frames - 8) / frames / 10 + 1;
                                                }

                                                // The random term adds 0, 1 or 2 frames of slack to
                                                // the throw estimate.
                                                if (frames + (1 + random.nextInt() % 2) >= remaining)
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

                                        // A target must be above 0 to be used. Otherwise any
                                        // fallback base is thrown to.
                                        if (target > 0)
                                        {
                                            if (target != targetBase)
                                            {
                                                startThrow(target);
                                            }
                                        } else if (fallback > 0)
                                        {
                                            startThrow(fallback);
                                        }
                                    }
                                }

                                resetDirty();
                                break;
                            case 11:
                                // direct throw to a base
                                moveRunners();
                                coverBases();
                                if (frameTick == 0)
                                {
                                    // The thrower shows frame 6 for one frame before the ball
                                    // leaves.
                                    fielders[ballHolder][2] = 6;
                                } else
                                {
                                    fielderHasBall = false;
                                    fielders[ballHolder][2] = 0;
                                    ballX = ballStartX + (ballTargetX - ballStartX) * frameTick / throwFrames;
                                    ballY = ballStartY + (ballTargetY - ballStartY) * frameTick / throwFrames;
                                    updateCamera();
                                    if (frameTick >= throwFrames)
                                    {
                                        fielderHasBall = true;
                                        // On arrival the base's covering fielder holds the ball
                                        // and targetBase is set, so phase 10 checks for an out
                                        // there.
                                        ballHolder = getBaseFielder(throwBase);
                                        targetBase = throwBase;
                                        fielders[ballHolder][2] = 0;
                                        setPhase(10);
                                    }
                                }

                                resetDirty();
                                break;
                            case 12:
                                // throw through a relay point
                                moveRunners();
                                if (frameTick == 0)
                                {
                                    fielders[ballHolder][2] = 6;
                                } else if (frameTick < 8)
                                {
                                    fielderHasBall = false;
                                    fielders[ballHolder][2] = 0;
                                    // The first leg runs frames 1-7 of 8, so it stops one step
                                    // short of the relay point, and the second leg starts there at
                                    // frame 8.
                                    ballX = ballStartX + (relayX - ballStartX) * frameTick / throwFrames;
                                    ballY = ballStartY + (relayY - ballStartY) * frameTick / throwFrames;
                                    updateCamera();
                                } else
                                {
                                    // The second leg runs from the relay point to the base over
                                    // relayFrames frames.
                                    ballX = relayX + (ballTargetX - relayX) * (frameTick - 8) / relayFrames;
                                    ballY = relayY + (ballTargetY - relayY) * (frameTick - 8) / relayFrames;
                                    updateCamera();
                                    if (frameTick >= throwFrames + relayFrames)
                                    {
                                        fielderHasBall = true;
                                        ballHolder = getBaseFielder(throwBase);
                                        targetBase = throwBase;
                                        fielders[ballHolder][2] = 0;
                                        setPhase(10);
                                    }
                                }

                                resetDirty();
                                break;
                            case 13:
                                // The ball is parked off the field while the camera pans.
                                ballX = -20;
                                ballY = -20;
                                if (frameTick == 0)
                                {
                                    sounds.playSound(9, 1);
                                } else if (frameTick > 4 && frameTick < 16)
                                {
                                    // Each step closes 1/(16 - frameTick) of the remaining gap,
                                    // starting with 1/11 at tick 5. At tick 15 the divisor is 1,
                                    // so the camera lands exactly on 72,56. The tick < 16 bound
                                    // keeps the divisor above zero.
                                    cameraX += (72 - cameraX) / (16 - frameTick);
                                    cameraY += (56 - cameraY) / (16 - frameTick);
                                    drawStadium();
                                }

                                moveRunners();
                                resetDirty();
                                break;
                            case 14:
                                // The edge label shows for five frames. Then the marker is hidden,
                                // a strike is added below two, and play returns to pitch set-up.
                                if (frameTick == 0)
                                {
                                    sounds.playSound(7, 1);
                                    addDirtyRect((screenWidth - 44) / 2, (screenHeight - 11) / 2, 44, 11);
                                } else if (frameTick > 5)
                                {
                                    ballScreenX = -200;
                                    shadowX = -200;
                                    if (strikes < 2)
                                    {
                                        strikes++;
                                    }

                                    setPhase(3);
                                }

                                break;
                            case 15:
                                // collect the players that have not been used yet
                                if (frameTick == 0)
                                {
                                    subCursor = 0;
                                    subTop = 0;
                                    subCount = 0;
                                    if (userHalf == half)
                                    {
                                        for (int i = 0; i < reserveNamesList[0].length; i++)
                                        {
                                            // A clear bit in the used mask means the player is
                                            // still available.
                                            if ((usedBatters[0] >> i & 1) == 0)
                                            {
                                                subList[subCount++] = i;
                                            }
                                        }
                                    } else
                                    {
                                        for (int i = 0; i < pitcherNamesList[0].length; i++)
                                        {
                                            if ((usedPitchers[0] >> i & 1) == 0)
                                            {
                                                subList[subCount++] = i;
                                            }
                                        }
                                    }

                                    resetDirty();
                                }

                                break;
                            case 16:
                                // computer team substitutes a player
                                if (frameTick == 0)
                                {
                                    if (userHalf == half)
                                    {
                                        int choice;
                                        // Under 32, bit 5 is clear, so the bonus pitcher at index
                                        // 5 comes in first. After that a random unused pitcher
                                        // from 0-4 is drawn.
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

                                        substitutePitcher(1, choice);
                                    } else
                                    {
                                        int choice;
                                        // Under 8, no bit from 3 up is set, so reserve 3 comes in.
                                        // Otherwise a random unused reserve from 0-2 is drawn.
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

                                        substituteBatter(1, choice);
                                    }
                                } else if (frameTick > 3)
                                {
                                    setPhase(1);
                                }

                                break;
                            case 17:
                                // The result is counted and the resume flag cleared once, at tick
                                // 0.
                                if (frameTick == 0)
                                {
                                    drawFinalScore(offscreenGraphics, true);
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
                            // swung tells phase 7 that the batter swung at this pitch.
                            swung = true;
                            // A normal swing steps poses 1 and 2 and back to 0, one per frame.
                            // Contact is tried on pose 1 if the pitch is in flight.
                            if (!instantSwing && swingFrame != 3)
                            {
                                if (swingFrame < 2)
                                {
                                    swingFrame++;
                                    moveBatter(batterX, batterY);
                                    if (swingFrame == 1 && phase == 5 && prepareShot())
                                    {
                                        if (specialBatterUp)
                                        {
                                            sounds.playSound(1, 1);
                                        } else
                                        {
                                            sounds.playSound(1, 1);
                                        }

                                        setPhase(6);
                                    }
                                } else
                                {
                                    swingFrame = 0;
                                    moveBatter(batterX, batterY);
                                    swingStarted = false;
                                }
                            } else if (phase == 5)
                            {
                                // The instant pose is set once, and contact is tried on every
                                // frame of the pitch until prepareShot succeeds or the pitch ends.
                                if (instantSwing)
                                {
                                    instantSwing = false;
                                    moveBatter(batterX, batterY);
                                    swingFrame = 3;
                                }

                                if (prepareShot())
                                {
                                    sounds.playSound(10, 1);
                                    setPhase(6);
                                }
                            }
                        }

                        // During phases 10-13 the play ends on its own after 5 frames with no
                        // runner moving.
                        if (phase > 9 && phase <= 13)
                        {
                            if (playActive)
                            {
                                idleTicks = 0;
                            } else
                            {
                                idleTicks++;
                            }

                            // The play goes on unless there are three outs, or the side batting in
                            // half 1 of inning 9 has taken the lead; then the half ends at once.
                            if (outs < 3 && (inning != 9 || half != 1 || scores[battingSide] <= scores[1 - battingSide]))
                            {
                                // After 3 idle frames the score box shows for 5 frames, if runs
                                // scored in this play.
                                // After 5 idle frames the play advances on its own.
                                if (idleTicks == 3 && playRuns > 0)
                                {
                                    scoreTimer = 5;
                                } else if (idleTicks > 5)
                                {
                                    finishRound();
                                }
                            } else
                            {
                                playEnded = true;
                                setPhase(0);
                            }
                        }

                        break;
                    case 16:
                        // Sets up a new, resumed or practice game, loads the play images and
                        // starts play at the batter intro.
                        resetScores();
                        resetCount();
                        resetRunners();
                        // On RESUME this loads the saved game, after the resets above.
                        initRosters();
                        if (practiceMode)
                        {
                            resetGame();
                            // In practice the game is reset and inning set to -1, so switching
                            // sides starts inning 0 with the half the user picked.
                            inning = -1;
                            switchSides();
                        }

                        releaseMenuImages();
                        loadGroundImages();
                        loadTeamSprites();
                        setPhase(2);
                        setGameState(14);
                        break;
                    case 50:
                        if (frameTick == 0)
                        {
                            // The message box is invalidated on the first frame and returnState
                            // takes over on the next.
                            addDirtyRect((screenWidth - 73) / 2, (screenHeight - 23) / 2, 73, 23);
                        } else
                        {
                            setGameState(returnState);
                        }

                        break;
                    default:
                        break;
                }

                // frameTick counts frames spent in the current state and phase. It is not advanced
                // on a frame that changed either one, so the next frame's tick is not pushed past
                // the frameTick == 0 setup branches.
                if (gameState == startState && phase == startPhase)
                {
                    frameTick++;
                }

                // labelTimer and scoreTimer count down once per frame while running and stop at 0.
                if (labelTimer > 0)
                {
                    labelTimer--;
                }

                if (scoreTimer > 0)
                {
                    scoreTimer--;
                }

                System.gc();
            }

            // repaint acummulated dirty rect for this frame.
            if (dirtyFlag)
            {
                dirtyFlag = false;
                paintDone = false;
                // dirtyRight and dirtyBottom are inclusive edges, hence the +1. Left 10 and right 19
                // repaint 10 pixels.
                repaint(dirtyLeft, dirtyTop, dirtyRight - dirtyLeft + 1, dirtyBottom - dirtyTop + 1);
                // Resetting to an inverted rectangle makes the next addDirtyRect start from its
                // own bounds.
                dirtyLeft = screenWidth;
                dirtyTop = screenHeight;
                dirtyBottom = 0;
                dirtyRight = 0;
                serviceRepaints();

                // The thread polls every 100 ms until paint has finished this frame.
                while (!paintDone)
                {
                    sleep(100);
                }
            }

            // The per-frame pause follows the speed option.
            sleep(frameDelay);
        }
    }

	

	/**
	 * Packs r, g, b into 0xRRGGBB: 2, 42, 81 gives 0x022A51.
	 */
	static public int mapColor(int r, int g, int b)
	{
		return (r << 16) | (g << 8) | b;
	}

	/**
	 * -5 to -1 name fixed colours: -5 black, -4 dark grey, -3 light grey, -2 and -1 white. Any
	 * other value is used as 0xRRGGBB.
	 */
	static public void setColorEx(Graphics graphics, int c)
	{
		switch (c)
		{
			case -5:
			{
				graphics.setColor(0, 0, 0);
			} break;
			case -4:
			{
				graphics.setColor(0x55, 0x55, 0x55);
			} break;
			case -3:
			{
				graphics.setColor(0xaa, 0xaa, 0xaa);
			} break;
			case -2:
			{
				graphics.setColor(0xff, 0xff, 0xff);
			} break;
			case -1:
			{
				graphics.setColor(0xff, 0xff, 0xff);
			} break;
			default:
			{
				graphics.setColor(c);
			} break;
		}

	}

	// Packed glyph data: source x (bits 24-31), source y (16-23), width (8-15), height (0-7).
	// A space returns 2, which callers treat as a plain advance.
	static public int getFontCode(char c, int font)
	{
		int code = 0;

		if(font == fontSmall && c >= 'A' && c <= 'Z')
			code = fontGlyphs[0][c - 'A'];
		else if(font == fontSmall && c >= '0' && c <= '9')
			code = fontGlyphs[1][c - '0'];
		else if(font == fontMedium && c >= 'A' && c <= 'Z')
			code = fontGlyphs[2][c - 'A'];
		else if(font == fontMedium && c >= '0' && c <= '9')
			code = fontGlyphs[3][c - '0'];
		else if(font == fontLarge && c >= 'A' && c <= 'Z')
			code = fontGlyphs[4][c - 'A'];
		else if(font == fontLarge && c >= '0' && c <= '9')
			code = fontGlyphs[5][c - '0'];
		else if(c == '.')
		{
			if(font == fontSmall) code = fontGlyphs[1][10];
			else if(font == fontMedium) code = fontGlyphs[3][10];
			else if(font == fontLarge) code = fontGlyphs[5][10];
		}
		else if(c == ':')
		{
			// ':' exists only in the small and medium fonts. For the large font it keeps code 0.
			if(font == fontSmall) code = fontGlyphs[6][0];
			else if(font == fontMedium) code = fontGlyphs[6][1];
		}
		else if(c == '/')
			code = fontGlyphs[6][2];
		else if(c == '\'')
			code = fontGlyphs[6][3];
		else if(c == '(')
			code = fontGlyphs[6][4];
		else if(c == ')')
			code = fontGlyphs[6][5];
		
		else if(c == '<')
			code = fontGlyphs[6][6];
		else if(c == '>')
			code = fontGlyphs[6][7];
		else if(c == '%')
			code = fontGlyphs[6][8];
		else if(c == '^')
			code = fontGlyphs[6][9];
		else if(c == '&')
			code = fontGlyphs[6][10];
		else if(c == '$')
			code = fontGlyphs[6][11];
		else if(c == '@')
			code = fontGlyphs[6][12];
		
		
		else if(c == ' ')
			code = 2;

		return code;
	}

	/**
	 * Width of a number's decimal text in the given font.
	 */
	static public int getNumWidth(int number, int font)
	{
		return getStrWidth(Integer.toString(number), font);
	}

	/**
	 * Sums widths exactly as drawTextStr advances, so measured and drawn text agree: width - 1 in
	 * the small font, full width otherwise, and 2 for a space.
	 */
	static public int getStrWidth(String str, int font)
	{
		char strs[] = new char[str.length()];
		str.getChars(0, str.length(), strs, 0);
		int w = 0;

		for(int i = 0; i < strs.length; ++i)
		{
			int fontCode = getFontCode(strs[i], font);

			if(fontCode == 2)
			{
				w += fontCode;
				continue;
			}

			int width = (fontCode >> 8) & 0xff;

			if(font == fontSmall)
			{
				w += width - 1;
			}
			else
			{
				w += width;
			}
		}

		return w;
	}

	static public void drawNumberStr(Graphics graphics, int x, int y, int number, int font)
	{
		drawTextStr(graphics, x, y, Integer.toString(number), font);
	}

	/**
	 * Draws the text left to right from fontImage. Each glyph's source cell comes from
	 * getFontCode.
	 */
	static public void drawTextStr(Graphics graphics, int x, int y, String strText, int font)
	{

		char strs[] = new char[strText.length()];
		strText.getChars(0, strText.length(), strs, 0);

		for(int i = 0; i < strs.length; ++i)
		{
			// Characters with no glyph give code 0. Nothing is drawn for them, but under fontSmall
			// the pen moves back one pixel.
			int fontCode = getFontCode(strs[i], font);

			if(fontCode == 2)
			{
				x += fontCode;
				continue;
			}

			int srcX = fontCode >> 24 & 0xff;
			int srcY = (fontCode >> 16) & 0xff;
			int width = (fontCode >> 8) & 0xff;
			int height = (fontCode) & 0xff;
			drawImageEx(graphics, fontImage, x, y, width, height,
						srcX, srcY);

			if(font == fontSmall)
			{
				x += width - 1;
			}
			else
			{
				x += width;
			}
		}

		return;
	}

	/**
	 * Draws number right-aligned, with its right edge at x, starting with the last digit and
	 * moving left one pixel past each glyph.
	 */
	static public void drawNumberStrRev(Graphics graphics, int x, int y,
										int number, int font)
	{

		int fontCode = 0;
		int digit = number;

		// The i == 1 term draws a single 0 for zero. 305 draws 5, 0 and then 3, moving left.
		for(int i = 1; number / i > 0 || i == 1; i *= 10)
		{
			digit = (number % (i * 10)) / i;

			if(font == fontSmall) fontCode = fontGlyphs[1][digit];
			else if(font == fontMedium) fontCode = fontGlyphs[3][digit];
			else if(font == fontLarge) fontCode = fontGlyphs[5][digit];

			int srcX = fontCode >> 24 & 0xff;
			int srcY = (fontCode >> 16) & 0xff;
			int width = (fontCode >> 8) & 0xff;
			int height = (fontCode) & 0xff;

			x -= width + 1;
			drawImageEx(graphics, fontImage, x, y, width, height,
						srcX, srcY);
		}

		return;
	}

	/**
	 * Draws exactly digitCount digits leftwards from the right edge x, zero-padded, with the dot
	 * placed left of digit dotIndex (0 is the rightmost). For example, 1234 with digitCount 4 and
	 * index 1 gives "12.34". An index outside 0 to digitCount-1 adds no dot.
	 */
	static public void drawNumberStrRevWithDot(Graphics graphics, int x, int y,
											   int number, int digitCount, int dotIndex,
											   int font)
	{
		int fontCode = 0;
		int digit = number;
		int j = 1;

		for(int i = 0; i < digitCount; ++i)
		{
			digit = (number % (j * 10)) / j;

			if(font == fontSmall) fontCode = fontGlyphs[1][digit];
			else if(font == fontMedium) fontCode = fontGlyphs[3][digit];
			else if(font == fontLarge) fontCode = fontGlyphs[5][digit];

			int srcX = fontCode >> 24 & 0xff;
			int srcY = (fontCode >> 16) & 0xff;
			int width = (fontCode >> 8) & 0xff;
			int height = (fontCode) & 0xff;

			x -= width + 1;
			drawImageEx(graphics, fontImage, x, y, width, height,
						srcX, srcY);
			j *= 10;

			if(i == dotIndex)						// adds the dot
			{
				if(font == fontSmall) fontCode = fontGlyphs[1][10];
				else if(font == fontMedium) fontCode = fontGlyphs[3][10];
				else if(font == fontLarge) fontCode = fontGlyphs[5][10];

				srcX = fontCode >> 24 & 0xff;
				srcY = (fontCode >> 16) & 0xff;
				width = (fontCode >> 8) & 0xff;
				height = (fontCode) & 0xff;

				x -= width + 1;
				drawImageEx(graphics, fontImage, x, y, width, height,
							srcX, srcY);
			}
		}

		return;
	}

	/**
	 * Draws a one-pixel outline covering exactly width x height pixels, hence the -1, and restores
	 * the previous colour.
	 */
	static public void drawRoundBox(Graphics graphics, int x, int y, int width,
									int height, int nColor)
	{
		int color = graphics.getColor();

		setColorEx(graphics, nColor);
		graphics.drawRect(x, y, width - 1, height - 1);
		graphics.setColor(color);

		return;
	}

	/**
	 * Fills the rectangle in the given colour code and restores the previous colour.
	 */
	static public void fillBoxEx(Graphics graphics, int x, int y, int width,
								 int height, int nColor)
	{
		int color = graphics.getColor();

		setColorEx(graphics, nColor);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(color);

		return;
	}

	/**
	 * Draws the line in the given colour code and restores the previous colour.
	 */
	static public void drawLineEx(Graphics graphics, int x1, int y1, int x2,
								  int y2, int nColor)
	{
		int color = graphics.getColor();

		setColorEx(graphics, nColor);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.setColor(color);

		return;
	}

	/**
	 * Draws the whole image with its top-left corner at (x, y), because anchor 0 means TOP|LEFT.
	 */
	static public void drawImageEx(Graphics graphics, Image img, int x, int y)
	{
		graphics.drawImage(img, x, y, 0);

		return;
	}

	/**
	 * Draws the w x h cell at (sx, sy) of img at (x, y) by clipping to the destination and
	 * shifting the whole image. setClip replaces the caller's clip rather than intersecting it,
	 * and the old clip is restored afterwards.
	 */
	static public void drawImageEx(Graphics graphics, Image img, int x, int y,
								   int w, int h, int sx, int sy)
	{
		int clipX, clipY, clipW, clipH;

		clipX = graphics.getClipX();
		clipY = graphics.getClipY();
		clipW = graphics.getClipWidth();
		clipH = graphics.getClipHeight();
		graphics.setClip(x, y, w, h);
		graphics.drawImage(img, x - sx, y - sy, 0);
		graphics.setClip(clipX, clipY, clipW, clipH);

	}

	/**
	 * Mode 0 reads the cell at (sx, sy). Mode 1 reads it from the mirrored position img.getWidth()
	 * - w - sx, so a flipped sheet yields the matching cell; any other mode draws nothing.
	 */
	static public void drawImageEx(Graphics graphics, Image img, int x, int y,
								   int w, int h, int sx, int sy, int nType)
	{

		int clipX, clipY, clipW, clipH;

		clipX = graphics.getClipX();
		clipY = graphics.getClipY();
		clipW = graphics.getClipWidth();
		clipH = graphics.getClipHeight();

		graphics.setClip(x, y, w, h);

		switch (nType)
		{
			case 0:
				graphics.drawImage(img, x - sx, y - sy, 0);
				break;
			case 1:							// mirrored
				graphics.drawImage(img, x - (img.getWidth() - w - sx), y - sy, 0);
				break;

		}

		graphics.setClip(clipX, clipY, clipW, clipH);

		return;

	}
}
