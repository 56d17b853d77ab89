package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Screen implements CommandListener {
	public GameCanvas display;
	public int frameWidth;
	public int frameHeight;
	public Glyph[] stageSprites;
	public Animation stageAnimation;
	public Actor player;
	public int cursorY;
	public Glyph[] panelSprites;
	public Animation panelAnimation;
	public Glyph[] markerSprites;
	public Animation markerAnimation;
	public byte gameMode;
	public Image frameImage;
	public Image stageImage;
	public Image stageOverlay;
	public int distance;
	public Actor[] enemies;
	public SaveState bonus;
	public Glyph[] iconSprites;
	public Animation iconAnimation;
	public static Image[] digits;
	public Image tileImage;
	public Image borderImage;
	public Image spareImage;
	public int smallKills;
	public int sideKills;
	public int strongKills;
	public int midKills;
	public int bigKills;
	public Vector effects;
	public int messageIndex;
	public int columnTickCount;
	public int coinCount;
	public int fadeStep;
	public int columnSpacing;
	public int elapsedTime;
	public int bonusScore;
	public Image shadeImage;
	public int difficulty;
	public boolean bossActive;
	public boolean leftVisible = true;
	public Glyph[] enemyFrames;
	public Animation enemyTiles;
	public AnimatedSprite enemyAnim;
	public boolean downEnabled = true;
	public Glyph[] doorFrames;
	public Animation doorTiles;
	public AnimatedSprite bottomOverlay;
	public int stageScore;
	public int timeBonus;
	public int killBonus;
	public int extraBonus;
	public static int totalScore;
	public Image backdropImage;
	public Image tileAltImage;
	public Image tileEdgeImage;
	public Image tileBaseImage;
	public int[] scoreLines = new int[5];
	public Rect bounds = new Rect();

	// Sets up the enemy in the given slot for its type and the current stage
	private void setupEnemy(int type, int index) {
		switch (GameCore.optionA) {
		case 0:
			switch (type) {
			case 0:
			case 6:
			case 7:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				break;
			default:
				break;
			}
			return;
		case 1:
			switch (type) {
			case 0:
			case 7:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			case 1:
				enemies[index].movePattern = 3;
				enemies[index].speed = 1;
				enemies[index].attackType = 0;
				enemies[index].rank = 2;
				enemies[index].tier = 2;
				break;
			case 6:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 1;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			default:
				break;
			}
			return;
		case 2:
			switch (type) {
			case 4:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 2;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				enemies[index].shotSpread = 3;
				break;
			case 5:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 15;
				return;
			default:
				break;
			}
			return;
		case 3:
			switch (type) {
			case 8:
				enemies[index].movePattern = 2;
				enemies[index].speed = 0;
				enemies[index].attackType = 2;
				enemies[index].rank = 8;
				enemies[index].tier = 1;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 100000;
				break;
			default:
				break;
			}
			return;
		case 4:
			switch (type) {
			case 0:
			case 6:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			case 1:
				enemies[index].movePattern = 3;
				enemies[index].speed = 1;
				enemies[index].attackType = 0;
				enemies[index].rank = 2;
				enemies[index].tier = 2;
				return;
			case 5:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				enemies[index].shotSpread = 2;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 15;
				break;
			case 7:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 2;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			default:
				break;
			}
			return;
		case 5:
			switch (type) {
			case 0:
			case 6:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			case 3:
				{
					int pattern = randomBetween(1, 3);
					enemies[index].movePattern = (byte) pattern;
					enemies[index].speed = randomBetween(1, 2);
					enemies[index].attackType = 0;
					if (enemies[index].movePattern != 3) {
						enemies[index].attackType = 2;
					} else {
						enemies[index].attackType = 0;
					}
					enemies[index].tier = 1;
					enemies[index].rank = 2;
					return;
				}
			case 5:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				enemies[index].shotSpread = 2;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 15;
				break;
			case 7:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			default:
				break;
			}
			return;
		case 6:
		case 8:
			switch (type) {
			case 1:
				enemies[index].movePattern = 3;
				enemies[index].speed = 1;
				enemies[index].attackType = 0;
				enemies[index].rank = 2;
				enemies[index].tier = 2;
				return;
			case 3:
				{
					int pattern = randomBetween(1, 3);
					enemies[index].movePattern = (byte) pattern;
					enemies[index].speed = randomBetween(1, 2);
					enemies[index].attackType = 0;
					if (enemies[index].movePattern != 3) {
						enemies[index].attackType = 2;
					} else {
						enemies[index].attackType = 0;
					}
					enemies[index].tier = 1;
					enemies[index].rank = 2;
					return;
				}
			case 5:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				enemies[index].shotSpread = 2;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 15;
				break;
			default:
				break;
			}
			return;
		case 7:
			switch (type) {
			case 10:
				enemies[index].movePattern = 1;
				enemies[index].speed = 0;
				enemies[index].attackType = 2;
				enemies[index].rank = 16;
				enemies[index].tier = 2;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 1000;
				enemies[index].boss = true;
				break;
			default:
				break;
			}
			return;
		case 9:
			switch (type) {
			case 0:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			case 1:
				enemies[index].movePattern = 3;
				enemies[index].speed = 1;
				enemies[index].attackType = 0;
				enemies[index].rank = 2;
				enemies[index].tier = 2;
				return;
			case 3:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				if (enemies[index].movePattern != 3) {
					enemies[index].attackType = 2;
				} else {
					enemies[index].attackType = 0;
				}
				enemies[index].tier = 1;
				enemies[index].rank = 2;
				return;
			case 5:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				enemies[index].shotSpread = 2;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 15;
				break;
			case 6:
			case 7:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				return;
			default:
				break;
			}
			return;
		case 10:
			switch (type) {
			case 1:
				enemies[index].movePattern = 3;
				enemies[index].speed = 1;
				enemies[index].attackType = 0;
				enemies[index].rank = 2;
				enemies[index].tier = 2;
				return;
			case 3:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				if (enemies[index].movePattern != 3) {
					enemies[index].attackType = 2;
				} else {
					enemies[index].attackType = 0;
				}
				enemies[index].tier = 1;
				enemies[index].rank = 2;
				return;
			case 5:
				enemies[index].movePattern = 1;
				enemies[index].speed = randomBetween(1, 2);
				enemies[index].attackType = 0;
				enemies[index].rank = 1;
				enemies[index].tier = 1;
				enemies[index].shotSpread = 2;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 15;
				break;
			default:
				break;
			}
			return;
		case 11:
			switch (type) {
			case 9:
				enemies[index].movePattern = 1;
				enemies[index].speed = 0;
				enemies[index].attackType = 2;
				enemies[index].rank = 22;
				enemies[index].tier = 2;
				enemies[index].armed = true;
				enemies[index].bullets = new Vector<>(5, 5);
				enemies[index].health = 1000;
				enemies[index].boss = true;
				bounds.set(Arena.left, Arena.top, Arena.width, Arena.height);
				break;
			default:
				break;
			}
			return;
		default:
			switch (type) {
			case 0:
			case 6:
			case 7:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 3);
				enemies[index].attackType = 0;
				enemies[index].rank = 2;
				return;
			case 1:
				enemies[index].movePattern = 3;
				enemies[index].speed = 3;
				enemies[index].attackType = 0;
				enemies[index].rank = 4;
				return;
			case 2:
				{
					int pattern = randomBetween(1, 3);
					enemies[index].movePattern = (byte) pattern;
					enemies[index].speed = randomBetween(1, 3);
					if (enemies[index].movePattern != 3) {
						enemies[index].attackType = 2;
					} else {
						enemies[index].attackType = 0;
					}
					enemies[index].rank = 2;
					return;
				}
			case 3:
				{
					int pattern = randomBetween(1, 3);
					enemies[index].movePattern = (byte) pattern;
					enemies[index].speed = randomBetween(1, 3);
					enemies[index].attackType = 0;
					if (enemies[index].movePattern != 3) {
						enemies[index].attackType = 2;
					} else {
						enemies[index].attackType = 0;
					}
					enemies[index].rank = 2;
					return;
				}
			case 4:
				enemies[index].movePattern = 3;
				enemies[index].speed = randomBetween(1, 3);
				enemies[index].attackType = 0;
				enemies[index].rank = 2;
				return;
			case 5:
				{
					int pattern = randomBetween(1, 3);
					enemies[index].movePattern = (byte) pattern;
					enemies[index].speed = randomBetween(1, 3);
					enemies[index].attackType = 0;
					if (enemies[index].movePattern != 3) {
						enemies[index].attackType = 2;
					} else {
						enemies[index].attackType = 0;
					}
					enemies[index].rank = 2;
					enemies[index].armed = true;
					enemies[index].bullets = new Vector<>(5, 5);
					enemies[index].health = 15;
					break;
				}
			default:
				break;
			}
			return;
		}
	}

	private void loadMenuAssets() {
		if (enemyFrames == null)
			enemyFrames = ImageLoader.loadSprites(29698);
		if (enemyTiles == null) {
			enemyTiles = ImageLoader.loadAnimation(29696);
			enemyTiles.sheet = enemyFrames;
		}
		if (enemyAnim == null) {
			enemyAnim = new AnimatedSprite();
			enemyAnim.model = enemyTiles;
			enemyAnim.selectTrack(0);
			enemyAnim.seekFrame(0);
		}
		if (doorFrames == null)
			doorFrames = ImageLoader.loadSprites(29699);
		if (doorTiles == null) {
			doorTiles = ImageLoader.loadAnimation(29697);
			doorTiles.sheet = doorFrames;
		}
		if (bottomOverlay == null) {
			bottomOverlay = new AnimatedSprite();
			bottomOverlay.model = doorTiles;
			bottomOverlay.selectTrack(0);
			bottomOverlay.seekFrame(0);
		}
	}

	private void releaseMenuAssets() {
		if (enemyFrames != null)
			enemyFrames = null;
		if (enemyTiles != null)
			enemyTiles = null;
		if (doorFrames != null)
			doorFrames = null;
		if (doorTiles != null)
			doorTiles = null;
	}

	private void loadStageAssets(byte stage) {
		switch (stage) {
		case 0:
			if (stageImage == null)
				stageImage = ImageLoader.getImage(36866);
			if (stageOverlay == null)
				stageOverlay = ImageLoader.getImage(36867);
			if (stageSprites == null) {
				stageSprites = ImageLoader.loadSprites(22529);
				stageAnimation = ImageLoader.loadAnimation(GameConstants.defaultFlags);
				stageAnimation.sheet = stageSprites;
			}
			break;

		case 1:
			if (stageSprites == null) {
				stageSprites = ImageLoader.loadSprites(17409);
				stageAnimation = ImageLoader.loadAnimation(17408);
				stageAnimation.sheet = stageSprites;
			}
			if (stageImage == null)
				stageImage = ImageLoader.getImage(36866);
			if (stageOverlay == null)
				stageOverlay = ImageLoader.getImage(36867);
			break;

		case 2:
			if (stageSprites == null) {
				stageSprites = ImageLoader.loadSprites(25601);
				stageAnimation = ImageLoader.loadAnimation(25600);
				stageAnimation.sheet = stageSprites;
			}
			if (stageImage == null)
				stageImage = ImageLoader.getImage(36866);
			if (stageOverlay == null)
				stageOverlay = ImageLoader.getImage(36867);
			break;

		default:
			break;
		}
		ImageLoader.finishLoad();
	}

	private void releaseStageAssets() {
		if (stageSprites != null)
			stageSprites = null;
		if (stageAnimation != null)
			stageAnimation = null;
		if (stageImage != null)
			stageImage = null;
		if (stageOverlay != null)
			stageOverlay = null;
	}

	private void loadHudAssets() {
		if (backdropImage == null)
			backdropImage = ImageLoader.getImage(35840);
		if (iconSprites == null)
			iconSprites = ImageLoader.loadSprites(19457);
		if (iconAnimation == null) {
			iconAnimation = ImageLoader.loadAnimation(19456);
			iconAnimation.sheet = iconSprites;
		}
		if (panelSprites == null) {
			panelSprites = ImageLoader.loadSprites(12291);
			panelAnimation = ImageLoader.loadAnimation(12289);
			panelAnimation.sheet = panelSprites;
		}
		if (markerSprites == null) {
			markerSprites = ImageLoader.loadSprites(12290);
			markerAnimation = ImageLoader.loadAnimation(12288);
			markerAnimation.sheet = markerSprites;
		}
		if (GameCore.flagB == 0) {
			if (GameCore.optionA != 7 && GameCore.optionA != 11) {
				if (frameImage == null)
					frameImage = ImageLoader.getImage(36865);
			} else if (frameImage == null)
				frameImage = ImageLoader.getImage(36864);
		} else if (frameImage == null)
			frameImage = ImageLoader.getImage(36865);
		frameWidth = frameImage.getWidth();
		frameHeight = frameImage.getHeight();
		if (digits == null) {
			digits = new Image[3];
			for (int i = 0; i < 3; i++)
				digits[i] = ImageLoader.getImage(39936 + i);

		}
		if (GameCore.flagB == 0) {
			if (GameCore.optionA > 1) {
				if (tileImage == null)
					tileImage = ImageLoader.getImage(8193);

				if (tileAltImage == null)
					tileAltImage = ImageLoader.getImage(8194);

				if (tileEdgeImage == null)
					tileEdgeImage = ImageLoader.getImage(8195);

				if (tileBaseImage == null)
					tileBaseImage = ImageLoader.getImage(8192);

			}
		} else {
			if (tileImage == null)
				tileImage = ImageLoader.getImage(8193);
			if (tileAltImage == null)
				tileAltImage = ImageLoader.getImage(8194);
		}
		if (borderImage == null)
			borderImage = ImageLoader.getImage(8196);
		if (shadeImage == null)
			shadeImage = ImageLoader.getImage(8197);
		if (GameCore.flagB == 0 && GameCore.optionA == 0)
			loadMenuAssets();
		ImageLoader.finishLoad();
	}

	private static void releaseSharedAssets() {
		if (MenuScreen.splash != null)
			MenuScreen.splash = null;
		if (MenuScreen.frames != null)
			MenuScreen.frames = null;
		if (GameCore.flagB == 0) {
			if (MenuScreen.iconLocked != null)
				MenuScreen.iconLocked = null;
			if (MenuScreen.iconUnlocked != null)
				MenuScreen.iconUnlocked = null;
			if (MenuScreen.iconAlt != null)
				MenuScreen.iconAlt = null;
		}
	}

	private void releaseImages() {
		if (backdropImage != null)
			backdropImage = null;
		if (panelAnimation != null)
			panelAnimation = null;
		if (panelSprites != null) {
			for (int i = 0; i < panelSprites.length; i++)
				panelSprites[i] = null;

			panelSprites = null;
		}
		if (markerAnimation != null)
			markerAnimation = null;
		if (markerSprites != null) {
			for (int i = 0; i < markerSprites.length; i++)
				markerSprites[i] = null;

			markerSprites = null;
		}
		if (digits != null)
			digits = null;
		if (tileImage != null)
			tileImage = null;
		if (spareImage != null)
			spareImage = null;
		if (borderImage != null)
			borderImage = null;
		if (tileAltImage != null)
			tileAltImage = null;
		if (tileEdgeImage != null)
			tileEdgeImage = null;
		if (tileBaseImage != null)
			tileBaseImage = null;
		if (iconAnimation != null)
			iconAnimation = null;
		if (iconSprites != null) {
			for (int i = 0; i < iconSprites.length; i++)
				iconSprites[i] = null;

			iconSprites = null;
			return;
		}
	}

	private void refreshLayers() {
		resetLevel();
		releaseAll();
	}

	private void updateGame() {
		if (GameCore.layoutMode != 3)
			return;
		if (player.alive && player.phase != 2)
			updatePlayer();
		if (GameCore.flagB == 0) {
			if (GameCore.optionA == 0) {
				if (leftVisible) {
					enemyAnim.advance(GameCanvas.timerTick);
					enemyAnim.setX(player.box.x - enemyFrames[0].width);
					enemyAnim
							.setY(
								player.box.y
										+ (player.box.height - enemyFrames[0].height >> 1));
				}
				if (downEnabled) {
					bottomOverlay.advance(GameCanvas.timerTick);
					bottomOverlay.setX(player.box.x + player.box.width);
					bottomOverlay
						.setY(
								player.box.y + (player.box.height - enemyFrames[0].height >> 1));
				}
			}
			switch (GameCore.optionA) {
			case 3:
				updateHalfShooters();
				break;

			case 7:
				updateDroppingShooters();
				break;

			case 11:
				updateSpreadShooters();
				break;
			default:
				updateEnemies();
				break;
			}
		} else {
			updateEnemies();
		}
		if (bossActive) {
			spawnRandomItems();
			if (effects != null)
				for (int i = effects.size() - 1; i >= 0; i--) {
					Effect effect;
					if ((effect = (Effect) effects.elementAt(i)).active) {
						effect.rect.y += player.speed;
						if (overlaps(player.box, effect.rect))
							switch (effect.kind) {
							default:
								break;

							case 1:
								effect.active = false;
								effect.anim.selectTrack(1);
								effect.anim.seekFrame(0);
								player.tier += 2;
								if (player.tier > 5)
									player.tier = 5;
								break;

							case 2:
								effect.active = false;
								effect.anim.selectTrack(3);
								effect.anim.seekFrame(0);
								player.health += 6;
								if (player.health >= 24)
									player.health = 24;
								player.armed = true;
								break;

							case 3:
								coinCount++;
								effect.active = false;
								effect.anim.selectTrack(2);
								effect.anim.seekFrame(0);
								bonusScore += 100;
								break;
							}
						else if (effect.rect.y >= GameCore.screenHeight)
							effects.removeElementAt(i);
					}
				}

		}
		if (player.alive)
			if (player.phase == 0 && gameMode != 3)
				checkEnemyCollisions();
			else if (player.phase == 2) {
				player.sprite.advance(GameCanvas.timerTick);
				if (player.sprite.frame == player.sprite.length - 1
						&& player.sprite.getRepeats() == 0) {
					GameCore.layoutMode = 11;
					layoutDialogText();
					display.pressKey((byte) 2);
					computeScore();
					player.reset();
				}
			}
		scrollFallingItems(player.speed);
		scrollEntities(player.speed);
		if (gameMode != 3 && gameMode == 0
				&& bonus.done
				&& bonus.data.y >= GameCore.screenHeight)
			bonus.reset();
		if (GameCore.flagB == 0) {
			updateSliderPosition();
			checkLevelEnd();
			return;
		}
		switch (GameCore.optionD) {
		default:
			break;

		case 0:
			if (distance > 8000) {
				GameCore.optionD = 1;
				difficulty = 3;
				if (GameCore.optionC == 0)
					cursorY = 9;
				else
					cursorY = 7;
				bossActive = true;
				columnSpacing = 1400;
				fadeStep = 1100;
				columnTickCount = distance / columnSpacing;
				messageIndex = distance / fadeStep;
			}
			break;

		case 1:
			if (distance > 24000) {
				GameCore.optionD = 2;
				difficulty = 4;
				if (GameCore.optionC == 0)
					cursorY = 10;
				else
					cursorY = 9;
				bossActive = true;
				columnSpacing = 1100;
				fadeStep = 900;
				columnTickCount = distance / columnSpacing;
				messageIndex = distance / fadeStep;
			}
			break;
		}
	}

	private void computeScore() {
		if (GameCore.flagB == 0) {
			stageScore = GameCore.scratch;
			switch (GameCore.optionA) {
			case 3:
				timeBonus = 5000 - 50 * elapsedTime;
				killBonus = (player.rank + player.tier) * 100 + 800;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			case 7:
				timeBonus = 5000 - 50 * elapsedTime;
				killBonus = (player.rank + player.tier) * 100 + 1200;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			case 11:
				timeBonus = 5000 - 50 * elapsedTime;
				killBonus = (player.rank + player.tier) * 100 + 1000;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			default:
				timeBonus = 5000 - 50 * elapsedTime;
				killBonus = bigKills * 400 + smallKills * 100 + midKills * 100 + sideKills * 100 + strongKills * 150;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;
			}
			scoreLines[0] = stageScore;
			scoreLines[1] = timeBonus;
			scoreLines[2] = killBonus;
			scoreLines[3] = totalScore;
		} else {
			timeBonus = 5000 - 50 * elapsedTime;
			killBonus = bigKills * 400 + smallKills * 100 + midKills * 100 + sideKills * 100 + strongKills * 150;
			extraBonus = 0;
			totalScore = timeBonus + killBonus + extraBonus;
			scoreLines[0] = timeBonus;
			scoreLines[1] = killBonus;
			scoreLines[2] = totalScore;
		}
	}

	private static boolean overlaps(Rect first, Rect second) {
		if (first.x + first.width > second.x
				&& first.x < second.x + second.width
				&& first.y + first.height >= second.y
				&& first.y < second.y + second.height)
			return true;
		else
			return false;
	}
}
