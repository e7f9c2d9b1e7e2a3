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
    public static Random random;
    public static Graphics bufferGraphics;
    public static Image battingBackdropImage;
    public static Image fielderSprites;
    public static Image battingTileImage;
    public static Image fieldTileImage;
    public static Image panelImage;
    public static Image pitcherImage;
    public static Image fieldMarksImage;
    public static Image plateImage;
    public static Image batterSprites;
    public static Image[] stadiumImages = new Image[4];
    public static Image teamLogos;
    public static Image teamIcons;
    public static Image turnMarkerImage;
    public static Image swingEffectImage;
    public static Image resultBannerImage;
    public static Image scoreboardLogoImage;
    public static Image scoreHeaderImage;
    public static int[] teamIndex = new int[2];
    public static int drawnScreen = -1;
    public static boolean exitShown = false;
    public static int[] scores = new int[2];
    /**
     * There are nine rows, so any run added through inning - 1 needs inning between 1 and 9.
     */
    public static int[][] inningScores = new int[9][2];
    public static int inning = 0;
    public static int battingRow = 0;
    public static int firstRowTeam = 0;
    public static int battingTeam;
    public static int strikes;
    public static int balls;
    public static int outs;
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
    public static final int[][] LEFT_FIELD_SPOTS = {{14, 59}, {16, 62}, {25, 56}};
    public static final int[][] CENTER_FIELD_SPOTS = {{78, 51}, {81, 47}, {98, 54}};
    public static final int[][] RIGHT_FIELD_SPOTS = {{143, 59}, {153, 62}, {138, 56}};
    public static final int[][] RIGHT_INFIELD_SPOTS = {{105, 74}, {115, 74}, {125, 72}};
    public static final int[][] LEFT_INFIELD_SPOTS = {{41, 74}, {52, 71}, {63, 72}};
    public static int leftFieldSpot = 0;
    public static int centerFieldSpot = 0;
    public static int rightFieldSpot = 0;
    public static int rightInfieldSpot = 0;
    public static int leftInfieldSpot = 0;
    // x offset, y offset, width, height, source x
    public static final int[][] BATTER_FRAMES = {{3, 3, 13, 22, 0}, {4, 0, 9, 26, 13}, {1, 0, 11, 26, 22}, {0, 7, 13, 20, 33},
            {3, 7, 11, 20, 46}, {5, 9, 9, 19, 57}};
    // width, height, source x
    public static final int[][] FIELDER_FRAMES = {{7, 13, 0}, {7, 14, 7}, {8, 13, 14}, {8, 13, 22}, {7, 13, 30}, {7, 13, 37},
            {8, 14, 44}, {9, 13, 52}, {8, 13, 61}, {7, 12, 69}, {9, 12, 76}, {9, 12, 85}};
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
    public static int[] batterIndex = new int[2];
    public static int[] pitcherIndex = new int[2];
    public static String[][] playerNames = new String[2][];
    public static String[][] playerShortNames = new String[2][];
    public static String[][] playerInfo = new String[2][];
    public static int[][][] batterStats = new int[2][][];
    public static int[][][] pitcherStats = new int[2][][];
    public static int[][][] fielderStats = new int[2][][];
    public static int selectedIndex;
    public static int menuIndex;
    public static int[] keyStates = new int[8];
    public static int animationFrame;
    public static int animationTimer;
    public static int pitchTimer;
    public static int swingTimer;
    public static int waitTimer;
    public static boolean paused = false;
    public static int menuSelection = 0;
    public static boolean pendingRepaint = false;
    public static Baseball2004 midlet;
    public static int[][] lineupOrder = new int[2][9];
    public static int[] teamHits = new int[2];
    public static int[] teamErrors = new int[2];
    // x offset, y offset, width, height
    public static final int[][] BATTER_HITBOXES = {{34, 25, 16, 16}, {31, 51, 16, 16}};
    // width, height, source x
    public static final int[][] EFFECT_FRAMES = {{17, 34, 0}, {18, 34, 17}};
    public static boolean initialized = false;
    public static int ballSpeed = 7;
    public static int countdown;
    public static int fontSmall = 1;
    public static int fontDigits = 2;
    public static int fontLarge = 3;

    public final void randomizeFielders() {
        leftFieldSpot = Math.abs(random.nextInt()) % 3;
        centerFieldSpot = Math.abs(random.nextInt()) % 3;
        rightFieldSpot = Math.abs(random.nextInt()) % 3;
        rightInfieldSpot = Math.abs(random.nextInt()) % 3;
        // With a runner on second, the left infielder always takes spot 2. Otherwise only spots 0
        // and 1 are drawn.
        if (bases[1][0] == 1) {
            leftInfieldSpot = 2;
        } else {
            leftInfieldSpot = Math.abs(random.nextInt()) % 2;
        }
    }

    public final void resetCount() {
        // Clears outs as well as the pitch count, unlike addOut, which keeps outs.
        outs = 0;
        balls = 0;
        strikes = 0;
    }

    // Rough odd-valued integer square root of the distance between two points
    public final int distance(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        int squared = dx * dx + dy * dy;
        int unused = 2;
        int root;
        // Only odd candidates are tried, so the result rounds up to the next odd root. With dx 3
        // and dy 4, squared is 25 and 5 is returned, while 26 returns 7. The loop bound stops tiny
        // inputs early: 0 through 3 all return 1, so the result is never below 1.
        for (root = 1; root < squared / 2; root += 2) {
            if (root * root >= squared) {
                return root;
            }
        }
        return root;
    }

    /**
     * Aims a throw from fielderPositions[throwingFielder] to BASE_POINTS[base]. base must be 0 to
     * 4, and 0 and 4 name the same point.
     */
    public final synchronized void startThrow(int base) {
        targetBase = base;
        throwStartX = fielderPositions[throwingFielder][0];
        throwStartY = fielderPositions[throwingFielder][1];
        throwTargetX = BASE_POINTS[base][0];
        throwTargetY = BASE_POINTS[base][1];
        int dist = distance(throwStartX, throwStartY, throwTargetX, throwTargetY);
        // Each 20 units of distance adds one step, plus one so a throw under 20 still takes a
        // step. A throw over 8 steps is split in two. The first leg is capped at 8 steps and ends
        // at throwMid, 8/steps of the way along, and extraSteps covers the rest. For dist 200,
        // steps is 11, the mid point lies 8/11 along, and extraSteps is 200*3/11/10+1 = 6.
        int steps = dist / 20 + 1;
        if (steps > 8) {
            throwSteps = 8;
            extraSteps = dist * (steps - 8) / steps / 10 + 1;
            throwMidX = throwStartX + (throwTargetX - throwStartX) * 8 / steps;
            throwMidY = throwStartY + (throwTargetY - throwStartY) * 8 / steps;
            // State 12 is entered only for split throws, and state 11 only for single-leg throws.
            setState(12);
        } else {
            throwSteps = steps;
            setState(11);
        }
    }

    public final synchronized void moveBatter(int x, int y) {
        // The old area is invalidated before the batter moves, so the previous sprite gets
        // repainted.
        invalidate(batterDirtyX, batterDirtyY, batterDirtyWidth, batterDirtyHeight);
        // Each axis moves on its own, and only within 4 pixels of the rest point (24, 121) inside
        // the batting area. A target outside that range leaves the axis unchanged.
        if (x >= batterAreaX + 24 - 4 && x <= batterAreaX + 24 + 4) {
            batterX = x;
        }
        if (y >= batterAreaY + 121 - 4 && y <= batterAreaY + 121 + 4) {
            batterY = y;
        }
        // The 87 by 82 region follows the batter's side, and side 2 is mirrored across
        // canvasWidth. Any other side value invalidates no new area.
        if (batterStats[battingTeam][batterIndex[battingTeam]][4] == 1) {
            invalidate(batterX, batterY, 87, 82);
        } else if (batterStats[battingTeam][batterIndex[battingTeam]][4] == 2) {
            invalidate(canvasWidth - batterX - 87, batterY, 87, 82);
        }
    }

    public final void drawStadium() {
        int width = fieldTileImage.getWidth();
        int height = fieldTileImage.getHeight();
        // The modulo keeps the tile phase in step with the scroll. Subtracting one tile starts the
        // grid off-screen, so no gap shows at the left or top edge. For a non-negative scroll,
        // startX lies between -width and 0.
        int startX = scrollX % width - width;
        int startY = scrollY % height - height;
        int areaWidth = 176 + width;
        int areaHeight = 204 + height;
        for (int row = 0; height * row < areaHeight; row++) {
            for (int col = 0; width * col < areaWidth; col++) {
                drawImage(bufferGraphics, fieldTileImage, startX + col * width, startY + height * row);
            }
        }
        drawScrolledRegion(bufferGraphics, stadiumImages[0], 0, 0, 34, 106, 0, 0);
        drawScrolledRegion(bufferGraphics, stadiumImages[0], 286, 0, 34, 106, 34, 0);
        drawScrolledRegion(bufferGraphics, stadiumImages[1], 34, 0, 41, 64, 0, 0);
        drawScrolledRegion(bufferGraphics, stadiumImages[1], 245, 0, 41, 64, 41, 0);
        drawScrolledRegion(bufferGraphics, stadiumImages[2], 75, 0, 43, 33, 0, 0);
        drawScrolledRegion(bufferGraphics, stadiumImages[2], 202, 0, 43, 33, 43, 0);
        drawImageAt(bufferGraphics, 118, 0, stadiumImages[3]);
        drawScrolledRegion(bufferGraphics, fieldMarksImage, 154, 143, 12, 10, 0, 14);
        drawScrolledRegion(bufferGraphics, fieldMarksImage, 154, 194, 14, 14, 36, 21);
        drawScrolledRegion(bufferGraphics, fieldMarksImage, 96, 195, 13, 20, 14, 0);
        drawScrolledRegion(bufferGraphics, fieldMarksImage, 211, 195, 13, 20, 26, 0);
        drawScrolledRegion(bufferGraphics, fieldMarksImage, 142, 247, 36, 13, 0, 24);
        drawScrolledRegion(bufferGraphics, fieldMarksImage, 116, 242, 14, 14, 0, 0);
        drawScrolledRegion(bufferGraphics, fieldMarksImage, 192, 242, 14, 14, 0, 0);
        drawFieldLine(bufferGraphics, 3, 105, 148, 250, -2);
        drawFieldLine(bufferGraphics, 316, 105, 171, 250, -2);
        drawFieldLine(bufferGraphics, 166, 151, 210, 195, -2);
        drawFieldLine(bufferGraphics, 153, 151, 109, 195, -2);
        drawFieldLine(bufferGraphics, 93, 222, 96, 219, -2);
        drawFieldLine(bufferGraphics, 107, 236, 110, 233, -2);
        drawFieldLine(bufferGraphics, 97, 218, 111, 232, -2);
        drawFieldLine(bufferGraphics, 211, 233, 214, 236, -2);
        drawFieldLine(bufferGraphics, 225, 219, 228, 222, -2);
        drawFieldLine(bufferGraphics, 210, 232, 224, 218, -2);
        drawFieldLine(bufferGraphics, 189, 234, 190, 235, -2);
        drawFieldLine(bufferGraphics, 191, 234, 211, 214, -2);
        // drawBattingScreen redraws its static layer only while drawnScreen is not 1, so this
        // value forces that redraw.
        drawnScreen = 2;
    }

    public final void drawScoreboard(Graphics graphics, int x, int y, int width) {
        fillRect(graphics, x, y, width, 21, rgb(94, 165, 212));
        drawImage(graphics, scoreboardLogoImage, x, y);
        drawInningRow(graphics, x + 20, y + 1, 98);
        drawCountPanel(graphics, x + 119, y + 3, 56, 16);
        drawLine(graphics, x + 54, y + 2, x + 54, y + 18, rgb(124, 124, 127));
        drawLine(graphics, x + 55, y + 2, x + 55, y + 18, rgb(194, 198, 201));
        drawLine(graphics, x + 20, y + 20, x + width - 1, y + 20, rgb(60, 60, 60));
        drawLine(graphics, x + 118, y + 1, x + width - 1, y + 1, rgb(124, 124, 127));
        drawRect(graphics, 118, 2, 58, 18, rgb(194, 198, 201));
        drawText(graphics, x + 28, y + 6, inning, fontDigits);
        drawText(graphics, x + 36, y + 9, "$", fontDigits);
        drawText(graphics, x + 64, y + 3, TEAM_ABBREVIATIONS[teamIndex[firstRowTeam]], fontSmall);
        drawSprite(graphics, teamIcons, x + 87, y + 3, 7, 7, teamIndex[firstRowTeam] * 7, 0);
        drawText(graphics, x + 102, y + 3, scores[firstRowTeam], fontSmall);
        drawText(graphics, x + 64, y + 11, TEAM_ABBREVIATIONS[teamIndex[1 - firstRowTeam]], fontSmall);
        drawSprite(graphics, teamIcons, x + 87, y + 11, 7, 7, teamIndex[1 - firstRowTeam] * 7, 0);
        drawText(graphics, x + 102, y + 11, scores[1 - firstRowTeam], fontSmall);
        // battingRow 0 or 1 moves the marker by the 8-pixel pitch of the two team rows.
        drawSprite(graphics, turnMarkerImage, x + 57, y + 3 + 8 * battingRow, 6, 6, 0, 0);
        // The B, S and O letters sit 17 pixels apart. drawBalls, drawStrikes and drawOuts paint
        // their digits at fixed x 128, 145 and 161 and y 11, so the digits line up only when the
        // board is drawn at 0, 0.
        drawText(graphics, x + 127, y + 3, "B", fontSmall);
        drawText(graphics, x + 127 + 17, y + 3, "S", fontSmall);
        drawText(graphics, x + 127 + 34, y + 3, "O", fontSmall);
        drawStrikes(graphics);
        drawBalls(graphics);
        drawOuts(graphics);
    }

    public final void drawBattingScreen() {
        // The static layer is drawn once per switch to this screen. Set drawnScreen to anything
        // but 1 to force a redraw.
        if (drawnScreen != 1) {
            fillTiled(bufferGraphics, 0, 24, 176, 180, battingTileImage);
            drawImage(bufferGraphics, battingBackdropImage, 0, 21);
            drawScoreboard(bufferGraphics, 0, 0, 176);
            drawRect(bufferGraphics, 0, 82, 31, 28, -2);
            drawRect(bufferGraphics, 145, 82, 31, 28, -2);
            drawSprite(bufferGraphics, panelImage, 1, 83, 29, 26, 176, 18);
            drawSprite(bufferGraphics, panelImage, 146, 83, 29, 26, 205, 18);
            drawSprite(bufferGraphics, panelImage, 31, 83, 50, 9, 176, 0);
            drawSprite(bufferGraphics, panelImage, 95, 83, 50, 9, 176, 9);
            drawImage(bufferGraphics, plateImage, 73, 114);
            drawImage(bufferGraphics, pitcherImage, 81, 81);
            drawSprite(bufferGraphics, panelImage, 0, 165 - 4, 176, 44, 0, 0);
            if (exitShown) {
                drawText(bufferGraphics, 176 - textWidth("EXIT", fontSmall) - 3, 194, "EXIT", fontSmall);
            }
            drawnScreen = 1;
        }
    }

    public final void drawFinalScore(Graphics graphics, boolean countResult) {
        int boxX = 31;
        int boxY = 100;
        int boxWidth = 114;
        int boxHeight = 41;
        drawRect(graphics, boxX, boxY, boxWidth, boxHeight, rgb(124, 124, 127));
        drawRect(graphics, boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2, rgb(194, 198, 201));
        drawRect(graphics, boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4, rgb(124, 124, 127));
        fillRect(graphics, boxX + 3, boxY + 3, boxWidth - 6, boxHeight - 6, -5);
        String playerScore = Integer.toString(scores[0]);
        String cpuScore = Integer.toString(scores[1]);
        // Each score is centred in a 16-pixel column. The team names below are centred in 66-pixel
        // halves.
        drawText(graphics, boxX + 26 + (16 - textWidth(playerScore, fontLarge)) / 2, boxY + 25, playerScore, fontLarge);
        drawText(graphics, boxX + boxWidth / 2 + 16 + (16 - textWidth(cpuScore, fontLarge)) / 2, boxY + 25, cpuScore, fontLarge);
        drawHeaderBar(graphics, scoreHeaderImage, boxX + 3, boxY + 4, boxWidth - 8);
        drawText(graphics, boxX + 24, boxY + 5, "PLAYER", fontSmall);
        drawText(graphics, boxX + 68, boxY + 5, "CPU", fontSmall);
        int barX = 21;
        int barY = 113;
        int barWidth = 134;
        drawLine(graphics, barX, barY, barX + barWidth - 1, barY, -5);
        fillRect(graphics, barX, barY + 1, barWidth, 9, rgb(194, 198, 201));
        drawLine(graphics, barX, barY + 2, barX + barWidth - 1, barY + 2, rgb(124, 124, 127));
        drawLine(graphics, barX + 1, barY + 5, barX + barWidth - 2, barY + 5, -2);
        drawLine(graphics, barX, barY + 8, barX + barWidth - 1, barY + 8, rgb(124, 124, 127));
        String playerTeam = TEAM_NAMES[teamIndex[0]];
        String cpuTeam = TEAM_NAMES[teamIndex[1]];
        drawText(graphics, barX + (66 - textWidth(playerTeam, fontLarge)) / 2, barY, playerTeam, fontLarge);
        drawText(graphics, barX + 68 + (66 - textWidth(cpuTeam, fontLarge)) / 2, barY, cpuTeam, fontLarge);
        drawLine(graphics, barX + 66, barY - 11, barX + 66, barY - 11 + 37 - 1, rgb(124, 124, 127));
        drawLine(graphics, barX + 67, barY - 11, barX + 67, barY - 11 + 37 - 1, rgb(194, 198, 201));
        int logoX = 25;
        int logoY = 90;
        drawRect(graphics, logoX, logoY, 28, 23, -5);
        drawRect(graphics, logoX + 1, logoY + 1, 26, 21, rgb(124, 124, 127));
        drawRect(graphics, logoX + 2, logoY + 2, 24, 19, -2);
        drawRect(graphics, logoX + 3, logoY + 3, 22, 17, rgb(124, 124, 127));
        drawSprite(graphics, teamLogos, logoX + 4, logoY + 4, 20, 15, 0, teamIndex[0] * 15);
        drawRect(graphics, logoX + 98, logoY, 28, 23, -5);
        drawRect(graphics, logoX + 98 + 1, logoY + 1, 26, 21, rgb(124, 124, 127));
        drawRect(graphics, logoX + 98 + 2, logoY + 2, 24, 19, -2);
        drawRect(graphics, logoX + 98 + 3, logoY + 3, 22, 17, rgb(124, 124, 127));
        drawSprite(graphics, teamLogos, logoX + 98 + 4, logoY + 4, 20, 15, 0, teamIndex[1] * 15);
        // countResult adds to playerWins or cpuWins, so it must be true on only one call per game.
        // A tie changes neither counter.
        if (countResult) {
            // banner frame: 0 win, 1 loss, 2 draw
            int result;
            if (scores[0] > scores[1]) {
                result = 0;
                playerWins++;
            } else if (scores[0] == scores[1]) {
                result = 2;
            } else {
                result = 1;
                cpuWins++;
            }
            // Banner frames are stacked 20 pixels apart and chosen by result.
            drawSprite(graphics, resultBannerImage, 22, 67, 138, 20, 0, 20 * result);
        }
    }

    public final void drawCurrentScore() {
        int x = 102;
        int y = 3 + battingRow * 8;
        // The old digits are cleared before redrawing. The row comes from battingRow but the value
        // from battingTeam, so the two must refer to the same team.
        fillRect(bufferGraphics, x, y, textWidth(scores[battingTeam], fontSmall), 7, rgb(94, 94, 96));
        drawText(bufferGraphics, x, y, scores[battingTeam], fontSmall);
    }

    // Returns true on the third strike
    public final boolean addStrike() {
        // While exitShown is set, the count is frozen and false is returned.
        if (exitShown) {
            return false;
        }
        resetPlay(false, false);
        boolean struckOut = false;
        // strikes stays in 0 to 2, because the third strike clears it instead of storing 3.
        if (strikes < 2) {
            strikes++;
        } else {
            strikes = 0;
            struckOut = true;
        }
        return struckOut;
    }

    public final void drawStrikes(Graphics graphics) {
        int x = 145;
        int y = 11;
        fillRect(graphics, x, y, 5, 7, -5);
        drawText(graphics, x, y, strikes, fontSmall);
        invalidate(x, y, 5, 7);
    }

    // Returns true on the fourth ball
    public final boolean addBall() {
        if (exitShown) {
            return false;
        }
        resetPlay(false, false);
        boolean walked = false;
        // balls stays in 0 to 3, because the fourth ball clears it.
        if (balls < 3) {
            balls++;
        } else {
            balls = 0;
            walked = true;
        }
        return walked;
    }

    public final boolean isHitByPitch() {
        if (exitShown) {
            return false;
        }
        resetPlay(false, false);
        boolean hit = false;
        // The ball point is tested against two boxes offset from the batter. Column 4 of the
        // batter's stats picks the side: 1 uses the boxes as they are, 2 mirrors them, and any
        // other value never counts as a hit.
        if (batterStats[battingTeam][batterIndex[battingTeam]][4] == 1 && (pointInRect(batterAreaX + ballOffsetX, batterAreaY + ballOffsetY, batterX + BATTER_HITBOXES[0][0], batterY + BATTER_HITBOXES[0][1], BATTER_HITBOXES[0][2], BATTER_HITBOXES[0][3])
                || pointInRect(batterAreaX + ballOffsetX, batterAreaY + ballOffsetY, batterX + BATTER_HITBOXES[1][0], batterY + BATTER_HITBOXES[1][1], BATTER_HITBOXES[1][2], BATTER_HITBOXES[1][3]))) {
            balls = 0;
            hit = true;
        } else if (batterStats[battingTeam][batterIndex[battingTeam]][4] == 2 && (pointInRect(batterAreaX + ballOffsetX, batterAreaY + ballOffsetY, canvasWidth - (batterX + BATTER_HITBOXES[0][0] + BATTER_HITBOXES[0][2]), batterY + BATTER_HITBOXES[0][1],
                BATTER_HITBOXES[0][2], BATTER_HITBOXES[0][3])
                || pointInRect(batterAreaX + ballOffsetX, batterAreaY + ballOffsetY, canvasWidth - (batterX + BATTER_HITBOXES[1][0] + BATTER_HITBOXES[1][2]), batterY + BATTER_HITBOXES[1][1], BATTER_HITBOXES[1][2], BATTER_HITBOXES[1][3]))) {
            balls = 0;
            hit = true;
        }
        return hit;
    }

    public final void drawBalls(Graphics graphics) {
        int x = 128;
        int y = 11;
        fillRect(graphics, x, y, 5, 7, -5);
        drawText(graphics, x, y, balls, fontSmall);
        invalidate(x, y, 5, 7);
    }

    // Returns true when the side is retired
    public final boolean addOut() {
        if (exitShown) {
            return false;
        }
        boolean sideRetired = false;
        balls = 0;
        strikes = 0;
        // outs runs 0 to 3, and balls and strikes are cleared on every call. It returns true only
        // from a call made when outs is already 3, and that call also sets outs back to 0. Unlike
        // addStrike and addBall, this does not call resetPlay.
        if (outs < 3) {
            outs++;
        } else {
            outs = 0;
            sideRetired = true;
        }
        return sideRetired;
    }

    public final void drawOuts(Graphics graphics) {
        int x = 161;
        int y = 11;
        fillRect(graphics, x, y, 5, 7, -5);
        drawText(graphics, x, y, outs, fontSmall);
        invalidate(x, y, 5, 7);
    }

    // Puts the batter on first and pushes forced runners ahead, scoring from third
    public final void forceAdvanceRunners() {
        // carried[0] is 1 while a runner is being pushed forward, and carried[1] holds that
        // runner's value. carried[1] is read only while carried[0] is 1.
        int[] carried = new int[2];
        if (bases[0][0] == 1) {
            carried[0] = 1;
            carried[1] = bases[0][2];
        } else {
            carried[0] = 0;
        }
        bases[0][0] = 1;
        bases[0][2] = batterStats[battingTeam][batterIndex[battingTeam]][2];
        // Each pass does one of three things. It swaps the pushed runner with the one on the next
        // base, or places him on an empty base and stops, or scores him once he is past third.
        // With the bases loaded, the runners on second and third are swapped forward, the runner
        // from third is pushed home, and exactly one run scores.
        for (int base = 0; base < bases.length && carried[0] == 1; base++) {
            if (base == bases.length - 1) {
                // inning starts at 0, so a forced run must come only after inning is set to 1 to
                // 9.
                inningScores[inning - 1][battingTeam]++;
                scores[battingTeam]++;
                drawCurrentScore();
            } else if (bases[base + 1][0] == 1) {
                int runner = carried[1];
                carried[1] = bases[base + 1][2];
                bases[base + 1][2] = runner;
            } else {
                bases[base + 1][0] = 1;
                bases[base + 1][2] = carried[1];
                carried[0] = 0;
            }
        }
    }

    public final void nextBatter() {
        // Cycles through nine lineup slots, 0 to 8, separately for each team.
        if (batterIndex[battingTeam] < 8) {
            batterIndex[battingTeam]++;
        } else {
            batterIndex[battingTeam] = 0;
        }
    }

    public final void fillTiled(Graphics graphics, int x, int y, int width, int height, Image image) {
        int tileWidth = image.getWidth();
        int tileHeight = image.getHeight();
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // clipRect intersects with the current clip, so tiles that overrun width or height are cut
        // off. The saved clip is restored afterwards so later drawing is not confined.
        graphics.clipRect(x, y, width, height);
        for (int row = 0; tileHeight * row < height; row++) {
            for (int col = 0; tileWidth * col < width; col++) {
                drawImage(graphics, image, x + col * tileWidth, y + tileHeight * row);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void drawFielders(Graphics graphics, int pitchFrame) {
        drawSprite(graphics, fielderSprites, LEFT_FIELD_SPOTS[leftFieldSpot][0], LEFT_FIELD_SPOTS[leftFieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        drawSprite(graphics, fielderSprites, CENTER_FIELD_SPOTS[centerFieldSpot][0], CENTER_FIELD_SPOTS[centerFieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        drawSprite(graphics, fielderSprites, RIGHT_FIELD_SPOTS[rightFieldSpot][0], RIGHT_FIELD_SPOTS[rightFieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        drawSprite(graphics, fielderSprites, RIGHT_INFIELD_SPOTS[rightInfieldSpot][0], RIGHT_INFIELD_SPOTS[rightInfieldSpot][1], FIELDER_FRAMES[9][0], FIELDER_FRAMES[9][1], FIELDER_FRAMES[9][2], 0);
        int unused = 0;
        int frame;
        // Pitch frames 3 to 5 switch the left infielder to sprite frame 0. Every other value,
        // negatives included, uses frame 9, the same frame drawn for the other four fielders.
        if (pitchFrame >= 0 && pitchFrame <= 2) {
            frame = 9;
        } else if (pitchFrame >= 3 && pitchFrame <= 5) {
            frame = 0;
        } else {
            frame = 9;
        }
        drawSprite(graphics, fielderSprites, LEFT_INFIELD_SPOTS[leftInfieldSpot][0], LEFT_INFIELD_SPOTS[leftInfieldSpot][1], FIELDER_FRAMES[frame][0], FIELDER_FRAMES[frame][1], FIELDER_FRAMES[frame][2], 0);
    }

    public final void drawBatter(Graphics graphics, int x, int y, int frame) {
        // The swing effect is drawn only when viewMode and lastState are both 4 and frame is below
        // 4. Its two frames alternate with frame parity, 9 pixels above y.
        if (viewMode == 4 && lastState == 4 && frame < 4) {
            int effectFrame = frame % 2;
            drawSprite(graphics, swingEffectImage, x, y - 9, EFFECT_FRAMES[effectFrame][0], EFFECT_FRAMES[effectFrame][1], EFFECT_FRAMES[effectFrame][2], 0);
        }
        // frame must be 0 to 5, the rows of BATTER_FRAMES.
        drawSprite(graphics, batterSprites, x + BATTER_FRAMES[frame][0], y + BATTER_FRAMES[frame][1], BATTER_FRAMES[frame][2], BATTER_FRAMES[frame][3], BATTER_FRAMES[frame][4], 0);
    }
}
