/*
 * Decodes a packed tile-animation resource into parallel int and char arrays, and draws one row of
 * cells with a caller-chosen transform. load reads the sections in a fixed order through a static
 * stream shared with the read helpers, so that order of reads is the file format. Many arrays pack
 * several fields into one int: a prefix-sum start and a count, 2-bit transforms, a sprite index
 * and two signed 10-bit offsets.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileMap
{
    public Glyph[] sprites;
    public int[] tracks;
    public byte[] frameTimings;
    public int[] frames;
    public char[] extraOffsets;
    public int[] rowSpans;
    public int[] cells;
    public int[] extraData;
    public char[] extraInfo;
    public char[] durations;

    private static DataInputStream input;

    public final void drawTiles(Graphics g, int row, int x, int y, int transform)
    {
        // rowSpans holds the first cell in bits 16 and up and the cell count in the low byte; bits
        // 8-15 carry the extra count and are masked off here.
        int span = rowSpans[row];
        int cell = span >>> 16;
        int end = cell + (span & 255);

        while (cell < end)
        {
            // Cell bits: 22-31 sprite index, 12-21 signed x offset, 2-11 signed y offset, 0-1
            // transform, which is XORed with the caller's transform.
            int packed = cells[cell++];
            int dx = packed << 10 >> 22;
            int dy = packed << 20 >> 22;
            Glyph glyph = sprites[packed >>> 22];
            // The shared glyph's offsets are shifted only for this draw and restored right after
            // it.
            glyph.xOffset += dx;
            glyph.yOffset += dy;
            glyph.draw(g, x, y, (packed & 3) ^ transform);
            glyph.xOffset -= dx;
            glyph.yOffset -= dy;
        }
    }

    public static TileMap load(int resourceId)
    {
        TileMap map = new TileMap();

        try
        {
            input = ImageLoader.openStream(resourceId);
            input.read();
            int size = input.readChar();
            map.tracks = new int[size];
            int frameCount = readPrefixSums(map.tracks);
            int cell = 0;
            int i;

            while (cell < size)
            {
                map.tracks[cell++] |= (readSigned() & 63) << 10;
            }

            map.frameTimings = new byte[frameCount];
            map.frames = new int[frameCount];
            cell = 0;

            while (cell < frameCount)
            {
                i = readSmall();
                map.frameTimings[cell] = (byte)i;
                // The value's low byte goes to frameTimings, and the rest seeds frames before
                // readBitFields adds the packed fields.
                map.frames[cell++] = i >> 8;
            }

            readBitFields(map.frames);
            size = input.readChar();
            map.extraOffsets = new char[size];
            map.rowSpans = new int[size];
            int cellCount = readPrefixSums(map.rowSpans);
            map.cells = new int[cellCount];
            int buffer = 0;
            int available = 0;
            cell = 0;

            // Each byte holds four 2-bit cell transforms
            while (cell < cellCount)
            {
                if (available == 0)
                {
                    buffer = readSmall();
                    available = 8;
                }

                map.cells[cell++] = (buffer >> (available -= 2)) & 3;
            }

            readBitFields(map.cells);
            int extraCount = 0;

            for (i = 0; i < size; i++)
            {
                // Stores each row's extra count in bits 8-15 and where its extras start, e.g.
                // counts 2, 0, 3 give offsets 0, 2, 2.
                int count = readSmall();
                map.rowSpans[i] |= count << 8;
                map.extraOffsets[i] = (char)extraCount;
                extraCount += count;
            }

            map.extraData = new int[extraCount];
            map.extraInfo = new char[extraCount];
            cell = 0;

            while (cell < extraCount)
            {
                // extraData packs a signed value in bits 21-31, a second value's low 11 bits in
                // bits 10-20, and a small value in the low bits.
                map.extraData[cell++] = readSigned() << 21;
            }

            cell = 0;

            while (cell < extraCount)
            {
                map.extraData[cell++] |= readSigned() << 21 >>> 11;
            }

            cell = 0;

            while (cell < extraCount)
            {
                map.extraData[cell++] |= readSmall();
            }

            cell = 0;

            while (cell < extraCount)
            {
                map.extraInfo[cell++] = (char)(readSmall() << 6);
            }

            cell = 0;

            while (cell < extraCount)
            {
                map.extraInfo[cell++] |= (char)readSmall();
            }

            size = input.readChar();
            map.durations = new char[size];

            for (i = 0; i < size; i++)
            {
                map.durations[i] = (char)readSmall();
            }
        }
        catch (Exception ex) {}

        // A read error is swallowed and the map is returned with whatever arrays were filled; the
        // static stream is cleared either way.
        input = null;
        return map;
    }

    /**
     * Byte 255 escapes to a 16-bit unsigned value: 05 gives 5, and FF 01 2C gives 300.
     */
    private static int readSmall() throws Exception
    {
        int b = input.read();
        return b == 255 ? input.readChar() : b;
    }

    /**
     * Byte -128 escapes to a signed 16-bit value: 80 FF 38 gives -200.
     */
    private static int readSigned() throws Exception
    {
        byte v = input.readByte();
        return v == -128 ? input.readShort() : v;
    }

    /**
     * Each entry becomes running start << 16 | count; counts 3 and 4 give 0x3 and 0x30004 and
     * return 7.
     */
    private static int readPrefixSums(int[] dst) throws Exception
    {
        int sum = 0;

        for (int i = 0; i < dst.length; i++)
        {
            int n = readSmall();
            dst[i] = sum << 16 | n;
            sum += n;
        }

        return sum;
    }

    /**
     * Three passes place the sprite index at bits 22 and up, then the low 10 bits of each signed
     * value at bits 12-21 and 2-11.
     */
    private static void readBitFields(int[] dst) throws Exception
    {
        int n = dst.length;

        for (int i = 0; i < n; i++)
        {
            dst[i] |= readSmall() << 22;
        }

        for (int i = 0; i < n; i++)
        {
            dst[i] |= (readSigned() << 22) >>> 10;
        }

        for (int i = 0; i < n; i++)
        {
            dst[i] |= (readSigned() << 22) >>> 20;
        }
    }
}
