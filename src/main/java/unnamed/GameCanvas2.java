/*
 * Runs the in-game part of a vertical scroller on top of Screen. While GameCore.layoutMode is 1,
 * render steps through numbered loading stages keyed on GameCore.frameCount and fills a loading
 * bar. In layoutMode 3, each render call updates the player, enemies, bullets and pickups, scrolls
 * the road, barrier and decor columns by player.speedY, and then paints. Other layout modes paint
 * the pause menu and the result, high-score, intro and level-map screens. handleKey,
 * handleKeyRelease and commandAction turn key codes into held-key flags and layoutMode changes.
 * State is shared through GameCore and GameCanvas statics, and the loading stages must run in
 * their numbered order because later stages read sizes and images set by earlier ones.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import main.GameMIDlet;
import javax.microedition.lcdui.Command;

/**
 * Implements CommandListener so that setPaused can register this screen with the canvas, and
 * commandAction can turn the canvas back command into the same key codes that handleKey processes.
 */
public final class GameCanvas2 extends Screen implements CommandListener {


   /**
    * The canvas singleton, taken in the constructor. It is used here to register the command
    * listener, to play and stop sounds, and to reach the scrolling text shown on menu page 2.
    */
   public GameCanvas display;
   /**
    * The shared GameCore returned by Screen.getSharedData, cast in the constructor. It is used for
    * soft-key drawing and for the score client calls in the leaderboard layout modes.
    */
   public GameCore	  game;
   /**
    * The loading bar fill, from 0 to 100. paintLoadingBar derives it as frameCount * 100 / 25, so
    * it gains 4 per frame and reaches 100 at frame 25.
    */
   public int loadPercent;
   /**
    * The pause menu panel. It is static and is created in setPaused only when GameCore.ready is
    * false, so one panel can serve later instances of this screen.
    */
   public static MenuPanel menuUi;
   /**
    * The index of the menu page currently shown. setupScreen assigns it, and runSelectedAction and
    * handleBack read it to choose the action and the next page.
    */
   public static int currentMenu;
   /**
    * The centre column of tiles, held bottom to top. Entry 0 starts at the bottom of the screen
    * and each later entry sits one tile height higher. addTopTile keeps that order when tiles
    * wrap.
    */
   public ResourceHolder roadTiles[];
   /**
    * The number of centre tiles. layoutSprites sets it to screenHeight / tileHeight plus 2, or
    * plus 3 when the height does not divide evenly, so spare tiles wait above the screen while the
    * column scrolls.
    */
   public int roadTileCount;
   /**
    * Centre-column glyphs for game modes 0 to 2, loaded by loadMapImages. roadTiles[i].index
    * selects one of them when drawGameBoard paints.
    */
   public Glyph tileSheet[];
   public int tileWidth;
   public int tileHeight;
   /**
    * The glyph index written into every centre tile, both at layout and when a tile wraps to the
    * top. It is set to 0 at the start of each run, so the centre column repeats one tile.
    */
   public int spriteKind;
   /**
    * Barrier glyph sets, one per frame kind. Only frame [k][0] of each set is drawn and measured.
    * Mode 0 loads 8 sets, and set 7 is placed only as the bonus piece; modes 1 and 2 load 4 sets.
    */
   public Glyph frameSets[][];
   /**
    * Glyphs used in mode 3 only. Index 1 is each barrier piece, indexes 2 and 3 are the two decor
    * kinds (decor kind + 2), and roadTiles read index spriteKind.
    */
   public Glyph blockSprites[];
   public int frameSetCount;
   /**
    * Left (primary) and right (secondary) barrier pieces, one pair per row. Each side is ordered
    * bottom to top like roadTiles and is refilled at the top by addLeftTile and addRightTile.
    */
   public SaveSlots barrierPairs[];
   public int barrierPairCount;
   /**
    * Width and height of the first frame of each barrier set, indexed by frame kind. They size the
    * pieces, set the right column's x, and place the decor next to the barriers.
    */
   public int cellWidths[];
   public int cellHeights[];
   /**
    * The size of the enemy shot image. It is read in loadHudAssets and copied into every enemy
    * bullet's hit box.
    */
   public int bulletWidth;
   public int bulletHeight;
   /**
    * Player glyphs for the chosen style. Frame 0 sets the player's hit box in createPlayer, and
    * paintScene draws it during the hurt blink.
    */
   public Glyph playerSprites[];
   public TileMap playerTiles;
   public Actor player;
   /**
    * The gap between the player and the bottom edge. It is set to 0 before the player's y is
    * computed.
    */
   public int bottomMargin;
   /**
    * The cap for player.speedY. updatePlayer raises the speed by one step every 200 ms until it
    * reaches this value. Levels and endless stages set it between 5 and 10.
    */
   public int topSpeed;
   //key Event Semaphore
   public static boolean leftHeld;
   public static boolean rightHeld;
   /**
    * Firing input. It is cleared when key 21 is released, but scrollEntities sets it back to true
    * on every update while player.shooting holds, so the player fires automatically at the
    * cooldown rate.
    */
   public static boolean fireHeld;
   public ByteVector freeLanes;     // columns 1..4 that no enemy has taken yet
   /**
    * The lane grid for enemies and items. x is the left edge of lane 1, width is the width of one
    * of the four lanes, and height is the screen height. Lane n starts at x + (n - 1) * width.
    */
   public Rect playfield;
   /**
    * Enemy glyphs for the current level or track. The 9-entry frameWidths and frameHeights tables
    * copy their sizes by enemy kind.
    */
   public Glyph levelFrames[];
   /**
    * The animation model shared by enemy sprites. Each enemy's sprite sequence number is its kind,
    * except for the two bosses, which use sequence 0.
    */
   public TileMap frameAnim;
   /**
    * The normal explosion glyphs and model. They are used for the player and for most enemy kinds.
    */
   public Glyph explosionSprites[];
   public TileMap explosionAnim;
   /**
    * The second explosion set. Kind 1 and kind 10 enemies, and all shot kills in
    * updateSpreadBullets, use it.
    */
   public Glyph altExplosionSprites[];
   public TileMap altExplosionAnim;
   /**
    * Game mode 0 to 3, chosen in chooseLevelStyle. It selects which images loadMapImages loads and
    * how columns are laid out, scrolled and drawn. Mode 3 is the boss mode with fixed block
    * barriers.
    */
   public byte gameMode;
   public Image enemyShotImage;
   public Image shotImage;
   public Image muzzleFlashImage;
   /**
    * Set when the player fires. paintScene draws the muzzle flash once and clears it. updateBubble
    * refuses to add a shot while it is set, so at most one shot is added per painted frame.
    */
   public boolean flashPending;
   /**
    * Distance travelled, the sum of player.speedY over every update. It drives the distance goals
    * in checkLevelEnd, the progress slider, item spawns, bonus-piece spawns and endless-stage
    * changes.
    */
   public int distance;
   /**
    * Frame counter for the hurt blink. It advances only while layoutMode is 3, and the player is
    * drawn when it is a multiple of 4.
    */
   public int hurtBlink;
   public Actor enemies[];
   /**
    * Enemy hit-box sizes indexed by enemy kind. For the two boss levels they are one-entry tables
    * holding the boss size.
    */
   public int frameWidths[];
   public int frameHeights[];
   /**
    * Distance between bonus-piece attempts in mode 0. It equals tileHeight * 100, so a 64-pixel
    * tile gives an attempt each time distance passes another 6400.
    */
   public int interval;
   /**
    * Holds tileHeight, from which interval is derived in layout.
    */
   public int levelSize;
   /**
    * The number of bonus-piece attempts made so far. It is compared with distance / interval. A
    * failed coin flip decrements it again so the other column can retry.
    */
   public int spawnCount;
   /**
    * The single bonus barrier piece. done is true while it is placed, kind is 0 on the left and 1
    * on the right, and data is its box, which scrollEntities keeps at the piece's current y.
    */
   public SaveState bonus;
   /**
    * A scratch rectangle holding the bonus box mirrored against distance. It is used when testing
    * a new decor entry in modes 1 and 2.
    */
   public Rect mirrorBox;
   /**
    * Pickup glyphs. Frame 1 is the shield, frame 3 is the ammo, frame 2 is the coin, and frame 0
    * sizes the ammo dropped by enemies.
    */
   public Glyph itemFrames[];
   public TileMap itemTiles;
   /**
    * Decor glyphs for modes 0 to 2. decorKinds is their count and sets the number of kinds each
    * side's bag starts with.
    */
   public Glyph decorSprites[];
   /**
    * The number of decor kinds. Both bags start with the kinds 0 to decorKinds - 1.
    */
   public int decorKinds;
   /**
    * The vertical cell size of a decor entry. It is the screen height in modes 0 to 2 and a
    * quarter of it in mode 3.
    */
   public int decorSpacing;
   /**
    * The number of decor entries per side: screenHeight / decorSpacing plus 1, or plus 2 when
    * there is a remainder. That gives 2 in modes 0 to 2, and 5 or 6 in mode 3.
    */
   public int decorSlots;
   /**
    * Decor entries per side, ordered bottom to top. done marks a live entry, enabled controls
    * drawing in mode 3, kind picks the glyph and data is the box. Mode 3 fills only leftDecor.
    */
   public SaveState leftDecor[];
   public SaveState rightDecor[];
   /**
    * Per-side pools of decor kinds not currently on screen. A kind is removed when it is placed
    * and added back when its entry scrolls off, so one side never shows the same kind twice at
    * once.
    */
   public ByteVector leftBag;
   public ByteVector rightBag;
   /**
    * When true, each decor entry is centred in half of its cell instead of the whole cell. Mode 0
    * sets it, and modes 1 and 2 set it when the screen is taller than decor glyph 4.
    */
   public boolean halfSpacing;
   //define border rect:
   public Rect leftBorder;
   /**
    * The right edge zone, the same width as leftBorder and flush with the right screen edge. Its x
    * is the limit for rightward movement of the player, the enemies and the dropped items.
    */
   public Rect rightBorder;
   /**
    * Health-bar pixels per remaining hit, equal to 62 / player.hits at the start. Ten hits give 6
    * pixels each (a 60-pixel bar) and four hits give 15 each.
    */
   public int healthValue;
   /**
    * Energy-bar pixels per shield point (player.bursts). paintHud multiplies it by bursts and then
    * subtracts LayoutMetrics.energyBarTrim.
    */
   public int energyValue;
   /**
    * Three HUD portraits, loaded once and kept static. paintHud draws the one at characterIndex,
    * and paintScene uses the width of entry 1 to place the pause button.
    */
   public static Image portraitImages[];
   public Image backdropImage;
   public Image tileAltImage;
   public Image arrowImage;
   /**
    * Player style 0 to 2, derived from characterIndex. It chooses the player glyph set and becomes
    * player.kind.
    */
   public byte playerStyle;
   /**
    * Kill tallies read by computeScore. countPickup adds to them for shot kills and countHit for
    * ramming kills.
    */
   public int smallKills;
   public int kind3Kills;
   public int kind4Kills;
   public int kind5Kills;
   public int bigKills;
   public int kind2Kills;
   public int kind8Kills;
   /**
    * Active and finished pickups. Active ones scroll and can be collected. Collected ones are left
    * inactive so paintScene can play their pickup animation and then remove them.
    */
   public Vector effects;
   public int scrollX;
   public int scrollY;
   public int scrollSpeed;
   public int playerX;
   public int playerY;
   public int playerSpeed;
   public int dropX;
   public int dropY;
   public Image buttonImage;
   public Glyph bonusFrames[];
   public TileMap bonusTiles;
   public int bonusX;
   public int bonusY;
   public boolean bonusVisible;
   public int bonusTick;
   /**
    * Whether the level-0 steering hints are shown. Each side's hint is hidden the first time that
    * steering key is pressed on level 0.
    */
   public boolean leftArrowShown = true;
   public Glyph leftArrowFrames[];
   public TileMap leftArrowTiles;
   public AnimatedSprite leftArrow;
   public boolean rightArrowShown = true;
   public Glyph rightArrowFrames[];
   public TileMap rightArrowTiles;
   public AnimatedSprite rightArrow;
   /**
    * Parts of the result score. computeScore fills them, and scoreLines copies them for the result
    * screen.
    */
   public int stageScore;
   public int timeBonus;
   public int killBonus;
   public int extraBonus;
   /**
    * The last computed score. It is static so that handleKey can test it for a high-score entry
    * and carry it into the next level through GameCore.lastScore.
    */
   public static int totalScore;
   /**
    * True for 200 ms after each shot. updatePlayer will not add another shot while it is set.
    */
   public boolean fireCooldown;
   public Image barImage1;
   public Image borderImage;
   public Image shadeImage;
   public Image tileBaseImage;
   /**
    * Values shown beside the labels on the result screens: four in story mode and three in endless
    * mode.
    */
   public int  scoreLines[] = new int[5];
   /**
    * The shared generator behind randomInRange.
    */
   public static FastRandom random;
   public static Image pauseButtonImage;
   public int shotsFired;
   /**
    * A scratch hit box. Level 11's setupEnemy sets it to the boss hit box, and updateSpreadBullets
    * moves it to the boss position plus LayoutMetrics offsets before testing each shot.
    */
   public Rect bounds = new Rect(); 
   /**
    * Milliseconds since the boss's last turn check. It is shared by the boss update methods and is
    * compared with idleLimit or LayoutMetrics.spreadTurnInterval.
    */
   public int idleTicks;
   public int idleLimit = 5000;
   /**
    * Toggled at each idle period. A boss reverses direction only when it was already set, so a
    * turn happens on every second period.
    */
   public boolean confirmed;
   /**
    * The number of shots fired in the current boss burst. It is shared by all enemies in the boss
    * updates and returns to 0 when the burst completes.
    */
   public int burstShot;
   /**
    * Milliseconds since the last shot of a boss burst. Shots are spaced fireInterval (100 ms)
    * apart. It is preloaded to fireInterval so that the first shot leaves at once.
    */
   public int fireTimer;
   public int fireInterval = 100;
   /**
    * Alternates with every spawned pickup, so pickups take turns between the left and right halves
    * of the screen.
    */
   public boolean itemOnLeft;
   /**
    * Milliseconds collected toward the next +1 of player.speedY. It is reset after each step of
    * 200 ms.
    */
   public int accelTimer;
   public int fireCooldownTimer;
   /**
    * The chosen character. 0 gives player style 1, 1 gives style 0, and anything else gives style
    * 2. paintHud also uses it to index the portraits.
    */
   public static int characterIndex;
   /**
    * Frame counter for the blinking marker on the level map. It counts up to blinkPeriod and
    * restarts at 0.
    */
   public static int blinkCounter;
   public static int blinkPeriod;
   public int sliderX;
   public int sliderY;
   public int sliderWidth;
   public int sliderHeight;
   public int sliderBackColor;
   public int sliderFillColor;
   public int sliderBorderColor;
   public int sliderBottom;
   public int fillX;
   public int fillY;
   public int fillWidth;
   public int fillHeight;
   /**
    * Distance units per pixel of slider fill for the current distance goal. For example, a 7500
    * goal on a 160-pixel slider gives 46.
    */
   public int distancePerPixel;
   public String[] labels;

    /**
     * Counts the mode-3 decor entries added while scrolling. Its parity alternates new entries
     * between the left and right halves of the screen.
     */
    public int extraCount;
    /**
     * The number of ammo and shield pickups spawned so far. spawnRandomItems adds one when
     * (distance + scrollOffset) / interval exceeds the count.
     */
    public int ammoSpawned;
    public int shieldsSpawned;
    /**
     * Coins collected from pickups. Level 2 ends when it reaches 5, and paintHud shows it as n/5.
     */
    public int coinCount;
    /**
     * Distance between ammo and shield spawns. A zero value is left only for levels whose branch
     * in spawnRandomItems does not divide by it.
     */
    public int ammoInterval;
    public int shieldInterval;
    /**
     * Lead added to distance when spawning pickups. At 1.5 screen heights, items are created while
     * still above the screen, for the road still to come.
     */
    public int scrollOffset;
    /**
     * Hits taken from bullets and rams. Each one takes 50 from the 5000-point time bonus.
     */
    public int collisionCount;
    /**
     * Adds 100 for each coin pickup.
     */
    public int bonusScore;
    public int enemyCount;            // number of enemies in the level
    /**
     * Whether pickups spawn and the effects list is processed. Level 0 has it off, endless turns
     * it on from stage 1, and the other levels have it on.
     */
    public boolean itemsEnabled;
    /**
     * Enemies shot down whose kind counts as a coin (kinds 2 to 5 and 8). Level 8 ends at 9 of
     * them, and paintHud shows it as n/9.
     */
    public int coinsCollected;
    /**
     * The page of the intro carousel, 0 to 2. It wraps at both ends in handleKey.
     */
    public static int pageIndex;

   static {
      new Random();
      random = new FastRandom();
      characterIndex = 0x00;
      blinkCounter = 0x00;
      // The marker on the level map is drawn while blinkCounter is at least half this period: 11
      // of every 21 frames.
      blinkPeriod = 20;
   }
   
   /**
    * Takes the canvas singleton and the shared GameCore. The screen's resources are created later,
    * by the loading stages.
    */
   public GameCanvas2()
    {
   	  display = GameCanvas.instance;
      // Sets the base Screen's repeatRedraw setting for this screen.
      this.settings.repeatRedraw = true;
      
	  game=
		   ((GameCore)Screen.getSharedData());
    }

   /**
    * Registers this screen for commands and clears all held keys and the acceleration timer, so a
    * key released while away does not keep steering. When paused is false and the game is not
    * marked ready, it builds the menu panel and shows menu page 0; GameCore.level is then set to
    * levelReached. When paused is true during play (layoutMode 3), it switches to the menu
    * (layoutMode 2).
    */
   public final void setPaused(boolean paused) {
      display.setCommandListener(this);
      leftHeld = rightHeld = fireHeld = false;
	  accelTimer = 0;
      if( !paused )
      {
         // GameCore.ready is false after setupLevel, so the panel is rebuilt whenever this runs
         // after a level was set up.
         if( !(GameCore.ready))
         {   
       	  menuUi = new MenuPanel(game);
       	  menuUi.allocate(7 , 0x04);
       	  setupScreen(0, true);
         }
         
         
         GameCore.level = GameCore.levelReached;
      }
      else
      {
         // Only live play is moved into the pause menu. Other layout modes are left as they are.
         if(  GameCore.layoutMode == 3  )
         {
        	 GameCore.layoutMode = 2;
        	 setupScreen(0, true);
         }
      }
   }

	public final void setFocus(boolean focused){
		/*
		 * This function have nothing to do;
		 * */
		
	}

	// Runs the current loading step, then the menu or the stage once loading is done.
	private void runState()
	{
		// The pause button image is static and is fetched on the first loading frame of the first
		// load only.
		if( pauseButtonImage == null ){
			pauseButtonImage = ImageLoader.getImage(0x8801);
		}
		// render calls this once per frame during loading, and paintLoadingBar then increments
		// frameCount. Stages 1 to 7 therefore run once each on successive frames: release, style,
		// map images, enemy images, player images, HUD images, run setup. Frames 0 and 8 to 24
		// only draw the bar.
		if(  GameCore.frameCount  == 0x01  )
		{
			 refreshLayers();
		}
		else if(  GameCore.frameCount  == 0x02)
		{
			  chooseLevelStyle();
		}
		else if( GameCore.frameCount == 0x03)
		{
			  loadMapImages();
		}
		else if( GameCore.frameCount == 0x04)
		{
			  //Load Level resources.
			  try {
				// A glyph set with fewer frames than the indexes read in loadLevelTiles raises
				// this exception. It is printed, loading goes on, and the widths already assigned
				// are kept.
				loadLevelTiles();
			} catch(  ArrayIndexOutOfBoundsException e )
			{
				System.out.println("ArrayEx");
			}
				
		}
		else if( GameCore.frameCount == 0x05)
		{
			  loadPlayerAssets(playerStyle);
			  
		}
		else if( GameCore.frameCount == 0x06)
		{
			   loadHudAssets();
		}
		else if( GameCore.frameCount == 0x07)
		{
			// playMode 0 is the story levels, set up by setupLevel. Other play modes run the
			// endless tracks, set up by initGame. Both need the images loaded in stages 3 to 6.
			if(  GameCore.playMode == 0  )
			{
				setupLevel();
			}
			else
			{
				initGame();
			}
		}
	} 
	
	/**
	 * Drops every image and tile reference so that the load stages reload them. Each loader checks
	 * for null first.
	 */
	private void resetLevel()
	{
		releaseMapImages();
		releaseTiles();
		releasePlayerAssets();
		releaseImages();
		releaseHintArrows();
	}
	
   
	/**
	 * Maps the chosen character to a player style, then picks gameMode from the level or track.
	 * Story levels 0 to 3 give mode 0, 4 to 6 give mode 1, 8 to 10 give mode 2, and 7 and 11 give
	 * mode 3. Endless tracks 0, 1 and 2 give modes 0, 1 and 2. A value outside these lists leaves
	 * gameMode as it was.
	 */
	private void chooseLevelStyle()
	{
		if( characterIndex == 0 )
		{
			   playerStyle = 1; 
		}
		else if( characterIndex == 1  )
		{
			   playerStyle = 0;
		}
		else
		{
			   playerStyle = 2;
		}
		
		
		if(  GameCore.playMode == 0  )
		{
			switch(GameCore.level)
			{
				case 0 :
				case 1:
				case 2:
				case 3:
					gameMode = 0 ;
				break;
				case 5:
				case 6:
				case 4:
					gameMode = 1;
					break;
				case 8:
				case 9:
				case 10:
					gameMode = 2;
					break;
				case 7:
				case 11:
					gameMode = 3;
				break;
			}
		}
		else
		{
			switch( GameCore.track )
			{
				case 0:
				   gameMode = 0;
				   break;
				case 1:
				   gameMode = 1;
				   break;
				case 2:
				   gameMode = 2;
				   break;
			}
		}
	}
	
	//--------------------------------------
	//Layout View
	//--------------------------------------
	
	private void loadLevelTiles()
	{
		// Loads the enemy glyphs and the enemy model, and fills frameWidths and frameHeights by
		// enemy kind. Most kinds read glyphs of the same number, but kinds 4 and 5 share one
		// glyph, and kinds 6 and 7 read later glyphs. Entry 8 is left at 0. Loading happens only
		// while levelFrames is null, which releaseTiles guarantees in stage 1.
		if(  GameCore.playMode == 0  )
		{
			switch(GameCore.level)
			{
					case 0 :
					case 1:
					case 2:
					case 3: //Resource loading
						 if( levelFrames == null )
						{
							frameWidths = new int[9];
							frameHeights = new int[9];
							levelFrames = ImageLoader.loadGlyphs(0x2401);
							frameWidths[0] = levelFrames[0].width;
							frameHeights[0] = levelFrames[0].height;
							frameWidths[1] = levelFrames[1].width;
							frameHeights[1] = levelFrames[1].height;
							frameWidths[2] = levelFrames[2].width;
							frameHeights[2] = levelFrames[2].height;
							frameWidths[3] = levelFrames[3].width;
							frameHeights[3] = levelFrames[3].height;
							frameWidths[4] = levelFrames[4].width;
							frameHeights[4] = levelFrames[4].height;
							// Kinds 4 and 5 are given the same size.
							frameWidths[5] = levelFrames[4].width;
							frameHeights[5] = levelFrames[4].height;
							frameWidths[6] = levelFrames[9].width;
							frameHeights[6] = levelFrames[9].height;
							frameWidths[7] = levelFrames[10].width;
							frameHeights[7] = levelFrames[10].height;
							frameAnim = ImageLoader.loadTileMap(0x2400);
							frameAnim.sprites = levelFrames;
						}
					break;
					 //Resource loading 
					case 4:
					case 5:
					case 6:
						 if( levelFrames == null ){
							frameWidths = new int[9];
							frameHeights = new int[9];
							levelFrames = ImageLoader.loadGlyphs(0x3c01);
							frameWidths[0] = levelFrames[0].width;
							frameHeights[0] = levelFrames[0].height;
							frameWidths[1] = levelFrames[1].width;
							frameHeights[1] = levelFrames[1].height;
							frameWidths[2] = levelFrames[2].width;
							frameHeights[2] = levelFrames[2].height;
							frameWidths[3] = levelFrames[3].width;
							frameHeights[3] = levelFrames[3].height;
							frameWidths[4] = levelFrames[6].width;
							frameHeights[4] = levelFrames[6].height;
							frameWidths[5] = levelFrames[6].width;
							frameHeights[5] = levelFrames[6].height;
							frameWidths[6] = levelFrames[8].width;
							frameHeights[6] = levelFrames[8].height;
							frameWidths[7] = levelFrames[9].width;
							frameHeights[7] = levelFrames[9].height;
							frameAnim = ImageLoader.loadTileMap(0x3c00);
							frameAnim.sprites = levelFrames;
						}
						 break;
					// Level 7 is the single-boss level. Its tables hold only the boss size, at
					// index 0, which spawnLevelEnemies reads for the kind 10 boss.
					case 7:
						 //Resource loading
						if( levelFrames == null )
						{
							levelFrames = ImageLoader.loadGlyphs(0x7001);
						}
						if( frameAnim == null )
						{
							frameAnim = ImageLoader.loadTileMap(0x7000);
							frameAnim.sprites = levelFrames;
						}
						// These are rebuilt on each call, so the boss size is set even when the
						// glyphs survived from before.
						frameWidths = new int[1];
						frameHeights = new int[1];
						frameWidths[0] = levelFrames[0].width;
						frameHeights[0] = levelFrames[0].height;
						break;
					case 9:
						 //Resource loading
					case 8:
					case 10:
						 if( levelFrames == null )
						 {
							frameWidths = new int[9];
							frameHeights = new int[9];
							levelFrames = ImageLoader.loadGlyphs(0x3c01);
							frameWidths[0] = levelFrames[0].width;
							frameHeights[0] = levelFrames[0].height;
							frameWidths[1] = levelFrames[1].width;
							frameHeights[1] = levelFrames[1].height;
							frameWidths[2] = levelFrames[2].width;
							frameHeights[2] = levelFrames[2].height;
							frameWidths[3] = levelFrames[3].width;
							frameHeights[3] = levelFrames[3].height;
							frameWidths[4] = levelFrames[6].width;
							frameHeights[4] = levelFrames[6].height;
							frameWidths[5] = levelFrames[6].width;
							frameHeights[5] = levelFrames[6].height;
							frameWidths[6] = levelFrames[8].width;
							frameHeights[6] = levelFrames[8].height;
							frameWidths[7] = levelFrames[9].width;
							frameHeights[7] = levelFrames[9].height;
							frameAnim = ImageLoader.loadTileMap(0x3c00);
							frameAnim.sprites = levelFrames;
						 }
						 break;
					case 11:
						   if( levelFrames == null )
						   {
							   levelFrames = ImageLoader.loadGlyphs(0x7c01);
						   }
						   if( frameAnim == null )
						   {
							   frameAnim = ImageLoader.loadTileMap(0x7c00);
							   frameAnim.sprites = levelFrames;
						   }
						   frameWidths = new int[1];
						   frameHeights = new int[1];
						   // The level 11 boss size comes from LayoutMetrics instead of its glyph.
						   frameWidths[0] = LayoutMetrics.bossFrameWidth;
						   frameHeights[0] = LayoutMetrics.bossFrameHeight;
						
						break;
			}
		}
		else
		{
			switch(GameCore.track)
			{
					case 0 :
						   if( levelFrames == null )
							{
								frameWidths = new int[9];
								frameHeights = new int[9];
								levelFrames = ImageLoader.loadGlyphs(0x2401);
								frameWidths[0] = levelFrames[0].width;
								frameHeights[0] = levelFrames[0].height;
								frameWidths[1] = levelFrames[1].width;
								frameHeights[1] = levelFrames[1].height;
								frameWidths[2] = levelFrames[2].width;
								frameHeights[2] = levelFrames[2].height;
								frameWidths[3] = levelFrames[3].width;
								frameHeights[3] = levelFrames[3].height;
								frameWidths[4] = levelFrames[4].width;
								frameHeights[4] = levelFrames[4].height;
								frameWidths[5] = levelFrames[4].width;
								frameHeights[5] = levelFrames[4].height;
								frameWidths[6] = levelFrames[9].width;
								frameHeights[6] = levelFrames[9].height;
								frameWidths[7] = levelFrames[10].width;
								frameHeights[7] = levelFrames[10].height;
								frameAnim = ImageLoader.loadTileMap(0x2400);
								frameAnim.sprites = levelFrames;
							}
						 break;
						 //Resource loading
					case 1 :
						    if( levelFrames == null ){
								frameWidths = new int[9];
								frameHeights = new int[9];
								levelFrames = ImageLoader.loadGlyphs(0x3c01);
								frameWidths[0] = levelFrames[0].width;
								frameHeights[0] = levelFrames[0].height;
								frameWidths[1] = levelFrames[1].width;
								frameHeights[1] = levelFrames[1].height;
								frameWidths[2] = levelFrames[2].width;
								frameHeights[2] = levelFrames[2].height;
								frameWidths[3] = levelFrames[3].width;
								frameHeights[3] = levelFrames[3].height;
								frameWidths[4] = levelFrames[6].width;
								frameHeights[4] = levelFrames[6].height;
								frameWidths[5] = levelFrames[6].width;
								frameHeights[5] = levelFrames[6].height;
								frameWidths[6] = levelFrames[8].width;
								frameHeights[6] = levelFrames[8].height;
								frameWidths[7] = levelFrames[9].width;
								frameHeights[7] = levelFrames[9].height;
								frameAnim = ImageLoader.loadTileMap(0x3c00);
								frameAnim.sprites = levelFrames;
							}
						 break;
					case 2 : 
						   System.out.println("in the high way");
						   if( levelFrames == null )
						   {
							   frameWidths = new int[9];
								frameHeights = new int[9];
								levelFrames = ImageLoader.loadGlyphs(0x3c01);
								frameWidths[0] = levelFrames[0].width;
								frameHeights[0] = levelFrames[0].height;
								frameWidths[1] = levelFrames[1].width;
								frameHeights[1] = levelFrames[1].height;
								frameWidths[2] = levelFrames[2].width;
								frameHeights[2] = levelFrames[2].height;
								frameWidths[3] = levelFrames[3].width;
								frameHeights[3] = levelFrames[3].height;
								frameWidths[4] = levelFrames[6].width;
								frameHeights[4] = levelFrames[6].height;
								frameWidths[5] = levelFrames[6].width;
								frameHeights[5] = levelFrames[6].height;
								frameWidths[6] = levelFrames[8].width;
								frameHeights[6] = levelFrames[8].height;
								frameWidths[7] = levelFrames[9].width;
								frameHeights[7] = levelFrames[9].height;
								frameAnim = ImageLoader.loadTileMap(0x3c00);
								frameAnim.sprites = levelFrames;
						   }
						   break;
			} 
		}
	}

	/**
	 * Releases the enemy glyphs and model, and the bonus glyphs, so that loadLevelTiles loads
	 * again for the next level.
	 */
	private void releaseTiles()
	{
		if( frameAnim != null )
		{
			frameAnim = null;
		}
		if( levelFrames != null  )
		{
			for(int i=0; i<levelFrames.length;i++)
			{
				levelFrames[i] = null;
			}
			levelFrames = null;
		}
		if( bonusTiles != null  )
		{
			bonusTiles = null;
		}
		
		if( bonusFrames != null  )
		{
			for(int i=0; i<bonusFrames.length;i++)
			{
				bonusFrames[i] = null;
			}
			bonusFrames = null;
		}
	}
	
	/**
	 * Loads the scenery for the current gameMode: the barrier frame sets with their sizes, the
	 * centre tiles, and the decor glyphs, or the block set in mode 3. It also sets the border and
	 * background colours and reloads the primary font glyphs. stage 1 must have released the old
	 * arrays, because the frame-set array is allocated only when null.
	 */
	private void loadMapImages()
	{
		switch(gameMode)
		{
			 case 0:
				 if(  frameSets == null )
				 {
					 // Mode 0 needs 8 slots. If the array were left over from a 4-set mode, the
					 // writes below would go past its end, so releaseMapImages must have set it to
					 // null first.
					 frameSets = new Glyph[0x08][];
				 }
				 frameSets[0] = ImageLoader.loadGlyphs(0x7800);
				 frameSets[1] = ImageLoader.loadGlyphs(0x7801);
			     frameSets[2] = ImageLoader.loadGlyphs(0x7802);
			     frameSets[3] = ImageLoader.loadGlyphs(0x7803);
			     frameSets[4] = ImageLoader.loadGlyphs(0x7804);
			     frameSets[5] = ImageLoader.loadGlyphs(0x7805);
			     frameSets[6] = ImageLoader.loadGlyphs(0x7806);
				 frameSets[7] = ImageLoader.loadGlyphs(0x7807);
				 // frameSetCount is 8 here, and layout and addLeftTile pick random frames 0 to 6.
				 // That leaves frame 7 as the bonus piece.
				 frameSetCount = frameSets.length;
				 cellWidths = new int[frameSetCount];
				 cellHeights = new int[frameSetCount];
				 for(int i=0;i<frameSetCount;i++)
				 {
					 cellWidths[i] = frameSets[i][0].width;
					 cellHeights[i] = frameSets[i][0].height;
				 }
				 // In mode 0, the centre tile size comes from the tile sheet, while barrier sizes
				 // come from the first frame of each set.
				 tileSheet = ImageLoader.loadGlyphs(0x2800);
				 tileWidth = tileSheet[0].width;
				 tileHeight = tileSheet[0].height;
				 decorSprites = ImageLoader.loadGlyphs(0x6000);
				 decorKinds = decorSprites.length;
				 //Setting parameters 
				 GameCore.borderColor =  0xFFACACAC;
				 GameCore.backColor = 0xFF000000;
				 // The primary font glyphs are replaced by a fresh load every time.
				 if(  GameCanvas.spritesPrimary  != null  )
				 {
					 GameCanvas.spritesPrimary = null;
				 }
				 
				 GameCanvas.spritesPrimary = ImageLoader.loadGlyphs(0x1001);
				 break;
		     case 1:
				 tileSheet = ImageLoader.loadGlyphs(0x3400);
				 tileWidth = tileSheet[0].width;
				 tileHeight = tileSheet[0].height;
		    	 if(  frameSets == null )
				 {
					 frameSets = new Glyph[0x04][];
				 }
				 frameSets[0] = ImageLoader.loadGlyphs(0x9400);
				 frameSets[1] = ImageLoader.loadGlyphs(0x9401);
			     frameSets[2] = ImageLoader.loadGlyphs(0x9402);
			     frameSets[3] = ImageLoader.loadGlyphs(0x9403);
			     frameSetCount = frameSets.length;
				 cellWidths = new int[frameSetCount];
				 cellHeights = new int[frameSetCount];
				 for(int i=0;i<frameSetCount;i++)
				 {
					 cellWidths[i] = frameSets[i][0].width;
					 cellHeights[i] = frameSets[i][0].height;
				 }
				 decorSprites = ImageLoader.loadGlyphs(0x4000);
				 decorKinds = decorSprites.length;
				 //Setting parameters 
				 GameCore.borderColor =  0xFFACACAC;
				 GameCore.backColor = 0xFF000000;
				 if(  GameCanvas.spritesPrimary  != null  )
				 {
					 GameCanvas.spritesPrimary = null;
				 }
				 
				 GameCanvas.spritesPrimary = ImageLoader.loadGlyphs(0x1001);
				 break;
		     case 2:
				 tileSheet = ImageLoader.loadGlyphs(0x5400);
				 tileWidth = tileSheet[0].width;
				 tileHeight = tileSheet[0].height;
		    	 if(  frameSets == null )
				 {
					 frameSets = new Glyph[0x04][];
				 }
				 frameSets[0] = ImageLoader.loadGlyphs(0x9400);
				 frameSets[1] = ImageLoader.loadGlyphs(0x9401);
			     frameSets[2] = ImageLoader.loadGlyphs(0x9402);
			     frameSets[3] = ImageLoader.loadGlyphs(0x9403);
			     frameSetCount = frameSets.length;
				 cellWidths = new int[frameSetCount];
				 cellHeights = new int[frameSetCount];
				 for(int i=0;i<frameSetCount;i++)
				 {
					 cellWidths[i] = frameSets[i][0].width;
					 cellHeights[i] = frameSets[i][0].height;
				 }
				 decorSprites = ImageLoader.loadGlyphs(0x4000);
				 decorKinds = decorSprites.length;
				 //Setting parameters 
				 GameCore.borderColor =  0xFFACACAC;
				 GameCore.backColor = 0xFF000000;
				 if(  GameCanvas.spritesPrimary  != null  )
				 {
					 GameCanvas.spritesPrimary = null;
				 }
				 
				 GameCanvas.spritesPrimary = ImageLoader.loadGlyphs(0x1001);
		    	 break;
		     case 3:
		    	 // Mode 3 builds all scenery from this one block set, and frameSets stays unset.
		    	 // Its barrier piece, decor and centre tile are picked from the block indexes.
		    	 blockSprites = ImageLoader.loadGlyphs(0x6c00);
		    	 frameSetCount = blockSprites.length;
		    	 tileWidth = blockSprites[0].width;
				 tileHeight = blockSprites[0].height;
				 GameCore.borderColor =  0xFFACACAC;
				 GameCore.backColor = 0xFF000000;
				 if(  GameCanvas.spritesPrimary  != null  )
				 {
					 GameCanvas.spritesPrimary = null;
				 }
				 
				 GameCanvas.spritesPrimary = ImageLoader.loadGlyphs(0x1001);
		    	 break;
		}
		// Clears the loader's cache once every image of this stage has been taken.
		ImageLoader.flushCache();
	}
	
	/**
	 * Clears the scenery glyph arrays element by element and then drops them, so loadMapImages
	 * starts again from null.
	 */
	private void releaseMapImages()
	{
		if( tileSheet != null )
		{
			for(int i=0; i<tileSheet.length;i++)
			{
				tileSheet[i] = null;
			}
			tileSheet = null;
		}
		if( blockSprites != null )
		{
			for(int i=0; i<blockSprites.length;i++)
			{
				blockSprites[i] = null;
			}
			blockSprites = null;
		}
		
		if( frameSets != null )
		{
			for( int i=0; i<frameSets.length; i++ )
			{
				for( int i2=0; i2<frameSets[i].length; i2++ )
				{
					frameSets[i][i2] = null;
				}
				frameSets[i] = null;
			}
			frameSets = null;
		}
		
		if( decorSprites != null )
		{
			for(int i=0; i<decorSprites.length;i++)
			{
				decorSprites[i] = null;
			}
			decorSprites = null;
		}
	}
	
	/**
	 * Builds the centre column and the lane geometry from the loaded tile size. Tile i is placed
	 * at screenHeight - tileHeight * (i + 1), so the column fills the screen from the bottom up
	 * with spares above. leftBorder and rightBorder must already exist, as initGame and setupLevel
	 * create them first.
	 */
	private void layoutSprites()
	{
		switch(gameMode)
		{ 
		 case 0:
		 case 1:
		 case 2:
		     // For example, a 320-pixel screen with 64-pixel tiles gives 5 + 2 = 7 tiles. A
		     // 300-pixel screen gives 4 + 3 = 7, the extra tile covering the partial row.
		     if( GameCore.screenHeight % tileHeight == 0  )
			 {
				  roadTileCount = (GameCore.screenHeight / tileHeight ) + 2;  
			 }
			 else
			 {
				 roadTileCount = (GameCore.screenHeight / tileHeight ) + 3;  
			 }
			 // A new holder array is built on each call, so this assumes releaseSprites or
			 // releaseAll ran since the last layout.
			 roadTiles = new ResourceHolder[roadTileCount];
			 for( int i=0; i<roadTileCount; i++ )
			 {
				 roadTiles[i] = new ResourceHolder();
				 roadTiles[i].index = spriteKind;
				 // The column is centred horizontally: x = screenWidth / 2 - tileWidth / 2.
				 roadTiles[i].bounds.x = ( GameCore.screenWidth >> 1 ) - ( tileWidth >> 1 );
				 roadTiles[i].bounds.y = GameCore.screenHeight - tileHeight - ( tileHeight * i );
				 roadTiles[i].bounds.width = tileWidth;
				 roadTiles[i].bounds.height = tileHeight;
			 }
			 // In mode 1 the lanes exclude a 13-pixel margin on each side of the road. A 130-pixel
			 // tile gives lanes (130 - 26) / 4 = 26 pixels wide, starting 13 pixels inside the
			 // road.
			 if( gameMode == 1  )
			 {
				 playfield = new Rect();
				 playfield.x = roadTiles[0].bounds.x + 13;
				 playfield.y = 0;
				 // Integer division can leave up to 3 pixels on the right of the road outside any
				 // lane.
				 playfield.width = ( tileWidth - 26 ) / 4;
				 playfield.height = GameCore.screenHeight;
				 leftBorder.x = 0;
				 leftBorder.y = 0;
				 // Everything left of the first lane is the left border. The right border mirrors
				 // it, so a road centred on screen gives equal margins.
				 leftBorder.width = playfield.x;
				 leftBorder.height = GameCore.screenHeight; 
				 rightBorder.x = GameCore.screenWidth - leftBorder.width;
				 rightBorder.y = 0;
				 rightBorder.width = leftBorder.width;
				 rightBorder.height = GameCore.screenHeight;
			 }
			 else
			 {
				 playfield = new Rect();
				 playfield.x = roadTiles[0].bounds.x;
				 playfield.y = 0;
				 playfield.width =  tileWidth   / 4;
				 playfield.height = GameCore.screenHeight;
				 leftBorder.x = 0;
				 leftBorder.y = 0;
				 leftBorder.width = playfield.x;
				 leftBorder.height = GameCore.screenHeight; 
				 rightBorder.x = GameCore.screenWidth - leftBorder.width;
				 rightBorder.y = 0;
				 rightBorder.width = leftBorder.width;
				 rightBorder.height = GameCore.screenHeight;
			 }
			 break;
		  // Mode 3 has no lanes. The centre column is built the same way, and the borders are
		  // fixed 5-pixel strips.
		  case 3:
			   if( GameCore.screenHeight % tileHeight == 0  )
				 {
					  roadTileCount = (GameCore.screenHeight / tileHeight ) + 2;  
				 }
				 else
				 {
					 roadTileCount = (GameCore.screenHeight / tileHeight ) + 3;  
				 }
				 roadTiles = new ResourceHolder[roadTileCount];
				 for( int i=0; i<roadTileCount; i++ )
				 {
					 roadTiles[i] = new ResourceHolder();
					 roadTiles[i].index = spriteKind;
					 roadTiles[i].bounds.x = ( GameCore.screenWidth >> 1 ) - ( tileWidth >> 1 );
					 roadTiles[i].bounds.y = GameCore.screenHeight - tileHeight - ( tileHeight * i );
					 roadTiles[i].bounds.width = tileWidth;
					 roadTiles[i].bounds.height = tileHeight;
				 }
				 // playfield is not set in mode 3. Code that reads it in that mode sees the value
				 // from before, or null after releaseSprites.
				 leftBorder.x = 0;
				 leftBorder.y = 0;
				 leftBorder.width = 5;
				 leftBorder.height = GameCore.screenHeight; 
				 rightBorder.x = GameCore.screenWidth - leftBorder.width;
				 rightBorder.y = 0;
				 rightBorder.width = leftBorder.width;
				 rightBorder.height = GameCore.screenHeight; 
				 break;
		}
		
	}
	/**
	 * Releases each road tile holder and the lane rectangle. releaseAll calls it before a new
	 * layout.
	 */
	private void releaseSprites()
	{
		if( roadTiles != null )
		{
			for( int i=0; i<roadTiles.length; i++ )
			{
				roadTiles[i].release();
				roadTiles[i]  = null;
			}
			roadTiles = null;
		}
		if( playfield != null  )
		{
			playfield = null;
		}
	}

    // Shifts the left column down from the given slot and fills the top slot with a new entry.
    private void advanceLeft(int start) {
        // Entry start has just scrolled off and been reset. Each higher entry is copied one slot
        // down, keeping the order bottom to top, and the top slot is refilled. It reads slot
        // decorSlots - 2, so at least two slots are needed; layout gives 2 in modes 0 to 2 and 5
        // or more in mode 3.
        switch (gameMode) {
            case 0:
                for (int k = start; k < decorSlots - 1; k++) {
                    leftDecor[k].done = leftDecor[k + 1].done;
                    leftDecor[k].enabled = leftDecor[k + 1].enabled;
                    leftDecor[k].kind = leftDecor[k + 1].kind;
                    leftDecor[k].data.x = leftDecor[k + 1].data.x;
                    leftDecor[k].data.y = leftDecor[k + 1].data.y;
                    leftDecor[k].data.width = leftDecor[k + 1].data.width;
                    leftDecor[k].data.height = leftDecor[k + 1].data.height;
                }

                // The new kind comes from the bag and is removed from it. scrollEntities put the
                // leaving kind back just before, so the bag never runs dry while decorKinds is
                // greater than decorSlots.
                int slot = randomInRange(0, leftBag.elementCount - 1);
                leftDecor[decorSlots - 1].kind = leftBag.get(slot);
                leftBag.removeAt(slot);
                leftDecor[decorSlots - 1].done = true;
                leftDecor[decorSlots - 1].data.width = decorSprites[leftDecor[decorSlots - 1].kind].width;
                leftDecor[decorSlots - 1].data.height = decorSprites[leftDecor[decorSlots - 1].kind].height;
                // Decor kind 1 sits at a fixed x of 14. Other kinds are placed flush against the
                // inner edge of the left border.
                if (leftDecor[decorSlots - 1].kind == 1)
                    leftDecor[decorSlots - 1].data.x = 14;
                else
                    leftDecor[decorSlots - 1].data.x = leftBorder.x + leftBorder.width - decorSprites[leftDecor[decorSlots - 1].kind].width;

                // The new entry's cell top is one decorSpacing above the previous entry's cell
                // top, recovered as previous y minus its centring gap. For example, with spacing
                // 320, previous y -100 and height 40: gap = (160 - 40) / 2 = 60, so the old cell
                // top is -160. A new 60-pixel entry lands at -100 - 60 - 320 + 50 = -430.
                if (halfSpacing) {
                    int gap = ((decorSpacing >> 1) - leftDecor[decorSlots - 2].data.height) >> 1;
                    leftDecor[decorSlots - 1].data.y = leftDecor[decorSlots - 2].data.y - gap - (decorSpacing >> 1)
                            - (decorSpacing >> 1) + (((decorSpacing >> 1) - leftDecor[decorSlots - 1].data.height) >> 1);
                } else {
                    int gap = (decorSpacing - leftDecor[decorSlots - 2].data.height) >> 1;
                    leftDecor[decorSlots - 1].data.y = leftDecor[decorSlots - 2].data.y - gap - decorSpacing
                            + ((decorSpacing - leftDecor[decorSlots - 1].data.height) >> 1);
                }

                // When the left bonus piece is placed and the new entry overlaps its box, the
                // entry is marked disabled. Otherwise it is enabled. With no bonus placed, enabled
                // keeps the value the top slot already held.
                if (bonus.done && bonus.kind == 0) {
                    if (overlaps(leftDecor[decorSlots - 1].data, bonus.data)) {
                        leftDecor[decorSlots - 1].enabled = false;
                        return;
                    }
                    leftDecor[decorSlots - 1].enabled = true;
                    return;
                }
                break;

            case 1:
            case 2:
                for (int k = start; k < decorSlots - 1; k++) {
                    leftDecor[k].done = leftDecor[k + 1].done;
                    leftDecor[k].enabled = leftDecor[k + 1].enabled;
                    leftDecor[k].kind = leftDecor[k + 1].kind;
                    leftDecor[k].data.x = leftDecor[k + 1].data.x;
                    leftDecor[k].data.y = leftDecor[k + 1].data.y;
                    leftDecor[k].data.width = leftDecor[k + 1].data.width;
                    leftDecor[k].data.height = leftDecor[k + 1].data.height;
                }

                int slot2 = randomInRange(0, leftBag.elementCount - 1);
                leftDecor[decorSlots - 1].kind = leftBag.get(slot2);
                leftBag.removeAt(slot2);
                leftDecor[decorSlots - 1].done = true;
                leftDecor[decorSlots - 1].data.width = decorSprites[leftDecor[decorSlots - 1].kind].width;
                leftDecor[decorSlots - 1].data.height = decorSprites[leftDecor[decorSlots - 1].kind].height;
                // In modes 1 and 2, decor kinds 0 and 3 are pulled 5 to 10 pixels further left
                // than the other kinds, and all kinds are aligned to the width of the first
                // barrier frame.
                if (leftDecor[decorSlots - 1].kind == 0 || leftDecor[decorSlots - 1].kind == 3)
                    leftDecor[decorSlots - 1].data.x = cellWidths[0] - decorSprites[leftDecor[decorSlots - 1].kind].width
                            - randomInRange(5, 10);
                else
                    leftDecor[decorSlots - 1].data.x = cellWidths[0] - decorSprites[leftDecor[decorSlots - 1].kind].width;

                if (halfSpacing) {
                    int gap = ((decorSpacing >> 1) - leftDecor[decorSlots - 2].data.height) >> 1;
                    leftDecor[decorSlots - 1].data.y = leftDecor[decorSlots - 2].data.y - gap - (decorSpacing >> 1)
                            - (decorSpacing >> 1) + (((decorSpacing >> 1) - leftDecor[decorSlots - 1].data.height) >> 1);
                } else {
                    int gap = (decorSpacing - leftDecor[decorSlots - 2].data.height) >> 1;
                    leftDecor[decorSlots - 1].data.y = leftDecor[decorSlots - 2].data.y - gap - decorSpacing
                            + ((decorSpacing - leftDecor[decorSlots - 1].data.height) >> 1);
                }

                // Here the bonus box's y is mirrored as distance - y before the overlap test, and
                // it is the right-side bonus (kind 1) that is tested against the left column.
                if (bonus.done && bonus.kind == 1) {
                    // bonus box mirrored vertically against the distance
                    mirrorBox.x = bonus.data.x;
                    mirrorBox.y = distance - bonus.data.y;
                    mirrorBox.width = bonus.data.width;
                    mirrorBox.height = bonus.data.height;
                    if (overlaps(leftDecor[decorSlots - 1].data, mirrorBox)) {
                        leftDecor[decorSlots - 1].enabled = false;
                        return;
                    }

                    leftDecor[decorSlots - 1].enabled = true;
                    return;
                }
                break;

            case 3:
                for (int k = start; k < decorSlots - 1; k++) {
                    leftDecor[k].done = leftDecor[k + 1].done;
                    leftDecor[k].enabled = leftDecor[k + 1].enabled;
                    leftDecor[k].kind = leftDecor[k + 1].kind;
                    leftDecor[k].data.x = leftDecor[k + 1].data.x;
                    leftDecor[k].data.y = leftDecor[k + 1].data.y;
                    leftDecor[k].data.width = leftDecor[k + 1].data.width;
                    leftDecor[k].data.height = leftDecor[k + 1].data.height;
                }

                // Mode 3 uses only leftDecor, with kinds 0 or 1 drawn from blockSprites 2 and 3,
                // and no bag.
                leftDecor[decorSlots - 1].kind = (byte) randomInRange(0, 1);
                leftDecor[decorSlots - 1].done = true;
                leftDecor[decorSlots - 1].data.width = blockSprites[leftDecor[decorSlots - 1].kind + 2].width;
                leftDecor[decorSlots - 1].data.height = blockSprites[leftDecor[decorSlots - 1].kind + 2].height;
                // extraCount keeps counting across the whole run, so the halves alternate with
                // each new entry rather than with its slot.
                extraCount++;
                // alternate between the left and right half of the screen
                if (extraCount % 2 == 0)
                    leftDecor[decorSlots - 1].data.x = randomInRange(10, GameCore.screenWidth >> 1);
                else
                    leftDecor[decorSlots - 1].data.x = randomInRange((GameCore.screenWidth >> 1) + 10,
                            GameCore.screenWidth - leftDecor[decorSlots - 1].data.width);
                // Mode 3 always spaces entries with the half-cell formula, whatever halfSpacing
                // holds.
                int gap = ((decorSpacing >> 1) - leftDecor[decorSlots - 2].data.height) >> 1;
                leftDecor[decorSlots - 1].data.y = leftDecor[decorSlots - 2].data.y - gap - (decorSpacing >> 1)
                        - (decorSpacing >> 1) + (((decorSpacing >> 1) - leftDecor[decorSlots - 1].data.height) >> 1);
                break;
        }
    }

    // Shifts the right column down from the given slot and fills the top slot with a new entry.
    private void advanceRight(int start) {
        // Mirrors advanceLeft for the right column. The new entry is placed one decorSpacing above
        // the previous one, and the right column's initial y values sit half a spacing above the
        // left's, so the two sides stay staggered.
        switch (gameMode) {
            case 0:
                for (int k = start; k < decorSlots - 1; k++) {
                    rightDecor[k].done = rightDecor[k + 1].done;
                    rightDecor[k].enabled = rightDecor[k + 1].enabled;
                    rightDecor[k].kind = rightDecor[k + 1].kind;
                    rightDecor[k].data.x = rightDecor[k + 1].data.x;
                    rightDecor[k].data.y = rightDecor[k + 1].data.y;
                    rightDecor[k].data.width = rightDecor[k + 1].data.width;
                    rightDecor[k].data.height = rightDecor[k + 1].data.height;
                }

                // This draws from the right column's own bag, so the same kind may appear on both
                // sides.
                int slot = randomInRange(0, rightBag.elementCount - 1);
                rightDecor[decorSlots - 1].kind = rightBag.get(slot);
                rightBag.removeAt(slot);
                rightDecor[decorSlots - 1].done = true;
                rightDecor[decorSlots - 1].data.width = decorSprites[rightDecor[decorSlots - 1].kind].width;
                rightDecor[decorSlots - 1].data.height = decorSprites[rightDecor[decorSlots - 1].kind].height;
                // Decor kind 1 is placed 14 pixels from the right edge. Other kinds start at
                // screenWidth - cellWidths[0].
                if (rightDecor[decorSlots - 1].kind == 1)
                    rightDecor[decorSlots - 1].data.x = GameCore.screenWidth - 14;
                else
                    rightDecor[decorSlots - 1].data.x = GameCore.screenWidth - cellWidths[0];

                // The same cell arithmetic as the left side, written as one full decorSpacing
                // instead of two halves. The result is equal when decorSpacing is even.
                if (halfSpacing) {
                    int gap = ((decorSpacing >> 1) - rightDecor[decorSlots - 2].data.height) >> 1;
                    rightDecor[decorSlots - 1].data.y = rightDecor[decorSlots - 2].data.y - gap - decorSpacing
                            + (((decorSpacing >> 1) - rightDecor[decorSlots - 1].data.height) >> 1);
                } else {
                    int gap = (decorSpacing - rightDecor[decorSlots - 2].data.height) >> 1;
                    rightDecor[decorSlots - 1].data.y = rightDecor[decorSlots - 2].data.y - gap - decorSpacing
                            + ((decorSpacing - rightDecor[decorSlots - 1].data.height) >> 1);
                }

                // In mode 0 the right column is tested against the right-side bonus piece (kind
                // 1).
                if (bonus.done && bonus.kind == 1) {
                    if (overlaps(rightDecor[decorSlots - 1].data, bonus.data)) {
                        rightDecor[decorSlots - 1].enabled = false;
                        return;
                    }

                    rightDecor[decorSlots - 1].enabled = true;
                    return;
                }
                break;

            case 1:
            case 2:
                for (int k = start; k < decorSlots - 1; k++) {
                    rightDecor[k].done = rightDecor[k + 1].done;
                    rightDecor[k].enabled = rightDecor[k + 1].enabled;
                    rightDecor[k].kind = rightDecor[k + 1].kind;
                    rightDecor[k].data.x = rightDecor[k + 1].data.x;
                    rightDecor[k].data.y = rightDecor[k + 1].data.y;
                    rightDecor[k].data.width = rightDecor[k + 1].data.width;
                    rightDecor[k].data.height = rightDecor[k + 1].data.height;
                }

                int slot2 = randomInRange(0, rightBag.elementCount - 1);
                rightDecor[decorSlots - 1].kind = rightBag.get(slot2);
                rightBag.removeAt(slot2);
                rightDecor[decorSlots - 1].done = true;
                rightDecor[decorSlots - 1].data.width = decorSprites[rightDecor[decorSlots - 1].kind].width;
                rightDecor[decorSlots - 1].data.height = decorSprites[rightDecor[decorSlots - 1].kind].height;
                // Kinds 0 and 3 are pushed 5 to 10 pixels further right, mirroring the left
                // column.
                if (rightDecor[decorSlots - 1].kind == 0 || rightDecor[decorSlots - 1].kind == 3)
                    rightDecor[decorSlots - 1].data.x = GameCore.screenWidth - cellWidths[0] + randomInRange(5, 10);
                else
                    rightDecor[decorSlots - 1].data.x = GameCore.screenWidth - cellWidths[0];

                if (halfSpacing) {
                    int gap = ((decorSpacing >> 1) - rightDecor[decorSlots - 2].data.height) >> 1;
                    rightDecor[decorSlots - 1].data.y = rightDecor[decorSlots - 2].data.y - gap - decorSpacing
                            + (((decorSpacing >> 1) - rightDecor[decorSlots - 1].data.height) >> 1);
                } else {
                    int gap = (decorSpacing - rightDecor[decorSlots - 2].data.height) >> 1;
                    rightDecor[decorSlots - 1].data.y = rightDecor[decorSlots - 2].data.y - gap - decorSpacing
                            + ((decorSpacing - rightDecor[decorSlots - 1].data.height) >> 1);
                }

                // In modes 1 and 2 the right column tests against the left bonus (kind 0), with
                // its y mirrored against distance.
                if (bonus.done && bonus.kind == 0) {
                    // bonus box mirrored vertically against the distance
                    mirrorBox.x = bonus.data.x;
                    mirrorBox.y = distance - bonus.data.y;
                    mirrorBox.width = bonus.data.width;
                    mirrorBox.height = bonus.data.height;
                    if (overlaps(rightDecor[decorSlots - 1].data, mirrorBox)) {
                        rightDecor[decorSlots - 1].enabled = false;
                        return;
                    }

                    rightDecor[decorSlots - 1].enabled = true;
                    return;
                }
                break;
        }

    }

    // Builds the side barriers and the initial columns for the current game mode.
    private void layout() {
        int limit;

        // Mode 3 builds both barrier columns from block glyph 1 only, stacked bottom to top
        // against each screen edge.
        if (gameMode == 3) {
            // The same count rule as the centre column, using the block height: spare rows sit
            // above the screen.
            if (GameCore.screenHeight % blockSprites[1].height == 0)
                barrierPairCount = (GameCore.screenHeight / blockSprites[1].height) + 2;
            else
                barrierPairCount = (GameCore.screenHeight / blockSprites[1].height) + 3;
            // Each row holds a left (primary) and a right (secondary) piece. Their index fields
            // select the glyph to draw.
            barrierPairs = new SaveSlots[barrierPairCount];

            for (int index = 0; index < barrierPairCount; index++) {
                barrierPairs[index] = new SaveSlots();
                barrierPairs[index].primary.index = 1;
                barrierPairs[index].primary.bounds.x = 0;
                // Row 0 rests on the bottom edge. Every later row sits directly on the one below,
                // so the column has no gaps.
                if (index == 0)
                    barrierPairs[index].primary.bounds.y = GameCore.screenHeight - blockSprites[1].height;
                else
                    barrierPairs[index].primary.bounds.y = barrierPairs[index - 1].primary.bounds.y - blockSprites[1].height;
                barrierPairs[index].primary.bounds.width = blockSprites[1].width;
                barrierPairs[index].primary.bounds.height = blockSprites[1].height;
                barrierPairs[index].secondary.index = 1;
                barrierPairs[index].secondary.bounds.x = GameCore.screenWidth - blockSprites[1].width;
                if (index == 0)
                    barrierPairs[index].secondary.bounds.y = GameCore.screenHeight - blockSprites[1].height;
                else
                    barrierPairs[index].secondary.bounds.y = barrierPairs[index - 1].secondary.bounds.y - blockSprites[1].height;
                barrierPairs[index].secondary.bounds.width = blockSprites[1].width;
                barrierPairs[index].secondary.bounds.height = blockSprites[1].height;
            }
        } else {
            // levelSize and interval set how often the mode-0 bonus piece is attempted. For
            // example, 64-pixel tiles give an attempt every 6400 units of distance.
            levelSize = tileHeight;
            interval = levelSize * 100;
            // The row count uses the height of barrier frame 0. Pieces of other heights are
            // stacked by their own heights later.
            if (GameCore.screenHeight % tileHeight == 0)
                barrierPairCount = (GameCore.screenHeight / cellHeights[0]) + 2;
            else
                barrierPairCount = (GameCore.screenHeight / cellHeights[0]) + 3;
            barrierPairs = new SaveSlots[barrierPairCount];

            for (int index = 0; index < barrierPairCount; index++) {
                barrierPairs[index] = new SaveSlots();

                // In mode 0 the highest random frame is frameSetCount - 2, so frame 7 is kept out
                // of random picks and is used only as the bonus piece.
                if (gameMode == 0)
                    limit = frameSetCount - 2;
                else
                    limit = frameSetCount - 1;

                // pick frames that differ from the previous row and from each other
                int leftFrame = randomInRange(0, limit);
                // Rerolls until the left piece differs from the left piece below it. This ends
                // because there are at least two frames to choose from.
                if (index > 0) {
                    while (leftFrame == barrierPairs[index - 1].primary.index) {
                        leftFrame = randomInRange(0, limit);
                    }
                }

                int rightFrame = randomInRange(0, limit);
                if (index > 0) {
                    while (rightFrame == barrierPairs[index - 1].secondary.index) {
                        rightFrame = randomInRange(0, limit);
                    }
                }

                // Rerolls the right frame until it differs from the left frame of the same row.
                while (leftFrame == rightFrame) {
                    rightFrame = randomInRange(0, limit);
                }

                barrierPairs[index].primary.index = leftFrame;
                barrierPairs[index].primary.bounds.x = 0;
                // Each piece's y is the y of the piece below minus its own height, so columns of
                // mixed heights stay continuous.
                if (index == 0)
                    barrierPairs[index].primary.bounds.y = GameCore.screenHeight - cellHeights[leftFrame];
                else
                    barrierPairs[index].primary.bounds.y = barrierPairs[index - 1].primary.bounds.y - cellHeights[leftFrame];
                barrierPairs[index].primary.bounds.width = cellWidths[leftFrame];
                barrierPairs[index].primary.bounds.height = cellHeights[leftFrame];
                barrierPairs[index].secondary.index = rightFrame;
                // Right pieces are placed flush with the right screen edge using their own width.
                barrierPairs[index].secondary.bounds.x = GameCore.screenWidth - cellWidths[rightFrame];
                if (index == 0)
                    barrierPairs[index].secondary.bounds.y = GameCore.screenHeight - cellHeights[rightFrame];
                else
                    barrierPairs[index].secondary.bounds.y = barrierPairs[index - 1].secondary.bounds.y - cellHeights[rightFrame];
                barrierPairs[index].secondary.bounds.width = cellWidths[rightFrame];
                barrierPairs[index].secondary.bounds.height = cellHeights[rightFrame];
            }
        }

        // Builds the decor columns and their bags for the current mode.
        switch (gameMode) {
            case 0: {
                // In mode 0 the cell is one screen tall and entries are centred in half cells,
                // giving decorSlots = 2.
                decorSpacing = GameCore.screenHeight;
                halfSpacing = true;
                decorSlots = GameCore.screenHeight / decorSpacing;
                // screenHeight divides decorSpacing evenly here, so decorSlots becomes 1 + 1 = 2.
                if (GameCore.screenHeight % decorSpacing == 0)
                    decorSlots = (GameCore.screenHeight / decorSpacing) + 1;
                else
                    decorSlots = (GameCore.screenHeight / decorSpacing) + 2;

                leftDecor = new SaveState[decorSlots];
                rightDecor = new SaveState[decorSlots];
                // Each bag starts with every decor kind. Picks remove kinds, so no two live
                // entries on one side share a kind.
                leftBag = new ByteVector(decorKinds);
                rightBag = new ByteVector(decorKinds);

                // kind is a byte, so this loop relies on decorKinds being below 128.
                byte kind = 0;
                while (kind < decorKinds) {
                    leftBag.add(kind);
                    rightBag.add(kind);

                    kind++;
                }

                // Each slot i gets a left and a right entry. The left bag and the right bag shrink
                // by one per slot.
                for (int index = 0; index < decorSlots; index++) {
                    leftDecor[index] = new SaveState();
                    int leftPick = randomInRange(0, leftBag.elementCount - 1);
                    leftDecor[index].kind = leftBag.get(leftPick);
                    leftBag.removeAt(leftPick);
                    leftDecor[index].done = true;
                    leftDecor[index].enabled = true;
                    leftDecor[index].data.width = decorSprites[leftDecor[index].kind].width;
                    leftDecor[index].data.height = decorSprites[leftDecor[index].kind].height;
                    leftDecor[index].data.x = cellWidths[0] - decorSprites[leftDecor[index].kind].width;
                    // The left entry's y is decorSpacing * -i plus half a spacing, centred in that
                    // half. For example, with a 320 screen and a 40-pixel glyph, slot 0 gets y =
                    // 160 + 60 = 220, in the lower half.
                    if (halfSpacing)
                        leftDecor[index].data.y = (decorSpacing - ((index + 1) * decorSpacing)) + (decorSpacing >> 1)
                                + (((decorSpacing >> 1) - leftDecor[index].data.height) >> 1);
                    else
                        leftDecor[index].data.y = GameCore.screenHeight - ((index + 1) * decorSpacing)
                                + ((decorSpacing - leftDecor[index].data.height) >> 1);

                    // The right entry is centred in the upper half of its cell (for example y = 60
                    // for the same sizes), so the two sides alternate down the screen.
                    rightDecor[index] = new SaveState();
                    int rightPick = randomInRange(0, rightBag.elementCount - 1);
                    kind = rightBag.get(rightPick);
                    // While the bag holds more than one kind, the right entry is rerolled until it
                    // differs from the left entry of the same slot.
                    if (rightBag.elementCount > 1)
                        while (kind == leftDecor[index].kind) {
                            rightPick = randomInRange(0, rightBag.elementCount - 1);
                            kind = rightBag.get(rightPick);
                        }

                    rightDecor[index].kind = kind;
                    rightBag.removeAt(rightPick);
                    rightDecor[index].done = true;
                    rightDecor[index].enabled = true;
                    rightDecor[index].data.width = decorSprites[rightDecor[index].kind].width;
                    rightDecor[index].data.height = decorSprites[rightDecor[index].kind].height;
                    // In mode 0, right entries are placed at screenWidth - cellWidths[0], not by
                    // their own width.
                    rightDecor[index].data.x = GameCore.screenWidth - cellWidths[0];
                    // Right entries omit the extra half spacing that left entries add, which
                    // produces the stagger between sides.
                    if (halfSpacing)
                        rightDecor[index].data.y = (decorSpacing - ((index + 1) * decorSpacing))
                                + (((decorSpacing >> 1) - rightDecor[index].data.height) >> 1);
                    else
                        rightDecor[index].data.y = GameCore.screenHeight - ((index + 1) * decorSpacing)
                                + ((decorSpacing - rightDecor[index].data.height) >> 1);
                }

                break;
            }
            case 1:
            case 2: {
                decorSpacing = GameCore.screenHeight;
                // Half-cell centring is used only when the screen is taller than decor glyph 4.
                if (decorSpacing > decorSprites[4].height)
                    halfSpacing = true;
                else
                    halfSpacing = false;
                decorSlots = GameCore.screenHeight / decorSpacing;
                if (GameCore.screenHeight % decorSpacing == 0)
                    decorSlots = (GameCore.screenHeight / decorSpacing) + 1;
                else
                    decorSlots = (GameCore.screenHeight / decorSpacing) + 2;

                leftDecor = new SaveState[decorSlots];
                rightDecor = new SaveState[decorSlots];
                leftBag = new ByteVector(decorKinds);
                rightBag = new ByteVector(decorKinds);

                byte kind = 0;
                while (kind < decorKinds) {
                    leftBag.add(kind);
                    rightBag.add(kind);

                    kind++;
                }

                for (int index = 0; index < decorSlots; index++) {
                    leftDecor[index] = new SaveState();
                    int leftPick = randomInRange(0, leftBag.elementCount - 1);
                    leftDecor[index].kind = leftBag.get(leftPick);
                    leftBag.removeAt(leftPick);
                    leftDecor[index].done = true;
                    leftDecor[index].enabled = true;
                    leftDecor[index].data.width = decorSprites[leftDecor[index].kind].width;
                    leftDecor[index].data.height = decorSprites[leftDecor[index].kind].height;
                    // As in advanceLeft, kinds 0 and 3 get a random 5 to 10 pixel extra inset.
                    if (leftDecor[index].kind == 0 || leftDecor[index].kind == 3)
                        leftDecor[index].data.x = cellWidths[0] - decorSprites[leftDecor[index].kind].width
                                - randomInRange(5, 10);
                    else
                        leftDecor[index].data.x = cellWidths[0] - decorSprites[leftDecor[index].kind].width;

                    if (halfSpacing)
                        leftDecor[index].data.y = (decorSpacing - ((index + 1) * decorSpacing)) + (decorSpacing >> 1)
                                + (((decorSpacing >> 1) - leftDecor[index].data.height) >> 1);
                    else
                        leftDecor[index].data.y = GameCore.screenHeight - ((index + 1) * decorSpacing)
                                + ((decorSpacing - leftDecor[index].data.height) >> 1);

                    rightDecor[index] = new SaveState();
                    int rightPick = randomInRange(0, rightBag.elementCount - 1);
                    kind = rightBag.get(rightPick);
                    if (rightBag.elementCount > 1)
                        while (kind == leftDecor[index].kind) {
                            rightPick = randomInRange(0, rightBag.elementCount - 1);
                            kind = rightBag.get(rightPick);
                        }

                    rightDecor[index].kind = kind;
                    rightBag.removeAt(rightPick);
                    rightDecor[index].done = true;
                    rightDecor[index].enabled = true;
                    rightDecor[index].data.width = decorSprites[rightDecor[index].kind].width;
                    rightDecor[index].data.height = decorSprites[rightDecor[index].kind].height;
                    // Right kinds 0 and 3 are pushed 5 to 10 pixels further right, mirroring the
                    // left side.
                    if (rightDecor[index].kind == 0 || rightDecor[index].kind == 3)
                        rightDecor[index].data.x = GameCore.screenWidth - cellWidths[0] + randomInRange(5, 10);
                    else
                        rightDecor[index].data.x = GameCore.screenWidth - cellWidths[0];
                    if (halfSpacing)
                        rightDecor[index].data.y = (decorSpacing - ((index + 1) * decorSpacing))
                                + (((decorSpacing >> 1) - rightDecor[index].data.height) >> 1);
                    else
                        rightDecor[index].data.y = GameCore.screenHeight - ((index + 1) * decorSpacing)
                                + ((decorSpacing - rightDecor[index].data.height) >> 1);
                }

                break;
            }
            case 3: {
                // Mode 3 uses quarter-screen cells, so the blocks are denser: 5 slots on a screen
                // height divisible by 4, otherwise 6.
                decorSpacing = GameCore.screenHeight >> 2;
                decorSlots = GameCore.screenHeight / decorSpacing;
                if (GameCore.screenHeight % decorSpacing == 0)
                    decorSlots = (GameCore.screenHeight / decorSpacing) + 1;
                else
                    decorSlots = (GameCore.screenHeight / decorSpacing) + 2;

                // Mode 3 fills only leftDecor and leaves rightDecor unset, and scrollEntities
                // scrolls only leftDecor in this mode.
                leftDecor = new SaveState[decorSlots];
                for (int index = 0; index < decorSlots; index++) {
                    leftDecor[index] = new SaveState();
                    byte kind = (byte) randomInRange(0, 1);
                    leftDecor[index].kind = kind;
                    leftDecor[index].done = true;
                    leftDecor[index].enabled = true;
                    leftDecor[index].data.width = blockSprites[leftDecor[index].kind + 2].width;
                    leftDecor[index].data.height = blockSprites[leftDecor[index].kind + 2].height;
                    // Even slots land in the left half (x from 10 to screenWidth / 2) and odd
                    // slots in the right half (x from screenWidth / 2 + 10 to screenWidth minus
                    // the width).
                    if (index % 2 == 0)
                        leftDecor[index].data.x = randomInRange(10, GameCore.screenWidth >> 1);
                    else
                        leftDecor[index].data.x = randomInRange((GameCore.screenWidth >> 1) + 10,
                                GameCore.screenWidth - leftDecor[index].data.width);
                    leftDecor[index].data.y = (decorSpacing - ((index + 1) * decorSpacing)) + (decorSpacing >> 1)
                            + (((decorSpacing >> 1) - leftDecor[index].data.height) >> 1);
                }

                break;
            }
        }

    }

    /**
     * Releases each barrier pair and each decor entry, and empties both bags, so that layout can
     * build them fresh. Mode 3 leaves rightDecor null, which the null check covers.
     */
    private void releaseSlots() {
        if (barrierPairs != null) {
            for (int idx = 0; idx < barrierPairs.length; idx++) {
                barrierPairs[idx].release();
                barrierPairs[idx] = null;
            }
            barrierPairs = null;
        }

        if (leftDecor != null) {
            for (int idx = 0; idx < leftDecor.length; idx++) {
                leftDecor[idx].release();
                leftDecor[idx] = null;
            }
            leftDecor = null;
        }

        if (rightDecor != null) {
            for (int idx = 0; idx < rightDecor.length; idx++) {
                rightDecor[idx].release();
                rightDecor[idx] = null;
            }
            rightDecor = null;
        }

        if (leftBag != null) {
            leftBag.removeAllElements();
            leftBag = null;
        }
        if (rightBag != null) {
            rightBag.removeAllElements();
            rightBag = null;
        }
    }

    /**
     * Drops the per-run objects (bonus, rectangles, lanes, pickups, enemies), then the centre
     * column and the barrier and decor columns. Stage 1 of loading and the restart path in render
     * call it before a new setup.
     */
    private void releaseAll() {
        if (bonus != null)
            bonus = null;

        if (mirrorBox != null)
            mirrorBox = null;

        if (leftBorder != null)
            leftBorder = null;

        if (rightBorder != null)
            rightBorder = null;

        // The lane list is rebuilt with lanes 1 to 4 by the next setup.
        if (freeLanes != null) {
            freeLanes.removeAllElements();
            freeLanes = null;
        }

        if (effects != null) {
            effects.removeAllElements();
            effects = null;
        }

        if (enemies != null) {
            for (int idx = 0; idx < enemies.length; idx++) {
                enemies[idx].release();
                enemies[idx] = null;
            }
            enemies = null;
        }

        // releaseSprites also drops playfield, which spawning needs. The next layoutSprites
        // recreates it.
        releaseSprites();
        releaseSlots();
    }

    /**
     * Sets up an endless run: it resets counters, lays out the road and columns, creates the
     * player with fixed stats, fills four lanes and spawns four enemies. The player and HUD images
     * from stages 5 and 6 must be loaded, because sizes and the explosion model are read from
     * them.
     */
    private void initGame() {
        GameCore.endlessStage = 0;

        fireCooldown = false;
        // Every tally and spawn counter starts at 0, so item and bonus spawning restart from the
        // beginning of the road.
        smallKills = shieldInterval = kind3Kills = kind4Kills = extraCount = kind5Kills = ammoSpawned = shieldsSpawned = coinCount = ammoInterval = bonusScore = distance = spawnCount = fireCooldownTimer = collisionCount = 0;
        leftHeld = rightHeld = fireHeld = flashPending = false;
        accelTimer = bigKills = coinsCollected = 0;

        // bonus and the border rectangles must exist before layoutSprites and layout, which write
        // into the borders and read the bonus.
        bonus = new SaveState();
        bonus.reset();
        mirrorBox = new Rect();
        leftBorder = new Rect();
        rightBorder = new Rect();


        // Items are spawned 1.5 screen heights ahead. On a 320 screen the lead is 480 distance
        // units.
        scrollOffset = GameCore.screenHeight + (GameCore.screenHeight >> 1);

        // The centre column repeats glyph 0.
        spriteKind = 0;

        itemsEnabled = true;
        enemyCount = 2;
        effects = new Vector(5, 5);

        // layoutSprites must come first, because layout and the spawns read the tile size,
        // playfield and borders it sets.
        layoutSprites();
        layout();
        // Track 0 is faster. updateGame raises these caps as endless stages advance.
        if (GameCore.track == 0) {
            topSpeed = 9;
        } else {
            topSpeed = 7;
        }

        fireCooldown = false;
        bottomMargin = 0;
        // A fresh Actor each run. x is centred and y rests on the bottom edge using frame 0 of the
        // player glyphs.
        player = new Actor();
        player.kind = playerStyle;
        // direction 4 matches neither steering value (1 left, 2 right). updatePlayer sets 1 or 2
        // when a key is held.
        player.direction = 4;
        player.state = 0;
        // Centred horizontally: screenWidth / 2 - spriteWidth / 2.
        player.bounds.x = (GameCore.screenWidth >> 1) - (playerSprites[0].width >> 1);
        player.bounds.y = GameCore.screenHeight - bottomMargin - playerSprites[0].height;
        player.bounds.width = playerSprites[0].width;
        player.bounds.height = playerSprites[0].height;
        // fireMode serves as the player's sideways step in pixels per update, read by
        // updatePlayer.
        player.fireMode = 3;

        // Starts at speed 2. updatePlayer adds 1 every 200 ms up to topSpeed.
        player.speedY = 2;

        player.active = true;
        player.explosion.model = explosionAnim;
        player.shooting = true;
        // The endless player has 5 hits, 5 shield points (bursts) that absorb damage first, and 12
        // shots.
        player.hits = 5;
        player.bursts = 5;
        player.shotsLeft = 12;
        player.bullets = new Vector(5, 5);

        // Every style uses the same sprite setup: sequence 0, frame 0, at the player's box.
        if (player.kind == 1 || player.kind == 2 || player.kind == 0) {

            if (player.sprite.model == null)
            {
                player.sprite.model = playerTiles;
            }

            player.sprite.setSequence(0);
            player.sprite.seekFrame(0);
            player.sprite.setX(player.bounds.x);
            player.sprite.setY(player.bounds.y);
        }
        // For 5 hits this gives 62 / 5 = 12 pixels per hit, a 60-pixel full bar.
        healthValue = 62 / player.hits;
        energyValue = 10;
        // Lanes 1 to 4 start free. Each spawned enemy removes one and returns it when it leaves or
        // is destroyed.
        freeLanes = new ByteVector(4);
        freeLanes.add((byte) 1);
        freeLanes.add((byte) 2);
        freeLanes.add((byte) 3);
        freeLanes.add((byte) 4);
        GameCore.endlessStage = 0;
        // Endless mode always creates four enemies, one per lane.
        enemies = new Actor[4];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Actor();
        }
        // Fills every inactive slot using the enemy kinds of the current endless stage.
        spawnInitialEnemies();
    } // initGame

    /** Initializes the level. */
    private void setupLevel() {

        // Resets run state for a story level, applies the per-level item and enemy settings, lays
        // out the scenery, creates the player and the progress slider, and spawns the enemies. As
        // in initGame, the images of stages 3 to 6 must already be loaded.
        shotsFired = 0;
        // Clearing ready makes the next setPaused(false) rebuild the menu panel.
        GameCore.ready = false;

        fireCooldown = false;
        smallKills = shieldInterval = kind3Kills = kind4Kills = extraCount = kind5Kills = ammoSpawned = shieldsSpawned = coinCount = ammoInterval = bonusScore = 0;
        distance = spawnCount = fireCooldownTimer = collisionCount = 0;
        leftHeld = rightHeld = fireHeld = flashPending = false;
        accelTimer = 0x0000;
        bigKills = 0;
        coinsCollected = 0;

        bonus = new SaveState();
        bonus.reset();
        mirrorBox = new Rect();
        leftBorder = new Rect();
        rightBorder = new Rect();


        scrollOffset = GameCore.screenHeight + (GameCore.screenHeight >> 1);

        spriteKind = 0;

        // Items stay off unless the level's case below turns them on. Only level 0 leaves them
        // off.
        itemsEnabled = false;
        // Per-level item spacing and enemy count. An interval left at 0 is never divided by,
        // because spawnRandomItems reads only the interval that the level's branch uses.
        switch (GameCore.level) {
            case 0:
                leftArrowShown = rightArrowShown = true;
                // The comparison 0 == 1 evaluates to false: level 0 spawns no items.
                itemsEnabled = 0 == 1;
                enemyCount = 2;
                break;

            case 1:
                itemsEnabled = 0 == 0;
                shieldInterval = 1000;
                enemyCount = 3;
                break;

            case 2:
                itemsEnabled = 0 == 0;
                shieldInterval = 750;
                ammoInterval = 550;
                enemyCount = 3;
                break;

            case 3:
                itemsEnabled = 0 == 0;
                shieldInterval = 1000;
                ammoInterval = 550;
                enemyCount = 2;
                break;

            case 4:
                itemsEnabled = 0 == 0;
                shieldInterval = 750;
                ammoInterval = 550;
                enemyCount = 3;
                break;

            case 5:
                itemsEnabled = 0 == 0;
                shieldInterval = 750;
                ammoInterval = 550;
                enemyCount = 4;
                break;

            case 6:
                itemsEnabled = 0 == 0;
                shieldInterval = 650;
                ammoInterval = 550;
                enemyCount = 4;
                break;

            case 7:
                itemsEnabled = 0 == 0;
                ammoInterval = 375;
                enemyCount = 1;
                break;

            case 8:
                itemsEnabled = 0 == 0;
                shieldInterval = 750;
                ammoInterval = 550;
                enemyCount = 3;
                break;

            case 9:
                itemsEnabled = 0 == 0;
                shieldInterval = 500;
                // Level 9's branch in spawnRandomItems spawns shields only, so this zero is not
                // used as a divisor.
                ammoInterval = 000;
                enemyCount = 3;
                break;

            case 10:
                itemsEnabled = 0 == 0;
                shieldInterval = 750;
                ammoInterval = 550;
                enemyCount = 3;
                break;

            case 11:
                itemsEnabled = 0 == 0;
                enemyCount = 1;
                ammoInterval = 275;
                break;
        }
        // The pickup list exists only for levels with items. updateGame and paintScene check it
        // for null.
        if (itemsEnabled) {
            effects = new Vector(5, 5);
        }
        // The order matters: the lane grid and borders first, then the barrier and decor columns,
        // then the player, who needs the explosion model, then the slider.
        layoutSprites();
        layout();
        // createPlayer also sets topSpeed for the level, which the endless path sets separately.
        createPlayer();
        layoutSlider();

        // For example, level 1 has 4 hits, giving 62 / 4 = 15 pixels per hit.
        healthValue = 62 / player.hits;
        energyValue = 10;
        freeLanes = new ByteVector(4);
        freeLanes.add((byte) 1);
        freeLanes.add((byte) 2);
        freeLanes.add((byte) 3);
        freeLanes.add((byte) 4);

        // The array length equals the level's enemy count. With four lanes, lane-based levels
        // spawn at most four enemies.
        enemies = new Actor[enemyCount];
        for (int i = 0; i < enemies.length; ++i) {
            enemies[i] = new Actor();
        }
        // Boss levels place their boss without taking a lane. Other levels take one lane per
        // enemy.
        spawnLevelEnemies();
    } // setupLevel

    /** Creates the hero at the start of a level. */
    private void createPlayer() {
        // Creates the player for a story level at the bottom centre, with per-level shooting, top
        // speed, hits, shield points and ammo. The bullet list is created only for levels where
        // the player can shoot, since updateBubble adds to it.
        fireCooldown = false;
        bottomMargin = 0;
        player = new Actor();
        player.kind = playerStyle;
        player.direction = 4;
        player.state = 0;
        // The same centring as in initGame: screenWidth / 2 - frame0Width / 2, resting on the
        // bottom edge.
        player.bounds.x = (GameCore.screenWidth >> 1) - (playerSprites[0].width >> 1);
        player.bounds.y = GameCore.screenHeight - bottomMargin - playerSprites[0].height;
        player.bounds.width = playerSprites[0].width;
        player.bounds.height = playerSprites[0].height;
        // Sideways step in pixels per update. Level 7 raises it to 4.
        player.fireMode = 3;

        // The starting scroll speed. updatePlayer accelerates it to the level's topSpeed.
        player.speedY = 2;
        player.active = true;
        player.explosion.model = explosionAnim;

        // Levels not listed keep the defaults of a new Actor for the fields that are not set here.
        switch (GameCore.level) {
            case 0:
                player.shooting = false;
                topSpeed = 7;
                player.hits = 10;
                break;
            case 4:
                player.bursts = 0;
                player.shotsLeft = 6;
                player.shooting = true;
                topSpeed = 7;
                player.hits = 10;
                break;
            case 11:
                player.bursts = 5;
                player.shotsLeft = 6;
                player.shooting = true;
                topSpeed = 7;
                player.hits = 10;
                break;
            case 1:
                player.shooting = false;
                topSpeed = 9;
                player.hits = 4;
                player.bursts = 5;
                break;
            case 2:
                player.shooting = true;
                topSpeed = 7;
                player.hits = 10;
                player.bursts = 0;
                player.shotsLeft = 10;
                break;
            case 3:
                player.shooting = true;
                topSpeed = 9;
                player.hits = 10;
                player.bursts = 5;
                player.shotsLeft = 12;
                break;
            case 5:
            case 6:
            case 8:
                player.shooting = true;
                topSpeed = 5;
                player.hits = 6;
                player.bursts = 0;
                player.shotsLeft = 6;
                break;
            case 7:
                player.shooting = true;
                topSpeed = 5;
                player.hits = 10;
                player.bursts = 3;
                player.shotsLeft = 6;
                player.fireMode = 4;
                break;
            case 9:
                player.shooting = false;
                topSpeed = 7;
                player.hits = 6;
                player.bursts = 0;
                player.shotsLeft = 0;
                break;
            case 10:
                player.shooting = true;
                topSpeed = 5;
                player.hits = 6;
                player.bursts = 2;
                player.shotsLeft = 6;
                break;
        }

        // The bullet vector exists only for shooting levels. updateSpreadBullets,
        // updateHalfBullets and drawMessages check it for null.
        if (player.shooting) {
            player.bullets = new Vector(5, 5);
        }

        // Sprite sequence 0, frame 0, placed on the player's box for every style.
        if (player.kind == 1 || player.kind == 2 || player.kind == 0) {

            if (player.sprite.model == null)
            {
                player.sprite.model = playerTiles;
            }

            player.sprite.setSequence(0);
            player.sprite.seekFrame(0);
            player.sprite.setX(player.bounds.x);
            player.sprite.setY(player.bounds.y);
        }

    } //createPlayer

    /**
     * Fires one player shot when ammo remains and no muzzle flash is pending. It counts the shot,
     * spends one round, and adds a bullet that moves up by the current topSpeed each update. With
     * no ammo left, it turns shooting off.
     */
    private void updateBubble() {
        if (player.shotsLeft > 0) {
            if (!flashPending) { // prevent from spawning of new bubble

                shotsFired++;
                player.shotsLeft--;
                flashPending = true;

                // The bullet's x is centred under the muzzle flash: player centre plus (flashWidth
                // - shotWidth) / 2.
                ItemSlot bubble = new ItemSlot();
                bubble.data.width = shotImage.getWidth();
                bubble.data.height = shotImage.getHeight();
                // Java precedence groups the subtraction before the shift, so the offset is
                // (flashWidth - shotWidth) / 2.
                bubble.data.x = player.bounds.x + (player.bounds.width >> 1) + (muzzleFlashImage.getWidth() - shotImage.getWidth() >> 1);
                bubble.data.y = player.bounds.y - muzzleFlashImage.getHeight() - bubble.data.height - 5;
                // flags stores the bullet's upward speed. It is taken from topSpeed at the moment
                // of firing, so later speed changes do not affect bullets already in flight.
                bubble.flags = (byte) topSpeed;
                player.bullets.addElement(bubble);
            }
        } else {
            // Clearing shooting also stops scrollEntities from forcing fireHeld, until an ammo
            // pickup sets shooting again.
            player.shooting = false;
            flashPending = false;
        }


    }

    /**
     * Moves the level-11 player bullets up and tests them against the boss hit box. A bullet is
     * removed when it leaves the top or when it hits. A hit costs the boss one hit point; at 0 the
     * boss starts its explosion, otherwise it goes into the hurt state. Only enemies in state 0
     * can be hit.
     */
    private void updateSpreadBullets() {
        if (player.bullets != null) {
            // Iterating backwards lets removeElementAt(i) run without skipping the next bullet.
            for (int i = (player.bullets.size() - 1); i >= 0; --i) {
                ItemSlot bubble = (ItemSlot) player.bullets.elementAt(i);
                bubble.data.y -= bubble.flags;
                if (bubble.data.y >= 0) {
                    for (int k = enemies.length - 1; k >= 0; --k) {
                        if ((enemies[k].active) && (enemies[k].state == 0)) {
                            // The shared bounds rectangle carries the boss hitbox size set in
                            // setupEnemy, and is moved here to the boss position plus fixed
                            // offsets.
                            bounds.x = enemies[k].bounds.x + LayoutMetrics.bossHitOffsetX;
                            bounds.y = enemies[k].bounds.y + LayoutMetrics.bossHitOffsetY;
                            if (overlaps(bubble.data, this.bounds)) {
                                // The break after this removal stops the removed bullet from being
                                // tested against another enemy.
                                player.bullets.removeElementAt(i);
                                enemies[k].hits--;
                                if (enemies[k].hits <= 0) {
                                    // destroyed
                                    enemies[k].killedBy = 2;
                                    // killedBy 2 marks a shot kill. It is what lets updateEnemies
                                    // drop an item for lane enemies.
                                    countPickup(enemies[k].kind);
                                    // State 2 is dying. The boss update methods wait for this
                                    // explosion to finish, and for its bullets to clear, before
                                    // resetting the enemy.
                                    enemies[k].state = 2;
                                    enemies[k].fireMode = 0;
                                    enemies[k].speedY = 0;
                                    if ((enemies[k].explosion.model == null) || (enemies[k].explosion.model != this.altExplosionAnim)) {
                                        enemies[k].explosion.model = this.altExplosionAnim;
                                    }
                                    enemies[k].explosion.setSequence(1);
                                    enemies[k].explosion.seekFrame(0);
                                    enemies[k].explosion.setX(enemies[k].bounds.x);
                                    enemies[k].explosion.setY(enemies[k].bounds.y);
                                    enemies[k].explosion.setFlip(0);
                                } else {
                                    // State 1 is hurt. The boss updates return it to state 0 after
                                    // a timeout, and it cannot be hit again before then.
                                    enemies[k].state = 1;
                                }
                                break; // the shot is spent on this enemy
                            }
                        }
                    }
                } else {
                    // Bullets that pass y = 0 are discarded.
                    player.bullets.removeElementAt(i);
                }
            }
        }
    }

    /**
     * The same bullet update as updateSpreadBullets, but tested against each enemy's own bounds.
     * It also picks the explosion style by kind and awards kill tallies through countPickup.
     */
    private void updateHalfBullets() {

        if (player.bullets != null) {
            for (int i = (player.bullets.size() - 1); i >= 0; --i) {
                ItemSlot bubble = (ItemSlot) player.bullets.elementAt(i);
                bubble.data.y -= bubble.flags;
                if (bubble.data.y >= 0) {
                    for (int k = enemies.length - 1; k >= 0; --k) {
                        if ((enemies[k].active) && (enemies[k].state == 0)) {
                            if (overlaps(bubble.data, enemies[k].bounds)) {
                                player.bullets.removeElementAt(i);
                                enemies[k].hits--;
                                if (enemies[k].hits <= 0) {
                                    // destroyed
                                    enemies[k].killedBy = 2;
                                    countPickup(enemies[k].kind);
                                    enemies[k].state = 2;
                                    enemies[k].fireMode = 0;
                                    enemies[k].speedY = 0;
                                    // The explosion model is replaced only when it is not already
                                    // the wanted one.
                                    TileMap tiles = enemies[k].explosion.model;
                                    // Kinds 1 and 10 explode with the second set, and other kinds
                                    // with the normal set.
                                    if ((enemies[k].kind == 1) || (enemies[k].kind == 10)) {
                                        if ((tiles == null) || (tiles != this.altExplosionAnim)) {
                                            enemies[k].explosion.model = this.altExplosionAnim;
                                        }
                                    } else {
                                        if ((tiles == null) || (tiles != this.explosionAnim)) {
                                            enemies[k].explosion.model = this.explosionAnim;
                                        }
                                    }
                                    // The level-7 boss (kind 10) plays sequence 1 of its set.
                                    // Other kinds play sequence 0.
                                    if (enemies[k].kind == 10) {
                                        enemies[k].explosion.setSequence(1);
                                    } else {
                                        enemies[k].explosion.setSequence(0);
                                    }

                                    enemies[k].explosion.seekFrame(0);
                                    enemies[k].explosion.setX(enemies[k].bounds.x);
                                    enemies[k].explosion.setY(enemies[k].bounds.y);
                                    enemies[k].explosion.setFlip(0);
                                } else {
                                    enemies[k].state = 1;
                                }
                                break; // the shot is spent on this enemy
                            }
                        }
                    }
                } else {
                    player.bullets.removeElementAt(i);
                }
            }
        }
    } //updateHalfBullets

    /**
     * Updates tallies for an enemy shot down. Kinds 0, 6 and 7 count as small kills and kind 1 as
     * a big kill. Kinds 2 to 5 and 8 each have their own tally and also count as collected coins
     * for the level-8 goal.
     */
    private void countPickup(byte kind) {
        switch (kind) {
            case 0:
                smallKills++;
                break;
            case 6:
                smallKills++;
                break;
            case 7:
                smallKills++;
                break;
            // Kind 8 is the level-3 turret. It adds to coinsCollected and kind8Kills, but
            // computeScore does not read kind8Kills.
            case 8:
                coinsCollected++;
                kind8Kills++;
                break;
            case 1:
                bigKills++;
                break;
            case 2:
                kind2Kills++;
                coinsCollected++;
                break;
            case 3:
                kind3Kills++;
                coinsCollected++;
                break;
            case 4:
                kind4Kills++;
                coinsCollected++;
                break;
            case 5:
                kind5Kills++;
                coinsCollected++;
                break;
        }
    } //countPickup

    /**
     * Updates tallies for an enemy destroyed by ramming. Only kinds 0, 6, 7 and 1 are counted, and
     * ramming never adds to coinsCollected.
     */
    private void countHit(byte kind) {
        switch (kind) {
            case 0:
                smallKills++;
                break;
            case 6:
                smallKills++;
                break;
            case 7:
                smallKills++;
                break;
            case 1:
                bigKills++;
                break;
        } // update hit count
    } // countHit


    /**
     * Sets the movement, durability and damage of an endless-mode enemy from the endless stage and
     * its kind. Kinds missing from a stage's list keep the values the Actor already had.
     */
    private void configureEnemy(int kind, int SPEC_ENEMY) {
        // Stage 0 is the start of a run, and updateGame raises it to 1 after 8000 distance and to
        // 2 after 24000.
        switch (GameCore.endlessStage) {
            case 0:
                switch (kind) {
                    case 0:
                        // direction 3 moves straight down. Directions 1 and 2 also move left or
                        // right by fireMode pixels each update and bounce off the borders.
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        // fireMode is the sideways step in pixels. 0 keeps a direction-3 enemy in
                        // its lane.
                        enemies[SPEC_ENEMY].fireMode = 0;
                        // hits is how many player shots or enemy collisions destroy this enemy.
                        enemies[SPEC_ENEMY].hits = 1;
                        // bursts is the damage dealt to the player when this enemy rams them.
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 4:
                        enemies[SPEC_ENEMY].direction = 1;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 2;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        // shotSpread picks the pickup dropped when the enemy is shot down: 1
                        // shield, 2 ammo, 3 coin. Other values drop nothing.
                        enemies[SPEC_ENEMY].shotSpread = 1;
                        break;
                    case 6:
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 7:
                        enemies[SPEC_ENEMY].direction = 1;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                } // switch kind
                break;

            case 1:
                switch (kind) {
                    case 0:
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 1:
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = 2;
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 2;
                        enemies[SPEC_ENEMY].bursts = 2;
                        break;
                    case 4:
                        enemies[SPEC_ENEMY].direction = 1;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 2;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].shotSpread = 1;
                        break;
                    case 5:
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].shooting = true;
                        // Shooting enemies get their own bullet list. updateEnemies fires one shot
                        // every 700 ms until shotsLeft runs out.
                        enemies[SPEC_ENEMY].bullets = new Vector(5, 5);
                        enemies[SPEC_ENEMY].shotsLeft = 15;
                        enemies[SPEC_ENEMY].shotSpread = 2;
                        break;
                    case 6:
                        enemies[SPEC_ENEMY].direction = 1;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 7:
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                } // switch kind
                break;

            case 2:
                switch (kind) {
                    case 1:
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = 2;
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 2;
                        enemies[SPEC_ENEMY].bursts = 2;
                        break;
                    case 3:
                        // randomInRange(1, 3) includes both ends, so this enemy may go left, right
                        // or straight down. A sideways enemy moves 2 pixels per update, and a
                        // straight-down one does not move sideways.
                        enemies[SPEC_ENEMY].direction = (byte) randomInRange(1, 3);

                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);

                        enemies[SPEC_ENEMY].fireMode = 0;

                        // fireMode was just set to 0, and this branch replaces it with 2 when the
                        // chosen direction is sideways.
                        if (enemies[SPEC_ENEMY].direction != 3) {
                            enemies[SPEC_ENEMY].fireMode = 2;
                        } else {
                            enemies[SPEC_ENEMY].fireMode = 0;
                        }
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].hits = 1;
                        break;
                    case 5:
                        enemies[SPEC_ENEMY].direction = 1;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].shooting = true;
                        enemies[SPEC_ENEMY].bullets = new Vector(5, 5);
                        enemies[SPEC_ENEMY].shotsLeft = 15;
                        break;
                    case 4:
                        enemies[SPEC_ENEMY].direction = (byte) randomInRange(1, 3);
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 2;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                } // switch kind
                break;
        }

    } // configureEnemy

    /**
     * Activates every idle enemy slot for endless mode. Each one gets a random kind from the
     * current stage's table and a random free lane, starts above the screen, and gets its stats
     * from configureEnemy. Nothing is spawned when every lane is taken.
     */
    private void spawnInitialEnemies() {
        // This test runs once, on entry.
        if (freeLanes.isEmpty()) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].active) {
                enemies[i].active = true;
                enemies[i].state = 0;
                switch (GameCore.endlessStage) {
                    case 0:
                        // The table lists the kinds that stage 0 can spawn. randomInRange(0, 3)
                        // includes both ends, so all four entries can be picked.
                        enemies[i].kind = new byte[]{0, 6,
                            4, 7}[
                            randomInRange(0, 3)];
                        break;
                    case 1:
                        enemies[i].kind = new byte[]{0, 4,
                            1, 6, 7, 5}[
                            randomInRange(0, 5)];
                        break;
                    case 2:
                        enemies[i].kind = new byte[]{4, 1,
                            5, 4, 5, 3}[
                            randomInRange(0, 5)];
                        break;
                }
                // The lane is picked at random among the free ones and removed from the list.
                // updateEnemies adds it back when the enemy leaves or finishes exploding.
                int arrIndex = randomInRange(0, freeLanes.elementCount - 1);
                enemies[i].slot = freeLanes.get(arrIndex);
                freeLanes.removeAt(arrIndex);
                // The sprite is centred in its lane. For example, playfield.x 40, lane width 30,
                // lane 3 and a 20-pixel sprite give 40 + 60 + (15 - 10) = 105.
                enemies[i].bounds.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                        + ((playfield.width >> 1) - (frameWidths[enemies[i].kind] >> 1));
                // Enemy i starts at -(H + i * H / 2), so slots enter the screen half a screen
                // apart. For example, with H = 320: -320, -480, -640 and -800.
                enemies[i].bounds.y = -(GameCore.screenHeight + (i * (GameCore.screenHeight >> 1)));
                enemies[i].bounds.width = frameWidths[enemies[i].kind];
                enemies[i].bounds.height = frameHeights[enemies[i].kind];
                // Stats are set after the bounds, since configureEnemy does not touch the
                // position.
                configureEnemy(enemies[i].kind, i); // set values

                // The shared enemy model is attached once. After that, only the sequence is
                // changed.
                if (enemies[i].sprite.model == null)
                {
                    enemies[i].sprite.model = frameAnim;
                }
                enemies[i].sprite.setSequence(enemies[i].kind);
                enemies[i].sprite.seekFrame(0);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);
                enemies[i].sprite.setFlip(0);
            }
        } // for i

    } // spawnInitialEnemies

    /**
     * Activates every idle enemy slot for a story level. It picks a kind from the level's table,
     * places the enemy (fixed lanes for the level-3 turrets, screen centre for the bosses, a
     * random free lane otherwise) and applies setupEnemy. As in the endless version, it returns at
     * once when no lane is free.
     */
    private void spawnLevelEnemies() {
        if (freeLanes.isEmpty()) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i].active == false) {
                enemies[i].active = true;
                enemies[i].state = 0;


                // Each table lists the kinds the level can spawn. Repeated entries, such as kind 5
                // in level 5, make that kind more likely.
                switch (GameCore.level) {
                    case 0:
                        enemies[i].kind = new byte[]{0, 6,
                            7
                        }[
                            randomInRange(0, 2)];
                        break;
                    case 1:
                        enemies[i].kind = new byte[]{0, 1, 6,
                            7
                        }[
                            randomInRange(0, 3)];
                        break;
                    case 2:
                        enemies[i].kind = new byte[]{4,
                            5
                        }[
                            randomInRange(0, 1)];
                        break;
                    case 3:
                        // The level-3 turrets start disengaged. updateHalfShooters engages the one
                        // on the player's half.
                        enemies[i].engaged = false;
                        enemies[i].kind = 8;
                        break;
                    case 4:
                        enemies[i].kind = new byte[]{0, 6,
                            7, 1, 5
                        }[
                            randomInRange(0, 4)];
                        break;
                    case 5:
                        enemies[i].kind = new byte[]{0, 5, 6, 5, 7, 5, 3}[
                            randomInRange(0, 6)];
                        break;
                    case 6:
                    case 8:
                    case 10:


                        enemies[i].kind = (new byte[]{1,
                                5,
                                3
                            })[
                            randomInRange(0, 2)];
                        break;
                    case 7:
                        enemies[i].kind = 10;
                        break;
                    case 9:
                        enemies[i].kind = new byte[]{0, 6, 5, 1, 7, 5,
                            3
                        }[
                            randomInRange(0, 6)];
                        break;
                    case 11:
                        enemies[i].kind = 9;
                        break;
                } // switch kind


                // Level 3's two turrets take lanes 1 and 3, near the top of the screen. Their hit
                // box uses the kind-5 size entry, because kind 8 has no size entry.
                if (GameCore.level == 3) {
                    if (i == 0) {
                        enemies[i].slot = 1;
                    } else {
                        enemies[i].slot = 3;
                    }
                    freeLanes.removeAt(enemies[i].slot - 1 - i); // lane 1 is gone from the list before lane 3
                    enemies[i].bounds.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                            + ((playfield.width >> 1) - (frameWidths[enemies[i].kind] >> 1));
                    // The turrets sit at one eighth of the screen height and do not scroll, since
                    // setupEnemy gives them speedY 0 and updateHalfShooters never moves them
                    // vertically.
                    enemies[i].bounds.y = GameCore.screenHeight >> 3;
                    // Kind 8's table entry is left at 0, so the box size comes from entry 5.
                    enemies[i].bounds.width = frameWidths[5];
                    enemies[i].bounds.height = frameHeights[5];
                } else {
                    // The bosses are centred horizontally and take no lane, so the lane list keeps
                    // all four entries on these levels.
                    if (enemies[i].kind == 10) {
                        enemies[i].bounds.x = (GameCore.screenWidth - frameWidths[0]) >> 1;
                        enemies[i].bounds.y = GameCore.screenHeight >> 3;
                        enemies[i].bounds.width = frameWidths[0];
                        enemies[i].bounds.height = frameHeights[0];
                    } else if (enemies[i].kind == 9) {
                        enemies[i].bounds.x = (GameCore.screenWidth - frameWidths[0]) >> 1;
                        enemies[i].bounds.y = LayoutMetrics.bossTop;
                        enemies[i].bounds.width = frameWidths[0];
                        enemies[i].bounds.height = frameHeights[0];
                    } else {
                        // Every other kind takes a random free lane and starts above the screen,
                        // staggered by slot index, as in spawnInitialEnemies.
                        int arrIndex = randomInRange(0, freeLanes.elementCount - 1);
                        enemies[i].slot = freeLanes.get(arrIndex);

                        freeLanes.removeAt(arrIndex);
                        enemies[i].bounds.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                                + ((playfield.width >> 1) - (frameWidths[enemies[i].kind] >> 1));
                        enemies[i].bounds.y = -(GameCore.screenHeight + (i * (GameCore.screenHeight >> 1)));
                        enemies[i].bounds.width = frameWidths[enemies[i].kind];
                        enemies[i].bounds.height = frameHeights[enemies[i].kind];
                    }
                }
                // Stats are applied after placement. For level 11, this also sizes the shared
                // bounds hit box.
                setupEnemy(enemies[i].kind, i); // set values

                if (enemies[i].sprite.model == null)
                {
                    enemies[i].sprite.model = frameAnim;
                }
                // Lane enemies use their kind as the sequence number, and the two bosses use
                // sequence 0.
                if ((enemies[i].kind != 10) && (enemies[i].kind != 9)) {
                    // A NullPointerException from setSequence is caught and printed, and the spawn
                    // continues.
                    try {
                        enemies[i].sprite.setSequence(enemies[i].kind);
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                        System.err.println("ne== " + ne);
                    }
                } else {
                    enemies[i].sprite.setSequence(0);
                }
                enemies[i].sprite.seekFrame(0);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);
                enemies[i].sprite.setFlip(0);
            }
        } // for i

    } //void spawnLevelEnemies()

	// Sets up the enemy in the given slot for its type and the current stage
	private void setupEnemy(int type, int index) {
		// Sets each story enemy's movement, durability, ram damage, drop type and gun from the
		// level and the kind. Every case returns or breaks out, so a kind missing from a level's
		// list keeps its earlier values.
		switch (GameCore.level) {
		case 0:
			switch (type) {
			case 0:
			case 6:
			case 7:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				break;
			default:
				break;
			}
			// Level 0 enemies move straight down at speed 1 or 2, take one hit and deal one point
			// of damage.
			return;
		case 1:
			switch (type) {
			case 0:
			case 7:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			case 1:
				enemies[index].direction = 3;
				enemies[index].speedY = 1;
				enemies[index].fireMode = 0;
				enemies[index].hits = 2;
				enemies[index].bursts = 2;
				break;
			case 6:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 1;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			default:
				break;
			}
			return;
		case 2:
			switch (type) {
			case 4:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 2;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				enemies[index].shotSpread = 3;
				break;
			case 5:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 15;
				return;
			default:
				break;
			}
			return;
		case 3:
			switch (type) {
			case 8:
				// The turret faces right (direction 2), does not scroll (speedY 0), patrols at 2
				// pixels per update, takes 8 hits and is given an effectively unlimited supply of
				// shots.
				enemies[index].direction = 2;
				enemies[index].speedY = 0;
				enemies[index].fireMode = 2;
				enemies[index].hits = 8;
				enemies[index].bursts = 1;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				// 100000 shots means the turret does not run dry during a level.
				enemies[index].shotsLeft = 100000;
				break;
			default:
				break;
			}
			return;
		case 4:
			switch (type) {
			case 0:
			case 6:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			case 1:
				enemies[index].direction = 3;
				enemies[index].speedY = 1;
				enemies[index].fireMode = 0;
				enemies[index].hits = 2;
				enemies[index].bursts = 2;
				return;
			case 5:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				enemies[index].shotSpread = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 15;
				break;
			case 7:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 2;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			default:
				break;
			}
			return;
		case 5:
			switch (type) {
			case 0:
			case 6:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			case 3:
				{
					int pattern = randomInRange(1, 3);
					enemies[index].direction = (byte) pattern;
					enemies[index].speedY = randomInRange(1, 2);
					enemies[index].fireMode = 0;
					if (enemies[index].direction != 3) {
						enemies[index].fireMode = 2;
					} else {
						enemies[index].fireMode = 0;
					}
					enemies[index].bursts = 1;
					enemies[index].hits = 2;
					return;
				}
			case 5:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				enemies[index].shotSpread = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 15;
				break;
			case 7:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			default:
				break;
			}
			return;
		case 6:
		case 8:
			switch (type) {
			case 1:
				enemies[index].direction = 3;
				enemies[index].speedY = 1;
				enemies[index].fireMode = 0;
				enemies[index].hits = 2;
				enemies[index].bursts = 2;
				return;
			case 3:
				{
					int pattern = randomInRange(1, 3);
					enemies[index].direction = (byte) pattern;
					enemies[index].speedY = randomInRange(1, 2);
					enemies[index].fireMode = 0;
					if (enemies[index].direction != 3) {
						enemies[index].fireMode = 2;
					} else {
						enemies[index].fireMode = 0;
					}
					enemies[index].bursts = 1;
					enemies[index].hits = 2;
					return;
				}
			case 5:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				enemies[index].shotSpread = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 15;
				break;
			default:
				break;
			}
			return;
		case 7:
			switch (type) {
			// The level-7 boss starts moving left at 2 pixels per update, takes 16 hits, deals 2
			// ram damage and is engaged from the start.
			case 10:
				enemies[index].direction = 1;
				enemies[index].speedY = 0;
				enemies[index].fireMode = 2;
				enemies[index].hits = 16;
				enemies[index].bursts = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 1000;
				// engaged is what lets updateDroppingShooters move and fire the boss.
				enemies[index].engaged = true;
				break;
			default:
				break;
			}
			return;
		case 9:
			switch (type) {
			case 0:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			case 1:
				enemies[index].direction = 3;
				enemies[index].speedY = 1;
				enemies[index].fireMode = 0;
				enemies[index].hits = 2;
				enemies[index].bursts = 2;
				return;
			case 3:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				// direction was just set to 1, so this test sets fireMode to 2.
				if (enemies[index].direction != 3) {
					enemies[index].fireMode = 2;
				} else {
					enemies[index].fireMode = 0;
				}
				enemies[index].bursts = 1;
				enemies[index].hits = 2;
				return;
			case 5:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				enemies[index].shotSpread = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 15;
				break;
			case 6:
			case 7:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				return;
			default:
				break;
			}
			return;
		case 10:
			switch (type) {
			case 1:
				enemies[index].direction = 3;
				enemies[index].speedY = 1;
				enemies[index].fireMode = 0;
				enemies[index].hits = 2;
				enemies[index].bursts = 2;
				return;
			case 3:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				if (enemies[index].direction != 3) {
					enemies[index].fireMode = 2;
				} else {
					enemies[index].fireMode = 0;
				}
				enemies[index].bursts = 1;
				enemies[index].hits = 2;
				return;
			case 5:
				enemies[index].direction = 1;
				enemies[index].speedY = randomInRange(1, 2);
				enemies[index].fireMode = 0;
				enemies[index].hits = 1;
				enemies[index].bursts = 1;
				enemies[index].shotSpread = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 15;
				break;
			default:
				break;
			}
			return;
		case 11:
			switch (type) {
			case 9:
				enemies[index].direction = 1;
				enemies[index].speedY = 0;
				enemies[index].fireMode = 2;
				enemies[index].hits = 22;
				enemies[index].bursts = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 1000;
				enemies[index].engaged = true;
				// The level-11 boss is hit through the shared bounds rectangle, not through its
				// own bounds. Only its size is set here, and updateSpreadBullets moves it each
				// test.
				bounds.setBounds(LayoutMetrics.bossHitboxX, LayoutMetrics.bossHitboxY, LayoutMetrics.bossHitboxWidth, LayoutMetrics.bossHitboxHeight);
				break;
			default:
				break;
			}
			return;
		// This branch covers levels outside 0 to 11. Its enemies can move at speeds up to 3.
		default:
			switch (type) {
			case 0:
			case 6:
			case 7:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 3);
				enemies[index].fireMode = 0;
				enemies[index].hits = 2;
				return;
			case 1:
				enemies[index].direction = 3;
				enemies[index].speedY = 3;
				enemies[index].fireMode = 0;
				enemies[index].hits = 4;
				return;
			case 2:
				{
					int pattern = randomInRange(1, 3);
					enemies[index].direction = (byte) pattern;
					enemies[index].speedY = randomInRange(1, 3);
					if (enemies[index].direction != 3) {
						enemies[index].fireMode = 2;
					} else {
						enemies[index].fireMode = 0;
					}
					enemies[index].hits = 2;
					return;
				}
			case 3:
				{
					int pattern = randomInRange(1, 3);
					enemies[index].direction = (byte) pattern;
					enemies[index].speedY = randomInRange(1, 3);
					enemies[index].fireMode = 0;
					if (enemies[index].direction != 3) {
						enemies[index].fireMode = 2;
					} else {
						enemies[index].fireMode = 0;
					}
					enemies[index].hits = 2;
					return;
				}
			case 4:
				enemies[index].direction = 3;
				enemies[index].speedY = randomInRange(1, 3);
				enemies[index].fireMode = 0;
				enemies[index].hits = 2;
				return;
			case 5:
				{
					int pattern = randomInRange(1, 3);
					enemies[index].direction = (byte) pattern;
					enemies[index].speedY = randomInRange(1, 3);
					enemies[index].fireMode = 0;
					if (enemies[index].direction != 3) {
						enemies[index].fireMode = 2;
					} else {
						enemies[index].fireMode = 0;
					}
					enemies[index].hits = 2;
					enemies[index].shooting = true;
					enemies[index].bullets = new Vector(5, 5);
					enemies[index].shotsLeft = 15;
					break;
				}
			default:
				break;
			}
			return;
		}
	}

	/**
	 * Loads the two level-0 steering hints: glyphs, model and an animated sprite each. Each piece
	 * loads only while still null, so calling again is harmless.
	 */
	private void loadHintArrows() {
		if (leftArrowFrames == null)
			leftArrowFrames = ImageLoader.loadGlyphs(29698);
		if (leftArrowTiles == null) {
			leftArrowTiles = ImageLoader.loadTileMap(29696);
			leftArrowTiles.sprites = leftArrowFrames;
		}
		if (leftArrow == null) {
			leftArrow = new AnimatedSprite();
			leftArrow.model = leftArrowTiles;
			leftArrow.setSequence(0);
			leftArrow.seekFrame(0);
		}
		if (rightArrowFrames == null)
			rightArrowFrames = ImageLoader.loadGlyphs(29699);
		if (rightArrowTiles == null) {
			rightArrowTiles = ImageLoader.loadTileMap(29697);
			rightArrowTiles.sprites = rightArrowFrames;
		}
		if (rightArrow == null) {
			rightArrow = new AnimatedSprite();
			rightArrow.model = rightArrowTiles;
			rightArrow.setSequence(0);
			rightArrow.seekFrame(0);
		}
	}

	/**
	 * Drops the hint glyphs and models. The two AnimatedSprite objects are kept, and
	 * loadHintArrows reuses them, because it creates them only when null.
	 */
	private void releaseHintArrows() {
		if (leftArrowFrames != null)
			leftArrowFrames = null;
		if (leftArrowTiles != null)
			leftArrowTiles = null;
		if (rightArrowFrames != null)
			rightArrowFrames = null;
		if (rightArrowTiles != null)
			rightArrowTiles = null;
	}

	/**
	 * Loads the glyphs and model for the chosen player style, plus the shot and muzzle-flash
	 * images shared by all styles. Each loads only while null, so a fresh load needs
	 * releasePlayerAssets first.
	 */
	private void loadPlayerAssets(byte style) {
		switch (style) {
		case 0:
			if (shotImage == null)
				shotImage = ImageLoader.getImage(36866);
			if (muzzleFlashImage == null)
				muzzleFlashImage = ImageLoader.getImage(36867);
			if (playerSprites == null) {
				playerSprites = ImageLoader.loadGlyphs(22529);
				playerTiles = ImageLoader.loadTileMap(GameConstants.playerTileMapId);
				playerTiles.sprites = playerSprites;
			}
			break;

		case 1:
			if (playerSprites == null) {
				playerSprites = ImageLoader.loadGlyphs(17409);
				playerTiles = ImageLoader.loadTileMap(17408);
				playerTiles.sprites = playerSprites;
			}
			if (shotImage == null)
				shotImage = ImageLoader.getImage(36866);
			if (muzzleFlashImage == null)
				muzzleFlashImage = ImageLoader.getImage(36867);
			break;

		case 2:
			if (playerSprites == null) {
				playerSprites = ImageLoader.loadGlyphs(25601);
				playerTiles = ImageLoader.loadTileMap(25600);
				playerTiles.sprites = playerSprites;
			}
			if (shotImage == null)
				shotImage = ImageLoader.getImage(36866);
			if (muzzleFlashImage == null)
				muzzleFlashImage = ImageLoader.getImage(36867);
			break;

		default:
			break;
		}
		// Clears the loader cache once this stage's images are taken.
		ImageLoader.flushCache();
	}

	private void releasePlayerAssets() {
		if (playerSprites != null)
			playerSprites = null;
		if (playerTiles != null)
			playerTiles = null;
		if (shotImage != null)
			shotImage = null;
		if (muzzleFlashImage != null)
			muzzleFlashImage = null;
	}

	/**
	 * Loads the HUD and effect images for the run: the death-screen backdrop, pickups, both
	 * explosion sets, the enemy shot, the portraits, the ammo panels and the slider marker. It
	 * also loads the hint arrows on level 0.
	 */
	private void loadHudAssets() {
		if (backdropImage == null)
			backdropImage = ImageLoader.getImage(35840);
		if (itemFrames == null)
			itemFrames = ImageLoader.loadGlyphs(19457);
		if (itemTiles == null) {
			itemTiles = ImageLoader.loadTileMap(19456);
			itemTiles.sprites = itemFrames;
		}
		if (explosionSprites == null) {
			explosionSprites = ImageLoader.loadGlyphs(12291);
			explosionAnim = ImageLoader.loadTileMap(12289);
			explosionAnim.sprites = explosionSprites;
		}
		if (altExplosionSprites == null) {
			altExplosionSprites = ImageLoader.loadGlyphs(12290);
			altExplosionAnim = ImageLoader.loadTileMap(12288);
			altExplosionAnim.sprites = altExplosionSprites;
		}
		// The two boss levels (7 and 11) use a different enemy shot image from the other story
		// levels and the endless tracks.
		if (GameCore.playMode == 0) {
			if (GameCore.level != 7 && GameCore.level != 11) {
				if (enemyShotImage == null)
					enemyShotImage = ImageLoader.getImage(36865);
			} else if (enemyShotImage == null)
				enemyShotImage = ImageLoader.getImage(36864);
		} else if (enemyShotImage == null)
			enemyShotImage = ImageLoader.getImage(36865);
		// Bullet sizes come from whichever shot image was loaded. updateHalfShooters and the boss
		// updates read them.
		bulletWidth = enemyShotImage.getWidth();
		bulletHeight = enemyShotImage.getHeight();
		// Portraits are static and load once per program run. releaseImages clears them so that
		// they reload.
		if (portraitImages == null) {
			portraitImages = new Image[3];
			for (int i = 0; i < 3; i++)
				portraitImages[i] = ImageLoader.getImage(39936 + i);

		}
		// Story levels above 1 load the panel, ammo icon and the two goal icons. Endless mode
		// loads the panel and ammo icon only, matching what paintHud draws.
		if (GameCore.playMode == 0) {
			if (GameCore.level > 1) {
				if (barImage1 == null)
					barImage1 = ImageLoader.getImage(8193);

				if (tileAltImage == null)
					tileAltImage = ImageLoader.getImage(8194);

				if (arrowImage == null)
					arrowImage = ImageLoader.getImage(8195);

				if (tileBaseImage == null)
					tileBaseImage = ImageLoader.getImage(8192);

			}
		} else {
			if (barImage1 == null)
				barImage1 = ImageLoader.getImage(8193);
			if (tileAltImage == null)
				tileAltImage = ImageLoader.getImage(8194);
		}
		if (borderImage == null)
			borderImage = ImageLoader.getImage(8196);
		if (shadeImage == null)
			shadeImage = ImageLoader.getImage(8197);
		// Only level 0 in story mode uses the steering hints.
		if (GameCore.playMode == 0 && GameCore.level == 0)
			loadHintArrows();
		ImageLoader.flushCache();
	}

	/**
	 * Frees the menu splash and carousel frames. In story mode it also frees the level-map icons.
	 * beginLoading calls it before loading gameplay.
	 */
	private static void releaseSharedAssets() {
		if (MenuScreen.splash != null)
			MenuScreen.splash = null;
		if (MenuScreen.frames != null)
			MenuScreen.frames = null;
		if (GameCore.playMode == 0) {
			if (MenuScreen.iconLocked != null)
				MenuScreen.iconLocked = null;
			if (MenuScreen.iconUnlocked != null)
				MenuScreen.iconUnlocked = null;
			if (MenuScreen.iconAlt != null)
				MenuScreen.iconAlt = null;
		}
	}

	/**
	 * Drops the HUD and effect images so that loadHudAssets reloads them. The explosion and item
	 * glyph arrays are cleared element by element first.
	 */
	private void releaseImages() {
		if (backdropImage != null)
			backdropImage = null;
		if (explosionAnim != null)
			explosionAnim = null;
		if (explosionSprites != null) {
			for (int i = 0; i < explosionSprites.length; i++)
				explosionSprites[i] = null;

			explosionSprites = null;
		}
		if (altExplosionAnim != null)
			altExplosionAnim = null;
		if (altExplosionSprites != null) {
			for (int i = 0; i < altExplosionSprites.length; i++)
				altExplosionSprites[i] = null;

			altExplosionSprites = null;
		}
		if (portraitImages != null)
			portraitImages = null;
		if (barImage1 != null)
			barImage1 = null;
		if (enemyShotImage != null)
			enemyShotImage = null;
		if (borderImage != null)
			borderImage = null;
		if (tileAltImage != null)
			tileAltImage = null;
		if (arrowImage != null)
			arrowImage = null;
		if (tileBaseImage != null)
			tileBaseImage = null;
		if (itemTiles != null)
			itemTiles = null;
		if (itemFrames != null) {
			for (int i = 0; i < itemFrames.length; i++)
				itemFrames[i] = null;

			itemFrames = null;
			return;
		}
	}

	/**
	 * Releases all loaded images, then all per-run objects. Stage 1 of loading runs it before new
	 * images are loaded, and clearGame runs it when leaving to the menu.
	 */
	private void refreshLayers() {
		resetLevel();
		releaseAll();
	}

	/**
	 * One step of play, run each frame from render. It moves the player, the hint arrows and the
	 * enemies for the level, collects pickups, handles ramming and player death, scrolls the
	 * scenery by the player's speed, and then checks the level goal or the endless stage.
	 */
	private void updateGame() {
		// Gameplay advances only in layoutMode 3. Menus and overlays leave the world frozen.
		if (GameCore.layoutMode != 3)
			return;
		// A dying player (state 2) is not moved, but the death explosion below still advances.
		if (player.active && player.state != 2)
			updatePlayer();
		// Story levels 3, 7 and 11 use their special enemy updates, and every other level and
		// endless mode use updateEnemies.
		if (GameCore.playMode == 0) {
			if (GameCore.level == 0) {
				if (leftArrowShown) {
					leftArrow.advance(GameCanvas.timerTick);
					leftArrow.setX(player.bounds.x - leftArrowFrames[0].width);
					leftArrow
							.setY(
								player.bounds.y
										+ (player.bounds.height - leftArrowFrames[0].height >> 1));
				}
				if (rightArrowShown) {
					rightArrow.advance(GameCanvas.timerTick);
					rightArrow.setX(player.bounds.x + player.bounds.width);
					rightArrow
						.setY(
								player.bounds.y + (player.bounds.height - leftArrowFrames[0].height >> 1));
				}
			}
			// Level 3 drives the two turrets, 7 the level-7 boss, and 11 the level-11 boss.
			switch (GameCore.level) {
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
		// Active pickups scroll with the player's speed, so they keep their place on the road. A
		// pickup touching the player is collected.
		if (itemsEnabled) {
			spawnRandomItems();
			if (effects != null)
				for (int i = effects.size() - 1; i >= 0; i--) {
					Effect effect;
					if ((effect = (Effect) effects.elementAt(i)).active) {
						// This moves pickups by speedY alone. Scenery is moved by scrollRoad and
						// scrollEntities below.
						effect.area.y += player.speedY;
						// On collection, the pickup is marked inactive and switched to its collect
						// animation. paintScene plays it over the player and then removes it.
						if (overlaps(player.bounds, effect.area))
							switch (effect.kind) {
							default:
								break;

							case 1:
								effect.active = false;
								effect.sprite.setSequence(1);
								effect.sprite.seekFrame(0);
								// A shield adds 2 shield points, capped at 5. For example, 4 + 2
								// gives 5.
								player.bursts += 2;
								if (player.bursts > 5)
									player.bursts = 5;
								break;

							case 2:
								effect.active = false;
								effect.sprite.setSequence(3);
								effect.sprite.seekFrame(0);
								// Ammo adds 6 rounds, capped at 24, and turns shooting back on
								// even if the player had run dry.
								player.shotsLeft += 6;
								if (player.shotsLeft >= 24)
									player.shotsLeft = 24;
								player.shooting = true;
								break;

							case 3:
								// A coin counts toward the level-2 goal and adds 100 to
								// bonusScore.
								coinCount++;
								effect.active = false;
								effect.sprite.setSequence(2);
								effect.sprite.seekFrame(0);
								bonusScore += 100;
								break;
							}
						else if (effect.area.y >= GameCore.screenHeight)
							effects.removeElementAt(i);
					}
				}

		}
		// Ramming is tested only while the player is in state 0, which gives the player a short
		// invulnerability after each hit. Mode 3 levels have no ramming test.
		if (player.active)
			if (player.state == 0 && gameMode != 3)
				checkEnemyCollisions();
			else if (player.state == 2) {
				// When the death explosion reaches its last frame with no repeats left, the game
				// switches to the failure screen (layoutMode 11), lays out its text, plays sound 2
				// and computes the score.
				player.explosion.advance(GameCanvas.timerTick);
				if (player.explosion.frame == player.explosion.length - 1
						&& player.explosion.getRepeats() == 0) {
					// Setting layoutMode 11 stops updateGame from running again, so the failure
					// handling runs once.
					GameCore.layoutMode = 11;
					layoutDialogText();
					display.playSound((byte) 2);
					computeScore();
					player.reset();
				}
			}
		// Everything scrolls down by the player's speed. When the player is hurt or dying and
		// speedY drops, the world slows or stops.
		scrollRoad(player.speedY);
		scrollEntities(player.speedY);
		// In mode 0, once the placed bonus piece has scrolled off the bottom, the bonus is cleared
		// so that a new attempt can be made.
		if (gameMode != 3 && gameMode == 0
				&& bonus.done
				&& bonus.data.y >= GameCore.screenHeight)
			bonus.reset();
		// Story levels end here, after the slider update and the goal check. The code below only
		// applies to endless play.
		if (GameCore.playMode == 0) {
			updateSliderPosition();
			checkLevelEnd();
			return;
		}
		// Endless play has three stages. Each one raises the enemy count and top speed and sets
		// new item intervals.
		switch (GameCore.endlessStage) {
		default:
			break;

		case 0:
			// Past 8000 distance the run enters stage 1. Items start spawning, and ammo and shield
			// counters are set so that spawning starts from the current distance.
			if (distance > 8000) {
				GameCore.endlessStage = 1;
				enemyCount = 3;
				if (GameCore.track == 0)
					topSpeed = 9;
				else
					topSpeed = 7;
				itemsEnabled = true;
				shieldInterval = 1400;
				ammoInterval = 1100;
				// The counters are set to distance / interval. For example, at distance 8010 with
				// shields every 1400, shieldsSpawned is 5. The 480 lead on a 320 screen gives
				// (8010 + 480) / 1400 = 6, so one shield spawns at once and the next one after
				// 9320.
				shieldsSpawned = distance / shieldInterval;
				ammoSpawned = distance / ammoInterval;
			}
			break;

		case 1:
			if (distance > 24000) {
				GameCore.endlessStage = 2;
				enemyCount = 4;
				if (GameCore.track == 0)
					topSpeed = 10;
				else
					topSpeed = 9;
				itemsEnabled = true;
				shieldInterval = 1100;
				ammoInterval = 900;
				shieldsSpawned = distance / shieldInterval;
				ammoSpawned = distance / ammoInterval;
			}
			break;
		}
	}

	/**
	 * Fills the score parts and the result lines. In story mode the total carries the previous
	 * levels' score from GameCore.lastScore. In endless mode it covers this run only.
	 */
	private void computeScore() {
		if (GameCore.playMode == 0) {
			// lastScore is set by handleKey when a level is completed, so it holds the score of
			// the levels before this one.
			stageScore = GameCore.lastScore;
			switch (GameCore.level) {
			case 3:
				// Every bullet hit or ram takes 50 points from 5000. For example, 12 collisions
				// give 4400. More than 100 collisions make it negative.
				timeBonus = 5000 - 50 * collisionCount;
				// Boss levels reward the remaining hit points and shield points at 100 each, plus
				// a fixed amount: 800 on level 3, 1200 on level 7 and 1000 on level 11.
				killBonus = (player.hits + player.bursts) * 100 + 800;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			case 7:
				timeBonus = 5000 - 50 * collisionCount;
				killBonus = (player.hits + player.bursts) * 100 + 1200;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			case 11:
				timeBonus = 5000 - 50 * collisionCount;
				killBonus = (player.hits + player.bursts) * 100 + 1000;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			default:
				timeBonus = 5000 - 50 * collisionCount;
				// The other levels score each big kill at 400, small, kind-5 and kind-3 kills at
				// 100, and kind-4 kills at 150.
				killBonus = bigKills * 400 + smallKills * 100 + kind5Kills * 100 + kind3Kills * 100 + kind4Kills * 150;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;
			}
			scoreLines[0] = stageScore;
			scoreLines[1] = timeBonus;
			scoreLines[2] = killBonus;
			scoreLines[3] = totalScore;
		} else {
			// Endless mode uses the same time and kill formulas, without any carried score.
			timeBonus = 5000 - 50 * collisionCount;
			killBonus = bigKills * 400 + smallKills * 100 + kind5Kills * 100 + kind3Kills * 100 + kind4Kills * 150;
			extraBonus = 0;
			// The endless result has three lines: time bonus, kill bonus and total.
			totalScore = timeBonus + killBonus + extraBonus;
			scoreLines[0] = timeBonus;
			scoreLines[1] = killBonus;
			scoreLines[2] = totalScore;
		}
	}

	/**
	 * An axis-aligned rectangle overlap test. Horizontal overlap must be strict, while a vertical
	 * overlap counts when one box's bottom is exactly at the other's top. For example, a box at y
	 * = 0 with height 10 overlaps one at y = 10, but a box ending at x = 10 does not overlap one
	 * starting at x = 10.
	 */
	private static boolean overlaps(Rect first, Rect second) {
		if (first.x + first.width > second.x
				&& first.x < second.x + second.width
				&& first.y + first.height >= second.y
				&& first.y < second.y + second.height)
			return true;
		else
			return false;
	}

    /**
     * Draws a vertical health gauge just left of the actor: a white frame, a black inside, and a
     * green fill whose height is hits * leftGaugeStep, rising from the bottom of the fill area. A
     * small green plus sign is drawn below it.
     */
    private static void drawLeftGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.leftGaugeWidth, actor.bounds.y, LayoutMetrics.leftGaugeWidth, LayoutMetrics.leftGaugeHeight);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.leftGaugeWidth + 1, actor.bounds.y + 1, LayoutMetrics.leftGaugeWidth - 2, LayoutMetrics.leftGaugeHeight - 2);
        g.setColor(LayoutMetrics.colorGreen);
        // The fill starts fill - hits * step pixels down, so fewer hits leave more empty space at
        // the top.
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.leftGaugeWidth + 2, actor.bounds.y + 2 + (LayoutMetrics.leftGaugeFill - actor.hits * LayoutMetrics.leftGaugeStep), LayoutMetrics.leftGaugeWidth - 4, LayoutMetrics.leftGaugeFill - (LayoutMetrics.leftGaugeFill - actor.hits * LayoutMetrics.leftGaugeStep));
        // These two rectangles, 3x1 and 1x3, form the plus sign under the gauge.
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.leftGaugeWidth + 2, actor.bounds.y + 4 + LayoutMetrics.leftGaugeFill, 3, 1);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.leftGaugeWidth + 3, actor.bounds.y + 3 + LayoutMetrics.leftGaugeFill, 1, 3);
    }

    /**
     * The same gauge as drawLeftGauge, sized with the right-gauge constants. It is used for the
     * level-7 boss.
     */
    private static void drawRightGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.rightGaugeWidth, actor.bounds.y, LayoutMetrics.rightGaugeWidth, LayoutMetrics.rightGaugeHeight);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.rightGaugeWidth + 1, actor.bounds.y + 1, LayoutMetrics.rightGaugeWidth - 2, LayoutMetrics.rightGaugeHeight - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.rightGaugeWidth + 2, actor.bounds.y + 2 + (LayoutMetrics.rightGaugeFill - actor.hits * LayoutMetrics.rightGaugeStep), LayoutMetrics.rightGaugeWidth - 4, LayoutMetrics.rightGaugeFill - (LayoutMetrics.rightGaugeFill - actor.hits * LayoutMetrics.rightGaugeStep));
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.rightGaugeWidth + 2, actor.bounds.y + 4 + LayoutMetrics.rightGaugeFill, 3, 1);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.rightGaugeWidth + 3, actor.bounds.y + 3 + LayoutMetrics.rightGaugeFill, 1, 3);
    }

    /**
     * The same gauge, shifted by the centre offsets. It is used for the level-11 boss.
     */
    private static void drawCenterGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, LayoutMetrics.centerGaugeOffsetX + actor.bounds.x - LayoutMetrics.centerGaugeWidth, LayoutMetrics.centerGaugeOffsetY + actor.bounds.y, LayoutMetrics.centerGaugeWidth, LayoutMetrics.centerGaugeHeight);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, LayoutMetrics.centerGaugeOffsetX + actor.bounds.x - LayoutMetrics.centerGaugeWidth + 1, LayoutMetrics.centerGaugeOffsetY + actor.bounds.y + 1, LayoutMetrics.centerGaugeWidth - 2, LayoutMetrics.centerGaugeHeight - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, LayoutMetrics.centerGaugeOffsetX + actor.bounds.x - LayoutMetrics.centerGaugeWidth + 2, LayoutMetrics.centerGaugeOffsetY + actor.bounds.y + 2 + (LayoutMetrics.centerGaugeFill - actor.hits * LayoutMetrics.rightGaugeStep), LayoutMetrics.centerGaugeWidth - 4, LayoutMetrics.centerGaugeFill - (LayoutMetrics.centerGaugeFill - actor.hits * LayoutMetrics.centerGaugeStep));
        Painter.fillRect(g, LayoutMetrics.centerGaugeOffsetX + actor.bounds.x - LayoutMetrics.centerGaugeWidth + 2, LayoutMetrics.centerGaugeOffsetY + actor.bounds.y + 4 + LayoutMetrics.centerGaugeFill, 3, 1);
        Painter.fillRect(g, LayoutMetrics.centerGaugeOffsetX + actor.bounds.x - LayoutMetrics.centerGaugeWidth + 3, LayoutMetrics.centerGaugeOffsetY + actor.bounds.y + 3 + LayoutMetrics.centerGaugeFill, 1, 3);
    }

    /**
     * Updates the level-7 boss. An engaged, living boss walks between the borders, turns at
     * intervals, and fires bursts of three shots from different gun points. A dead boss finishes
     * its explosion and is reset once its bullets are gone. Boss bullets fall at 8 pixels plus the
     * player's speed per update and damage the player.
     */
    private void updateDroppingShooters() {
        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                // Only an engaged boss that is not dying moves and fires. setupEnemy engages the
                // level-7 boss at spawn.
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    // every second elapsed idle period reverses the walking direction
                    this.idleTicks += GameCanvas.timerTick;
                    // The check runs every idleLimit (5000 ms). Because confirmed must already be
                    // set, the boss turns every second check, that is every 10 seconds of walking.
                    if (this.idleTicks >= this.idleLimit) {
                        this.idleTicks = 0;
                        // idleTicks is a field, not per enemy, so all engaged bosses share one
                        // turning clock.
                        if (this.confirmed) {
                            this.confirmed = false;
                            if (this.enemies[idx].direction == 2) {
                                this.enemies[idx].direction = 1;
                            } else {
                                this.enemies[idx].direction = 2;
                            }
                        } else {
                            this.confirmed = true;
                        }
                    }

                    // Direction 1 walks left and 2 walks right, at fireMode pixels per update.
                    // Reaching a border clamps the position and reverses the direction.
                    if (this.enemies[idx].direction == 1) {
                        this.enemies[idx].bounds.x -= this.enemies[idx].fireMode;
                        if (this.enemies[idx].bounds.x < this.leftBorder.x + this.leftBorder.width) {
                            this.enemies[idx].bounds.x = this.leftBorder.x + this.leftBorder.width;
                            this.enemies[idx].direction = 2;
                        }
                    } else if (this.enemies[idx].direction == 2) {
                        this.enemies[idx].bounds.x += this.enemies[idx].fireMode;
                        if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width >= this.rightBorder.x) {
                            this.enemies[idx].bounds.x = this.rightBorder.x - this.enemies[idx].bounds.width;
                            this.enemies[idx].direction = 1;
                        }
                    }

                    this.enemies[idx].sprite.advance(GameCanvas.timerTick);
                    this.enemies[idx].sprite.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].sprite.setY(this.enemies[idx].bounds.y);
                    // Sequences 1 and 2 are the firing animations. After one full play (last
                    // frame, no repeats left) the sprite returns to sequence 0.
                    if ((this.enemies[idx].sprite.index == 1 || this.enemies[idx].sprite.index == 2) && this.enemies[idx].sprite.frame == this.enemies[idx].sprite.length - 1 && this.enemies[idx].sprite.getRepeats() == 0) {
                        this.enemies[idx].sprite.setSequence(0);
                        this.enemies[idx].sprite.seekFrame(0);
                        this.enemies[idx].sprite.setFlip(0);
                    }

                    // Fires only in state 0. A hurt boss (state 1) holds fire until it recovers.
                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            // At the start of a burst the firing animation matching the facing is
                            // chosen, and fireTimer is preloaded to fireInterval so that the first
                            // shot leaves on this same update.
                            if (this.burstShot == 0) {
                                if (this.enemies[idx].direction == 1) {
                                    this.enemies[idx].sprite.setSequence(2);
                                } else if (this.enemies[idx].direction == 2) {
                                    this.enemies[idx].sprite.setSequence(1);
                                }

                                // fireTimer and burstShot are shared fields, so the burst
                                // bookkeeping assumes a single boss.
                                this.fireTimer = this.fireInterval;
                                this.enemies[idx].sprite.seekFrame(0);
                                this.enemies[idx].sprite.setFlip(0);
                            }

                            // a burst of three shots, one per fire interval
                            if (this.burstShot < 3) {
                                // Three shots leave 100 ms apart. After the third, shotTimer and
                                // burstShot reset, so the next burst starts 1500 ms later.
                                this.fireTimer += GameCanvas.timerTick;
                                if (this.fireTimer >= this.fireInterval) {
                                    this.fireTimer = 0;
                                    ItemSlot shot = new ItemSlot();
                                    shot.data.width = this.bulletWidth;
                                    shot.data.height = this.bulletHeight;
                                    // The three shots come from the right, middle and left gun
                                    // points when facing left, and in the reverse order when
                                    // facing right.
                                    if (this.enemies[idx].direction == 1) {
                                        if (this.burstShot == 0) {
                                            shot.data.x = this.enemies[idx].bounds.x + LayoutMetrics.rightGunX;
                                            shot.data.y = this.enemies[idx].bounds.y + LayoutMetrics.rightGunY;
                                        } else if (this.burstShot == 1) {
                                            shot.data.x = this.enemies[idx].bounds.x + LayoutMetrics.middleGunX;
                                            shot.data.y = this.enemies[idx].bounds.y + LayoutMetrics.middleGunY;
                                        } else if (this.burstShot == 2) {
                                            shot.data.x = this.enemies[idx].bounds.x + LayoutMetrics.leftGunX;
                                            shot.data.y = this.enemies[idx].bounds.y + LayoutMetrics.leftGunY;
                                        }
                                    } else if (this.enemies[idx].direction == 2) {
                                        if (this.burstShot == 0) {
                                            shot.data.x = this.enemies[idx].bounds.x + LayoutMetrics.leftGunX;
                                            shot.data.y = this.enemies[idx].bounds.y + LayoutMetrics.leftGunY;
                                        } else if (this.burstShot == 1) {
                                            shot.data.x = this.enemies[idx].bounds.x + LayoutMetrics.middleGunX;
                                            shot.data.y = this.enemies[idx].bounds.y + LayoutMetrics.middleGunY;
                                        } else if (this.burstShot == 2) {
                                            shot.data.x = this.enemies[idx].bounds.x + LayoutMetrics.rightGunX;
                                            shot.data.y = this.enemies[idx].bounds.y + LayoutMetrics.rightGunY;
                                        }
                                    }

                                    // Boss bullets fall at 8 pixels per update, plus the player's
                                    // speed.
                                    shot.flags = 8;
                                    ++this.burstShot;
                                    this.enemies[idx].bullets.addElement(shot);
                                }
                            } else {
                                // Restarting shotTimer here sets the 1500 ms gap between bursts.
                                this.enemies[idx].shotTimer = 0;
                                this.burstShot = 0;
                            }
                        }
                    }
                } else if (this.enemies[idx].state == 2) {
                    this.enemies[idx].explosion.advance(GameCanvas.timerTick);
                    this.enemies[idx].explosion.setY(this.enemies[idx].bounds.y);
                    this.enemies[idx].sprite.advance(GameCanvas.timerTick);
                    this.enemies[idx].sprite.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].sprite.setY(this.enemies[idx].bounds.y);
                    // Resetting is held back while bullets remain, so bullets already fired still
                    // reach the bottom or hit the player.
                    if (this.enemies[idx].bullets.size() <= 0 && this.enemies[idx].explosion.frame == this.enemies[idx].explosion.length - 1 && this.enemies[idx].explosion.getRepeats() == 0) {
                        this.enemies[idx].reset();
                        this.enemies[idx].explosion.setX(-100);
                        this.enemies[idx].explosion.setY(-GameCore.screenHeight);
                    }
                }

                // Hurt (state 1) lasts 500 ms for this boss, after which it can be hit again.
                if (this.enemies[idx].state == 1) {
                    this.enemies[idx].stateTimer += GameCanvas.timerTick;
                    if (this.enemies[idx].stateTimer >= 500) {
                        this.enemies[idx].stateTimer = 0;
                        this.enemies[idx].state = 0;
                    }
                }

                // Bullets are updated whatever the boss state, so shots fired before death keep
                // moving.
                if (this.enemies[idx].bullets.size() > 0) {
                    for (int n = this.enemies[idx].bullets.size() - 1; n >= 0; --n) {
                        ItemSlot bullet = (ItemSlot) this.enemies[idx].bullets.elementAt(n);
                        // Bullets fall at their own speed plus the player's speed, so they move
                        // with the scrolling world.
                        bullet.data.y += bullet.flags + this.player.speedY;
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player.active && this.player.state == 0 && overlaps(bullet.data, this.player.bounds)) {
                            ++this.collisionCount;
                            this.enemies[idx].bullets.removeElementAt(n);
                            // A hit uses a shield point first and takes a hit point only when no
                            // shield is left.
                            if (this.player.bursts > 0) {
                                --this.player.bursts;
                            } else {
                                --this.player.hits;
                            }

                            // At 0 hit points the player starts dying: speed and sideways step go
                            // to 0 and the explosion starts at the player's position. updateGame
                            // shows the failure screen when it ends.
                            if (this.player.hits <= 0) {
                                this.player.state = 2;
                                this.player.fireMode = 0;
                                this.player.speedY = 0;
                                if (this.player.explosion.model == null) {
                                    this.player.explosion.model = this.explosionAnim;
                                }

                                this.player.explosion.setSequence(0);
                                this.player.explosion.seekFrame(0);
                                this.player.explosion.setX(this.player.bounds.x);
                                this.player.explosion.setY(this.player.bounds.y);
                                this.player.explosion.setFlip(0);
                            } else {
                                // Any other hit puts the player into the hurt state and stops the
                                // scrolling. updatePlayer accelerates again from 0, and ends the
                                // hurt state after 1800 ms.
                                this.player.state = 1;
                                this.player.speedY = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Updates the level-11 boss in the same way as updateDroppingShooters. Its turn interval comes
     * from LayoutMetrics, it may walk 30 pixels past the screen edges, it fires two volleys of
     * twin bullets, and its bullets follow an angled path.
     */
    private void updateSpreadShooters() {
        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                // setupEnemy engages the level-11 boss at spawn, so it moves from its first
                // update.
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    this.idleTicks += GameCanvas.timerTick;
                    // As with the level-7 boss, a turn happens on every second elapsed interval.
                    if (this.idleTicks >= LayoutMetrics.spreadTurnInterval) {
                        this.idleTicks = 0;
                        if (this.confirmed) {
                            this.confirmed = false;
                            if (this.enemies[idx].direction == 2) {
                                this.enemies[idx].direction = 1;
                            } else {
                                this.enemies[idx].direction = 2;
                            }
                        } else {
                            this.confirmed = true;
                        }
                    }

                    // may walk 30 pixels past either screen edge
                    if (this.enemies[idx].direction == 1) {
                        this.enemies[idx].bounds.x -= this.enemies[idx].fireMode;
                        if (this.enemies[idx].bounds.x < -30) {
                            this.enemies[idx].bounds.x = -30;
                            this.enemies[idx].direction = 2;
                        }
                    } else if (this.enemies[idx].direction == 2) {
                        this.enemies[idx].bounds.x += this.enemies[idx].fireMode;
                        if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width >= GameCore.screenWidth + 30) {
                            this.enemies[idx].bounds.x = GameCore.screenWidth + 30 - this.enemies[idx].bounds.width;
                            this.enemies[idx].direction = 1;
                        }
                    }

                    this.enemies[idx].sprite.advance(GameCanvas.timerTick);
                    this.enemies[idx].sprite.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].sprite.setY(this.enemies[idx].bounds.y);
                    if ((this.enemies[idx].sprite.index == 1 || this.enemies[idx].sprite.index == 2) && this.enemies[idx].sprite.frame == this.enemies[idx].sprite.length - 1 && this.enemies[idx].sprite.getRepeats() == 0) {
                        this.enemies[idx].sprite.setSequence(0);
                        this.enemies[idx].sprite.seekFrame(0);
                        this.enemies[idx].sprite.setFlip(0);
                    }

                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        // After 1500 ms a burst starts. Sequence 1 plays the firing animation and
                        // the first volley leaves at once, because fireTimer is preloaded.
                        if (this.enemies[idx].shotTimer >= 1500) {
                            if (this.burstShot == 0) {
                                this.enemies[idx].sprite.setSequence(1);
                                this.fireTimer = this.fireInterval;
                                this.enemies[idx].sprite.seekFrame(0);
                                this.enemies[idx].sprite.setFlip(0);
                            }

                            // two volleys of two bullets each
                            if (this.burstShot < 2) {
                                // Two volleys, 100 ms apart, each add one bullet from the left
                                // twin gun and one from the right, all falling at speed 8.
                                this.fireTimer += GameCanvas.timerTick;
                                if (this.fireTimer >= this.fireInterval) {
                                    this.fireTimer = 0;
                                    // Both volleys use the same gun offsets.
                                    ItemSlot b1 = new ItemSlot();
                                    ItemSlot b2 = new ItemSlot();
                                    b1.data.width = this.bulletWidth;
                                    b1.data.height = this.bulletHeight;
                                    b2.data.width = this.bulletWidth;
                                    b2.data.height = this.bulletHeight;
                                    if (this.burstShot == 0) {
                                        b1.data.x = this.enemies[idx].bounds.x + LayoutMetrics.leftTwinGunX;
                                        b1.data.y = this.enemies[idx].bounds.y + LayoutMetrics.leftTwinGunY;
                                        b2.data.x = this.enemies[idx].bounds.x + LayoutMetrics.rightTwinGunX;
                                        b2.data.y = this.enemies[idx].bounds.y + LayoutMetrics.rightTwinGunY;
                                    } else if (this.burstShot == 1) {
                                        b1.data.x = this.enemies[idx].bounds.x + LayoutMetrics.leftTwinGunX;
                                        b1.data.y = this.enemies[idx].bounds.y + LayoutMetrics.leftTwinGunY;
                                        b2.data.x = this.enemies[idx].bounds.x + LayoutMetrics.rightTwinGunX;
                                        b2.data.y = this.enemies[idx].bounds.y + LayoutMetrics.rightTwinGunY;
                                    }

                                    b1.flags = 8;
                                    b2.flags = 8;
                                    ++this.burstShot;
                                    this.enemies[idx].bullets.addElement(b1);
                                    this.enemies[idx].bullets.addElement(b2);
                                }
                            } else {
                                this.enemies[idx].shotTimer = 0;
                                this.burstShot = 0;
                            }
                        }
                    }
                } else if (this.enemies[idx].state == 2) {
                    // The same death handling as the level-7 boss: its explosion plays, and reset
                    // waits for its bullets to clear.
                    this.enemies[idx].explosion.advance(GameCanvas.timerTick);
                    this.enemies[idx].explosion.setY(this.enemies[idx].bounds.y);
                    this.enemies[idx].sprite.advance(GameCanvas.timerTick);
                    this.enemies[idx].sprite.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].sprite.setY(this.enemies[idx].bounds.y);
                    if (this.enemies[idx].bullets.size() <= 0 && this.enemies[idx].explosion.frame == this.enemies[idx].explosion.length - 1 && this.enemies[idx].explosion.getRepeats() == 0) {
                        this.enemies[idx].reset();
                        this.enemies[idx].explosion.setX(-100);
                        this.enemies[idx].explosion.setY(-GameCore.screenHeight);
                    }
                }

                // Hurt lasts 500 ms here as well.
                if (this.enemies[idx].state == 1) {
                    this.enemies[idx].stateTimer += GameCanvas.timerTick;
                    if (this.enemies[idx].stateTimer >= 500) {
                        this.enemies[idx].stateTimer = 0;
                        this.enemies[idx].state = 0;
                    }
                }

                if (this.enemies[idx].bullets.size() > 0) {
                    for (int n = this.enemies[idx].bullets.size() - 1; n >= 0; --n) {
                        ItemSlot bullet = (ItemSlot) this.enemies[idx].bullets.elementAt(n);
                        // bullets travel along a 260 degree heading with an extra downward drift
                        bullet.data.x += MathUtil.roundToInt((bullet.flags + this.player.speedY) * MathUtil.cos(MathUtil.toFixed(260)));
                        // Each bullet moves by its speed plus the player's speed, split by the
                        // sine and cosine of 260 degrees. The next line shifts it by a fixed
                        // amount computed from 20 degrees.
                        bullet.data.y -= MathUtil.roundToInt((bullet.flags + this.player.speedY) * MathUtil.sin(MathUtil.toFixed(260)));
                        // This correction is applied to every bullet each update, whatever its
                        // speed.
                        bullet.data.y -= MathUtil.roundToInt(8 * MathUtil.sin(MathUtil.toFixed(20)));
                        // Only bullets past the bottom edge are removed. A bullet that leaves by
                        // the side keeps moving until its y passes the bottom.
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player.active && this.player.state == 0 && overlaps(bullet.data, this.player.bounds)) {
                            ++this.collisionCount;
                            this.enemies[idx].bullets.removeElementAt(n);
                            // The boss deals 2 shield points of damage (its bursts). Any amount
                            // beyond the shield is taken from hits. For example, 1 shield point
                            // leaves shield -1 and takes 1 hit.
                            if (this.player.bursts > 0) {
                                this.player.bursts -= this.enemies[idx].bursts;
                                if (this.player.bursts < 0) {
                                    this.player.hits += this.player.bursts;
                                }
                            } else {
                                --this.player.hits;
                            }

                            if (this.player.hits <= 0) {
                                this.player.state = 2;
                                this.player.fireMode = 0;
                                this.player.speedY = 0;
                                if (this.player.explosion.model == null) {
                                    this.player.explosion.model = this.explosionAnim;
                                }

                                this.player.explosion.setSequence(0);
                                this.player.explosion.seekFrame(0);
                                this.player.explosion.setX(this.player.bounds.x);
                                this.player.explosion.setY(this.player.bounds.y);
                                this.player.explosion.setFlip(0);
                            } else {
                                this.player.state = 1;
                                this.player.speedY = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Updates the two level-3 turrets. Only the turret on the player's half of the screen is
     * engaged, and it patrols its own half. Each engaged turret fires one shot every 1500 ms. Dead
     * turrets wait for their bullets to clear before resetting.
     */
    private void updateHalfShooters() {
        // only the enemy on the player's half of the screen is engaged
        if (this.player.bounds.x + (this.player.bounds.width >> 1) < GameCore.screenWidth >> 1) {
            // Engagement is switched only while the turret shows sequence 8, its kind's idle
            // sequence. A turret in its firing animation (sequence 10) keeps its current
            // engagement until the animation ends.
            if (this.enemies[0].active && this.enemies[0].sprite.index == 8) {
                this.enemies[0].engaged = true;
            }

            if (this.enemies[1].active && this.enemies[1].sprite.index == 8) {
                this.enemies[1].engaged = false;
            }
        } else {
            if (this.enemies[1].active && this.enemies[1].sprite.index == 8) {
                this.enemies[1].engaged = true;
            }

            if (this.enemies[0].active && this.enemies[0].sprite.index == 8) {
                this.enemies[0].engaged = false;
            }
        }

        // A disengaged turret neither moves nor fires, but its existing bullets still fall and can
        // hit.
        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    // Turret 0 patrols from the left border to the middle of the screen, and
                    // turret 1 from the middle to the right border.
                    if (idx == 0) {
                        if (this.enemies[idx].direction == 1) {
                            this.enemies[idx].bounds.x -= this.enemies[idx].fireMode;
                            if (this.enemies[idx].bounds.x < this.leftBorder.x + this.leftBorder.width) {
                                this.enemies[idx].bounds.x = this.leftBorder.x + this.leftBorder.width;
                                this.enemies[idx].direction = 2;
                            }
                        } else {
                            this.enemies[idx].bounds.x += this.enemies[idx].fireMode;
                            if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width >= GameCore.screenWidth >> 1) {
                                this.enemies[idx].bounds.x = (GameCore.screenWidth >> 1) - this.enemies[idx].bounds.width;
                                this.enemies[idx].direction = 1;
                            }
                        }
                    } else if (this.enemies[idx].direction == 1) {
                        this.enemies[idx].bounds.x -= this.enemies[idx].fireMode;
                        if (this.enemies[idx].bounds.x < GameCore.screenWidth >> 1) {
                            this.enemies[idx].bounds.x = GameCore.screenWidth >> 1;
                            this.enemies[idx].direction = 2;
                        }
                    } else {
                        this.enemies[idx].bounds.x += this.enemies[idx].fireMode;
                        if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width > this.rightBorder.x) {
                            this.enemies[idx].bounds.x = this.rightBorder.x - this.enemies[idx].bounds.width;
                            this.enemies[idx].direction = 1;
                        }
                    }

                    this.enemies[idx].sprite.advance(GameCanvas.timerTick);
                    this.enemies[idx].sprite.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].sprite.setY(this.enemies[idx].bounds.y);
                    // After one play of firing sequence 10, the turret returns to its kind's
                    // sequence.
                    if (this.enemies[idx].sprite.index == 10 && this.enemies[idx].sprite.frame == this.enemies[idx].sprite.length - 1 && this.enemies[idx].sprite.getRepeats() == 0) {
                        this.enemies[idx].sprite.setSequence(this.enemies[idx].kind);
                        this.enemies[idx].sprite.seekFrame(0);
                        this.enemies[idx].sprite.setFlip(0);
                    }

                    // Every 1500 ms in state 0, the turret starts its firing animation and drops
                    // one bullet from its lower-left corner, 2 pixels in, falling at 6 per update.
                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            this.enemies[idx].shotTimer = 0;
                            this.enemies[idx].sprite.setSequence(10);
                            this.enemies[idx].sprite.seekFrame(0);
                            this.enemies[idx].sprite.setFlip(0);
                            ItemSlot shot = new ItemSlot();
                            shot.data.width = this.bulletWidth;
                            shot.data.height = this.bulletHeight;
                            // The shot starts at the turret's bottom edge: y + height -
                            // bulletHeight.
                            shot.data.x = this.enemies[idx].bounds.x + 2;
                            shot.data.y = this.enemies[idx].bounds.y + this.enemies[idx].bounds.height - this.bulletHeight;
                            // Turret bullets fall at 6 pixels per update plus the player's speed.
                            shot.flags = 6;
                            this.enemies[idx].bullets.addElement(shot);
                        }
                    }
                } else if (this.enemies[idx].state == 2) {
                    this.enemies[idx].explosion.advance(GameCanvas.timerTick);
                    this.enemies[idx].explosion.setY(this.enemies[idx].bounds.y);
                    this.enemies[idx].sprite.advance(GameCanvas.timerTick);
                    this.enemies[idx].sprite.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].sprite.setY(this.enemies[idx].bounds.y);
                    if (this.enemies[idx].bullets.size() <= 0 && this.enemies[idx].explosion.frame == this.enemies[idx].explosion.length - 1 && this.enemies[idx].explosion.getRepeats() == 0) {
                        this.enemies[idx].reset();
                        this.enemies[idx].explosion.setX(-100);
                        this.enemies[idx].explosion.setY(-GameCore.screenHeight);
                    }
                }

                // Turrets recover from a hit after 200 ms, faster than the bosses.
                if (this.enemies[idx].state == 1) {
                    this.enemies[idx].stateTimer += GameCanvas.timerTick;
                    // The hurt timer is per turret, unlike the shared idle and burst fields.
                    if (this.enemies[idx].stateTimer >= 200) {
                        this.enemies[idx].stateTimer = 0;
                        this.enemies[idx].state = 0;
                    }
                }

                if (this.enemies[idx].bullets.size() > 0) {
                    for (int n = this.enemies[idx].bullets.size() - 1; n >= 0; --n) {
                        ItemSlot bullet = (ItemSlot) this.enemies[idx].bullets.elementAt(n);
                        bullet.data.y += bullet.flags + this.player.speedY;
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player.active && this.player.state == 0 && overlaps(bullet.data, this.player.bounds)) {
                            this.enemies[idx].bullets.removeElementAt(n);
                            ++this.collisionCount;
                            if (this.player.bursts > 0) {
                                --this.player.bursts;
                            } else {
                                --this.player.hits;
                            }

                            if (this.player.hits <= 0) {
                                this.player.state = 2;
                                this.player.fireMode = 0;
                                this.player.speedY = 0;
                                if (this.player.explosion.model == null) {
                                    this.player.explosion.model = this.explosionAnim;
                                }

                                this.player.explosion.setSequence(0);
                                this.player.explosion.seekFrame(0);
                                this.player.explosion.setX(this.player.bounds.x);
                                this.player.explosion.setY(this.player.bounds.y);
                                this.player.explosion.setFlip(0);
                            } else {
                                this.player.state = 1;
                                this.player.speedY = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Updates lane enemies for most story levels and for endless play. They fall with their own
     * speed plus the player's, drift and bounce sideways, shoot when armed, and push apart when
     * they overlap. Enemies that leave the bottom, or finish exploding, give back their lane and
     * are respawned.
     */
    private void updateEnemies() {
        int h;
        for (int j = enemies.length - 1; j >= 0; j--) {
            if (enemies[j].active) {
                if (enemies[j].state != 2) {
                    // Enemies fall by their own speed plus the scroll speed, so a stopped player
                    // sees them fall at their own speed.
                    enemies[j].bounds.y += enemies[j].speedY + player.speedY;
                    // Sideways enemies bounce between the inner edges of the two borders.
                    if (enemies[j].direction == 1) {
                        enemies[j].bounds.x -= enemies[j].fireMode;
                        if (enemies[j].bounds.x < leftBorder.x + leftBorder.width) {
                            enemies[j].bounds.x = leftBorder.x + leftBorder.width;
                            enemies[j].direction = 2;
                        }
                    } else if (enemies[j].direction == 2) {
                        enemies[j].bounds.x += enemies[j].fireMode;
                        if (enemies[j].bounds.x + enemies[j].bounds.width > rightBorder.x) {
                            enemies[j].bounds.x = rightBorder.x - enemies[j].bounds.width;
                            enemies[j].direction = 1;
                        }
                    }
                    enemies[j].sprite.advance(GameCanvas.timerTick);
                    enemies[j].sprite.setX(enemies[j].bounds.x);
                    enemies[j].sprite.setY(enemies[j].bounds.y);
                    // Once past the bottom edge, the enemy gives back its lane, is reset and moved
                    // out of view, and a respawn fills any idle slot right away.
                    if (enemies[j].bounds.y >= GameCore.screenHeight) {
                        // The lane is returned before the respawn, so the new enemy can take it.
                        freeLanes.add(enemies[j].slot);
                        enemies[j].reset();
                        enemies[j].sprite.setX(-100);
                        enemies[j].sprite.setY(-GameCore.screenHeight);
                        // Story levels respawn from the level's tables and endless mode from the
                        // stage's tables.
                        if (GameCore.playMode == 0) {
                            spawnLevelEnemies();
                        } else {
                            spawnInitialEnemies();
                        }
                    } else {
                        // onScreen turns true when any part of the enemy enters from the top. Only
                        // on-screen enemies animate their shots, fire, get drawn and can ram the
                        // player.
                        if (!enemies[j].onScreen && enemies[j].bounds.y + enemies[j].bounds.height >= 0) {
                            enemies[j].onScreen = true;
                        }
                        if (enemies[j].onScreen) {
                            // After one play of kind 5's firing sequence 8, the sprite returns to
                            // the kind's own sequence.
                            if (enemies[j].kind == 5 && enemies[j].sprite.index == 8 &&
                                    enemies[j].sprite.frame == enemies[j].sprite.length - 1 && enemies[j].sprite.getRepeats() == 0) {
                                enemies[j].sprite.setSequence(enemies[j].kind);
                                enemies[j].sprite.seekFrame(0);
                                enemies[j].sprite.setFlip(0);
                            }
                            // An armed enemy fires every 700 ms while in state 0. When shotsLeft
                            // reaches 0, shooting is turned off.
                            if (enemies[j].shooting && enemies[j].state == 0) {
                                enemies[j].shotTimer += GameCanvas.timerTick;
                                if (enemies[j].shotTimer >= 700) {
                                    enemies[j].shotTimer = 0;
                                    if (enemies[j].shotsLeft > 0) {
                                        // Kind 5 plays a firing animation: sequence 9 in mode 0,
                                        // sequence 8 in the other modes.
                                        if (enemies[j].kind == 5) {
                                            if (gameMode == 0) {
                                                enemies[j].sprite.setSequence(9);
                                            } else {
                                                enemies[j].sprite.setSequence(8);
                                            }
                                            enemies[j].sprite.seekFrame(0);
                                            enemies[j].sprite.setFlip(0);
                                        }
                                        enemies[j].shotsLeft--;
                                        ItemSlot shot = new ItemSlot();
                                        shot.data.width = bulletWidth;
                                        shot.data.height = bulletHeight;
                                        // The shot leaves 7 pixels in from the enemy's left edge,
                                        // at its bottom, falling at 6 per update.
                                        shot.data.x = enemies[j].bounds.x + 7;
                                        shot.data.y = enemies[j].bounds.y + enemies[j].bounds.height;
                                        shot.flags = 6;
                                        enemies[j].bullets.addElement(shot);
                                    } else {
                                        // Reached when the timer fires with no shots left.
                                        enemies[j].shooting = false;
                                    }
                                }
                            }
                        }
                        // The overlap with other enemies is resolved after this enemy moves, while
                        // it is still live.
                        resolveEnemyOverlap(j);
                    }
                } else if (enemies[j].state == 2) {
                    // A dying enemy keeps falling with the scroll while its explosion plays. Its
                    // sideways step and own speed were set to 0 when it was hit.
                    enemies[j].bounds.y += enemies[j].speedY + player.speedY;
                    enemies[j].explosion.advance(GameCanvas.timerTick);
                    enemies[j].explosion.setY(enemies[j].bounds.y);
                    enemies[j].sprite.advance(GameCanvas.timerTick);
                    enemies[j].sprite.setX(enemies[j].bounds.x);
                    enemies[j].sprite.setY(enemies[j].bounds.y);
                    // Most kinds are reset as soon as the explosion has played through. Kind 5,
                    // which shoots, also waits for its bullets to be gone.
                    if (enemies[j].kind != 5) {
                        if (enemies[j].explosion.frame == enemies[j].explosion.length - 1
                                && enemies[j].explosion.getRepeats() == 0) {
                            // A pickup is dropped only for shot kills (killedBy 2). Rams and
                            // collisions between enemies drop nothing.
                            if (enemies[j].killedBy == 2) {
                                dropFromEnemy(j);
                            }
                            freeLanes.add(enemies[j].slot);
                            enemies[j].reset();
                            enemies[j].explosion.setX(-100);
                            enemies[j].explosion.setY(-GameCore.screenHeight);
                            if (GameCore.playMode == 0) {
                                spawnLevelEnemies();
                            } else {
                                spawnInitialEnemies();
                            }
                        }
                    } else if (enemies[j].bullets.size() <= 0 && enemies[j].explosion.frame == enemies[j].explosion.length - 1
                            && enemies[j].explosion.getRepeats() == 0) {
                        if (enemies[j].killedBy == 2) {
                            dropFromEnemy(j);
                        }
                        freeLanes.add(enemies[j].slot);
                        enemies[j].reset();
                        enemies[j].explosion.setX(-100);
                        enemies[j].explosion.setY(-GameCore.screenHeight);
                        if (GameCore.playMode == 0) {
                            spawnLevelEnemies();
                        } else {
                            spawnInitialEnemies();
                        }
                    }
                }
                // Enemies recover from a hit after 200 ms.
                if (enemies[j].state == 1) {
                    enemies[j].stateTimer += GameCanvas.timerTick;
                    if (enemies[j].stateTimer >= 200) {
                        enemies[j].stateTimer = 0;
                        enemies[j].state = 0;
                    }
                }
                // The bullets of every enemy with a bullet list are moved and tested each update,
                // even after the enemy stops shooting.
                if (enemies[j].bullets != null) {
                    for (h = enemies[j].bullets.size() - 1; h >= 0; h--) {
                        ItemSlot shot = (ItemSlot) enemies[j].bullets.elementAt(h);
                        shot.data.y += shot.flags + player.speedY;
                        if (shot.data.y > GameCore.screenHeight) {
                            enemies[j].bullets.removeElementAt(h);
                        } else if (player.active) {
                            // The player can be hit only in state 0. Hurt and dying players are
                            // passed by.
                            if (player.state == 0 && overlaps(shot.data, player.bounds)) {
                                collisionCount++;
                                enemies[j].bullets.removeElementAt(h);
                                if (player.bursts > 0) {
                                    player.bursts--;
                                } else {
                                    player.hits--;
                                }
                                if (player.hits <= 0) {
                                    player.state = 2;
                                    player.fireMode = 0;
                                    player.speedY = 0;
                                    if (player.explosion.model == null) {
                                        player.explosion.model = explosionAnim;
                                    }
                                    player.explosion.setSequence(0);
                                    player.explosion.seekFrame(0);
                                    player.explosion.setX(player.bounds.x);
                                    player.explosion.setY(player.bounds.y);
                                    player.explosion.setFlip(0);
                                } else {
                                    // Unlike the boss levels, a hit here drops the player to speed
                                    // 2, not 0.
                                    player.state = 1;
                                    player.speedY = 2;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Spawns at most one shield or ammo pickup per call, half a screen above the top, on
     * alternating halves of the screen. A pickup becomes due when (distance + scrollOffset) /
     * interval passes the number already spawned. Shields are checked first, so when both are due
     * the ammo waits for a later call.
     */
    private void spawnRandomItems() {
        // kind -1 means nothing is due this call.
        int kind = -1;
        switch (GameCore.playMode) {
            default:
                break;
            case 0:
                switch (GameCore.level) {
                    default:
                        break;
                    case 1:
                    case 9:
                        // For example, with shields every 1000 and a 480 lead, the first shield is
                        // due at distance 520, since (520 + 480) / 1000 = 1 > 0. The next is due
                        // at distance 1520.
                        if ((distance + scrollOffset) / shieldInterval > shieldsSpawned) {
                            // The side is flipped before each spawn, so consecutive pickups
                            // alternate sides.
                            if (itemOnLeft) {
                                itemOnLeft = false;
                            } else {
                                itemOnLeft = true;
                            }
                            shieldsSpawned++;
                            kind = 1;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 10:
                        // These levels spawn both kinds, shields first. Level 9's zero ammo
                        // interval is not reached, because level 9 takes the shield-only branch
                        // above.
                        if ((distance + scrollOffset) / shieldInterval > shieldsSpawned) {
                            if (itemOnLeft) {
                                itemOnLeft = false;
                            } else {
                                itemOnLeft = true;
                            }
                            shieldsSpawned++;
                            kind = 1;
                        } else if ((distance + scrollOffset) / ammoInterval > ammoSpawned) {
                            if (itemOnLeft) {
                                itemOnLeft = false;
                            } else {
                                itemOnLeft = true;
                            }
                            ammoSpawned++;
                            kind = 2;
                        }
                        break;
                    case 7:
                    case 11:
                        if ((distance + scrollOffset) / ammoInterval > ammoSpawned) {
                            if (itemOnLeft) {
                                itemOnLeft = false;
                            } else {
                                itemOnLeft = true;
                            }
                            ammoSpawned++;
                            kind = 2;
                        }
                        break;
                }
                break;
            case 1:
                // Endless stage 0 spawns nothing, and updateGame sets both intervals when the
                // stage rises.
                if (GameCore.endlessStage > 0) {
                    if ((distance + scrollOffset) / shieldInterval > shieldsSpawned) {
                        if (itemOnLeft) {
                            itemOnLeft = false;
                        } else {
                            itemOnLeft = true;
                        }
                        shieldsSpawned++;
                        kind = 1;
                    } else if ((distance + scrollOffset) / ammoInterval > ammoSpawned) {
                        if (itemOnLeft) {
                            itemOnLeft = false;
                        } else {
                            itemOnLeft = true;
                        }
                        ammoSpawned++;
                        kind = 2;
                    }
                }
                break;
        }
        // The pickup uses the item model, with its box sized from the matching item glyph.
        if (kind != -1) {
            Effect newEffect = new Effect();
            // A new Effect gets the item model attached if it has none.
            if (newEffect.sprite.model == null) {
                newEffect.sprite.model = itemTiles;
            }
            switch (kind) {
                default:
                    break;
                case 1:
                    newEffect.kind = 1;
                    newEffect.area.width = itemFrames[1].width;
                    newEffect.area.height = itemFrames[1].height;
                    // The left half spans from 10 pixels inside the left border to the screen
                    // middle. The right half spans from 10 pixels past the middle to 20 pixels
                    // before the right border.
                    if (itemOnLeft) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    // New pickups start half a screen above the top and scroll in with the road.
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    break;
                case 2:
                    newEffect.kind = 2;
                    newEffect.area.width = itemFrames[3].width;
                    newEffect.area.height = itemFrames[3].height;
                    if (itemOnLeft) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    return;

                case 3:
                    newEffect.kind = 3;
                    newEffect.area.width = itemFrames[2].width;
                    newEffect.area.height = itemFrames[2].height;
                    if (itemOnLeft) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    break;
            }
        }
    }

    /**
     * Drops the pickup chosen by the enemy's shotSpread (1 shield, 2 ammo, 3 coin) near where it
     * died. It is centred on the enemy, kept inside the borders, and placed 1.5 enemy heights
     * above the enemy's top. Other shotSpread values drop nothing.
     */
    private void dropFromEnemy(int idx) {
        Effect newEffect2 = new Effect();
        if (newEffect2.sprite.model == null) {
            newEffect2.sprite.model = itemTiles;
        }
        // Kinds configured without a shotSpread value fall to the default branch and drop nothing.
        switch (enemies[idx].shotSpread) {
            default:
                break;
            case 1:
                newEffect2.kind = 1;
                newEffect2.area.width = itemFrames[1].width;
                newEffect2.area.height = itemFrames[1].height;
                // Centred on the enemy: x + (enemyWidth - itemWidth) / 2, since Java applies the
                // subtraction before the shift.
                newEffect2.area.x = enemies[idx].bounds.x + (enemies[idx].bounds.width - newEffect2.area.width >> 1);
                // The item is clamped to the inner edge of one border or the other, so it stays
                // reachable.
                if (newEffect2.area.x + newEffect2.area.width > rightBorder.x) {
                    newEffect2.area.x = rightBorder.x - newEffect2.area.width;
                } else if (newEffect2.area.x < leftBorder.width) {
                    newEffect2.area.x = leftBorder.width;
                }
                // For example, a 30-pixel enemy at y 200 drops its item at 200 - 30 - 15 = 155.
                newEffect2.area.y = enemies[idx].bounds.y - enemies[idx].bounds.height - (enemies[idx].bounds.height >> 1);
                effects.addElement(newEffect2);
                break;
            case 2:
                newEffect2.kind = 2;
                newEffect2.area.width = itemFrames[0].width;
                newEffect2.area.height = itemFrames[0].height;
                newEffect2.area.x = enemies[idx].bounds.x + (enemies[idx].bounds.width - newEffect2.area.width >> 1);
                if (newEffect2.area.x + newEffect2.area.width > rightBorder.x) {
                    newEffect2.area.x = rightBorder.x - newEffect2.area.width;
                } else if (newEffect2.area.x < leftBorder.width) {
                    newEffect2.area.x = leftBorder.width;
                }
                newEffect2.area.y = enemies[idx].bounds.y - enemies[idx].bounds.height - (enemies[idx].bounds.height >> 1);
                effects.addElement(newEffect2);
                return;

            case 3:
                newEffect2.kind = 3;
                newEffect2.area.width = itemFrames[2].width;
                newEffect2.area.height = itemFrames[2].height;
                newEffect2.area.x = enemies[idx].bounds.x + (enemies[idx].bounds.width - newEffect2.area.width >> 1);
                if (newEffect2.area.x + newEffect2.area.width > rightBorder.x) {
                    newEffect2.area.x = rightBorder.x - newEffect2.area.width;
                } else if (newEffect2.area.x < leftBorder.width) {
                    newEffect2.area.x = leftBorder.width;
                }
                newEffect2.area.y = enemies[idx].bounds.y - enemies[idx].bounds.height - (enemies[idx].bounds.height >> 1);
                effects.addElement(newEffect2);
                break;
        }
    }

    /**
     * Moves and steers the player, accelerates the scroll, adds to distance, updates the player's
     * bullets, fires while allowed, and runs the shot cooldown and the hurt timer.
     */
    private void updatePlayer() {
        if (player.state != 2) {
            player.sprite.advance(GameCanvas.timerTick);
            player.sprite.setX(player.bounds.x);
            player.sprite.setY(player.bounds.y);
            // Left wins when both steering flags are set. handleKey clears the opposite flag on
            // each press anyway.
            if (leftHeld) {
                player.direction = 1;
            } else if (rightHeld) {
                player.direction = 2;
            }
            // The player moves fireMode pixels per update and is clamped between the inner edges
            // of the borders.
            if (leftHeld) {
                player.bounds.x -= player.fireMode;
                if (player.bounds.x < leftBorder.x + leftBorder.width) {
                    player.bounds.x = leftBorder.x + leftBorder.width;
                }
            } else if (rightHeld) {
                player.bounds.x += player.fireMode;
                if (player.bounds.x + player.bounds.width > rightBorder.x) {
                    player.bounds.x = rightBorder.x - player.bounds.width;
                }
            }
            // The speed rises by 1 every 200 ms until topSpeed. For example, from 2 to 9 takes 7
            // steps, or 1.4 seconds.
            if (player.speedY < topSpeed) {
                accelTimer += GameCanvas.timerTick;
                // accelTimer keeps counting only while below topSpeed, and restarts at 0 after
                // each step.
                if (accelTimer >= 200) {
                    player.speedY++;
                    accelTimer = 0;
                }
            }
            // distance grows by the speed on each update, not by elapsed time, so it depends on
            // the frame rate.
            distance += player.speedY;
        }
        // Story level 11 tests shots against the shared boss hit box, and every other level, and
        // endless mode, against enemy bounds.
        if (GameCore.playMode == 0) {
            if (GameCore.level == 11) {
                updateSpreadBullets();
            } else {
                updateHalfBullets();
            }
        } else {
            updateHalfBullets();
        }
        // A hurt or dying player cannot fire. The cooldown timer runs only in state 0.
        if (player.state == 0) {
            // fireHeld is kept true by scrollEntities while shooting holds, so in practice this
            // fires every time the cooldown ends.
            if (fireHeld && player.shooting && !fireCooldown) {
                updateBubble();
                fireCooldown = true;
            }
            // After 200 ms the cooldown clears and the next shot can go.
            if (fireCooldown) {
                fireCooldownTimer += GameCanvas.timerTick;
                if (fireCooldownTimer >= 200) {
                    fireCooldownTimer = 0;
                    fireCooldown = false;
                }
            }
        } else if (player.state == 1) {
            // After a hit the player is invulnerable for 1800 ms, since every damage test requires
            // state 0.
            player.stateTimer += GameCanvas.timerTick;
            if (player.stateTimer >= 1800) {
                player.stateTimer = 0;
                player.state = 0;
            }
        }
    }

    /**
     * Checks the story level's goal. When it is met, it shows the completion overlay (layoutMode
     * 13), plays sound 4 and computes the score. Once the mode changes, updateGame stops running,
     * so this fires once.
     */
    private void checkLevelEnd() {
        switch (GameCore.level) {
            default:
                return;
            case 0:
                // The distance goals are 7500 on level 0, 10000 on level 1, 12500 on levels 4, 5,
                // 6 and 9, and 15000 on level 10. These are the same totals layoutSlider divides
                // by.
                if (distance > 7500) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 1:
                if (distance > 10000) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 2:
                // Level 2 ends after 5 coin pickups.
                if (coinCount >= 5) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 3:
                // Level 3 ends once both turrets have finished exploding and have been reset.
                if (!enemies[0].active && !enemies[1].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 4:
            case 5:
            case 6:
            case 9:
                if (distance > 12500) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 7:
                if (!enemies[0].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 8:
                // Level 8 ends after 9 coin-type enemies have been shot down.
                if (coinsCollected >= 9) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 10:
                if (distance > 15000) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;

            case 11:
                if (!enemies[0].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.playSound((byte) 4);
                    computeScore();
                }
                return;
        }
    }

    /**
     * Tests the player against every live, on-screen enemy. A touch costs the player the enemy's
     * ram damage, shield first, and destroys the enemy without a drop. The player is then either
     * hurt at speed 2 or starts dying.
     */
    private void checkEnemyCollisions() {
        for (int e = enemies.length - 1; e >= 0; e--) {
            // Dying enemies (state 2) and enemies still above the screen are not tested.
            if (enemies[e].active && enemies[e].state != 2 && enemies[e].onScreen && overlaps(player.bounds, enemies[e].bounds)) {
                collisionCount++;
                // The shield absorbs the damage first, and any overflow comes off hits. For
                // example, 1 shield point against ram damage 2 leaves shield -1 and takes 1 hit.
                if (player.bursts > 0) {
                    player.bursts -= enemies[e].bursts;
                    if (player.bursts < 0) {
                        player.hits += player.bursts;
                    }
                } else {
                    // With no shield left, the full ram damage comes off hits.
                    player.hits -= enemies[e].bursts;
                }
                // The explosion model of the player was set in initGame or createPlayer, so only
                // its sequence and position are set here.
                if (player.hits <= 0) {
                    player.state = 2;
                    player.speedY = 0;
                    player.fireMode = 0;
                    player.explosion.setX(player.bounds.x);
                    player.explosion.setY(player.bounds.y);
                    player.explosion.setSequence(0);
                    player.explosion.seekFrame(0);
                    player.explosion.setFlip(0);
                } else {
                    // A surviving player is hurt and drops to speed 2.
                    player.state = 1;
                    player.speedY = 2;
                }
                // killedBy 1 marks a ram. updateEnemies drops items only for killedBy 2, so rams
                // give nothing.
                enemies[e].killedBy = 1;
                // Ram kills count only for kinds 0, 6, 7 and 1.
                countHit(enemies[e].kind);
                enemies[e].state = 2;
                enemies[e].hits = 0;
                enemies[e].fireMode = 0;
                enemies[e].speedY = 0;
                // Kind 1 uses the second explosion set, and every other kind the normal one.
                TileMap explosionTiles = enemies[e].explosion.model;
                if (enemies[e].kind == 1) {
                    if (explosionTiles == null || explosionTiles != altExplosionAnim) {
                        enemies[e].explosion.model = altExplosionAnim;
                    }
                } else if (explosionTiles == null || explosionTiles != explosionAnim) {
                    enemies[e].explosion.model = explosionAnim;
                }
                enemies[e].explosion.setSequence(0);
                enemies[e].explosion.seekFrame(0);
                enemies[e].explosion.setX(enemies[e].bounds.x);
                enemies[e].explosion.setY(enemies[e].bounds.y);
                enemies[e].explosion.setFlip(0);
            }
        }
    }

    /**
     * Pushes enemy idx apart from any live enemy it overlaps. It sets directions so that they move
     * away from each other and places idx, or the other enemy, at the edge of the one it hit. Each
     * collision also costs both enemies one hit, so enemies with one hit point destroy each other.
     */
    private void resolveEnemyOverlap(int idx) {
        for (int i = enemies.length - 1; i >= 0; i--) {
            // Dying enemies are ignored, but hurt ones (state 1) can still collide and lose hits.
            if (i != idx && enemies[i].state != 2 && overlaps(enemies[idx].bounds, enemies[i].bounds)) {
                // The cases are keyed on the direction of idx: 1 moving left, 2 moving right, 3
                // falling straight.
                switch (enemies[idx].direction) {
                    default:
                        break;
                    case 1:
                        // Head-on: idx turns right and is placed at the other's right edge, and
                        // the other turns left.
                        if (enemies[i].direction == 2) {
                            enemies[idx].direction = 2;
                            enemies[idx].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
                            enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            enemies[i].direction = 1;
                        } else if (enemies[i].direction == 1) {
                            // Both are moving left: the one further right turns around and is
                            // placed against the other.
                            if (enemies[i].bounds.x < enemies[idx].bounds.x) {
                                enemies[idx].direction = 2;
                                enemies[idx].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
                                enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            } else {
                                enemies[i].direction = 2;
                                enemies[i].bounds.x = enemies[idx].bounds.x + enemies[idx].bounds.width;
                                enemies[i].sprite.setX(enemies[i].bounds.x);
                            }
                        } else if (enemies[i].direction == 3) {
                            if (enemies[i].bounds.x < enemies[idx].bounds.x) {
                                enemies[idx].direction = 2;
                                enemies[idx].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
                                enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            } else {
                                enemies[idx].bounds.x = enemies[i].bounds.x - enemies[idx].bounds.width;
                                enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            }
                        }
                        // Even when the push-apart changes nothing, both lose a hit point on
                        // contact.
                        enemies[idx].hits--;
                        enemies[i].hits--;
                        break;
                    case 2:
                        if (enemies[i].direction == 1) {
                            enemies[idx].direction = 1;
                            enemies[idx].bounds.x = enemies[i].bounds.x - enemies[idx].bounds.width;
                            enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            enemies[i].direction = 2;
                        } else if (enemies[i].direction == 3) {
                            if (enemies[i].bounds.x < enemies[idx].bounds.x) {
                                enemies[idx].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
                                enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            } else {
                                enemies[idx].direction = 1;
                                enemies[idx].bounds.x = enemies[i].bounds.x - enemies[idx].bounds.width;
                                enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            }
                        } else if (enemies[i].direction == 2) {
                            if (enemies[i].bounds.x < enemies[idx].bounds.x) {
                                enemies[i].direction = 1;
                                enemies[i].bounds.x = enemies[idx].bounds.x - enemies[i].bounds.width;
                                enemies[i].sprite.setX(enemies[i].bounds.x);
                            } else {
                                enemies[idx].direction = 1;
                                enemies[idx].bounds.x = enemies[i].bounds.x - enemies[idx].bounds.width;
                                enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            }
                        }
                        enemies[idx].hits--;
                        enemies[i].hits--;
                        break;
                    // An enemy falling straight down only trades hit points. Neither one is moved.
                    case 3:
                        enemies[idx].hits--;
                        enemies[i].hits--;
                        break;
                }
                // At 0 hits the enemy explodes. killedBy 3 marks a collision between enemies, and
                // no pickup is dropped for it.
                if (enemies[idx].hits <= 0) {
                    // Otherwise the enemy enters the 200 ms hurt state, which updateEnemies ends.
                    enemies[idx].killedBy = 3;
                    enemies[idx].state = 2;
                    enemies[idx].fireMode = 0;
                    enemies[idx].speedY = 0;
                    TileMap explosionTiles = enemies[idx].explosion.model;
                    if (enemies[idx].kind == 1) {
                        if (explosionTiles == null || explosionTiles != altExplosionAnim) {
                            enemies[idx].explosion.model = altExplosionAnim;
                        }
                    } else if (explosionTiles == null || explosionTiles != explosionAnim) {
                        enemies[idx].explosion.model = explosionAnim;
                    }
                    enemies[idx].explosion.setSequence(0);
                    enemies[idx].explosion.seekFrame(0);
                    enemies[idx].explosion.setX(enemies[idx].bounds.x);
                    enemies[idx].explosion.setY(enemies[idx].bounds.y);
                    enemies[idx].explosion.setFlip(0);
                } else {
                    enemies[idx].state = 1;
                }
                if (enemies[i].hits <= 0) {
                    enemies[i].killedBy = 3;
                    enemies[i].state = 2;
                    enemies[i].fireMode = 0;
                    enemies[i].speedY = 0;
                    TileMap explosionTiles = enemies[i].explosion.model;
                    if (enemies[i].kind == 1) {
                        if (explosionTiles == null || explosionTiles != altExplosionAnim) {
                            enemies[i].explosion.model = altExplosionAnim;
                        }
                    } else if (explosionTiles == null || explosionTiles != explosionAnim) {
                        enemies[i].explosion.model = explosionAnim;
                    }
                    enemies[i].explosion.setSequence(0);
                    enemies[i].explosion.seekFrame(0);
                    enemies[i].explosion.setX(enemies[i].bounds.x);
                    enemies[i].explosion.setY(enemies[i].bounds.y);
                    enemies[i].explosion.setFlip(0);
                } else {
                    enemies[i].state = 1;
                }
            }
        }
    }

    /**
     * Moves the centre column down by the scroll step. Tiles that pass the bottom edge are
     * recycled to the top.
     */
    private void scrollRoad(int yAdjustment) {
        // The walk goes from the top entry down. A recycle shifts only entries above i, which have
        // already moved this frame, so each tile moves once per call.
        for (int i = roadTileCount - 1; i >= 0; i--) {
            roadTiles[i].bounds.y += yAdjustment;
            // A tile is recycled once its top reaches the bottom edge, so it has fully left the
            // screen.
            if (roadTiles[i].bounds.y >= GameCore.screenHeight) {
                addTopTile(i);
            }
        }
    }

    /**
     * Scrolls the barrier columns and the decor down by the scroll step, recycling entries that
     * pass the bottom. It keeps the mode-0 bonus box on its piece, and then re-arms firing.
     */
    private void scrollEntities(int yAdjustment) {
        // The same top-down walk as scrollRoad, so recycling by shifting does not move a piece
        // twice.
        for (int i = barrierPairCount - 1; i >= 0; i--) {
            barrierPairs[i].primary.bounds.y += yAdjustment;
            // In mode 0 the bonus box follows whichever piece shows frame 7, so overlap tests
            // against the bonus use the live position.
            if (gameMode == 0 && bonus.done && barrierPairs[i].primary.index == 7) {
                bonus.data.y = barrierPairs[i].primary.bounds.y;
            }
            // A left piece is recycled when its top reaches the bottom. A right piece is recycled
            // only once its top is past it.
            if (barrierPairs[i].primary.bounds.y >= GameCore.screenHeight) {
                addLeftTile(i);
            }
            barrierPairs[i].secondary.bounds.y += yAdjustment;
            if (gameMode == 0 && bonus.done && barrierPairs[i].secondary.index == 7) {
                bonus.data.y = barrierPairs[i].secondary.bounds.y;
            }
            // Right pieces use a strict comparison, so they are recycled one pixel of travel later
            // than left ones.
            if (barrierPairs[i].secondary.bounds.y > GameCore.screenHeight) {
                addRightTile(i);
            }
        }
        int i;
        // Mode 3 scrolls the single block column, with no bags.
        if (gameMode == 3) {
            for (i = decorSlots - 1; i >= 0; i--) {
                if (leftDecor[i].done) {
                    leftDecor[i].data.y += yAdjustment;
                    if (leftDecor[i].data.y > GameCore.screenHeight) {
                        leftDecor[i].reset();
                        advanceLeft(i);
                    }
                }
            }
        } else {
            // In modes 0 to 2, each left entry's kind goes back into its bag before advanceLeft
            // picks the replacement, so the leaving kind can be chosen again.
            for (i = decorSlots - 1; i >= 0; i--) {
                if (leftDecor[i].done) {
                    leftDecor[i].data.y += yAdjustment;
                    if (leftDecor[i].data.y > GameCore.screenHeight) {
                        // Adding back before picking keeps the bag from running empty.
                        leftBag.add(leftDecor[i].kind);
                        leftDecor[i].reset();
                        advanceLeft(i);
                    }
                    // Right entry i is moved only inside the test for the left entry at the same
                    // index.
                    if (rightDecor[i].done) {
                        rightDecor[i].data.y += yAdjustment;
                        if (rightDecor[i].data.y > GameCore.screenHeight) {
                            rightBag.add(rightDecor[i].kind);
                            rightDecor[i].reset();
                            advanceRight(i);
                        }
                    }
                }
            }
        }
        // Re-arms firing every update while shooting is allowed. Combined with the cooldown in
        // updatePlayer, this fires automatically every 200 ms.
        if (player.shooting) {
            fireHeld = true;
        }
    }

    // Shifts the left column down from index and appends a new piece on top
    private void addLeftTile(int index) {
        // Shifts left pieces index+1 and up one slot down, then fills the top slot directly above
        // the new second-to-top piece. In mode 3 this is a block, in modes 1 and 2 any frame, and
        // in mode 0 a random frame other than 7, or sometimes the bonus piece.
        int n;
        // Fields are copied one by one, because the pairs keep their own objects.
        for (n = index; n < barrierPairCount - 1; n++) {
            this.barrierPairs[n].primary.index = barrierPairs[n + 1].primary.index;
            barrierPairs[n].primary.bounds.x = barrierPairs[n + 1].primary.bounds.x;
            barrierPairs[n].primary.bounds.y = barrierPairs[n + 1].primary.bounds.y;
            barrierPairs[n].primary.bounds.width = barrierPairs[n + 1].primary.bounds.width;
            barrierPairs[n].primary.bounds.height = barrierPairs[n + 1].primary.bounds.height;
        }
        // In mode 3 every new piece is block 1, stacked on the piece below.
        if (gameMode == 3) {
            this.barrierPairs[barrierPairCount - 1].primary.index = 1;
            barrierPairs[barrierPairCount - 1].primary.bounds.x = barrierPairs[barrierPairCount - 2].primary.bounds.x;
            barrierPairs[barrierPairCount - 1].primary.bounds.width = blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].primary.bounds.height = blockSprites[1].height;
            barrierPairs[barrierPairCount - 1].primary.bounds.y = barrierPairs[barrierPairCount - 2].primary.bounds.y - barrierPairs[barrierPairCount - 1].primary.bounds.height;
        } else if (gameMode != 0) {
            // In modes 1 and 2 all loaded frames are eligible, and nothing stops two equal
            // neighbours here.
            int j = randomInRange(0, frameSetCount - 1);
            this.barrierPairs[barrierPairCount - 1].primary.index = j;
            barrierPairs[barrierPairCount - 1].primary.bounds.x = barrierPairs[barrierPairCount - 2].primary.bounds.x;
            barrierPairs[barrierPairCount - 1].primary.bounds.width = cellWidths[j];
            barrierPairs[barrierPairCount - 1].primary.bounds.height = cellHeights[j];
            barrierPairs[barrierPairCount - 1].primary.bounds.y = barrierPairs[barrierPairCount - 2].primary.bounds.y - cellHeights[j];
        } else {
            // In mode 0 the random pick covers frames 0 to 6. Frame 7 is placed only by the bonus
            // branch below.
            final int j = randomInRange(0, frameSetCount - 2);
            boolean i = false;
            // Occasionally places the bonus piece (frame 7) on this side
            if (!bonus.done && distance / interval > spawnCount) {
                // A bonus attempt is due when distance / interval exceeds the count. For example,
                // with interval 6400 and distance 6500, 1 > 0, so an attempt is made.
                spawnCount++;
                // A coin flip decides the side. Kind 0 places the piece in this left column.
                bonus.kind = (byte) randomInRange(0, 1);
                // The bonus piece uses frame 7's size, and its box is copied into bonus.data for
                // the overlap tests.
                if (bonus.kind == 0) {
                    i = true;
                    bonus.done = true;
                    this.barrierPairs[barrierPairCount - 1].primary.index = 7;
                    barrierPairs[barrierPairCount - 1].primary.bounds.x = barrierPairs[barrierPairCount - 2].primary.bounds.x;
                    barrierPairs[barrierPairCount - 1].primary.bounds.y = barrierPairs[barrierPairCount - 2].primary.bounds.y - cellHeights[7];
                    barrierPairs[barrierPairCount - 1].primary.bounds.width = cellWidths[7];
                    barrierPairs[barrierPairCount - 1].primary.bounds.height = cellHeights[7];
                    bonus.data.x = barrierPairs[barrierPairCount - 1].primary.bounds.x;
                    bonus.data.y = barrierPairs[barrierPairCount - 1].primary.bounds.y;
                    bonus.data.width = cellWidths[7];
                    bonus.data.height = cellHeights[7];
                } else {
                    // When the flip picks the other side, the attempt is taken back and the bonus
                    // cleared, so the right column can try on its next recycle.
                    spawnCount--;
                    bonus.reset();
                }
            }
            // When no bonus was placed, the random frame goes in the top slot.
            if (!i) {
                this.barrierPairs[barrierPairCount - 1].primary.index = j;
                barrierPairs[barrierPairCount - 1].primary.bounds.x = barrierPairs[barrierPairCount - 2].primary.bounds.x;
                barrierPairs[barrierPairCount - 1].primary.bounds.width = cellWidths[j];
                barrierPairs[barrierPairCount - 1].primary.bounds.height = cellHeights[j];
                barrierPairs[barrierPairCount - 1].primary.bounds.y = barrierPairs[barrierPairCount - 2].primary.bounds.y - cellHeights[j];
            }
        }
    }

    // Shifts the right column down from index and appends a new piece on top
    private void addRightTile(int index) {
        // The same shift-and-refill as addLeftTile for the right column. New right pieces sit
        // flush with the right screen edge, and in mode 0 the bonus appears here when the flip
        // gives kind 1.
        int n;
        for (n = index; n < barrierPairCount - 1; n++) {
            this.barrierPairs[n].secondary.index = (barrierPairs[n + 1].secondary.index);
            barrierPairs[n].secondary.bounds.x = barrierPairs[n + 1].secondary.bounds.x;
            barrierPairs[n].secondary.bounds.y = barrierPairs[n + 1].secondary.bounds.y;
            barrierPairs[n].secondary.bounds.width = barrierPairs[n + 1].secondary.bounds.width;
            barrierPairs[n].secondary.bounds.height = barrierPairs[n + 1].secondary.bounds.height;
        }
        if (gameMode == 3) {
            this.barrierPairs[barrierPairCount - 1].secondary.index = 1;
            barrierPairs[barrierPairCount - 1].secondary.bounds.x = GameCore.screenWidth - blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].secondary.bounds.width = blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].secondary.bounds.height = blockSprites[1].height;
            barrierPairs[barrierPairCount - 1].secondary.bounds.y = barrierPairs[barrierPairCount - 2].secondary.bounds.y - blockSprites[1].height;
        } else if (gameMode != 0) {
            int j = randomInRange(0, frameSetCount - 1);
            this.barrierPairs[barrierPairCount - 1].secondary.index = j;
            barrierPairs[barrierPairCount - 1].secondary.bounds.x = GameCore.screenWidth - cellWidths[j];
            barrierPairs[barrierPairCount - 1].secondary.bounds.width = cellWidths[j];
            barrierPairs[barrierPairCount - 1].secondary.bounds.height = cellHeights[j];
            barrierPairs[barrierPairCount - 1].secondary.bounds.y = barrierPairs[barrierPairCount - 2].secondary.bounds.y - cellHeights[j];
        } else {
            // Frames 0 to 6 only, as on the left side.
            final int j = randomInRange(0, frameSetCount - 2);
            boolean i = false;
            // Occasionally places the bonus piece (frame 7) on this side
            if (!bonus.done && distance / interval > spawnCount) {
                // Shares spawnCount with the left side, so either column can take a due attempt.
                spawnCount++;
                bonus.kind = (byte) randomInRange(0, 1);
                // Kind 1 places the bonus on this side. Kind 0 undoes the attempt for the left
                // column to retry.
                if (bonus.kind == 1) {
                    i = true;
                    bonus.done = true;
                    this.barrierPairs[barrierPairCount - 1].secondary.index = (7);
                    barrierPairs[barrierPairCount - 1].secondary.bounds.x = GameCore.screenWidth - cellWidths[7];
                    barrierPairs[barrierPairCount - 1].secondary.bounds.width = cellWidths[7];
                    barrierPairs[barrierPairCount - 1].secondary.bounds.height = cellHeights[7];
                    barrierPairs[barrierPairCount - 1].secondary.bounds.y = barrierPairs[barrierPairCount - 2].secondary.bounds.y - cellHeights[7];
                    bonus.data.x = barrierPairs[barrierPairCount - 1].secondary.bounds.x;
                    bonus.data.y = barrierPairs[barrierPairCount - 1].secondary.bounds.y;
                    bonus.data.width = cellWidths[7];
                    bonus.data.height = cellHeights[7];
                } else {
                    // Taking the count back keeps distance / interval > spawnCount true, so the
                    // next recycle on either side tries again.
                    spawnCount--;
                    bonus.reset();
                }
            }
            if (!i) {
                this.barrierPairs[barrierPairCount - 1].secondary.index = j;
                barrierPairs[barrierPairCount - 1].secondary.bounds.x = GameCore.screenWidth - cellWidths[j];
                barrierPairs[barrierPairCount - 1].secondary.bounds.width = cellWidths[j];
                barrierPairs[barrierPairCount - 1].secondary.bounds.height = cellHeights[j];
                barrierPairs[barrierPairCount - 1].secondary.bounds.y = barrierPairs[barrierPairCount - 2].secondary.bounds.y - cellHeights[j];
            }
        }
    }

    // Shifts the middle column down from index and appends a new tile on top
    private void addTopTile(int index) {
        // Shifts centre tiles index+1 and up one slot down and refills the top with spriteKind
        // directly above the tile below it, keeping the column gap-free.
        int n;
        // Position and size are copied into the existing holders, so the array order stays bottom
        // to top.
        for (n = index; n < roadTileCount - 1; n++) {
            roadTiles[n].index = roadTiles[n + 1].index;
            roadTiles[n].bounds.x = roadTiles[n + 1].bounds.x;
            roadTiles[n].bounds.y = roadTiles[n + 1].bounds.y;
            roadTiles[n].bounds.width = roadTiles[n + 1].bounds.width;
            roadTiles[n].bounds.height = roadTiles[n + 1].bounds.height;
        }
        // Every new centre tile takes spriteKind, the same glyph.
        roadTiles[roadTileCount - 1].index = spriteKind;
        roadTiles[roadTileCount - 1].bounds.width = tileWidth;
        roadTiles[roadTileCount - 1].bounds.height = tileHeight;
        // The new top tile's y is the y of the tile below minus its height.
        roadTiles[roadTileCount - 1].bounds.y = roadTiles[roadTileCount - 2].bounds.y - roadTiles[roadTileCount - 1].bounds.height;
        roadTiles[roadTileCount - 1].bounds.x = roadTiles[roadTileCount - 2].bounds.x;
    }

    /**
     * Shows menu page index. Page 0 is the item list, pages 1 and 3 are wrapped text messages, and
     * page 2 is scrollable text. A page index of -1 means the root page with its row reset. When
     * resetRow is true, the row's stored selection is cleared.
     */
    private void setupScreen(int index, boolean resetRow) {
        // -1 maps to page 0 with its row reset.
        if (index == -1) {
            index = 0;
            currentMenu = 0;
            resetRow = true;
        }
        // currentMenu must be set before the row is used, because the key handlers read it to
        // route input.
        currentMenu = index;
        menuUi.setVisibleCount(7);
        menuUi.setMode(0);
        // Passing false keeps the row's last selection, as handleBack does.
        if (resetRow) {
            menuUi.rowSlots[index].reset();
        }
        // runSelectedAction() takes the row last tapped: keep it on the highlighted row for the keys
        GameCanvas.selectedSlot = menuUi.rowSlots[index].selected;
        menuUi.layoutPanel(5);
        // Each page fills its row of the panel differently.
        switch (index) {
        case 0: {
            // The third item is the sound on/off label, so toggling sound changes which text this
            // row shows.
            int[] items = { 24, 25, GameCore.soundLabelId, 17, 26 };
            int[] links = { -1, 1, 0, 2, 3 };
            int count = items.length;
            menuUi.setRow(index, items, links, -1, -1, count, -1, -1, -1, -1);
            menuUi.setRowItems(index, items, count);
            return;
        }
        case 1:
            // The message is wrapped to the screen width minus padding on both sides, and its
            // block is centred in the space above the soft keys.
            GameCanvas.uiScreen.wrap(GameCanvas.font, GameCanvas.soundBank.getString(48), GameCore.screenWidth - (MenuPanel.padding << 1));
            MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
            MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;
            menuUi.setRow(index, null, null, -1, -1, 0, -1, 0, 2, 3);
            return;
        case 2: {
            // The number of text lines fits the panel height minus two button heights.
            int n = (menuUi.mPanelLayout.height - (GameCore.buttonHeight << 1)) / GameCore.lineSpacing;
            display.scrollText.setText(GameCanvas.soundBank.getString(104), n);
            menuUi.setRow(index, null, null, 17, -1, 0, -1, 0, -1, -1);
            break;
        }
        case 3:
            GameCanvas.uiScreen.wrap(GameCanvas.font, GameCanvas.soundBank.getString(49), GameCore.screenWidth - (MenuPanel.padding << 1));
            MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
            MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;
            menuUi.setRow(index, null, null, -1, -1, 0, -1, 0, 2, 3);
            return;
        default:
            break;
        }
    }

    /**
     * Runs the highlighted item of the current page. On page 0 it toggles sound or resumes play,
     * page 1 restarts the level through a reload, and page 3 returns to the main menu. It then
     * moves to the page the row links to, unless play was resumed.
     */
    private void runSelectedAction() {
        boolean handled = false;
        // The selection is copied from GameCanvas.selectedSlot, which the key handlers and taps
        // both update.
        menuUi.rowSlots[currentMenu].selected = GameCanvas.selectedSlot;

        switch (currentMenu) {
        case 0:
            // Items -1 and -2 carry no action.
            if (menuUi.itemSlots[menuUi.rowSlots[currentMenu].selected].itemId != -1 &&
                menuUi.itemSlots[menuUi.rowSlots[currentMenu].selected].itemId != -2) {

                switch (menuUi.itemSlots[menuUi.rowSlots[currentMenu].selected].itemId) {
                case 10:
                    // Sound on -> off
                    GameCore.soundLabelId = 11;
                    GameCanvas.soundEnabled = false;
                    display.stopSounds();
                    break;
                case 11:
                    // Sound off -> on
                    GameCore.soundLabelId = 10;
                    GameCanvas.soundEnabled = true;
                    display.stopSounds();
                    display.playSound((byte) 1);
                    break;
                // Item 24 resumes play. The timer is reset, layoutMode returns to 3, sound 5 plays
                // and the soft keys are cleared.
                case 24:
                    handled = true;
                    // The timer is reset before play resumes.
                    GameCore.timer.reset();
                    GameCore.layoutMode = 3;
                    display.playSound((byte) 5);
                    GameCore.leftSoftKey = -1;
                    GameCore.rightSoftKey = -1;
                    break;
                default:
                    break;
                }
            }
            break;
        // A restart releases shared assets, stops sounds and re-enters loading with afterLoading
        // 2. render then releases the run objects and rebuilds the level, keeping the loaded
        // images.
        case 1:
            beginLoading();
            GameCore.layoutMode = 1;
            GameCore.afterLoading = 2;
            GameCore.frameCount = 0;
            break;
        // Quitting releases everything and returns to main menu state 1.
        case 3:
            clearGame();
            MenuScreen.currentMenu = 0;
            GameCore.selectedRow = 0;
            Screen.setGameState(1, true);
            break;
        default:
            break;
        }
        // Resuming sets handled, so no menu page is shown after returning to play.
        if (!handled && menuUi.hasTarget(currentMenu)) {
            final int next = menuUi.getTarget(currentMenu);
            // The row is reset only when moving to a different page.
            final boolean refresh = next != currentMenu;
            setupScreen(next, refresh);
        }
    }

    /**
     * On the root page, back resumes play. On other pages it returns to their back target and
     * keeps the selection.
     */
    private void handleBack() {
        if (currentMenu == 0) {
            GameCore.layoutMode = 3;
            return;
        }
        if (menuUi.hasBackTarget(currentMenu)) {
            setupScreen(menuUi.getBackTarget(currentMenu), false);
        }
    }

    // Before a (re)load: frees the intro/level-select images and stops the sounds
    private void beginLoading() {
        // Releases the intro and map images before the gameplay images load.
        releaseSharedAssets();
        display.stopSounds();
    }

    // Frees the level and stops the sounds before going back to the menu
    private void clearGame() {
        // Releases all level images and run objects, so the next level starts loading from null.
        refreshLayers();
        display.stopSounds();
    }

    // Shows the intro carousel again from its first page
    private void startLevelIntro() {
        // The carousel starts on its first page.
        pageIndex = 0;
    }

    /**
     * Routes a key code by layoutMode. Mode 2 drives the pause menu, mode 1 (loading) ignores
     * keys, and each other mode handles its own codes. Codes 2/20 and 5/22 act as left and right,
     * 27 and 29 are the soft keys, and 8 and 21 confirm on most screens.
     */
    public final void handleKey(int n) {
        // During loading (layoutMode 1) every key is dropped.
        if (GameCore.layoutMode != 2) {
            if (GameCore.layoutMode != 1) {
                // Key 10 skips to the level-complete screen when enabled
                if (n == 10 && GameMIDlet.cheatEnabled) {
                    GameCore.layoutMode = 13;
                    display.playSound((byte) 4);
                    layoutTitleText();
                    return;
                }
                // The other layout modes each handle their own set of keys.
                switch (GameCore.layoutMode) {
                case 3:
                    switch (n) {
                    // Pressing left clears right, so updatePlayer sees one direction. On level 0
                    // the matching hint is hidden for good.
                    case 2:
                    case 20:
                        leftHeld = true;
                        rightHeld = false;
                        if (GameCore.playMode == 0 && GameCore.level == 0) {
                            leftArrowShown = false;
                        }
                        return;
                    case 5:
                    case 22:
                        rightHeld = true;
                        leftHeld = false;
                        if (GameCore.playMode == 0 && GameCore.level == 0) {
                            rightArrowShown = false;
                        }
                        return;
                    // Code 27 during play stops the sounds and opens the pause menu on page 0.
                    case 27:
                        display.stopSounds();
                        GameCore.layoutMode = 2;
                        setupScreen(0, true);
                        return;
                    default:
                        return;
                    }
                // Mode 4 shows the result after a failure. Confirming goes to name entry (mode 6)
                // when the score qualifies and is positive, or to the score list (mode 7)
                // otherwise. Code 29 goes to mode 12.
                case 4:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        // A score that cannot be inserted leaves the result screen showing.
                        if (GameCore.highScores.canInsert(totalScore, GameCore.playMode)) {
                            if (totalScore > 0) {
                                GameCore.highScores.resetInput(totalScore);
                                GameCore.layoutMode = 6;
                                return;
                            }
                            GameCore.layoutMode = 7;
                            return;
                        }
                        return;
                    // Code 29 leads to mode 12, whose screen offers replaying the intro or
                    // quitting.
                    case 29:
                        GameCore.layoutMode = 12;
                        break;
                    default:
                        break;
                    }
                    return;
                // Mode 5 shows the result after completing a level. Before level 11 it saves the
                // total as lastScore, advances the level, saves scores and shows the intro for the
                // next level. After that, it handles the high-score entry and ends the campaign.
                case 5:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.playMode == 0) {
                            // Only levels below 11 advance.
                            if (GameCore.level < 11) {
                                GameCore.lastScore = totalScore;
                                GameCore.level++;
                                // levelReached only grows, so the map keeps the furthest level
                                // unlocked.
                                if (GameCore.levelReached < GameCore.level) {
                                    GameCore.levelReached = GameCore.level;
                                }
                                GameCore.highScores.saveScores();
                                GameCore.playMode = 0;
                                MenuScreen.loadImages();
                                GameCore.layoutMode = 14;
                                // A short input cooldown stops the confirming key press from also
                                // acting on the intro.
                                GameCanvas.inputCooldown = GameCanvas.cooldownReset;
                                startLevelIntro();
                                return;
                            }
                            // After the last level the run is over, so ready is cleared and
                            // levelReached returns to 0 on each path below.
                            GameCore.ready = false;
                            if (GameCore.highScores.canInsert(totalScore, GameCore.playMode)) {
                                if (totalScore > 0) {
                                    GameCore.highScores.resetInput(totalScore);
                                    GameCore.layoutMode = 6;
                                    GameCore.levelReached = 0;
                                    return;
                                }
                                GameCore.layoutMode = 7;
                                GameCore.levelReached = 0;
                                break;
                            }
                            // A score that cannot enter the table returns to the main menu.
                            GameCore.levelReached = 0;
                            clearGame();
                            MenuScreen.currentMenu = 0;
                            GameCore.selectedRow = 0;
                            Screen.setGameState(1, true);
                        }
                        return;
                    default:
                        break;
                    }
                    return;
                // Mode 6 is high-score name entry. Code 29 returns to the main menu.
                case 6:
                    switch (n) {
                    case 29:
                        clearGame();
                        MenuScreen.currentMenu = 0;
                        GameCore.selectedRow = 0;
                        Screen.setGameState(1, true);
                        break;
                    default:
                        break;
                    }
                    return;
                // Mode 7 is the score list. In story mode, confirming opens the leaderboard prompt
                // (mode 10), but only when GameMIDlet's flag reads "true" and a non-empty URL is
                // set.
                case 7:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.playMode == 0) {
                            // The flag is compared as a string, so any value other than "true"
                            // keeps the leaderboard closed.
                            if (GameMIDlet.leaderboardEnable.equals("true") && GameMIDlet.leaderboardUrl != null
                                    && !GameMIDlet.leaderboardUrl.equals("")) {
                                GameCore.layoutMode = 10;
                                return;
                            }
                            return;
                        }
                        return;
                    case 29:
                        clearGame();
                        MenuScreen.currentMenu = 0;
                        GameCore.selectedRow = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        return;
                    }
                // Mode 8 waits on the score server. A status of "YES" lets confirm go back to the
                // menu. Otherwise, confirm fetches a player id, submits the score when an id
                // exists, and fetches the board again.
                case 8:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        // Code 29 in this mode leaves for the menu only when the status is not
                        // "YES".
                        if (HighScoreClient.statusMessage.equals("YES")) {
                            clearGame();
                            MenuScreen.currentMenu = 0;
                            GameCore.selectedRow = 0;
                            Screen.setGameState(1, true);
                            return;
                        }
                        // The score is sent as the decimal text of highScores.score.
                        game.scoreClient.fetchPlayerId();
                        if (HighScoreClient.playerId != null && HighScoreClient.playerId.length() > 0) {
                            game.scoreClient.submitScore(GameCore.highScores.enteredName, new StringBuffer().append(GameCore.highScores.score).toString());
                        }
                        game.scoreClient.fetchScoreBoard();
                        return;
                    case 29:
                        if (!HighScoreClient.statusMessage.equals("YES")) {
                            clearGame();
                            MenuScreen.currentMenu = 0;
                            GameCore.selectedRow = 0;
                            Screen.setGameState(1, true);
                            break;
                        }
                        return;
                    default:
                        break;
                    }
                    return;
                // Mode 9 shows the level name after loading. Confirm starts play, and 4 or 29
                // start play only when ScrollText.canScrollDown is true.
                case 9:
                    switch (n) {
                    case 4:
                    case 29:
                        if (ScrollText.canScrollDown) {
                            GameCore.layoutMode = 3;
                            display.playSound((byte) 5);
                            break;
                        }
                        return;
                    case 8:
                    case 21:
                    case 27:
                        // Clearing the soft keys hides them during play.
                        GameCore.leftSoftKey = -1;
                        GameCore.rightSoftKey = -1;
                        GameCore.layoutMode = 3;
                        display.playSound((byte) 5);
                        return;
                    default:
                        break;
                    }
                    return;
                // Mode 10 is the leaderboard prompt. Code 27 submits and shows the result screen
                // (mode 8), and 29 returns to the main menu.
                case 10:
                    switch (n) {
                    case 27:
                        game.scoreClient.fetchPlayerId();
                        if (HighScoreClient.playerId != null && HighScoreClient.playerId.length() > 0) {
                            game.scoreClient.submitScore(GameCore.highScores.enteredName, new StringBuffer().append(GameCore.highScores.score).toString());
                        }
                        game.scoreClient.fetchScoreBoard();
                        GameCore.layoutMode = 8;
                        break;
                    case 29:
                        clearGame();
                        MenuScreen.currentMenu = 0;
                        GameCore.selectedRow = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        break;
                    }
                    return;
                // Mode 11 is the failure message. Confirm stops the sounds and shows the result
                // (mode 4).
                case 11:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        display.stopSounds();
                        GameCore.layoutMode = 4;
                        return;
                    default:
                        return;
                    }
                // Mode 12 replays the intro carousel on 27 or returns to the menu on 29.
                case 12:
                    switch (n) {
                    case 27:
                        MenuScreen.loadImages();
                        GameCore.layoutMode = 14;
                        GameCanvas.inputCooldown = GameCanvas.cooldownReset;
                        startLevelIntro();
                        break;
                    case 29:
                        clearGame();
                        MenuScreen.currentMenu = 0;
                        GameCore.selectedRow = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        break;
                    }
                    return;
                // Mode 13 is the level-complete overlay. On level 11, confirm marks the game
                // ready, saves the scores and switches to game state 3. On other levels it shows
                // the result (mode 5).
                case 13:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.playMode == 0) {
                            // Finishing level 11 leaves this screen through Screen.setGameState.
                            if (GameCore.level == 11) {
                                GameCore.ready = true;
                                GameCore.highScores.saveScores();
                                Screen.setGameState(3, true);
                                return;
                            }
                            display.stopSounds();
                            GameCore.layoutMode = 5;
                            return;
                        }
                        return;
                    default:
                        return;
                    }
                case 14:
                    // Page carousel wrapping over three pages
                    switch (n) {
                    case 2:
                    case 20:
                        // Both steering keys set leftHeld here while turning the carousel.
                        leftHeld = true;
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = 2;
                        }
                        display.playSound((byte) 3);
                        return;
                    case 5:
                    case 22:
                        // Right on the carousel also sets leftHeld, not rightHeld.
                        leftHeld = true;
                        if (pageIndex < 2) {
                            pageIndex++;
                        } else {
                            pageIndex = 0;
                        }
                        display.playSound((byte) 3);
                        break;
                    // Confirm opens the level map in story mode. Endless mode goes straight into
                    // loading with afterLoading 1, the full load.
                    case 8:
                    case 21:
                    case 27:
                        // Level 15 is the level map where the starting level is chosen.
                        if (GameCore.playMode == 0) {
                            GameCore.layoutMode = 15;
                            return;
                        }
                        // Loading starts from frameCount 0, so runState begins with the release
                        // stage on the next frames.
                        beginLoading();
                        GameCore.layoutMode = 1;
                        GameCore.afterLoading = 1;
                        GameCore.frameCount = 0;
                        return;
                    case 29:
                        return;
                    default:
                        break;
                    }
                    return;
                // Mode 15 changes the selected level within 0 and levelReached.
                case 15:
                    // Level selection, limited to levels already reached
                    switch (n) {
                    case 2:
                    case 20:
                        // Left stops at level 0.
                        if (GameCore.level != 0) {
                            GameCore.level--;
                            return;
                        }
                        return;
                    case 5:
                    case 22:
                        // Right stops at level 11 and at the furthest level reached.
                        if (GameCore.level != 11 && GameCore.levelReached > GameCore.level) {
                            GameCore.level++;
                            break;
                        }
                        return;
                    // Only code 21 starts loading from the map. 8 and 27 do nothing here.
                    case 21:
                        beginLoading();
                        GameCore.layoutMode = 1;
                        GameCore.afterLoading = 1;
                        GameCore.frameCount = 0;
                        return;
                    default:
                        break;
                    }
                    return;
                // Mode 16 moves to name entry (mode 6) on code 27.
                case 16:
                    switch (n) {
                    case 27:
                        GameCore.layoutMode = 6;
                        break;
                    default:
                        break;
                    }
                    return;
                default:
                    break;
                }
                return;
            }
        } else {
            // Pause menu keys. Codes 1/18 and 6/24 move the selection up and down, or scroll the
            // text on page 2, 21 and 27 select, and 29 goes back.
            switch (n) {
            case 1:
            case 18:
                // Page 2 has no selectable rows, so up and down scroll its text instead.
                if (currentMenu == 2) {
                    display.scrollText.scroll(true);
                    return;
                }
                menuUi.selectPrevious(currentMenu);
                // The shared selected slot is updated after each move so that taps and keys agree.
                GameCanvas.selectedSlot = menuUi.rowSlots[currentMenu].selected;
                return;
            case 6:
            case 24:
                if (currentMenu == 2) {
                    display.scrollText.scroll(false);
                    return;
                }
                menuUi.selectNext(currentMenu);
                GameCanvas.selectedSlot = menuUi.rowSlots[currentMenu].selected;
                return;
            case 21:
                // Code 21 does not act on the message pages 1 and 3. Code 27 confirms there.
                if (currentMenu != 1 && currentMenu != 3) {
                    runSelectedAction();
                    return;
                }
                break;
            case 27:
                runSelectedAction();
                return;
            // Code 29 is back: it resumes play from the root page, or returns to the previous
            // page.
            case 29:
                handleBack();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Releasing a steering key clears its held flag. Releasing code 21 clears fireHeld, which
     * scrollEntities sets again while shooting is allowed.
     */
    public final void handleKeyRelease(int n) {
        switch (n) {
        case 1:
        case 18:
            return;
        case 2:
        case 20:
            leftHeld = false;
            return;
        case 5:
        case 22:
            rightHeld = false;
            return;
        case 6:
        case 24:
            return;
        // Code 21's release is the only one that touches fireHeld.
        case 21:
            fireHeld = false;
            break;
        default:
            break;
        }
    }

    /**
     * Paints layoutMode 16: a grey background with a wrapped message centred in a tab above the
     * soft keys.
     */
    private void drawTitleScreen(final Graphics g) {

        g.setColor(-5460820);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        // This screen uses the primary glyph set, and most gameplay overlays use the secondary
        // set.
        GameCanvas.font.setGlyphs(GameCanvas.spritesPrimary);

        GameCanvas.uiScreen.wrap(GameCanvas.font, GameCanvas.soundBank.getString(107), GameCore.screenWidth);
        MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
        // The text block is centred in the space above the soft-key row: (screenHeight -
        // buttonHeight - textHeight) / 2.
        MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;

        GameCore.drawTab(g, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth, MenuPanel.footerHeight
                        + (GameCore.buttonHeight << 1), GameCore.backColor);
        GameCanvas.uiScreen.paint(g, MenuPanel.padding, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER);
        game.drawSoftKeys(43, -1, g, true);
    }

    /**
     * Paints the scenery for the current mode, from back to front. Modes 0 and 3 first fill a
     * background colour, and the layer order differs per mode.
     */
    private void drawGameBoard(final Graphics g) {
        switch (gameMode) {
        // Mode 0 paints the centre column first and the barriers on top of it. Left barriers are
        // drawn with transform 2, anchored at their right edge.
        case 0:
            g.setColor(182, 158, 92);
            g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

            // Drawing walks the arrays from the top entry down, the same direction as scrolling.
            for (int i = roadTileCount - 1; i >= 0; --i) {
                tileSheet[roadTiles[i].index].draw(g, roadTiles[i].bounds.x, roadTiles[i].bounds.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                // Only frame 0 of each barrier set is drawn. The index picks the set.
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.bounds.x + barrierPairs[i].primary.bounds.width,
                                barrierPairs[i].primary.bounds.y, 2);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.bounds.x,
                                barrierPairs[i].secondary.bounds.y, 0);
            }
            return;
        case 1:
            // Mode 1 paints the barriers first and the centre column over them. Here it is the
            // right barriers that get transform 2.
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.bounds.x, barrierPairs[i].primary.bounds.y, 0);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.bounds.x + barrierPairs[i].secondary.bounds.width,
                                barrierPairs[i].secondary.bounds.y, 2);
            }

            for (int i = roadTileCount - 1; i >= 0; --i) {
                tileSheet[roadTiles[i].index].draw(g, roadTiles[i].bounds.x, roadTiles[i].bounds.y, 0);
            }

            // A placed bonus returns from here in either case, with nothing more drawn.
            if (bonus.done) {
                switch (bonus.kind) {
                case 0:
                    return;
                default:
                    return;
                }
            }
            break;
        case 2:
            for (int i = roadTileCount - 1; i >= 0; --i) {
                tileSheet[roadTiles[i].index].draw(g, roadTiles[i].bounds.x, roadTiles[i].bounds.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.bounds.x, barrierPairs[i].primary.bounds.y, 0);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.bounds.x + barrierPairs[i].secondary.bounds.width,
                                barrierPairs[i].secondary.bounds.y, 2);
            }
            if (bonus.done) {
                switch (bonus.kind) {
                case 0:
                    return;
                default:
                    return;
                }
            }
            break;
        // Mode 3 draws every layer from the block set. Decor entries are drawn only when both live
        // and enabled, using block kind + 2.
        case 3:
            g.setColor(211, 144, 82);
            g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

            for (int i = roadTileCount - 1; i >= 0; --i) {
                blockSprites[roadTiles[i].index].draw(g, roadTiles[i].bounds.x, roadTiles[i].bounds.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                blockSprites[barrierPairs[i].primary.index].draw(g, barrierPairs[i].primary.bounds.x, barrierPairs[i].primary.bounds.y, 0);
                blockSprites[barrierPairs[i].secondary.index].draw(g, barrierPairs[i].secondary.bounds.x + barrierPairs[i].secondary.bounds.width,
                                barrierPairs[i].secondary.bounds.y, 2);
            }

            // Mode 3 paints only the left decor column, which holds all its entries.
            for (int i = decorSlots - 1; i >= 0; --i) {
                if (leftDecor[i].done && leftDecor[i].enabled) {
                    blockSprites[leftDecor[i].kind + 2].draw(g, leftDecor[i].data.x, leftDecor[i].data.y, 0);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Draws the player's bullets with the shot image, at their top-left corners.
     */
    private void drawMessages(final Graphics g) {
        if (player.bullets != null) {
            for (int i = player.bullets.size() - 1; i >= 0; --i) {
                final ItemSlot slot = (ItemSlot) player.bullets.elementAt(i);
                Painter.drawImage(g, shotImage, slot.data.x, slot.data.y, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
    }

    /**
     * Lays out the level title shown after loading. Story levels 0 to 11 use text ids 60 to 71 and
     * endless mode id 56. The block is wrapped to the padded screen width and centred slightly
     * below the middle.
     */
    private static void setLevelLabel() {
        // 60 is the fallback id for a story level outside 0 to 11.
        int n = 60;
        if (GameCore.playMode == 0) {
            // Levels 0..11 use text ids 60..71
            if (GameCore.level >= 0 && GameCore.level <= 11) {
                n = 60 + GameCore.level;
            }
        } else {
            n = 56;
        }
        // The wrapped layout is stored in the shared uiScreen and painted later by paintScene in
        // layoutMode 9.
        GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
        String str = GameCanvas.soundBank.getString(n);
        GameCanvas.uiScreen.wrap(GameCanvas.font, str, GameCore.screenWidth - (MenuPanel.padding << 1));
        MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
        // Centred in screenHeight plus half a line spacing: (H + lineSpacing / 2 - textHeight) /
        // 2.
        MenuPanel.footerY = (GameCore.screenHeight + (GameCore.lineSpacing >> 1)) - MenuPanel.footerHeight >> 1;
    }

    /**
     * Paints the intro carousel (layoutMode 14): a white screen, the splash in the centre, the
     * current page's frame with its bottom at five sixths of the screen height, and three page
     * dots.
     */
    private void drawLevelIntro(final Graphics g) {
        // Centred horizontally: (screenWidth - frameWidth) / 2.
        final int x = GameCore.screenWidth - MenuScreen.frames[pageIndex].getWidth() >> 1;
        GameCanvas.soundBank.getString(0);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        Painter.drawImage(g, MenuScreen.splash, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        // H / 2 + H / 3 puts the frame's bottom edge at five sixths of the screen height. On a 320
        // screen that is 160 + 106 = 266.
        Painter.drawImage(g, MenuScreen.frames[pageIndex], x, GameCore.screenHeight / 2 + GameCore.screenHeight / 3,
                        Graphics.BOTTOM | Graphics.LEFT);
        MenuPanel.paintDots(g, 3, pageIndex);

        GameCore.drawSoftKeyIcons(-1, -1, g);
    }

	/**
	 * Paints the level map (layoutMode 15): the map image across the top, a marker on each level
	 * before levelReached, and a blinking marker on the selected level.
	 */
	private static void paintMarkers(Graphics graphics)
	{
		// The counter runs 0 to blinkPeriod and restarts. With a period of 20, the selected marker
		// shows on 11 of every 21 frames.
		if (blinkCounter < blinkPeriod)
		{
			blinkCounter++;
		}
		else
		{
			blinkCounter = 0;
		}
		// iconLocked is drawn as the map background, centred at the top.
		Painter.drawImage(graphics, MenuScreen.iconLocked, GameCore.screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
		// Levels 0 to levelReached - 1 get a fixed marker at their LayoutMetrics position.
		for (int i = GameCore.levelReached; i > 0; i--) {
			Painter.drawImage(graphics, MenuScreen.iconAlt,
					LayoutMetrics.positions[i - 1][0],
					LayoutMetrics.positions[i - 1][1], Graphics.TOP | Graphics.LEFT);
		}
		// the current marker blinks during the second half of the period
		if (blinkCounter >= blinkPeriod >> 1)
			Painter.drawImage(graphics, MenuScreen.iconUnlocked,
					LayoutMetrics.positions[GameCore.level][0],
					LayoutMetrics.positions[GameCore.level][1], Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Paints the HUD: a red health bar and a green energy bar beside the portrait. On story levels
	 * above 1 other than 9, and in endless mode, it adds the ammo panel with the rounds left. On
	 * levels 2 and 8 it adds a second panel with the coin goal.
	 */
	private void paintHud(Graphics graphics)
	{
		// Health fill is healthValue pixels per remaining hit, so a full bar is about 60 of its
		// 62-pixel track.
		int healthWidth = healthValue * player.hits;
		graphics.setColor(-15461356);
		graphics.fillRect(50, 6, 62, 7);
		graphics.setColor(-7340032);
		graphics.fillRect(50, 6, healthWidth , 7);
		graphics.setColor(-1959912);
		graphics.fillRect(50, 7, healthWidth , 5);
		graphics.setColor(-103830);
		graphics.fillRect(50, 8, healthWidth , 3);
		// The portrait is drawn over the left end of the bars.
		Painter.drawImage(graphics, portraitImages[characterIndex], 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// Energy is 10 pixels per shield point. Five points fill 50 pixels, minus
		// LayoutMetrics.energyBarTrim.
		int energyWidth = energyValue * player.bursts;
		graphics.setColor(-15461356);
		graphics.fillRect(52, 16, 54-LayoutMetrics.energyBarTrim, 4);
		graphics.setColor(-16084992);
		graphics.fillRect(52, 16, energyWidth-LayoutMetrics.energyBarTrim, 4);
		graphics.setColor(-13573608);
		graphics.fillRect(52, 17, energyWidth-LayoutMetrics.energyBarTrim, 2);
		
		
		// The frame image sits at the left end of the energy bar.
		Painter.drawImage(graphics, borderImage, 41, 16, Graphics.TOP | Graphics.LEFT);
		// Levels 0, 1 and 9 have no ammo panel, because the player does not shoot there.
		if ((GameCore.level > 1 && GameCore.level!=9)|| GameCore.playMode==1)
		{
			Painter.drawImage(graphics, barImage1, GameCore.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
			// The icon is centred in the 29 pixels at the right edge.
			int ammoX = (GameCore.screenWidth - 29) + ((29 - tileAltImage.getWidth()) >> 1);
			int ammoY = ((barImage1.getHeight() - tileAltImage.getHeight()) >> 1);
			Painter.drawImage(graphics, tileAltImage, ammoX, ammoY, Graphics.TOP | Graphics.LEFT);
			// Levels 2 and 8 stack a second panel under the first for their collection goal.
			if ((GameCore.level == 2||GameCore.level == 8)&& GameCore.playMode==0)
			{
				Painter.drawImage(graphics, barImage1, GameCore.screenWidth, barImage1.getHeight(), Graphics.TOP | Graphics.RIGHT);
				if (GameCore.level == 2)
				{
					int iconX = (GameCore.screenWidth - 29) + ((29 - arrowImage.getWidth()) >> 1);
					int iconY = barImage1.getHeight() + ((barImage1.getHeight() - arrowImage.getHeight()) >> 1);
					Painter.drawImage(graphics, arrowImage, iconX, iconY, Graphics.TOP | Graphics.LEFT);
				}
				else
					if (GameCore.level == 8)
					{
						int iconX = (GameCore.screenWidth - 29) + ((29 - tileBaseImage.getWidth()) >> 1);
						int iconY = barImage1.getHeight() + ((barImage1.getHeight() - tileBaseImage.getHeight()) >> 1);
						Painter.drawImage(graphics, tileBaseImage, iconX, iconY, Graphics.TOP | Graphics.LEFT);
					}
			}
			GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
			String coinText = null;
			// The number shown is the rounds left.
			coinText = new StringBuffer().append(player.shotsLeft)
					.toString();
			int coinTextWidth = GameCanvas.font.stringWidth(coinText);
			// The count is centred in the 38 pixels starting at the panel's left edge.
			int coinX = (GameCore.screenWidth - barImage1.getWidth())
					+ ((38 - coinTextWidth) >> 1);
			// Vertically centred in a 19-pixel band, plus 2.
			int coinY = ((19 - GameCore.lineSpacing) >> 1) + 2;
			GameCanvas.font.drawString(graphics, coinText, coinX, coinY, Graphics.TOP | Graphics.LEFT);
			// Level 2 shows coins as n/5 and level 8 shows coin-type kills as n/9, matching the
			// goals in checkLevelEnd.
			if ((GameCore.level == 2||GameCore.level == 8) && GameCore.playMode==0) {
				String countText = null;
				if (GameCore.level == 2) {
					countText = new StringBuffer().append(coinCount).append("/")
							.append(5).toString();
				} else if (GameCore.level == 8) {
					countText = new StringBuffer().append(coinsCollected)
							.append("/").append(9).toString();
				}
				int countWidth = GameCanvas.font.stringWidth(countText);
				int countX = (GameCore.screenWidth - barImage1.getWidth())
						+ ((38 - countWidth) >> 1);
				GameCanvas.font.drawString(graphics, countText, countX + 1,
						barImage1.getHeight() + coinY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the progress slider on the distance-goal levels (0, 1, 4, 5, 6, 9 and 10): a bordered
	 * track, the fill rising from the bottom, and the marker image on the fill's top edge.
	 */
	private void paintSlider(Graphics graphics)
	{
		boolean hasSlider;
		// This level list matches the distance cases of checkLevelEnd and layoutSlider.
		switch (GameCore.level)
		{
		case 0:
		case 1:
		case 4:
		case 5:
		case 6:
		case 9:
		case 10:
			hasSlider = true;
			break;
		default:
			hasSlider = false;
			break;
		}
		if (hasSlider)
		{
			graphics.setColor(sliderBorderColor);
			Painter.fillRect(graphics, sliderX - 2, sliderY - 2, sliderWidth + 4, sliderHeight + 4);
			graphics.setColor(sliderBackColor);
			Painter.fillRect(graphics, sliderX, sliderY, sliderWidth, sliderHeight);
			graphics.setColor(sliderFillColor);
			Painter.fillRect(graphics, fillX, fillY, fillWidth, fillHeight);
			// The marker is centred vertically on the top of the fill.
			Painter.drawImage(graphics, shadeImage, sliderX - 2, fillY -  (shadeImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Recomputes the slider fill from distance, for the same levels that draw it.
	 */
	private void updateSliderPosition()
	{
		boolean hasSlider;
		switch (GameCore.level)
		{
		case 0:
		case 1:
		case 4:
		case 5:
		case 6:
		case 9:
		case 10:
			hasSlider = true;
			break;
		default:
			hasSlider = false;
			break;
		}
		if (hasSlider)
		{
			// The fill rises one pixel per distancePerPixel units. For example, with 46 units per
			// pixel, a distance of 2300 fills 50 pixels.
			fillY = sliderBottom - distance / distancePerPixel;
			// The fill's height runs from its top down to the fixed bottom of the track.
			fillHeight = sliderBottom - fillY;
		}
	}

	/**
	 * Places the slider in the right margin: 7 pixels wide, half the screen tall and ending above
	 * the soft keys. The fill starts empty, and the distance per pixel is derived from the level's
	 * goal.
	 */
	private void layoutSlider()
	{
		sliderBackColor = 1166569;
		sliderBorderColor = 16777215;
		sliderFillColor = 812391;
		// On a 320 screen the track is 160 pixels.
		sliderHeight = GameCore.screenHeight >> 1;
		// When swapSides is set, the slider is lifted another half button height.
		if (GameCore.swapSides)
			sliderY = (GameCore.screenHeight - sliderHeight) - GameCore.buttonHeight - (GameCore.buttonHeight>>1);
		else
		sliderY = (GameCore.screenHeight - sliderHeight) - GameCore.buttonHeight;
		sliderWidth = 7;
		// x = screenWidth - 14 leaves a 7-pixel gap to the right of the track.
		sliderX = GameCore.screenWidth - (sliderWidth << 1);
		fillWidth = sliderWidth - 2;
		fillHeight = 0;
		sliderBottom = sliderY + sliderHeight;
		// The fill is 2 pixels narrower than the track and centred in it, one pixel in from each
		// side.
		fillX = sliderX + ((sliderWidth - fillWidth) >> 1);
		fillY = sliderBottom;
		// distance units per slider pixel for the current level
		switch (GameCore.level)
		{
		case 0:
			// Each divisor is the level's goal in checkLevelEnd. For example, 7500 / 160 = 46.
			distancePerPixel = 7500 / sliderHeight;
			break;
		case 1:
			distancePerPixel = 10000 / sliderHeight;
			break;
		case 4:
		case 5:
		case 6:
		case 9:
			distancePerPixel = 12500 / sliderHeight;
			break;
		case 10:
			distancePerPixel = 15000 / sliderHeight;
			break;
		}
	}

	/**
	 * Lays out the failure text. Story levels use text ids 72 to 83 by level. Endless mode builds
	 * a line from ids 57, 58 and 59 around the distance reached. The block is placed in the space
	 * below the backdrop image.
	 */
	private void layoutDialogText()
	{
		// 72 also serves as the fallback for levels outside 0 to 11.
		int textIndex = 0;
		if (GameCore.playMode == 0)
		{
			switch (GameCore.level)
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

		GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
		String dialogText = null;
		// Endless mode reports the distance reached between two text pieces, followed by a third
		// piece on a new line.
		if (GameCore.playMode == 0)
		{
			dialogText = GameCanvas.soundBank.getString(textIndex);
		}
		else
		{
			dialogText = new StringBuffer(String.valueOf(GameCanvas.soundBank.getString(57)))
			.append(" ")
			.append(distance)
			.append(" ")
			.append(GameCanvas.soundBank.getString(58))
			.append(" \n")
			.append(GameCanvas.soundBank.getString(59)).toString();
		}
		GameCanvas.uiScreen.wrap(GameCanvas.font, dialogText, GameCore.screenWidth - (MenuPanel.padding << 1));
		MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
		// The free space is the screen height minus three button heights and the backdrop height.
		int freeSpace = GameCore.screenHeight - ((GameCore.buttonHeight << 1) + GameCore.buttonHeight
				+ backdropImage.getHeight());
		// The text is centred in that free space, starting below the backdrop, which paintScene
		// draws at y = 2 * buttonHeight.
		int footerY = (GameCore.buttonHeight << 1) + backdropImage.getHeight() + ((freeSpace - MenuPanel.footerHeight) >> 1);
		
		MenuPanel.footerY=footerY;
		
	}

	/**
	 * Lays out the level-complete text: ids 84 to 95 by level, wrapped to the padded width and
	 * centred slightly below the middle.
	 */
	private static void layoutTitleText()
	{
		int titleIndex;
		switch (GameCore.level)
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
		GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
		String titleText = GameCanvas.soundBank.getString(titleIndex);
		GameCanvas.uiScreen.wrap(GameCanvas.font, titleText, GameCore.screenWidth - (MenuPanel.padding << 1));
		MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
		// Centred in screenHeight plus half a line spacing, the same rule as setLevelLabel.
		int titleY =GameCore.screenHeight
				+ (GameCore.lineSpacing >> 1);
		
		MenuPanel.footerY=(titleY - MenuPanel.footerHeight) >> 1;
	}

	/**
	 * Draws the level-0 steering hints that have not yet been dismissed.
	 */
	private void paintOverlays(Graphics graphics)
	{
		if (leftArrowShown && leftArrow != null)
		{
			leftArrow.paint(graphics);
		}
		if (rightArrowShown && rightArrow != null)
		{
			rightArrow.paint(graphics);
		}
	}

	/**
	 * Paints the current layoutMode. The gameplay modes (2 pause menu, 3 play, 9 level title, 13
	 * level complete) draw the world, HUD and overlays. Other modes draw their own screens.
	 */
	private void paintScene(Graphics graphics)
	{
		// Each mode either returns after drawing or breaks out. Nothing is drawn after the switch.
		switch (GameCore.layoutMode)

		{

		case 2:
		case 3:
		case 9:
		case 13:

			
			// Scenery first, then pickups, enemies, the player, bullets and effects, then the HUD
			// on top.
			drawGameBoard(graphics);
			// Active pickups are drawn with their item glyphs. Collected ones are drawn later over
			// the player.
			if (effects != null)
			{
				for (int i = effects.size() - 1; i >= 0; i--)
				{
					Effect effect;
					if ((effect = (Effect) effects.elementAt(i)).active)
					{
						switch (effect.kind)
						{
						case 1:
							itemFrames[1].draw(graphics, effect.area.x, effect.area.y, 0);
							break;
						case 2:
							itemFrames[3].draw(graphics, effect.area.x, effect.area.y, 0);
							break;

						case 3:
							itemFrames[2].draw(graphics, effect.area.x, effect.area.y, 0);
							break;
						}
					}
				}
			}

			// Story levels 3, 7 and 11 draw their turrets or bosses with a health gauge. Levels 3,
			// 7 and 11 use the left, right and centre gauge.
			if ((GameCore.level == 3 || GameCore.level==7 || GameCore.level==11) && GameCore.playMode == 0)
			{
				for (int i = enemies.length - 1; i >= 0; i--)
				{
					if (enemies[i].active)
					{
						if (enemies[i].state == 0)
						{
							enemies[i].sprite.paint(graphics);
							// The gauge is drawn next to the sprite while it is alive.
							if(GameCore.level==3)
								drawLeftGauge(graphics,enemies[i]);
							else if(GameCore.level==7)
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
								if(GameCore.level==3)
									drawLeftGauge(graphics,enemies[i]);
								else if(GameCore.level==7)
									drawRightGauge(graphics,enemies[i]);
								else
									drawCenterGauge(graphics,enemies[i]);
							}
							// The blink counter advances only during live play, so the pause menu
							// freezes the blink.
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
				// Lane enemies are drawn only once on screen. Hurt ones blink on even animTimer
				// counts.
				for (int i = enemies.length - 1; i >= 0; i--)
					if (enemies[i].active && enemies[i].onScreen)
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
						else if (enemies[i].state == 2 && enemies[i].kind == 1 && enemies[i].explosion.index<1)
						{

							// A dying kind-1 enemy keeps its sprite showing while its explosion is
							// still on sequence 0.
							enemies[i].sprite.paint(graphics);
						}
					}
			}
			// The player is drawn normally in state 0, blinking in state 1 (hurt) and as its
			// explosion when dying.
			if (player.active)
			{

				if (player.state == 0)

				{
					switch (player.kind)
					{
					case 0:
						// A pending muzzle flash is drawn once above the player and then cleared,
						// which lets updateBubble fire again.
						if (flashPending)
						{
							// Clearing the flag inside paint ties the shot rate to painted frames.
							flashPending=false;
							Painter.drawImage(graphics, muzzleFlashImage, player.bounds.x + ((player.bounds.width - muzzleFlashImage
									.getWidth()) >> 1) + 2, player.bounds.y - muzzleFlashImage.getHeight(), Graphics.TOP | Graphics.LEFT);
						}
						player.sprite.paint(graphics);
						break;
					case 1:
						if (flashPending)
						{
							flashPending=false;
							Painter.drawImage(graphics, muzzleFlashImage, player.bounds.x + ((player.bounds.width - muzzleFlashImage
									.getWidth()) >> 1) + 2, player.bounds.y - muzzleFlashImage.getHeight(), Graphics.TOP | Graphics.LEFT);
						}
						player.sprite.paint(graphics);
						break;
					case 2:
						if (flashPending)
						{
							flashPending=false;
							Painter.drawImage(graphics, muzzleFlashImage, player.bounds.x + ((player.bounds.width - muzzleFlashImage
									.getWidth()) >> 1) + 2, player.bounds.y - muzzleFlashImage.getHeight(), Graphics.TOP | Graphics.LEFT);
						}
						player.sprite.paint(graphics);
						break;
					}
					if (GameCore.playMode == 0 && GameCore.level == 0)
					{
						paintOverlays(graphics);
					}

				}
				else if (player.state == 1)
				{
					// While hurt, the player's first frame is drawn on every fourth hurtBlink
					// count.
					if (hurtBlink % 4 == 0)
					{
						switch (player.kind)
						{
						case 0:
							playerSprites[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
							break;
						case 1:
							playerSprites[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
							break;
						case 2:
							playerSprites[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
							break;
						}
					}
					// hurtBlink advances only in play and wraps after 100.
					if (GameCore.layoutMode == 3)
					{
						hurtBlink++;
						if (hurtBlink > 100)
							hurtBlink = 0;
					}
					if (GameCore.playMode == 0 && GameCore.level == 0)
					{
						paintOverlays(graphics);
					}
				}
				else
				{
					// State 2 draws only the explosion.
					player.explosion.paint(graphics);
				}
				// Player bullets are drawn after the player, whatever its state.
				drawMessages(graphics);
			}
			// Collected pickups play their pickup animation on the player's position. Each one is
			// removed once its sequence has played through.
			if (effects != null)
			{
				for (int i = effects.size() - 1; i >= 0; i--)
				{
					Effect effect;
					if (!(effect = (Effect) effects.elementAt(i)).active)
					{
						// finished effects follow the player until their animation ends
						switch (effect.kind)
						{

						case 1:

							// Finished effects are advanced here, in paint, so their timing
							// follows the frame.
							effect.sprite.advance(GameCanvas.timerTick);

							// The animation follows the player as it moves.
							effect.sprite.setX(player.bounds.x);
							effect.sprite.setY(player.bounds.y);
							effect.sprite.paint(graphics);
							// The last frame with no repeats left ends the effect and removes it
							// from the list.
							if (effect.sprite.frame == effect.sprite.length - 1 && effect.sprite.getRepeats() == 0)
							{
								effects.removeElementAt(i);
							}
							break;
						case 2:
							effect.sprite.advance(GameCanvas.timerTick);

							effect.sprite.setX(player.bounds.x);
							effect.sprite.setY(player.bounds.y);
							effect.sprite.paint(graphics);
							if (effect.sprite.frame == effect.sprite.length - 1 && effect.sprite.getRepeats() == 0)
							{
								effects.removeElementAt(i);
							}
							break;
						case 3:
							effect.sprite.advance(GameCanvas.timerTick);

							effect.sprite.setX(player.bounds.x);
							effect.sprite.setY(player.bounds.y);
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
			// On the turret and boss levels, explosions are drawn over the player. On its first
			// frame the enemy sprite is also drawn, so it does not vanish before the explosion
			// covers it.
			if ((GameCore.level == 3 || GameCore.level==7 || GameCore.level==11)&& GameCore.playMode == 0)
			{
				for (int i = enemies.length - 1; i >= 0; i--)
					if (enemies[i].active)
					{
						if (enemies[i].state == 2)
						{
							// Only frame 0 of the explosion keeps the sprite.
							if(enemies[i].explosion.frame == 0)
								enemies[i].sprite.paint(graphics);
							enemies[i].explosion.paint(graphics);
						}
						// Enemy bullets are drawn only while the enemy's shooting flag is set.
						if (enemies[i].shooting)
						{
							for (int j = enemies[i].bullets.size() - 1; j >= 0; j--)
							{
								ItemSlot pair = (ItemSlot) enemies[i].bullets.elementAt(j);
								Painter.drawImage(graphics, enemyShotImage, pair.data.x, pair.data.y, Graphics.TOP | Graphics.LEFT);
							}
						}
					}
			}
			else
			{
				for (int i = enemies.length - 1; i >= 0; i--)
					if (enemies[i].active && enemies[i].onScreen)
					{
						if (enemies[i].state == 2)
						{
							enemies[i].explosion.paint(graphics);
						}
						if (enemies[i].shooting)
						{
							for (int j = enemies[i].bullets.size() - 1; j >= 0; j--)
							{
								ItemSlot pair = (ItemSlot) enemies[i].bullets.elementAt(j);
								Painter.drawImage(graphics, enemyShotImage, pair.data.x, pair.data.y, Graphics.TOP | Graphics.LEFT);
							}
						}
					}
			}
			// The HUD is drawn over the world in every gameplay mode.
			paintHud(graphics);
			// The pause button is hidden on the title, completion and pause-menu overlays.
			if (GameCore.layoutMode != 9 && GameCore.layoutMode != 13
					&&GameCore.layoutMode != 2)
			{
				Painter.drawImage(graphics, pauseButtonImage, portraitImages[1].getWidth() - 3, -5, Graphics.TOP | Graphics.LEFT);
			}
			// The slider belongs to story mode, and paintSlider itself narrows it to the
			// distance-goal levels.
			if (GameCore.playMode == 0)
				paintSlider(graphics);

			// Mode 9 overlays the level name in a tab.
			if (GameCore.layoutMode == 9)
			{
				GameCore.drawTab(graphics, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth,
						MenuPanel.footerHeight + (GameCore.buttonHeight << 1), GameCore.backColor);
				GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
				GameCanvas.uiScreen.paint(graphics, MenuPanel.padding, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER);
				return;
			}
			if (GameCore.layoutMode == 13)
			{
				GameCore.drawTab(graphics, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth,
						MenuPanel.footerHeight + (GameCore.buttonHeight << 1), GameCore.backColor);
				GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
				GameCanvas.uiScreen.paint(graphics, MenuPanel.padding, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER);
				return;
			}
			return;
		// Mode 11 is the failure screen: the backdrop near the top and the text laid out by
		// layoutDialogText below it.
		case 11:
			graphics.setColor(GameCore.backColor);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			// The backdrop's top sits two button heights down, as layoutDialogText assumes.
			int centerY = GameCore.buttonHeight << 1;
			Painter.drawImage(graphics, backdropImage, GameCore.screenWidth >> 1, centerY, Graphics.TOP | Graphics.HCENTER);
			GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
			GameCanvas.uiScreen.paint(graphics, MenuPanel.padding, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER);
			GameCore.drawSoftKeyIcons(-1, -1, graphics);
			return;
		case 6:
		{
			// Mode 6 hands drawing to the high-score name entry.
			GameCore.highScores.show();
		}
		break;
		case 7:
		case 8:
			// Modes 7 and 8 draw the score table. The mode is passed through so the table knows
			// which of the two it is drawing.
			GameCore.highScores.paintScores(graphics, GameCore.layoutMode);
			return;
		case 12:
			graphics.setColor(-16777216);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
			String configText = GameCanvas.soundBank.getString(50);
			GameCanvas.font.drawString(graphics, configText, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
			GameCore.drawCenterKeys(2, 3, graphics, true);
			return;
		case 10:
			graphics.setColor(16248798);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
			GameCanvas.font.drawString(graphics, GameCanvas.soundBank.getString(52), GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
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
		// Modes 4 and 5 are the result tables: a framed black screen with one label and one value
		// per row, centred as a block.
		case 4:
		case 5:
			graphics.setColor(-5460820);
			graphics.fillRect(0,0,GameCore.screenWidth,GameCore.screenHeight);
			graphics.setColor(-16777216);
			graphics.fillRect(2,2,GameCore.screenWidth-4,GameCore.screenHeight-4);
			switch(GameCore.playMode)
			{
				case 0:
					GameCanvas.font.setGlyphs(GameCanvas.spritesPrimary);
					// Boss levels swap the third label for id 37. Rows pair in order with
					// scoreLines: carried score, time bonus, kill bonus, total.
					if(GameCore.level == 3 || GameCore.level==7 || GameCore.level==11)
						labels=new String[] {GameCanvas.soundBank.getString(96),GameCanvas.soundBank.getString(97),
						GameCanvas.soundBank.getString(37),GameCanvas.soundBank.getString(100)};
					else
						labels=new String[] {GameCanvas.soundBank.getString(96),GameCanvas.soundBank.getString(97),
						GameCanvas.soundBank.getString(98),GameCanvas.soundBank.getString(100)};

					// Each row takes two line spacings, and the block is centred vertically.
					int blockHeight = labels.length * (GameCore.lineSpacing << 1);
					int startY = ((GameCore.screenHeight - blockHeight) >> 1);
					int index = 0;
					String sep = " : ";
					int seg1Width = GameCanvas.font.stringWidth(sep);
					// The column layout is measured with label 37 and the text "99999", so the
					// block is centred on that width whatever the real labels are.
					String val2Str = GameCanvas.soundBank.getString(37);
					int val2Width = GameCanvas.font.stringWidth(val2Str);
					String valDemo = "99999";
					int valDemoWidth = GameCanvas.font.stringWidth(valDemo);
					// The total width is the widest label plus separator plus a five-digit value.
					int totalWidth = val2Width + seg1Width + valDemoWidth;

					for (index = 0; index < labels.length; index++)
					{
						// Every row starts at the same x, so the labels line up.
						int xPos = ((GameCore.screenWidth - totalWidth) >> 1);
						int yPos = startY + index * (GameCore.lineSpacing << 1);
						// Values start half a separator past the label column.
						int xPos2 = xPos + val2Width + (seg1Width >> 1);

						GameCanvas.font.drawString(graphics, labels[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
						// Each value is written as ": " followed by the number.
						GameCanvas.font.drawString(graphics, new StringBuffer(": ")
								.append(scoreLines[index]).toString(),
								xPos2, yPos, Graphics.TOP | Graphics.LEFT);
					}
					break;
				// Endless mode shows three rows: time bonus, kill bonus and total.
				case 1:
					String[] rows = new String[] {GameCanvas.soundBank.getString(97),GameCanvas.soundBank.getString(98)
					,GameCanvas.soundBank.getString(100)};
					blockHeight = rows.length * (GameCore.lineSpacing << 1);
					startY = ((GameCore.screenHeight - blockHeight) >> 1);
					index = 0;
					sep = " : ";
					seg1Width = GameCanvas.font.stringWidth(sep);
					val2Str = GameCanvas.soundBank.getString(37);
					val2Width = GameCanvas.font.stringWidth(val2Str);
					valDemo = "99999";
					valDemoWidth = GameCanvas.font.stringWidth(valDemo);
					totalWidth = val2Width + seg1Width + valDemoWidth;

					for (index = 0; index < rows.length; index++)
					{
						int xPos = ((GameCore.screenWidth - totalWidth) >> 1);
						int yPos = startY + index * (GameCore.lineSpacing << 1);
						int xPos2 = xPos + val2Width + (seg1Width >> 1);

						GameCanvas.font.drawString(graphics, rows[index], xPos, yPos, Graphics.TOP | Graphics.LEFT);
						GameCanvas.font.drawString(graphics, new StringBuffer(": ")
								.append(scoreLines[index]).toString(),
								xPos2, yPos, Graphics.TOP | Graphics.LEFT);
					}
					break;
			}
			
			
			// On the failure result, a qualifying score shows both centre keys. Otherwise only the
			// right soft-key icon shows.
			if(GameCore.layoutMode == 4)
			{
				// The same test as the one handleKey uses to decide between name entry and the
				// score list.
				if(GameCore.highScores.canInsert(totalScore, GameCore.playMode))
	        	{
	        		 GameCore.drawCenterKeys(39, 53, graphics, false);
	        		 return;
	    		  }	
				// Without a qualifying score, only the right icon is shown.
				GameCore.drawSoftKeyIcons(-1,7, graphics);
				return;
			}
			break;
		}
	}

	/**
	 * Draws the loading bar and advances frameCount. When the bar reaches 100 percent (frame 25),
	 * it switches to the level title (layoutMode 9).
	 */
	private void paintLoadingBar(Graphics graphics)
	{
		graphics.setColor(255, 255, 255);

		graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

		// the bar fills up over 25 frames
		loadPercent = (GameCore.frameCount * 100) / 25;

		if (loadPercent >= 100)
			loadPercent = 100;

		graphics.setColor(16777215);

		// The bar's width is the screen width rounded down to hundreds, plus 4. For example, a 240
		// screen gives 204.
		int borderWidth = (GameCore.screenWidth / 100) * 100 + 4;
		// The bar's top sits 40 pixels above the bottom edge.
		int barY = GameCore.screenHeight - 30 - 10;
		int barX = (GameCore.screenWidth - borderWidth) >> 1;
		int borderColor = 4276545;
		int innerColor = 1907997;

		graphics.setColor(borderColor);

		// A 15-pixel rounded outline, then a 13-pixel inside, then an 11-pixel fill.
		Painter.fillRoundRect(graphics, barX, barY, borderWidth, 15, 15, 15);
		graphics.setColor(innerColor);
		Painter.fillRoundRect(graphics, barX + 1, barY + 1, borderWidth - 2, 13, 13, 13);
		graphics.setColor(200, 137, 100);
		// The fill is percent * (borderWidth / 100). With a 204 bar that is twice the percent, 200
		// pixels at 100.
		Painter.fillRoundRect(graphics, barX + 2, barY + 2, loadPercent * (borderWidth / 100), 11, 11, 11);

		// frameCount advances here, after runState has run this frame's stage.
		if (loadPercent < 100)
		{
			GameCore.frameCount++;
			return;
		}
		else
		{
			// At 100 percent the level title appears. Play starts from its screen on confirm.
			GameCore.layoutMode = 9;
			setLevelLabel();
		

			return;
		}
	}

	/**
	 * The per-frame entry point. It advances the timer and publishes the step as
	 * GameCanvas.timerTick. In loading mode it runs a loading stage and the bar. In the pause menu
	 * it paints the frozen world under the panel. Otherwise it updates and then paints.
	 */
	public final void render(Graphics graphics)
	{

		// timerTick is the milliseconds step read by every timer in the update methods.
		GameCore.timer.tick();
		GameCanvas.timerTick = GameCore.timer.delta;
		// Any mode other than 1 and 2 runs updateGame, which does nothing outside mode 3, and then
		// paints.
		if (GameCore.layoutMode != 1)
			if (GameCore.layoutMode !=2)
			{
				updateGame();
				paintScene(graphics);
			}
			else
			{
				// The world is painted without updating, so it stays frozen behind the menu.
				paintScene(graphics);
				menuUi.paint(graphics, currentMenu);
			}

		else
		{
			// afterLoading 1 is the full load through runState's seven stages.
			if (GameCore.afterLoading == 1)
			{

				runState();
			}
			else
				if (GameCore.afterLoading == 2)
				{
					// afterLoading 2 restarts the level with the loaded images. Frame 0 releases
					// the run objects and frame 1 sets the level up again.
					if (GameCore.frameCount == 0)
					{
						// Images are kept. Only the per-run objects are released.
						releaseAll();
					}
					else
						if (GameCore.frameCount == 1)
						{
							
							// The same choice as runState's last stage: story levels are set up by
							// setupLevel, endless runs by initGame.
							if(GameCore.playMode == 0)
							{
								setupLevel();
							}
							else
							{
								initGame();
							}
						}
				}
			// The bar is drawn after the stage and advances frameCount for the next frame.
			paintLoadingBar(graphics);
		}
	}

	/**
	 * Returns an integer from min to max, both included. The remainder of nextInt by (max - min +
	 * 1) lies between -(span - 1) and span - 1, so its absolute value plus min lands in range. For
	 * example, (5, 10) has span 6 and yields 5 to 10. max must be at least min, because a span of
	 * 0 divides by zero.
	 */
	private static int randomInRange(int min, int max)
	{
		// Math.abs folds negative remainders onto the positive ones.
		return Math.abs(random.nextInt() % (max + 1 - min)) + min;
	}

	/**
	 * Maps the canvas back command to a key code. During play it acts as code 27 (open the pause
	 * menu), in the pause menu as code 29 (back), and in layoutMode 0 as code 27.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == GameCanvas.backCommand)
		{
			// The back command is handled only in layoutModes 3, 2 and 0.
			if (GameCore.layoutMode == 3)
			{
				System.out.println(" interface command action");
				handleKey(27);
				System.out.println(" interface command action1");
			}
			else if (GameCore.layoutMode == 2 )
			{
				System.out.println(" interface command action2");
				// In the menu, back goes to the previous page, or resumes play from the root page.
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
} // class GameCanvas2
