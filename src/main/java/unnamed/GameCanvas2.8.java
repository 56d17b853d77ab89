package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Screen implements CommandListener
{
	public int animFrame;
	public Vector effects;
	public int distance;
	public AnimatedSprite enemyAnim;
	public int offsetX;
	public int offsetY;
	public int cellX;
	public int cellY;
	public int knobSize;
	public int knobGap;
	public int redoCount;
	public int dropIndex;
	public int pickedIndex;
	public int gridWidth;
	public int gridHeight;
	public static Image[] digitImages;
	public Image barImage1;
	public Image barImage2;
	public Image barImage3;
	public Image ammoIcon;
	public Image arrowImage;
	public Image backgroundImage;
	public Image backgroundImage2;
	public Image barImage6;
	public Image bubbleImage;
	public AnimatedSprite bottomOverlay;
	public boolean bubbleShown;
	public boolean leftVisible = true;
	public boolean downEnabled = true;
	public int coinsCollected;
	public int hitCount;
	public int[] keyBuffer = new int [5];
	public String[] labels;
	public Actor player2;
	public Glyph[] beltFrames;
	public Glyph[] frameSet;
	public int healthValue;
	public int energyValue;
	public Actor[] enemies;
	public int knobX;
	public int knobY;
	public static FastRandom random;
	public static int menuIndex;
	public static MenuPanel menuUi;
	public static int blinkCounter;
	public static int blinkPeriod;
	public static int currentMenu;
	public static int difficulty2;
	public static Image cornerImage;
	public int loadPercent;

	private static void paintMarkers(Graphics graphics)
	{
		if (blinkCounter < blinkPeriod)
		{
			blinkCounter++;
		}
		else
		{
			blinkCounter = 0;
		}
		Painter.drawImage(graphics, MenuScreen.iconLocked, GameCore.screenWidth >> 1, 0, 17);
		for (int i = GameCore.inputMode; i > 0; i--) {
			Painter.drawImage(graphics, MenuScreen.iconAlt,
					LayoutMetrics.positions[i - 1][0],
					LayoutMetrics.positions[i - 1][1], 20);
		}
		// the current marker blinks during the second half of the period
		if (blinkCounter >= blinkPeriod >> 1)
			Painter.drawImage(graphics, MenuScreen.iconUnlocked,
					LayoutMetrics.positions[GameCore.optionA][0],
					LayoutMetrics.positions[GameCore.optionA][1], 20);
	}

	private void paintHud(Graphics graphics)
	{
		int healthWidth = healthValue * player2.hitPoints;
		graphics.setColor(-15461356);
		graphics.fillRect(50, 6, 62, 7);
		graphics.setColor(-7340032);
		graphics.fillRect(50, 6, healthWidth , 7);
		graphics.setColor(-1959912);
		graphics.fillRect(50, 7, healthWidth , 5);
		graphics.setColor(-103830);
		graphics.fillRect(50, 8, healthWidth , 3);
		Painter.drawImage(graphics, digitImages[difficulty2], 0, 0, 20);
		
		int energyWidth = energyValue * player2.energyPoints;
		graphics.setColor(-15461356);
		graphics.fillRect(52, 16, 54-LayoutMetrics.maxSlots, 4);
		graphics.setColor(-16084992);
		graphics.fillRect(52, 16, energyWidth-LayoutMetrics.maxSlots, 4);
		graphics.setColor(-13573608);
		graphics.fillRect(52, 17, energyWidth-LayoutMetrics.maxSlots, 2);
		
		
		Painter.drawImage(graphics, barImage2, 41, 16, 20);
		if ((GameCore.optionA > 1 && GameCore.optionA!=9)|| GameCore.flagB==1)
		{
			Painter.drawImage(graphics, barImage1, GameCore.screenWidth, 0, 24);
			int ammoX = (GameCore.screenWidth - 29) + ((29 - ammoIcon.getWidth()) >> 1);
			int ammoY = ((barImage1.getHeight() - ammoIcon.getHeight()) >> 1);
			Painter.drawImage(graphics, ammoIcon, ammoX, ammoY, 20);
			if ((GameCore.optionA == 2||GameCore.optionA == 8)&& GameCore.flagB==0)
			{
				Painter.drawImage(graphics, barImage1, GameCore.screenWidth, barImage1.getHeight(), 24);
				if (GameCore.optionA == 2)
				{
					int iconX = (GameCore.screenWidth - 29) + ((29 - arrowImage.getWidth()) >> 1);
					int iconY = barImage1.getHeight() + ((barImage1.getHeight() - arrowImage.getHeight()) >> 1);
					Painter.drawImage(graphics, arrowImage, iconX, iconY, 20);
				}
				else
					if (GameCore.optionA == 8)
					{
						int iconX = (GameCore.screenWidth - 29) + ((29 - barImage6.getWidth()) >> 1);
						int iconY = barImage1.getHeight() + ((barImage1.getHeight() - barImage6.getHeight()) >> 1);
						Painter.drawImage(graphics, barImage6, iconX, iconY, 20);
					}
			}
			GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
			String coinText = null;
			coinText = new StringBuffer().append(player2.coins)
					.toString();
			int coinTextWidth = GameCanvas.renderer.stringWidth(coinText);
			int coinX = (GameCore.screenWidth - barImage1.getWidth())
					+ ((38 - coinTextWidth) >> 1);
			int coinY = ((19 - GameCore.lineSpacing) >> 1) + 2;
			GameCanvas.renderer.drawString(graphics, coinText, coinX, coinY, 20);
			if ((GameCore.optionA == 2||GameCore.optionA == 8) && GameCore.flagB==0) {
				String countText = null;
				if (GameCore.optionA == 2) {
					countText = new StringBuffer().append(hitCount).append("/")
							.append(5).toString();
				} else if (GameCore.optionA == 8) {
					countText = new StringBuffer().append(coinsCollected)
							.append("/").append(9).toString();
				}
				int countWidth = GameCanvas.renderer.stringWidth(countText);
				int countX = (GameCore.screenWidth - barImage1.getWidth())
						+ ((38 - countWidth) >> 1);
				GameCanvas.renderer.drawString(graphics, countText, countX + 1,
						barImage1.getHeight() + coinY, 20);
			}
		}
	}

	private void paintSlider(Graphics graphics)
	{
		boolean b;
		switch (GameCore.optionA)
		{
		case 0:
		case 1:
		case 4:
		case 5:
		case 6:
		case 9:
		case 10:
			b = true;
			break;
		default:
			b = false;
			break;
		}
		if (b)
		{
			graphics.setColor(pickedIndex);
			Painter.fillRect(graphics, offsetX - 2, offsetY - 2, cellX + 4, cellY + 4);
			graphics.setColor(gridWidth);
			Painter.fillRect(graphics, offsetX, offsetY, cellX, cellY);
			graphics.setColor(gridHeight);
			Painter.fillRect(graphics, knobX, knobY, knobSize, knobGap);
			Painter.drawImage(graphics, barImage3, offsetX - 2, knobY -  (barImage3.getHeight() >> 1), 20);
		}
	}

	private void updateSliderPosition()
	{
		boolean b;
		switch (GameCore.optionA)
		{
		case 0:
		case 1:
		case 4:
		case 5:
		case 6:
		case 9:
		case 10:
			b = true;
			break;
		default:
			b = false;
			break;
		}
		if (b)
		{
			knobY = dropIndex - distance / redoCount;
			knobGap = dropIndex - knobY;
		}
	}

	private void layoutSlider()
	{
		gridWidth = 1166569;
		pickedIndex = 16777215;
		gridHeight = 812391;
		cellY = GameCore.screenHeight >> 1;
		if (GameCore.swapSides)
			offsetY = (GameCore.screenHeight - cellY) - GameCore.buttonHeight - (GameCore.buttonHeight>>1);
		else
		offsetY = (GameCore.screenHeight - cellY) - GameCore.buttonHeight;
		cellX = 7;
		offsetX = GameCore.screenWidth - (cellX << 1);
		knobSize = cellX - 2;
		knobGap = 0;
		dropIndex = offsetY + cellY;
		knobX = offsetX + ((cellX - knobSize) >> 1);
		knobY = dropIndex;
		// distance units per slider pixel for the current level
		switch (GameCore.optionA)
		{
		case 0:
			redoCount = 7500 / cellY;
			break;
		case 1:
			redoCount = 10000 / cellY;
			break;
		case 4:
		case 5:
		case 6:
		case 9:
			redoCount = 12500 / cellY;
			break;
		case 10:
			redoCount = 15000 / cellY;
			break;
		}
	}

	private void layoutDialogText()
	{
		int textIndex = 0;
		if (GameCore.flagB == 0)
		{
			switch (GameCore.optionA)
			{
			case 0:
				textIndex = 72;
				break;
			case 1:
				textIndex = 73;
				break;
			case 2:
				textIndex = 74;
				break;
			case 3:
				textIndex = 75;
				break;
			case 4:
				textIndex = 76;
				break;
			case 5:
				textIndex = 77;
				break;
			case 6:
				textIndex = 78;
				break;
			case 7:
				textIndex = 79;
				break;
			case 8:
				textIndex = 80;
				break;
			case 9:
				textIndex = 81;
				break;
			case 10:
				textIndex = 82;
				break;
			case 11:
				textIndex = 83;
				break;
			default:
				textIndex = 72;
				break;
			}
		}

		GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
		String dialogText = null;
		if (GameCore.flagB == 0)
		{
			dialogText = GameCanvas.soundBank.getText(textIndex);
		}
		else
		{
			dialogText = new StringBuffer(String.valueOf(GameCanvas.soundBank.getText(57)))
			.append(" ")
			.append(distance)
			.append(" ")
			.append(GameCanvas.soundBank.getText(58))
			.append(" \n")
			.append(GameCanvas.soundBank.getText(59)).toString();
		}
		GameCanvas.uiScreen.wrap(GameCanvas.renderer, dialogText, GameCore.screenWidth - (MenuPanel.padding << 1));
		MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
		int freeSpace = GameCore.screenHeight - ((GameCore.buttonHeight << 1) + GameCore.buttonHeight
				+ backgroundImage2.getHeight());
		int footerY = (GameCore.buttonHeight << 1) + backgroundImage2.getHeight() + ((freeSpace - MenuPanel.footerHeight) >> 1);
		
		MenuPanel.footerY=footerY;
		
	}

	private static void layoutTitleText()
	{
		int titleIndex;
		switch (GameCore.optionA)
		{
		case 0:
			titleIndex = 84;
			break;
		case 1:
			titleIndex = 85;
			break;
		case 2:
			titleIndex = 86;
			break;
		case 3:
			titleIndex = 87;
			break;
		case 4:
			titleIndex = 88;
			break;
		case 5:
			titleIndex = 89;
			break;
		case 6:
			titleIndex = 90;
			break;
		case 7:
			titleIndex = 91;
			break;
		case 8:
			titleIndex = 92;
			break;
		case 9:
			titleIndex = 93;
			break;
		case 10:
			titleIndex = 94;
			break;
		case 11:
			titleIndex = 95;
			break;
		default:
			titleIndex = 84;
			break;
		}
		GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
		String titleText = GameCanvas.soundBank.getText(titleIndex);
		GameCanvas.uiScreen.wrap(GameCanvas.renderer, titleText, GameCore.screenWidth - (MenuPanel.padding << 1));
		MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
		int titleY =GameCore.screenHeight
				+ (GameCore.lineSpacing >> 1);
		
		MenuPanel.footerY=(titleY - MenuPanel.footerHeight) >> 1;
	}

	private void paintOverlays(Graphics graphics)
	{
		if (leftVisible && enemyAnim != null)
		{
			enemyAnim.paint(graphics);
		}
		if (downEnabled && bottomOverlay != null)
		{
			bottomOverlay.paint(graphics);
		}
	}

	private void paintScene(Graphics graphics)
	{
		switch (GameCore.layoutMode)

		{

		case 2:
		case 3:
		case 9:
		case 13:

			
			drawGameBoard(graphics);
			if (effects != null)
			{
				for (int i = effects.size() - 1; i >= 0; i--)
				{
					Effect effect;
					if ((effect = (Effect) effects.elementAt(i)).active)
					{
						switch (effect.type)
						{
						case 1:
							beltFrames[1].draw(graphics, effect.pos.x, effect.pos.y, 0);
							break;
						case 2:
							beltFrames[3].draw(graphics, effect.pos.x, effect.pos.y, 0);
							break;

						case 3:
							beltFrames[2].draw(graphics, effect.pos.x, effect.pos.y, 0);
							break;
						}
					}
				}
			}

			if ((GameCore.optionA == 3 || GameCore.optionA==7 || GameCore.optionA==11) && GameCore.flagB == 0)
			{
				for (int i = enemies.length - 1; i >= 0; i--)
				{
					if (enemies[i].active)
					{
						if (enemies[i].state == 0)
						{
							enemies[i].sprite.paint(graphics);
							if(GameCore.optionA==3)
								drawLeftGauge(graphics,enemies[i]);
							else if(GameCore.optionA==7)
								drawRightGauge(graphics,enemies[i]);
							else
								drawCenterGauge(graphics,enemies[i]);
						}
						else if (enemies[i].state == 1)
						{
							// blinking while hurt
							if (enemies[i].animTimer % 2 == 0)
							{
								enemies[i].sprite.paint(graphics);
								if(GameCore.optionA==3)
									drawLeftGauge(graphics,enemies[i]);
								else if(GameCore.optionA==7)
									drawRightGauge(graphics,enemies[i]);
								else
									drawCenterGauge(graphics,enemies[i]);
							}
							if (GameCore.layoutMode == 3)
							{
								enemies[i].animTimer++;
								if (enemies[i].animTimer >= 100)
									enemies[i].animTimer = 0;
							}
						}

					}
				}
			}
			else
			{
				for (int i = enemies.length - 1; i >= 0; i--)
					if (enemies[i].active && enemies[i].visible)
					{
						if (enemies[i].state == 0)
						{
							enemies[i].sprite.paint(graphics);
						}
						else if (enemies[i].state == 1)
						{
							if (enemies[i].animTimer % 2 == 0)
								enemies[i].sprite.paint(graphics);
							if (GameCore.layoutMode == 3)
							{
								enemies[i].animTimer++;
								if (enemies[i].animTimer >= 100)
									enemies[i].animTimer = 0;
							}
						}
						else if (enemies[i].state == 2 && enemies[i].phase == 1 && enemies[i].hitSprite.index<1)
						{

							enemies[i].sprite.paint(graphics);
						}
					}
			}
			if (player2.active)
			{

				if (player2.state == 0)

				{
					switch (player2.phase)
					{
					case 0:
						if (bubbleShown)
						{
							bubbleShown=false;
							Painter.drawImage(graphics, bubbleImage, player2.bounds.x + ((player2.bounds.width - bubbleImage
									.getWidth()) >> 1) + 2, player2.bounds.y - bubbleImage.getHeight(), 20);
						}
						player2.sprite.paint(graphics);
						break;
					case 1:
						if (bubbleShown)
						{
							bubbleShown=false;
							Painter.drawImage(graphics, bubbleImage, player2.bounds.x + ((player2.bounds.width - bubbleImage
									.getWidth()) >> 1) + 2, player2.bounds.y - bubbleImage.getHeight(), 20);
						}
						player2.sprite.paint(graphics);
						break;
					case 2:
						if (bubbleShown)
						{
							bubbleShown=false;
							Painter.drawImage(graphics, bubbleImage, player2.bounds.x + ((player2.bounds.width - bubbleImage
									.getWidth()) >> 1) + 2, player2.bounds.y - bubbleImage.getHeight(), 20);
						}
						player2.sprite.paint(graphics);
						break;
					}
					if (GameCore.flagB == 0 && GameCore.optionA == 0)
					{
						paintOverlays(graphics);
					}

				}
				else if (player2.state == 1)
				{
					if (animFrame % 4 == 0)
					{
						switch (player2.phase)
						{
						case 0:
							frameSet[0].draw(graphics, player2.bounds.x, player2.bounds.y, 0);
							break;
						case 1:
							frameSet[0].draw(graphics, player2.bounds.x, player2.bounds.y, 0);
							break;
						case 2:
							frameSet[0].draw(graphics, player2.bounds.x, player2.bounds.y, 0);
							break;
						}
					}
					if (GameCore.layoutMode == 3)
					{
						animFrame++;
						if (animFrame > 100)
							animFrame = 0;
					}
					if (GameCore.flagB == 0 && GameCore.optionA == 0)
					{
						paintOverlays(graphics);
					}
				}
				else
				{
					player2.hitSprite.paint(graphics);
				}
				drawMessages(graphics);
			}
			if (effects != null)
			{
				for (int i = effects.size() - 1; i >= 0; i--)
				{
					Effect effect;
					if (!(effect = (Effect) effects.elementAt(i)).active)
					{
						// finished effects follow the player until their animation ends
						switch (effect.type)
						{

						case 1:

							effect.sprite.advance(GameCanvas.timerTick);

							effect.sprite.setX(player2.bounds.x);
							effect.sprite.setY(player2.bounds.y);
							effect.sprite.paint(graphics);
							if (effect.sprite.frame == effect.sprite.length - 1 && effect.sprite.getRepeats() == 0)
							{
								effects.removeElementAt(i);
							}
							break;
						case 2:
							effect.sprite.advance(GameCanvas.timerTick);

							effect.sprite.setX(player2.bounds.x);
							effect.sprite.setY(player2.bounds.y);
							effect.sprite.paint(graphics);
							if (effect.sprite.frame == effect.sprite.length - 1 && effect.sprite.getRepeats() == 0)
							{
								effects.removeElementAt(i);
							}
							break;
						case 3:
							effect.sprite.advance(GameCanvas.timerTick);

							effect.sprite.setX(player2.bounds.x);
							effect.sprite.setY(player2.bounds.y);
							effect.sprite.paint(graphics);
							if (effect.sprite.frame == effect.sprite.length - 1 && effect.sprite.getRepeats() == 0)
							{
								effects.removeElementAt(i);
							}
							break;
						}
					}
				}
			}
			if ((GameCore.optionA == 3 || GameCore.optionA==7 || GameCore.optionA==11)&& GameCore.flagB == 0)
			{
				for (int i = enemies.length - 1; i >= 0; i--)
					if (enemies[i].active)
					{
						if (enemies[i].state == 2)
						{
							if(enemies[i].hitSprite.frame == 0)
								enemies[i].sprite.paint(graphics);
							enemies[i].hitSprite.paint(graphics);
						}
						if (enemies[i].hasShots)
						{
							for (int j = enemies[i].shots.size() - 1; j >= 0; j--)
							{
								ItemSlot pair = (ItemSlot) enemies[i].shots.elementAt(j);
								Painter.drawImage(graphics, backgroundImage, pair.data.x, pair.data.y, 20);
							}
						}
					}
			}
			else
			{
				for (int i = enemies.length - 1; i >= 0; i--)
					if (enemies[i].active && enemies[i].visible)
					{
						if (enemies[i].state == 2)
						{
							enemies[i].hitSprite.paint(graphics);
						}
						if (enemies[i].hasShots)
						{
							for (int j = enemies[i].shots.size() - 1; j >= 0; j--)
							{
								ItemSlot pair = (ItemSlot) enemies[i].shots.elementAt(j);
								Painter.drawImage(graphics, backgroundImage, pair.data.x, pair.data.y, 20);
							}
						}
					}
			}
			paintHud(graphics);
			if (GameCore.layoutMode != 9 && GameCore.layoutMode != 13
					&&GameCore.layoutMode != 2)
			{
				Painter.drawImage(graphics, cornerImage, digitImages[1].getWidth() - 3, -5, 20);
			}
			if (GameCore.flagB == 0)
				paintSlider(graphics);

			if (GameCore.layoutMode == 9)
			{
				GameCore.drawTab(graphics, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth,
						MenuPanel.footerHeight + (GameCore.buttonHeight << 1), GameCore.backColor);
				GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
				GameCanvas.uiScreen.drawText(graphics, MenuPanel.padding, MenuPanel.footerY, 17);
				return;
			}
			if (GameCore.layoutMode == 13)
			{
				GameCore.drawTab(graphics, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth,
						MenuPanel.footerHeight + (GameCore.buttonHeight << 1), GameCore.backColor);
				GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
				GameCanvas.uiScreen.drawText(graphics, MenuPanel.padding, MenuPanel.footerY, 17);
				return;
			}
			return;
		case 11:
			graphics.setColor(GameCore.backColor);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			int centerY = GameCore.buttonHeight << 1;
			Painter.drawImage(graphics, backgroundImage2, GameCore.screenWidth >> 1, centerY, 17);
			GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
			GameCanvas.uiScreen.drawText(graphics, MenuPanel.padding, MenuPanel.footerY, 17);
			GameCore.drawSoftKeyIcons(-1, -1, graphics);
			return;
		case 6:
		{
			GameCore.menu.refresh();
		}
		break;
		case 7:
		case 8:
			GameCore.menu.paintPage(graphics, GameCore.layoutMode);
			return;
		case 12:
			graphics.setColor(-16777216);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
			String configText = GameCanvas.soundBank.getText(50);
			GameCanvas.renderer.drawString(graphics, configText, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, 17);
			GameCore.drawCenterKeys(2, 3, graphics, true);
			return;
		case 10:
			graphics.setColor(16248798);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			GameCanvas.renderer.setFont(GameCanvas.spritesSecondary);
			String msg = GameCanvas.soundBank.getText(52);
			GameCanvas.renderer.drawString(graphics, msg, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, 17);
			GameCore.drawCenterKeys(2, 3, graphics, true);
			return;
		case 14:
			drawLevelIntro(graphics);
			return;
		case 15:
			paintMarkers(graphics);
			return;
		case 16:
	           drawTitleScreen(graphics);
			return;
		case 4:
		case 5:
			graphics.setColor(-5460820);
			graphics.fillRect(0,0,GameCore.screenWidth,GameCore.screenHeight);
			graphics.setColor(-16777216);
			graphics.fillRect(2,2,GameCore.screenWidth-4,GameCore.screenHeight-4);
			switch(GameCore.flagB)
			{
				case 0:
					GameCanvas.renderer.setFont(GameCanvas.spritesPrimary);
					if(GameCore.optionA == 3 || GameCore.optionA==7 || GameCore.optionA==11)
						labels=new String[] {GameCanvas.soundBank.getText(96),GameCanvas.soundBank.getText(97),
						GameCanvas.soundBank.getText(37),GameCanvas.soundBank.getText(100)};
					else
						labels=new String[] {GameCanvas.soundBank.getText(96),GameCanvas.soundBank.getText(97),
						GameCanvas.soundBank.getText(98),GameCanvas.soundBank.getText(100)};

					int blockHeight = labels.length * (GameCore.lineSpacing << 1);
					int startY = ((GameCore.screenHeight - blockHeight) >> 1);
					int index = 0;
					String sep = " : ";
					int seg1Width = GameCanvas.renderer.stringWidth(sep);
					String val2Str = GameCanvas.soundBank.getText(37);
					int val2Width = GameCanvas.renderer.stringWidth(val2Str);
					String valDemo = "99999";
					int valDemoWidth = GameCanvas.renderer.stringWidth(valDemo);
					int totalWidth = val2Width + seg1Width + valDemoWidth;

					for (index = 0; index < labels.length; index++)
					{
						int xPos = ((GameCore.screenWidth - totalWidth) >> 1);
						int yPos = startY + index * (GameCore.lineSpacing << 1);
						int xPos2 = xPos + val2Width + (seg1Width >> 1);

						GameCanvas.renderer.drawString(graphics, labels[index], xPos, yPos, 20);
						GameCanvas.renderer.drawString(graphics, new StringBuffer(": ")
								.append(keyBuffer[index]).toString(),
								xPos2, yPos, 20);
					}
					break;
				case 1:
					String[] rows = new String[] {GameCanvas.soundBank.getText(97),GameCanvas.soundBank.getText(98)
					,GameCanvas.soundBank.getText(100)};
					blockHeight = rows.length * (GameCore.lineSpacing << 1);
					startY = ((GameCore.screenHeight - blockHeight) >> 1);
					index = 0;
					sep = " : ";
					seg1Width = GameCanvas.renderer.stringWidth(sep);
					val2Str = GameCanvas.soundBank.getText(37);
					val2Width = GameCanvas.renderer.stringWidth(val2Str);
					valDemo = "99999";
					valDemoWidth = GameCanvas.renderer.stringWidth(valDemo);
					totalWidth = val2Width + seg1Width + valDemoWidth;

					for (index = 0; index < rows.length; index++)
					{
						int xPos = ((GameCore.screenWidth - totalWidth) >> 1);
						int yPos = startY + index * (GameCore.lineSpacing << 1);
						int xPos2 = xPos + val2Width + (seg1Width >> 1);

						GameCanvas.renderer.drawString(graphics, rows[index], xPos, yPos, 20);
						GameCanvas.renderer.drawString(graphics, new StringBuffer(": ")
								.append(keyBuffer[index]).toString(),
								xPos2, yPos, 20);
					}
					break;
			}
			
			
			if(GameCore.layoutMode == 4)
			{
				if(GameCore.menu.isSelectable(menuIndex, GameCore.flagB))
	        	{
	        		 GameCore.drawCenterKeys(39, 53, graphics, false);
	        		 return;
	    		  }	
				GameCore.drawSoftKeyIcons(-1,7, graphics);
				return;
			}
			break;
		}
	}

	private void paintLoadingBar(Graphics graphics)
	{
		graphics.setColor(255, 255, 255);

		graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

		// the bar fills up over 25 frames
		loadPercent = (GameCore.frameCount * 100) / 25;

		if (loadPercent >= 100)
			loadPercent = 100;

		graphics.setColor(16777215);

		int borderWidth = (GameCore.screenWidth / 100) * 100 + 4;
		int barY = GameCore.screenHeight - 30 - 10;
		int barX = (GameCore.screenWidth - borderWidth) >> 1;
		int borderColor = 4276545;
		int innerColor = 1907997;

		graphics.setColor(borderColor);

		Painter.fillRoundedRect(graphics, barX, barY, borderWidth, 15, 15, 15);
		graphics.setColor(innerColor);
		Painter.fillRoundedRect(graphics, barX + 1, barY + 1, borderWidth - 2, 13, 13, 13);
		graphics.setColor(200, 137, 100);
		Painter.fillRoundedRect(graphics, barX + 2, barY + 2, loadPercent * (borderWidth / 100), 11, 11, 11);

		if (loadPercent < 100)
		{
			GameCore.frameCount++;
			return;
		}
		else
		{
			GameCore.layoutMode = 9;
			setLevelLabel();
		

			return;
		}
	}

	public final void render(Graphics graphics)
	{

		GameCore.timer.update();
		GameCanvas.timerTick = GameCore.timer.tick;
		if (GameCore.layoutMode != 1)
			if (GameCore.layoutMode !=2)
			{
				updateGame();
				paintScene(graphics);
			}
			else
			{
				paintScene(graphics);
				menuUi.paintPanel(graphics, currentMenu);
			}

		else
		{
			if (GameCore.optionB == 1)
			{

				runState();
			}
			else
				if (GameCore.optionB == 2)
				{
					if (GameCore.frameCount == 0)
					{
						releaseAll();
					}
					else
						if (GameCore.frameCount == 1)
						{
							
							if(GameCore.flagB == 0)
							{
								runStateA();
							}
							else
							{
								runStateB();
							}
						}
				}
			paintLoadingBar(graphics);
		}
	}

	private static int randomInRange(int min, int max)
	{
		return Math.abs(random.nextInt() % (max + 1 - min)) + min;
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == GameCanvas.backCommand)
		{
			if (GameCore.layoutMode == 3)
			{
				System.out.println(" interface command action");
				handleKey(27);
				System.out.println(" interface command action1");
			}
			else if (GameCore.layoutMode == 2 )
			{
				System.out.println(" interface command action2");
				handleKey(29);
			}
			else if (GameCore.layoutMode ==0)
			{
				System.out.println(" interface command action3");
				handleKey(27);
				System.out.println(" interface command action4");
			}
		}
	}
}
