/*
 * Holds mutable static layout and tuning values in one place: an interval, gauge, gun and boss
 * frame offsets and sizes, RGB colours and a table of coordinate pairs. Nothing here is computed.
 * Other classes read these fields directly, and because they are public and non-final, any code
 * can overwrite them at run time.
 */
package unnamed;

public final class LayoutMetrics
{
    public static int spreadTurnInterval = 2000;

    public static int energyBarTrim = 7;


    public static int stringCount = 459;

    public static int pauseButtonOffsetY = 0;

    public static int bossFrameWidth = 129;

    public static int bossFrameHeight = 163;

    /**
     * These hold the same numbers as bossHitboxX and bossHitboxY (34, 27), and
     * centerGaugeOffsetX/Y repeat them too, but each is a separate field, so changing one pair
     * leaves the others as they are.
     */
    public static int bossHitOffsetX = 34;
    public static int bossHitOffsetY = 27;
    public static int bossHitboxX = 34;

    public static int bossHitboxY = 27;

    public static int bossHitboxWidth = 63;
    public static int bossHitboxHeight = 72;
    public static int centerGaugeWidth = 7;

    public static int centerGaugeHeight = 52;
    
    public static int centerGaugeFill = 44;
    

    public static int centerGaugeStep = 2;
    public static int bossTop = 0;

    public static int centerGaugeOffsetX = 34;
    public static int centerGaugeOffsetY = 27;

    public static int rightGaugeWidth = 7;
    public static int rightGaugeHeight = 42;
    public static int rightGaugeFill = 32;
    public static int rightGaugeStep = 2;
    public static int leftGaugeWidth = 7;
    public static int leftGaugeHeight = 32;

    /**
     * Colours are 24-bit 0xRRGGBB values, the form Graphics.setColor(int) takes.
     */
    public static int colorWhite = 0xFFFFFF;

    public static int colorBlack = 0;
    public static int colorGreen = 0x33CC00;
    public static int leftGaugeFill = 24;
    public static int leftGaugeStep = 3;
    public static int leftGunX = 7;

    public static int leftGunY = 85;
    public static int middleGunX = 20;
    public static int middleGunY = 85;
    public static int rightGunX = 33;
    public static int rightGunY = 83;
    public static int leftTwinGunX = 32;
    public static int leftTwinGunY = 78;
    public static int rightTwinGunX = 88;
    public static int rightTwinGunY = 78;
    
    /**
     * Twelve two-element pairs: valid outer indices run from 0 to 11 and inner ones from 0 to 1.
     */
    public static int[][] positions = new int[][]{{56, 253}, {121, 246}, {49, 209}, {185, 213}, {124, 188}, {74, 145}, {121, 96}, {185, 129}, {29, 103}, {41, 18}, {78, 52}, {176, 27}};
}
