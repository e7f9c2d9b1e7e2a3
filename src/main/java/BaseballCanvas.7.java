import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable
{
    public static int lastSubState;
    public static int stage;
    public static int ballCount2;
    public static int frameTick = 0;
    public static Image baseImage2;
    public static Image defenderImage;
    public static Image ballImage2;
    public static Image imgMeter;
    public static Image buttonImage;
    public static Image arrowImage;
    public static Image headerImage;
    public static Image bluePatternImage;
    public static Image arrowImage2;
    public static int[] selectedTeams = new int[2];
    public static boolean exitVisible = false;
    public static int difficulty;
    public static int fielderY;
    public static int currentPlay = 0;
    public static int[] baseRunners2 = new int[2];
    public static int[][] fieldPositions = new int[9][2];
    public static int inning = 0;
    public static int batterMode = 0;
    public static int awayScore = 0;
    public static int currentLevel;
    public static int balls;
    public static int ballCount;
    public static int cameraX;
    public static int cameraY;
    public static int ballX;
    public static int ballY;
    public static int errorCount;
    public static boolean canFire = false;
    public static boolean flagB = false;
    public static int fielderIndex = 0;
    public static int lastAction = -1;
    public static boolean flagC = false;
    public static int counter = 0;
    public static int dialogX2;
    public static int dialogY;
    public static int dialogWidth2;
    public static int catcherX;
    public static int catcherY;
    public static int[][] baseRunners = new int[3][3];
    public static int[][] runners = new int[4][5];
    public static int[] runnerTimers = new int[3];
    public static int batX;
    public static int batY;
    public static int aimX;
    public static int aimY;
    public static int ballIndex = -1;
    public static int ballOffsetX;
    public static int ballOffsetY;
    public static int[][] baseSlots = new int[9][3];
    public static int[] inningScores = new int[4];
    public static boolean actionQueued = false;
    public static boolean flashing = false;
    public static boolean bonusMode = false;
    public static boolean busy = false;
    public static final int[][] fieldZones = {{159, 196}, {214, 200}, {178, 150}, {103, 200}, {250, 99}, {160, 62}, {78, 102},
            {133, 157}, {158, 249}};
    public static final int[][] hitBoxes = {{14, 59}, {16, 62}, {25, 56}};
    public static final int[][] arrowSpriteTable = {{7, 11, 0}, {9, 11, 7}, {8, 11, 16}, {8, 11, 24}, {9, 11, 32}};
    public static final int[][] animationTable = {{7, 13, 0}, {7, 14, 7}, {8, 13, 14}, {8, 13, 22}, {7, 13, 30}, {7, 13, 37},
            {8, 14, 44}, {9, 13, 52}, {8, 13, 61}, {7, 12, 69}, {9, 12, 76}, {9, 12, 85}};
    public static final int[][] batterFrameRects = {{159, 253}, {214, 200}, {159, 143}, {103, 200}, {159, 253}};
    public static final int[][] batterHitOffsets = {{21, 39}, {40, 20}, {21, 1}, {3, 20}, {21, 39}};
    public static final int[][] ballSizeTable = {{2, 0}, {3, 2}, {5, 5}, {12, 10}};
    public static boolean dirtyFlag = false;
    public static boolean fullRedraw = true;
    public static int dirtyLeft;
    public static int dirtyTop;
    public static int dirtyRight;
    public static int dirtyBottom;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int originX;
    public static int originY;
    public static int[] batterIndex = new int[2];
    public static int[] batterCount = new int[2];
    public static String[][] playerNames = new String[2][];
    public static String[][] benchNames = new String[2][];
    public static String[][] batterNamesList = new String[2][];
    public static int[][][] batterStats2 = new int[2][][];
    public static int[][][] pitcherStats = new int[2][][];
    public static int[][][] batterStats = new int[2][][];
    public static int batterSlot;
    public static int listOffset;
    public static int[] listIndices = new int[8];
    public static int optionCount;
    public static Baseball2004 midlet;
    public static boolean dialogVisible = false;
    public static final int[][] arrowTable = {{17, 34, 0}, {18, 34, 17}};
    public static final int[][] dialogLayout = {{18, 0, 31, 82, 0}, {20, 12, 56, 70, 31}, {0, 6, 46, 76, 87},
            {25, 13, 62, 70, 133}, {13, 2, 32, 81, 195}};
    public static boolean isTitleScreen = true;
    public static boolean flagD = false;
    public static int counterB = 0;
    public static boolean flagE = false;
    public static boolean flagF = false;
    public static int defaultTeamSize = 7;
    public static int gameMode;
    public static int path[][] = new int[14][3];
    public static int alignLeft = 1;
    public static int alignCenter = 2;
    public static int alignRight = 3;

    public final void drawConfirmDialog(Graphics graphics, int x, int y, int width, int rows, boolean hasOk,
            boolean hasCancel)
    {
        // Frame height grows 19 pixels per numbered row. For example, 3 rows gives 107.
        drawFrame(graphics, x, y, width, 50 + 19 * rows, true);
        drawTiledImage(graphics, headerImage, x + 6, y + 11, width - 12);
        for (int row = 0; row < rows; row++)
        {
            drawButton(graphics, x + 11, y + 33 + 19 * row, width - 22, 18, 20);
            drawNumber(graphics, x + 22, y + 37 + 19 * row, row + 1, alignRight);
        }
        drawLine(graphics, x + 11, y + 33 + 19 * rows, x + width - 12, y + 33 + 19 * rows, packRgb(151, 154, 159));
        int offset = -4;
        if (hasOk)
        {
            // OK and CANCEL are placed from the view origin, not from x and y, so they stay at
            // fixed screen spots.
            drawText(graphics, originX + 13, originY + 198 + offset, "OK", alignCenter);
        }
        if (hasCancel)
        {
            drawText(graphics, originX + 137, originY + 198 + offset, "CANCEL", alignCenter);
        }
    }

    public final void drawPlayerChangePanel(Graphics graphics, int x, int y)
    {
        int left = 40;
        int top = 52;
        drawFrame(graphics, left, top, 94, 118, true);
        drawTiledImage(graphics, headerImage, left + 5, top + 10, 84);
        drawImageClipped(graphics, buttonImage, left + 6, top + 12, 20, 15, 0, selectedTeams[0] * 15);
        // awayScore == batterMode picks the batter list. Otherwise the panel shows pitchers, with
        // different columns and stats.
        if (awayScore == batterMode)
        {
            drawText(graphics, left + 28, top + 15, "BATTERS", alignLeft);
        }
        else
        {
            drawText(graphics, left + 28, top + 15, "PITCHERS", alignLeft);
        }
        drawImageClipped(graphics, arrowImage2, left + 77, top + 13, 10, 5, 10, 0);
        drawImageClipped(graphics, arrowImage2, left + 77, top + 20, 10, 5, 10, 5);
        Image image = loadImage(awayScore == batterMode ? "/ptn_chg_batter.png" : "/ptn_chg_pitcher.png");
        for (int index = 0; index < 3; index++)
        {
            drawImage(graphics, image, left + 10, top + 32 + index * image.getHeight());
        }
        Object unused = null;
        // The highlight is drawn before the text so the names appear on top of it. Rows are 25
        // pixels apart.
        if (optionCount != 0)
        {
            // Highlight the selected row
            if (awayScore == batterMode)
            {
                // batterSlot must lie within listOffset to listOffset + 2 for the highlight to
                // land on a visible row.
                fillRect(graphics, left + 23, top + 34 + 25 * (batterSlot - listOffset), 61, 9, -5);
                fillRect(graphics, left + 68, top + 46 + 25 * (batterSlot - listOffset), 16, 9, -5);
                fillRect(graphics, left + 28, top + 46 + 25 * (batterSlot - listOffset), 27, 9, -5);
            }
            else
            {
                fillRect(graphics, left + 23, top + 34 + 25 * (batterSlot - listOffset), 61, 9, -5);
                fillRect(graphics, left + 40, top + 46 + 25 * (batterSlot - listOffset), 44, 9, -5);
            }
        }
        // At most three rows are shown, starting at listOffset. listIndices maps a list row to a
        // roster index.
        for (int row = listOffset; row < Math.min(listOffset + 3, optionCount); row++)
        {
            if (awayScore == batterMode)
            {
                drawNumber(graphics, left + 14, top + 34 + 25 * (row - listOffset), row + 1, alignLeft);
                String s = batterNamesList[0][listIndices[row]];
                drawText(graphics, left + 24, top + 34 + 25 * (row - listOffset), s, alignLeft);
                int value1 = batterStats[0][listIndices[row]][0];
                drawDigitsWithDot(graphics, left + 51, top + 47 + 25 * (row - listOffset), value1, 3, 2, alignLeft);
                int value2 = batterStats[0][listIndices[row]][1];
                drawDigits(graphics, left + 80, top + 47 + 25 * (row - listOffset), value2, alignLeft);
                if (batterStats[0][listIndices[row]][3] == 1)
                {
                    drawImageClipped(graphics, arrowImage, left + 68, top + 34 + 25 * (row - listOffset), 17, 9, 0, 13);
                }
            }
            else
            {
                drawNumber(graphics, left + 16, top + 40 + 25 * (row - listOffset), row + 1, alignLeft);
                String s = benchNames[0][listIndices[row]];
                drawText(graphics, left + 24, top + 34 + 25 * (row - listOffset), s, alignLeft);
                int value = pitcherStats[0][listIndices[row]][0];
                drawDigitsWithDot(graphics, left + 65, top + 47 + 25 * (row - listOffset), value, 3, 1, alignLeft);
                if (pitcherStats[0][listIndices[row]][1] == 1)
                {
                    drawImageClipped(graphics, arrowImage, left + 68, top + 34 + 25 * (row - listOffset), 17, 9, 0, 13);
                }
            }
        }
    }

    public final void drawPercentBar(Graphics graphics, int x, int y)
    {
        int width = 145;
        int height = 37;
        drawBox(graphics, x, y, width, height, packRgb(124, 124, 127));
        drawBox(graphics, x + 1, y + 1, width - 2, height - 2, packRgb(194, 198, 201));
        fillRect(graphics, x + 2, y + 2, width - 4, height - 4, -5);

        drawBox(graphics, x - 11, y - 9, 48, 38, packRgb(124, 124, 127));
        drawBox(graphics, x - 10, y - 8, 46, 36, packRgb(194, 198, 201));
        drawBox(graphics, x - 9, y - 7, 44, 34, packRgb(124, 124, 127));
        drawBox(graphics, x - 8, y - 6, 42, 32, -5);
        drawImageClipped(graphics, imgMeter, x - 7, y - 5, 40, 30, 0, selectedTeams[currentLevel] * 30);

        drawTiledImage(graphics, bluePatternImage, x + 37, y + 5, 113);
        drawLine(graphics, x + 150, y + 5, x + 150, y + 17, packRgb(124, 124, 127));
        drawLine(graphics, x + 37, y + 17, x + 37 + 112, y + 17, packRgb(194, 198, 201));
        String s = playerNames[currentLevel][batterIndex[currentLevel]];
        // Centres the name inside the 106-pixel name strip to the right of the meter.
        drawText(graphics, x + 37 + (106 - textWidth(s, alignLeft))/2, y + 6, s, alignCenter);

        drawTab(graphics, x + 37, y + 18, 51, 17);
        drawText(graphics, x + 58, y + 18, "%", alignCenter);
        drawDigitsWithDot(graphics, x + 72, y + 27, batterStats2[currentLevel][batterIndex[currentLevel]][0], 3, 2, alignLeft);
        drawLine(graphics, x + 88, y + 17, x + 88, y + 25, packRgb(194, 198, 201));
        drawLine(graphics, x + 89, y + 17, x + 89, y + 25, packRgb(124, 124, 127));
        drawLine(graphics, x + 90, y + 17, x + 90, y + 25, -2);
        drawTab(graphics, x + 91, y + 18, 52, 17);

        drawText(graphics, x + 111, y + 18, "^", alignCenter);
        int value = batterStats2[currentLevel][batterIndex[currentLevel]][1];
        drawDigits(graphics, x + 121 + (10 - numberWidth(value, alignLeft))/2, y + 27, value, alignLeft);
    }

    public final void drawMarkers(Graphics graphics)
    {
        for (int i = 0; i < runners.length; i++)
        {
            if (runners[i][0] >= 0)
            {
                int x;
                int y;
                // runners row layout: 0 is the base index (negative when absent), 1 is steps
                // taken, 2 is total steps, 3 is the sprite index, 4 is a moving flag. Column 2
                // must be nonzero whenever column 1 is positive.
                if (runners[i][1] > 0)
                {
                    // Interpolate between the current base and the next one
                    int x1 = batterFrameRects[runners[i][0]][0];
                    // The table's last entry repeats home, so a runner leaving base 3 interpolates
                    // back toward home.
                    int x2 = batterFrameRects[runners[i][0] + 1][0];
                    int y1 = batterFrameRects[runners[i][0]][1];
                    int y2 = batterFrameRects[runners[i][0] + 1][1];
                    // Integer interpolation toward the next base. For example, x from 159 to 214
                    // at 2 of 4 steps gives 159 + 110/4 = 186.
                    x = x1 + (x2 - x1)*runners[i][1]/runners[i][2];
                    y = y1 + (y2 - y1)*runners[i][1]/runners[i][2];
                }
                else
                {
                    x = batterFrameRects[runners[i][0]][0];
                    y = batterFrameRects[runners[i][0]][1];
                }
                drawMarkerA(graphics, x, y, runners[i][3]);
            }
        }
    }

    public final void drawMarkerA(Graphics graphics, int x, int y, int index)
    {
        // Sprite table columns are width, height and source x. The sprite is drawn 5 left of and 6
        // above the point, in world coordinates shifted by the camera.
        drawImageScrolled(graphics, baseImage2, originX + x - 5, originY + y - 6,
                arrowSpriteTable[index][0], arrowSpriteTable[index][1], arrowSpriteTable[index][2], 0);
    }

    public final void drawMarkerB(Graphics graphics, int x, int y, int index)
    {
        drawImageScrolled(graphics, defenderImage, originX + x - 5, originY + y - 6,
                animationTable[index][0], animationTable[index][1], animationTable[index][2], 0);
    }

    public final void drawMarkerLayer(Graphics graphics, int x, int y)
    {
        drawImage(graphics, ballImage2, x, y);
        for (int r = 0; r < runners.length; r++)
        {
            if (runners[r][0] >= 0)
            {
                int index = runners[r][0];
                int px = x + batterHitOffsets[index][0];
                int py = y + batterHitOffsets[index][1];
                if (runners[r][1] > 0)
                {
                    // This uses the same step fraction as drawMarkers, scaled to the small offsets
                    // of the ballImage2 diamond.
                    px += (batterHitOffsets[index + 1][0] - batterHitOffsets[index][0])*runners[r][1]/runners[r][2];
                    py += (batterHitOffsets[index + 1][1] - batterHitOffsets[index][1])*runners[r][1]/runners[r][2];
                }
                drawImageClipped(graphics, arrowImage, px, py, 5, 5, 6, 0);
            }
        }
    }

    public final void drawImageScrolled(Graphics graphics, Image image, int x, int y, int width, int height,
            int srcX, int srcY)
    {
        // Takes world coordinates and subtracts the camera offset to get screen coordinates, as
        // the two helpers below also do.
        drawImageClipped(graphics, image, x - cameraX, y - cameraY, width, height, srcX, srcY);
    }

    public final void drawImageAtCamera(Graphics graphics, int x, int y, Image image)
    {
        drawImage(graphics, image, x - cameraX, y - cameraY);
    }

    public final void drawLineScrolled(Graphics graphics, int x1, int y1, int x2, int y2, int color)
    {
        drawLine(graphics, x1 - cameraX, y1 - cameraY, x2 - cameraX, y2 - cameraY, color);
    }

    public final void setSubState(int value)
    {
        ballCount2 = value;
        // Restarting frameTick lets time-based steps of the new sub-state count from zero.
        frameTick = 0;
    }

    public final void changeState(int newStage)
    {
        if (newStage == 2)
        {
            busy = false;
            flashing = false;
            for (int i = 0; i < runnerTimers.length; i++)
            {
                runnerTimers[i] = 0;
            }
            // Timers are cleared before the marker is parked, so no runner keeps moving into the
            // new stage.
            resetMarker();
            fielderY = 0;
            batX = originX + 24;
            batY = originY + 121 - 4;
            difficulty = 0;
            actionQueued = false;
        }
        else if (newStage ==3)
        {
            flashing = false;
            for (int i = 0; i < runnerTimers.length; i++)
            {
                runnerTimers[i] = 0;
            }
            resetMarker();
            ballIndex = -1;
            aimX = 88;
            aimY = 166;
            ballOffsetY = 0;
            ballOffsetX = 0;
            difficulty = 0;
            actionQueued = false;
        }
        else if (newStage == 18)
        {
            bonusMode = true;
            currentPlay = 0;
            for (int i = 0; i < fieldZones.length; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    baseSlots[i][j] = fieldZones[i][j];
                }
                baseSlots[i][2] = 0;
            }
            inningScores[0] = 8;
            for (int i = 1; i < 4; i++)
            {
                inningScores[i] = 0 + i;
            }
            runners[0][0] = -1;
            // baseRunners[i] is base i+1, so it fills runners[i+1]. runners[0] is the batter and
            // is left empty in this stage.
            for (int i = 0; i < baseRunners.length; i++)
            {
                if (baseRunners[i][0] == 1)
                {
                    runners[i + 1][0] = i + 1;
                    runners[i + 1][2] = baseRunners[i][2];
                    // A runner that was already moving keeps its timer progress and moving flags.
                    // Otherwise it starts standing on its base.
                    if (runnerTimers[i] > 0)
                    {
                        runners[i + 1][1] = runnerTimers[i];
                        runners[i + 1][3] = 1;
                        runners[i + 1][4] = 1;
                    }
                    else
                    {
                        runners[i + 1][1] = 0;
                        runners[i + 1][3] = 0;
                        runners[i + 1][4] = 0;
                    }
                }
                else
                {
                    runners[i + 1][0] = -1;
                }
            }
            gameMode = 4;
            flagB = false;
            canFire = true;
            fielderIndex = 8;
            flagC = true;
            lastAction = 4;
            baseSlots[errorCount][2] = 4;
            // Any clamped camera start is at least 0, so -200 makes the next updateCamera see a
            // change and redraw the background. For example, ballX 158 gives a start of 62.
            cameraX = -200;
            ballX = baseSlots[8][0];
            ballY = baseSlots[8][1];
            // Stage 18 is set up here but always entered as stage 10, and lastSubState is forced
            // to 10 to match.
            newStage = 10;
            lastSubState = 10;
        }
        else if (newStage == 9)
        {
            bonusMode = false;
            currentPlay = 0;
            for (int i = 0; i < fieldZones.length; i++)
            {
                for (int j = 0; j < 2; j++)
                {
                    baseSlots[i][j] = fieldZones[i][j];
                }
                baseSlots[i][2] = 0;
            }
            inningScores[0] = 8;
            for (int i = 1; i < 4; i++)
            {
                if (0 + i == errorCount)
                {
                    if (i == 2)
                    {
                        inningScores[i] = 7;
                    }
                    else
                    {
                        inningScores[i] = 0;
                        // Moves the first slot's x one fifth of the way toward the errorCount
                        // slot. For example, 159 toward 214 gives 159 + 55/5 = 170.
                        baseSlots[0][0] = baseSlots[0][0] + (baseSlots[errorCount][0] - baseSlots[0][0])/5;
                    }
                }
                else
                {
                    inningScores[i] = 0 + i;
                }
            }
            // When exitVisible is set, no runner is drawn or advanced in this play.
            if (exitVisible)
            {
                for (int i = 0; i < runners.length; i++)
                {
                    runners[i][0] = -1;
                }
            }
            else
            {
                runners[0][0] = 0;
                runners[0][1] = 0;
                // The batter starts at base index 0. Steps to first base come from the current
                // batter's stats column 2.
                runners[0][2] = batterStats2[currentLevel][batterIndex[currentLevel]][2];
                runners[0][3] = 1;
                runners[0][4] = 1;
                for (int i = 0; i < baseRunners.length; i++)
                {
                    if (baseRunners[i][0] == 1)
                    {
                        runners[i + 1][0] = i + 1;
                        // Occupied bases start two steps into their run, or three when gameMode is
                        // 6.
                        runners[i + 1][1] = 2;
                        if (gameMode == 6)
                        {
                            runners[i + 1][1]++;
                        }
                        runners[i + 1][2] = baseRunners[i][2];
                        runners[i + 1][3] = 1;
                        runners[i + 1][4] = 1;
                    }
                    else
                    {
                        runners[i + 1][0] = -1;
                    }
                }
            }
            flagB = true;
            canFire = false;
            flagC = false;
            counter = 0;
            ballX = 152;
            ballY = 239;
        }
        // Every branch ends here, so frameTick restarts for whatever stage is entered.
        stage = newStage;
        frameTick = 0;
    }

    public final void finishRound()
    {
        // All bases are cleared first, so a base whose runner moved on or was removed stays empty.
        // Only the end positions in runners are then written back.
        for (int i = 0; i < baseRunners.length; i++)
        {
            baseRunners[i][0] = 0;
        }
        for (int i = 0; i < runners.length; i++)
        {
            // Base index 0 means the runner is still at home, so only positive indices map to
            // baseRunners[index - 1].
            if (runners[i][0] > 0)
            {
                baseRunners[runners[i][0] - 1][0] = 1;
                baseRunners[runners[i][0] - 1][1] = 0;
                baseRunners[runners[i][0] - 1][2] = runners[i][2];
            }
        }
        if (!exitVisible)
        {
            // This needs inning to be at least 1, because fieldPositions is indexed by inning - 1.
            fieldPositions[inning - 1][currentLevel] += currentPlay;
            baseRunners2[currentLevel] += currentPlay;
        }
        if (!bonusMode)
        {
            advanceBatter();
            ballCount = 0;
            balls = 0;
            setPhase(2);
        }
        else
        {
            setPhase(3);
        }
        // This runs in both branches, after the next phase has been chosen.
        rollFielderChoices();
    }

    public final void setPhase(int value)
    {
        lastSubState = value;
    }

    /**
     * Covers the whole 176x204 view, with right and bottom inclusive. Methods that touch dirty or
     * camera state are synchronized on this canvas.
     */
    public final synchronized void resetDirty()
    {
        dirtyLeft = originX;
        dirtyTop = originY;
        dirtyRight = originX + 176 - 1;
        dirtyBottom = originY + 204 - 1;
        dirtyFlag = true;
    }

    /**
     * The dirty area only grows here, as a union. Right and bottom are x + width and y + height.
     */
    public final synchronized void addDirtyRect(int x, int y, int width, int height)
    {
        dirtyLeft = Math.min(x, dirtyLeft);
        dirtyTop = Math.min(y, dirtyTop);
        dirtyRight = Math.max(x + width, dirtyRight);
        dirtyBottom = Math.max(y + height, dirtyBottom);
        dirtyFlag = true;
    }

    public final synchronized void moveMarker(int x, int y, int offset, int sizeIndex)
    {
        // Mark both the old and the new marker areas as dirty
        addDirtyRect(originX + dialogY - ballSizeTable[dialogX2][0]/2,
                originY + dialogWidth2 - ballSizeTable[dialogX2][0]/2,
                ballSizeTable[dialogX2][0], ballSizeTable[dialogX2][0]);
        addDirtyRect(originX + catcherX - 2, originY + catcherY - 1, 5, 3);
        dialogY = x;
        // The ball is drawn offset pixels above its shadow at (x, y). sizeIndex selects the
        // diameter from ballSizeTable column 0.
        dialogWidth2 = y - offset;
        dialogX2 = sizeIndex;
        catcherX = x;
        catcherY = y;
        addDirtyRect(originX + catcherX - 2, originY + catcherY - 1, 5, 3);
        // For example, sizeIndex 3 gives a 12-pixel square starting 6 pixels left of and above the
        // ball centre.
        addDirtyRect(originX + dialogY - ballSizeTable[dialogX2][0]/2,
                originY + dialogWidth2 - ballSizeTable[dialogX2][0]/2,
                ballSizeTable[dialogX2][0], ballSizeTable[dialogX2][0]);
    }

    public final void resetMarker()
    {
        // This parks the marker 10 pixels past the canvas edge at the smallest size, so nothing of
        // it is visible. The old area is still marked dirty.
        moveMarker(canvasWidth + 10, canvasHeight + 10, 5, 0);
    }

    // Returns the view start that keeps pos inside the margin, limited to [0, limit - size]
    public final synchronized int clampAxis(int pos, int start, int size, int limit, int margin)
    {
        int result = start;
        if (pos - start < margin)
        {
            result = pos - 80;
            int min = 0;
            // min is 0 for every limit, so the lower clamp is always 0.
            if (limit == 260)
            {
                min = 0;
            }
            if (result < min)
            {
                result = min;
            }
        }
        else if (pos - start > size - margin)
        {
            result = pos + 80 - size;
            if (result + size > limit)
            {
                result = limit - size;
            }
        }
        return result;
    }

    public final synchronized void updateCamera()
    {
        int moved = 0;
        int newX = clampAxis(ballX, cameraX, 176, 320, 20);
        if (cameraX != newX)
        {
            cameraX = newX;
            cameraY = clampAxis(ballY, cameraY, 204, 260, 40);
            moved = 1;
        }
        int newY = clampAxis(ballY, cameraY, 204, 260, 20);
        if (cameraY != newY)
        {
            cameraY = newY;
            cameraX = clampAxis(ballX, cameraX, 176, 320, 40);
            moved = 1;
        }
        // The background is only redrawn when either axis changed.
        if (moved != 0)
        {
            drawBackground();
        }
    }
}
