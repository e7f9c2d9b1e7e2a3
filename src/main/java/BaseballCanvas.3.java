// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the menu, help, team-select and lineup screens. Every position is an offset from
 * originX/originY, so moving the origin moves a whole screen. Selection and page state live in
 * shared static fields, and these draw methods read them without changing them, except for
 * creditsScroll.
 */
public class BaseballCanvas extends Canvas implements Runnable {
    public static Image imgMeter;
    public static Image buttonImage;
    public static Image headerImage;

    public static Image arrowImage2;

    public static int batterX;
    public static int batterY;

    public static final int[][] hitBoxes = {{14, 59}, {16, 62}, {25, 56}};
    public static final int[][] bannerSizeTable = {{50, 0}, {0x23, 0xA7}, {58, 50}, {0x3b, 0x6c}, {64, 0xca}};
    public static boolean fullRedraw = true;

    public static int canvasWidth;

    public static int originX;
    public static int originY;
    public static int[][][] batterStats2 = new int[2][][];
    public static int[][][] pitcherStats = new int[2][][];

    public static int alignLeft = 1;
    public static int alignCenter = 2;
    public static int alignRight = 3;
}
