/*
 * Reads images, raw bytes and sound banks through one shared ResourcePack, and decodes glyph
 * tables whose per-image attributes are packed field by field. decodeImages reads a header and
 * works out which of ten fields are present and whether each takes one or two bytes. It then
 * creates the glyphs, hands them to Glyph.loadImages, and refills the shared fieldValues buffer
 * for each glyph before calling setData. swapPalette and seekPalette share chunkOffset to exchange
 * a PNG's palette bytes in place. Most other methods forward to the loader.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    /**
     * Shared decode scratch, allocated on first decode and reused by every table: 16 inverted
     * format bits plus 4 attribute flags, 10 field sizes in bytes, and 10 field values.
     */
    public static boolean[] formatBits;
    public static byte[] fieldSizes;
    public static short[] fieldValues;

    private static final ResourcePack loader;
    private static char imageId;
    private static int chunkOffset;

    static {
        loader = new ResourcePack();
    }

    private ImageLoader() {
    }

    public static Glyph[] loadGlyphs(int id) {
        return loadImagesWith(id, null);
    }

    private static Glyph[] loadImagesWith(int resourceId, byte[] palette) {
        return decodeImages(resourceId, palette, openStream(resourceId), null);
    }

    private static Glyph[] decodeImages(int resourceId, byte[] palette, DataInputStream in, DataInputStream sdds) {
        Glyph[] images = null;

        try {
            // The stored id keeps its own low bits and takes its top six bits from resourceId.
            imageId = (char) (in.readChar() | resourceId & '\ufc00');
            in.readByte();
            // The header length also counts the two format chars read next, hence the minus 4.
            byte[] data = new byte[in.readShort() - 4];
            char fmt = in.readChar();
            char attr = in.readChar();
            in.readFully(data);

            if (formatBits == null) {
                formatBits = new boolean[20];
                fieldSizes = new byte[10];
                fieldValues = new short[10];
            }

            int mask = 32768;

            int attrIndex, imageCount;
            // The top four attribute bits, most significant first, become flags 16 to 19; the low
            // 12 bits give the image count, up to 4095.
            for (attrIndex = 0; attrIndex < 4; attrIndex++) {
                formatBits[16 + attrIndex] = (attr & mask) != 0;
                mask >>= 1;
            }

            imageCount = attr & 4095;

            for (attrIndex = 0; attrIndex < 16; attrIndex++) {
                // Format bits are inverted: a clear bit sets the flag.
                formatBits[attrIndex] = (fmt >> attrIndex & 1) == 0;
            }

            byte flagIndex = 5;
            int valueIndex = 0;

            int group, elementCount;
            // Group 0 has 2 fields and groups 1 and 2 have 4 each, ten in all. A group is present
            // when formatBits[group] is set. Each field in a present group takes the next flag,
            // starting at index 5, to choose 2 bytes over 1. Fields in an absent group get size 0
            // and use no flag.
            for (group = 0; group < 3; group++) {
                elementCount = group == 0 ? 2 : 4;

                for (int i = 0; i < elementCount; i++) {
                    if (formatBits[group]) {
                        fieldSizes[valueIndex++] = formatBits[flagIndex++] ? (byte) 2 : (byte) 1;
                    } else {
                        fieldSizes[valueIndex++] = 0;
                    }
                }
            }

            images = new Glyph[imageCount];

            for (group = 0; group < imageCount; group++) {
                images[group] = new Glyph();
            }

            Glyph.loadImages(images, imageId, palette);

            for (group = 0; group < imageCount; group++) {
                int cursor = 0;

                // Each field is stored as an array of imageCount entries, so this image's entry
                // sits at cursor + group*size and cursor then jumps past the whole array. With 3
                // images and a 2-byte field starting at cursor 0, image 1 reads bytes 2 and 3 and
                // cursor becomes 2 + 4 = 6.
                for (int idx = 0; idx < fieldValues.length; idx++) {
                    int value = 0;
                    int shift;
                    if ((shift = fieldSizes[idx] - 1) >= 0) {
                        int absIndex = cursor + (group << shift);
                        if (shift == 0) {
                            value = data[absIndex];

                            // One-byte values are sign-extended for fields 0, 1, 6 and 7 and read
                            // unsigned for the rest; two-byte values are read big-endian.
                            if (idx > 1 && idx != 6 && idx != 7) {
                                value &= 255;
                            }
                        } else {
                            value = (data[absIndex] & 255) << 8 | data[absIndex + 1] & 255;
                        }

                        cursor = absIndex + (imageCount - group << shift);
                    }

                    // Absent fields store 0.
                    fieldValues[idx] = (short) value;
                }

                images[group].setData(fieldValues);
            }

        } catch (Exception e) {
            // Any read or index failure returns null instead of a partly filled table.
            images = null;
        }

        return images;
    }


    public static Image createImage(byte[] imageData, int offset, int length) {
        return Image.createImage(imageData, offset, length);
    }


    public static Image getImage(int id) {
        return loadImage(id, null);
    }


    public static Image loadImage(int id, byte[] palette) {
        return loader.createImage(id, palette);
    }

    // Swaps the palette bytes of the PNG in buffer with those in replacement.
    public static void swapPalette(byte[] buffer, int sourceStart, byte[] replacement) {
        // Bytes are exchanged in both directions, so replacement ends up holding the old palette
        // and a second call with it puts the old palette back. If no PLTE chunk is found, the
        // buffer is left as it was.
        if (replacement != null) {
            DataInputStream dis = openBytes(buffer, sourceStart, buffer.length - sourceStart);

            try {
                if (seekPalette(dis) != -1) {
                    int replaceIndex = 0;

                    // chunkOffset points at the first PLTE data byte, counted from sourceStart.
                    int target = sourceStart + chunkOffset;

                    while (replaceIndex < replacement.length) {
                        byte previous;
                        previous = buffer[target];

                        buffer[target++] = replacement[replaceIndex];
                        replacement[replaceIndex++] = previous;
                    }


                }
            } catch (Exception e) {
            }
        }
    }

    // Skips the PNG signature and walks the chunks; returns the PLTE length, or -1 if IEND comes first.
    private static int seekPalette(DataInputStream in) throws IOException {
        // chunkOffset counts the bytes consumed: 8 for the signature, 8 for each chunk header, and
        // length + 4 (data plus CRC) for each skipped chunk. After a 13-byte IHDR it is 33 when
        // the next header is read and 41 at the PLTE data. A stream that ends before IEND throws.
        in.skipBytes(8);
        chunkOffset = 8;
        int result = -1;

        while (true) {
            int length = in.readInt();
            int type = in.readInt();
            chunkOffset += 8;
            if (1347179589 == type) { // "PLTE"
                result = length;
                return result;
            }

            if (1229278788 == type) { // "IEND"
                break;
            }

            in.skipBytes(length + 4);
            chunkOffset += length + 4;
        }

        return result;
    }


    public static byte[] loadBytes(int id) {
        return loader.readBytes(id);
    }


    public static DataInputStream openStream(int id) {

        DataInputStream stream;

        if ((stream = loader.openStream(id)).markSupported()) {
            stream.mark(0);
        }

        return stream;
    }


    public static byte getFlag(int id) {
        return loader.getFlag(id);
    }


    public static int getLength(int id) {
        return loader.getSize(id);
    }


    public static void flushCache() {
        loader.clear();
    }


    public static TileMap loadTileMap(int id) {
        return TileMap.load(id);
    }


    public static DataInputStream openBytes(byte[] buf, int off, int len) {
        return new DataInputStream(new ByteArrayInputStream(buf, off, len));
    }

    public static SoundBank loadPack(int id) {
        // SoundBank receives the open stream together with that resource's size from the same
        // loader.
        DataInputStream stream = openStream(id);
        int length = getLength(id);

        return new SoundBank(stream, length);
    }
}
