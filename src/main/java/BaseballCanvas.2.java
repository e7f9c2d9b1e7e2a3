// What is left of this piece after the merge: its methods stand in BaseballCanvas.java, and so
// do its fields, each declared there once. These are its declarations that BaseballCanvas.java
// holds under another name or form. The build does not compile this file.
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class BaseballCanvas extends Canvas implements Runnable {
  // ===== Data Tables & Players =====
  public static final int playerNumbers[][] = new int[][] {
      { 3383, 5399, 7532, 4483, 2246 },
      { 1333, 7513, 5497, 7389, 6347 },
      { 5322, 3349, 1426, 4545, 2409 },
      { 5417, 3385, 4464, 5551, 4482 }
  };
  public static final String pitcherNames[][] = new String[][] {
      { "VLADIMIR", "WILL", "RICK", "GABE" },
      { "SCOTT", "MAXX", "DANNY", "MIKE" },
      { "ULYSSE", "TOBY", "JOHN", "ERIC" },
      { "JUAN", "LARRY", "SLYMM", "STEVE" }
  };
  public static final int playerCodes[][] = new int[][] {
      { 22781918, 22451016, 12641517, 12370717 },
      { 12611218, 22890816, 23483017, 12920517 },
      { 22720918, 22611116, 12371817, 22780417 },
      { 12891918, 12260516, 22932317, 22630417 }
  };
  public final String playerNicknames[] = new String[] {
      "EVAN", "BRAD", "SIMON", "TOAN"
  };
  public final int playerRatings[] = new int[] {
      12442, 11372, 15461, 13496
  };
  public final String captainNames[] = new String[] {
      "SHIG", "AARON", "KYU", "CONNOR"
  };
  public final int captainCodes[] = new int[] {
      12985214, 23531814, 22855014, 23572814
  };

  public static int homeTeamIndex;
  public static int awayTeamIndex;
  public static int gameSpeed = 40;
  public static SoundEffects soundEffect;
  public static Graphics graphics;
  public static Image bgImage;
  public static Image baseImage2;
  public static Image homeBaseImage;
  public static Image fielderImage;
  public static Image courtTileImage;
  public static Image scoreboardImage;
  public static Image titleTileImage;
  public static Image buttonImage2;
  public static Image potImage;
  public static Image optionsImage;
  public static Image defenderImage;
  public static Image ballImage2;
  public static Image[] pitchImages = new Image[4];
  public static Image ruleImage;
  public static Image ruleTypeImage;
  public static Image selectionImage;
  public static Image coinImage;
  public static int[] teamColors = new int[2];
  /**
   * -1 makes the first showMenuTitle call draw the background.
   */
  public static int dirtyTop = -1;
  public static boolean skipHomerunImage = false;
  public static int[] baseRunners2 = new int[2];
  public static int offenseTeam = 0;
  public static int homeScore = 0;
  public static int level;
  public static int[] battersPerTeam = new int[2];
  public static boolean busy = false;
  public static final int[][] fieldZones = new int[][] {
      { 159, 196 }, { 214, 200 }, { 178, 150 },
      { 103, 200 }, { 250, 99 },  { 160, 62 },
      { 78, 102 },  { 133, 157 }, { 158, 249 }
  };
  public static final int[][] fielderOffsets = new int[][] {
      { 78, 51 }, { 81, 47 }, { 98, 54 }
  };
  public static final int[][] catcherOffsets = new int[][] {
      { 105, 74 }, { 115, 74 }, { 125, 72 }
  };
  public static final int[][] infieldPositions = new int[][] {
      { 41, 74 }, { 52, 71 }, { 63, 72 }
  };
  public static int choiceA = 0;
  public static int choiceB = 0;
  public static int choiceC = 0;
  public static int choiceD = 0;
  public static int choiceE = 0;
  public static int bonus5 = 0;
  public static final int[][] batterSpriteSpecs = new int[][] {
      { 3, 3, 13, 22, 0 }, { 4, 0, 9, 26, 13 }, { 1, 0, 11, 26, 22 },
      { 0, 7, 13, 20, 33 }, { 3, 7, 11, 20, 46 }, { 5, 9, 9, 19, 57 }
  };
  public static final int[][] arrowSpriteTable = new int[][] {
      { 7, 11, 0 }, { 9, 11, 7 }, { 8, 11, 16 }, { 8, 11, 24 }, { 9, 11, 32 }
  };
  public static final int[][] animationTable = new int[][] {
      { 7, 13, 0 }, { 7, 14, 7 }, { 8, 13, 14 }, { 8, 13, 22 }, { 7, 13, 30 },
      { 7, 13, 37 }, { 8, 14, 44 }, { 9, 13, 52 }, { 8, 13, 61 }, { 7, 12, 69 },
      { 9, 12, 76 }, { 9, 12, 85 }
  };
  public static final int[][] batterPositions = new int[][] {
      { 159, 253 }, { 214, 200 }, { 159, 143 }, { 103, 200 }, { 159, 253 }
  };
  public static final int[][] batterAdjustments = new int[][] {
      { 21, 39 }, { 40, 20 }, { 21, 1 }, { 3, 20 }, { 21, 39 }
  };
  public static int tickCount;
  public static int canvasWidth;
  public static int canvasHeight;
  public static int[] hitsPerTeam = new int[2];
  public static int[] errorsPerTeam = new int[2];
  public static int[] batterCount = new int[2];
  public static int[][][] batterStats2 = new int[2][][];
  public static int[][][] pitcherStats = new int[2][][];
  public static int[] cpuIndexes = new int[2];
}
