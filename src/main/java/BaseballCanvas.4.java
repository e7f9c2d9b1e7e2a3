// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import java.util.Random;

import javax.microedition.lcdui.Canvas;

public class BaseballCanvas extends Canvas implements Runnable {
	public static int defaultGameSpeed = 40;
	public static boolean isPaused;
	public static int abcRandom;
	public static int stage;
	public static int ballCount2;
	public static int nextSubState;
	public static String loadingMessage;
	public static SoundLoader loader;
	public static int pillarIndex = 11;
	public static int[] baseRunners2 = new int[2];
	public static int batterMode = 0;
	public static int awayScore = 0;
	public static int currentLevel;
	public static int throwTarget = -1;
	public static int[][] fieldingGrid = new int[4][5];
	public static int[] stealFlags = new int[3];
	public static int batterX;
	public static int batterY;
	public static int ballIndex = -1;
	public static int ballOffsetX;
	public static int ballOffsetY;
	public static int[] pitchPower = new int[2];
	public static boolean actionQueued = false;
	public static boolean dirty = false;
	public static boolean stealRequested = false;
	public static final int[][] markerPositions = {{105, 74}, {115, 74}, {125, 72}};
	public static int effectFrame = 0;
	public static final int[][] arrowSpriteTable =
		{
			{7,11,0},
			{9,11,7},
			{8,11,16},
			{8,11,24},
			{9,11,32},
	};
	public static final int[][] stepTable = {{2, 0}, {3, 2}, {5, 5}, {12, 10}};
	public static int screenOffset;
	public static int originX;
	public static int originY;
	public static int[] hitsPerTeam = new int[2];
	public static int[] errorsPerTeam = new int[2];
	public static int[] batterCount = new int[2];
	public static String[][] lineupNames = new String[2][];
	public static int[][][] pitcherStats = new int[2][][];
	public static int frameCtr = 0;
	public static boolean animating = false;
	public static int[][] lineupRatings = new int[2][9];
	public static int[] teamRatingBase = new int[2];
	public static int gameMode;
	public static int[][] effectData = new int[14][3];
	public static int alignLeft = 1;
	public static int alignCenter = 2;
}
