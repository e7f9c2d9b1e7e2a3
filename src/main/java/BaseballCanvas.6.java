// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable {
    public static int stage;
    public static int screen;
    public static int frameSeries = 0;
    public static int overlayCounter = 0;
    public static Random rnd;
    public static StringBuffer strBuf = new StringBuffer();
    public static Image img;
    public static Graphics bufferGraphics;
    public static Image titleFooterImage;
    public static Image sideImages;
    public static Image batterImage;
    public static Image ballSelectImage;
    public static Image batImage;
    public static Image batImageMirrored;
    public static boolean hintHidden = false;
    public static int batterPose;
    public static int pitchFrame;
    public static int userTeam = 0;
    public static int activeTeam = 0;
    public static int battingTeam;
    public static boolean ballHidden = false;
    public static int batterX;
    public static int batterY;
    /**
     * -1 means no call image; otherwise a row of callFrames.
     */
    public static int callIndex = -1;
    public static int meterFill = 0;
    public static boolean batterSwung = false;
    public static boolean needsRedraw = false;
    /**
     * Set at the end of every paint, including when the frame ended early.
     */
    public static boolean repaintDone = true;
    public static int layoutMode;
    public static int viewWidth;
    public static int viewHeight;
    public static int ox;
    public static int oy;
    public static int[][][] batters = new int[2][][];
    public static int[][][] pitchers = new int[2][][];
    public static int menuX;
    public static int menuWidth;
    public static int menuSelection;
    public static int menuItemCount;
    public static int[] teamRuns = new int[2];
    public static int[] teamHits = new int[2];
    public static boolean isPaused = false;
    public static boolean fullRedraw = false;
    public static int pressedKey = 0;
    public static int keyRepeat = 0;
    public static final int[][] buttonRects = {{34, 25, 16, 16}, {31, 51, 16, 16}};
    public static boolean inputLocked = false;
    public static final int[][] arrowFrames = {{17, 34, 0}, {18, 34, 17}};
    public static boolean showIntro = true;
    public static int stepCounter = 0;
    public static boolean practiceMode = false;
}
