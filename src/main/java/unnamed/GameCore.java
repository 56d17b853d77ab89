/*
 * Holds the game's shared UI state as static fields and draws the soft-key labels, centered
 * buttons and corner icons used by menus. The constructor fills the static strings table from a
 * text resource, and init creates the frame timer, loads the sound bank and caches menu images, so
 * repeated calls reuse them. Each draw method swaps the two key ids when swapSides is set, draws
 * what it can, and records each button's top-left corner in GameCanvas.buttonX and buttonY at the
 * two button slots. It then stores the final ids in leftSoftKey and rightSoftKey.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCore
{
	public static short screenWidth;
	public static short screenHeight;
	public static FrameTimer timer;
	public static int frameCount;
	public static byte buttonHeight;
	public static byte lineSpacing;
	public GameCanvas canvas = GameCanvas.instance;
	public static boolean swapSides = false;
	public static int soundLabelId;
	public static int selectedRow;
	public static Image arrowImage;
	public static int leftSoftKey;
	public static int rightSoftKey;
	public static int shownMenu;
	public static int lastScore;
	public static Image buttonImage;
	public static Image tabImage;
	public static Image tabImageActive;
	public static Image tabImageSmall;
	public static Image badgeImage;
	public static Image badgeImageRight;
	public static Image badgeImageAlt;
	public static byte screenId;
	public static byte playMode;
	public static byte layoutMode;
	public HighScoreClient scoreClient;
	public static byte level;
	public static byte afterLoading;
	public static byte track;
	public static byte endlessStage;
	public static int borderColor = 0xFFACACAC;
	public static int backColor = 0xFF000000;
	public static boolean ready = false;
	public static HighScoreScreen highScores;
	public static byte levelReached;
	public static String[] strings;

	public GameCore()
	{
		// The resource may hold at most LayoutMetrics.stringCount lines, or writing the next entry
		// runs past the array.
		strings = new String[LayoutMetrics.stringCount];
		loadStrings(48128, strings);
	}
	
	// Reads '$'-terminated lines; '~' stands for a line break inside an entry
	private static void loadStrings(int id, String[] keys)
	{
		// Example: the bytes Hi~there CR LF OK LF $ give keys[0] as Hi, a line break, then there,
		// and keys[1] as OK. The data must reach a '$' at the start of a line, because that is the
		// only exit from the outer loop.
		byte[] data = ImageLoader.loadBytes(id);
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		int lineIndex = 0;
		char ch = (char)stream.read();

		while (ch != '$')
		{
			keys[lineIndex] = "";

			while (ch != '\n' && ch != '\r')
			{
				if (ch == '~')
				{
					keys[lineIndex] = new StringBuffer(String.valueOf(keys[lineIndex])).append('\n').toString();
				}
				else
				{
					keys[lineIndex] = new StringBuffer(String.valueOf(keys[lineIndex])).append(ch).toString();
				}

				ch = (char)stream.read();
			}

			// Steps past the line terminator and skips one more newline character, so a CR LF pair
			// counts as a single break; a blank line still produces an empty entry.
			ch = (char)stream.read();

			if (ch == '\n' || ch == '\r')
			{
				ch = (char)stream.read();
			}

			lineIndex++;
		}
	}

	public final void init()
	{
		// The flags are reset on every call, but each image below is loaded only while its field
		// is still null, so repeated init calls keep the earlier images.
		ready = false;
		swapSides = false;
		timer = new FrameTimer();
		GameCanvas.soundBank = ImageLoader.loadPack(5120);
		canvas.loadSounds(5120);

		if (highScores == null)
		{
			highScores = new HighScoreScreen(canvas, this);
		}

		scoreClient = new HighScoreClient(this);

		if (arrowImage == null)
		{
			arrowImage = ImageLoader.getImage(6144);
		}

		if (tabImage == null)
		{
			tabImage = ImageLoader.getImage(41985);
		}

		if (tabImageActive == null)
		{
			tabImageActive = ImageLoader.getImage(41986);
		}

		if (tabImageSmall == null)
		{
			tabImageSmall = ImageLoader.getImage(41984);
		}

		if (badgeImage == null)
		{
			badgeImage = ImageLoader.getImage(46080);
			// The soft-key size is taken from the badge image here, but the button image's size
			// overwrites it below whenever both load in the same call.
			GameCanvas.softKeyWidth = badgeImage.getWidth();
			GameCanvas.softKeyHeight = badgeImage.getHeight();
		}

		if (badgeImageRight == null) {
			badgeImageRight = ImageLoader.getImage(45056);
		}

		if (badgeImageAlt == null) {
			badgeImageAlt = ImageLoader.getImage(47104);
		}

		if (buttonImage == null)
		{
			buttonImage = ImageLoader.getImage(40960);
			GameCanvas.softKeyWidth = buttonImage.getWidth();
			GameCanvas.softKeyHeight = buttonImage.getHeight();
		}

		if (tabImageSmall == null)
		{
			tabImageSmall = ImageLoader.getImage(41984);
		}

		ImageLoader.flushCache();
	}

	public static void drawTab(Graphics g, int x, int y, int w, int h, int textColor)
	{
		// Draws a shadow shifted 2 pixels down, then the fill inset 2 pixels on each side, then a
		// grey outline around the unshifted box.
		g.setColor(0xFFACACAC);
		Painter.fillRoundRect(g, x, y + 2, w, h, 10, 10);
		g.setColor(textColor);
		Painter.fillRoundRect(g, x + 2, y, w - 4, h, 10, 10);
		g.setColor(0xFFACACAC);
		Painter.drawRoundRect(g, x, y, w, h, 10, 10);
	}
	
	private static void drawBar(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		Painter.fillRect(g, x, y, w, h);
		g.setColor(0xFFACACAC);
		Painter.drawRect(g, x, y, w, h);
	}
        
	public final void drawSoftKeys(int left, int right, Graphics g, boolean drawBackground)
	{
		if (swapSides)
		{
			int tmp = left;
			left = right;
			right = tmp;
		}

		// Labels are bottom-aligned to the screen's lower edge; the backing bar and the recorded
		// button top sit buttonHeight + 2 pixels above that edge.
		int btnTop = screenHeight;
		GameCanvas.font.setGlyphs(GameCanvas.spritesPrimary);

		if ((left != -1) && (GameCanvas.soundBank.getString(left) != null))
		{
			String label = GameCanvas.soundBank.getString(left);
			int textWidth = GameCanvas.font.stringWidth(label);

			if (drawBackground) {
				drawBar(g, 0, btnTop - buttonHeight - 2, textWidth + 8, buttonHeight + 2, backColor);
			}

			GameCanvas.font.drawString(g, label, 2, btnTop, Graphics.BOTTOM | Graphics.LEFT);
			GameCanvas.buttonX[GameCanvas.btnSlot0] = 2;
			GameCanvas.buttonY[GameCanvas.btnSlot0] = btnTop - buttonHeight - 2;
		}

		if ((right != -1) && (GameCanvas.soundBank.getString(right) != null))
		{
			String label = GameCanvas.soundBank.getString(right);
			int textWidth = GameCanvas.font.stringWidth(label);

			if (drawBackground) {
				drawBar(g, screenWidth - 8 - textWidth, btnTop - buttonHeight - 2, textWidth + 8, buttonHeight + 2, backColor);
			}

			GameCanvas.font.drawString(g, label, screenWidth - 2, btnTop, Graphics.BOTTOM | Graphics.RIGHT);
			// The recorded x is 4 pixels left of the right-aligned label's left edge: on a
			// 240-wide screen a 50-pixel label gives 240 - 2 - 54 = 184.
			GameCanvas.buttonX[GameCanvas.btnSlot1] = screenWidth - 2 - (textWidth + 4);
			GameCanvas.buttonY[GameCanvas.btnSlot1] = btnTop - buttonHeight - 2;
		}

		leftSoftKey = left;
		rightSoftKey = right;
	}

	public static void drawCenterKeys(int left, int right, Graphics g, boolean drawBackground)
	{
		if (swapSides)
		{
			int tmp = left;
			left = right;
			right = tmp;
		}

		int x = 0;
		// The shift binds after the additions, so this is (screenHeight + 8 * buttonHeight -
		// footerHeight) / 2; e.g. 320, 20 and 40 give 220.
		int btnTop = screenHeight + (buttonHeight << 3) - MenuPanel.footerHeight >> 1;
		GameCanvas.font.setGlyphs(GameCanvas.spritesPrimary);

		if ((left != -1) && (GameCanvas.soundBank.getString(left) != null))
		{
			String label = GameCanvas.soundBank.getString(left);
			int textWidth = GameCanvas.font.stringWidth(label);
			int textHeight = GameCanvas.font.stringHeight(label);

			// Centers the button image in the left half, so a 240-wide screen and an 80-wide image
			// give x = 20 and the right button gets 120 + 20 = 140. The label offset (imageWidth -
			// textWidth) >> 1 centers the text on the image.
			x = (screenWidth / 2 - buttonImage.getWidth()) / 2;
			Painter.drawImage(g, buttonImage, x, btnTop - (buttonHeight >> 1), Graphics.TOP | Graphics.LEFT);
			GameCanvas.font.drawString(g, label, x + (buttonImage.getWidth() - textWidth >> 1), btnTop, Graphics.TOP | Graphics.LEFT);
			GameCanvas.buttonX[GameCanvas.btnSlot0] = x + 1;
			GameCanvas.buttonY[GameCanvas.btnSlot0] = btnTop - (buttonHeight >> 1);
		}

		if ((right != -1) && (GameCanvas.soundBank.getString(right) != null))
		{
			String label = GameCanvas.soundBank.getString(right);
			int textWidth = GameCanvas.font.stringWidth(label);
			x = screenWidth / 2 + (screenWidth / 2 - buttonImage.getWidth()) / 2;
			Painter.drawImage(g, buttonImage, x, btnTop - (buttonHeight >> 1), Graphics.TOP | Graphics.LEFT);
			GameCanvas.font.drawString(g, label, x + (buttonImage.getWidth() - textWidth >> 1), btnTop, Graphics.TOP | Graphics.LEFT);
			GameCanvas.buttonX[GameCanvas.btnSlot1] = x;
			GameCanvas.buttonY[GameCanvas.btnSlot1] = btnTop - (buttonHeight >> 1);
		}

		leftSoftKey = left;
		rightSoftKey = right;
	}

	public static void drawSoftKeyIcons(int left, int right, Graphics g)
	{
		if (swapSides)
		{
			int tmp = left;
			left = right;
			right = tmp;
		}

		GameCanvas.font.setGlyphs(GameCanvas.spritesPrimary);

		if ((left != -1) && (GameCanvas.soundBank.getString(left) != null)) {
			// Only layout 6 draws the left badge; other layouts draw nothing on the left and leave
			// the left slot's recorded position unchanged.
			if (layoutMode == 6) {
				Painter.drawImage(g, badgeImage, 2, screenHeight - badgeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				GameCanvas.buttonX[GameCanvas.btnSlot0] = 2;
				GameCanvas.buttonY[GameCanvas.btnSlot0] = screenHeight - badgeImage.getHeight();
			}
		}

		if ((right != -1) && (GameCanvas.soundBank.getString(right) != null)) {
			if (layoutMode == 4) {
				Painter.drawImage(g, badgeImageRight, screenWidth - badgeImageRight.getWidth(), screenHeight - badgeImageRight.getHeight(), Graphics.TOP | Graphics.LEFT);
				GameCanvas.buttonX[GameCanvas.btnSlot1] = screenWidth - badgeImageRight.getWidth();
				GameCanvas.buttonY[GameCanvas.btnSlot1] = screenHeight - badgeImageRight.getHeight();
			} else if (layoutMode == 6 || (HighScoreScreen.showNewScore && MenuScreen.currentMenu == 5 && MenuScreen.currentMenu != 7)) {
				GameCanvas.buttonX[GameCanvas.btnSlot1] = screenWidth - badgeImageAlt.getWidth();
				GameCanvas.buttonY[GameCanvas.btnSlot1] = screenHeight - badgeImageAlt.getHeight();
			} else if (layoutMode == 14) {
				Painter.drawImage(g, badgeImage, screenWidth - badgeImage.getWidth() , screenHeight - badgeImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				GameCanvas.buttonX[GameCanvas.btnSlot1] = screenWidth - badgeImage.getWidth();
				GameCanvas.buttonY[GameCanvas.btnSlot1] = screenHeight - badgeImage.getHeight();
			} else {
				GameCanvas.buttonX[GameCanvas.btnSlot1] = screenWidth - tabImageSmall.getWidth();
				GameCanvas.buttonY[GameCanvas.btnSlot1] = screenHeight - tabImageSmall.getHeight();
			}
		}

		leftSoftKey = left;
		rightSoftKey = right;
	}
}
