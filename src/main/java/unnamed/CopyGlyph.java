/*
 * Keeps a private ARGB copy of a glyph's pixels and draws it with its own alpha and orientation.
 * The constructor copies the source's fields and pixel region. draw skips a copy whose alpha is 0;
 * otherwise it reorients or re-alphas the buffer only when the requested transform or alpha
 * differs from what the buffer holds, then passes the pixels to Painter. The fields alpha,
 * appliedAlpha and transform hold the requested alpha, the alpha already written into the pixels,
 * and the orientation the pixels are stored in.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CopyGlyph extends Glyph {
    private int[] pixels;
    private byte[] alphaMask;
    /**
     * Requested alpha as a byte; -1 reads as 255 through & 255, so a new copy starts opaque.
     */
    private byte alpha = -1;

    /**
     * appliedAlpha starts at 0, which applyAlpha treats as not yet prepared; transform 0 is the
     * orientation of the freshly copied pixels.
     */
    private byte appliedAlpha, transform;

    public CopyGlyph(Glyph src) {
        src.copyTo(this);
        copyPixels(src);
    }

    private CopyGlyph() {
    }

    private void copyPixels(Glyph src) {
        pixels = new int[width * height];
        Painter.copyRegion(src.image, pixels, 0, width, src.srcX, src.srcY, width, height);
    }

    private void applyAlpha() {
        if (alpha == 0) {
            return;
        }

        // On first preparation an opaque request leaves the buffer untouched and appliedAlpha at
        // 0, so each later draw comes back here and returns at once.
        if (appliedAlpha == 0) {
            if ((alpha & 255) == 255) {
                return;
            }
            splitAlpha();
            appliedAlpha = (byte) -1;
        }

        int i;
        if (alphaMask != null) {
            // Multiplying by (alpha+1)<<16 puts bits 8 to 15 of mask*(alpha+1) into the top byte,
            // which is mask*(alpha+1)/256: mask 255 with alpha 128 gives 32895, so the top byte is
            // 128.
            int overlayAlpha = (alpha & 255) + 1 << 16;
            for (i = pixels.length - 1; i >= 0; i--) {
                pixels[i] = (alphaMask[i] & 255) * overlayAlpha & 0xFF000000 | pixels[i] & 0xFFFFFF;
            }
        } else {
            // Without a mask, every non-key pixel's top byte equals appliedAlpha, so XOR with
            // appliedAlpha^alpha turns it into alpha: going from 255 to 128 the difference is 127,
            // and 255^127 is 128. Key pixels keep alpha 0.
            int alphaDiff = (alpha ^ appliedAlpha) << 24;

            for (i = pixels.length - 1; i >= 0; i--) {
                if (pixels[i] != 16711935) {
                    pixels[i] ^= alphaDiff;
                }
            }
        }

        appliedAlpha = alpha;
    }

    /**
     * Runs once, on first alpha use. If any pixel has partial alpha, it copies every alpha into
     * alphaMask so later alphas scale the original values. Otherwise it forces each pixel either
     * to full opacity or to the key value 16711935, which the XOR path skips.
     */
    private void splitAlpha() {
        boolean found = false;

        int i;
        for (i = pixels.length - 1; i >= 0; i--) {
            int a;
            if (((a = pixels[i] >>> 24) != 0) && (a != 255)) {
                found = true;
                break;
            }
        }

        if (found) {
            alphaMask = new byte[pixels.length];
            for (i = pixels.length - 1; i >= 0; i--) {
                alphaMask[i] = (byte) (pixels[i] >>> 24);
            }

        } else {
            for (i = pixels.length - 1; i >= 0; i--) {
                int p = pixels[i];

                if ((p & 0xFF000000) != 0) {
                    pixels[i] = 0xFF000000 | p & 0xFFFFFF;
                } else {
                    pixels[i] = 16711935;
                }
            }
        }
    }

    public final void draw(Graphics g, int x, int y, int transform) {
        if (alpha == 0) {
            return;
        }

        x += getXOffset(transform);
        y += getYOffset(transform);

        drawTransformed(g, x, y, transform);
    }

    private void drawTransformed(Graphics g, int x, int y, int transform) {
        if (this.transform != transform) {
            setTransform(transform);
        }

        if (alpha != appliedAlpha) {
            applyAlpha();
        }


        Painter.drawPixels(g, pixels, 0, width, x, y, width, height, true);
    }

    public final void setAlpha(int alpha) {
        this.alpha = (byte) alpha;
    }

    public final boolean isCopy() {
        return true;
    }

    public final Glyph copy() {
        return this;
    }

    private void setTransform(int transform) {
        // Pixels are always kept in this.transform's orientation, so the XOR of the stored and
        // requested codes is passed. The mask is reoriented the same way so that index i still
        // matches pixel i.
        transformInts(pixels, width, height, this.transform ^ transform);

        if (alphaMask != null) {
            transformBytes(alphaMask, width, height, this.transform ^ transform);
        }

        this.transform = (byte) transform;
    }
}
