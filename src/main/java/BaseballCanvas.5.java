// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable {
    public static final String[] TEAM_NAMES = {"NEW YORK", "L.A.", "BOSTON", "CHICAGO"};
    public static final String[] TEAM_ABBREVIATIONS = {"NY", "LA", "BOS", "CHI"};
    public static int playerWins;
    public static int cpuWins;
    public static int lastState;
    public static Graphics bufferGraphics;
    public static Image teamLogos;
    public static Image teamIcons;
    public static Image turnMarkerImage;
    public static Image scoreboardLogoImage;
    public static Image scoreHeaderImage;
    public static int[] teamIndex = new int[2];
    public static boolean exitShown = false;
    /**
     * There are nine rows, so any run added through inning - 1 needs inning between 1 and 9.
     */
    public static int[][] inningScores = new int[9][2];
    public static int battingRow = 0;
    public static int firstRowTeam = 0;
    public static int battingTeam;
    public static int scrollX;
    public static int scrollY;
    public static int throwStartX;
    public static int throwStartY;
    public static int throwTargetX;
    public static int throwTargetY;
    public static int throwingFielder = 0;
    public static int targetBase;
    public static int throwSteps;
    public static int extraSteps;
    public static int throwMidX;
    public static int throwMidY;
    public static int ballOffsetX;
    public static int ballOffsetY;
    /**
     * There is one row per base, first to third. Column 0 is 1 when the base is occupied, and
     * column 2 holds that runner's value, taken from column 2 of batterStats.
     */
    public static int[][] bases = new int[3][3];
    public static int batterX;
    public static int batterY;
    public static int batterDirtyX;
    public static int batterDirtyY;
    public static int batterDirtyWidth;
    public static int batterDirtyHeight;
    public static int viewMode = -1;
    public static int[][] fielderPositions = new int[9][3];
    // x offset, y offset, width, height, source x
    public static final int[][] BATTER_FRAMES = {{3, 3, 13, 22, 0}, {4, 0, 9, 26, 13}, {1, 0, 11, 26, 22}, {0, 7, 13, 20, 33},
            {3, 7, 11, 20, 46}, {5, 9, 9, 19, 57}};
    /**
     * The corners run home, first, second, third, then home again. The repeat lets index 4 close
     * the circuit.
     */
    public static final int[][] BASE_POINTS = {{159, 253}, {214, 200}, {159, 143}, {103, 200}, {159, 253}};
    public static int savedX;
    public static int savedY;
    public static int canvasWidth;
    public static int batterAreaX;
    public static int batterAreaY;
    public static String[][] playerShortNames = new String[2][];
    public static String[][] playerInfo = new String[2][];
    public static int[][][] pitcherStats = new int[2][][];
    public static int[][][] fielderStats = new int[2][][];
    public static int selectedIndex;
    public static int[] keyStates = new int[8];
    public static int animationFrame;
    public static int animationTimer;
    public static int pitchTimer;
    public static int swingTimer;
    public static int waitTimer;
    public static boolean paused = false;
    public static int menuSelection = 0;
    public static boolean pendingRepaint = false;
    public static int[][] lineupOrder = new int[2][9];
    public static int[] teamHits = new int[2];
    public static int[] teamErrors = new int[2];
    public static boolean initialized = false;
    public static int ballSpeed = 7;
    public static int countdown;
    public static int fontDigits = 2;
}
