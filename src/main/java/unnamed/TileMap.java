package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TileMap
{
    public Glyph[] sprites;
    public int[] tileFlags;
    public byte[] tileIds;
    public int[] tilePos;
    public char[] cellOffsets;
    public int[] rowSpans;
    public int[] cellKinds;
    public int[] cellData;
    public char[] cellInfo;
    public char[] extras;

    private static DataInputStream input;

    public final void drawTiles(Graphics g, int row, int x, int y, int clip)
    {
        int data = rowSpans[row];
        int cell = data >>> 16;
        int end = cell + (data & 255);

        while (cell < end)
        {
            int packed = cellKinds[cell++];
            int dx = packed << 10 >> 22;
            int dy = packed << 20 >> 22;
            Glyph s = sprites[packed >>> 22];
            s.xOffset += dx;
            s.yOffset += dy;
            s.draw(g, x, y, (packed & 3) ^ clip);
            s.xOffset -= dx;
            s.yOffset -= dy;
        }
    }

    public static TileMap load(int resourceId)
    {
        TileMap map = new TileMap();

        try
        {
            input = ImageLoader.openStream(resourceId);
            input.read();
            int tileCount = input.readChar();
            map.tileFlags = new int[tileCount];
            int packedCount = readPrefixSums(map.tileFlags);
            int cell = 0;
            int i;

            while (cell < tileCount)
            {
                map.tileFlags[cell++] |= (readSigned() & 63) << 10;
            }

            map.tileIds = new byte[packedCount];
            map.tilePos = new int[packedCount];
            cell = 0;

            while (cell < packedCount)
            {
                i = readSmall();
                map.tileIds[cell] = (byte)i;
                map.tilePos[cell++] = i >> 8;
            }

            readBitFields(map.tilePos);
            tileCount = input.readChar();
            map.cellOffsets = new char[tileCount];
            map.rowSpans = new int[tileCount];
            int cellCount = readPrefixSums(map.rowSpans);
            map.cellKinds = new int[cellCount];
            int buffer = 0;
            int available = 0;
            cell = 0;

            // Each byte holds four 2-bit cell kinds
            while (cell < cellCount)
            {
                if (available == 0)
                {
                    buffer = readSmall();
                    available = 8;
                }

                map.cellKinds[cell++] = (buffer >> (available -= 2)) & 3;
            }

            readBitFields(map.cellKinds);
            int cellTotal = 0;

            for (i = 0; i < tileCount; i++)
            {
                int count = readSmall();
                map.rowSpans[i] |= count << 8;
                map.cellOffsets[i] = (char)cellTotal;
                cellTotal += count;
            }

            map.cellData = new int[cellTotal];
            map.cellInfo = new char[cellTotal];
            cell = 0;

            while (cell < cellTotal)
            {
                map.cellData[cell++] = readSigned() << 21;
            }

            cell = 0;

            while (cell < cellTotal)
            {
                map.cellData[cell++] |= readSigned() << 21 >>> 11;
            }

            cell = 0;

            while (cell < cellTotal)
            {
                map.cellData[cell++] |= readSmall();
            }

            cell = 0;

            while (cell < cellTotal)
            {
                map.cellInfo[cell++] = (char)(readSmall() << 6);
            }

            cell = 0;

            while (cell < cellTotal)
            {
                int index = cell++;
                map.cellInfo[index] |= (char)readSmall();
            }

            tileCount = input.readChar();
            map.extras = new char[tileCount];

            for (i = 0; i < tileCount; i++)
            {
                map.extras[i] = (char)readSmall();
            }
        }
        catch (Exception ex) {}

        input = null;
        return map;
    }

    private static int readSmall() throws Exception
    {
        int b = input.read();
        return b == 255 ? input.readChar() : b;
    }

    private static int readSigned() throws Exception
    {
        byte v = input.readByte();
        return v == -128 ? input.readShort() : v;
    }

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
