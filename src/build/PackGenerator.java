/*
 * Builds the game's placeholder resource packs: each helper renders a PNG, glyph set, tile map,
 * font, text table or MIDI tune into bytes and registers it through put into the shared packs map,
 * which files id under pack id >> 10 at slot id & 1023. main registers everything first and only
 * then calls write, which serialises each pack into its own file. A pack must have every slot from
 * 0 up to its highest filled one, or write throws. Glyph sets record only the slot of their sheet,
 * so helpers that pair a glyph set with a sheet always put both in one pack.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the game's resource packs /RP<n>.rp (resource id = pack << 10 | index) as placeholders:
 * plain PNGs, glyph sets (ImageLoader.decodeImages), tile maps (TileMap.load), two bitmap fonts,
 * the UI text table, the banned-name list and short MIDI sounds.
 * Usage: java src/build/PackGenerator.java <texts.txt> <outDir>
 */
public class PackGenerator {
    /**
     * TreeMap keeps packs in ascending number order; each list index is a slot and null marks one
     * not yet filled.
     */
    static final Map<Integer, List<byte[]>> packs = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        // Headless mode lets the AWT image and font rendering below run without a display.
        System.setProperty("java.awt.headless", "true");
        // splash logos, title, unused splash images
        image(1024, 160, 60, 0x2050A0, "PUBLISHER");
        image(2048, 160, 60, 0x208040, "CLIENT");
        image(3072, 200, 100, 0xD06020, "GAME TITLE");
        image(14336, 16, 16, 0x808080, null);
        image(26624, 16, 16, 0x808080, null);
        // fonts: 4096 body, 4097 buttons/titles; sheets at 4098/4099
        font(4096, new Font(Font.SANS_SERIF, Font.PLAIN, 10), 0xFFFFFF);
        font(4097, new Font(Font.SANS_SERIF, Font.BOLD, 11), 0xFFE060);
        image(4100, 12, 12, 0x606060, null);                       // lock icon
        // args[0] is the source text table and args[1] the output directory, so both arguments are
        // required.
        put(5120, texts(Path.of(args[0])));
        // The 32x14 strip holds two 16-pixel arrows side by side: the up triangle spans x 2..14,
        // the down triangle x 18..30.
        put(6144, png(32, 14, g -> {                                 // scroll arrows: up | down
            arrow(g, new int[]{2, 8, 14}, new int[]{12, 2, 12});
            arrow(g, new int[]{18, 24, 30}, new int[]{2, 12, 2});
        }));
        // sounds 7168..7173 (slots 5, 2, 0, 3, 1, 4)
        put(7168, midi(80, 48, 60, 64, 67, 64, 62, 65, 69, 65, 60, 64, 67, 72, 67, 64, 60, 0));
        // A step of 96 ticks is one quarter note at the 96 ticks per quarter that midi writes.
        put(7169, midi(0, 96, 67, 63, 60, 55));
        put(7170, midi(0, 96, 72, 67, 64, 67, 69, 65, 62, 65, 64, 60, 67, 0));
        // One note at step 24, a sixteenth note, on program 115.
        put(7171, midi(115, 24, 84));
        put(7172, midi(0, 48, 72, 79));
        // The 0 is a rest, delaying the final 72 by another 64 ticks.
        put(7173, midi(0, 64, 60, 64, 67, 72, 0, 72));
        // HUD pieces
        image(8192, 12, 12, 0xA040E0, null);
        image(8193, 38, 20, 0x303048, null);
        image(8194, 12, 12, 0xF0D020, null);
        image(8195, 12, 12, 0xE04040, null);
        image(8196, 10, 8, 0x40D0E0, null);
        image(8197, 11, 8, 0xF0F0F0, null);
        // enemies, bosses, players, pickups: map at +0, glyphs at +1, sheet at +2
        actor(9216, box(12, 24, 32, 0xE03030));
        actor(15360, box(12, 24, 32, 0xC040C0));
        actor(28672, box(3, 64, 48, 0x902020));
        // With a single box, box leaves the label null, so this glyph is unlabelled.
        actor(31744, box(1, 129, 163, 0x601818));
        actor(22528, box(4, 24, 32, 0x3070F0));
        actor(17408, box(4, 24, 32, 0x30A0F0));
        actor(25600, box(4, 24, 32, 0x3040C0));
        // Explicit {w, h, rgb, label} quadruples: five 16x16 pickups give an 80x16 sheet, and map
        // tracks 5..15 reuse glyph 4.
        actor(19456, new Object[]{16, 16, 0xF0D020, "$", 16, 16, 0x40E040, "+", 16, 16, 0x40A0F0, "S",
                16, 16, 0xF08020, "A", 16, 16, 0xE040E0, "B"});
        // pack 12: 0 marker map, 1 panel map, 2 marker glyphs, 3 panel glyphs, 4/5 sheets
        map(12288, 4);
        map(12289, 4);
        sprites(12290, 12292, box(4, 24, 24, 0xF08020));
        sprites(12291, 12293, box(4, 24, 24, 0xF0E040));
        // pack 29: tutorial hints left/right
        map(29696, 1);
        map(29697, 1);
        sprites(29698, 29700, new Object[]{24, 24, 0x20C0C0, "<"});
        sprites(29699, 29701, new Object[]{24, 24, 0x20C0C0, ">"});
        // roads (160x40 with lane marks) and side props
        road(10240, 0x909090);
        road(13312, 0x606068);
        road(21504, 0x484850);
        sprites(24576, 24577, box(5, 16, 16, 0x40A040));
        sprites(16384, 16385, box(5, 16, 16, 0x808040));
        // The first box is 160x40, so the sheet is 160+3*40 = 280 wide and 40 high.
        sprites(27648, 27649, new Object[]{160, 40, 0xB08050, null, 40, 40, 0x705030, "W",
                40, 40, 0xC03030, "X", 40, 40, 0x3030C0, "X"});
        // roadside walls: 8 one-glyph sets sharing sheet 30728 (set 7 = bonus piece), 4 sets sharing 37892
        walls(30720, 8, 0x7A6A40);
        walls(37888, 4, 0x50607A);
        image(11264, 240, 320, 0x182848, "MENU");
        image(23552, 200, 100, 0x30A060, "THE END");
        for (int i = 0; i < 3; i++) image(32768 + i, 200, 140, new int[]{0x4060C0, 0x40A080, 0xC08040}[i], "PAGE " + (i + 1));
        image(33792, 20, 20, 0x30C030, null);
        put(33793, png(240, 320, g -> {                             // level map with a path through the markers
            fill(g, 0, 0, 240, 320, 0x8A7A50);
            g.setColor(new Color(0x5A4A30));
            g.setStroke(new BasicStroke(4));
            // Path points in drawing order.
            int[][] p = {{56, 253}, {121, 246}, {49, 209}, {185, 213}, {124, 188}, {74, 145}, {121, 96}, {185, 129}, {29, 103}, {41, 18}, {78, 52}, {176, 27}};
            // Adds 10 to each coordinate, half the 20x20 size of the images at 33792 and 33794, so
            // the path joins their centres when those are drawn with these points as top-left
            // corners.
            for (int i = 1; i < p.length; i++) g.drawLine(p[i - 1][0] + 10, p[i - 1][1] + 10, p[i][0] + 10, p[i][1] + 10);
            label(g, 240, 300, "LEVEL MAP", 0xFFFFFF);
        }));
        image(33794, 20, 20, 0xF0E020, null);
        image(34816, 200, 40, 0x505050, "PAUSE");
        image(34817, 24, 24, 0x404040, "II");
        image(35840, 120, 80, 0x802020, "CRASH");
        image(36864, 8, 8, 0xF08020, null);
        image(36865, 6, 12, 0xF03030, null);
        image(36866, 4, 10, 0xF0F040, null);
        image(36867, 16, 16, 0x60E0F0, null);
        sprites(38912, 38913, new Object[]{6, 8, 0x505050, null, 6, 6, 0x909090, null, 6, 16, 0xE0E0E0, null});
        for (int i = 0; i < 3; i++) {                                // HUD emblem with windows for the two bars
            // n and c are fresh locals per iteration because the lambda below cannot capture the
            // changing loop variable i.
            int c = new int[]{0x30A030, 0xC0A020, 0xC03030}[i], n = i + 1;
            put(39936 + i, png(116, 24, g -> {
                fill(g, 0, 0, 44, 24, c);
                label(g, 44, 24, "" + n, 0xFFFFFF);
                g.setColor(Color.WHITE);
                // Two outline windows right of the 44-pixel numbered block: x 49..112 and x
                // 51..106.
                g.drawRect(49, 5, 63, 8);
                g.drawRect(51, 15, 55, 5);
            }));
        }
        image(40960, 90, 28, 0x2060C0, null);
        image(41984, 40, 28, 0x606060, null);
        put(41985, png(8, 8, g -> { g.setColor(Color.GRAY); g.fillOval(0, 0, 8, 8); }));
        put(41986, png(12, 12, g -> { g.setColor(Color.WHITE); g.fillOval(0, 0, 12, 12); }));
        image(43008, 240, 320, 0x206070, null);
        image(45056, 40, 28, 0xC03030, "<");
        image(46080, 40, 28, 0x30A030, "OK");
        image(47104, 40, 28, 0x707070, null);
        // Names are separated by CRLF and encoded as ISO-8859-1 bytes.
        put(48128, "ADMIN\r\nSYSTEM\r\nNULL\r\nROOT\r\n$".getBytes(StandardCharsets.ISO_8859_1));
        write(Path.of(args[1]));
    }

    // ---- packs ----

    static void put(int id, byte[] data) {
        // Example: id 4097 goes to pack 4, slot 1.
        List<byte[]> l = packs.computeIfAbsent(id >> 10, k -> new ArrayList<>());
        while (l.size() <= (id & 1023)) l.add(null);
        // The list is padded with nulls up to the slot, and a repeated id overwrites the earlier
        // data.
        l.set(id & 1023, data);
    }

    /** u8 flag (1 = 4-byte sizes) | u16 count | sizes | flags | s32 dataLen | data (ResourcePack.readIndex). */
    static void write(Path dir) throws IOException {
        Files.createDirectories(dir);
        for (Map.Entry<Integer, List<byte[]>> e : packs.entrySet()) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // One file per pack, named from its number, e.g. pack 40 becomes RP40.rp.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(dir.resolve("RP" + e.getKey() + ".rp").toFile()));
            List<byte[]> l = e.getValue();
            out.write(1);
            // Slots run 0..1023, so the count always fits in 16 bits.
            out.writeShort(l.size());
            for (byte[] b : l) {
                // Any slot left null below the highest filled one aborts the whole run.
                if (b == null) throw new IllegalStateException("pack " + e.getKey() + " has a gap");
                out.writeInt(b.length);
                data.write(b);
            }
            // One zero flag byte per entry.
            out.write(new byte[l.size()]);
            // Payloads follow in slot order, so each entry's offset is the sum of the sizes before
            // it.
            out.writeInt(data.size());
            data.writeTo(out);
            out.close();
        }
    }

    // ---- images ----

    interface Painter { void paint(Graphics2D g); }

    /**
     * Paints onto a transparent ARGB canvas of w by h and returns it encoded as PNG bytes.
     */
    static byte[] png(int w, int h, Painter p) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        p.paint(g);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void image(int id, int w, int h, int rgb, String text) throws IOException {
        put(id, png(w, h, g -> cell(g, 0, 0, w, h, rgb, text)));
    }

    /** Filled box with a darker border and an optional centred label. */
    static void cell(Graphics2D g, int x, int y, int w, int h, int rgb, String text) {
        // The whole rectangle is filled with the darker shade, then refilled one pixel in; at 2
        // pixels or less in either direction the box stays entirely dark.
        fill(g, x, y, w, h, new Color(rgb).darker().getRGB());
        if (w > 2 && h > 2) fill(g, x + 1, y + 1, w - 2, h - 2, rgb);
        if (text != null) {
            // The sub-graphics moves the origin to the cell and clips to it, so label centres the
            // text within w by h.
            Graphics2D c = (Graphics2D) g.create(x, y, w, h);
            Color k = new Color(rgb);
            // Weighted brightness 3R+6G+B runs 0..2550; above 1200 the text is black. 0xF0D020
            // gives 720+1248+32 = 2000 (black); 0x2050A0 gives 96+480+160 = 736 (white).
            label(c, w, h, text, k.getRed() * 3 + k.getGreen() * 6 + k.getBlue() > 1200 ? 0 : 0xFFFFFF);
            c.dispose();
        }
    }

    static void fill(Graphics2D g, int x, int y, int w, int h, int rgb) {
        g.setColor(new Color(rgb));
        g.fillRect(x, y, w, h);
    }

    static void label(Graphics2D g, int w, int h, String text, int rgb) {
        // Boxes under 20 pixels high get a 9-point font, others 12-point.
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h < 20 ? 9 : 12));
        FontMetrics m = g.getFontMetrics();
        g.setColor(new Color(rgb));
        // Centres by width, then places the baseline an ascent below the top of the vertically
        // centred line box.
        g.drawString(text, (w - m.stringWidth(text)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
    }

    static void arrow(Graphics2D g, int[] xs, int[] ys) {
        g.setColor(Color.WHITE);
        // White fill with a black outline drawn over it.
        g.fillPolygon(xs, ys, 3);
        g.setColor(Color.BLACK);
        g.drawPolygon(xs, ys, 3);
    }

    // ---- glyph sets and tile maps ----

    /** Glyph set (fmt 0: ten 16-bit values per glyph, column-major); v[g] = {xOff,yOff,srcX,srcY,w,h,nextX,nextY,advance,baseline}. */
    static byte[] glyphs(int sheet, int[][] v) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Only the slot is stored, so the sheet must live in the same pack as this glyph set.
        out.writeShort(sheet & 1023);
        out.write(0);
        // 20 bytes per glyph plus the two following shorts; 12 glyphs give 244.
        out.writeShort(4 + 20 * v.length);
        out.writeShort(0);
        out.writeShort(v.length);
        // Column-major: value k for every glyph, then value k+1 for every glyph.
        for (int k = 0; k < 10; k++) for (int[] g : v) out.writeShort(g[k]);
        return b.toByteArray();
    }

    /**
     * Builds n same-sized {w, h, rgb, label} entries for sheet.
     */
    static Object[] box(int n, int w, int h, int rgb) {
        Object[] s = new Object[n * 4];
        for (int i = 0; i < n; i++) {
            float[] hsb = Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null);
            // Brightness drops 0.05 per index, cycling every 8 and floored at 0.35; brightness
            // 0.88 at i = 3 becomes 0.73.
            int c = Color.HSBtoRGB(hsb[0], hsb[1], Math.max(0.35f, hsb[2] - 0.05f * (i % 8)));
            // Boxes are labelled with their index only when there is more than one.
            s[i * 4] = w; s[i * 4 + 1] = h; s[i * 4 + 2] = c & 0xFFFFFF; s[i * 4 + 3] = n > 1 ? "" + i : null;
        }
        return s;
    }

    /** Boxes {w, h, rgb, label}... laid out left to right on one sheet; returns the glyph values. */
    static int[][] sheet(int sheetId, Object[] spec) throws IOException {
        int n = spec.length / 4, x = 0, hmax = 0;
        int[][] v = new int[n][];
        for (int i = 0; i < n; i++) {
            int w = (Integer) spec[i * 4], h = (Integer) spec[i * 4 + 1];
            // Each glyph takes its box's column from srcX = x with zero offsets and advance equal
            // to its width.
            v[i] = new int[]{0, 0, x, 0, w, h, 0, 0, w, 0};
            x += w;
            hmax = Math.max(hmax, h);
        }
        // Sheet width is the sum of all widths and height the tallest box; boxes are top-aligned.
        put(sheetId, png(x, hmax, g -> {
            for (int i = 0; i < n; i++)
                cell(g, v[i][2], 0, v[i][4], v[i][5], (Integer) spec[i * 4 + 2], (String) spec[i * 4 + 3]);
        }));
        return v;
    }

    static void sprites(int id, int sheetId, Object[] spec) throws IOException {
        // sheet registers the PNG at sheetId and returns the glyph values this set records.
        put(id, glyphs(sheetId, sheet(sheetId, spec)));
    }

    static void actor(int mapId, Object[] spec) throws IOException {
        sprites(mapId + 1, mapId + 2, spec);
        // One glyph per spec quadruple.
        map(mapId, spec.length / 4);
    }

    static void road(int id, int rgb) throws IOException {
        // One 160x40 glyph covering the whole sheet at id + 1.
        put(id, glyphs(id + 1, new int[][]{{0, 0, 0, 0, 160, 40, 0, 0, 160, 0}}));
        put(id + 1, png(160, 40, g -> {
            fill(g, 0, 0, 160, 40, rgb);
            fill(g, 0, 0, 3, 40, 0xF0F0F0);
            fill(g, 157, 0, 3, 40, 0xF0F0F0);
            // Edge lines sit at x 0..2 and 157..159; lane dashes 2 wide at x 39, 79 and 119, y
            // 10..29.
            for (int i = 1; i < 4; i++) fill(g, i * 40 - 1, 10, 2, 20, 0xF0F0F0);
        }));
    }

    static void walls(int id, int n, int rgb) throws IOException {
        int sheetId = id + n;
        Object[] spec = box(n, 40, 40, rgb);
        // Index spec.length - 2 is the colour of the last box.
        if (n == 8) spec[spec.length - 2] = 0xF0C020;              // pack 30: set 7 is the bonus piece
        int[][] v = sheet(sheetId, spec);
        // Each set holds exactly one glyph pointing at its own region of the shared sheet.
        for (int i = 0; i < n; i++) put(id + i, glyphs(sheetId, new int[][]{v[i]}));
    }

    /** Tile map: 16 one-frame tracks, track t -> row t -> glyph min(t, n-1), repeats 1, duration 200 (TileMap.load). */
    static void map(int id, int n) {
        int t = 16;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // A leading zero byte comes before the track count.
        b.write(0);
        // Counts are two bytes, high byte first.
        b.write(0); b.write(t);                                     // track count
        for (int i = 0; i < t; i++) b.write(1);                     // frames per track
        for (int i = 0; i < t; i++) b.write(1);                     // repeats
        for (int i = 0; i < t; i++) b.write(0);                     // frame: duration index 0
        for (int i = 0; i < t; i++) b.write(i);                     // frame -> row
        for (int i = 0; i < 2 * t; i++) b.write(0);                 // frame dx, dy
        b.write(0); b.write(t);                                     // row count
        for (int i = 0; i < t; i++) b.write(1);                     // cells per row
        // One byte per four cells, rounded up: 4 bytes for 16 cells.
        for (int i = 0; i < (t + 3) / 4; i++) b.write(0);           // cell transforms
        // With n = 4, rows 0..3 use glyphs 0..3 and rows 4..15 all use glyph 3.
        for (int i = 0; i < t; i++) b.write(Math.min(i, n - 1));    // cell -> glyph
        for (int i = 0; i < 3 * t; i++) b.write(0);                 // cell dx, dy; extra per-row count
        // Duration count 1 as two bytes, then one byte holding 200.
        b.write(0); b.write(1); b.write(200);                       // one duration: 200 ms
        put(id, b.toByteArray());
    }

    // ---- fonts ----

    /** Bitmap font, printable ASCII, "direct" style: char code in nextX, light glyphs with a black outline. */
    static void font(int id, Font f, int rgb) throws IOException {
        // Scratch canvas used only to measure where each character's ink falls.
        BufferedImage tmp = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D t = tmp.createGraphics();
        t.setFont(f);
        FontMetrics m = t.getFontMetrics();
        // 95 printable characters, codes 32..126; top and bot start past any real value.
        int n = 95, top = 99, bot = -99;
        int[][] ink = new int[n][];                                 // per char: leftmost, rightmost ink column
        for (int i = 0; i < n; i++) {
            // Clearing to full transparency first keeps the previous character's pixels out of
            // this measurement.
            t.setComposite(AlphaComposite.Clear);
            t.fillRect(0, 0, 64, 64);
            t.setComposite(AlphaComposite.SrcOver);
            // Pen at (16, 32), so ink positions are recorded relative to the pen.
            t.drawString("" + (char) (32 + i), 16, 32);
            ink[i] = new int[]{99, -99};
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++)
                    if (tmp.getRGB(x, y) != 0) {
                        ink[i][0] = Math.min(ink[i][0], x - 16); ink[i][1] = Math.max(ink[i][1], x - 16);
                        // top and bot gather the vertical ink extent over all characters.
                        top = Math.min(top, y - 32); bot = Math.max(bot, y - 32);
                    }
        }
        // Ink rows plus a one-pixel outline margin on each side; top -8 and bot 2 give 11 + 2 =
        // 13.
        int cellH = bot - top + 3, x = 0, y = 0, sheetW = 256;
        int[][] v = new int[n][];
        for (int i = 0; i < n; i++) {
            // The space glyph gets width 0 and no sheet region; others get their ink width plus
            // one margin column per side.
            int adv = m.charWidth((char) (32 + i)), w = i == 0 ? 0 : ink[i][1] - ink[i][0] + 3;
            // Wraps to a new row of height cellH when the glyph would pass the 256-pixel sheet
            // width.
            if (x + w > sheetW) { x = 0; y += cellH; }
            // xOff sits one pixel left of the leftmost ink, matching the margin.
            v[i] = new int[]{i == 0 ? 0 : ink[i][0] - 1, 0, x, y, w, cellH, 32 + i, 0, adv, 0};
            x += w;
        }
        v[0][9] = cellH;                                            // line height
        v[1][9] = 1 - top;                                         // baseline position
        v[2][9] = m.charWidth('?');                            // advance of missing chars
        v[6][9] = 1;                                                // centre by summed advances
        // base is the distance from a cell's top to the baseline, leaving one margin row above the
        // highest ink.
        int sheetH = y + cellH, base = 1 - top;
        put(id, glyphs(id + 2, v));
        put(id + 2, png(sheetW, sheetH, g -> {
            g.setFont(f);
            for (int[] gl : v) {
                // Zero-width entries (the space) have nothing to draw.
                if (gl[4] == 0) continue;
                String s = "" + (char) gl[6];
                // Subtracting xOff puts the leftmost ink one pixel inside the cell.
                int bx = gl[2] - gl[0], by = gl[3] + base;       // pen position of this glyph in the sheet
                g.setColor(Color.BLACK);
                // d = 1, 3, 5, 7 give offsets (0,-1), (-1,0), (1,0), (0,1): a four-neighbour black
                // outline.
                for (int d = 1; d < 9; d += 2) g.drawString(s, bx + d % 3 - 1, by + d / 3 - 1);
                g.setColor(new Color(rgb));
                // The coloured glyph is drawn last, over the outline.
                g.drawString(s, bx, by);
            }
        }));
    }

    // ---- text and sound ----

    /** UI text table: UTF-8, line i = text of id i, empty line = no text. Source lines: id<TAB>text, '#' comments. */
    static byte[] texts(Path src) throws IOException {
        // Sorted by id; a repeated id keeps its last line.
        TreeMap<Integer, String> t = new TreeMap<>();
        for (String line : Files.readAllLines(src, StandardCharsets.UTF_8)) {
            int tab = line.indexOf('\t');
            // A tab at index 0 (no id) or a leading '#' skips the line; a non-numeric id throws
            // NumberFormatException.
            if (tab > 0 && !line.startsWith("#")) t.put(Integer.parseInt(line.substring(0, tab).trim()), line.substring(tab + 1));
        }
        StringBuilder s = new StringBuilder();
        // Ids missing below the highest get empty lines; an input with no entries makes lastKey
        // throw.
        for (int i = 0; i <= t.lastKey(); i++) s.append(t.getOrDefault(i, "")).append('\n');
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Standard MIDI file, format 0, 96 ticks per quarter: one note per step (0 = rest) on the given program. */
    static byte[] midi(int program, int step, int... notes) throws IOException {
        ByteArrayOutputStream tr = new ByteArrayOutputStream();
        // Delta 0, then a program change on channel 0.
        tr.write(new byte[]{0, (byte) 0xC0, (byte) program});
        // rest collects the ticks before the next note, so consecutive zeros add up.
        int rest = 0;
        for (int n : notes) {
            if (n == 0) { rest += step; continue; }
            // Note-on at velocity 100 after the collected rest.
            vlq(tr, rest); tr.write(new byte[]{(byte) 0x90, (byte) n, 100});
            // Note-off step ticks later.
            vlq(tr, step); tr.write(new byte[]{(byte) 0x80, (byte) n, 0});
            rest = 0;
        }
        // End-of-track comes after any trailing rest, so closing zeros lengthen the tune.
        vlq(tr, rest); tr.write(new byte[]{(byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Header: length 6, format 0, one track, 96 ticks per quarter.
        out.writeBytes("MThd"); out.writeInt(6); out.writeShort(0); out.writeShort(1); out.writeShort(96);
        out.writeBytes("MTrk"); out.writeInt(tr.size()); tr.writeTo(out);
        return b.toByteArray();
    }

    /**
     * Writes the variable-length quantity, high groups first, the last byte without the top bit;
     * 200 becomes 0x81 0x48.
     */
    static void vlq(ByteArrayOutputStream o, int v) {
        if (v >= 128) vlq7(o, v >> 7);
        o.write(v & 127);
    }

    static void vlq7(ByteArrayOutputStream o, int v) {
        if (v >= 128) vlq7(o, v >> 7);
        // Every byte but the last carries the continuation bit 128.
        o.write(v & 127 | 128);
    }
}
