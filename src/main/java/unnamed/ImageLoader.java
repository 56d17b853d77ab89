package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    public static boolean[] flags;
    public static byte[] codes;
    public static short[] values;

    private static final ResourcePack loader;
    private static char imageKey;
    private static int chunkOffset;

    static {
        loader = new ResourcePack();
    }

    private ImageLoader() {
    }

    public static Glyph[] loadGlyphs(int id) {
        return loadImagesWith(id, null);
    }

    private static Glyph[] loadImagesWith(int resourceId, byte[] overrideData) {
        return decodeImages(resourceId, overrideData, openStream(resourceId), null);
    }

    private static Glyph[] decodeImages(int resourceId, byte[] overrideData, DataInputStream dds, DataInputStream sdds) {
        Glyph[] images = null;

        try {
            imageKey = (char) (dds.readChar() | resourceId & '\ufc00');
            dds.readByte();
            byte index = 0;
            byte[] data = new byte[dds.readShort() - 4];
            char fmt = dds.readChar();
            char attr = dds.readChar();
            dds.readFully(data);

            if (flags == null) {
                flags = new boolean[20];
                codes = new byte[10];
                values = new short[10];
            }

            int mask = 32768;

            int attrIndex, imageCount;
            for (attrIndex = 0; attrIndex < 4; attrIndex++) {
                flags[16 + attrIndex] = (attr & mask) != 0;
                mask >>= 1;
            }

            imageCount = attr & 4095;

            for (attrIndex = 0; attrIndex < 16; attrIndex++) {
                flags[attrIndex] = (fmt >> attrIndex & 1) == 0;
            }

            byte flagIndex = 5;
            int valueIndex = 0;

            int group, elementCount;
            for (group = 0; group < 3; group++) {
                elementCount = group == 0 ? 2 : 4;

                for (int i = 0; i < elementCount; i++) {
                    if (flags[group]) {
                        codes[valueIndex++] = flags[flagIndex++] ? (byte) 2 : (byte) 1;
                    } else {
                        codes[valueIndex++] = 0;
                    }
                }
            }

            images = new Glyph[imageCount];

            for (group = 0; group < imageCount; group++) {
                images[group] = new Glyph();
            }

            Glyph.loadImages(images, imageKey, overrideData);

            for (group = 0; group < imageCount; group++) {
                int cursor = 0;

                for (int idx = 0; idx < values.length; idx++) {
                    int value = 0;
                    int shift;
                    if ((shift = codes[idx] - 1) >= 0) {
                        int absIndex = cursor + (group << shift);
                        if (shift == 0) {
                            value = data[absIndex];

                            if (idx > 1 && idx != 6 && idx != 7) {
                                value &= 255;
                            }
                        } else {
                            value = (data[absIndex] & 255) << 8 | data[absIndex + 1] & 255;
                        }

                        cursor = absIndex + (imageCount - group << shift);
                    }

                    values[idx] = (short) value;
                }

                images[group].setData(values);
            }

        } catch (Exception e) {
            images = null;
        }

        return images;
    }


    public static Image createImage(byte[] imageData, int offset, int length) {
        Image image = Image.createImage(imageData, offset, length);

        return image;
    }


    public static Image getImage(int id) {
        return loadImage(id, null);
    }


    public static Image loadImage(int id, byte[] library) {
        Image image = loader.createImage(id, library);

        return image;
    }

    // Swaps the palette bytes of the PNG in buffer with those in replacement.
    public static void swapChunk(byte[] buffer, int sourceStart, byte[] replacement) {
        if (replacement != null) {
            DataInputStream dis = openBytes(buffer, sourceStart, buffer.length - sourceStart);

            try {
                int chunkLength;
                if ((chunkLength = seekChunk(dis)) != -1) {
                    int replaceIndex = 0;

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
    private static int seekChunk(DataInputStream in) throws IOException {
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


    public static byte getByte(int id) {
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
        DataInputStream dis = null;
        dis = new DataInputStream(new ByteArrayInputStream(buf, off, len));
        return dis;
    }

    public static SoundBank loadPack(int id) {
        DataInputStream stream = openStream(id);
        int length = getLength(id);

        return new SoundBank(stream, length);
    }
}
