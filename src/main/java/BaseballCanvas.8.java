// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable {
	public static int stage;
	public static int currentScreen;
	public static SoundEffects loader;
	public static Graphics graphics;
	public static Image buttonImage;
	public static Image markerImage;
	public static Image headerImage;
	public static int difficulty;
	public static int[] baseRunners2 = new int[2];
	public static int batterMode = 0;
	public static int awayScore = 0;
	public static int currentLevel;
	public static int missCount;
	public static int bounces;
	public static int duration;
	public static int scoreHome;
	public static int scoreAway;
	public static int pitchCount2;
	public static int hitCount;
	public static int elapsed = 0;
	public static int errorCount;
	public static int messageTimer;
	public static int cellIndex;
	public static int dropX;
	public static int animFrame;
	public static boolean canFire = false;
	public static boolean flagB = false;
	public static int fielderIndex = 0;
	public static int lastAction = -1;
	public static boolean flagC = false;
	public static int[][] fieldingGrid = new int[4][5];
	public static int[] hitFlags = new int[3];
	public static boolean animating2 = false;
	public static int ballIndex = -1;
	public static int[] pitchCount = new int[2];
	public static int[][] fieldAlignment = new int[9][3];
	public static boolean flashing = false;
	public static final int[][] hitBoxes = { new int[]{14, 59}, new int[]{16, 62}, new int[]{25, 56}};
	public static final int[][] arrowSpriteTable = { new int[]{7, 11, 0}, new int[]{9, 11, 7}, new int[]{8, 11, 16}, new int[]{8, 11, 24}, new int[]{9, 11, 32}};
	public static final int[][] batterFrameRects = { new int[]{159, 253}, new int[]{214, 200}, new int[]{159, 143}, new int[]{103, 200}, new int[]{159, 253}};
	public static final int[][] fielderFrameRects = { new int[]{0, 98}, new int[]{34, 56}, new int[]{75, 27}, new int[]{118, 13}, new int[]{159, 10}};
	public static final int[][] columnSpecs = { new int[]{0, 10}, new int[]{10, 40}, new int[]{50, 29}, new int[]{79, 31}, new int[]{110, 29}, new int[]{139, 67}, new int[]{206, 65}};
	public static boolean repaintAll = true;
	public static int originX;
	public static int originY;
	public static int[] hitsPerTeam = new int[2];
	public static int[][][] batterStats2 = new int[2][][];
	public static int[][][] pitcherStats = new int[2][][];
	public static boolean bonusUnlocked = false;
	public static int targetFrame = 0;
	public static boolean flagE = false;
	public static int defaultTeamSize = 7;
	public static int gameMode;
	public static int[][] path = new int[14][3];
	public static int alignLeft = 1;
	public static int alignCenter = 2;
	public static int alignRight = 3;
}
