/*
 * Describes one glyph as a region of a shared image plus placement offsets, and draws it with an
 * optional MIDP transform. In that transform 1 flips vertically, 2 mirrors horizontally and 3
 * rotates by 180 degrees. The static helpers apply the same transforms in place to row-major pixel
 * arrays of width by height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Glyph extends GlyphBase {

	// coordinates
	public short xOffset;
	public short yOffset;
	public short width;
	public short height;
	public short nextX;
	public short nextY;
	public short srcX;
	public short srcY;
	public short baseline;
	public short advance;
	
	public byte flipFlag;
	
	// image data
	public Image image;

	static {
		short[] flipModes = new short[4];
		flipModes[1] = 16384;
		flipModes[2] = 8192;
		flipModes[3] = 24576;
	}
	
	/**
	 * srcX, srcY and image are not copied, so the target keeps its own values for them.
	 */
	public final void copyTo(Glyph g) {
		g.xOffset = xOffset;
		g.yOffset = yOffset;
		g.width = width;
		g.height = height;
		g.nextX = nextX;
		g.nextY = nextY;
		g.advance = advance;
		g.baseline = baseline;
		g.flipFlag = flipFlag;
	}

	/**
	 * Mirroring measures from the far edge: an xOffset of 2 with width 5 becomes -7.
	 */
	public final int getXOffset(int transform) {
		return (transform & 0x2) == 0 ? xOffset : -(xOffset + width);
	}

	public final int getYOffset(int transform) {
		return (transform & 0x1) == 0 ? yOffset : -(yOffset + height);
	}

	// static flip helpers
	public static void transformInts(int[] array, int width, int height, int transform) {

		// Rotating by 180 degrees equals reversing the whole array, which is done in one pass.
		if (transform == 0x3) {
			reverseInts(array);

		} else {
			if ((transform & 0x2) != 0) mirrorIntsX(array, width, height);
			if ((transform & 0x1) != 0) mirrorIntsY(array, width, height);
		}
	}
	
	public static void reverseInts(int[] array) {
		for (int i = 0, j = array.length - 1; i < j; i++, j--) {
			int temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}
	
	/**
	 * Swaps each row end for end; with an odd width the middle column stays in place.
	 */
	public static void mirrorIntsX(int[] array, int width, int height) {

		for (int row = 0, offset = 0; row < height; row++, offset += width) {
			int i = offset;
			int j = offset + width - 1;

			for (int index = 0, half = width >>> 1; index < half; index++, i++, j--) {
				int temp = array[i];
				array[i] = array[j];
				array[j] = temp;
			}
		}
	}
	
	/**
	 * Swaps whole rows top for bottom, one column at a time.
	 */
	public static void mirrorIntsY(int[] array, int width, int height) {

		for (int column = 0; column < width; column++) {
			int i = column;
			int j = column + width * (height - 1);

			for (int index = 0, half = height >>> 1; index < half; index++, i += width, j -= width) {
				
				int temp = array[i];
				array[i] = array[j];
				array[j] = temp;
			}
		}
	}

	public static void transformBytes(byte[] array, int width, int height, int transform) {

		if (transform == 0x3) {
			reverseBytes(array);

		} else {
			if ((transform & 0x2) != 0) mirrorBytesX(array, width, height);
			if ((transform & 0x1) != 0) mirrorBytesY(array, width, height);
		}
	}
	
	
	public static void reverseBytes(byte[] array) {
		for (int i = 0, j = array.length - 1; i < j; i++, j--) {
			byte temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
	}
	
	public static void mirrorBytesX(byte[] array, int width, int height) {

		for (int row = 0, offset = 0; row < height; row++, offset += width) {
			int i = offset;
			int j = offset + width - 1;

			for (int index = 0, half = width >>> 1; index < half; index++, i++, j--) {
				byte temp = array[i];
				array[i] = array[j];
				array[j] = temp;
			}
		}
	}
	
	public static void mirrorBytesY(byte[] array, int width, int height) {

		for (int column = 0; column < width; column++) {
			int i = column;
			int j = column + width * (height - 1);

			for (int index = 0, half = height >>> 1; index < half; index++, i += width, j -= width) {
				
				byte temp = array[i];
				array[i] = array[j];
				array[j] = temp;
			}
		}
	}


	
	public void draw(Graphics g, int x, int y, int transform) {
		int drawX = x + ((transform & 0x2) == 0 ? xOffset : -(xOffset + width));
		int drawY = y + ((transform & 0x1) == 0 ? yOffset : -(yOffset + height));
		
		int width = this.width;
		int height = this.height;
		// Regions of zero or negative size draw nothing.
		if (width > 0 && height > 0)
			g.drawRegion(this.image, srcX, srcY, width, height, transform, drawX, drawY, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Every glyph gets the same image object, which is loaded once.
	 */
	public static void loadImages(Glyph[] glyphs, int resourceId, byte[] palette) {
		Image image = ImageLoader.loadImage(resourceId, palette);

		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i].image = image;
		}
	}
	
	
	/**
	 * Needs at least ten shorts. The top bit of data[8] becomes flipFlag and the other fifteen
	 * bits become the advance. Because the short is sign-extended before the shift, a set bit
	 * gives a flipFlag of -1, not 1.
	 */
	public final void setData(short[] data) {
		this.xOffset = data[0];
		this.yOffset = data[1];
		this.srcX = data[2];
		this.srcY = data[3];
		this.width = data[4];
		this.height = data[5];
		this.nextX = data[6];
		this.nextY = data[7];
		this.advance = (short) (data[8] & 0x7FFF);
		this.baseline = data[9];
		this.flipFlag = (byte) (data[8] >>> 15);
	}
	
	public Glyph copy() {
		return new CopyGlyph(this);
	}

	public boolean isCopy() {
		return false;
	}

	public void update(int tick) {
	}

	public void setAlpha(int alpha) {
	}

	/**
	 * Does nothing when the array is empty or when its first entry already reports being a copy.
	 */
	public static void copyAll(Glyph[] glyphs) {
		if (glyphs.length > 0 && !glyphs[0].isCopy()) {
			for (int i = 0; i < glyphs.length; i++) {
				glyphs[i] = glyphs[i].copy();
			}
		}
	}
	
}
