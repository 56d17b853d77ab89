package unnamed;

public final class LayoutMetrics
{
    public static int timeOut = 2000;

    public static int maxVisible = 7;


    public static int menuWidth = 459;

    public static int xOffset = 0;

    public static int cardWidth = 129;

    public static int cardHeight = 163;

    public static int buttonWidth = 34;
    public static int buttonHeight = 27;
    public static int iconWidth = 34;

    public static int iconHeight = 27;

    public static int tileWidth = 63;
    public static int tileHeight = 72;
    public static int tileGap = 7;

    public static int rowHeight = 52;
    
    public static int labelWidth = 44;
    

    public static int borderWidth = 2;
    public static int borderOffset = 0;

    public static int smallButtonWidth = 34;
    public static int smallButtonHeight = 27;

    public static int marginSmall = 7;
    public static int panelWidth = 42;
    public static int panelHeight = 32;
    public static int marginTiny = 2;
    public static int gapSmall = 7;
    public static int thumbSize = 32;

    public static int colorWhite = 0xFFFFFF;

    public static int colorBlack = 0;
    public static int colorGreen = 0x33CC00;
    public static int lineSpacing = 24;
    public static int spacingTiny = 3;
    public static int spacingSmall = 7;

    public static int boxWidth = 85;
    public static int boxGap = 20;
    public static int boxHeight = 85;
    public static int pillWidth = 33;
    public static int pillHeight = 83;
    public static int pillGap = 32;
    public static int cellWidth = 78;
    public static int cellHeight = 88;
    public static int cellGap = 78;
    
    public static int[][] positions = new int[][]{{56, 253}, {121, 246}, {49, 209}, {185, 213}, {124, 188}, {74, 145}, {121, 96}, {185, 129}, {29, 103}, {41, 18}, {78, 52}, {176, 27}};
}
