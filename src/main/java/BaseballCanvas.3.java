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

    public static final String[] cityNames = {"NEW YORK", "L.A.", "BOSTON", "CHICAGO"};
    public static boolean soundOn = true;
    public static Image imgMeter;
    public static Image buttonImage;
    public static Image dialogImage;
    public static Image headerImage;
    public static Image bluePatternImage;

    public static Image arrowImage2;

    public static int menuIndex;
    public static int menuOffset;

    public static int batterX;
    public static int batterY;

    public static int[] selectedTeams = new int[2];

    public static final int[][] hitBoxes = {{14, 59}, {16, 62}, {25, 56}};
    public static int bonusPoints = 0;
    public static final int[][] bannerSizeTable = {{50, 0}, {0x23, 0xA7}, {58, 50}, {0x3b, 0x6c}, {64, 0xca}};
    public static final String[] mainMenuItems = {"PLAY BALL", "PRACTICE", "HELP", "OPTIONS", "ABOUT", "EXIT"};
    public static final String[] pauseMenuItems = {"CONTINUE", "HELP", "SOUND", "MAIN MENU", "EXIT"};

    public static boolean dirtyFlag = false;
    public static boolean fullRedraw = true;

    public static int dirtyLeft;
    public static int dirtyTop;
    public static int dirtyRight;
    public static int dirtyBottom;

    public static int canvasWidth;

    public static int originX;
    public static int originY;

    public static String[][] playerNames = new String[2][];
    public static String[][] benchNames = new String[2][];
    public static int[][][] batterStats2 = new int[2][][];
    public static int[][][] pitcherStats = new int[2][][];

    public static int cursorMode = 0;
    public static int creditsScroll = 0;

    public static int alignLeft = 1;
    public static int alignCenter = 2;
    public static int alignRight = 3;

    /**
     * Six 19-pixel rows show a window into mainMenuItems. The highlight sits at row (menuIndex -
     * menuOffset), so menuIndex must lie between menuOffset and menuOffset + 5 for the highlight
     * to land on a visible row.
     */
    public final void drawOptionsScreen(Graphics g) {
        drawImage(g, dialogImage, originX + 63, originY + 38);

        for (int i = 0; i < 6; i++) {
            drawButton(g, originX + 55, originY + 57 + i * 19, 121, 18, 20);
        }

        fillRect(g, originX + 76, originY + 59 + (menuIndex - menuOffset) * 19, 100, 15, -5);

        // Items are listed starting at the scroll offset and wrap around
        for (int i = 0; i < 6; i++) {
            // With menuOffset 4, the rows show items 4, 5, 0, 1, 2, 3. The number printed is the
            // item's own number (idx + 1), not its row.
            int idx = (menuOffset + i) % 6;
            drawNumber(g, originX + 64, originY + 61 + i * 19, idx + 1, alignRight);
            drawText(g, originX + 86, originY + 62 + i * 19, mainMenuItems[idx], alignCenter);
        }

        // 58 + 114 is 58 + 6 * 19, the line just below the sixth button.
        drawLine(g, originX + 55, originY + 58 + 114, originX + 176, originY + 58 + 114, packRgb(151, 154, 159));

        int d = -4;
        drawText(g, originX + 13, originY + 198 + d, "OK", alignCenter);
        drawText(g, originX + 137, originY + 198 + d, "CANCEL", alignCenter);
    }

    public final void drawInfoScreen(Graphics g, String[] texts) {

        // This is a reference comparison, so only the instructionText array itself gets the HELP
        // title. An equal copy shows ABOUT.
        drawText(g, originX + 63, originY + 38, texts == instructionText ? "HELP" : "ABOUT", alignRight);

        // 13 lines per page
        creditsScroll = texts.length / 13;

        // Page arrows are drawn only when there are at least 13 lines. The quotient ignores a
        // partial last page.
        if (creditsScroll > 0) {
            drawNumber(g, originX + 158, originY + 40, cursorMode + 1, alignCenter);
            drawImageClipped(g, arrowImage2, originX + 150, originY + 40, 5, 10, 0, 0);
            drawImageClipped(g, arrowImage2, originX + 168, originY + 40, 5, 10, 5, 0);
        }

        drawLine(g, originX + 55, originY + 57, originX + 55 + 121, originY + 57, packRgb(151, 154, 159));
        fillRect(g, originX + 55, originY + 58, originX + 121, originY + 58 + 54, packRgb(203, 210, 216));
        drawLine(g, originX + 55, originY + 171, originX + 55 + 121, originY + 171, packRgb(151, 154, 159));

        // cursorMode is the page number. With 20 lines, page 1 draws texts[13..19], which is 7
        // lines. If cursorMode * 13 reaches texts.length, the bound is zero or negative and
        // nothing is drawn.
        for (int i = 0; i < Math.min(13, texts.length - cursorMode * 13); i++) {
            drawText(g, originX + 59, originY + 64 + i * 8, texts[cursorMode * 13 + i], alignLeft);
        }

        int offsetY = -4;
        drawText(g, originX + 13, originY + 198 + offsetY, "OK", alignCenter);
        drawText(g, originX + 137, originY + 198 + offsetY, "CANCEL", alignCenter);
    }

    public final void drawPauseMenu(Graphics g) {
    	int posX = 0 + originX;
    	int posY = 88 + originY;
        drawFrame(g, posX, posY, 102, 120, false);
        drawTiledImage(g, headerImage, posX + 6, posY + 11, 90);
        drawText(g, posX + 31, posY + 16, "MENU", alignRight);

        for (int i = 0; i < pauseMenuItems.length; i++) {
            drawButton(g, posX + 11, posY + 33 + i * 15, 80, 14, 11);
        }

        // Closes the list under the last button. 33 + 15 * 5 = 108 for the five pause items.
        drawLine(g, posX + 11, posY + 33 + (15 * pauseMenuItems.length), (posX) + 11 + (80 - 1), posY + 33 + (15 * pauseMenuItems.length), packRgb(151, 154, 159));
        fillRect(g, posX + 23, posY + 35 + 15 * menuIndex, 68, 11, -5);

        for (int i = 0; i < pauseMenuItems.length; i++) {
            drawNumber(g, posX + 14, posY + 36 + i * 15, i + 1, alignCenter);
            String itemText = pauseMenuItems[i];
            // Index 2 is SOUND, which gets its current state appended.
            if (i == 2) {
                if (soundOn) {
                    itemText = new StringBuffer().append(itemText).append(":ON").toString();
                } else {
                    itemText = new StringBuffer().append(itemText).append(":OFF").toString();
                }
            }
            drawText(g, posX + 24, posY + 36 + i * 15, itemText, alignCenter);
        }
    }

    public final void drawHelpPanel(Graphics g, String[] helpTexts) {
        final int panelX = 0x13 + originX;
        final int panelY = 0x17 + originY;
        int width = 138;
        int height = 162;

        drawFrame(g, panelX, panelY, width, height, false);
        drawTiledImage(g, headerImage, panelX + 6, panelY + 11, width - 12);
        // Centres the title across the panel width.
        drawText(g, panelX + (width - textWidth("HELP", alignRight)) / 2, panelY + 16, "HELP", alignRight);

        // 13 lines per page
        creditsScroll = helpTexts.length / 13;
        if (creditsScroll > 0) {
            drawNumber(g, panelX + 105 + 8, panelY + 16, cursorMode + 1, alignCenter);
            drawImageClipped(g, arrowImage2, panelX + 105, panelY + 16, 5, 10, 0, 0);
            drawImageClipped(g, arrowImage2, panelX + 105 + 18, panelY + 16, 5, 10, 5, 0);
        }

        drawButton(g, panelX + 10, panelY + 33, 119, height - 46, 0);
        drawLine(g, panelX + 10, panelY + 34 + (height - 46), panelX + 10 + 118, panelY + 34 + (height - 46), packRgb(151, 154, 159));

        // Paged the same way as drawInfoScreen, with the same 13-line pages and the same
        // cursorMode precondition.
        for (int i = 0; i < Math.min(13, helpTexts.length - cursorMode * 13); i++) {
            drawText(g, panelX + 12, panelY + 38 + i * 8, helpTexts[cursorMode * 13 + i], alignLeft);
        }
    }

    /**
     * Without outline, the edge is drawn once at offset 0. With outline, it is drawn four times,
     * shifted by 0 to 3 pixels at the same size. The rings after it each step 1 pixel inward and
     * shrink by 2, so w and h must be at least 12 for the inner fill to have any area.
     */
    public final void drawFrame(Graphics g, int x, int y, int w, int h, boolean outline) {
        // Outer edge; repeated at growing offsets when outline is set
        for (int i = 0; i < 4; i++) {
            drawRect(g, x + i, y + i, w, h, -5);
            // Leaves the loop after the first pass unless outline is set.
            if (!outline) break;
        }

        drawRect(g, x + 1, y + 1, w - 2, h - 2, packRgb(0, 42, 87));
        drawRect(g, x + 2, y + 2, w - 4, h - 4, packRgb(151, 154, 159));
        drawRect(g, x + 3, y + 3, w - 6, h - 6, packRgb(215, 220, 223));
        drawRect(g, x + 4, y + 4, w - 8, h - 8, packRgb(151, 154, 159));
        drawRect(g, x + 5, y + 5, w - 10, h - 10, -5);
        fillRect(g, x + 6, y + 6, w - 12, h - 12, packRgb(0, 42, 87));
    }

    /**
     * The left accentWidth pixels get a lighter fill than the rest. The bottom line sits at y + h,
     * so the button covers h + 1 rows. Callers space buttons h + 1 apart (19 for 18, 15 for 14, 13
     * for 12) so the buttons touch without overlapping.
     */
    public final void drawButton(Graphics g, int x, int y, int w, int h, int accentWidth) {
        drawLine(g, x, y, x + w - 1, y, packRgb(151, 154, 159));
        fillRect(g, x, y + 1, accentWidth, h - 1, packRgb(242, 244, 245));
        fillRect(g, x + accentWidth, y + 1, w - accentWidth, h - 1, packRgb(203, 210, 216));
        drawLine(g, x, y + h, x + w - 1, y + h, packRgb(60, 60, 60));
    }

    public final void drawScrollBar(Graphics g, int x, int y, int w) {
        drawRect(g, x, y, w, 19, packRgb(124, 124, 127));
        fillRect(g, x, y + 1, w - 1, 5, -5);
        fillRect(g, x, y + 1, w - 1, 2, packRgb(194, 198, 201));
        drawTiledImage(g, bluePatternImage, x, y + 6, w - 1);
    }

    public final void drawTab(Graphics g, int x, int y, int w, int h) {
        drawRect(g, x, y, w, 7, packRgb(124, 124, 127));
        fillRect(g, x, y + 1, w - 1, 3 + 2, packRgb(194, 198, 201));
        drawLine(g, x, y + 3, x + w - 2, y + 3, -2);
        drawLine(g, x, y + 7, x + w - 1, y + 7, packRgb(194, 198, 201));
        fillRect(g, x, y + 8, w, h - 8, -5);
    }

    public final void drawTeamSelect(Graphics g, int x, int y) {
        drawText(g, x + 8, y + 4, "TEAM SELECT", alignRight);
        drawLine(g, x + 5, y + 22, x + 5 + 121, y + 22, packRgb(151, 154, 159));
        fillRect(g, x + 5, y + 23, 121, 55, packRgb(203, 210, 216));
        drawLine(g, x + 5, y + 78, 176, y + 78, packRgb(151, 154, 159));
        drawRect(g, x + 40, y + 24, 50, 40, packRgb(151, 154, 159));
        fillRect(g, x + 41, y + 25, 48, 38, -5);
        drawRect(g, x + 43, y + 27, 44, 34, packRgb(60, 60, 60));
        drawRect(g, x + 44, y + 28, 42, 32, packRgb(151, 154, 159));
        // imgMeter is read as a vertical strip of 30-pixel frames and buttonImage as a strip of
        // 15-pixel frames. Both are indexed by the team number.
        drawImageClipped(g, imgMeter, x + 45, y + 29, 40, 30, 0, batterX * 30);

        int nextBatterX = (batterX + 1) % 4;
        // Adding 4 before subtracting keeps the result non-negative. For batterX 0 this gives 3,
        // where Java's % would give -1. The 4 matches the four entries of cityNames.
        int prevBatterX = (batterX + 4 - 1) % 4;

        drawRect(g, x + 15, y + 35, 26, 21, packRgb(151, 154, 159));
        drawRect(g, x + 16, y + 36, 24, 19, packRgb(60, 60, 60));
        drawRect(g, x + 17, y + 37, 22, 17, packRgb(151, 154, 159));
        drawImageClipped(g, buttonImage, x + 18, y + 38, 20, 15, 0, prevBatterX * 15);

        drawRect(g, x + 89, y + 35, 26, 21, packRgb(151, 154, 159));
        drawRect(g, x + 90, y + 36, 24, 19, packRgb(60, 60, 60));
        drawRect(g, x + 91, y + 37, 22, 17, packRgb(151, 154, 159));
        drawImageClipped(g, buttonImage, x + 92, y + 38, 20, 15, 0, nextBatterX * 15);

        drawRect(g, x + 27, y + 63, 77, 14, packRgb(151, 154, 159));
        fillRect(g, x + 28, y + 64, 75, 12, -5);
        drawImageClipped(g, arrowImage2, x + 21, y + 65, 5, 10, 0, 0);
        drawImageClipped(g, arrowImage2, x + 21 + 84, y + 65, 5, 10, 5, 0);
        // Centres the city name in the 75-pixel box. For example, a 35-pixel name starts 20 pixels
        // in.
        drawText(g, x + 28 + ((75 - textWidth(cityNames[batterX], alignCenter)) >> 1), y + 65, cityNames[batterX], alignCenter);
        fillRect(g, x + 5, y + 81, 54, 54, packRgb(151, 154, 159));
        fillRect(g, x + 7, y + 82, 50, 52, -2);
        drawRect(g, x + 9, y + 88, 46, 45, packRgb(151, 154, 159));
        fillRect(g, x + 10, y + 88, 44, 34, packRgb(60, 60, 60));
        fillRect(g, x + 11, y + 89, 42, 32, packRgb(151, 154, 159));
        drawText(g, x + 17, y + 81, "PLAYER", alignLeft);
        fillRect(g, x + 10, y + 122, 44, 10, -5);
        fillRect(g, x + 60, y + 89, 0x0b, 40, packRgb(151, 154, 159));
        drawText(g, x + 59, y + 102, "V", alignRight);
        drawText(g, x + 65, y + 107, "S", alignRight);
        fillRect(g, x + 5 + 67, y + 81, 54, 54, packRgb(151, 154, 159));
        fillRect(g, x + 7 + 67, y + 82, 50, 52, -2);
        drawRect(g, x + 9 + 67, y + 88, 46, 45, packRgb(151, 154, 159));
        fillRect(g, x + 10 + 67, y + 88, 44, 34, packRgb(60, 60, 60));
        fillRect(g, x + 11 + 67, y + 89, 42, 32, packRgb(151, 154, 159));
        drawText(g, x + 90, y + 81, "CPU", alignLeft);
        fillRect(g, x + 10 + 67, y + 122, 44, 10, -5);

        // -1 marks a side whose team is not chosen yet
        for (int i = 0; i < 2; i++) {
            if (selectedTeams[i] != -1) {
                drawImageClipped(g, imgMeter, x + 12 + i * 67, y + 90, 40, 30, 0, selectedTeams[i] * 30);
                // Centres the name under its side's 44-pixel picture. The second side is shifted
                // 67 pixels right.
                drawText(g, ((i == 0) ? (x + 10 + ((44 - textWidth(cityNames[selectedTeams[i]], alignLeft)) >> 1)) : (x + 10 + 67 + ((44 - textWidth(cityNames[selectedTeams[i]], alignLeft)) >> 1))), y + 123, cityNames[selectedTeams[i]], alignLeft);
            }
        }

        drawLine(g, x + 5, y + 136, x + 5 + 121, y + 136, packRgb(151, 154, 159));
        int offsetY = -4;
        drawText(g, originX + 13, originY + 198 + offsetY, "OK", alignCenter);
        drawText(g, originX + 137, originY + 198 + offsetY, "CANCEL", alignCenter);
    }

    public final void drawLineup(Graphics g, int type) {
        int yOffset = -6;
        int posX = 5 + originX;
        int posY = 25 + originY + yOffset;
        int frameWidth = 0xa6;
        int frameHeight = 173;
        // type 5 selects team 0 and type 6 selects team 1.
        int team = type - 5;

        drawFrame(g, posX, posY, frameWidth, frameHeight, false);
        drawTiledImage(g, headerImage, posX + 5, posY + 10, (frameWidth - 10));
        // bonusPoints picks the side shown in the header: 0 shows the PLAYER team, any other value
        // shows CPU.
        drawImageClipped(g, buttonImage, posX + 9, posY + 12, 20, 15, 0, selectedTeams[bonusPoints] * 15);
        drawText(g, posX + 33, posY + 14, (bonusPoints == 0) ? "PLAYER" : "CPU", alignRight);
        drawImageClipped(g, arrowImage2, posX + 147, posY + 14, 10, 5, 10, 0);
        drawImageClipped(g, arrowImage2, posX + 147, posY + 21, 10, 5, 10, 5);
        drawLine(g, posX + 10, posY + 32, posX + 10 + (0x92 - 1), posY + 32, packRgb(151, 154, 159));
        fillRect(g, posX + 10, posY + 33, 0x92, 0x0b, -5);
        drawText(g, posX + 112, posY + 34, "LINEUP", alignCenter);

        for (int i = 0; i < 9; i++) {
            drawButton(g, posX + 10, posY + 45 + i * 13, 0x55, 0xc, 21);
            drawButton(g, posX + 96, posY + 45 + i * 13, 0x3c, 0xc, 0);
            drawLine(g, posX + 96, posY + 45 + i * 13, posX + 96, posY + 45 + 11 + i * 13, packRgb(151, 154, 159));
        }

        // 45 + 0x75 is 45 + 9 * 13, the line under the ninth row.
        drawLine(g, posX + 10, posY + 45 + 0x75, posX + 10 + (0x92 - 1), posY + 45 + 0x75, packRgb(151, 154, 159));

        int d = -4;
        drawText(g, originX + 13, originY + 198 + d, "OK", alignCenter);
        drawText(g, originX + 137, originY + 198 + d, "CANCEL", alignCenter);

        // Rows 0-8 are the batting order; rows past that list the pitchers
        for (int k = batterY; k < batterY + 9; k++) {
            if (k < 9) {
                drawNumber(g, posX + 22, posY + 47 + (k - batterY) * 13, k + 1, alignCenter);
                drawText(g, posX + 33, posY + 48 + (k - batterY) * 13, playerNames[team][k], alignLeft);
                int stat = batterStats2[team][k][0];
                drawDigitsWithDot(g, posX + 125, posY + 48 + (k - batterY) * 13, stat, 3, 2, alignLeft);
                drawText(g, posX + 128, posY + 48 + (k - batterY) * 13, "/", alignLeft);
                stat = batterStats2[team][k][1];
                drawDigits(g, posX + 152, posY + 48 + (k - batterY) * 13, stat, alignLeft);
            } else {
                drawText(g, posX + 22, posY + 47 + (k - batterY) * 13, "P", alignCenter);
                drawText(g, posX + 33, posY + 48 + (k - batterY) * 13, benchNames[team][k - 9], alignLeft);
                int stat = pitcherStats[team][k - 9][0];
                drawDigitsWithDot(g, posX + 135, posY + 48 + (k - batterY) * 13, stat, 3, 1, alignLeft);
            }
        }
    }
}
