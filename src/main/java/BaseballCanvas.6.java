import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas extends Canvas implements Runnable {
    public static boolean soundEnabled;
    public static int gameSpeed;
    public static int stage;
    public static int screen;
    public static int frameSeries = 0;
    public static int overlayCounter = 0;
    public static String messageText;
    public static Random rnd;
    public static StringBuffer strBuf = new StringBuffer();
    public static Image img;
    public static Graphics bufferGraphics;
    public static Image titleImage;
    public static Image logoImage;
    public static Image titleFooterImage;
    public static Image runnerSheet;
    public static Image runnerImage;
    public static Image sideImages;
    public static Image batterImage;
    public static Image batterImageMirrored;
    public static Image decisionImage;
    public static Image ballImage;
    public static Image ballSelectImage;
    public static Image badgeImage;
    public static Image ballTypeImage;
    public static Image callImage;
    public static Image batImage;
    public static Image batImageMirrored;
    // tens digit: pitcher visible, ones digit: batter visible
    public static int visibilityFlags = 11;
    public static boolean hintHidden = false;
    public static int batterPose;
    public static int pitchFrame;
    public static int userTeam = 0;
    public static int activeTeam = 0;
    public static int battingTeam;
    public static int cameraX;
    public static int cameraY;
    public static int ballX;
    public static int ballY;
    public static int ballHeight;
    public static int labelTimer;
    public static int labelIndex;
    public static int labelX;
    public static int labelY;
    public static boolean ballHidden = false;
    public static int ballSize;
    public static int ballScreenX;
    public static int ballScreenY;
    public static int shadowX;
    public static int shadowY;
    /**
     * One row per base 0..2. Entry 0 is 1 when a runner is drawn; entry 1 is its progress, halved
     * into pixel steps.
     */
    public static int[][] baseRunners = new int[3][3];
    public static int batterX;
    public static int batterY;
    public static int batterBoundsX;
    public static int batterBoundsY;
    public static int batterBoundsWidth;
    public static int batterBoundsHeight;
    public static int aimX;
    public static int aimY;
    /**
     * -1 means no call image; otherwise a row of callFrames.
     */
    public static int callIndex = -1;
    public static int meterFill = 0;
    /**
     * Per team; the special ball is offered only while this count is below 10.
     */
    public static int[] specialPitchCount = new int[2];
    public static int[][] fielders = new int[9][3];
    public static boolean batterSwung = false;
    // {width, height, srcX}
    public static final int[][] runnerFrames = {{7, 11, 0}, {9, 11, 7}, {8, 11, 16}, {8, 11, 24}, {9, 11, 32}};
    // {srcX, width}
    public static final int[][] labelFrames = {{0, 10}, {10, 40}, {50, 29}, {79, 31}, {110, 29}, {139, 67}, {206, 65}};
    // {size, srcX}
    public static final int[][] ballSizes = {{2, 0}, {3, 2}, {5, 5}, {12, 10}};
    // {width, srcY}
    public static final int[][] callFrames = {{50, 0}, {35, 167}, {58, 50}, {59, 108}, {64, 202}};
    public static final String[] mainMenuItems = {"PLAY BALL", "PRACTICE", "HELP", "OPTIONS", "ABOUT", "EXIT"};
    public static final String[] pauseMenuItems = {"CONTINUE", "HELP", "SOUND", "MAIN MENU", "EXIT"};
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
    public static int[] batterIndex = new int[2];
    public static int[] pitcherIndex = new int[2];
    public static int[][][] batters = new int[2][][];
    public static int[][][] pitchers = new int[2][][];
    public static int menuOffset;
    public static int menuX;
    public static int menuWidth;
    public static int menuSelection;
    public static int menuItemCount;
    public static int overlayMode = 0;
    public static int[] teamRuns = new int[2];
    public static int[] teamHits = new int[2];
    public static boolean isPaused = false;
    public static boolean fullRedraw = false;
    public static int pressedKey = 0;
    public static int keyRepeat = 0;
    public static final int[][] buttonRects = {{34, 25, 16, 16}, {31, 51, 16, 16}};
    public static boolean inputLocked = false;
    public static final int[][] arrowFrames = {{17, 34, 0}, {18, 34, 17}};
    // {offsetX, offsetY, width, height, srcX}
    public static final int[][] batterFrames = {{18, 0, 31, 82, 0}, {20, 12, 56, 70, 31}, {0, 6, 46, 76, 87},
            {25, 13, 62, 70, 133}, {13, 2, 32, 81, 195}};
    public static boolean showIntro = true;
    public static int stepCounter = 0;
    public static boolean gameOver = false;
    public static boolean practiceMode = false;
    public static int fontSmall = 1;
    public static int fontMedium = 2;
    public static int fontLarge = 3;

    // side 0 draws the batter facing right, side 1 the mirrored one
    public final void drawBatter(Graphics graphics, int x, int y, int pose, int side) {
        int offsetX = batterFrames[pose][0];
        int offsetY = batterFrames[pose][1];
        int width = batterFrames[pose][2];
        int height = batterFrames[pose][3];
        int srcX = batterFrames[pose][4];
        if (side == 0) {
            drawImageClippedOriented(graphics, batterImage, x + offsetX, y + offsetY, width, height, srcX, 0, side);
            // Batter bounds always hold the rectangle of the most recently drawn batter frame, so
            // they change on every paint.
            setBatterBounds(x + offsetX, y + offsetY, width, height);
            // The bat image is drawn only in pose 1 and only when entry 3 of the current batter is
            // 1.
            if (pose == 1 && batters[battingTeam][batterIndex[battingTeam]][3] == 1) {
                drawImage(graphics, batImage, x + 43, y + 37);
            }
        } else if (side == 1) {
            // The mirrored sprite is reflected about x. For pose 0 (offsetX 18, width 31), side 0
            // spans x+18 to x+49 and side 1 spans x-49 to x-18.
            drawImageClippedOriented(graphics, batterImageMirrored, x - offsetX - width, y + offsetY, width, height, srcX, 0, side);
            setBatterBounds(x - offsetX - width, y + offsetY, width, height);
            if (pose == 1 && batters[battingTeam][batterIndex[battingTeam]][3] == 1) {
                // The mirrored bat is right-aligned 43 px left of x, matching the unmirrored bat's
                // left edge 43 px right of x.
                drawImage(graphics, batImageMirrored, x - 43 - batImageMirrored.getWidth(), y + 37);
            }
        }
    }

    public final void setBatterBounds(int x, int y, int width, int height) {
        BaseballCanvas.batterBoundsX = x;
        BaseballCanvas.batterBoundsY = y;
        BaseballCanvas.batterBoundsWidth = width;
        BaseballCanvas.batterBoundsHeight = height;
    }

    public final void drawBall(Graphics graphics, int x, int y, int size) {
        // Centres the sprite on x, y. size must be 0..3; size 3 is 12 px, so its left edge is x -
        // 6.
        int left = x - (ballSizes[size][0] >> 1);
        int top = y - (ballSizes[size][0] >> 1);
        drawImageClipped(graphics, ballImage, left, top, ballSizes[size][0], ballSizes[size][0], ballSizes[size][1], 0);
    }

    public final void drawBallShadow(Graphics graphics, int x, int y) {
        // The shadow is a fixed 5x4 cell at source row 3, placed so its centre falls near x, y.
        drawImageClipped(graphics, ballImage, x - 2, y - 2, 5, 4, 0, 3);
    }

    public final synchronized void paint(Graphics graphics) {
        try {
            // Every frame is clipped to the 176x204 view at ox, oy.
            graphics.setClip(ox, oy, 176, 204);
            // The buffered background is copied once per request; the flag is cleared before
            // drawing.
            if (fullRedraw) {
                fullRedraw = false;
                drawImage(graphics, img, ox, oy);
            }
            int topOffset = -4;
            switch (screen) {
                case -1:
                    fillRect(graphics, 0, 0, viewWidth, viewHeight, rgb(3, 43, 83));
                    // Binary minus binds tighter than >>, so this is (viewWidth - width) / 2 and
                    // centres the image; the same idiom appears in the next cases.
                    drawImage(graphics, titleImage, viewWidth - titleImage.getWidth() >> 1, viewHeight - titleImage.getHeight() >> 1);
                    break;
                case 0:
                    fillRect(graphics, 0, 0, viewWidth, viewHeight, -5);
                    drawImage(graphics, logoImage, viewWidth - logoImage.getWidth() >> 1, viewHeight - logoImage.getHeight() >> 1);
                    break;
                case 1:
                    {
                        int titleTop = -4;
                        fillRect(graphics, 0, 0, viewWidth, viewHeight, rgb(3, 43, 83));
                        drawImage(graphics, titleImage, viewWidth - titleImage.getWidth() >> 1, 10 + titleTop);
                        drawImage(graphics, titleFooterImage, viewWidth - titleFooterImage.getWidth() >> 1, viewHeight - titleFooterImage.getHeight());
                        break;
                    }
                case 2:
                    drawImage(graphics, img, ox, oy);
                    if (frameSeries > 0) {
                        drawMainMenu(graphics);
                    }
                    break;
                case 3:
                case 7:
                case 12:
                    {
                        drawImage(graphics, img, ox, oy);
                        drawMainMenu(graphics);
                        // The panel moves up 9 px per item beyond two: 2 items put it at oy + 55,
                        // 4 items at oy + 37.
                        int panelY = oy + 55 - (menuItemCount - 2) * 9;
                        drawPanel(graphics, menuX, panelY, menuWidth, menuItemCount, true, true);
                        // The highlight bar steps 19 px per selection, matching the item rows at
                        // panelY + 38 and panelY + 57.
                        fillRect(graphics, menuX + 31, panelY + 35 + 19 * menuSelection, menuWidth - 31 - 11, 15, -5);
                        if (screen == 3) {
                            drawText(graphics, menuX + 19, panelY + 15, "PLAY BALL", fontLarge);
                            drawText(graphics, menuX + 36, panelY + 38, "NEW GAME", fontMedium);
                            drawText(graphics, menuX + 36, panelY + 57, "RESUME", fontMedium);
                            break;
                        }
                        if (screen == 7) {
                            drawText(graphics, menuX + 19, panelY + 15, "PRACTICE", fontLarge);
                            drawText(graphics, menuX + 36, panelY + 38, "PITCHING", fontMedium);
                            drawText(graphics, menuX + 36, panelY + 57, "BATTING", fontMedium);
                            break;
                        }
                        if (screen == 12) {
                            drawText(graphics, menuX + 19, panelY + 15, "OPTIONS", fontLarge);
                            // strBuf is shared, so it is cleared before each line and again
                            // afterwards to leave it empty for the next user.
                            strBuf.setLength(0);
                            strBuf.append("SOUND").append(" : ");
                            if (soundEnabled) {
                                strBuf.append("ON");
                            } else {
                                strBuf.append("OFF");
                            }
                            drawText(graphics, menuX + 36, panelY + 38, strBuf.toString(), fontMedium);
                            strBuf.setLength(0);
                            strBuf.append("SPEED").append(" : ");
                            // Only 20 and 40 are named; any other speed value reads as SLOW.
                            if (gameSpeed == 20) {
                                strBuf.append("FAST");
                            } else if (gameSpeed == 40) {
                                strBuf.append("NORMAL");
                            } else {
                                strBuf.append("SLOW");
                            }
                            drawText(graphics, menuX + 36, panelY + 57, strBuf.toString(), fontMedium);
                            strBuf.setLength(0);
                        }
                        break;
                    }
                case 4:
                    drawImage(graphics, img, ox, oy);
                    drawSelectScreen(graphics, ox + 50, oy + 35);
                    break;
                case 5:
                case 6:
                    drawImage(graphics, img, ox, oy);
                    drawModeScreen(graphics, screen);
                    break;
                case 8:
                    drawImage(graphics, img, ox, oy);
                    drawTextPage(graphics, helpText);
                    break;
                case 13:
                    drawImage(graphics, img, ox, oy);
                    drawTextPage(graphics, aboutText);
                    break;
                case 14:
                    {
                        graphics.getClipX();
                        graphics.getClipY();
                        graphics.getClipWidth();
                        graphics.getClipHeight();
                        // Overlay modes other than 1 and 3 draw nothing over the game, yet still
                        // skip the game view.
                        if (overlayMode > 0) {
                            if (overlayMode == 1) {
                                drawGameMenu(graphics);
                                break;
                            }
                            if (overlayMode == 3) {
                                drawGameTextPage(graphics, helpText);
                            }
                            break;
                        }
                        if (stage >= 1 && stage <= 8) {
                            drawImage(graphics, img, ox, oy);
                            drawField(graphics, pitchFrame);
                            // Runners are hidden in stage 6.
                            if (stage != 6) {
                                for (int base = 0; base < baseRunners.length; base++) {
                                    if (baseRunners[base][0] == 1) {
                                        // Each runner step moves 2 px diagonally on bases 0 and 2
                                        // and 3 px leftwards on base 1. For example, progress 10
                                        // gives step 5, moving a base-1 runner from x 80 to x 65.
                                        int step = baseRunners[base][1] / 2;
                                        int runnerX = 0;
                                        int runnerY = 0;
                                        switch (base) {
                                            case 0:
                                                runnerX = ox + 152 - step * 2;
                                                runnerY = oy + 86 - step * 2;
                                                break;
                                            case 1:
                                                runnerX = ox + 80 - step * 3;
                                                runnerY = oy + 75;
                                                break;
                                            case 2:
                                                runnerX = ox + 13 + step * 2;
                                                runnerY = oy + 86 + step * 2;
                                                break;
                                            default:
                                                break;
                                        }
                                        // Only base 1 uses the first frame of the runner sheet;
                                        // the other bases draw the single runner image.
                                        if (base != 0 && base != 2) {
                                            drawImageClipped(graphics, runnerSheet, runnerX, runnerY, runnerFrames[0][0], runnerFrames[0][1], runnerFrames[0][2], 0);
                                        } else {
                                            drawImage(graphics, runnerImage, runnerX, runnerY);
                                        }
                                    }
                                }
                            }
                            // The strike zone and aim marker are shown in stage 3 only while the
                            // active team is not the user's team.
                            if (stage == 3 && activeTeam != userTeam && stage != 5) {
                                int zoneX = 74;
                                int zoneY = 152;
                                // corner brackets of the strike zone
                                drawLine(graphics, ox + zoneX, oy + zoneY, ox + zoneX + 4, oy + zoneY, 9109248);
                                drawLine(graphics, ox + zoneX, oy + zoneY, ox + zoneX, oy + zoneY + 4, 9109248);
                                drawLine(graphics, ox + zoneX + 28 - 1, oy + zoneY, ox + zoneX + 28 - 1 - 4, oy + zoneY, 9109248);
                                drawLine(graphics, ox + zoneX + 28 - 1, oy + zoneY, ox + zoneX + 28 - 1, oy + zoneY + 4, 9109248);
                                drawLine(graphics, ox + zoneX, oy + zoneY + 28 - 1, ox + zoneX + 4, oy + zoneY + 28 - 1, 9109248);
                                drawLine(graphics, ox + zoneX, oy + zoneY + 28 - 1, ox + zoneX, oy + zoneY + 28 - 1 - 4, 9109248);
                                drawLine(graphics, ox + zoneX + 28, oy + zoneY + 28 - 1, ox + zoneX + 28 - 4, oy + zoneY + 28 - 1, 9109248);
                                drawLine(graphics, ox + zoneX + 28, oy + zoneY + 28 - 1, ox + zoneX + 28, oy + zoneY + 28 - 1 - 4, 9109248);
                                // callIndex -1 means no call is showing. Any other value must be a
                                // row of callFrames (0..4).
                                if (callIndex == -1) {
                                    // The pitch list goes on the side away from the batter. 104 +
                                    // 72 = 176 puts it flush with the right edge when the batter
                                    // stands on side 1.
                                    if (batters[battingTeam][batterIndex[battingTeam]][4] == 1) {
                                        drawPitchTypes(graphics, ox + 104, oy + 118, pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2]);
                                    } else if (batters[battingTeam][batterIndex[battingTeam]][4] == 2) {
                                        drawPitchTypes(graphics, ox, oy + 118, pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2]);
                                    }
                                } else {
                                    // Centred in the 176 px view: a 50 px call starts at 63. The
                                    // underline is 4 px wider, so it starts 2 px further left.
                                    int callX = ox + (176 - callFrames[callIndex][0]) / 2;
                                    drawImageClipped(graphics, callImage, callX, oy + zoneY - 32, callFrames[callIndex][0], 9, callFrames[callIndex][1], 0);
                                    int underlineWidth = callFrames[callIndex][0] + 4;
                                    drawRect(graphics, ox + (176 - underlineWidth) / 2, oy + zoneY - 22, underlineWidth, 2, 28075);
                                }
                                drawBall(graphics, ox + aimX, oy + aimY, 2);
                            }
                            if (stage == 3 && !hintHidden && callIndex == -1) {
                                if (userTeam == activeTeam) {
                                    drawText(graphics, 139, 195, "BATTERS", fontSmall);
                                } else {
                                    drawText(graphics, 137, 195, "PITCHERS", fontSmall);
                                }
                            }
                            // In stage 1 only, the tens digit of visibilityFlags decides whether
                            // the pitcher is drawn. In every other stage it is always drawn.
                            if (stage != 1 || visibilityFlags / 10 == 1) {
                                drawPitcher(graphics, ox + 79, oy + 94, pitchFrame);
                            }
                            // Draw order sets layering: pitcher, then shadow and ball, then
                            // batter, so the batter covers the ball.
                            if (stage >= 4) {
                                drawBallShadow(graphics, ox + shadowX, oy + shadowY);
                                drawBall(graphics, ox + ballScreenX, oy + ballScreenY, ballSize);
                                if (stage == 6) {
                                    drawRect(bufferGraphics, 0, 82, 31, 28, -2);
                                    drawRect(bufferGraphics, 145, 82, 31, 28, -2);
                                    drawImageClipped(bufferGraphics, sideImages, 1, 83, 29, 26, 176, 18);
                                    drawImageClipped(bufferGraphics, sideImages, 146, 83, 29, 26, 205, 18);
                                }
                            }
                            // In stage 1 only, the ones digit decides whether the batter is drawn.
                            // Entry 4 of the batter picks the side; values other than 1 and 2 draw
                            // no batter.
                            if (stage != 1 || visibilityFlags % 10 == 1) {
                                if (!batterSwung && batters[battingTeam][batterIndex[battingTeam]][4] == 1) {
                                    drawBatter(graphics, batterX, batterY, batterPose, 0);
                                } else if (!batterSwung && batters[battingTeam][batterIndex[battingTeam]][4] == 2) {
                                    drawBatter(graphics, viewWidth - batterX, batterY, batterPose, 1);
                                }
                            }
                            // The swung batter in pose 4 is drawn here, after the zone, so it
                            // stays on top of it. Before the swing it is drawn in the block above.
                            if (stage == 7 || stage == 8) {
                                int zoneX = 74;
                                int zoneY = 152;
                                drawRect(graphics, ox + zoneX, oy + zoneY, 28, 28, 9109248);
                                if (batterSwung) {
                                    if (batters[battingTeam][batterIndex[battingTeam]][4] == 1) {
                                        drawBatter(graphics, batterX, batterY, 4, 0);
                                    } else if (batters[battingTeam][batterIndex[battingTeam]][4] == 2) {
                                        drawBatter(graphics, viewWidth - batterX, batterY, 4, 1);
                                    }
                                }
                                // Centres prefix plus label over the 28 px zone. For labelIndex 0
                                // (width 40), x is zoneX + (28 - 10 - 40) / 2 = zoneX - 11.
                                // labelIndex must be 0..5 because labelFrames has seven rows.
                                drawLabel(graphics, ox + zoneX + (28 - labelFrames[0][1] - labelFrames[labelIndex + 1][1]) / 2, oy + zoneY - 32, labelIndex, false);
                                // Integer percentage of a 160-unit meter: 80 shows 50, 159 shows
                                // 99.
                                drawNumber(graphics, ox + zoneX + 12, oy + zoneY - 10, meterFill * 100 / 160, fontSmall);
                                drawImageClipped(graphics, ballSelectImage, ox + zoneX + 13, oy + zoneY - 10, 17, 7, 0, 6);
                            }
                            if (stage == 2) {
                                drawStatusBar(graphics, ox + 18, oy + 161 - 4);
                            }
                            drawMenuSoftKey(graphics);
                            break;
                        }
                        // Stage 15 is tested before the 9..16 range below, so it shows only the
                        // summary and never the field view.
                        if (stage == 15) {
                            drawSummary(graphics, ox + 27, oy + 30);
                            break;
                        }
                        if (stage >= 9 && stage < 17) {
                            drawImage(graphics, img, ox, oy);
                            for (int n = 0; n < fielders.length; n++) {
                                drawFielder(graphics, fielders[n][0], fielders[n][1], fielders[n][2]);
                            }
                            drawFieldOverlay(graphics);
                            if (!ballHidden) {
                                // Field coordinates are shifted by the camera position, so ball
                                // and camera must use the same world origin.
                                int ballDrawX = ox + ballX - cameraX;
                                int groundY = oy + ballY - cameraY;
                                // The ball is lifted 3 px plus 2 px per height unit above its
                                // ground point. The shadow marks the ground point only while the
                                // ball is airborne.
                                int airY = groundY - 3 - ballHeight * 2;
                                if (ballHeight > 0) {
                                    drawBallShadow(graphics, ballDrawX, groundY);
                                }
                                // the higher the ball flies, the larger it is drawn
                                int size = ballHeight / 4;
                                if (size > 3) {
                                    size = 3;
                                }
                                drawBall(graphics, ballDrawX, airY, size);
                            }
                            drawMiniPanel(graphics, ox + 176 - 50, oy + 30);
                            if (labelTimer > 0) {
                                drawLabel(graphics, labelX, labelY, labelIndex, true);
                            } else if (stage == 14) {
                                // The two pieces are 10 + 34 = 44 px wide, which is why both are
                                // centred with (viewWidth - 44) / 2.
                                drawImageClipped(graphics, decisionImage, (viewWidth - 44) / 2, (viewHeight - 11) / 2, labelFrames[0][1], 11, labelFrames[0][0], 0);
                                drawImageClipped(graphics, decisionImage, (viewWidth - 44) / 2 + labelFrames[0][1], (viewHeight - 11) / 2, 34, 11, 271, 0);
                            }
                            if (stage == 13) {
                                int bannerX = ox + 37;
                                int bannerY = oy + 40;
                                int frameDelay = 3;
                                if (frameSeries < 9 * frameDelay) {
                                    // rnd.nextInt() may be negative, so the modulo gives -2..2 and
                                    // the loop runs 8 to 12 times. Only even iterations draw:
                                    // multiples of 4 give a 13x13 spark, other even ones a 3x3
                                    // spark, odd ones nothing.
                                    for (int spark = 0; spark < 10 + rnd.nextInt() % 3; spark++) {
                                        if (spark % 4 == 0) {
                                            // Math.abs of a value mod 166 gives 0..165, so sparks
                                            // land at x 5..170 and y 20..127.
                                            drawImageClipped(graphics, badgeImage, 5 + Math.abs(rnd.nextInt() % 166),
                                                    20 + Math.abs(rnd.nextInt() % 108), 13, 13, 102, 10);
                                        } else if (spark % 2 == 0) {
                                            drawImageClipped(graphics, badgeImage, 5 + Math.abs(rnd.nextInt() % 166),
                                                    20 + Math.abs(rnd.nextInt() % 108), 3, 3, 107, 27);
                                        }
                                    }
                                }
                                drawImageClipped(graphics, badgeImage, bannerX, bannerY, 101, 19, 0, 15);
                                // letters appear one by one, then the whole banner blinks
                                if (frameSeries < 7 * frameDelay) {
                                    // frameSeries / 3 selects letter 0..6, each 12 px wide, so
                                    // frameSeries 0..20 steps through seven letters.
                                    drawImageClipped(graphics, badgeImage, bannerX + 2 + frameSeries / frameDelay * 12, bannerY + 2, 11, 15, 2 + frameSeries / frameDelay * 12, 0);
                                } else if (frameSeries < 9 * frameDelay) {
                                    // For frameSeries 21..26, the index is 7 or 8, giving the two
                                    // 7 px pieces at 87 and 94.
                                    drawImageClipped(graphics, badgeImage, bannerX + 87 + (frameSeries / frameDelay - 7) * 7, bannerY + 2, 7, 15, 87 + (frameSeries / frameDelay - 7) * 7,
                                            0);
                                } else if (frameSeries > 15 * frameDelay || frameSeries % 2 == 0) {
                                    drawImageClipped(graphics, badgeImage, bannerX, bannerY + 2, 101, 15, 0, 0);
                                }
                            }
                            if (overlayCounter > 0) {
                                drawOverlay(graphics, false);
                            }
                            drawMenuSoftKey(graphics);
                            break;
                        }
                        if (stage == 17) {
                            drawImage(graphics, img, ox, oy);
                            break;
                        }
                        drawImage(graphics, img, ox, oy);
                        break;
                    }
                case 50:
                    drawFrame(graphics, (viewWidth - 73) / 2, (viewHeight - 23) / 2, 73, 23, false);
                    // Centres the message horizontally inside the 73x23 box, itself centred in the
                    // view.
                    drawText(graphics, (viewWidth - textWidth(messageText, fontMedium)) / 2, (viewHeight - 23) / 2 + 7, messageText, fontMedium);
                    break;
                default:
                    drawImage(graphics, img, ox, oy);
                    break;
            }
        } catch (Exception e) {}
        // Reached even when an exception ends the frame early, because the catch above swallows
        // it; whatever was drawn up to the failing call stays on screen.
        repaintDone = true;
    }

    /**
     * A label is the shared prefix cell (labelFrames[0]) followed by cell index + 1. The
     * highlighted path uses the same geometry.
     */
    public final void drawLabel(Graphics graphics, int x, int y, int index, boolean highlighted) {
        if (highlighted) {
            drawImageClippedHighlighted(graphics, decisionImage, x, y, labelFrames[0][1], 11, labelFrames[0][0], 0);
            drawImageClippedHighlighted(graphics, decisionImage, x + labelFrames[0][1], y, labelFrames[index + 1][1], 11, labelFrames[index + 1][0], 0);
        } else {
            drawImageClipped(graphics, decisionImage, x, y, labelFrames[0][1], 11, labelFrames[0][0], 0);
            drawImageClipped(graphics, decisionImage, x + labelFrames[0][1], y, labelFrames[index + 1][1], 11, labelFrames[index + 1][0], 0);
        }
    }

    public final void drawMenuSoftKey(Graphics graphics) {
        // Sits 9 px above the bottom of the 204 px view, in the bottom-left corner.
        drawText(graphics, ox + 3, oy + 204 - 9, "MENU", fontSmall);
    }

    // lists the pitches the current pitcher can throw; bits: 1 slider, 2 curveball, 4 changeup, 8 special ball
    public final void drawPitchTypes(Graphics graphics, int x, int y, int pitchMask) {
        int rows = 1;
        int width = 72;
        // The row count comes from entry 2 of the current pitcher of the fielding team, not from
        // pitchMask. Fastball is always one row.
        if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] & 1) == 1) {
            rows++;
        }
        if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] >> 1 & 1) == 1) {
            rows++;
        }
        // Changeup and special ball share one row, so the panel never exceeds 4 rows: 3 + 4 * 11 =
        // 47 px high.
        if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] >> 2 & 1) == 1) {
            rows++;
        } else if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] >> 3 & 1) == 1) {
            rows++;
        }
        fillRect(graphics, x, y, width, 3 + rows * 11, rgb(1, 43, 119));
        drawRect(graphics, x + 1, y + 1, width - 2, 1 + rows * 11, rgb(151, 154, 159));
        for (int row = 0; row < rows; row++) {
            drawLine(graphics, x + 2, y + 1 + 11 * row, x + width - 3, y + 1 + 11 * row, rgb(151, 154, 159));
            drawLine(graphics, x + 2, y + 11 + 11 * row, x + width - 3, y + 11 + 11 * row, rgb(65, 65, 67));
        }
        int line = 0;
        drawImageClipped(graphics, ballTypeImage, x + 2, y + 2, 8, 8, 0, 0);
        drawText(graphics, x + 14, y + 3 + 11 * line, "FASTBALL", fontSmall);
        line++;
        if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] & 1) == 1) {
            // Stops drawing once every counted row is filled, so text never spills below the
            // panel.
            if (line == rows) {
                return;
            }
            drawImageClipped(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 16, 0);
            drawText(graphics, x + 14, y + 3 + 11 * line, "SLIDER", fontSmall);
            line++;
        }
        if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] >> 1 & 1) == 1) {
            if (line == rows) {
                return;
            }
            drawImageClipped(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 24, 0);
            drawText(graphics, x + 14, y + 3 + 11 * line, "CURVEBALL", fontSmall);
            line++;
        }
        // The special ball replaces the changeup in the last row while this team has thrown fewer
        // than 10 of them. Otherwise the changeup shows if its bit is set.
        if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] >> 3 & 1) == 1 && specialPitchCount[1 - battingTeam] < 10) {
            drawImageClipped(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 8, 0);
            drawText(graphics, x + 14, y + 3 + 11 * line, "SPECIALBALL", fontSmall);
        } else if ((pitchers[1 - battingTeam][pitcherIndex[1 - battingTeam]][2] >> 2 & 1) == 1) {
            drawImageClipped(graphics, ballTypeImage, x + 2, y + 2 + 11 * line, 8, 8, 8, 0);
            drawText(graphics, x + 14, y + 3 + 11 * line, "CHANGEUP", fontSmall);
        }
    }
}
