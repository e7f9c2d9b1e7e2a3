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
     * Parallel to cityNames; keep both at four entries in the same order.
     */
    public static final String[] cityAbbreviations = {"NY", "LA", "BOS", "CHI"};
    public static final String[][] teamRosterNames = {{"TONY", "ROBIN", "SPIROS", "SAHAM", "RICHARD"},
            {"DAVE", "TITO", "HIRO", "PIERRE", "TAMAO"}, {"ROBERT", "WOODY", "LUNI", "PIETER", "JOSE"},
            {"DAVID", "RYAN", "MICHAEL", "CURT", "LARRY"}};
    /**
     * Same 4x5 shape as teamRosterNames; entry [t][i] belongs to the name at the same place.
     */
    public static final int[][] playerNumbers = {{3383, 5399, 7532, 4483, 2246}, {1333, 7513, 5497, 7389, 6347},
            {5322, 3349, 1426, 4545, 2409}, {5417, 3385, 4464, 5551, 4482}};
    /**
     * Same 4x9 shape as playerIds; keep them in step when editing either.
     */
    public static final String[][] lineupNames = {{"DAVID", "ALLEN", "JOE", "ERIC", "TOM", "GARY", "MYOUNG", "BASKAR", "LEE"},
            {"TOM", "MICHEL", "CHAD", "MARTY", "TONY", "YOUNG", "KISHAN", "ANAND", "STEPHEN"},
            {"JERMAINE", "WILL", "MARTIN", "NIC", "DAN", "ERIC", "TRENT", "JIMMY", "PAUL"},
            {"LOREN", "TRAVIS", "ANTONIO", "JASON", "JOEY", "ALLEN", "VIRGIL", "ALEX", "JAMES"}};
    /**
     * Same 4x4 shape as playerCodes.
     */
    public static final String[][] pitcherNames = {{"VLADIMIR", "WILL", "RICK", "GABE"}, {"SCOTT", "MAXX", "DANNY", "MIKE"},
            {"ULYSSE", "TOBY", "JOHN", "ERIC"}, {"JUAN", "LARRY", "SLYMM", "STEVE"}};

    // ---- Player ID tables ----
    public static final int[][] playerIds = {{13211617, 23330818, 23124216, 12614518, 23253317, 22692019, 12872218, 12741817,
            22390618}, {12661016, 22811916, 12903817, 22762918, 12421219, 22802318, 12551418, 12610618, 12641618},
            {12881516, 13331317, 22942818, 23124018, 12933417, 22822019, 13162418, 12752517, 22350718},
            {23250516, 22781818, 22993617, 22813318, 22762417, 22722719, 13060818, 22281417, 12581518}};
    public static final int[][] playerCodes = {{22781918, 22451016, 12641517, 12370717},
            {12611218, 22890816, 23483017, 12920517}, {22720918, 22611116, 12371817, 22780417},
            {12891918, 12260516, 22932317, 22630417}};

    // Extra players, picked through the indices stored in record 4
    public final String[] playerNicknames = {"EVAN", "BRAD", "SIMON", "TOAN"};
    /**
     * Parallel to playerNicknames; the indices from record 4 must stay in 0-3 for both.
     */
    public final int[] playerRatings = {12442, 11372, 15461, 13496};

    public final String[] captainNames = {"SHIG", "AARON", "KYU", "CONNOR"};
    /**
     * Parallel to captainNames.
     */
    public final int[] captainCodes = {12985214, 23531814, 22855014, 23572814};

    // ---- Saved settings and game state ----
    public static int savedOption;
    public static int savedLevel;
    public static boolean soundOn = true;
    public static boolean inputEnabled = true;
    public static int frameDelay = 40;
    public static boolean paused;
    public static int gameState;
    public static int nextState;
    public static int menuIndex;
    public static int stateArg;
    public static int keyCode;
    public static int frameCount = 0;
    public static int tickCount = 0;
    public static int timer;
    public static String messageText;
    public static Random random;
    public static GameSupport support;
    public static StringBuffer textBuffer = new StringBuffer();

    // ---- Off-screen buffer ----
    public static Image offscreenImage;
    public static Graphics offscreenGraphics;

    // ---- Image resources ----
    public static Image fieldImage;
    public static Image logoImage;
    public static Image batterSpriteImage;
    public static Image fontImage;
    public static Image bgImage;
    public static Image baseImage2;
    public static Image homeBaseImage;
    public static Image defenderSpriteImage;
    public static Image ballSpriteImage;
    public static Image scoreboardImage;
    public static Image groundImage;
    public static Image buttonImage2;
    public static Image badgeImage2;
    public static Image baseImage;
    public static Image optionsImage;
    public static Image batterIconImage;
    public static Image pitcherIconImage;
    public static Image pitchTypeImage;
    public static Image countPanelImage;
    public static Image ballIconImage;
    public static Image[] courtImages = new Image[4];
    public static Image meterImage;
    public static Image scoreboardPanelImage;
    public static Image trophyImage;
    public static Image nameBoxImage;
    public static Image teamNamesImage;
    public static Image batterNameImage;
    public static Image battingImage;
    public static Image pitchTypesImage;
    public static Image counterImage;
    public static Image menuOptionImage;
    public static Image rankImage;
    public static Image fielderBackImage;
    public static Image arrowImage;
    public static Image optionMenuImage;
    public static Image captainImage;
    public static Image shadowImage;
    public static Image crossPointImage;

    // ---- Play variables ----
    public static int actionCode = 11;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int selectedBase = -1;
    public static int[] throwTarget = new int[2];
    public static int throwBase = -1;
    public static boolean throwing = false;
    public static int ballPosX;
    public static int ballPosY;
    public static int ballFrame = 0;
    public static int[] ballVelocity = new int[2];
    /**
     * Nine rows, matching the nine entries of fieldPositions.
     */
    public static int[][] fielderCoords = new int[9][2];
    public static int strikeCount = 0;
    public static int ballCount = 0;
    public static int outCount = 0;
    public static int pitchSpeed;
    public static int pitchType;
    public static int pitchX;
    public static int pitchY;
    public static int pitchTargetX;
    public static int pitchTargetY;
    public static int swingFrame;
    public static int swingTimer;
    public static int batX;
    public static int batY;
    public static int hitAngle;
    public static int hitPower;
    public static int hitDistance;
    public static int hitHeight;
    public static int flightTime;
    public static int flightStep;
    public static int landX;
    public static int landY;
    public static int catchState = 0;
    public static int runnerX;
    public static int runnerY;
    public static int runnerStep;
    public static int runnerBase;
    public static int runnerTimer;
    public static boolean stealing = false;
    public static boolean bunting = false;
    public static int playPhase = 0;
    public static int lastHitType = -1;
    public static boolean foul = false;
    public static int replayFrame = 0;
    public static int cameraX;
    public static int cameraY;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int cameraSpeed;
    public static int shakeFrames = 0;
    public static int messageTimer;
    public static int messageX;
    public static int messageY;
    public static int messageColor;
    public static int messageType;
    public static int[][] runnerStates = new int[3][3];
    public static int[][] teamStats = new int[4][5];
    public static int[] baseOccupants = new int[3];
    public static boolean forceOut = false;
    public static int fieldOriginX;
    public static int fieldOriginY;
    public static int strikeZoneX;
    public static int strikeZoneY;
    public static int zoneCursorX;
    public static int zoneCursorY;
    public static int zoneWidth;
    public static int zoneHeight;
    public static int selectedPitch = -1;
    public static int pitcherX;
    public static int pitcherY;
    public static int pitchCounter = 0;
    public static int[] specialPitchesLeft = new int[2];
    public static int[][] fielderStates = new int[9][3];
    public static int[] inningScores = new int[4];
    public static boolean homeRunShown = false;
    public static boolean gameOverFlag = false;
    public static boolean practiceMode = false;
    public static boolean cpuBatting = false;
    public static boolean cpuFielding = false;

    // ---- Field and sprite layout tables ----
    public static final int[][] fieldPositions = {{159, 196}, {214, 200}, {178, 150}, {103, 200}, {250, 99}, {160, 62}, {78, 102},
            {133, 157}, {158, 249}};
    public static final int[][] batterFrameOffsets = {{14, 59}, {16, 62}, {25, 56}};
    public static final int[][] pitcherFrameOffsets = {{78, 51}, {81, 47}, {98, 54}};
    public static final int[][] catcherFrameOffsets = {{143, 59}, {153, 62}, {138, 56}};
    public static final int[][] runnerFrameOffsetsRight = {{105, 74}, {115, 74}, {125, 72}};
    public static final int[][] runnerFrameOffsetsLeft = {{41, 74}, {52, 71}, {63, 72}};

    // ---- Score state ----
    public static int homeScore = 0;
    public static int awayScore = 0;
    public static int currentInning = 0;
    public static int halfInning = 0;
    public static int currentBatter = 0;
    public static int currentPitcher = 0;

    /**
     * The last value of each row is the running sum of the third values above it: 0, 13, 22, 33,
     * 46, 57.
     */
    public static final int[][] batterFrames = {{3, 3, 13, 22, 0}, {4, 0, 9, 26, 13}, {1, 0, 11, 26, 22}, {0, 7, 13, 20, 33},
            {3, 7, 11, 20, 46}, {5, 9, 9, 19, 57}};
    /**
     * The last value of each row is the sum of the first values of the rows before it (0, 7, 16,
     * 24, 32); keep that running sum when adding or resizing a row.
     */
    public static final int[][] digitFrames = {{7, 11, 0}, {9, 11, 7}, {8, 11, 16}, {8, 11, 24}, {9, 11, 32}};
    /**
     * Same running-sum rule as digitFrames: 0, 7, 14, 22 and so on.
     */
    public static final int[][] glyphFrames = {{7, 13, 0}, {7, 14, 7}, {8, 13, 14}, {8, 13, 22}, {7, 13, 30}, {7, 13, 37},
            {8, 14, 44}, {9, 13, 52}, {8, 13, 61}, {7, 12, 69}, {9, 12, 76}, {9, 12, 85}};
    /**
     * Five points around the bases, first and last equal, so walking segment i to i+1 closes the
     * loop at the start.
     */
    public static final int[][] basePath = {{159, 253}, {214, 200}, {159, 143}, {103, 200}, {159, 253}};
    /**
     * Same layout as basePath on a smaller scale.
     */
    public static final int[][] miniBasePath = {{21, 39}, {40, 20}, {21, 1}, {3, 20}, {21, 39}};
    public static final int[][] arcPoints = {{0, 98}, {34, 56}, {75, 27}, {118, 13}, {159, 10}};
    /**
     * Each row's first value is the previous first plus the previous second, so the columns sit
     * edge to edge; the last one ends at 271.
     */
    public static final int[][] scoreboardColumns = {{0, 10}, {10, 40}, {50, 29}, {79, 31}, {110, 29}, {139, 67}, {206, 65}};
    public static final int[][] shakeOffsets = {{2, 0}, {3, 2}, {5, 5}, {12, 10}};
    public static final int[][] menuItemPositions = {{50, 0}, {35, 167}, {58, 50}, {59, 108}, {64, 202}};

    // ---- Menus ----
    public static final String[] mainMenuItems = {"PLAY BALL", "PRACTICE", "HELP", "OPTIONS", "ABOUT", "EXIT"};
    public static final String[] pauseMenuItems = {"CONTINUE", "HELP", "SOUND", "MAIN MENU", "EXIT"};
    public static boolean menuOpen = false;
    public static boolean firstRun = true;
    public static int menuCursor;
    public static int menuScroll;
    public static int menuTimer;
    public static int menuSelection;

    // ---- Screen dimensions ----
    public static int screenWidth;
    public static int screenHeight;
    public static int screenOffsetX;
    public static int screenOffsetY;

    // ---- Player stats ----
    public static int[] hitsPerTeam = new int[2];
    public static int[] errorsPerTeam = new int[2];
    public static int[] batterCount = new int[2];
    public static int[] runsPerTeam = new int[2];
    public static String[][] playerNames = new String[2][];
    public static String[][] benchNames = new String[2][];
    public static String[][] batterNamesList = new String[2][];
    public static int[][][] batterStats = new int[2][][];
    public static int[][][] benchStats = new int[2][][];
    public static int[][][] pitcherStats = new int[2][][];
    public static int lineupIndex;
    public static int benchIndex;
    public static int[] keyStates = new int[8];
    public static int selectedTeam;
    public static int opponentTeam;
    public static int difficulty;
    public static int gameLength;
    public static int userSide;
    public static boolean twoPlayer = false;
    public static int scrollOffset = 0;
    public static boolean loading = false;
    public static Baseball2004 midlet;
    public static int[][] inningRuns = new int[2][9];
    public static int[] selectedTeams = new int[2];
    public static int[] bonusPlayerIndex = new int[2];
    public static boolean helpShown = false;
    public static boolean aboutShown = false;

    // ---- Help and about texts ----
    public static final String[] helpLines = {"AT BAT", "MOVE : LEFT / RIGHT  4 / 6", "SWING BAT : OK / 5", "BUNT : 0", "",
            "ON THE BASE", "STEAL SECOND : 3", "STEAL THIRD : 2", "STEAL HOME : 1", "", "IN THE FIELD",
            "SELECT PITCH : DIRECTION PAD", "1 . 2 . 3 . 4 . 6 . 7 . 8 . 9", "THROW PITCH : OK / 5",
            "BASE THROW : DIRECTION PAD", "  R : 1ST", "  UP : 2ND", "  L : 3RD", "  DN : HOME", "", "SPECIAL PITCH :",
            "PITCHER MUST THROW SPECIAL", "BALLS WITHIN 10 PITCHES"};
    public static final String[] aboutLines = {"WEB SITE :", "  WWW.SPORTSPORTAL.EXAMPLE", "  WWW.GAMEPUBLISHER.EXAMPLE",
            "  WWW.GAMESTUDIO.EXAMPLE", "", "EMAIL : ", "  HELP@GAMEPUBLISHER.EXAMPLE", "", "  ALLSTAR BASEBALL",
            "                      2004", "", "                   V 1.0.4"};
    public static int textScroll = 0;
    public static int textScrollMax = 0;
    public static final int[][] arrowRects = {{34, 25, 16, 16}, {31, 51, 16, 16}};
    public static boolean arrowsVisible = false;
    /**
     * Same running-sum rule: the second row starts at 17, the width of the first.
     */
    public static final int[][] arrowFrames = {{17, 34, 0}, {18, 34, 17}};
    /**
     * The last value of each row is the running sum of the third values above it: 0, 31, 87, 133,
     * 195.
     */
    public static final int[][] titleFrames = {{18, 0, 31, 82, 0}, {20, 12, 56, 70, 31}, {0, 6, 46, 76, 87},
            {25, 13, 62, 70, 133}, {13, 2, 32, 81, 195}};
    public static boolean titleVisible = true;
    public static boolean blink = false;
    public static int blinkTimer = 0;
    public static boolean keyPressedFlag = false;
    public static boolean keyReleasedFlag = false;
    public static int menuItemCount = 7;
    public static int introFrame;
    public static int[][] effectSlots = new int[14][3];

    // ---- Packed animation tables ----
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
    public static final int[][] packedAnimations = {{1543, 100664839, 201328135, 301991431, 402654471, 469763335, 553649671,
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
    public static int codeOne = 1;
    public static int codeTwo = 2;
    public static int codeThree = 3;

    /**
     * Loads a PNG resource. A positive paletteIndex copies the matching alternate
     * palette stored after the image header over the default one before decoding.
     */
    public final Image loadImage(String path, int paletteIndex) {
        try {
            Object unused = null;
            int growStep = 4096;
            InputStream resourceAsStream = getClass().getResourceAsStream(path);
            if (resourceAsStream == null) {
                return null;
            }
            // The extra byte means that when available() reports the exact size, the buffer is not
            // yet full after the last read, so the loop ends on -1 without growing first.
            byte[] data = new byte[resourceAsStream.available() + 1];
            int length = 0;
            int read;
            while ((read = resourceAsStream.read(data, length, data.length - length)) != -1) {
                length += read;
                // Growing whenever the buffer is full keeps the space passed to read() above zero,
                // since a zero-length read returns 0 instead of -1 and the loop would not end.
                if (length == data.length) {
                    byte[] grown = new byte[data.length + growStep];
                    System.arraycopy(data, 0, grown, 0, length);
                    data = grown;
                }
            }
            resourceAsStream.close();
            if (paletteIndex > 0) {
                int paletteSize = (data[46] & 0xff) << 8 | data[45] & 0xff;
                // Bytes 45-46 hold the palette length and 47-48 the offset it is copied to, both
                // low byte first; the alternates sit back to back from byte 49. For example, with
                // a length of 48, paletteIndex 2 copies bytes 97-144 over the default. An index of
                // 0 or below leaves the data untouched.
                System.arraycopy(data, 49 + (paletteIndex - 1) * paletteSize, data, (data[48] & 0xff) << 8 | data[47] & 0xff, paletteSize);
            }
            // Only the bytes actually read are decoded; the unused tail of the buffer is ignored.
            Image image = Image.createImage(data, 0, length);
            System.gc();
            return image;
        } catch (Exception e) {
            return null;
        }
    }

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
        // The image width must not be zero, or this division throws.
        int fullTiles = width / image.getWidth();
        int remainder = width % image.getWidth();
        for (int tile = 0; tile < fullTiles; tile++) {
            graphics.drawImage(image, x, y, 0);
            x += image.getWidth();
        }
        if (remainder != 0) {
            // The last partial tile is drawn shifted left so its right edge ends exactly at x +
            // width, overlapping the previous tile. For a 16-pixel image and width 40, tiles go at
            // 0 and 16, and the last one at 24 covers 24-40. When width is less than one tile it
            // starts left of x.
            graphics.drawImage(image, x - (image.getWidth() - remainder), y, 0);
        }
    }

    public BaseballCanvas(Baseball2004 midlet) {
        // Full-screen mode is set before getWidth() so the width already counts the area a title
        // or soft-key bar would have taken.
        setFullScreenMode(true);
        BaseballCanvas.midlet = midlet;
        screenWidth = getWidth();
        // The height is fixed at 204 rather than read from the screen, so screenOffsetY below
        // always comes out as 0 and only the horizontal offset centres the 176-pixel buffer.
        screenHeight = 204;
        // Negative when the screen is narrower than 176, which shifts the buffer left so its
        // middle stays centred.
        screenOffsetX = (screenWidth - 176) / 2;
        screenOffsetY = (screenHeight - 204) / 2;
        fieldOriginX = screenOffsetX + 24;
        fieldOriginY = screenOffsetY + 121 - 4;
        // All drawing goes to this fixed 176x204 buffer, whatever the real screen size.
        offscreenImage = Image.createImage(176, 204);
        offscreenGraphics = offscreenImage.getGraphics();
        offscreenGraphics.getFont();
        random = new Random();
        support = new GameSupport();
        // Resources and settings load before setState and startThread, so the game thread never
        // starts on unloaded images or defaults.
        loadResources();
        loadSettings();
        System.gc();
        setState(-1);
        startThread();
    }

    /** Reads the chosen extra players from record 4 and puts them in slot 5 of each team. */
    public final boolean loadBonusPlayers() {
        try {
            // Opening with false never creates the store; if it is absent the exception is caught
            // and false returned.
            RecordStore store = RecordStore.openRecordStore("ball2004", false);
            if (store != null && store.getNumRecords() >= 3) {
                byte[] record = store.getRecord(4);
                // Bytes are signed and index playerNicknames directly, so only 0-3 succeed;
                // anything else throws and returns false. Team 0 is written before team 1's index
                // is used, so a bad second byte leaves team 0 already changed.
                bonusPlayerIndex[0] = record[18];
                bonusPlayerIndex[1] = record[19];
                // benchNames and benchStats rows start null, so both teams need at least six
                // entries set up before this is called; otherwise it returns false.
                benchNames[0][5] = playerNicknames[bonusPlayerIndex[0]];
                // A rating packs two values: bits 0-7 and bits 10-17; bits 8-9 are dropped. For
                // 12442 this gives 154 and 12.
                benchStats[0][5][0] = playerRatings[bonusPlayerIndex[0]] & 0xff;
                benchStats[0][5][1] = 1;
                benchStats[0][5][2] = playerRatings[bonusPlayerIndex[0]] >> 10 & 0xff;
                benchNames[1][5] = playerNicknames[bonusPlayerIndex[1]];
                benchStats[1][5][0] = playerRatings[bonusPlayerIndex[1]] & 0xff;
                benchStats[1][5][1] = 1;
                benchStats[1][5][2] = playerRatings[bonusPlayerIndex[1]] >> 10 & 0xff;
                return true;
            }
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
                // Fewer than three bytes throws after savedOption or savedLevel may already be
                // set, and the method still returns false.
                byte[] record = store.getRecord(3);
                // Bytes are stored signed, so values from 128 to 255 read back as negative.
                savedOption = record[0];
                savedLevel = record[1];
                if (record[2] == 0) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
