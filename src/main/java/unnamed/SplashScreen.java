/*
 * Runs the startup sequence as a state machine in phase: an optional client logo (phase 2), a logo
 * screen (phase 1), a sound on/off prompt (phase 4), and a final splash (phase 3) that leads to
 * game state 1. Timed phases add the frame timer's delta to elapsed on each render and switch once
 * 3600 ms have passed, while the prompt and the final splash also react to keys. Each switch calls
 * setFocus(false) to drop the images and setPaused(false) to reset the timer and load the next
 * phase's images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class SplashScreen extends Screen
{
	public GameCore core;
	public GameCanvas canvas;
	public int elapsed;
	public int duration = 3600;
	/**
	 * Static, so the phase outlives a single instance; the constructor sets the starting value.
	 */
	public static byte phase = 0;
	public Image splashImage;
	public Image splashImageB;
	public Image splashImageC;

	public SplashScreen()
	{
		canvas = GameCanvas.instance;
		settings.repeatRedraw = true;
		settings.delay = 70L;
		elapsed = 0;
		core = (GameCore)Screen.getSharedData();

		// Starts at phase 2 only when the application property is exactly "true"; a missing or
		// different value starts at phase 1.
		if (GameMIDlet.clientLogoEnable != null) {
			if(GameMIDlet.clientLogoEnable.equals("true")) {
				phase = 2;
			} else {
				phase = 1;
			}
		} else {
			phase = 1;
		}
	}

	public final void handleKey(int key)
	{
		switch (phase)
		{
			case 4:
				switch (key)
				{
					// Key 29 turns sound off and key 27 turns it on and plays sound 0; both store
					// the matching label id and move to the final splash, and other keys are
					// ignored.
					case 29:
						GameCanvas.soundEnabled = false;
						GameCore.soundLabelId = 11;
						elapsed = 0;
						phase = 3;
						setFocus(false);
						setPaused(false);

						return;
					case 27:
						GameCore.soundLabelId = 10;
						GameCanvas.soundEnabled = true;
						elapsed = 0;
						phase = 3;
						setFocus(false);
						setPaused(false);
						canvas.playSound((byte)0);

						return;
				}

				return;
			case 3:
				switch (key)
				{
					// Key 21 skips the rest of the final splash.
					case 21:
						Screen.setGameState(1, true);
						GameCore.screenId = 1;

						return;
				}

				return;
		}
	}

	public final void setFocus(boolean focused)
	{
		if (!focused)
		{
			if (splashImage != null)
			{
				splashImage = null;
			}

			if (splashImageC != null)
			{
				splashImageC = null;
			}

			if (splashImageB != null)
			{
				splashImageB = null;
			}
		}
	}

	public final void setPaused(boolean paused)
	{
		// Resets the shared frame timer before loading; phase 4 matches no branch, so no image is
		// loaded and the prompt is drawn without one.
		GameCore.timer.reset();

		if (!paused)
		{
			if (phase == 1)
			{
				if (splashImage == null)
				{
					splashImage = ImageLoader.getImage(1024);
				}

				ImageLoader.flushCache();

				return;
			}
			else if (phase == 2)
			{
				if (splashImage == null)
				{
					splashImage = ImageLoader.getImage(2048);
				}

				ImageLoader.flushCache();

				return;
			}
			else if (phase == 3)
			{
				if (splashImage == null)
				{
					splashImage = ImageLoader.getImage(3072);
				}

				if (splashImageB == null) {
					splashImageB = ImageLoader.getImage(26624);
				}

				if (splashImageC == null) {
					splashImageC = ImageLoader.getImage(14336);
				}

				ImageLoader.flushCache();
			}
		}
	}

	public final void destroy() {}

	public final void render(Graphics g) {
		if (GameCanvas.rotationPending) {
			GameCanvas.rotationPending = false;
		}

		int cx, cy;

		switch (phase) {
			case 1:
				GameCore.timer.tick();
				int dt = GameCore.timer.delta;
				// A frame gap over 1000 ms (3000 ms in phase 3) adds nothing, so a long stall does
				// not end the screen early.
				elapsed += dt > 1000 ? 0 : dt;
				if (elapsed >= duration) {
					elapsed = 0;
					phase = 4;
					setFocus(false);
					setPaused(false);
				} else {
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
					cx = GameCore.screenWidth >> 1;
					cy = GameCore.screenHeight >> 1;
					Painter.drawImage(g, splashImage, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
				}
				return;

			case 2:
				GameCore.timer.tick();
				dt = GameCore.timer.delta;
				elapsed += dt > 1000 ? 0 : dt;
				if (elapsed >= duration) {
					elapsed = 0;
					phase = 1;
					setFocus(false);
					setPaused(false);
				} else {
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
					cx = GameCore.screenWidth >> 1;
					cy = GameCore.screenHeight >> 1;
					Painter.drawImage(g, splashImage, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
				}
				return;

			case 3:
				GameCore.timer.tick();
				dt = GameCore.timer.delta;
				elapsed += dt > 3000 ? 0 : dt;
				if (elapsed >= duration) {
					elapsed = 0;
					GameCore.screenId = 1;
					Screen.setGameState(1, true);
					canvas.stopSounds();
					canvas.playSound((byte)0);
					setFocus(false);
					setPaused(false);
				} else {
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
					cx = GameCore.screenWidth >> 1;
					cy = GameCore.screenHeight >> 1;
					Painter.drawImage(g, splashImage, cx, cy, Graphics.VCENTER | Graphics.HCENTER);
				}
				return;

			case 4:
				g.setColor(0x000000);
				g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
				GameCanvas.font.setGlyphs(GameCanvas.spritesPrimary);
				GameCanvas.font.drawString(g, GameCanvas.soundBank.getString(9), GameCore.screenWidth >> 1, (GameCore.screenHeight >> 1) - GameCore.buttonHeight, Graphics.TOP | Graphics.HCENTER);
				GameCore.drawCenterKeys(2, 3, g, true);
				return;
		}
	}
}
