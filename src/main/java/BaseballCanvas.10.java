import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseballCanvas
	extends Canvas
	implements Runnable
{
	public static Image fontImage;
	public static boolean foulFlag = false;
	static public int FONT_LEFT	= 1,
					  FONT_CENTER	= 2,
					  FONT_RIGHT	= 3;
	

	/**
	 * Each component must be 0 to 255, or its bits spill into the next one. For example, (0x12,
	 * 0x34, 0x56) gives 0x123456.
	 */
	static public int mapColor(int r, int g, int b)
	{
		return (r << 16) | (g << 8) | b;
	}

	/**
	 * Codes -5 to -3 are black and two greys, and -2 and -1 are both white. Any other value is
	 * taken as 0xRRGGBB.
	 */
	static public void setColorEx(Graphics graphics, int c)
	{
		switch (c)
		{
			case -5:
			{
				graphics.setColor(0, 0, 0);
			} break;
			case -4:
			{
				graphics.setColor(0x55, 0x55, 0x55);
			} break;
			case -3:
			{
				graphics.setColor(0xaa, 0xaa, 0xaa);
			} break;
			case -2:
			{
				graphics.setColor(0xff, 0xff, 0xff);
			} break;
			case -1:
			{
				graphics.setColor(0xff, 0xff, 0xff);
			} break;
			default:
			{
				graphics.setColor(c);
			} break;
		}

	}

	// Packed glyph data: source x (bits 24-31), source y (16-23), width (8-15), height (0-7).
	// A space returns 2, which callers treat as a plain advance.
	static public int getFontCode(char c, int align)
	{
		int code = 0;

		if(align == FONT_LEFT && c >= 'A' && c <= 'Z')
			code = playerKeyTable[0][c - 'A'];
		else if(align == FONT_LEFT && c >= '0' && c <= '9')
			code = playerKeyTable[1][c - '0'];
		else if(align == FONT_CENTER && c >= 'A' && c <= 'Z')
			code = playerKeyTable[2][c - 'A'];
		else if(align == FONT_CENTER && c >= '0' && c <= '9')
			code = playerKeyTable[3][c - '0'];
		else if(align == FONT_RIGHT && c >= 'A' && c <= 'Z')
			code = playerKeyTable[4][c - 'A'];
		else if(align == FONT_RIGHT && c >= '0' && c <= '9')
			code = playerKeyTable[5][c - '0'];
		else if(c == '.')
		{
			if(align == FONT_LEFT) code = playerKeyTable[1][10];
			else if(align == FONT_CENTER) code = playerKeyTable[3][10];
			else if(align == FONT_RIGHT) code = playerKeyTable[5][10];
		}
		else if(c == ':')
		{
			if(align == FONT_LEFT) code = playerKeyTable[6][0];
			else if(align == FONT_CENTER) code = playerKeyTable[6][1];
		}
		else if(c == '/')
			code = playerKeyTable[6][2];
		else if(c == '\'')
			code = playerKeyTable[6][3];
		else if(c == '(')
			code = playerKeyTable[6][4];
		else if(c == ')')
			code = playerKeyTable[6][5];
		
		else if(c == '<')
			code = playerKeyTable[6][6];
		else if(c == '>')
			code = playerKeyTable[6][7];
		else if(c == '%')
			code = playerKeyTable[6][8];
		else if(c == '^')
			code = playerKeyTable[6][9];
		else if(c == '&')
			code = playerKeyTable[6][10];
		else if(c == '$')
			code = playerKeyTable[6][11];
		else if(c == '@')
			code = playerKeyTable[6][12];
		
		
		else if(c == ' ')
			code = 2;

		return code;
	}

	static public int getNumWidth(int number, int nLineAlign)
	{
		return getStrWidth(Integer.toString(number), nLineAlign);
	}

	static public int getStrWidth(String str, int nLineAlign)
	{
		char strs[] = new char[str.length()];
		str.getChars(0, str.length(), strs, 0);
		int w = 0;

		for(int i = 0; i < strs.length; ++i)
		{
			int fontCode = getFontCode(strs[i], nLineAlign);

			if(fontCode == 2)
			{
				w += fontCode;
				continue;
			}

			// Left-aligned glyphs overlap by one pixel. This must match drawTextStr, or measured
			// and drawn widths will differ.
			int afterCursor = (fontCode >> 8) & 0xff;

			if(nLineAlign == FONT_LEFT)
			{
				w += afterCursor - 1;
			}
			else
			{
				w += afterCursor;
			}
		}

		return w;
	}

	static public void drawNumberStr(Graphics graphics, int x, int y, int number, int nLineAlign)
	{
		drawTextStr(graphics, x, y, Integer.toString(number), nLineAlign);
	}

	static public void drawTextStr(Graphics graphics, int x, int y, String strText, int nLineAlign)
	{

		char strs[] = new char[strText.length()];
		strText.getChars(0, strText.length(), strs, 0);

		for(int i = 0; i < strs.length; ++i)
		{
			// Characters with no glyph give code 0. Nothing is drawn for them, but under FONT_LEFT
			// the pen moves back one pixel.
			int fontCode = getFontCode(strs[i], nLineAlign);

			if(fontCode == 2)
			{
				x += fontCode;
				continue;
			}

			int beforeCursor = fontCode >> 24 & 0xff;
			int above = (fontCode >> 16) & 0xff;
			int afterCursor = (fontCode >> 8) & 0xff;
			int under = (fontCode) & 0xff;
			drawImageEx(graphics, fontImage, x, y, afterCursor, under,
						beforeCursor, above);

			if(nLineAlign == FONT_LEFT)
			{
				x += afterCursor - 1;
			}
			else
			{
				x += afterCursor;
			}
		}

		return;
	}

	/**
	 * Draws digits from the least significant one leftwards, so x is the right edge, with each
	 * glyph followed by a 1-pixel gap. The i == 1 test makes 0 draw one digit. The number must be
	 * non-negative, since a negative digit would index below the table.
	 */
	static public void drawNumberStrRev(Graphics graphics, int x, int y,
										int number, int nLineAlign)
	{

		int fontCode = 0;
		int number2 = number;

		for(int i = 1; number / i > 0 || i == 1; i *= 10)
		{
			number2 = (number % (i * 10)) / i;

			if(nLineAlign == FONT_LEFT) fontCode = playerKeyTable[1][number2];
			else if(nLineAlign == FONT_CENTER) fontCode = playerKeyTable[3][number2];
			else if(nLineAlign == FONT_RIGHT) fontCode = playerKeyTable[5][number2];

			int beforeCursor = fontCode >> 24 & 0xff;
			int above = (fontCode >> 16) & 0xff;
			int afterCursor = (fontCode >> 8) & 0xff;
			int under = (fontCode) & 0xff;

			x -= afterCursor + 1;
			drawImageEx(graphics, fontImage, x, y, afterCursor, under,
						beforeCursor, above);
		}

		return;
	}

	/**
	 * Draws exactly keta digits leftwards from the right edge x, zero-padded, with the dot placed
	 * left of digit nDotIndex (0 is the rightmost). For example, 1234 with keta 4 and index 1
	 * gives "12.34". An index outside 0 to keta-1 adds no dot.
	 */
	static public void drawNumberStrRevWithDot(Graphics graphics, int x, int y,
											   int number, int keta, int nDotIndex,
											   int nLineAlign)
	{
		int fontCode = 0;
		int number2 = number;
		int j = 1;

		for(int i = 0; i < keta; ++i)
		{
			number2 = (number % (j * 10)) / j;

			if(nLineAlign == FONT_LEFT) fontCode = playerKeyTable[1][number2];
			else if(nLineAlign == FONT_CENTER) fontCode = playerKeyTable[3][number2];
			else if(nLineAlign == FONT_RIGHT) fontCode = playerKeyTable[5][number2];

			int beforeCursor = fontCode >> 24 & 0xff;
			int above = (fontCode >> 16) & 0xff;
			int afterCursor = (fontCode >> 8) & 0xff;
			int under = (fontCode) & 0xff;

			x -= afterCursor + 1;
			drawImageEx(graphics, fontImage, x, y, afterCursor, under,
						beforeCursor, above);
			j *= 10;

			if(i == nDotIndex)						// ドットの追記
			{
				if(nLineAlign == FONT_LEFT) fontCode = playerKeyTable[1][10];
				else if(nLineAlign == FONT_CENTER) fontCode = playerKeyTable[3][10];
				else if(nLineAlign == FONT_RIGHT) fontCode = playerKeyTable[5][10];

				beforeCursor = fontCode >> 24 & 0xff;
				above = (fontCode >> 16) & 0xff;
				afterCursor = (fontCode >> 8) & 0xff;
				under = (fontCode) & 0xff;

				x -= afterCursor + 1;
				drawImageEx(graphics, fontImage, x, y, afterCursor, under,
							beforeCursor, above);
			}
		}

		return;
	}

	static public void drawRoundBox(Graphics graphics, int x, int y, int width,
									int height, int nColor)
	{
		// The caller's colour is restored after drawing.
		int color = graphics.getColor();

		setColorEx(graphics, nColor);
		// drawRect covers width + 1 pixels, so subtracting 1 gives an outline exactly width by
		// height.
		graphics.drawRect(x, y, width - 1, height - 1);
		graphics.setColor(color);

		return;
	}

	static public void fillBoxEx(Graphics graphics, int x, int y, int width,
								 int height, int nColor)
	{
		int color = graphics.getColor();

		setColorEx(graphics, nColor);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(color);

		return;
	}

	static public void drawLineEx(Graphics graphics, int x1, int y1, int x2,
								  int y2, int nColor)
	{
		int color = graphics.getColor();

		setColorEx(graphics, nColor);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.setColor(color);

		return;
	}

	/**
	 * Draws the whole image with its top-left corner at (w, h), because anchor 0 means TOP|LEFT.
	 */
	static public void drawImageEx(Graphics graphics, Image img, int w, int h)
	{
		graphics.drawImage(img, w, h, 0);

		return;
	}

	/**
	 * Clips to the w by h target area, then offsets the whole image so its pixel (sx, sy) lands at
	 * (x, y). The caller's clip is restored afterwards so later drawing is not cut to this glyph.
	 */
	static public void drawImageEx(Graphics graphics, Image img, int x, int y,
								   int w, int h, int sx, int sy)
	{
		int clipX, clipY, clipW, clipH;

		clipX = graphics.getClipX();
		clipY = graphics.getClipY();
		clipW = graphics.getClipWidth();
		clipH = graphics.getClipHeight();
		graphics.setClip(x, y, w, h);
		graphics.drawImage(img, x - sx, y - sy, 0);
		graphics.setClip(clipX, clipY, clipW, clipH);

	}

	static public void drawImageEx(Graphics graphics, Image img, int x, int y,
								   int w, int h, int sx, int sy, int nType)
	{

		int clipX, clipY, clipW, clipH;

		clipX = graphics.getClipX();
		clipY = graphics.getClipY();
		clipW = graphics.getClipWidth();
		clipH = graphics.getClipHeight();

		graphics.setClip(x, y, w, h);

		switch (nType)
		{
			case 0:
				graphics.drawImage(img, x - sx, y - sy, 0);
				break;
			case 1:							// 左右反転
				// Here sx is measured from the image's right edge. For example, with an image 100
				// wide, w 10 and sx 20, the image is drawn at x - 70, so source columns 70 to 79
				// show. Other nType values draw nothing but still restore the clip.
				graphics.drawImage(img, x - (img.getWidth() - w - sx), y - sy, 0);
				break;

		}

		graphics.setClip(clipX, clipY, clipW, clipH);

		return;

	}
};
