// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable
{
    public static int lastSubState;
    public static int stage;
    public static int ballCount2;
    public static Image baseImage2;
    public static Image defenderImage;
    public static Image ballImage2;
    public static Image imgMeter;
    public static Image buttonImage;
    public static Image headerImage;
    public static Image arrowImage2;
    public static int difficulty;
    public static int fielderY;
    public static int[] baseRunners2 = new int[2];
    public static int batterMode = 0;
    public static int awayScore = 0;
    public static int currentLevel;
    public static int ballCount;
    public static int errorCount;
    public static boolean canFire = false;
    public static boolean flagB = false;
    public static int fielderIndex = 0;
    public static int lastAction = -1;
    public static boolean flagC = false;
    public static int counter = 0;
    public static int dialogX2;
    public static int dialogY;
    public static int dialogWidth2;
    public static int catcherX;
    public static int catcherY;
    public static int[] runnerTimers = new int[3];
    public static int batX;
    public static int batY;
    public static int ballIndex = -1;
    public static int ballOffsetX;
    public static int ballOffsetY;
    public static int[][] baseSlots = new int[9][3];
    public static boolean actionQueued = false;
    public static boolean flashing = false;
    public static boolean busy = false;
    public static final int[][] hitBoxes = {{14, 59}, {16, 62}, {25, 56}};
    public static final int[][] arrowSpriteTable = {{7, 11, 0}, {9, 11, 7}, {8, 11, 16}, {8, 11, 24}, {9, 11, 32}};
    public static final int[][] animationTable = {{7, 13, 0}, {7, 14, 7}, {8, 13, 14}, {8, 13, 22}, {7, 13, 30}, {7, 13, 37},
            {8, 14, 44}, {9, 13, 52}, {8, 13, 61}, {7, 12, 69}, {9, 12, 76}, {9, 12, 85}};
    public static final int[][] batterFrameRects = {{159, 253}, {214, 200}, {159, 143}, {103, 200}, {159, 253}};
    public static final int[][] batterHitOffsets = {{21, 39}, {40, 20}, {21, 1}, {3, 20}, {21, 39}};
    public static final int[][] ballSizeTable = {{2, 0}, {3, 2}, {5, 5}, {12, 10}};
    public static boolean fullRedraw = true;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int originX;
    public static int originY;
    public static int[] batterCount = new int[2];
    public static int[][][] batterStats2 = new int[2][][];
    public static int[][][] pitcherStats = new int[2][][];
    public static int batterSlot;
    public static int listOffset;
    public static int[] listIndices = new int[8];
    public static int optionCount;
    public static boolean dialogVisible = false;
    public static final int[][] arrowTable = {{17, 34, 0}, {18, 34, 17}};
    public static final int[][] dialogLayout = {{18, 0, 31, 82, 0}, {20, 12, 56, 70, 31}, {0, 6, 46, 76, 87},
            {25, 13, 62, 70, 133}, {13, 2, 32, 81, 195}};
    public static boolean isTitleScreen = true;
    public static boolean flagD = false;
    public static int counterB = 0;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static int defaultTeamSize = 7;
    public static int gameMode;
    public static int path[][] = new int[14][3];
    public static int alignLeft = 1;
    public static int alignCenter = 2;
    public static int alignRight = 3;
}
