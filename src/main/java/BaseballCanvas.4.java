import java.util.Random;

import javax.microedition.lcdui.Canvas;

public class BaseballCanvas extends Canvas implements Runnable {

	public static boolean soundOn = true;
	public static boolean inputEnabled = true;
	public static int defaultGameSpeed = 40;
	public static boolean isPaused;
	public static int gameSpeed;
	public static int abcRandom;
	public static int stage;
	public static int ballCount2;
	public static int nextSubState;
	public static int frameTick = 0;
	public static String loadingMessage;
	public static Random random;
	public static SoundLoader loader;
	public static int pillarIndex = 11;
	public static int menuIndex;
	public static int menuOffset;
	public static int teamCursor;
	public static int listScroll;
	public static int[] selectedTeams = new int[2];
	public static boolean exitVisible = false;
	public static int currentPlay = 0;
	public static int[] baseRunners2 = new int[2];
	public static int[][] fieldPositions = new int[9][2];
	public static int inning = 0;
	public static int batterMode = 0;
	public static int awayScore = 0;
	public static int currentLevel;
	public static int throwTarget = -1;
	public static int[][] baseRunners = new int[3][3];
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
	public static final String[] pauseMenuItems = {"CONTINUE", "HELP", "SOUND", "MAIN MENU", "EXIT"};
	public static int screenOffset;
	public static int originX;
	public static int originY;
	public static int[] batterIndex = new int[2];
	public static int[] hitsPerTeam = new int[2];
	public static int[] errorsPerTeam = new int[2];
	public static int[] batterCount = new int[2];
	public static String[][] lineupNames = new String[2][];
	public static String[][] playerNames = new String[2][];
	public static String[][] benchNames = new String[2][];
	public static int[][][] lineupStats = new int[2][][];
	public static int[][][] pitcherStats = new int[2][][];
	public static int[][][] benchStats = new int[2][][];
	public static int subCursor;
	public static int subTop;
	public static int[] subList = new int[8];
	public static int subCount;
	public static int dialogX;
	public static int dialogWidth;
	public static int dialogCursor;
	public static int dialogOptionCount;
	public static boolean specialPlayerIn = false;
	public static int frameCtr = 0;
	public static boolean animating = false;
	public static Baseball2004 midlet;
	public static int[][] lineupRatings = new int[2][9];
	public static int[] teamRatingBase = new int[2];
	public static boolean resumeSaved = false;
	public static int cursorMode = 0;
	public static int creditsScroll = 0;
	public static int gameMode;
	public static int[][] effectData = new int[14][3];
	public static int alignLeft = 1;
	public static int alignCenter = 2;

  public final void keyPressed(int keyCode) {

  	// Keys are ignored until the first frame has ticked and input is enabled. Screen 14 in stage 5
  	// is the one exception and takes keys regardless.
  	if ((frameTick > 0 && inputEnabled) || (ballCount2 == 14 && stage == 5)) {
			switch (ballCount2) {
				case 2:

					boolean moveMenu = false;

					if (keyCode == 1)
					{
						// Up from the top wraps to item 5, and down past item 5 wraps to 0.
						if (menuIndex - menuOffset > 0)
						{
							menuIndex = menuIndex - 1;
						} else {
							menuIndex = 5;
						}
						moveMenu = true;
					} else if (keyCode == 6)
					{
						if (menuIndex - menuOffset < 5)
						{
							menuIndex++;
						} else {
							menuIndex++;
							if (menuIndex > 5)
								menuIndex = 0;
						}
						moveMenu = true;
					} else if (keyCode > 48 && keyCode < 55)
					{
						// '1'..'6' pick the item, and the key is rewritten to 20 so the select
						// branch below runs.
						menuIndex = keyCode - 49;
						keyCode = 20;
					}

					if (keyCode == 20 || keyCode == 21)
					{
						loader.stopPlayer();
						selectMenuItem();
					} else if (keyCode == 22)
					{
						midlet.startSplashThread();
					}

					if (moveMenu)
					{
						addDirtyRect((originX + 24 + 31), (originY + 55 + 2), 121, 57 * 2);
					}
					break;
				case 3:

				case 7:

				case 12:

					boolean move = false;

					// Digit keys pick an option directly. In the options dialog the key becomes a
					// right press that cycles the value; in the others it becomes a confirm.
					if (keyCode > 48 && keyCode < 49 + dialogOptionCount)
					{
						dialogCursor = keyCode - 49;
						if (ballCount2 == 12)
						{
							keyCode = 5;
						} else {
							keyCode = 21;
						}

					}

					if (keyCode == 1)
					{
						// Adding dialogOptionCount keeps the value non-negative before the modulo.
						// dialogOptionCount must be above zero.
						dialogCursor = (dialogCursor + dialogOptionCount - 1) % dialogOptionCount;
						move = true;
					} else if (keyCode == 6)
					{
						dialogCursor = (dialogCursor + 1) % dialogOptionCount;
						move = true;
					}

					if (keyCode == 22)
					{
						setSubState(2);
					} else if (keyCode == 21 || keyCode == 20)
					{
						if (ballCount2 == 3)
						{
							exitVisible = false;

							// loadGame runs whichever option is picked. The save resumes only for
							// option 1 with a successful load; otherwise team selection starts
							// with both teams cleared.
							boolean loaded = loadGame();

							if (dialogCursor == 1 && loaded)
							{
								resumeSaved = true;
								loadingMessage = "LOADING..";
								nextSubState = 16;
								setSubState(50);
							} else {
								resumeSaved = false;
								selectedTeams[0] = -1;
								selectedTeams[1] = -1;
								setSubState(4);
							}
						} else if (ballCount2 == 7)
						{
							exitVisible = true;
							resumeSaved = false;

							// Math.abs of Integer.MIN_VALUE stays negative, but that value modulo
							// 4 is 0, so both picks always land in 0..3.
							selectedTeams[0] = Math.abs(random.nextInt()) % 4;
							selectedTeams[1] = Math.abs(random.nextInt()) % 4;

							if (dialogCursor == 0)
							{
								awayScore = 1;
								currentLevel = 1;

							} else {
								awayScore = 0;
								currentLevel = 0;
							}

							loadingMessage = "LOADING..";
							nextSubState = 16;
							setSubState(50);
						} else if (ballCount2 == 12)
						{
							// isPaused holds the pending sound choice, copied from soundOn in
							// selectMenuItem. Only confirm commits it and the speed; backing out
							// with 22 drops both.
							setSoundEnabled(isPaused);
							defaultGameSpeed = gameSpeed;
							setSubState(2);
						}
					} else if ((keyCode == 2 || keyCode == 5) && ballCount2 == 12)
					{
						// Options: first row toggles sound, second row cycles the game speed
						if (dialogCursor == 0)
						{
							isPaused = !isPaused;
						} else if (dialogCursor == 1)
						{
							// Right steps 60, 40, 20 and back to 60, and left goes the other way.
							// Any other speed is left unchanged.
							if (gameSpeed == 60)
							{
								if (keyCode == 5)
									gameSpeed = 40;
								else
									gameSpeed = 20;
							} else if (gameSpeed == 40)
							{
								if (keyCode == 5)
									gameSpeed = 20;
								else
									gameSpeed = 60;
							} else if (gameSpeed == 20)
							{
								if (keyCode == 5)
									gameSpeed = 60;
								else
									gameSpeed = 40;
							}
						}
						move = true;
					}

					if (move)
					{

						// The redraw area grows with the option count: with 2 options it starts at
						// originY + 55 and is 88 high.
						addDirtyRect(dialogX, (originY + 55) - (dialogOptionCount - 2) * (9), dialogWidth, 50 + (19 * (dialogOptionCount)));
					}
					break;
				case 4:

					// The cursor moves only until the second team is chosen. Back undoes the
					// latest choice first, and a third confirm starts loading.
					if (keyCode == 5 && selectedTeams[1] < 0)
					{
						teamCursor = (teamCursor + 1) % 4;
						resetDirty();
					} else if (keyCode == 2 && selectedTeams[1] < 0)
					{
						teamCursor = (teamCursor + 4 - 1) % 4;
						resetDirty();
					} else if (keyCode == 22)
					{
						if (selectedTeams[1] >= 0)
						{
							selectedTeams[1] = -1;
						} else if (selectedTeams[0] >= 0)
						{
							selectedTeams[0] = -1;
						} else {
							setSubState(2);
						}
						resetDirty();
					} else if (keyCode == 20 || keyCode == 21)
					{
						if (selectedTeams[0] < 0)
						{
							selectedTeams[0] = teamCursor;
							resetDirty();
						} else if (selectedTeams[1] < 0)
						{
							selectedTeams[1] = teamCursor;
							resetDirty();
						} else {
							loadingMessage = "LOADING..";
							nextSubState = 5;
							setSubState(50);
						}
					}
					break;
				case 5:

				case 6:

					if (keyCode == 1)
					{
						if (listScroll > 0)
						{
							listScroll--;
							resetDirty();
						}
					} else if (keyCode == 6)
					{
						int team = ballCount2 - 5;
						// Nine rows are visible, and scrolling stops once they reach the end of
						// lineupNames and playerNames together. Screen 5 shows team 0 and screen 6
						// team 1.
						if (listScroll + 9 < lineupNames[team].length + playerNames[team].length)
						{
							listScroll++;
							resetDirty();
						}
					} else if (keyCode == 21 || keyCode == 20)
					{
						if (ballCount2 == 5)
						{
							listScroll = 0;
							setSubState(6);
						} else {
							loadingMessage = "LOADING..";
							nextSubState = 14;
							setPhase(0);
							setSubState(50);
						}
					} else if (keyCode == 22)
					{
						if (ballCount2 == 5)
						{
							teamCursor = 0;
							selectedTeams[0] = -1;
							selectedTeams[1] = -1;
							setSubState(4);
						} else if (ballCount2 == 6)
						{
							setSubState(5);
						}
					}
					break;
				case 8: 	case 13:
				boolean move2 = false ;


					if ( keyCode == 22)
					{
						cursorMode = 0;
						setSubState(2);
					} else if (keyCode == 21)
					{
						// Confirm on the last page leaves; on an earlier page it turns the page
						// like right. Pages run 0..creditsScroll and wrap.
						if (cursorMode == creditsScroll)
						{
							cursorMode = 0;
							setSubState(2);
						} else {
							keyCode = 5;
						}
					}

					if (keyCode == 5)
					{
						cursorMode ++;
						move2 = true;
						if (cursorMode > creditsScroll)
							cursorMode=0;
					} else if (keyCode == 2)
					{
						cursorMode --;
						move2 = true;
						if (cursorMode < 0)
							cursorMode=creditsScroll;

					}

					if (move2)
					{
						resetDirty();
					}
					break;
				case 14:

					if (frameCtr > 0)
					{
						switch (frameCtr)
						{
							case 1:

								if (keyCode == 1)
								{
									menuIndex = (menuIndex + pauseMenuItems.length - 1) % pauseMenuItems.length;
									resetDirty();
								} else if (keyCode == 6)
								{
									menuIndex = (menuIndex + 1) % pauseMenuItems.length;
									resetDirty();
								} else if (keyCode > 48 && keyCode < 54)
								{
									menuIndex = keyCode - 49;
									keyCode = 21;
								}

								if (keyCode == 20 || keyCode == 21)
								{

									switch (menuIndex) {
										case 0:
											frameCtr =0;
											resetDirty();
											break;
										case 1:
											frameCtr =3;
											resetDirty();
											break;
										case 2:
											setSoundEnabled(!soundOn);
											resetDirty();
											break;
										case 3:
											menuIndex = 0;
											menuOffset = 0;
											frameCtr = 0;


											loadingMessage = "LOADING..";
											nextSubState = 2;
											setSubState(50);
											break;
										case 4:
											loader.stopPlayer();
											midlet.startSplashThread();
											break;
									}
								}
								break;
							case 3:
								boolean moveMenu3 = false;

								if (keyCode == 5)
								{
									cursorMode ++;
									moveMenu3 = true;
									if (cursorMode > creditsScroll)
										cursorMode=0;
								} else if (keyCode == 2)
								{
									cursorMode --;
									moveMenu3 = true;
									if (cursorMode < 0)
										cursorMode=creditsScroll;
								} else {

									cursorMode = 0;
									frameCtr =0;
									resetDirty();
								}

								if (moveMenu3)
								{

									resetDirty();
								}
								break;

						}

						// While the pause menu or help pages are open, no key reaches the game.
						return;
					}

					// When stage differs from abcRandom, only stage 5 takes keys. When they match,
					// 21 or '*' advances stage 0 or opens the pause menu (not in stages 13 and
					// 15), and nothing else sees that key.
					if (stage != abcRandom) {
						if (stage != 5)
							return;
					} else if (keyCode == 21 || keyCode == 42) {
						if (stage == 0) {
							if (frameTick > 0 && !animating) {
								switchSides();
								setPhase(2);
							}
						} else if (stage != 15 && stage != 13) {
							menuIndex = 0;
							frameCtr = 1;

							resetDirty();
						}
						return;
					}

				switch (stage) {

					case 0:
						if (frameTick > 0 && !animating) {
							// The opening sound plays only before the first half-inning.
							if (inning == 0 && batterMode == 1)
								loader.playSound(14, 1);
							switchSides();
							setPhase(2);
						}
						return;

					case 2:
						setPhase(3);
						return;

					case 3:

						if (keyCode == KEY_POUND || keyCode == 22) {
							if (!exitVisible) {
								// Substitution is refused once a pitch has been chosen.
								if (ballIndex != -1) return;
								setPhase(15);
							} else {
								loadingMessage = "LOADING..";
								menuIndex = 0;
								menuOffset = 0;
								nextSubState = 2;
								setSubState(50);
							}
						} else if (awayScore != batterMode) {

							if (ballIndex < 0) {
								// Pick a pitch type, if the current pitcher has it
								if (keyCode == 2 || keyCode == 52) {
									// Column 2 of the fielding side's pitcher (1 - currentLevel is
									// the side not batting) is a bitmask. Bit 0 allows pitch 1 and
									// bit 1 allows pitch 2.
									if ((pitcherStats[1 - currentLevel][hitsPerTeam[1 - currentLevel]][2] & 1) == 1) {
										ballIndex = 1;
										resetDirty();
									}
								} else if (keyCode == 5 || keyCode == 54) {
									if ((pitcherStats[1 - currentLevel][hitsPerTeam[1 - currentLevel]][2] >> 1 & 1) == 1) {
										ballIndex = 2;
										resetDirty();
									}
								} else if (keyCode == 1 || keyCode == 50) {
									ballIndex = 0;
									resetDirty();
								} else if (keyCode == 6 || keyCode == 56) {
									// Pitch 4 needs bit 3 and is offered only while pitchPower is
									// under 10. Otherwise the same key falls back to pitch 3 if
									// bit 2 is set. Pitch 0 is always available.
									if ((pitcherStats[1 - currentLevel][hitsPerTeam[1 - currentLevel]][2] >> 3 & 1) == 1 && pitchPower[1 - currentLevel] < 10) {
										ballIndex = 4;
										resetDirty();
									} else if ((pitcherStats[1 - currentLevel][hitsPerTeam[1 - currentLevel]][2] >> 2 & 1) == 1) {
										ballIndex = 3;
										resetDirty();
									}
								}
							} else {
								// Once a pitch is chosen, the number keys aim it. Corners move
								// diagonally and 2/4/6/8 move straight, by 2 on each axis. 20 or
								// '5' throws.
								if (keyCode == 49) {
									ballOffsetX = -2;
									ballOffsetY = -2;
								} else if (keyCode == 51) {
									ballOffsetX = 2;
									ballOffsetY = -2;
								} else if (keyCode == 55) {
									ballOffsetX = -2;
									ballOffsetY = 2;
								} else if (keyCode == 57) {
									ballOffsetX = 2;
									ballOffsetY = 2;
								} else if (keyCode == 2|| keyCode == 52 ) {
									ballOffsetX = -2;
									ballOffsetY = 0;
								} else if (keyCode == 5 ||keyCode == 54 ) {
									ballOffsetX = 2;
									ballOffsetY = 0;
								} else if (keyCode == 1 || keyCode == 50 ) {
									ballOffsetX = 0;
									ballOffsetY = -2;
								} else if (keyCode == 6 || keyCode == 56 ) {
									ballOffsetX = 0;
									ballOffsetY = 2;
								} else if (keyCode == 20 || keyCode == 53 ) {
									setPhase(4);
								}
							}
						} else {
							if (keyCode == 48) {
								actionQueued = true;
								dirty = true;
							} else {
								handlePitchKey(keyCode);
							}
						}
						return;

					case 4:
					case 5:
						// Only one action is queued per play; '0' queues it with dirty set.
						if (!actionQueued && awayScore == batterMode) {
							if (keyCode == 20 || keyCode == 53) {
								actionQueued = true;
							} else if (keyCode == 48) {
								actionQueued = true;
								dirty = true;
							}
						}
						break;

					case 7:
						break;

					case 9: case 11: case 12:

						if (awayScore == batterMode) {

							int keyCode4 = -1;

							if (keyCode == 2|| keyCode == 52 ) {
								keyCode4 = 3;
							} else if (keyCode == 5 ||keyCode == 54 ) {
								keyCode4 = 1;
							} else if (keyCode == 1 || keyCode == 50 ) {
								keyCode4 = 2;
							} else if (keyCode == 6 || keyCode == 56 ) {
								keyCode4 = 4;
							}


							if (keyCode4 > 0 && gameMode != 2 && gameMode != 1)
							{
								// Left, right, up and down give 3, 1, 2 and 4. The loop checks the
								// first keyCode4 rows for the entry whose column 0 equals keyCode4
								// - 1, and flags at most that one in column 4.
								for (int i = 0; i < keyCode4; i++)
								{
									if (fieldingGrid[i][0] == keyCode4 - 1)
									{
										// A runner is flagged only if the row after it is the last
										// row, or that row's column 0 is negative or at least one
										// above this runner's. A next row whose column 0 lies
										// between 0 and this runner's value blocks the move.
										if (!(i == fieldingGrid.length - 1 || (fieldingGrid[i + 1][0] < 0 || fieldingGrid[i + 1][0] > fieldingGrid[i][0] + 1 || (fieldingGrid[i + 1][0] == fieldingGrid[i][0] + 1 && fieldingGrid[i + 1][0] > 0))))
											break;

										fieldingGrid[i][4] = 1;
										break;
									}
								}
							}
						}
						return;

					case 10:

						if (awayScore != batterMode) {

							int base = -1;

							if (keyCode == 2|| keyCode == 52 ) {
								base = 3;
							} else if (keyCode == 5 ||keyCode == 54 ) {
								base = 1;
							} else if (keyCode == 1 || keyCode == 50 ) {
								base = 2;
							} else if (keyCode == 6 || keyCode == 56 ) {
								base = 4;
							}

							// A throw to the base already targeted is ignored.
							if (base > 0 && base != throwTarget) {
								throwToBase(base);
							}
						}
						return;

					case 13:
						if (keyCode == 20) {
							// Every row with a positive column 0 is counted into currentPlay and
							// cleared before finishRound.
							for (int x = 0; x < fieldingGrid.length; x++) {
								if (fieldingGrid[x][0] > 0) {
									currentPlay++;
									fieldingGrid[x][0] =0;
								}
							}
							finishRound();
						}
						return;

					case 15:

						boolean moveList = false;

						if (keyCode == 1) {
							// Three rows are visible. Up from the top row scrolls, and past the
							// first entry it jumps to the last with the window at the end.
							if (subCursor - subTop > 0) {
								subCursor--;
							} else {
								subCursor--;
								subTop--;
								if (subTop < 0) {
									subCursor = subCount - 1;
									subTop = Math.max(0, subCount - 3);
								}
							}
							moveList = true;
						} else if (keyCode == 6) {
							// Down past the last entry returns to the top.
							if (subCursor < Math.min(subCount - 1, subTop + 2)) {
								subCursor++;
							} else {
								subCursor++;
								subTop++;
								if (subTop + 3 > subCount) {
									subCursor = 0;
									subTop = 0;
								}
							}
							moveList = true;
						} else if (keyCode == 20 && subCount > 0) {
							// The chosen entry always goes to team 0, as batter when the user bats
							// and otherwise as pitcher.
							int player = subList[subCursor];
							if (awayScore == batterMode) {
								substituteBatter(0, player);
							} else {
								substitutePitcher(0, player);
							}
							setPhase(1);
						} else if (keyCode == 22 || keyCode == 35 || (keyCode == 20 && subCount == 0)) {
							setPhase(3);
						}

						if (moveList) {
							addDirtyRect(originX + 40 + 10, originY + 52 + 32, 74, 76);
						}
						return;

					case 17:
						// Keys are ignored until frameTick passes 10.
						if (frameTick > 10) {
							finishGame();
							setSubState(2);
						}
						return;

					default:
						return;
				}

				// This is reached only from stages 4, 5 and 7, so a confirm in the first frames is
				// still queued while the user bats.
				if (frameTick < 3 && !actionQueued && awayScore == batterMode && (keyCode == 20 || keyCode == 53)) {
					actionQueued = true;
				}
				break;
				default:
					break;
			}
		}
	}

  public final void handlePitchKey(int keyCode) {
    if (batterMode == awayScore) {
      if (keyCode == 2 || keyCode == 52) {
        // Left and right shift the batter by 2, and the direction flips when the batter's stats
        // column 4 is 1.
        moveBatter(batterX + (lineupStats[currentLevel][batterIndex[currentLevel]][4] == 1 ? -2 : 2), batterY);
      } else if (keyCode == 5 || keyCode == 54) {
        moveBatter(batterX - (lineupStats[currentLevel][batterIndex[currentLevel]][4] == 1 ? -2 : 2), batterY);
      } else if (keyCode == 49) {
        // Steal attempts: a runner may only go if the base ahead is free or also stealing
        if (baseRunners[2][0] == 1) {
          stealRequested = true;
          stealFlags[2] = 1;
          // Redraw widths follow the arrow sprite widths in arrowSpriteTable column 0, plus
          // padding.
          addDirtyRect(originX + 11, originY + 94 + 4, arrowSpriteTable[2][0] + 4, 17);
        }
      } else if (keyCode == 50) {
        if (baseRunners[1][0] == 1 && (baseRunners[2][0] == 0 || stealFlags[2] == 1)) {
          stealRequested = true;
          stealFlags[1] = 1;
          addDirtyRect(originX + 79, originY + 94 - 7, arrowSpriteTable[1][0] + 5, 15);
        }
      } else if (keyCode == 51 && baseRunners[0][0] == 1 && (baseRunners[1][0] == 0 || stealFlags[1] == 1)) {
        stealRequested = true;
        stealFlags[0] = 1;
        addDirtyRect(originX + 176 - 30, originY + 94 - 3, arrowSpriteTable[0][0] + 4, 17);
      }
    }
  }

  /**
   * The bench player replaces the team's current batter in the same slot.
   */
  public final void substituteBatter(int team, int player) {
    lineupNames[team][batterIndex[team]] = benchNames[team][player];
    if (player == 3) {
      // Player 3 is rated from the team base, so base 2 gives 70. Others get player * 10 + 10, so
      // player 0 gives 10 and player 2 gives 30.
      lineupRatings[team][batterIndex[team]] = teamRatingBase[team] * 10 + 50;
    } else {
      lineupRatings[team][batterIndex[team]] = player * 10 + 10;
    }
    // The lineup slot now refers to the same array as the bench row, so a change to one shows in
    // the other.
    lineupStats[team][batterIndex[team]] = benchStats[team][player];
    // This marks the bench player as used; the int bitmask covers players 0..31.
    batterCount[team] = batterCount[team] | 1 << player;
    pillarIndex = 10;
    if (lineupStats[team][batterIndex[team]][3] == 1) {
      specialPlayerIn = true;
    }
  }

  public final void substitutePitcher(int team, int player) {
    // hitsPerTeam holds the index of the team's current pitcher.
    hitsPerTeam[team] = player;
    errorsPerTeam[team] = errorsPerTeam[team] | 1 << player;
    pillarIndex = 1;
    if (pitcherStats[team][hitsPerTeam[team]][1] == 1) {
      specialPlayerIn = true;
    }
    // A zero pitchPower makes pitch 4 selectable again for the new pitcher.
    pitchPower[team] = 0;
  }

  public final void selectMenuItem() {
    // keyPressed keeps menuIndex in 0..5, and the modulo keeps any other value in range.
    switch (menuIndex % 6) {
      case 0:
        dialogCursor = 0;
        dialogWidth = 115;
        // The dialog is centred on a 176-wide screen: width 115 gives dialogX = originX + 30.
        dialogX = originX + (176 - dialogWidth) / 2;
        dialogOptionCount = 2;
        setSubState(3);
        break;
      case 1:
        dialogCursor = 0;
        dialogWidth = 109;
        dialogX = originX + (176 - dialogWidth) / 2;
        dialogOptionCount = 2;
        setSubState(7);
        break;
      case 2:
        setSubState(8);
        break;
      case 3:
        dialogCursor = 0;
        dialogWidth = 135;
        dialogX = originX + (176 - dialogWidth) / 2;
        dialogOptionCount = 2;
        // isPaused and gameSpeed are the working copies that the options dialog edits.
        isPaused = soundOn;
        gameSpeed = defaultGameSpeed;
        setSubState(12);
        break;
      case 4:
        dialogWidth = 140;
        dialogX = originX + (176 - dialogWidth) / 2;
        setSubState(13);
        break;
      case 5:
        loader.stopPlayer();
        midlet.startSplashThread();
        break;
      default:
        break;
    }
  }

  public final void resetGame() {
		inning =0;
    batterMode =1;


    // currentLevel is 0 when awayScore equals batterMode, else 1. Pitch selection reads 1 -
    // currentLevel as the fielding side.
    if (awayScore == batterMode) {
      currentLevel =0;
    } else {
      currentLevel =1;
    }

    for (int idx = 0; idx < fieldPositions.length; idx++) {
      fieldPositions[idx][0] = fieldPositions[idx][1] =0;
    }

    baseRunners2[0] = baseRunners2[1] =0;

    // The starting pitcher is drawn from every playerNames entry but the last, so each team needs
    // at least two entries or the modulo divides by zero.
    hitsPerTeam[0] = Math.abs(random.nextInt()) % (playerNames[0].length-1);
    // errorsPerTeam is a bitmask of pitchers already used; substitutePitcher adds to it.
    errorsPerTeam[0] =0 |1 << hitsPerTeam[0];
    hitsPerTeam[1] = Math.abs(random.nextInt()) % (playerNames[1].length-1);
    errorsPerTeam[1] =0 |1 << hitsPerTeam[1];
    batterIndex[0] = batterIndex[1] =0;

    batterCount[0] = batterCount[1] =0;

  }

  public final void switchSides() {
    resetCounts();

    // Clearing column 0 takes every runner off the bases.
    for (int i = 0; i < baseRunners.length; i++) {
      baseRunners[i][0] = 0;
    }

    // One inning passes every two calls, on the change from 1 to 0. resetGame leaves batterMode at
    // 1, so the first call starts inning 1.
    if (batterMode == 1) {
      batterMode =0;
      inning++;
    } else {
      batterMode =1;
    }

    if (awayScore == batterMode) {
      currentLevel =0;
    } else {
      currentLevel =1;
    }
  }

}
