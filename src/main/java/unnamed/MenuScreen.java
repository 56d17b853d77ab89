/*
 * Drives the game's front-end menus: openMenu builds the rows, labels and targets for one of
 * twelve menu ids, handleKey and commandAction turn input into moves, activate and goBack, and
 * render paints the result. State moves between calls through the static currentMenu and
 * previousMenu, the panel's per-menu row slots, and GameCanvas.selectedSlot, which holds the
 * on-screen slot as opposed to the absolute item index. setPaused must run before the first
 * render, since it loads the background and glyphs, allocates the panel and rebuilds the current
 * menu. Picking a play entry hands control to the game through Screen.setGameState instead of
 * opening another menu.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

/**
 * Menu screen implementation that manages menu layout, rendering and input handling
 * for several menu states.
 */
public final class MenuScreen extends Screen implements CommandListener
{
	/**
	 * Shared object obtained from Screen.getSharedData in the constructor.
	 */
	public GameCore game;
	
	/** Cheat-code key sequence and the most recent keys pressed. */
	public int[] cheatCode = { 10, 17, 19, 23, 25, 3 };

	/**
	 * Sliding window of the last keys, oldest at index 0; its length comes from cheatCode, so it
	 * must be declared after that field.
	 */
	public int[] cheatInput = new int[cheatCode.length];

	/**
	 * Static, so the menu survives a new MenuScreen instance and setPaused reopens the same one.
	 */
	public static int currentMenu;
	
	public static Image splash;
	
	/** Menu panel holding the item and row slots. */
	public MenuPanel menu;
	
	/**
	 * Set from currentMenu on each openMenu call, so case 1 can tell it was entered from the main
	 * menu.
	 */
	public int previousMenu;
	
	/** Background image used behind the menu. */
	public Image background;

	/** Extra images, loaded only while playMode is 0. */
	public static Image iconLocked;
	/**
	 * Loaded only by loadImages while playMode is 0.
	 */
	public static Image iconUnlocked;
	public static Image iconAlt;
	
	public GameCanvas canvas;
	
	/**
	 * Three images at consecutive ids, loaded once and kept while the array is non-null.
	 */
	public static Image[] frames;

	/**
	 * Initializes the screen, allocates shared resources and prepares the menu state.
	 */
	public MenuScreen()
	{
		super();
		game = (GameCore)Screen.getSharedData();
		
		super.settings.delay = 70;
		super.settings.repeatRedraw = true;
		
		canvas = GameCanvas.instance;
		GameCore.selectedRow = 0;

		// prepare menu structures
		menu = new MenuPanel(game);
	}
	
	/**
	 * Load images for UI
	 */
	public static void loadImages() 
	{
		// Each image loads only while its field is null, so repeated calls cost nothing after the
		// first.
		if (splash == null)
			splash = ImageLoader.getImage(0xa800);
		
		if (frames == null)
		{
			frames = new Image[3];
			for (int i = 0; i < frames.length; i++)
				frames[i] = ImageLoader.getImage(0x8000 + i);
		}

		// activate sets playMode before calling loadImages, so the menu 7 path loads these icons
		// and the menu 10 path (playMode 1) does not.
		if (GameCore.playMode == 0)
		{
			if (iconLocked == null) iconLocked = ImageLoader.getImage(0x8401);
			if (iconUnlocked == null) iconUnlocked = ImageLoader.getImage(0x8402);
			if (iconAlt == null) iconAlt = ImageLoader.getImage(0x8400);
		}
	}

	/**
	 * Open a menu state.
	 *
	 * @param menuId target menu index, or -1 to return to the main menu with a reset
	 * @param reset if true, reset the row state of the target menu
	 */
	private void openMenu(int menuId, boolean reset)
	{
		// The -1 case forces menu 0 and a row reset; previousMenu and currentMenu both end as 0
		// after the assignments below.
		if (menuId == -1)
		{
			menuId = previousMenu = currentMenu = 0;
			reset = true;
		}
		previousMenu = currentMenu;
		currentMenu = menuId;
		// Visible count and mode are reapplied on every open, so each menu starts from the same
		// panel settings before its own layout.
		this.menu.setVisibleCount(7);
		this.menu.setMode(0);
		if (reset)
			this.menu.rowSlots[menuId].reset();
		
		this.menu.layoutPanel(6);
		switch (menuId)
		{
			case 0: // main menu
			{
				// With the upsell ready the main menu gains a sixth item, 20, whose target is the
				// upsell menu 11.
				if (GameMIDlet.upsellReady) {
					int[] mainMenu = new int[] {14, 15, 17, 18, 19, 20};
					int[] targets = new int[] { 7, 1, 2, 3, 8, 11 };
					// The fifth item (19) leads to menu 8 when a leaderboard is enabled with a
					// non-empty URL, otherwise straight to menu 5.
					if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null && !GameMIDlet.leaderboardUrl.equals("")) {
						targets[4] = 8; 
					} else {
						targets[4] = 5;
					}
					int count = mainMenu.length;
					this.menu.layoutPanel(count);
					this.menu.setRow(0, mainMenu, targets, -1, -1, count, -1, -1, -1, -1);
					this.menu.setRowItems(0, mainMenu, count);
					canvas.playSound((byte)0);
					break;
				}

				int[] mainMenu = new int[] {14, 15, 17, 18, 19};
				int[] targets = new int[] { 7, 1, 2, 3, 8 };
				if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null && !GameMIDlet.leaderboardUrl.equals("")) {
					targets[4] = 8; 
				} else {
					targets[4] = 5;
				}
				int count = mainMenu.length;
				this.menu.layoutPanel(count);
				this.menu.setRow(0, mainMenu, targets, -1, -1, count, -1, -1, -1, -1);
				this.menu.setRowItems(0, mainMenu, count);
				canvas.playSound((byte)0);
				break;
			}
			case 1:
			{
				// previousMenu was just set above, so sounds stop only when the options menu is
				// entered from the main menu.
				if(previousMenu == 0) {
					canvas.stopSounds();
				}
				// The first label is GameCore.soundLabelId, which activate swaps between 10 and
				// 11, so reopening this menu shows the new sound state.
				int[] labels = new int[] {GameCore.soundLabelId, 12};
				int[] targets = new int[] {1, 9};
				int count = labels.length;
				this.menu.layoutPanel(count);
				this.menu.setRow(1, labels, targets, -1, -1, count, -1, 0, -1, -1);
				this.menu.setRowItems(1, labels, count);
				
				break;
			}
				
			case 2:
			{
				canvas.stopSounds();
				// Lines that fit between the two button bars; for example a 200 pixel panel, 20
				// pixel buttons and 16 pixel spacing give (200 - 40) / 16 = 10.
				int lines = (this.menu.mPanelLayout.height - (GameCore.buttonHeight << 1)) / GameCore.lineSpacing;
				String text = GameCanvas.soundBank.getString(104);
				canvas.scrollText.setText(text, lines);
				this.menu.setRow(2, null, null, 17, -1, 0, -1, 0, -1, -1);
				break;
			}
				
			case 3: // about menu
			{
				canvas.stopSounds();
				// The text is joined from five strings with "1.0.0" after the second one, each
				// separated by a newline.
				String text = new StringBuffer("").append(GameCanvas.soundBank.getString(31)).append("\n").append(GameCanvas.soundBank.getString(32)).append("1.0.0").append("\n").append(GameCanvas.soundBank.getString(33)).append("\n").append(GameCanvas.soundBank.getString(34)).append("\n").append(GameCanvas.soundBank.getString(35)).toString();
				int lines = (this.menu.mPanelLayout.height - (GameCore.buttonHeight << 1)) / GameCore.lineSpacing;
				canvas.scrollText.setText(text, lines);
				this.menu.setRow(3, null, null, 18, -1, 0, -1, 0, -1, -1);
				break;
			}
				
			case 4: // exit confirmation
				canvas.stopSounds();
				GameCanvas.uiScreen.wrap(GameCanvas.font, GameCanvas.soundBank.getString(27), GameCore.screenWidth);
				MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
				// Subtraction binds tighter than the shift, so this centres the wrapped text above
				// the buttons; with a 320 pixel screen, 30 pixel buttons and 50 pixel text it is
				// (320 - 30 - 50) >> 1 = 120.
				MenuPanel.footerY = (GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight >> 1;
				this.menu.setRow(4, null, null, -1, -1, 0, -1, 0, 2, 3);
				break;

			case 5:
				canvas.stopSounds();
				if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null && !GameMIDlet.leaderboardUrl.equals("")) {
					this.menu.setRow(5, null, null, 51, -1, 0, -1, 8, -1, -1);
				} else {
					this.menu.setRow(5, null, null, 19, -1, 0, -1, 0, -1, -1);
				}
				
				break;
				
			case 6:
				canvas.stopSounds();
				this.menu.setRow(6, null, null, 54, -1, 0, -1, 8, -1, -1);

				// Opening the online score menu starts both fetches on the score client.
				game.scoreClient.fetchPlayerId();
				game.scoreClient.fetchScoreBoard();
				break;
				
			case 7:
			{
				canvas.stopSounds();
				int[] labels = new int[] {22, 23};
				int[] targets = new int[] { -1, 10 };
				int count = labels.length;
				this.menu.layoutPanel(count);
				this.menu.setRow(7, labels, targets, -1, -1, count, -1, 0, -1, -1);
				this.menu.setRowItems(7, labels, count);
				break;
			}
				
			case 8:
			{
				canvas.stopSounds();
				int[] labels = new int[] {51, 54};
				int[] targets = new int[] { 5, 6 };
				int count = labels.length;
				// Scores are loaded before the score choice menu is shown, so menu 5 paints
				// current data.
				GameCore.highScores.loadScores();
				this.menu.layoutPanel(count);
				this.menu.setRow(8, labels, targets, -1, -1, count, -1, 0, -1, -1);
				this.menu.setRowItems(8, labels, count);
				break;
			}
				
			case 9: // clear scores confirmation
				GameCanvas.uiScreen.wrap(GameCanvas.font, GameCanvas.soundBank.getString(13), GameCore.screenWidth);
				MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
				MenuPanel.footerY = (GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight >> 1;
				this.menu.setRow(9, null, null, -1, 0, -1, 1, 1, 2, 3);
				break;

			case 10:
			{
				canvas.stopSounds();
				int[] labels = new int[] {101, 103, 102};
				int[] targets = new int[] { -1, -1, -1 };
				int count = labels.length;
				this.menu.layoutPanel(count);
				this.menu.setRow(10, labels, targets, -1, -1, count, -1, 7, -1, -1);
				this.menu.setRowItems(10, labels, count);
				break;
			}
				
			case 11: // upsell
			{
				canvas.stopSounds();
				GameCanvas.uiScreen.wrap(GameCanvas.font, GameCanvas.soundBank.getString(46), GameCore.screenWidth);
				int textHeight = GameCanvas.uiScreen.getHeight();
				// Only footerY is updated here; footerHeight keeps its last value.
				MenuPanel.footerY = (GameCore.screenHeight - GameCore.buttonHeight) - textHeight >> 1;
				this.menu.setRow(11, null, null, -1, -1, 0, -1, 0, 2, 3);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Releases the background image when focus is lost.
	 */
	@Override
	public final void setFocus( final boolean focus)
	{

		// Dropping the image on focus loss is undone by setPaused, which reloads it while the
		// field is null.
		if (!focus && background != null)
		{
			background = null;
		}
	}

	/**
	 * Installs the command listener; when not paused, loads resources and rebuilds the current menu.
	 */
	@Override
	public final void setPaused(final boolean paused)
	{
		canvas.setCommandListener(this);
		if (!paused)
		{
			if (background == null)
				background = ImageLoader.getImage(0x2c00);
			// The cache is flushed before the glyphs are reloaded, so spritesPrimary always comes
			// from a fresh load.
			ImageLoader.flushCache();
			if (GameCanvas.spritesPrimary != null) {
				GameCanvas.spritesPrimary = null;
			}
			GameCanvas.spritesPrimary = ImageLoader.loadGlyphs(0x1001);
			this.menu.allocate(7, 12);
			openMenu(MenuScreen.currentMenu, false);
			// The saved row is restored after openMenu rebuilds the rows, then converted back to a
			// slot relative to the first visible item.
			this.menu.rowSlots[MenuScreen.currentMenu].selected = GameCore.selectedRow;
			GameCanvas.selectedSlot = GameCore.selectedRow - this.menu.visibleIndex[0];
		}
	}

	/**
	 * Paints the background and the current menu.
	 */
	@Override
	public final void render( Graphics g )
	{
		g.setColor(255, 255, 255);

		g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

		Painter.drawImage(g, background, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		// Menus 5 and 6 are score tables painted by highScores; every other menu is painted by the
		// panel.
		if (currentMenu == 5 || currentMenu == 6)
			GameCore.highScores.paintScores(g, currentMenu);
		else
			this.menu.paintItems(g, currentMenu);
		
		// Records which menu was last painted.
		GameCore.shownMenu = currentMenu;
	}
	
	private void recordKey(int key) {
		// Shifts the window left by one and appends the new key; for example after 10, 17, 19, 23,
		// 25, 3 the window equals cheatCode and the match is printed.
		for (int i = 0; i < cheatCode.length - 1; i++) {
			cheatInput[i] = cheatInput[i + 1];
		}
		
		cheatInput[cheatCode.length - 1] = key;
		int match = 1;
		for (int i = 0; i < cheatCode.length; i++) {
			if (cheatCode[i] != cheatInput[i])
				match = 0;
		}
		
		if (match != 0) {
			System.out.println("cheat activated");
		}
	}

	/**
	 * Handles a key press.
	 */
	@Override
	public final void handleKey(int key)
	{
		// Key 15 becomes a back press (29) outside the main menu; on the main menu it opens the
		// exit confirmation and then matches no case below.
		if (key == 15)
		{
			if (currentMenu != 0)
			{
				key = 29;
			}
			else
			{
				openMenu(4, false);
			}
		}

		recordKey(key);
		switch (key)
		{
		case 22:
		case 2:
		case 5:
		case 20:
			switch (currentMenu)
			{
			// On menu 5 these keys toggle playMode between 0 and 1; other values are left as they
			// are.
			case 5:
				if (GameCore.playMode == 0)
				{
					GameCore.playMode = 1;
				}
				else if (GameCore.playMode == 1)
				{
					GameCore.playMode = 0;
				}
				break;
			}
			break;

		case 18:
		case 1:
			// Menus 2 and 3 are scrolling text, so up and down scroll it instead of moving the
			// selection.
			if (currentMenu == 2 || currentMenu == 3)
				canvas.scrollText.scroll(true);
			else
				this.menu.selectPrevious(currentMenu);
			break;
		
		case 24:
		case 6:
			if (currentMenu == 2 || currentMenu == 3)
				canvas.scrollText.scroll(false);
			else
				this.menu.selectNext(currentMenu);
			break;
			
		case 21:
			// On the confirmation and upsell menus key 21 does nothing; elsewhere it falls through
			// and activates like key 27.
			if (currentMenu == 9 || currentMenu == 4 || currentMenu == 11)
				break;
			
		case 27:
			activate();
			break;

		case 29:
			goBack();
			break;
		}
		// activate() selects the slot last tapped: keep it on the row the keys moved to
		GameCanvas.selectedSlot = this.menu.rowSlots[currentMenu].selected - this.menu.visibleIndex[0];
	}

	/**
	 * Goes back from the current menu, or exits from the main menu.
	 */
	private void goBack()
	{
		// A pending new-score view returns to the main menu and clears the flag before the back
		// target is checked.
		if (HighScoreScreen.showNewScore) {
			openMenu(0, false);
			HighScoreScreen.showNewScore = false;
		} else if (menu.rowSlots[currentMenu].leftKey != -1 && currentMenu == 0) {
			System.out.println("destroy 1111111");
			GameCanvas.destroy();
		}
		// The back target of the now current menu is opened, with a sound when sound is enabled.
		if (this.menu.hasBackTarget(currentMenu))
		{
			openMenu(this.menu.getBackTarget(currentMenu), false);
			if (GameCanvas.soundEnabled)
				canvas.playSound((byte)0);
		}
	}

	/**
     * Activate the currently selected item (enter submenu or trigger action).
     */
    private void activate() {
        // Set when activation leaves the menus or already handled the action, so the target menu
        // is not opened afterwards.
        boolean expandMenu = false;
        // determine selected item index
        menu.rowSlots[currentMenu].selected = (byte)(GameCanvas.selectedSlot + menu.visibleIndex[0]);
        switch (currentMenu) {
            case 4: // exit
                GameCanvas.destroy();
                break;
            case 7:
                // Only item id 22 starts play in mode 0; the -1 and -2 checks exclude empty slots.
                if (this.menu.itemSlots[this.menu.rowSlots[currentMenu].selected].itemId != -1 && this.menu.itemSlots[this.menu.rowSlots[currentMenu].selected].itemId != -2 && this.menu.itemSlots[this.menu.rowSlots[currentMenu].selected].itemId == 22) {
                    expandMenu = true;
                    GameCore.playMode = 0;
                    MenuScreen.loadImages();
                    GameCore.layoutMode = 14;
                    GameCanvas.inputCooldown = GameCanvas.cooldownReset;
                    GameCore.screenId = 2;
					// The absolute index of the selected item is stored as the track.
					GameCore.track = (byte) this.menu.rowSlots[MenuScreen.currentMenu].selected;
                    Screen.setGameState(2, true);
                }
                break;
            case 9: // clear scores
                GameCore.highScores.clearScores();
				GameCore.highScores.saveScores();
                break;
            case 10:
                    expandMenu = true;
                    GameCore.playMode = 1;
                    MenuScreen.loadImages();
                    GameCore.layoutMode = 14;
                    GameCanvas.inputCooldown = GameCanvas.cooldownReset;
                    GameCore.screenId = 2;
					GameCore.track = (byte) this.menu.rowSlots[MenuScreen.currentMenu].selected;
                    Screen.setGameState(2, true);
                break;
			case 11: // upsell
				// The platform request runs on a new thread; any exception is printed and the
				// thread ends.
				new Thread(new Runnable()
    			{
					@Override
					public void run() {
						try
						{
							canvas.platformRequest(GameMIDlet.upsellUrl);
						} catch (Exception ie) {ie.printStackTrace(); return;}
					}
				}).start();
				break;
            case 1:
                // Item 10 turns sound off and item 11 turns it on with a sound; the label swap
                // shows once the menu is reopened through its target.
                switch (this.menu.itemSlots[this.menu.rowSlots[currentMenu].selected].itemId) {
                    case -1:
                    case -2:
                        break;

                    case 10:
						GameCore.soundLabelId = 11;
						GameCanvas.soundEnabled = false;
						canvas.stopSounds();

                        break;

                    case 11:
						GameCore.soundLabelId = 10;
						GameCanvas.soundEnabled = true;
						canvas.stopSounds();
						canvas.playSound((byte)1);
                        break;
                }

                break;

            case 0: // main menu
            // Choosing item 19 clears the new-score flag so goBack from the scores does not divert
            // to the main menu.
            if (this.menu.itemSlots[this.menu.rowSlots[currentMenu].selected].itemId == 19) {
                    HighScoreScreen.showNewScore = false;
            }
            break;
        }
		
        // Returns when the game was started or the current row has no target.
        if (expandMenu || !this.menu.hasTarget(currentMenu)) {
            return;
        }

        int target = this.menu.getTarget(currentMenu);
		// Row state is reset only when moving to another menu, so reopening the same one, as the
		// sound toggle does, keeps the selection.
		if (target != currentMenu) {
			expandMenu = true;
		} else {
			expandMenu = false;
		}
		
        openMenu(target, expandMenu);
    }

    public final void commandAction(Command c, Displayable s) {
        if (c == GameCanvas.backCommand) {
            // The back command quits from the main menu and acts as key 29 on menus 1, 2, 3 and 5;
            // other menus ignore it.
            if(currentMenu == 0) {
				GameCanvas.destroy();
				} 
            if(currentMenu == 2 || currentMenu == 3 || currentMenu == 1 || currentMenu == 5) {
                handleKey(29);
            }
        }
    }
}
