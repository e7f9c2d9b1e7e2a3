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
  public static boolean soundOn = true;
  public static int gameSpeed = 40;
  public static int gameState;
  public static Random random;
  public static SoundEffects soundEffect;
  public static Graphics graphics;
  public static Image preLogoImage;
  public static Image logoImage;
  public static Image titleImage;
  public static Image fontImage;
  public static Image bgImage;
  public static Image baseImage2;
  public static Image homeBaseImage;
  public static Image fielderImage;
  public static Image runnerStatusImage;
  public static Image courtTileImage;
  public static Image scoreboardImage;
  public static Image titleTileImage;
  public static Image buttonImage2;
  public static Image potImage;
  public static Image optionsImage;
  public static Image batterLeftImage;
  public static Image defenderImage;
  public static Image ballImage2;
  public static Image decisionImage;
  public static Image ballImage;
  public static Image[] pitchImages = new Image[4];
  public static Image teamLargeImage;
  public static Image teamMediumImage;
  public static Image teamSmallImage;
  public static Image arrowImage;
  public static Image badgeImage;
  public static Image ruleImage;
  public static Image ruleTypeImage;
  public static Image selectionImage;
  public static Image spLeftBatterImage;
  public static Image spRightBatterImage;
  public static Image coinImage;
  public static Image menuHeaderImage;
  public static Image dialogImage;
  public static Image whitePatternImage;
  public static Image bluePatternImage;
  public static Image ballIconImage;
  public static Image pointerImage;
  /**
   * -1 means no team's ball sprites are loaded.
   */
  public static int loadedBallTeam = -1;
  public static int[] teamColors = new int[2];
  /**
   * -1 makes the first showMenuTitle call draw the background.
   */
  public static int dirtyTop = -1;
  public static boolean skipHomerunImage = false;
  public static int[] baseRunners2 = new int[2];
  /**
   * Indexed [position][team], with nine positions for each of the two teams.
   */
  public static int[][] fieldPositions = new int[9][2];
  public static int inning = 0;
  public static int offenseTeam = 0;
  public static int homeScore = 0;
  public static int level;
  public static int balls;
  public static int strikes;
  public static int outs;
  public static int[][] baseRunners = new int[3][3];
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
  public static int[] batterIndex = new int[2];
  public static int[] hitsPerTeam = new int[2];
  public static int[] errorsPerTeam = new int[2];
  public static int[] batterCount = new int[2];
  public static String[][] playerNames = new String[2][];
  public static String[][] benchNames = new String[2][];
  public static String[][] batterNamesList = new String[2][];
  public static int[][][] batterStats2 = new int[2][][];
  public static int[][][] pitcherStats = new int[2][][];
  public static int[][][] batterStats = new int[2][][];
  public static int[][] battingOrder = new int[2][9];
  public static int[] captainIndex = new int[2];
  public static int[] cpuIndexes = new int[2];
  public static boolean resumeSaved = false;
  public static boolean fullRepaint = false;
  public static boolean hidden = false;

  // Reads a saved game; returns false when there is none to resume.
  public final boolean loadGame() {
    try {
      RecordStore store = RecordStore.openRecordStore("ball2004", false);
      // Any exception, including a missing store or a missing record 4, returns false. Fields
      // assigned before the failure keep their new values.
      if (store != null && store.getNumRecords() >= 3) {
        byte[] record = store.getRecord(3);
        homeTeamIndex = record[0];
        awayTeamIndex = record[1];
        if (record[2] == 0) {
          return false;
        } else {
          record = store.getRecord(1);
          boolean saved = record[0] == 1;
          if (!saved) {
            return false;
          } else {
            // Each team takes 16 bytes from offset 1: team 0 uses 1..16 and team 1 uses 17..32.
            // For example, team 1's batterIndex is at 18. This must match the writes in saveGame.
            for (int team = 0; team < 2; ++team) {
              teamColors[team] = record[1 + 16 * team];
              batterIndex[team] = record[2 + 16 * team];
              hitsPerTeam[team] = record[3 + 16 * team];
              batterCount[team] = record[4 + 16 * team];
              errorsPerTeam[team] = record[5 + 16 * team];
              battersPerTeam[team] = record[6 + 16 * team];

              for (int position = 0; position < fieldPositions.length; ++position) {
                fieldPositions[position][team] = record[7 + position + 16 * team];
              }

              baseRunners2[team] = record[16 + 16 * team];
            }

            inning = record[33];
            offenseTeam = record[34];
            homeScore = record[35];
            // level is 0 when offenseTeam equals homeScore and 1 otherwise. loadBallImages uses it
            // to choose which team bats.
            if (offenseTeam == homeScore) {
              level = 0;
            } else {
              level = 1;
            }

            for (int base = 0; base < 3; ++base) {
              baseRunners[base][0] = record[36 + 2 * base];
              baseRunners[base][2] = record[37 + 2 * base];
            }

            record = store.getRecord(2);
            balls = record[0];
            strikes = record[1];
            outs = record[2];
            record = store.getRecord(4);
            playerNames[0] = new String[9];
            playerNames[1] = new String[9];
            batterStats2[0] = new int[9][5];
            batterStats2[1] = new int[9][5];

            // A code of 50 and up picks a captain, 10 and up a reserve, else a lineup player
            int slot;
            // Codes 50..89 map to captains 0..3 (52 / 10 - 5 = 0), codes 10..49 map to
            // pitcherNames 0..3, and codes below 10 are lineup slots. Only the tens digit counts
            // at 10 and up. A negative byte falls through to the lineup branch.
            for (slot = 0; slot < 9; ++slot) {
              byte code = record[slot];
              if (code >= 50) {
                playerNames[0][slot] = this.captainNames[code / 10 - 5];
                // Captain and player codes pack four fields in decimal digits. For example,
                // 12985214 gives [0] = 2985214 / 10000 = 298, [1] = 5214 / 100 = 52, [2] = 14 and
                // [4] = 12985214 / 10000000 = 1. Slot [3] is 1 for a captain and 0 otherwise.
                batterStats2[0][slot][0] = this.captainCodes[code / 10 - 5] % 10000000 / 10000;
                batterStats2[0][slot][1] = this.captainCodes[code / 10 - 5] % 10000 / 100;
                batterStats2[0][slot][2] = this.captainCodes[code / 10 - 5] % 100;
                batterStats2[0][slot][3] = 1;
                batterStats2[0][slot][4] = this.captainCodes[code / 10 - 5] / 10000000;
              } else if (code >= 10) {
                playerNames[0][slot] = pitcherNames[teamColors[0]][code / 10 - 1];
                batterStats2[0][slot][0] = playerCodes[teamColors[0]][code / 10 - 1] % 10000000 / 10000;
                batterStats2[0][slot][1] = playerCodes[teamColors[0]][code / 10 - 1] % 10000 / 100;
                batterStats2[0][slot][2] = playerCodes[teamColors[0]][code / 10 - 1] % 100;
                batterStats2[0][slot][3] = 0;
                batterStats2[0][slot][4] = playerCodes[teamColors[0]][code / 10 - 1] / 10000000;
              } else {
                playerNames[0][slot] = lineupNames[teamColors[0]][code];
                batterStats2[0][slot][0] = playerIds[teamColors[0]][code] % 10000000 / 10000;
                batterStats2[0][slot][1] = playerIds[teamColors[0]][code] % 10000 / 100;
                batterStats2[0][slot][2] = playerIds[teamColors[0]][code] % 100;
                batterStats2[0][slot][3] = 0;
                batterStats2[0][slot][4] = playerIds[teamColors[0]][code] / 10000000;
              }

              battingOrder[0][slot] = code;
            }

            for (slot = 9; slot < 18; ++slot) {
              byte code = record[slot];
              if (code >= 50) {
                playerNames[1][slot - 9] = this.captainNames[code / 10 - 5];
                batterStats2[1][slot - 9][0] = this.captainCodes[code / 10 - 5] % 10000000 / 10000;
                batterStats2[1][slot - 9][1] = this.captainCodes[code / 10 - 5] % 10000 / 100;
                batterStats2[1][slot - 9][2] = this.captainCodes[code / 10 - 5] % 100;
                batterStats2[1][slot - 9][3] = 1;
                batterStats2[1][slot - 9][4] = this.captainCodes[code / 10 - 5] / 10000000;
              } else if (code >= 10) {
                playerNames[1][slot - 9] = pitcherNames[teamColors[1]][code / 10 - 1];
                batterStats2[1][slot - 9][0] = playerCodes[teamColors[1]][code / 10 - 1] % 10000000 / 10000;
                batterStats2[1][slot - 9][1] = playerCodes[teamColors[1]][code / 10 - 1] % 10000 / 100;
                batterStats2[1][slot - 9][2] = playerCodes[teamColors[1]][code / 10 - 1] % 100;
                batterStats2[1][slot - 9][3] = 0;
                batterStats2[1][slot - 9][4] = playerCodes[teamColors[1]][code / 10 - 1] / 10000000;
              } else {
                playerNames[1][slot - 9] = lineupNames[teamColors[1]][code];
                batterStats2[1][slot - 9][0] = playerIds[teamColors[1]][code] % 10000000 / 10000;
                batterStats2[1][slot - 9][1] = playerIds[teamColors[1]][code] % 10000 / 100;
                batterStats2[1][slot - 9][2] = playerIds[teamColors[1]][code] % 100;
                batterStats2[1][slot - 9][3] = 0;
                batterStats2[1][slot - 9][4] = playerIds[teamColors[1]][code] / 10000000;
              }

              battingOrder[1][slot - 9] = code;
            }

            return true;
          }
        }
      } else {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }

  // Records: 1 game state, 2 count, 3 totals and resume flag, 4 batting orders
  public final void saveGame(boolean writeGame, boolean discardResume) {
    try {
      RecordStore store = RecordStore.openRecordStore("ball2004", true);
      // A fresh store assigns IDs 1..4 in the order of addRecord, so these four adds must stay in
      // this order and at these sizes. writeGame is forced so records 1 and 4 get real contents on
      // the first save.
      if (store.getNumRecords() == 0) {
        byte[] data = new byte[46];
        store.addRecord(data, 0, data.length);
        data = new byte[3];
        store.addRecord(data, 0, data.length);
        data = new byte[3];
        store.addRecord(data, 0, data.length);
        data = new byte[20];
        store.addRecord(data, 0, data.length);
        writeGame = true;
      }

      byte[] data;
      if (writeGame) {
        data = new byte[46];
        // loadGame treats record 1 as a saved game only when this byte is 1.
        data[0] = 1;

        int team;
        for (team = 0; team < 2; ++team) {
          data[1 + 16 * team] = (byte) teamColors[team];
          data[2 + 16 * team] = (byte) batterIndex[team];
          data[3 + 16 * team] = (byte) hitsPerTeam[team];
          data[4 + 16 * team] = (byte) batterCount[team];
          data[5 + 16 * team] = (byte) errorsPerTeam[team];
          data[6 + 16 * team] = (byte) battersPerTeam[team];

          for (int position = 0; position < fieldPositions.length; ++position) {
            data[7 + position + 16 * team] = (byte) fieldPositions[position][team];
          }

          data[16 + 16 * team] = (byte) baseRunners2[team];
        }

        data[33] = (byte) inning;
        data[34] = (byte) offenseTeam;
        data[35] = (byte) homeScore;

        // Only columns 0 and 2 of each base are stored. Column 1 is rebuilt by other code or left
        // as it is.
        for (int base = 0; base < 3; ++base) {
          data[36 + 2 * base] = (byte) baseRunners[base][0];
          data[37 + 2 * base] = (byte) baseRunners[base][2];
        }

        // Splits each index into two bytes that each stay within 0..126. For example, 300 gives
        // 300 % 127 = 46 and 300 >> 7 = 2. loadGame reads these indices back from record 3
        // instead.
        data[42] = (byte) (homeTeamIndex % 127);
        data[43] = (byte) ((homeTeamIndex >> 7) % 127);
        data[44] = (byte) (awayTeamIndex % 127);
        data[45] = (byte) ((awayTeamIndex >> 7) % 127);
        store.setRecord(1, data, 0, data.length);
      }

      data = new byte[3];
      data[0] = (byte) balls;
      data[1] = (byte) strikes;
      data[2] = (byte) outs;
      store.setRecord(2, data, 0, data.length);
      // setRecord has already written the count, so the same 3-byte array is reused for record 3.
      // Each index is cast to one byte here.
      data[0] = (byte) homeTeamIndex;
      data[1] = (byte) awayTeamIndex;
      // A 0 in byte 2 makes loadGame return false even when records 1, 2 and 4 still hold a game.
      if (discardResume) {
        data[2] = 0;
      } else {
        data[2] = 1;
      }

      store.setRecord(3, data, 0, data.length);
      if (writeGame) {
        byte[] order = new byte[20];

        for (int team = 0; team < 2; ++team) {
          for (int slot = 0; slot < 9; ++slot) {
            order[team * 9 + slot] = (byte) battingOrder[team][slot];
          }
        }

        // Bytes 18 and 19 hold cpuIndexes. loadGame reads only the first 18 bytes.
        order[18] = (byte) cpuIndexes[0];
        order[19] = (byte) cpuIndexes[1];
        store.setRecord(4, order, 0, order.length);
      }
    } catch (Exception e) {
    }

  }

  public final void loadCommonImages() {
    titleImage = loadImage("/title.png");
    logoImage = loadImage("/logo.png");
    preLogoImage = loadImage("/prelogo.png");
    fontImage = loadImage("/font.png");
    menuHeaderImage = loadImage("/menu_cbs.png");
    whitePatternImage = loadImage("/ptn_white.png");
    bluePatternImage = loadImage("/ptn_blue.png");
    pointerImage = loadImage("/pointer.png");
    teamLargeImage = loadImage("/teamL.png");
    teamMediumImage = loadImage("/teamM.png");
    teamSmallImage = loadImage("/teamS.png");
  }

  public final void showMenuTitle() {
    try {
      // dirtyTop of 0 means the menu background is already on screen. Any other value, including
      // the initial -1, redraws it. The background image is dropped right after drawing so it is
      // not kept in memory.
      if (dirtyTop != 0) {
        fillRect(graphics, 0, 0, 176, 102, packRgb(2, 42, 81));
        fillRect(graphics, 0, 102, 176, 102, packRgb(28, 104, 203));
        Image image = loadImage("/menu_bg.png");
        drawImage(graphics, image, 0, 20);
        image = null;
        System.gc();
        dirtyTop = 0;
      }

      // dialogImage marks both menu images as loaded. releaseMenuImages clears both together.
      if (dialogImage == null) {
        dialogImage = loadImage("/menu_title.png");
        ballIconImage = loadImage("/soft_btn.png");
      }
    } catch (Exception e) {
    }

  }

  public final void releaseMenuImages() {
    ballIconImage = null;
    dialogImage = null;
    System.gc();
  }

  public final void startThread() {
    (new Thread(this)).start();
  }

  public final void setSoundEnabled(boolean soundOn) {
    BaseballCanvas.soundOn = soundOn;
    // Turning sound off stops playback at once, while turning it on starts nothing.
    if (!BaseballCanvas.soundOn) {
      soundEffect.stopPlayer();
    }

  }

  public final void showNotify() {
    // fullRepaint forces the whole screen to be redrawn after the canvas was covered.
    // serviceRepaints finishes that paint before the canvas counts as visible again.
    fullRepaint = true;
    this.repaint(0, 0, canvasWidth, canvasHeight);
    this.serviceRepaints();
    this.setHidden(false);
  }

  public final void hideNotify() {
    // Playback stops whenever the canvas leaves the screen.
    soundEffect.stopPlayer();
    this.setHidden(true);
  }

  public final void setHidden(boolean hidden) {
    BaseballCanvas.hidden = hidden;
  }

  public final void initRosters() {
    try {
      int firstToss = Math.abs(random.nextInt()) % 2;
      int secondToss = Math.abs(random.nextInt()) % 2;

      for (int team = 0; team < 2; ++team) {
        playerNames[team] = new String[9];
        batterStats2[team] = new int[9][5];

        for (int slot = 0; slot < batterStats2[team].length; ++slot) {
          battingOrder[team][slot] = slot;
          playerNames[team][slot] = lineupNames[teamColors[team]][slot];
          batterStats2[team][slot][0] = playerIds[teamColors[team]][slot] % 10000000 / 10000;
          batterStats2[team][slot][1] = playerIds[teamColors[team]][slot] % 10000 / 100;
          batterStats2[team][slot][2] = playerIds[teamColors[team]][slot] % 100;
          batterStats2[team][slot][4] = playerIds[teamColors[team]][slot] / 10000000;
        }

        // The bench has one entry more than the roster table. That last slot holds the team's
        // nickname entry and records cpuIndexes.
        int benchSize = teamRosterNames[teamColors[team]].length + 1;
        benchNames[team] = new String[benchSize];
        pitcherStats[team] = new int[benchSize][3];

        for (int pitcher = 0; pitcher < benchNames[team].length; ++pitcher) {
          if (pitcher < teamRosterNames[teamColors[team]].length) {
            benchNames[team][pitcher] = teamRosterNames[teamColors[team]][pitcher];
            // Low 10 bits hold [0] and bits 10..17 hold [2]. For example, 3383 gives 3383 & 1023 =
            // 311 and 3383 >> 10 = 3.
            pitcherStats[team][pitcher][0] = playerNumbers[teamColors[team]][pitcher] & 1023;
            pitcherStats[team][pitcher][1] = 0;
            pitcherStats[team][pitcher][2] = playerNumbers[teamColors[team]][pitcher] >> 10 & 255;
          } else {
            cpuIndexes[team] = teamColors[team];
            benchNames[team][pitcher] = this.playerNicknames[teamColors[team]];
            // Ratings keep only the low 8 bits for [0]. For example, 12442 gives 12442 & 255 = 154
            // and 12442 >> 10 = 12. Slot [1] = 1 marks this extra last bench entry.
            pitcherStats[team][pitcher][0] = this.playerRatings[teamColors[team]] & 255;
            pitcherStats[team][pitcher][1] = 1;
            pitcherStats[team][pitcher][2] = this.playerRatings[teamColors[team]] >> 10 & 255;
          }
        }

        // The reserve list is the four pitcherNames plus the team captain in the last slot.
        // captainIndex is recorded there.
        int reserveSize = pitcherNames[teamColors[team]].length + 1;
        batterNamesList[team] = new String[reserveSize];
        batterStats[team] = new int[reserveSize][5];

        for (int reserve = 0; reserve < batterNamesList[team].length; ++reserve) {
          if (reserve < pitcherNames[teamColors[team]].length) {
            batterNamesList[team][reserve] = pitcherNames[teamColors[team]][reserve];
            batterStats[team][reserve][0] = playerCodes[teamColors[team]][reserve] % 10000000 / 10000;
            batterStats[team][reserve][1] = playerCodes[teamColors[team]][reserve] % 10000 / 100;
            batterStats[team][reserve][2] = playerCodes[teamColors[team]][reserve] % 100;
            batterStats[team][reserve][3] = 0;
            batterStats[team][reserve][4] = playerCodes[teamColors[team]][reserve] / 10000000;
          } else {
            captainIndex[team] = teamColors[team];
            batterNamesList[team][reserve] = this.captainNames[teamColors[team]];
            batterStats[team][reserve][0] = this.captainCodes[teamColors[team]] % 10000000 / 10000;
            batterStats[team][reserve][1] = this.captainCodes[teamColors[team]] % 10000 / 100;
            batterStats[team][reserve][2] = this.captainCodes[teamColors[team]] % 100;
            batterStats[team][reserve][3] = 1;
            batterStats[team][reserve][4] = this.captainCodes[teamColors[team]] / 10000000;
          }
        }
      }

      System.gc();
    } catch (Exception e) {
    }

    // The defaults are built first. A resumed game then replaces teamColors, playerNames,
    // batterStats2 and battingOrder, but leaves the bench and reserve tables as built above.
    // loadGame runs even if building the defaults threw.
    if (resumeSaved) {
      this.loadGame();
      this.loadPlayerRecord();
    }

  }

  /**
   * After this, the roster arrays are null until initRosters runs again.
   */
  public final void clearRosters() {
    for (int team = 0; team < 2; ++team) {
      playerNames[team] = null;
      batterStats2[team] = null;
      benchNames[team] = null;
      pitcherStats[team] = null;
      batterNamesList[team] = null;
      batterStats[team] = null;
    }

  }

  public final void loadGroundImages() {
    // pitchImages[0] serves as the loaded marker for the whole ground set, and releaseGroundImages
    // checks the same slot. Sound stops before the large load.
    if (pitchImages[0] == null) {
      soundEffect.stopPlayer();
      pitchImages[0] = loadImage("/ground0.png");
      pitchImages[1] = loadImage("/ground1.png");
      pitchImages[2] = loadImage("/ground2.png");
      pitchImages[3] = loadImage("/ground3.png");
      bgImage = loadImage("/fence.png");
      courtTileImage = loadImage("/tile1.png");
      scoreboardImage = loadImage("/tile2.png");
      titleTileImage = loadImage("/plate_13.png");
      buttonImage2 = loadImage("/plate_2.png");
      optionsImage = loadImage("/plate_p.png");
      runnerStatusImage = loadImage("/runnerstatus.png");
      potImage = loadImage("/base.png");
      arrowImage = loadImage("/etc.png");
      ballImage = loadImage("/ball.png");
      decisionImage = loadImage("/decision.png");
      ruleImage = loadImage("/balltype.png");
      ruleTypeImage = loadImage("/ballselect.png");
      selectionImage = loadImage("/sp_pitcher.png");
      spLeftBatterImage = loadImage("/sp_batterL.png");
      spRightBatterImage = loadImage("/sp_batterR.png");
      // The homerun badge loads only when skipHomerunImage is false. Release clears it either way.
      if (!skipHomerunImage) {
        badgeImage = loadImage("/homerun.png");
      }
    }

  }

  public final void releaseGroundImages() {
    if (pitchImages[0] != null) {
      for (int index = 0; index < pitchImages.length; ++index) {
        pitchImages[index] = null;
      }

      potImage = null;
      runnerStatusImage = null;
      optionsImage = null;
      buttonImage2 = null;
      titleTileImage = null;
      scoreboardImage = null;
      courtTileImage = null;
      bgImage = null;
      badgeImage = null;
      spRightBatterImage = null;
      spLeftBatterImage = null;
      selectionImage = null;
      ruleTypeImage = null;
      ruleImage = null;
      decisionImage = null;
      ballImage = null;
      arrowImage = null;
    }

    System.gc();
  }

  // Loads the sprites of the batting team and of the fielding team
  public final void loadBallImages() {
    // releaseBatterImages resets loadedBallTeam to -1 before the comparison below.
    releaseBatterImages();
    // The batting side is level, flipped unless gameState is 16. Batter and runner sprites use the
    // batting team's color, while pitcher and defender sprites use the other team's color.
    int battingSide = level;
    if (gameState != 16) {
      battingSide = 1 - battingSide;
    }

    if (loadedBallTeam != teamColors[battingSide]) {
      System.gc();
      batterLeftImage = loadImageFrame("/batterL.png", teamColors[battingSide]);
      defenderImage = loadImageFrame("/batterR.png", teamColors[battingSide]);
      baseImage2 = loadImageFrame("/runner.png", teamColors[battingSide]);
      homeBaseImage = loadImageFrame("/runner_L.png", teamColors[battingSide]);
      ballImage2 = loadImageFrame("/pitcher.png", teamColors[1 - battingSide]);
      fielderImage = loadImageFrame("/defender.png", teamColors[1 - battingSide]);
      loadedBallTeam = teamColors[battingSide];
    }

  }

  public final void releaseBatterImages() {
    loadedBallTeam = -1;
    fielderImage = null;
    homeBaseImage = null;
    baseImage2 = null;
    ballImage2 = null;
    defenderImage = null;
    batterLeftImage = null;
    System.gc();
  }

  public final void loadResultImages() {
    if (coinImage == null) {
      coinImage = loadImage("/result.png");
      System.gc();
    }

    // teamLargeImage normally comes from loadCommonImages. This loads a different file only when
    // that image has been cleared. releaseResultImages keeps it.
    if (teamLargeImage == null) {
      teamLargeImage = loadImage("/lteam.png");
      System.gc();
    }

  }

  public final void releaseResultImages() {
    if (coinImage != null) {
      coinImage = null;
      System.gc();
    }

  }

  public final void drawMenuPanel() {
    int x = 45;
    int y = 25;
    int width = 131;
    int height = 157;
    // Four frames step one pixel inward each, drawn over a dark fill. Coordinates assume a
    // 176-pixel-wide screen.
    fillRect(graphics, x, y, width, height, packRgb(60, 60, 60));
    drawFrame(graphics, x + 1, y + 1, width, height - 2, packRgb(151, 154, 159));
    drawFrame(graphics, x + 2, y + 2, width - 1, height - 4, packRgb(215, 220, 223));
    drawFrame(graphics, x + 3, y + 3, width - 2, height - 6, packRgb(151, 154, 159));
    drawFrame(graphics, x + 4, y + 4, width - 3, height - 8, packRgb(0, 0, 0));
    drawImage(graphics, menuHeaderImage, 37, 11);
    drawScrollBar(graphics, 57, 12, 78);
    drawText(graphics, 71, 17, "M E N U", textStyle);
    drawTiledImage(graphics, whitePatternImage, 50, 35, 126);
    // Soft-button icons sit in the bottom corners, centered vertically on y = 204.
    drawImageClipped(graphics, ballIconImage, 0, 204 - ballIconImage.getHeight() / 2, 45, 12, 0, 0);
    drawImageClipped(graphics, ballIconImage, 176 - ballIconImage.getWidth(), 204 - ballIconImage.getHeight() / 2, 45, 12, 0, 12);
  }
}
