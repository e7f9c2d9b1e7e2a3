// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable
{
    public static int FrameTick = 0;
    public static SoundPlayer sound;

    // --- Graphics / rendering ---
    public static Graphics GG;
    public static Image GBatImage;
    public static Image GBallImage;
    public static Image GBallImage2;

    // --- Match state ---
    public static int MenuSlot = 11;
    public static boolean gameLoaded = false;
    public static int hintMode = 0;
    public static int[] score = new int[2];
    public static int keyDelay;
    public static int pitchResult;
    public static int contactX;
    public static int contactY;
    public static int markerX;
    public static int markerY;

    // --- Batting / pitching ---
    public static int batX;
    public static int batY;
    public static int lastAction = -1;
    public static int[] pitchCount = new int[2];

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
    public static final int[][] panelSegments = {{0, 10}, {10, 40}, {50, 29}, {79, 31}, {110, 29}, {139, 67}, {206, 65}};
    public static final int[][] menuLayout = {{50, 0}, {35, 167}, {58, 50}, {59, 108}, {64, 202}};

    // --- Dirty rectangle tracking (for partial repaint) ---
    public static boolean FDirty = false;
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
    public static String[][] pitcherNames = new String[2][];
    public static String[][] batterNames = new String[2][];
    public static int[][][] pitcherStats = new int[2][][];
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
    public static boolean paused = false;
    public static int difficulty = 1;
    public static int cpuLevel = 2;
    public static int volume = 3;
}
