import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable {
	public static int stage;
	public static int frameTick = 0;
	public static int currentScreen;
	public static Random random;
	public static SoundEffects loader;
	public static Graphics graphics;
	public static Image buttonImage;
	public static Image markerImage;
	public static Image headerImage;
	public static int[] selectedTeams = new int[2];
	public static int difficulty;
	public static int currentPlay = 0;
	public static int[] baseRunners2 = new int[2];
	public static int[][] fieldPositions = new int[9][2];
	public static int inning = 0;
	public static int batterMode = 0;
	public static int awayScore = 0;
	public static int currentLevel;
	public static int missCount;
	public static int cameraY;
	public static int cameraX;
	public static int ballX;
	public static int ballY;
	public static int bounces;
	public static int ballStartX;
	public static int ballStartY;
	public static int ballTargetX;
	public static int ballTargetY;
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
	public static int[][] baseRunners = new int[3][3];
	public static int[][] fieldingGrid = new int[4][5];
	public static int[] hitFlags = new int[3];
	public static boolean animating2 = false;
	public static int aimX;
	public static int aimY;
	public static int ballIndex = -1;
	public static int[] pitchCount = new int[2];
	public static int[][] fieldAlignment = new int[9][3];
	public static int[] inningScores = new int[4];
	public static boolean flashing = false;
	public static boolean bonusMode = false;
	public static final int[][] hitBoxes = { new int[]{14, 59}, new int[]{16, 62}, new int[]{25, 56}};
	public static final int[][] arrowSpriteTable = { new int[]{7, 11, 0}, new int[]{9, 11, 7}, new int[]{8, 11, 16}, new int[]{8, 11, 24}, new int[]{9, 11, 32}};
	public static final int[][] batterFrameRects = { new int[]{159, 253}, new int[]{214, 200}, new int[]{159, 143}, new int[]{103, 200}, new int[]{159, 253}};
	public static final int[][] fielderFrameRects = { new int[]{0, 98}, new int[]{34, 56}, new int[]{75, 27}, new int[]{118, 13}, new int[]{159, 10}};
	public static final int[][] columnSpecs = { new int[]{0, 10}, new int[]{10, 40}, new int[]{50, 29}, new int[]{79, 31}, new int[]{110, 29}, new int[]{139, 67}, new int[]{206, 65}};
	public static boolean repaintAll = true;
	public static int originX;
	public static int originY;
	public static int[] batterIndex = new int[2];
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

	public final void drawScoreboard() {
		cameraY = 72;
		cameraX = 0;
		beginOverlay();
		int x = 19;
		int y = 59;
		drawPanel(graphics, x, y, 138, 78, false);
		drawBanner(graphics, headerImage, x + 5, y + 10, 128);
		drawRegion(graphics, buttonImage, x + 11, y + 12, 20, 15, 0, selectedTeams[0] * 15);
		drawRegion(graphics, buttonImage, x + 107, y + 12, 20, 15, 0, selectedTeams[1] * 15);
		if (batterMode == 1) {
			drawText(graphics, x + 50, y + 15, "TOP", alignRight);
			drawNumber(graphics, x + 84, y + 16, inning + 1, alignCenter);
			drawText(graphics, x + 91, y + 19, "$", alignRight);
		} else {
			drawText(graphics, x + 32, y + 15, "BOTTOM", alignRight);
			drawNumber(graphics, x + 84, y + 16, inning, alignCenter);
			drawText(graphics, x + 91, y + 19, "$", alignRight);
		}
		fillRect(graphics, x + 10, y + 32, 118, 36, rgb(151, 154, 159));
		fillRect(graphics, x + 10, y + 33, 101, 11, -5);
		drawLine(graphics, x + 10, y + 44, x + 110, y + 44, rgb(60, 60, 60));
		fillRect(graphics, x + 114, y + 33, 14, 11, -5);
		drawLine(graphics, x + 114, y + 44, x + 127, y + 44, rgb(60, 60, 60));
		fillRect(graphics, x + 10, y + 46, 9, 9, -2);
		drawLine(graphics, x + 10, y + 55, x + 18, y + 55, rgb(60, 60, 60));
		fillRect(graphics, x + 10, y + 57, 9, 9, -2);
		// awayScore picks which team fills the top row.
		drawRegion(graphics, markerImage, x + 11, y + 47, 7, 7, selectedTeams[awayScore] * 7, 0);
		drawRegion(graphics, markerImage, x + 11, y + 58, 7, 7, selectedTeams[1 - awayScore] * 7, 0);
		drawLine(graphics, x + 20, y + 44, x + 20, y + 66, rgb(60, 60, 60));
		// one column per inning, top row for the team at bat first
		for (int col = 0; col < 9; col++) {
			drawNumber(graphics, x + 24 + col * 10, y + 36, col + 1, alignLeft);
			fillRect(graphics, x + 22 + col * 10, y + 46, 9, 9, rgb(203, 210, 216));
			drawLine(graphics, x + 22 + col * 10, y + 55, x + 30 + col * 10, y + 55, rgb(60, 60, 60));
			fillRect(graphics, x + 22 + col * 10, y + 57, 9, 9, rgb(203, 210, 216));
			if (col < inning) {
				String top = Integer.toString(fieldPositions[col][awayScore]);
				// Centres the number in the 10-pixel cell: a 6-pixel string gets 2 pixels of left
				// padding.
				drawText(graphics, x + 21 + (10 - textWidth(top, alignLeft)) / 2 + col * 10, y + 47, top, alignLeft);
				// The bottom row of the current inning is shown only once that half has started.
				if (col < inning - 1 || batterMode > 0) {
					String bottom = Integer.toString(fieldPositions[col][1 - awayScore]);
					drawText(graphics, x + 21 + (10 - textWidth(bottom, alignLeft)) / 2 + col * 10, y + 58, bottom, alignLeft);
				}
			}
		}
		drawLine(graphics, x + 112, y + 33, x + 112, y + 65, rgb(60, 60, 60));
		drawText(graphics, x + 118, y + 34, "R", alignCenter);
		fillRect(graphics, x + 114, y + 46, 14, 9, -2);
		drawLine(graphics, x + 114, y + 55, x + 127, y + 55, rgb(60, 60, 60));
		fillRect(graphics, x + 114, y + 57, 14, 9, -2);
		String topRuns = Integer.toString(baseRunners2[awayScore]);
		String bottomRuns = Integer.toString(baseRunners2[1 - awayScore]);
		drawText(graphics, x + 117 + (9 - textWidth(topRuns, alignLeft)) / 2, y + 47, topRuns, alignLeft);
		drawText(graphics, x + 117 + (9 - textWidth(bottomRuns, alignLeft)) / 2, y + 58, bottomRuns, alignLeft);
		drawLine(graphics, x + 10, y + 66, x + 127, y + 66, rgb(60, 60, 60));
	}

	public final synchronized void startDrop(int x, int y, int cell) {
		messageTimer = 5;
		cellIndex = cell;
		// Centres the cell's width on x: cell 2 is 29 wide, so dropX is x - 14.
		dropX = x - (columnSpecs[cellIndex][1] / 2);
		animFrame = y - 15;
	}

	public final void sleep(int i) {
		// An interrupted sleep simply returns early.
		try {
			Thread.sleep(i);
		} catch (Exception e) {
		}
	}

	public final void animateBalls() {
		for (int i = 0; i < baseRunners.length; i++) {
			if (baseRunners[i][0] > 0) {
				// The frame cycles 0 to 3 for occupied bases only. All three areas are still
				// marked for redraw so that cleared runners get erased.
				baseRunners[i][1] = (baseRunners[i][1] + 1) % 4;
			}
			switch (i) {
				case 0:
					addDirtyRect(originX + 150, originY + 84, 13, 18);
					break;
				case 1:
					addDirtyRect(originX + 77, originY + 75, 10, 11);
					break;
				case 2:
					addDirtyRect(originX + 13, originY + 86, 13, 18);
					break;
			}
		}
	}

	public final boolean prepareShot() {
		// A swing only connects when frameTick is defaultTeamSize - 1 or defaultTeamSize; any
		// other frame returns false before any random number is drawn.
		if (frameTick < defaultTeamSize - 1 || frameTick > defaultTeamSize) {
			return false;
		}
		flagE = false;
		if (batterStats2[currentLevel][batterIndex[currentLevel]][3] == 1) {
			flagE = true;
		}
		int swingChance = 0;
		int solidChance = 0;
		// The three boxes are concentric around (88, 166), 28, 20 and 12 pixels wide, so a closer
		// aim gives higher swing and contact odds. The same centre is used by the aimX - 88 and
		// aimY - 166 offsets below.
		if (!inRect(aimX, aimY, 74, 152, 28, 28)) {
			solidChance = 20;
			swingChance = 20;
		} else if (!inRect(aimX, aimY, 78, 156, 20, 20)) {
			solidChance = 30;
			swingChance = 60;
		} else if (!inRect(aimX, aimY, 82, 160, 12, 12)) {
			solidChance = 40;
			swingChance = 70;
		} else {
			solidChance = 60;
			swingChance = 90;
		}
		if (flagE) {
			swingChance += 20;
			solidChance = Math.min(90, solidChance * 4);
		} else if (ballIndex == 4) {
			solidChance /= 3;
			swingChance /= 5;
		} else if (ballIndex > 0) {
			swingChance -= 10;
			solidChance += 10;
		} else {
			solidChance -= 10;
		}
		if (difficulty == 3 && ballIndex < 5) {
			swingChance *= 2;
			solidChance *= 2;
		}
		// A batting stat of 300 is neutral; 420 adds 40 points and 180 takes 40 away.
		int solidContact = solidChance + ((batterStats2[currentLevel][batterIndex[currentLevel]][0] - 300) / 3);
		if (Math.abs(random.nextInt()) % 100 >= swingChance) {
			return false;
		}
		// Integer division comes first: a stat of 119 adds 50 while 120 adds 60. Aiming 6 pixels
		// high (aimY 160) adds 12.
		int longHitChance = 30 - (aimY - 166) * 2 + batterStats2[currentLevel][batterIndex[currentLevel]][1] / 20 * 10;
		if (Math.abs(random.nextInt()) % 100 < solidContact) {
			if (flagE) {
				longHitChance = 100;
			}
			if (Math.abs(random.nextInt()) % 100 < longHitChance) {
				gameMode = 3;
			} else {
				gameMode = 4;
			}
		} else if (Math.abs(random.nextInt()) % 100 < 10) {
			gameMode = 0;
		} else if (Math.abs(random.nextInt()) % 100 < longHitChance + 20) {
			if (Math.abs(random.nextInt()) % 100 < 50) {
				gameMode = 1;
			} else {
				gameMode = 2;
			}
		} else {
			gameMode = 5;
		}
		if (difficulty == 3) {
			gameMode = 6;
		}
		int shot = 0;
		// Aiming more than 5 pixels left of centre draws only from the first half of the row,
		// right of it only from the last half; within 5 pixels any entry can be drawn.
		if (aimX - 88 < -5) {
			shot = Math.abs(random.nextInt()) % (playerRatingTable[gameMode].length / 2);
		} else if (aimX - 88 > 5) {
			shot = (playerRatingTable[gameMode].length - 1) - (Math.abs(random.nextInt()) % (playerRatingTable[gameMode].length / 2));
		} else {
			shot = Math.abs(random.nextInt()) % playerRatingTable[gameMode].length;
		}
		ballStartX = 160;
		ballStartY = 254;
		// packed entry: target x, target y, arc height, duration and fielder slot
		ballTargetX = (playerRatingTable[gameMode][shot] >> 22) & 511;
		ballTargetY = (playerRatingTable[gameMode][shot] >> 13) & 511;
		duration = (playerRatingTable[gameMode][shot] >> 4) & 63;
		// Velocities are in hundredths of a pixel per frame: a target x of 200 from 160 over 20
		// frames gives 200, i.e. 2 pixels a frame. The duration field must be nonzero or this
		// division throws.
		scoreHome = ((ballTargetX - ballStartX) * 100) / duration;
		scoreAway = ((ballTargetY - ballStartY) * 100) / duration;
		// An arc count of 0 falls back to half the duration, so a 20-frame flight uses 10.
		if (((playerRatingTable[gameMode][shot] >> 10) & 7) == 0) {
			pitchCount2 = duration / 2;
			hitCount = pitchCount2;
		} else {
			pitchCount2 = (playerRatingTable[gameMode][shot] >> 10) & 7;
			hitCount = pitchCount2;
		}
		errorCount = playerRatingTable[gameMode][shot] & 15;
		elapsed = 0;
		return true;
	}

	public final void updateGauges() {
		animating2 = false;
		for (int i = 0; i < fieldingGrid.length; i++) {
			if (fieldingGrid[i][0] >= 0) {
				if (fieldingGrid[i][1] == 0 && ((stage == 13 || (flagB && awayScore != batterMode)) && (i == fieldingGrid.length - 1 || fieldingGrid[i + 1][0] < 0 || fieldingGrid[i + 1][0] > fieldingGrid[i][0] + 1 || (fieldingGrid[i + 1][0] == fieldingGrid[i][0] + 1 && fieldingGrid[i + 1][0] > 0)))) {
					animating2 = true;
					fieldingGrid[i][4] = 1;
				}
				if (fieldingGrid[i][1] != 0 || fieldingGrid[i][4] != 0) {
					if (!flagB && fieldingGrid[i][1] < (fieldingGrid[i][2] * 3) / 7 && i > 0 && ((fieldingGrid[i][0] - 1 > fieldingGrid[i - 1][0] || fieldingGrid[i - 1][1] == 0) && (awayScore != batterMode || fieldingGrid[i][0] == i))) {
						fieldingGrid[i][4] = -1;
					}
					animating2 = true;
					int divisor = 1;
					if (gameMode == 2) {
						divisor = 8;
					} else if (gameMode == 1) {
						divisor = 3;
					}
					// A trailing runner (i > 0) moving forward stops advancing past 1/8 of the
					// path in mode 2, or 1/3 in mode 1. This hold lifts after two misses, when
					// flagC is set, or when the runner heads back.
					if (i <= 0 || missCount >= 2 || fieldingGrid[i][1] <= fieldingGrid[i][2] / divisor || flagC || fieldingGrid[i][4] <= 0) {
						fieldingGrid[i][1] += fieldingGrid[i][4];
					}
					int direction = fieldingGrid[i][0] % 3 * 2 - 1;
					int frameBase = 1;
					if (direction * fieldingGrid[i][4] > 0) {
						frameBase = 3;
					}
					if (fieldingGrid[i][3] != frameBase && fieldingGrid[i][3] != frameBase + 1) {
						fieldingGrid[i][3] = frameBase;
					} else {
						// This toggles between frameBase and frameBase + 1 (1 and 2, or 3 and 4).
						fieldingGrid[i][3] = frameBase * 2 + 1 - fieldingGrid[i][3];
					}
				}
				// Reaching the end of the path moves the runner to the next base. A runner heading
				// back is placed at the end of the previous path unless flagC is set or it is at
				// its own index.
				if ((fieldingGrid[i][1] >= fieldingGrid[i][2] || fieldingGrid[i][1] <= 0) && fieldingGrid[i][4] != 0) {
					if (fieldingGrid[i][1] == fieldingGrid[i][2]) {
						fieldingGrid[i][0] = fieldingGrid[i][0] + 1;
					}
					if (flagC || fieldingGrid[i][4] >= 0 || fieldingGrid[i][0] == i) {
						fieldingGrid[i][1] = 0;
						fieldingGrid[i][3] = 0;
						fieldingGrid[i][4] = 0;
					} else {
						fieldingGrid[i][0] = fieldingGrid[i][0] - 1;
						fieldingGrid[i][1] = fieldingGrid[i][2];
					}
					if (lastAction == fieldingGrid[i][0] && canFire) {
						fieldingGrid[i][0] = -1;
						if (bonusMode || (lastAction == 2 || lastAction == 3 || lastAction == 4)) {
							loader.playSound(13, 1);
						} else {
							loader.playSound(5, 1);
						}
						startDrop(fieldAlignment[fielderIndex][0], fieldAlignment[fielderIndex][1], 2);
						advanceOut();
					} else if (fieldingGrid[i][0] == 4) {
						fieldingGrid[i][0] = -1;
						currentPlay = currentPlay + 1;
					}
				}
			}
		}
	}

	public final boolean inRect(int px, int py, int left, int top, int width, int height) {
		// Right and bottom edges are exclusive.
		return px >= left && px < left + width && py >= top && py < top + height;
	}

	public final int getSlotType(int slot) {
		int type = inningScores[slot % 4];
		// A negative entry means no one is assigned. Slots 1 to 3 then fall back to their own
		// number, and every other slot falls back to 8.
		if (type < 0) {
			if (slot < 1 || slot > 3) {
				type = 8;
			} else {
				type = 1 + (slot - 1);
			}
		}
		return type;
	}

	public final boolean isBallInSlot() {
		int speed = 4;
		if (gameMode == 6) {
			speed = 5;
		}
		boolean moved = false;
		int targetY = ballY;
		int targetX = ballX;
		// While the ball is in flight the fielder runs to the landing point; after that it chases
		// the ball itself.
		if (elapsed < duration) {
			targetY = ballTargetY;
			targetX = ballTargetX;
		}
		moved = moveSlotToward(errorCount, targetX, targetY, speed);
		if (!moved && hitCount > 4) {
			fieldAlignment[errorCount][2] = 1;
		}
		// The catch box is 11 by 13 around the fielder, and only counts if the ball has bounced at
		// most twice.
		return bounces <= 2 && inRect(ballX, ballY, fieldAlignment[errorCount][0] - 5, fieldAlignment[errorCount][1] - 6, 11, 13);
	}

	public final void updateSlots() {
		for (int i = 1; i < 4; i++) {
			int speed = 5;
			if (inningScores[i] == 0) {
				int catcherSpeed = 6;
			}
			if (!moveSlotToward(inningScores[i], batterFrameRects[i][0], batterFrameRects[i][1], 5)) {
				fieldAlignment[inningScores[i]][2] = 0;
			}
		}
	}

	public final boolean moveSlotToward(int slot, int targetX, int targetY, int speed) {
		int distX = Math.abs(targetX - fieldAlignment[slot][0]);
		int dirX = (targetX - fieldAlignment[slot][0]) > 0 ? 1 : -1;
		int distY = Math.abs(targetY - fieldAlignment[slot][1]);
		int dirY = (targetY - fieldAlignment[slot][1]) > 0 ? 1 : -1;
		int offsetX = 0;
		int offsetY = 0;
		if (distX + distY > 0) {
			// Speed is shared between the axes by distance: distances 30 and 10 at speed 4 give
			// steps of 3 and 1. With speed at least 2, one axis always moves, so false means the
			// slot is exactly on target.
			int stepX = Math.min((speed * distX) / (distX + distY), distX);
			int stepY = Math.min((speed * distY) / (distX + distY), distY);
			// alternate between the two walking frames of the current direction
			if (dirX > 0 && Math.abs(dirX * stepX) > Math.abs(dirY * stepY)) {
				if (fieldAlignment[slot][2] != 10) {
					fieldAlignment[slot][2] = 10;
				} else {
					fieldAlignment[slot][2] = 11;
				}
			} else if (dirX < 0 && Math.abs(dirX * stepX) > Math.abs(dirY * stepY)) {
				if (fieldAlignment[slot][2] != 7) {
					fieldAlignment[slot][2] = 7;
				} else {
					fieldAlignment[slot][2] = 8;
				}
			} else if (dirY > 0) {
				if (fieldAlignment[slot][2] != 4) {
					fieldAlignment[slot][2] = 4;
				} else {
					fieldAlignment[slot][2] = 5;
				}
			} else if (fieldAlignment[slot][2] != 2) {
				fieldAlignment[slot][2] = 2;
			} else {
				fieldAlignment[slot][2] = 3;
			}
			fieldAlignment[slot][0] = fieldAlignment[slot][0] + (dirX * stepX);
			fieldAlignment[slot][1] = fieldAlignment[slot][1] + (dirY * stepY);
			return true;
		}
		return false;
	}

	public final int computeBounce() {
		int prevX = 0;
		int prevY = 0;
		int segment = -1;
		int edgeX = 0;
		int result = 0;
		int index = 0;
		// find the wall segment under the ball, mirrored around the field's centre line
		while (true) {
			// The wall is a polyline from x 0 to 159, mirrored about x 160. On the right half the
			// mirrored distance 320 - ballX is used to interpolate.
			if (index >= fielderFrameRects.length - 1) {
				break;
			}
			if (ballX <= fielderFrameRects[index + 1][0]) {
				segment = index;
				edgeX = ballX;
				break;
			}
			if (ballX >= 320 - fielderFrameRects[index + 1][0]) {
				segment = index;
				edgeX = 320 - ballX;
				break;
			}
			index++;
		}
		// Between the last point and its mirror no segment matches, so the wall y of the final
		// point applies.
		if (segment < 0) {
			if (ballY <= fielderFrameRects[index][1]) {
				result = 1;
			}
		} else if (ballY <= fielderFrameRects[index][1] + (((edgeX - fielderFrameRects[index][0]) * (fielderFrameRects[index + 1][1] - fielderFrameRects[index][1])) / (fielderFrameRects[index + 1][0] - fielderFrameRects[index][0]))) {
			result = 1;
		}
		if (result > 0 && !flagC && bounces > 5) {
			result = 10;
		}
		// This check comes last so it overrides the wall result. It triggers for a ball at most
		// one bounce old below the diagonal lines running from 263 at x 160.
		if (bounces <= 1 && ballY >= (260 - Math.abs(160 - ballX)) + 3) {
			result = 5;
		}
		return result;
	}

	public final void chooseShot() {
		int runnersOn = baseRunners[0][0] <= 0 && baseRunners[1][0] <= 0 && baseRunners[2][0] <= 0 ? 0 : 1;
		// Only when runners are on and the batter's stat flag isn't 1: a 10% chance with no
		// misses, 5% with one, none with two.
		if (batterStats2[currentLevel][batterIndex[currentLevel]][3] != 1 && missCount < 2 && runnersOn != 0 && Math.abs(random.nextInt()) % 100 < 5 * (2 - missCount)) {
			targetFrame = 1 + (Math.abs(random.nextInt()) % (defaultTeamSize - 2));
			currentScreen = 1;
			return;
		}
		int chance = 10;
		if (inRect(aimX, aimY, 74, 152, 28, 28)) {
			chance += 20;
			if (inRect(aimX, aimY, 78, 156, 20, 20)) {
				chance += 35;
			}
			if (batterStats2[currentLevel][batterIndex[currentLevel]][3] == 1) {
				chance += 20;
			}
		} else if (ballIndex > 0 && ballIndex < 5) {
			chance += 10;
		}
		if (Math.abs(random.nextInt()) % 100 < chance) {
			targetFrame = defaultTeamSize - 1;
			currentScreen = 0;
		} else {
			targetFrame = -1;
		}
	}

	public final void animateHits() {
		if (baseRunners[2][0] != 0) {
			return;
		}
		// A 5% chance per call, and only while the third entry is empty.
		if (Math.abs(random.nextInt()) % 100 < 5) {
			for (int i = 0; i < 2; i++) {
				if (baseRunners[i][0] > 0) {
					flashing = true;
					hitFlags[i] = 1;
					switch (i) {
						case 0:
							addDirtyRect(originX + 176 - 30, originY + 94 - 3, arrowSpriteTable[0][0] + 4, 17);
							break;
						case 1:
							addDirtyRect(originX + 79, originY + 94 - 7, arrowSpriteTable[1][0] + 5, 15);
							break;
					}
				}
			}
		}
	}

	public final void randomizeAim() {
		// Bit 3 of the pitcher's stat enables ball type 4, at 50% odds, only during the first 10
		// pitches.
		if (((pitcherStats[1][hitsPerTeam[1]][2] >> 3) & 1) == 1 && pitchCount[1] < 10 && Math.abs(random.nextInt()) % 100 < 50) {
			ballIndex = 4;
		} else {
			ballIndex = Math.abs(random.nextInt()) % 4;
		}
		// The jitter is -14 to 14 pixels on each axis, since the remainder can be negative.
		aimX += random.nextInt() % 15;
		aimY += random.nextInt() % 15;
	}

	public final void buildPath() {
		int startOffset = 0;
		int curve = 0;
		if (ballIndex == 0) {
			// Java's remainder keeps the sign of the dividend, so this adds -1, 0 or 1, giving 5
			// to 7 steps.
			defaultTeamSize = 6 + (random.nextInt() % 2);
		} else if (ballIndex == 1) {
			defaultTeamSize = 8 + (random.nextInt() % 2);
			curve = 0 + 1;
			aimX += -5;
		} else if (ballIndex == 2) {
			defaultTeamSize = 8 + (random.nextInt() % 2);
			curve = 0 + -1;
			aimX += 5;
		} else if (ballIndex == 3) {
			defaultTeamSize = 9 + (random.nextInt() % 2);
			aimY += 5;
			curve = 0 + 3;
		} else if (ballIndex == 4) {
			defaultTeamSize = 4;
		}
		aimX += random.nextInt() % 3;
		aimY += random.nextInt() % 3;
		int half = defaultTeamSize / 2;
		// This writes defaultTeamSize + 1 rows. The largest count buildPath can set is 10, which
		// needs 11 of the 14 rows in path.
		for (int step = 0; step < defaultTeamSize + 1; step++) {
			path[step][0] = 87 + (((aimX - 87) * step) / defaultTeamSize);
			if (ballIndex == 1 || ballIndex == 2) {
				// The curve grows by one step each frame up to half. It is held at its peak for
				// two steps, then tapers back to zero at the last step.
				if (step < half) {
					path[step][0] = path[step][0] + (curve * step);
				} else if (step < half + 2) {
					if (step == half) {
						// This rescales curve to its peak so the tapering branch scales down from
						// that value, not from the per-step slope.
						curve *= half;
					}
					path[step][0] = path[step][0] + curve;
				} else {
					path[step][0] = path[step][0] + ((curve * (defaultTeamSize - step)) / (defaultTeamSize - (half + 1)));
				}
			}
			// y runs from 123 at step 0 to exactly 194 at the last step for any step count,
			// because the -defaultTeamSize and the + step cancel there.
			path[step][1] = 123 + (194 - defaultTeamSize - 123) * step / defaultTeamSize + step;
			int height = 18 + (194 - aimY - 18) * step / defaultTeamSize;
			if (ballIndex == 3) {
				if (step < half) {
					height += curve * step;
				} else if (step < half + 2) {
					if (step == half) {
						curve *= half;
					}
					height += curve;
				} else {
					height += (curve * (defaultTeamSize - step)) / (defaultTeamSize - (half + 1));
				}
			}
			// scale the height by perspective depth
			path[step][2] = height * (path[step][1] - 194) / 213 + height;
		}
	}
}
