/*
 * Measures and draws text with a table of image glyphs or, when no table is set, with a MIDP
 * system font. Characters map to glyphs through findGlyph. The baseline fields of table entries 0,
 * 1, 2 and 6 serve as the line height, the baseline position, the fallback advance for unknown
 * characters and a kerning switch. String methods copy their text into one static buffer shared by
 * all instances, so each call overwrites the text of the previous one.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {

	// data
	public Glyph[] glyphs;
    private IntHashMap glyphMap;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * One-shot flag: when set, the next height query measures from the topmost glyph and then
	 * clears it.
	 */
	private boolean pendingOffset;
	
	// helper
	private static char[] textBuffer;
	private boolean hasColorOverride;
	private int overrideColor;

	public final boolean hasGlyphs() {
		return glyphs != null;
	}
	
	/**
	 * A baseline of 255 in entry 3 marks a packed table, and resetting it to 0 keeps later calls
	 * from unpacking again. Unpacking moves nextX and nextY into the offsets. It then makes nextX
	 * the character code, a running sum of the packed offsets truncated to short: packed (0, 65)
	 * then (0, 1) give codes 65 and 66.
	 */
	public final void setGlyphs(Glyph[] g) {
		glyphs = g;
		
		if (glyphs != null && glyphs[3].baseline == 255) {
			
			glyphs[3].baseline = 0;
			
			short prevShift = 0;
			for (int i = 0; i < g.length; i++) {
				Glyph glyph = g[i];
				short newShift = (short)(prevShift + (glyph.xOffset << 8) + (glyph.yOffset & 0xFF));
				glyph.xOffset = glyph.nextX;
				glyph.yOffset = glyph.nextY;
				glyph.nextX = newShift;
				prevShift = newShift;
			}
		}
	}
	
	/**
	 * Returns null when there is no table or no match. The binary search reads nextX as a
	 * character, so it needs the ascending codes that setGlyphs produces.
	 */
	private Glyph findGlyph(char symbol) {
		Glyph foundGlyph = null;
		
		if (glyphs != null) {
			if (glyphMap != null) foundGlyph = (Glyph)glyphMap.get(symbol);

			if (foundGlyph == null) {
				int left = 0, right = glyphs.length - 1;
				while (left <= right) {
					int middle = left + right >> 1;
					char middleSymbol;
					if ((middleSymbol = (char)glyphs[middle].nextX) < symbol) {
						left = middle + 1;

					} else if (middleSymbol > symbol) {
							right = middle - 1;

					} else {
						foundGlyph = glyphs[middle];
						break;
					}
				}
			}
		}

		return foundGlyph;
	}
	
	private int getBaselinePosition() {
		int result = 0;

		if (glyphs != null) {
			result = glyphs[1].baseline;

		} else if (font != null) result = font.getBaselinePosition();

		return result;
	}
	
	private boolean hasKerning() {

		return getKerning() != 0;
	}
	
	private int getKerning() {
		short result = 0;

		if (glyphs != null) result = glyphs[6].baseline;

		return result;
	}
	
	public final int getHeight()
	{
		int result = 0;

		if (glyphs != null) {
			result = glyphs[0].baseline;

		} else if (font != null) result = font.getHeight();

		return result;
	}
	
	public final int charWidth(char symbol)
	{
		ensureBuffer(1);
		BitmapFont.textBuffer[0] = symbol;
		return measureChars(BitmapFont.textBuffer, 0, 1);
	}

	public final int stringWidth(String text) {

		return measureString(text, 0, text.length());
	}
	
	private int measureString(String str, int offset, int length) {
		copyToBuffer(str, offset, length);
		return measureChars(BitmapFont.textBuffer, 0, length);
	}	
	
	/**
	 * Unknown characters add the fallback advance of entry 2. For example, advances 5 and 6 plus
	 * one unknown character with a fallback of 4 give 15.
	 */
	private int measureChars(char[] chars, int offset, int length)
	{
		int result = 0;

		if (glyphs != null) {
			for (int i = offset, end = offset + length; i < end; i++) {
				Glyph glyph = findGlyph(chars[i]);
				
				result += glyph != null ? glyph.advance : glyphs[2].baseline;
			}

		} else if (length != 0 && font != null) result = font.charsWidth(chars, offset, length);

		return result;
	}
	
	/**
	 * Gives 0 when the index is past the array, the character has no glyph or there is no table.
	 */
	private int advanceAt(char[] chars, int index) {
		short result = 0;
		
		if (glyphs != null && index < chars.length) {
			Glyph glyph = findGlyph(chars[index]);
			if (glyph != null) result = glyph.xOffset;
		}

		return result;
	}
	
	/**
	 * Returns the right ink edge of the last known glyph rather than the sum of advances, widened
	 * by a negative kerning. An advance of 5 followed by a glyph at xOffset 1 with width 4 gives 5
	 * + 1 + 4 = 10, and a kerning of -1 makes it 11.
	 */
	private int measureWithKerning(char[] chars, int offset, int length, int kerning) {
		int result = 0;
		
		if (glyphs != null) {
			int x = 0;
			for (int i = offset, end = offset + length; i < end; i++) {
				Glyph glyph;
				if ((glyph = findGlyph(chars[i])) != null) {
					
					result = x + (glyph.xOffset + glyph.width);
					x += glyph.advance;

				} else x += glyphs[2].baseline;
			}
			
			if (kerning < 0) result -= kerning;

		} else result = measureChars(chars, offset, length);

		return result;
	}	
	
	public final int stringHeight(String text)
	{
		return heightOfString(text, 0, text.length());
	}
	
	private int heightOfString(String string, int start, int length) {
		copyToBuffer(string, start, length);
		return heightChars(BitmapFont.textBuffer, 0, length);
	}	
	
	private int heightChars(char[] chars, int offset, int length)
	{
		int minOffsetY = 0;

		if (pendingOffset) {
			pendingOffset = false;
			minOffsetY = minTopChars(chars, offset, length);
		}
		return maxBottomChars(chars, offset, length, minOffsetY);
	}
	
	private int minTopChars(char[] chars, int offset, int length) {
		int result = 0;

		if (this.glyphs != null) {
			
			result = Integer.MAX_VALUE;
			
			for (int i = offset, end = offset + length; i < end; i++) {
				
				Glyph glyph;
				if ((glyph = findGlyph(chars[i])) != null && result > glyph.yOffset) result = glyph.yOffset;
			}
			if (result == Integer.MAX_VALUE) result = 0;
		}
		return result;
	}
	
	/**
	 * maxIndex is an end index, and callers pass offset 0. Bottoms of 9 and 12 with minTop -3 give
	 * 12 + 3 = 15; the bottom never counts below 0.
	 */
	private int maxBottomChars(char[] chars, int offset, int maxIndex, int minTop) {
		int result = 0;
		
		if (glyphs != null) {
			
			int maxBottom = 0;
			for (int i = offset; i < maxIndex; i++) {
				
				Glyph glyph;
				if ((glyph = findGlyph(chars[i])) != null) {
					
					int bottom = glyph.yOffset + glyph.height;
					if (maxBottom < bottom) maxBottom = bottom;
				}
			}
			result = maxBottom - minTop;

		} else if (font != null) result = font.getHeight();

		return result;
	}
	
	
	public final void drawString(Graphics g, String s, int offset, int length, int x, int y, int anchor) {
		copyToBuffer(s, offset, length);
		drawChars(g, BitmapFont.textBuffer, 0, length, x, y, anchor);
	}
	
	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		int length = s.length();
		
		copyToBuffer(s, 0, length);
		drawChars(g, BitmapFont.textBuffer, 0, length, x, y, anchor);
	}	
	
	private void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y, int anchor) {

		if ((anchor & Graphics.BASELINE) != 0) {
			y -= getBaselinePosition();

		} else if ((anchor & Graphics.BOTTOM) != 0) y -= getHeight();

		// right: full width, hcenter: half width
		if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {

			// In MIDP HCENTER is 1 and RIGHT is 8, so shifting by anchor & 1 halves the width only
			// for HCENTER. Without kerning the ink extent is used, with the first glyph's xOffset
			// passed as its kerning.
			int xDelta = advanceAt(chars, offset);
			x -= (hasKerning() ? measureChars(chars, offset, length)
					: measureWithKerning(chars, offset, length, xDelta)) >> (anchor & 1);
		}
		
		if (glyphs != null) {
			for (int i = offset, end = offset + length; i < end; i++) {
				Glyph glyph;
				if ((glyph = findGlyph(chars[i])) != null) {
					glyph.draw(g, x, y, 0);
					x += glyph.advance;
					
				} else x += glyphs[2].baseline;
			}
			
		} else if (length != 0 && font != null) {

			if (g.getFont() != font) g.setFont(font);

			int previousColor = 0;
			// The current colour is masked to RGB, and it is changed and later restored only when
			// it differs from the override.
			if (hasColorOverride && (previousColor = g.getColor() & 0x00FFFFFF) != overrideColor) g.setColor(overrideColor);
			g.drawChars(chars, offset, length, x, y, Graphics.LEFT | Graphics.TOP);
			
			if (hasColorOverride && previousColor != overrideColor) g.setColor(previousColor);
		}
	}
	
	private static void ensureBuffer(int length)
	{
		// The buffer only grows and drops its old contents; callers fill it right afterwards.
		if (textBuffer == null || textBuffer.length < length) textBuffer = new char[length];
	}
	
	private void copyToBuffer(String string, int start, int length){
		ensureBuffer(length);
		string.getChars(start, start + length, textBuffer, 0);
	}
}
