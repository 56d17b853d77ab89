package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapping engine. Computes line breaks for strings that exceed a target width and
 * renders the wrapped result. A line is broken at the last break character that fits
 * (space, '@' or '-' by default); a '-' directly followed by a digit is not used.
 */
public final class WrappedText
{
	/** Default set of break characters. */
	private static final char[] DEFAULT_BREAKS = { ' ', '@', '-' };

	/** Extra leading added between lines. */
	private int extraLeading;
	
	/** The string being wrapped. */
	private String text;
	
	/** Line spans: pairs of (start, length) describing each wrapped line. */
	private short[] lineSpans;
	
	/** Break characters in use. */
	private char[] breakChars;
	
	/** Target wrap width in pixels. */
	private int maxWidth;
	
	/** Font used for measuring and rendering. */
	private BitmapFont font;
	
	/** Font height in pixels. */
	private int fontHeight;
	
	/** Opacity, 0-255. */
	private int alpha;
	
	/**
	 * Creates a wrapped-text engine and resets transient state.
	 *
	 * @param panel owning painter (unused)
	 */
	public WrappedText( Painter panel )
	{
		alpha = 255;
		reset();
	}
	
	/**
	 * Draws the wrapped text using the current font, aligned according to the given flags.
	 * Only lines inside the vertical clip area are drawn.
	 *
	 * @param g graphics context to paint into
	 * @param x anchor x position
	 * @param y anchor y position
	 * @param flags alignment bit flags
	 */
	public final void paint( Graphics g, int x, int y, int flags )
	{
		int textX;
		int cursorY;
		int clipY;
		int lineHeight;
		int cursorEndY;
		int firstLine;
		if( text != null )
		{
			// Glyph alpha is changed only when the text is not fully opaque.
			if( font.hasGlyphs() && alpha != 255 )
			{
				setAlphaAll( font.glyphs, alpha );
			}
			cursorY = y;
			// x is the left edge of the wrap box: HCENTER anchors at its middle and RIGHT at its
			// right edge.
			if( ( flags & Graphics.HCENTER ) == Graphics.HCENTER )
				textX = x + ( maxWidth >> 1 );
			else if( ( flags & Graphics.RIGHT ) == Graphics.RIGHT )
				textX = x + maxWidth;
			else
				textX = x;
			clipY = g.getClipY();
			int height = g.getClipHeight();
			lineHeight = getLineHeight();
			cursorEndY = clipY + height;
			if( y < clipY )
			{
				// Lines above the clip are skipped without drawing, e.g. clipY 50, y 10, line
				// height 12 gives firstLine 3 and starts at y 46.
				firstLine = ( clipY - y ) / lineHeight;
				cursorY += firstLine * lineHeight;
			}
			else
				firstLine = 0;
			int spanIndex = firstLine << 1;
			int length = lineSpans.length;
			for( ; spanIndex < length && cursorY <= cursorEndY; cursorY += lineHeight, spanIndex += 2 )
			{
				short start = lineSpans[spanIndex];
				short count;
				// Empty lines draw nothing but still take up a line height.
				if( ( count = lineSpans[spanIndex + 1] ) > 0 )
				{
					font.drawString( g, text, start, count, textX, cursorY, flags );
				}
			}
		}
	}
	
	/**
	 * Computes line breaks for the given text and font at the supplied wrap width.
	 *
	 * @param font font used to measure glyph widths
	 * @param text text to wrap
	 * @param maxWidth maximum pixel width per line
	 * @return total number of lines produced
	 */
	public final int wrap( BitmapFont font, String text, int maxWidth )
	{
		int spanIndex = 0;
		int skipBreak = 0;
		int j = 0;
		short[] spans = null;
		this.text = text;
		this.maxWidth = maxWidth;
		int len = text.length();
		this.font = font;
		fontHeight = this.font.getHeight();
		// first pass counts the lines, second pass fills the spans
		for( byte pass = 0; pass < 2; pass = (byte)( pass + 1 ) )
		{
			spanIndex = 0;
			skipBreak = 0;
			int breakLength = 1;
			j = 0;
			int charW;
			int sumW;
			// After a line ends at a newline or a space, that character is stepped over: 1
			// character, or 2 for "\r\n".
			for( int i = 0; i < len; i = j + ( ( skipBreak != 0 ) ? breakLength : 0 ) )
			{
				j = i;
				skipBreak = 0;
				breakLength = 1;
				for( charW = 0, sumW = 0; sumW <= maxWidth && j < len; sumW += charW, j++ )
				{
					char ch = text.charAt( j );
					// A space at the start of a line is dropped.
					if( i == j && ch == ' ' )
					{
						i++;
						if( ++j >= len )
							break;
						ch = text.charAt( j );
					}
					if( ch == '\n' || ch == '\r' )
					{
						breakLength = 1;
						if( ch == '\r' && j + 1 < len && text.charAt( j + 1 ) == '\n' )
							breakLength = 2;
						skipBreak = 1;
						break;
					}
					charW = this.font.charWidth( ch );
					// A glyph wider than maxWidth still gets a line of its own, so the loop always
					// moves forward.
					if( sumW + charW > maxWidth && j > i ) // a line holds at least one character
						break;
				}
				
				if( skipBreak == 0 && j < len )
				{
					int breakAt = -1;
					for( int k = 0; k < breakChars.length; k++ )
					{
						char c = breakChars[k];
						// The search starts at i + 1, so a break character at the very start of
						// the line is never used.
						int found = StringUtil.lastIndexOf( text, c, i + 1, j );
						if( breakAt < found )
						{
							int nextIdx = found + 1;
							// A hyphen followed by a digit, as in "-5", stays attached to the
							// number.
							if( c != '-' || nextIdx >= len || !Character.isDigit( text.charAt( nextIdx ) ) )
							{
								breakAt = found;
							}
						}
					}
					if( breakAt != -1 && breakAt > i && breakAt < j )
					{
						j = breakAt;
						// A space break is dropped from both lines, while '@' or '-' stays at the
						// end of the current line.
						if( text.charAt( breakAt ) == ' ' )
							skipBreak = 1;
						else
						{
							j++;
							skipBreak = 0;
						}
					}
				}
				if( spans != null )
				{
					spans[spanIndex] = (short)i;
					// Spans are stored as shorts, so start positions and lengths must stay at or
					// below 32767.
					spans[spanIndex + 1] = (short)( j - i );
				}
				spanIndex += 2;
			}
			
			// The first pass only counts lines, and the array it sizes is then filled by the
			// second pass.
			if( spans == null )
				spans = new short[spanIndex];
		}
		
		lineSpans = spans;
		return getLineCount();
	}
	
	/**
	 * @return total rendered height in pixels, including leading
	 */
	public final int getHeight()
	{
		return getLineHeight() * getLineCount();
	}
	
	/**
	 * @return number of wrapped lines
	 */
	public final int getLineCount()
	{
		return lineSpans.length >> 1;
	}
	
	/**
	 * @return single line height including leading
	 */
	private int getLineHeight()
	{
		return fontHeight + extraLeading;
	}
	
	/**
	 * Resets all transient state and restores default break characters.
	 */
	public final void reset()
	{
		text = null;
		extraLeading = 0;
		fontHeight = 0;
		maxWidth = 0;
		font = null;
		lineSpans = new short[0];
		breakChars = DEFAULT_BREAKS;
	}
	
	/**
	 * Applies the given alpha to every glyph in the array.
	 *
	 * @param glyphs glyph array to modify
	 * @param alpha opacity 0-255
	 */
	private static void setAlphaAll( Glyph[] glyphs, int alpha )
	{
		Glyph.copyAll( glyphs );
		for( int i = 0; i < glyphs.length; i++ )
		{
			glyphs[i].setAlpha( alpha );
		}
	}
}
