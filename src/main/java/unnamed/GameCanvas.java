/*
 * Runs a touch-screen game canvas: while loading, each repaint advances one startup step and draws
 * a progress bar, and afterwards each update polls one pointer event and turns it into key presses
 * or releases on the ViewManager. Initialization order matters, because later steps read glyphs,
 * font heights and screen size stored by earlier ones. Any width other than 240 pixels blocks
 * input and paints a rotate message until the width returns. Much state is static and shared with
 * GameCore, GameCanvas2, MenuScreen and SplashScreen, and the constructor publishes the canvas
 * through the static instance field.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public final class GameCanvas extends Painter {

	// Canvas-level vars
	private KeyBindings soundPlayer;
	public static BitmapFont font;
	public ViewManager stateMachine;
	public GameCore game;
	private boolean running;
	private boolean paused;
	private boolean pendingResume;
	/**
	 * While true, paint only fills the screen white, and the next pointer press clears it and
	 * resumes the state machine instead of being handled as a tap.
	 */
	public static boolean awaitingTap;
	/**
	 * Cleared by the constructor and set when state 1 arrives while loading is still true.
	 */
	public static boolean rotationPending;
	public static Glyph[] spritesPrimary;
	public static Glyph[] spritesSecondary;
	public static Glyph[] scrollBarGlyphs;
	public static SoundBank soundBank;
	public static WrappedText uiScreen;
	/**
	 * Equals frameCount * 100 / 25, capped at 100; for example, frame 10 gives 40.
	 */
	public int loadPercent;
	public boolean loading;
	public static GameCanvas instance;
	// Sound on: playSound plays sounds only when true
	public static boolean soundEnabled;
	public ScrollText scrollText;
	public static int timerTick;
	/**
	 * True while the canvas width is not 240; paint then shows only the rotate message.
	 */
	public static boolean wrongOrientation;
	public static boolean layoutChanged;
	/**
	 * Set by a move event only when x changed since the last move, so a purely vertical drag
	 * leaves it false.
	 */
	private boolean dragging;

	@Override
	public final void onStateChanged(int newState) {
		switch (newState) {
			case 0: {
				break;
			}
			case 1: {
				if (soundPlayer != null) {
					soundPlayer.stopAll();
					soundPlayer.setEnabled(false);
				}

				// The view manager does not exist until load step 4, so pausing is skipped while
				// loading and in layout mode 1.
				if (!loading && GameCore.layoutMode != 1) {
					stateMachine.pauseActive();
				}

				if (pendingResume && !loading && GameCore.layoutMode != 1
						&& stateMachine.getActiveIndex() == 2) {
					awaitingTap = false;
				}

				if (loading) {
					rotationPending = true;
				}
				break;
			}
			case 2: {
				clearInput();

				// While a tap is awaited, resuming is left to onPointerPressed, so the view stays
				// paused behind the white screen.
				if (!awaitingTap && !loading && GameCore.layoutMode != 1) {
					stateMachine.resume();
				}
				break;
			}
			case 3: {
				break;
			}
			case 4: {
				break;
			}
			case 5: {
				if (soundPlayer != null) {
					soundPlayer.setEnabled(true);
				}

				resumeMenuMusic();
				break;
			}
		}

		super.onStateChanged(newState);
	}

	/**
	 * Resetting frameCount to 0 makes paint repeat the whole staged initialization for this
	 * instance.
	 */
	public GameCanvas(MIDlet midlet) {
		super(midlet);
		instance = this;
		loading = true;
		rotationPending = false;
		GameCore.frameCount = 0;
		backCommand = new Command("Back", Command.BACK, 1);
		addCommand(backCommand);
	}

	/**
	 * Lowered by one on each update and floored at 0; while it is above 0, pointer release events
	 * are dropped.
	 */
	public static int inputCooldown = 0;
	public static int cooldownReset = 5;
	public static Command backCommand;
	public long startTime;
	public long lastTime;
	public GameSettings splashSettings;

	public final void update() {
		inputCooldown--;

		if (inputCooldown < 0) {
			inputCooldown = 0;
		}

		startTime = System.currentTimeMillis();

		// A gap of more than ten seconds between updates cycles the mode through 1 and then 2;
		// lastTime is 0 only before the first update completes, so the first call never triggers
		// it.
		if (startTime - lastTime > 10000L && lastTime != 0) {
			setMode(1);
			setMode(2);
		}

		// On the first update with a width other than 240, setMode(1) runs once; when the width is
		// back to 240, setMode(2) and resetLayout run once on that change.
		if (240 != this.getWidth()) {
			if (!wrongOrientation) {
				layoutChanged = true;
				setMode(1);
			}

			wrongOrientation = true;
			layoutChanged = true;
		} else {
			if (wrongOrientation) {
				setMode(2);
				resetLayout();
			}

			wrongOrientation = false;
			layoutChanged = false;
		}

		// running only becomes true at load step 11, so no pointer events are consumed before the
		// views are registered.
		if (running) {
			if (GameCore.layoutMode != 1) {
				timerTick = GameCore.timer.delta;
				processInput();

				// Only one queued pointer event is handled per update.
				if (PointerQueue.pollEvent()) {
					byte eventType = PointerQueue.getCurrentType();

					switch (eventType) {
						// The press point is kept as the swipe origin that onPointerReleased
						// measures against.
						case 1: {
							dragging = false;
							touchX = PointerQueue.getCurrentX();
							touchY = PointerQueue.getCurrentY();
							dragStartX = touchX;
							dragStartY = touchY;
							onPointerPressed(touchX, touchY);
							prevTouchX = touchX;
							break;
						}
						case 2: {
							touchX = PointerQueue.getCurrentX();
							touchY = PointerQueue.getCurrentY();

							if (prevTouchX != touchX) {
								dragging = true;
								prevTouchX = touchX;
							} else {
								dragging = false;
							}
							break;
						}
						// onPointerReleased receives the coordinates stored by the last press or
						// move, and only afterwards are the release coordinates read, so swipe
						// distance is measured to the last move.
						case 3: {
							// If cooldown active, skip release
							if (inputCooldown <= 0) {
								onPointerReleased(touchX, touchY);
								touchX = PointerQueue.getCurrentX();
								touchY = PointerQueue.getCurrentY();

								if (dragging) {
									dragging = false;
									dragStartX = 0;
									dragStartY = 0;
								}
							} else {
								// Returning here leaves lastTime at its previous value for this
								// update.
								return;
							}
						}
						default:
							break;
					}
				}
			} else {
				resetLayout();
			}
		}

		lastTime = System.currentTimeMillis();
	}

	/**
	 * Called once per loading repaint before paint increments frameCount, so each value from 4 to
	 * 11 fires its block on exactly one paint; values 0 to 3 and 10 only draw the bar.
	 */
	private void initialize() {
		// Screen size is stored first because layoutButtons at step 6 and the loading bar read it.
		GameCore.screenWidth = (short) this.getWidth();
		GameCore.screenHeight = (short) this.getHeight();

		if (GameCore.frameCount == 4) {
			pendingResume = false;
			awaitingTap = false;
			game = new GameCore();
			stateMachine = new ViewManager();
			stateMachine.initialize(5, game);
		}

		if (GameCore.frameCount == 5) {
			spritesPrimary = ImageLoader.loadGlyphs(4097);
			spritesSecondary = ImageLoader.loadGlyphs(4096);
		}

		if (GameCore.frameCount == 6) {
			// The font is measured with both glyph sets from step 5, storing each height, and is
			// left on the primary set.
			font = new BitmapFont();
			font.setGlyphs(spritesSecondary);
			GameCore.lineSpacing = (byte) font.getHeight();
			font.setGlyphs(spritesPrimary);
			GameCore.buttonHeight = (byte) font.getHeight();
			PointerQueue.setEnabled(true);
			layoutButtons();
		}

		if (GameCore.frameCount == 7) {
			uiScreen = new WrappedText(this);
			game.init();
			scrollText = new ScrollText(this);
		}

		if (GameCore.frameCount == 8) {
			setupSounds();
			splashSettings = new GameSettings();
			splashSettings.repeatRedraw = true;
			splashSettings.destroyOnLeave = true;
			splashSettings.delay = 70L;
		}

		if (GameCore.frameCount == 9) {
			stateMachine.setSlot(0, new SplashScreen(), splashSettings);
			stateMachine.setSlot(1, new MenuScreen(), null);
			stateMachine.setSlot(2, new GameCanvas2(), null);
			stateMachine.setSlot(3, new IntroScreen(), null);
			// Releasing first forces loadScrollBar to load again, since it loads only when the
			// field is null.
			releaseScrollBar();
			loadScrollBar();
		}

		if (GameCore.frameCount == 11) {
			// Step 11 queues view 0 and enables running, so update starts handling input from the
			// next call.
			stateMachine.queueSwitch(0, true);
			GameCore.screenId = 0;
			paused = false;
			running = true;
		}
	}

	private static void loadScrollBar() {
		if (scrollBarGlyphs == null) {
			scrollBarGlyphs = ImageLoader.loadGlyphs(38912);
		}
	}

	private static void releaseScrollBar() {
		if (scrollBarGlyphs != null) {
			scrollBarGlyphs = null;
		}
	}

	/**
	 * Paint has three exclusive modes: rotate message, loading bar, or normal view drawing; views
	 * draw only when running and not paused.
	 */
	public final void paint(Graphics graphics) {
		if (wrongOrientation) {
			int screenWidth = this.getWidth();
			int screenHeight = this.getHeight();
			graphics.setClip(0, 0, screenWidth, screenHeight);
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0xffffff);
			graphics.setColor(0xff, 0xff, 0xff);
			graphics.drawString("Please rotate the screen", screenWidth >> 1,
					(screenHeight >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("to view this application", screenWidth >> 1,
					(screenHeight >> 1) + 15, Graphics.HCENTER | Graphics.TOP);
		} else {
			if (!loading) {
				if (awaitingTap) {
					graphics.setColor(0xff, 0xff, 0xff);
					graphics.fillRect(0, 0, GameCore.screenWidth,
							GameCore.screenHeight);
					font.setGlyphs(spritesPrimary);
					return;
				}

				if (running && !paused) {
					stateMachine.paint(graphics);
				}

			} else {
				initialize();
				graphics.setColor(0xff, 0xff, 0xff);
				graphics.fillRect(0, 0, GameCore.screenWidth,
						GameCore.screenHeight);

				if (GameCore.frameCount < 100) {
					GameCore.frameCount++;
				}

				// With 25 frames to full, frame 25 reaches 100 percent and also ends loading
				// below, so the next repaint draws the views.
				loadPercent = (GameCore.frameCount * 100) / 25;

				if (loadPercent >= 100) {
					loadPercent = 100;
				}

				graphics.setColor(0xffffff);
				// Integer division rounds the width down to hundreds; for width 240, barWidth is
				// 204, x is (240 - 204) >> 1 = 18, and the fill grows 2 px per percent, up to 200
				// px inside the 202 px inner bar.
				int barWidth = GameCore.screenWidth / 100 * 100 + 4;
				int y = GameCore.screenHeight - 30 - 10;
				int x = GameCore.screenWidth - barWidth >> 1;
				int color = 0x414141;
				int fill = 0x1d1d1d;
				graphics.setColor(color);
				fillRoundRect(graphics, x, y, barWidth, 15, 15, 15);
				graphics.setColor(fill);
				fillRoundRect(graphics, x + 1, y + 1, barWidth - 2, 13, 13, 13);
				graphics.setColor(0xc8, 0x89, 0x64);
				fillRoundRect(graphics, x + 2, y + 2, loadPercent * (barWidth / 100),
						11, 11, 11);

				if (GameCore.frameCount >= 25) {
					loading = false;
				}
			}
		}
	}

	public static void destroy() {
		GameMIDlet.getInstance().destroyApp(false);
	}

	/**
	 * Each slot is bound only if empty, so repeated calls keep existing bindings; the image cache
	 * is flushed after binding.
	 */
	private void setupSounds() {
		if (soundPlayer == null) {
			soundPlayer = new KeyBindings(this, 7);
		}

		if (!soundPlayer.hasSound(0)) {
			soundPlayer.bind(0, 7170, -1, 1);
		}

		if (!soundPlayer.hasSound(1)) {
			soundPlayer.bind(1, 7172, 1, 1);
		}

		if (!soundPlayer.hasSound(2)) {
			soundPlayer.bind(2, 7169, 1, 1);
		}

		if (!soundPlayer.hasSound(3)) {
			soundPlayer.bind(3, 7171, 1, 1);
		}

		if (!soundPlayer.hasSound(4)) {
			soundPlayer.bind(4, 7173, 1, 1);
		}

		if (!soundPlayer.hasSound(5)) {
			soundPlayer.bind(5, 7168, -1, 1);
		}

		ImageLoader.flushCache();
	}

	/**
	 * A request is ignored while sound 0 is playing, so no other sound can interrupt it; with
	 * soundEnabled false nothing happens at all.
	 */
	public final void playSound(byte sound) {
		if (soundEnabled) {
			if (soundPlayer == null) {
				setupSounds();
			}

			if (!soundPlayer.isPlaying(0)) {
				soundPlayer.setEnabled(true);
				soundPlayer.play(sound);
			}
		}
	}

	public final void stopSounds() {
		if (soundPlayer != null) {
			soundPlayer.stopAll();
			soundPlayer.setEnabled(false);
		}
	}

	/**
	 * Replays sound 0 only on view 0 when SplashScreen.phase is 3, or on view 1 when
	 * MenuScreen.currentMenu is 0.
	 */
	private void resumeMenuMusic() {
		if (soundEnabled && !awaitingTap) {
			if (stateMachine.getActiveIndex() == 0
					&& SplashScreen.phase == 3) {
				playSound((byte) 0);
			}

			if (stateMachine.getActiveIndex() == 1
					&& MenuScreen.currentMenu == 0) {
				playSound((byte) 0);
			}
		}
	}

	public static int buttonSize = 50;
	public static int slotBaseX = 0;
	/**
	 * Read by the slot hit tests; they must be filled before presses reach menu screen 1 or layout
	 * mode 2 on screen 2, since the loops read slotTops.length.
	 */
	public static int[] slotTops;
	public static int[] slotWidths;
	public static int[] slotHeights;
	public static int bottomMargin = 32;
	/**
	 * Top-left corners of the 19 touch buttons, indexed by the btnSlot constants; filled by
	 * layoutButtons at load step 6.
	 */
	public static int[] buttonX;
	public static int[] buttonY;
	public static int buttonCount = 19;
	public static byte btnSlot0 = 0;
	public static byte btnSlot1 = 1;
	public static byte btnSlot2 = 2;
	public static byte btnSlot3 = 3;
	public static byte btnSlot4 = 4;
	public static byte btnSlot5 = 5;
	public static byte btnSlot6 = 6;
	public static byte btnSlot7 = 7;
	public static byte btnSlot8 = 8;
	public static byte btnSlot9 = 9;
	public static byte btnSlot10 = 10;
	public static byte btnSlot11 = 11;
	public static byte btnSlot12 = 12;
	public static byte btnSlot13 = 13;
	public static byte btnSlot14 = 14;
	public static byte btnSlot15 = 15;
	public static byte btnSlot16 = 16;
	public static byte btnSlot17 = 17;
	public static byte btnSlot18 = 18;
	public static int softKeyWidth = 90;
	public static int softKeyHeight = 50;
	public static int altSpriteWidth = 50;
	public static int altSpriteHeight = 50;
	public static int touchX;
	public static int touchY;
	public static int prevTouchX;
	public static int dragStartX;
	public static int dragStartY;
	public static int selectedSlot;

	/**
	 * Slot 0 sits bottom-left and slot 1 bottom-right, both bottomMargin above the bottom, and
	 * slot 18 sits 80 px from the right edge; slots 2 to 5 and 17 stay at the origin.
	 */
	private static void layoutButtons() {
		buttonX = new int[buttonCount];
		buttonY = new int[buttonCount];
		buttonX[btnSlot2] = 0;
		buttonY[btnSlot2] = 0;
		buttonX[btnSlot3] = 0;
		buttonY[btnSlot3] = 0;
		buttonX[btnSlot0] = 0;
		buttonY[btnSlot0] = GameCore.screenHeight - bottomMargin;
		buttonX[btnSlot1] = GameCore.screenWidth - buttonSize;
		buttonY[btnSlot1] = GameCore.screenHeight - bottomMargin;
		buttonX[btnSlot4] = 0;
		buttonY[btnSlot4] = 0;
		buttonX[btnSlot5] = 0;
		buttonY[btnSlot5] = 0;
		buttonX[btnSlot17] = 0;
		buttonY[btnSlot17] = 0;
		buttonX[btnSlot18] = GameCore.screenWidth - 80;
		buttonY[btnSlot18] = 0;
		Image pauseButton = ImageLoader.getImage(34816);
		// The grid starts 5 px left of where the image of resource 34816 would be horizontally
		// centered, and sits below three button heights and two line spacings from
		// Config.pauseMenuTop.
		int gridX = (GameCore.screenWidth - pauseButton.getWidth() >> 1) - 5;
		int baseX = gridX;
		int gridY = Config.pauseMenuTop + GameCore.buttonHeight * 3
				+ GameCore.lineSpacing * 2;
		int i = btnSlot6;
		int column = 0;
		int row = 0;

		// Lay out slots 6..16 in a grid of four per row; the third row is shifted right
		while (i <= btnSlot16) {
			buttonX[i] = gridX + column * 55;
			buttonY[i] = gridY + row * 55 + LayoutMetrics.pauseButtonOffsetY;
			i++;

			// Slots 6 to 9 fill row 0 and slots 10 to 13 row 1, while slots 14 to 16 use columns 0
			// to 2 of row 2; the offset is applied after row becomes 2, so it moves only those
			// three, each 55 px apart.
			if ((i - btnSlot6) % 4 == 0) {
				row++;
			}

			column++;

			if (column % 4 == 0) {
				column = 0;
			}

			if (row == 2) {
				gridX = baseX + 27;
			}
		}
	}

	private static boolean inSlotRegion(int x, int y, int slot) {
		return inRect(x, y, slotBaseX, slotTops[slot], slotWidths[slot],
				slotHeights[slot]);
	}

	/**
	 * Uses only the middle third of the screen horizontally, for example x 80 to 160 at width 240,
	 * with the slot height padded by 5 px above and below.
	 */
	private static boolean inSlotArea(int x, int y, int slot) {
		return inRect(x, y, GameCore.screenWidth / 3, slotTops[slot] - 5,
				GameCore.screenWidth / 3, slotHeights[slot] + 10);
	}

	/**
	 * Both edges are inclusive, so a rectangle of width w accepts w + 1 columns.
	 */
	private static boolean inRect(int x, int y, int rectX, int rectY,
			int width, int height) {
		return x >= rectX && x <= rectX + width && y >= rectY
				&& y <= rectY + height;
	}

	private static boolean inLeftPanel(int x, int y) {
		return inRect(x, y, 0, GameCanvas2.portraitImages[1].getHeight(),
				GameCore.screenWidth >> 1, GameCore.screenHeight);
	}

	/**
	 * Starts at the screen center and below the portrait and pause button heights; the width
	 * passed is the full screen width, so in effect it covers everything right of center.
	 */
	private static boolean inRightPanel(int x, int y) {
		return inRect(x, y, GameCore.screenWidth >> 1,
				GameCanvas2.portraitImages[1].getHeight()
						+ GameCanvas2.pauseButtonImage.getHeight(),
				GameCore.screenWidth, GameCore.screenHeight);
	}

	private static boolean inTopLeftButton(int x, int y) {
		return inRect(x, y, 0, 0, GameCanvas2.portraitImages[1].getWidth(),
				GameCanvas2.portraitImages[1].getHeight());
	}

	/**
	 * Starts 3 px left of the portrait's right edge and 5 px above the top edge.
	 */
	private static boolean inTopRightButton(int x, int y) {
		return inRect(x, y, GameCanvas2.portraitImages[1].getWidth() - 3, -5,
				GameCanvas2.pauseButtonImage.getWidth(),
				GameCanvas2.pauseButtonImage.getHeight());
	}

	/**
	 * Layout mode 6 uses the 50x50 alt size and other modes the 90x50 soft key size; widths from
	 * 501 to 899 add 20 px to each, and margin extends every side. For example, slot 1 at width
	 * 240 spans x 190 to 280.
	 */
	private static boolean hitButton(int x, int y, int slot, int margin) {
		if (GameCore.layoutMode != 6) {
			if (GameCore.screenWidth > 500 && GameCore.screenWidth < 900) {
				return inRect(x, y, buttonX[slot] - margin,
						buttonY[slot] - margin,
						softKeyWidth + 20 + margin * 2,
						softKeyHeight + 20 + margin * 2);
			} else {
				return inRect(x, y, buttonX[slot] - margin,
						buttonY[slot] - margin, softKeyWidth + margin * 2,
						softKeyHeight + margin * 2);
			}
		} else if (GameCore.screenWidth > 500 && GameCore.screenWidth < 900) {
			return inRect(x, y, buttonX[slot] - margin, buttonY[slot] - margin,
					altSpriteWidth + 20 + margin * 2,
					altSpriteHeight + 20 + margin * 2);
		} else {
			return inRect(x, y, buttonX[slot] - margin, buttonY[slot] - margin,
					altSpriteWidth + margin * 2, altSpriteHeight + margin * 2);
		}
	}

	/**
	 * Checks run in priority order and the first match returns: layouts 9, 13 and 5 turn any tap
	 * into key 21, then the soft keys, then layout 11, then menu and game regions; swapSides
	 * exchanges keys 27 and 29.
	 */
	private void onPointerPressed(int x, int y) {
		if (!loading && !awaitingTap && !layoutChanged) {
			if (GameCore.layoutMode == 9 || GameCore.layoutMode == 13
					|| GameCore.layoutMode == 5) {
				stateMachine.pressKey(21);
				return;
			}

			if (GameCore.leftSoftKey != -1 && hitButton(x, y, btnSlot0, 0)) {
				stateMachine.pressKey(GameCore.swapSides ? 29 : 27);
				return;
			}

			if (GameCore.rightSoftKey != -1 && hitButton(x, y, btnSlot1, 0)) {
				stateMachine.pressKey(GameCore.swapSides ? 27 : 29);
				return;
			}

			if (GameCore.layoutMode == 11) {
				stateMachine.pressKey(21);
				return;
			}

			if (GameCore.screenId == 1
					&& (GameCore.shownMenu == 0 || GameCore.shownMenu == 1
					|| GameCore.shownMenu == 7 || GameCore.shownMenu == 10 || GameCore.shownMenu == 8)) {
				for (int slot = 0; slot < slotTops.length; slot++) {
					if (inSlotRegion(x, y, slot)) {
						// On menu 1, slot 1 is ignored until the high score table has entries.
						if (GameCore.shownMenu == 1 && slot == 1
								&& !GameCore.highScores.hasScores()) {
							return;
						}

						selectedSlot = slot;
						stateMachine.pressKey(27);
						return;
					}
				}
			}

			if (GameCore.screenId == 2) {
				if (GameCore.layoutMode == 15) {
					for (int level = 0; level < 12; level++) {
						// Only levels up to the current GameCore.level are tappable; the loop
						// keeps going, so later icons are tested against the newly chosen level.
						if (level <= GameCore.level
								&& inRect(x, y,
										LayoutMetrics.positions[level][0],
										LayoutMetrics.positions[level][1],
										MenuScreen.iconAlt.getWidth(),
										MenuScreen.iconAlt.getHeight())) {
							GameCore.level = (byte) level;
							stateMachine.pressKey(21);
						}
					}
				}

				if (GameCore.layoutMode == 3) {
					if (inTopRightButton(x, y)) {
						stateMachine.pressKey(27);
						return;
					}

					if (inTopLeftButton(x, y)) {
						stateMachine.pressKey(10);
						return;
					}

					if (inLeftPanel(x, y)) {
						GameCanvas2.leftHeld = true;
						stateMachine.pressKey(2);
						return;
					}

					if (inRightPanel(x, y)) {
						GameCanvas2.rightHeld = true;
						stateMachine.pressKey(5);
						return;
					}
				}

				if (GameCore.layoutMode == 2 && GameCanvas2.currentMenu != 2
						&& GameCanvas2.currentMenu != 3
						&& GameCanvas2.currentMenu != 1) {
					for (int slot = 0; slot < slotTops.length; slot++) {
						if (inSlotArea(x, y, slot)) {
							selectedSlot = slot;
							stateMachine.pressKey(27);
							return;
						}
					}
				}
			}

			if (GameCore.layoutMode == 6) {
				GameCore.highScores.pointerPressed(x, y);
			}
		}

		// This runs even when the checks above were skipped, so a tap made while awaitingTap is
		// consumed only to dismiss the white screen.
		if (awaitingTap) {
			awaitingTap = false;
			stateMachine.resume();
		}
	}

	/**
	 * Soft key releases mirror the press mapping; menus and layout 14 use swipes over 20 px
	 * measured from the press point, and a key of -1 is still passed to pressKey when the move is
	 * too short.
	 */
	private void onPointerReleased(int x, int y) {
		int key = 0;

		if (hitButton(x, y, btnSlot0, 0)) {
			key = 27;

			if (GameCore.swapSides) {
				key = 29;
			}

			stateMachine.releaseKey(key);
		}

		if (hitButton(x, y, btnSlot1, 0)) {
			key = 29;

			if (GameCore.swapSides) {
				key = 27;
			}

			stateMachine.releaseKey(key);
		}

		if (GameCore.screenId == 1) {
			if (GameCore.shownMenu == 2 || GameCore.shownMenu == 3) {
				// Upward swipes send 6 and downward ones send 1; for example, a press at y 200 and
				// a last move at y 170 differ by 30, which sends 6.
				if (dragStartY - y > 20) {
					key = 6;
					dragging = true;
				} else if (y - dragStartY > 20) {
					key = 1;
					dragging = true;
				} else {
					key = -1;
				}

				stateMachine.pressKey(key);
				return;
			}

			if (GameCore.shownMenu == 8 || GameCore.shownMenu == 5) {
				if (dragStartX - x > 20) {
					GameCanvas2.leftHeld = true;
					key = 2;
					dragging = true;
				} else if (x - dragStartX > 20) {
					GameCanvas2.rightHeld = true;
					key = 5;
					dragging = true;
				} else {
					key = -1;
				}

				stateMachine.pressKey(key);
				return;
			}
		}

		if (GameCore.screenId == 2) {
			if (GameCore.layoutMode == 3) {
				if (inTopLeftButton(x, y)) {
					stateMachine.releaseKey(10);
					return;
				}

				if (inLeftPanel(x, y)) {
					GameCanvas2.leftHeld = false;
					GameCanvas2.rightHeld = false;
					stateMachine.releaseKey(2);
					return;
				}

				if (inRightPanel(x, y)) {
					GameCanvas2.leftHeld = false;
					GameCanvas2.rightHeld = false;
					stateMachine.releaseKey(5);
					return;
				}
			}

			if (GameCore.layoutMode == 14) {
				if (dragStartX - x > 20) {
					GameCanvas2.leftHeld = true;
					key = 2;
					dragging = true;
				} else if (x - dragStartX > 20) {
					GameCanvas2.rightHeld = true;
					key = 5;
					dragging = true;
				} else if (dragStartX - x < 10 && x - dragStartX < 10) {
					key = 21;
				} else {
					key = -1;
				}

				stateMachine.pressKey(key);
				return;
			}

			if (GameCanvas2.currentMenu == 2 && GameCore.layoutMode == 2) {
				if (dragStartY - y > 20) {
					key = 6;
					dragging = true;
				} else if (y - dragStartY > 20) {
					key = 1;
					dragging = true;
				} else {
					key = -1;
				}

				stateMachine.pressKey(key);
				// Clearing the origin keeps a later release from measuring a swipe against this
				// old press point.
				dragStartX = 0;
				dragStartY = 0;
				return;
			}

			if (GameCore.layoutMode == 2) {
				for (int index = 0; index < slotTops.length; index++) {
					if (inSlotArea(x, y, index)) {
						selectedSlot = index;
						stateMachine.releaseKey(27);
						return;
					}
				}

				if (GameCanvas2.currentMenu == 2) {
					if (dragStartY - y > 20) {
						key = 6;
						dragging = true;
					} else if (y - dragStartY > 20) {
						key = 1;
						dragging = true;
					} else {
						key = -1;
					}

					stateMachine.pressKey(key);
					dragStartX = 0;
					dragStartY = 0;
					return;
				}
			}
		}

		// Grid buttons for slots 6 to 14 release keys 17 to 25, slot 15 releases 16 and slot 16
		// releases 3; each button is tested on its own without returning.
		if (GameCore.layoutMode == 6) {
			if (hitButton(x, y, btnSlot15, 0)) {
				stateMachine.releaseKey(16);
			}

			if (hitButton(x, y, btnSlot6, 0)) {
				stateMachine.releaseKey(17);
			}

			if (hitButton(x, y, btnSlot7, 0)) {
				stateMachine.releaseKey(18);
			}

			if (hitButton(x, y, btnSlot8, 0)) {
				stateMachine.releaseKey(19);
			}

			if (hitButton(x, y, btnSlot9, 0)) {
				stateMachine.releaseKey(20);
			}

			if (hitButton(x, y, btnSlot10, 0)) {
				stateMachine.releaseKey(21);
			}

			if (hitButton(x, y, btnSlot11, 0)) {
				stateMachine.releaseKey(22);
			}

			if (hitButton(x, y, btnSlot12, 0)) {
				stateMachine.releaseKey(23);
			}

			if (hitButton(x, y, btnSlot13, 0)) {
				stateMachine.releaseKey(24);
			}

			if (hitButton(x, y, btnSlot14, 0)) {
				stateMachine.releaseKey(25);
			}

			if (hitButton(x, y, btnSlot16, 0)) {
				stateMachine.releaseKey(3);
			}
		}
	}
}
