package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import main.GameMIDlet;
import javax.microedition.lcdui.Command;

public final class GameCanvas2 extends Screen implements CommandListener {


   public GameCanvas display;
   public GameCore	  game;
   public int loadPercent;
   public static MenuPanel menuUi;
   public static int currentMenu;
   public ResourceHolder fallingItems[];
   public int fallingItemCount;
   public Glyph tileSheet[];
   public int tileWidth;
   public int difficulty;
   public int spriteKind;
   public Glyph frameSets[][];
   public Glyph blockSprites[];
   public int frameSetCount;
   public SaveSlots barrierPairs[];
   public int barrierPairCount;
   public int cellWidths[];
   public int cellHeights[];
   public int bulletWidth;
   public int bulletHeight;
   public Glyph stageSprites[];
   public TileMap stageAnimation;
   public Actor player2;
   public int cursorX;
   public int cursorY;
   //key Event Semaphore
   public static boolean leftHeld;
   public static boolean downHeld;
   public static boolean fireHeld;
   public ByteVector controlRect;     // columns 1..4 that no enemy has taken yet
   public Rect playfield;
   public Glyph levelFrames[];
   public TileMap frameAnim;
   public Glyph panelSprites[];
   public TileMap coinAnim;
   public Glyph markerSprites[];
   public TileMap alternateFrame;
   public byte gameMode;
   public Image frameImage;
   public Image stageImage;
   public Image stageOverlay;
   public boolean bubbleShown;
   public int distance;
   public int animFrame;
   public Actor enemies[];
   public int frameWidths[];
   public int frameHeights[];
   public int interval;
   public int levelSize;
   public int spawnCount;
   public SaveState bonus;
   public Rect mirrorBox;
   public Glyph beltFrames[];
   public TileMap iconAnimation;
   public Glyph beltSheet[];
   public int beltLength;
   public int beltOffset;
   public int beltSpeed;
   public SaveState extras[];
   public SaveState barShapes[];
   public ByteVector leftBag;
   public ByteVector rightBag;
   public boolean showHelp;
   //define border rect:
   public Rect leftBorder;
   public Rect rightBorder;
   public int healthValue;
   public int energyValue;
   public static Image digitImages[];
   public Image backdropImage;
   public Image tileAltImage;
   public Image arrowImage;
   public byte layoutMode;
   public int animPhase;
   public int animTicks;
   public int animLimit;
   public int blinkTimer;
   public int shakeX;
   public int ringCount;
   public int shakeTicks;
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
   public boolean leftVisible = true;
   public Glyph enemyFrames[];
   public TileMap enemyTiles;
   public AnimatedSprite enemyAnim;
   public boolean downEnabled = true;
   public Glyph doorFrames[];
   public TileMap doorTiles;
   public AnimatedSprite bottomOverlay;
   public int stageScore;
   public int timeBonus;
   public int killBonus;
   public int extraBonus;
   public static int totalScore;
   public boolean gameOver;
   public Image barImage1;
   public Image borderImage;
   public Image shadeImage;
   public Image tileBaseImage;
   public int  scoreLines[] = new int[5];
   public static FastRandom random;
   public static Image cornerImage;
   public int hitCount;
   public Rect bounds = new Rect(); 
   public int idleTicks;
   public int idleLimit = 5000;
   public boolean confirmed;
   public int hitCount2;
   public int fireTimer;
   public int fireInterval = 100;
   public boolean dirty;
   public int pendingTimer;
   public int speedUpTimer;
   public static int difficulty2;
   public static int blinkCounter;
   public static int blinkPeriod;
   public int offsetX;
   public int offsetY;
   public int cellX;
   public int cellY;
   public int gridWidth;
   public int gridHeight;
   public int pickedIndex;
   public int dropIndex;
   public int knobX;
   public int knobY;
   public int knobSize;
   public int knobGap;
   public int redoCount;
   public String[] labels;

    public int extraCount;
    public int messageIndex;
    public int columnTickCount;
    public int coinCount;
    public int fadeStep;
    public int columnSpacing;
    public int scrollOffset;
    public int collisionCount;
    public int bonusScore;
    public int extraIndex;            // number of enemies in the level
    public boolean bossActive;
    public int coinsCollected;
    public static int pageIndex;

   static {
      new Random();
      random = new FastRandom();
      difficulty2 = 0x00;
      blinkCounter = 0x00;
      blinkPeriod = 20;
   }
   
   public GameCanvas2()
    {
   	  display = GameCanvas.instance;
      this.settings.debug = true;
      
	  game=
		   ((GameCore)Screen.getSharedData());
    }

   public final void setPaused(boolean paused) {
      ((Displayable) display).setCommandListener(this);
      leftHeld = downHeld = fireHeld = false;
	  pendingTimer = 0;
      if( !paused )
      {
         if( !(GameCore.ready))
         {   
       	  menuUi = new MenuPanel(game);
       	  menuUi.allocate(7 , 0x04);
       	  setupScreen(0, true);
         }
         
         
         GameCore.optionA = GameCore.inputMode;
      }
      else
      {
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
		if( cornerImage == null ){
			cornerImage = ImageLoader.getImage(0x8801);
		}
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
				loadLevelTiles();
			} catch(  ArrayIndexOutOfBoundsException e )
			{
				System.out.println("ArrayEx");
			}
				
		}
		else if( GameCore.frameCount == 0x05)
		{
			  loadStageAssets(layoutMode);
			  
		}
		else if( GameCore.frameCount == 0x06)
		{
			   loadHudAssets();
		}
		else if( GameCore.frameCount == 0x07)
		{
			if(  GameCore.flagB == 0  )
			{
				setupLevel();
			}
			else
			{
				initGame();
			}
		}
	} 
	
	private void resetLevel()
	{
		releaseMapImages();
		releaseTiles();
		releaseStageAssets();
		releaseImages();
		releaseMenuAssets();
	}
	
   
	private void chooseLevelStyle()
	{
		if( difficulty2 == 0 )
		{
			   layoutMode = 1; 
		}
		else if( difficulty2 == 1  )
		{
			   layoutMode = 0;
		}
		else
		{
			   layoutMode = 2;
		}
		
		
		if(  GameCore.flagB == 0  )
		{
			switch(GameCore.optionA)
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
			switch( GameCore.optionC )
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
		if(  GameCore.flagB == 0  )
		{
			switch(GameCore.optionA)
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
						   frameWidths[0] = LayoutMetrics.cardWidth;
						   frameHeights[0] = LayoutMetrics.cardHeight;
						
						break;
			}
		}
		else
		{
			switch(GameCore.optionC)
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
	
	private void loadMapImages()
	{
		switch(gameMode)
		{
			 case 0:
				 if(  frameSets == null )
				 {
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
				 frameSetCount = frameSets.length;
				 cellWidths = new int[frameSetCount];
				 cellHeights = new int[frameSetCount];
				 for(int i=0;i<frameSetCount;i++)
				 {
					 cellWidths[i] = frameSets[i][0].width;
					 cellHeights[i] = frameSets[i][0].height;
				 }
				 tileSheet = ImageLoader.loadGlyphs(0x2800);
				 tileWidth = tileSheet[0].width;
				 difficulty = tileSheet[0].height;
				 beltSheet = ImageLoader.loadGlyphs(0x6000);
				 beltLength = beltSheet.length;
				 //Setting parameters 
				 GameCore.borderColor =  0xFFACACAC;
				 GameCore.backColor = 0xFF000000;
				 if(  GameCanvas.spritesPrimary  != null  )
				 {
					 GameCanvas.spritesPrimary = null;
				 }
				 
				 GameCanvas.spritesPrimary = ImageLoader.loadGlyphs(0x1001);
				 break;
		     case 1:
				 tileSheet = ImageLoader.loadGlyphs(0x3400);
				 tileWidth = tileSheet[0].width;
				 difficulty = tileSheet[0].height;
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
				 beltSheet = ImageLoader.loadGlyphs(0x4000);
				 beltLength = beltSheet.length;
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
				 difficulty = tileSheet[0].height;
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
				 beltSheet = ImageLoader.loadGlyphs(0x4000);
				 beltLength = beltSheet.length;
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
		    	 blockSprites = ImageLoader.loadGlyphs(0x6c00);
		    	 frameSetCount = blockSprites.length;
		    	 tileWidth = blockSprites[0].width;
				 difficulty = blockSprites[0].height;
				 GameCore.borderColor =  0xFFACACAC;
				 GameCore.backColor = 0xFF000000;
				 if(  GameCanvas.spritesPrimary  != null  )
				 {
					 GameCanvas.spritesPrimary = null;
				 }
				 
				 GameCanvas.spritesPrimary = ImageLoader.loadGlyphs(0x1001);
		    	 break;
		}
		ImageLoader.flushCache();
	}
	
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
		
		if( beltSheet != null )
		{
			for(int i=0; i<beltSheet.length;i++)
			{
				beltSheet[i] = null;
			}
			beltSheet = null;
		}
	}
	
	private void layoutSprites()
	{
		switch(gameMode)
		{ 
		 case 0:
		 case 1:
		 case 2:
		     if( GameCore.screenHeight % difficulty == 0  )
			 {
				  fallingItemCount = (GameCore.screenHeight / difficulty ) + 2;  
			 }
			 else
			 {
				 fallingItemCount = (GameCore.screenHeight / difficulty ) + 3;  
			 }
			 fallingItems = new ResourceHolder[fallingItemCount];
			 for( int i=0; i<fallingItemCount; i++ )
			 {
				 fallingItems[i] = new ResourceHolder();
				 fallingItems[i].index = spriteKind;
				 fallingItems[i].cache.x = ( GameCore.screenWidth >> 1 ) - ( tileWidth >> 1 );
				 fallingItems[i].cache.y = GameCore.screenHeight - difficulty - ( difficulty * i );
				 fallingItems[i].cache.width = tileWidth;
				 fallingItems[i].cache.height = difficulty;
			 }
			 if( gameMode == 1  )
			 {
				 playfield = new Rect();
				 playfield.x = fallingItems[0].cache.x + 13;
				 playfield.y = 0;
				 playfield.width = ( tileWidth - 26 ) / 4;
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
			 else
			 {
				 playfield = new Rect();
				 playfield.x = fallingItems[0].cache.x;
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
		  case 3:
			   if( GameCore.screenHeight % difficulty == 0  )
				 {
					  fallingItemCount = (GameCore.screenHeight / difficulty ) + 2;  
				 }
				 else
				 {
					 fallingItemCount = (GameCore.screenHeight / difficulty ) + 3;  
				 }
				 fallingItems = new ResourceHolder[fallingItemCount];
				 for( int i=0; i<fallingItemCount; i++ )
				 {
					 fallingItems[i] = new ResourceHolder();
					 fallingItems[i].index = spriteKind;
					 fallingItems[i].cache.x = ( GameCore.screenWidth >> 1 ) - ( tileWidth >> 1 );
					 fallingItems[i].cache.y = GameCore.screenHeight - difficulty - ( difficulty * i );
					 fallingItems[i].cache.width = tileWidth;
					 fallingItems[i].cache.height = difficulty;
				 }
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
	private void releaseSprites()
	{
		if( fallingItems != null )
		{
			for( int i=0; i<fallingItems.length; i++ )
			{
				fallingItems[i].release();
				fallingItems[i]  = null;
			}
			fallingItems = null;
		}
		if( playfield != null  )
		{
			playfield = null;
		}
	}

    // Shifts the left column down from the given slot and fills the top slot with a new entry.
    private void advanceLeft(int start) {
        switch (gameMode) {
            case 0:
                for (int k = start; k < beltSpeed - 1; k++) {
                    extras[k].done = extras[k + 1].done;
                    extras[k].enabled = extras[k + 1].enabled;
                    extras[k].kind = extras[k + 1].kind;
                    extras[k].data.x = extras[k + 1].data.x;
                    extras[k].data.y = extras[k + 1].data.y;
                    extras[k].data.width = extras[k + 1].data.width;
                    extras[k].data.height = extras[k + 1].data.height;
                }

                int slot = randomInRange(0, leftBag.elementCount - 1);
                extras[beltSpeed - 1].kind = leftBag.get(slot);
                leftBag.removeAt(slot);
                extras[beltSpeed - 1].done = true;
                extras[beltSpeed - 1].data.width = beltSheet[extras[beltSpeed - 1].kind].width;
                extras[beltSpeed - 1].data.height = beltSheet[extras[beltSpeed - 1].kind].height;
                if (extras[beltSpeed - 1].kind == 1)
                    extras[beltSpeed - 1].data.x = 14;
                else
                    extras[beltSpeed - 1].data.x = leftBorder.x + leftBorder.width - beltSheet[extras[beltSpeed - 1].kind].width;

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - (beltOffset >> 1)
                            - (beltOffset >> 1) + (((beltOffset >> 1) - extras[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - extras[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 0) {
                    if (overlaps(extras[beltSpeed - 1].data, bonus.data)) {
                        extras[beltSpeed - 1].enabled = false;
                        return;
                    }
                    extras[beltSpeed - 1].enabled = true;
                    return;
                }
                break;

            case 1:
            case 2:
                for (int k = start; k < beltSpeed - 1; k++) {
                    extras[k].done = extras[k + 1].done;
                    extras[k].enabled = extras[k + 1].enabled;
                    extras[k].kind = extras[k + 1].kind;
                    extras[k].data.x = extras[k + 1].data.x;
                    extras[k].data.y = extras[k + 1].data.y;
                    extras[k].data.width = extras[k + 1].data.width;
                    extras[k].data.height = extras[k + 1].data.height;
                }

                int slot2 = randomInRange(0, leftBag.elementCount - 1);
                extras[beltSpeed - 1].kind = leftBag.get(slot2);
                leftBag.removeAt(slot2);
                extras[beltSpeed - 1].done = true;
                extras[beltSpeed - 1].data.width = beltSheet[extras[beltSpeed - 1].kind].width;
                extras[beltSpeed - 1].data.height = beltSheet[extras[beltSpeed - 1].kind].height;
                if (extras[beltSpeed - 1].kind == 0 || extras[beltSpeed - 1].kind == 3)
                    extras[beltSpeed - 1].data.x = cellWidths[0] - beltSheet[extras[beltSpeed - 1].kind].width
                            - randomInRange(5, 10);
                else
                    extras[beltSpeed - 1].data.x = cellWidths[0] - beltSheet[extras[beltSpeed - 1].kind].width;

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - (beltOffset >> 1)
                            - (beltOffset >> 1) + (((beltOffset >> 1) - extras[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - extras[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 1) {
                    // bonus box mirrored vertically against the distance
                    mirrorBox.x = bonus.data.x;
                    mirrorBox.y = distance - bonus.data.y;
                    mirrorBox.width = bonus.data.width;
                    mirrorBox.height = bonus.data.height;
                    if (overlaps(extras[beltSpeed - 1].data, mirrorBox)) {
                        extras[beltSpeed - 1].enabled = false;
                        return;
                    }

                    extras[beltSpeed - 1].enabled = true;
                    return;
                }
                break;

            case 3:
                for (int k = start; k < beltSpeed - 1; k++) {
                    extras[k].done = extras[k + 1].done;
                    extras[k].enabled = extras[k + 1].enabled;
                    extras[k].kind = extras[k + 1].kind;
                    extras[k].data.x = extras[k + 1].data.x;
                    extras[k].data.y = extras[k + 1].data.y;
                    extras[k].data.width = extras[k + 1].data.width;
                    extras[k].data.height = extras[k + 1].data.height;
                }

                extras[beltSpeed - 1].kind = (byte) randomInRange(0, 1);
                extras[beltSpeed - 1].done = true;
                extras[beltSpeed - 1].data.width = blockSprites[extras[beltSpeed - 1].kind + 2].width;
                extras[beltSpeed - 1].data.height = blockSprites[extras[beltSpeed - 1].kind + 2].height;
                extraCount++;
                // alternate between the left and right half of the screen
                if (extraCount % 2 == 0)
                    extras[beltSpeed - 1].data.x = randomInRange(10, GameCore.screenWidth >> 1);
                else
                    extras[beltSpeed - 1].data.x = randomInRange((GameCore.screenWidth >> 1) + 10,
                            GameCore.screenWidth - extras[beltSpeed - 1].data.width);
                int gap = ((beltOffset >> 1) - extras[beltSpeed - 2].data.height) >> 1;
                extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - (beltOffset >> 1)
                        - (beltOffset >> 1) + (((beltOffset >> 1) - extras[beltSpeed - 1].data.height) >> 1);
                break;
        }
    }

    // Shifts the right column down from the given slot and fills the top slot with a new entry.
    private void advanceRight(int start) {
        switch (gameMode) {
            case 0:
                for (int k = start; k < beltSpeed - 1; k++) {
                    barShapes[k].done = barShapes[k + 1].done;
                    barShapes[k].enabled = barShapes[k + 1].enabled;
                    barShapes[k].kind = barShapes[k + 1].kind;
                    barShapes[k].data.x = barShapes[k + 1].data.x;
                    barShapes[k].data.y = barShapes[k + 1].data.y;
                    barShapes[k].data.width = barShapes[k + 1].data.width;
                    barShapes[k].data.height = barShapes[k + 1].data.height;
                }

                int slot = randomInRange(0, rightBag.elementCount - 1);
                barShapes[beltSpeed - 1].kind = rightBag.get(slot);
                rightBag.removeAt(slot);
                barShapes[beltSpeed - 1].done = true;
                barShapes[beltSpeed - 1].data.width = beltSheet[barShapes[beltSpeed - 1].kind].width;
                barShapes[beltSpeed - 1].data.height = beltSheet[barShapes[beltSpeed - 1].kind].height;
                if (barShapes[beltSpeed - 1].kind == 1)
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - 14;
                else
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - cellWidths[0];

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + (((beltOffset >> 1) - barShapes[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - barShapes[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 1) {
                    if (overlaps(barShapes[beltSpeed - 1].data, bonus.data)) {
                        barShapes[beltSpeed - 1].enabled = false;
                        return;
                    }

                    barShapes[beltSpeed - 1].enabled = true;
                    return;
                }
                break;

            case 1:
            case 2:
                for (int k = start; k < beltSpeed - 1; k++) {
                    barShapes[k].done = barShapes[k + 1].done;
                    barShapes[k].enabled = barShapes[k + 1].enabled;
                    barShapes[k].kind = barShapes[k + 1].kind;
                    barShapes[k].data.x = barShapes[k + 1].data.x;
                    barShapes[k].data.y = barShapes[k + 1].data.y;
                    barShapes[k].data.width = barShapes[k + 1].data.width;
                    barShapes[k].data.height = barShapes[k + 1].data.height;
                }

                int slot2 = randomInRange(0, rightBag.elementCount - 1);
                barShapes[beltSpeed - 1].kind = rightBag.get(slot2);
                rightBag.removeAt(slot2);
                barShapes[beltSpeed - 1].done = true;
                barShapes[beltSpeed - 1].data.width = beltSheet[barShapes[beltSpeed - 1].kind].width;
                barShapes[beltSpeed - 1].data.height = beltSheet[barShapes[beltSpeed - 1].kind].height;
                if (barShapes[beltSpeed - 1].kind == 0 || barShapes[beltSpeed - 1].kind == 3)
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - cellWidths[0] + randomInRange(5, 10);
                else
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - cellWidths[0];

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + (((beltOffset >> 1) - barShapes[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - barShapes[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 0) {
                    // bonus box mirrored vertically against the distance
                    mirrorBox.x = bonus.data.x;
                    mirrorBox.y = distance - bonus.data.y;
                    mirrorBox.width = bonus.data.width;
                    mirrorBox.height = bonus.data.height;
                    if (overlaps(barShapes[beltSpeed - 1].data, mirrorBox)) {
                        barShapes[beltSpeed - 1].enabled = false;
                        return;
                    }

                    barShapes[beltSpeed - 1].enabled = true;
                    return;
                }
                break;
        }

    }

    // Builds the side barriers and the initial columns for the current game mode.
    private void layout() {
        int limit;

        if (gameMode == 3) {
            if (GameCore.screenHeight % blockSprites[1].height == 0)
                barrierPairCount = (GameCore.screenHeight / blockSprites[1].height) + 2;
            else
                barrierPairCount = (GameCore.screenHeight / blockSprites[1].height) + 3;
            barrierPairs = new SaveSlots[barrierPairCount];

            for (int index = 0; index < barrierPairCount; index++) {
                barrierPairs[index] = new SaveSlots();
                barrierPairs[index].primary.index = 1;
                barrierPairs[index].primary.cache.x = 0;
                if (index == 0)
                    barrierPairs[index].primary.cache.y = GameCore.screenHeight - blockSprites[1].height;
                else
                    barrierPairs[index].primary.cache.y = barrierPairs[index - 1].primary.cache.y - blockSprites[1].height;
                barrierPairs[index].primary.cache.width = blockSprites[1].width;
                barrierPairs[index].primary.cache.height = blockSprites[1].height;
                barrierPairs[index].secondary.index = 1;
                barrierPairs[index].secondary.cache.x = GameCore.screenWidth - blockSprites[1].width;
                if (index == 0)
                    barrierPairs[index].secondary.cache.y = GameCore.screenHeight - blockSprites[1].height;
                else
                    barrierPairs[index].secondary.cache.y = barrierPairs[index - 1].secondary.cache.y - blockSprites[1].height;
                barrierPairs[index].secondary.cache.width = blockSprites[1].width;
                barrierPairs[index].secondary.cache.height = blockSprites[1].height;
            }
        } else {
            levelSize = difficulty;
            interval = levelSize * 100;
            if (GameCore.screenHeight % difficulty == 0)
                barrierPairCount = (GameCore.screenHeight / cellHeights[0]) + 2;
            else
                barrierPairCount = (GameCore.screenHeight / cellHeights[0]) + 3;
            barrierPairs = new SaveSlots[barrierPairCount];

            for (int index = 0; index < barrierPairCount; index++) {
                barrierPairs[index] = new SaveSlots();

                if (gameMode == 0)
                    limit = frameSetCount - 2;
                else
                    limit = frameSetCount - 1;

                // pick frames that differ from the previous row and from each other
                int idx1 = randomInRange(0, limit);
                if (index > 0) {
                    while (idx1 == barrierPairs[index - 1].primary.index) {
                        idx1 = randomInRange(0, limit);
                    }
                }

                int idx2 = randomInRange(0, limit);
                if (index > 0) {
                    while (idx2 == barrierPairs[index - 1].secondary.index) {
                        idx2 = randomInRange(0, limit);
                    }
                }

                while (idx1 == idx2) {
                    idx2 = randomInRange(0, limit);
                }

                barrierPairs[index].primary.index = idx1;
                barrierPairs[index].primary.cache.x = 0;
                if (index == 0)
                    barrierPairs[index].primary.cache.y = GameCore.screenHeight - cellHeights[idx1];
                else
                    barrierPairs[index].primary.cache.y = barrierPairs[index - 1].primary.cache.y - cellHeights[idx1];
                barrierPairs[index].primary.cache.width = cellWidths[idx1];
                barrierPairs[index].primary.cache.height = cellHeights[idx1];
                barrierPairs[index].secondary.index = idx2;
                barrierPairs[index].secondary.cache.x = GameCore.screenWidth - cellWidths[idx2];
                if (index == 0)
                    barrierPairs[index].secondary.cache.y = GameCore.screenHeight - cellHeights[idx2];
                else
                    barrierPairs[index].secondary.cache.y = barrierPairs[index - 1].secondary.cache.y - cellHeights[idx2];
                barrierPairs[index].secondary.cache.width = cellWidths[idx2];
                barrierPairs[index].secondary.cache.height = cellHeights[idx2];
            }
        }

        switch (gameMode) {
            case 0: {
                beltOffset = GameCore.screenHeight;
                showHelp = true;
                beltSpeed = GameCore.screenHeight / beltOffset;
                if (GameCore.screenHeight % beltOffset == 0)
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 1;
                else
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 2;

                extras = new SaveState[beltSpeed];
                barShapes = new SaveState[beltSpeed];
                leftBag = new ByteVector(beltLength);
                rightBag = new ByteVector(beltLength);

                byte bV = 0;
                while (bV < beltLength) {
                    leftBag.add(bV);
                    rightBag.add(bV);

                    bV++;
                }

                for (int index = 0; index < beltSpeed; index++) {
                    extras[index] = new SaveState();
                    int idx1 = randomInRange(0, leftBag.elementCount - 1);
                    extras[index].kind = leftBag.get(idx1);
                    leftBag.removeAt(idx1);
                    extras[index].done = true;
                    extras[index].enabled = true;
                    extras[index].data.width = beltSheet[extras[index].kind].width;
                    extras[index].data.height = beltSheet[extras[index].kind].height;
                    extras[index].data.x = cellWidths[0] - beltSheet[extras[index].kind].width;
                    if (showHelp)
                        extras[index].data.y = (beltOffset - ((index + 1) * beltOffset)) + (beltOffset >> 1)
                                + (((beltOffset >> 1) - extras[index].data.height) >> 1);
                    else
                        extras[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - extras[index].data.height) >> 1);

                    barShapes[index] = new SaveState();
                    int idx2 = randomInRange(0, rightBag.elementCount - 1);
                    bV = rightBag.get(idx2);
                    if (rightBag.elementCount > 1)
                        while (bV == extras[index].kind) {
                            idx2 = randomInRange(0, rightBag.elementCount - 1);
                            bV = rightBag.get(idx2);
                        }

                    barShapes[index].kind = bV;
                    rightBag.removeAt(idx2);
                    barShapes[index].done = true;
                    barShapes[index].enabled = true;
                    barShapes[index].data.width = beltSheet[barShapes[index].kind].width;
                    barShapes[index].data.height = beltSheet[barShapes[index].kind].height;
                    barShapes[index].data.x = GameCore.screenWidth - cellWidths[0];
                    if (showHelp)
                        barShapes[index].data.y = (beltOffset - ((index + 1) * beltOffset))
                                + (((beltOffset >> 1) - barShapes[index].data.height) >> 1);
                    else
                        barShapes[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - barShapes[index].data.height) >> 1);
                }

                break;
            }
            case 1:
            case 2: {
                beltOffset = GameCore.screenHeight;
                if (beltOffset > beltSheet[4].height)
                    showHelp = true;
                else
                    showHelp = false;
                beltSpeed = GameCore.screenHeight / beltOffset;
                if (GameCore.screenHeight % beltOffset == 0)
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 1;
                else
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 2;

                extras = new SaveState[beltSpeed];
                barShapes = new SaveState[beltSpeed];
                leftBag = new ByteVector(beltLength);
                rightBag = new ByteVector(beltLength);

                byte bV = 0;
                while (bV < beltLength) {
                    leftBag.add(bV);
                    rightBag.add(bV);

                    bV++;
                }

                for (int index = 0; index < beltSpeed; index++) {
                    extras[index] = new SaveState();
                    int idx1 = randomInRange(0, leftBag.elementCount - 1);
                    extras[index].kind = leftBag.get(idx1);
                    leftBag.removeAt(idx1);
                    extras[index].done = true;
                    extras[index].enabled = true;
                    extras[index].data.width = beltSheet[extras[index].kind].width;
                    extras[index].data.height = beltSheet[extras[index].kind].height;
                    if (extras[index].kind == 0 || extras[index].kind == 3)
                        extras[index].data.x = cellWidths[0] - beltSheet[extras[index].kind].width
                                - randomInRange(5, 10);
                    else
                        extras[index].data.x = cellWidths[0] - beltSheet[extras[index].kind].width;

                    if (showHelp)
                        extras[index].data.y = (beltOffset - ((index + 1) * beltOffset)) + (beltOffset >> 1)
                                + (((beltOffset >> 1) - extras[index].data.height) >> 1);
                    else
                        extras[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - extras[index].data.height) >> 1);

                    barShapes[index] = new SaveState();
                    int idx2 = randomInRange(0, rightBag.elementCount - 1);
                    bV = rightBag.get(idx2);
                    if (rightBag.elementCount > 1)
                        while (bV == extras[index].kind) {
                            idx2 = randomInRange(0, rightBag.elementCount - 1);
                            bV = rightBag.get(idx2);
                        }

                    barShapes[index].kind = bV;
                    rightBag.removeAt(idx2);
                    barShapes[index].done = true;
                    barShapes[index].enabled = true;
                    barShapes[index].data.width = beltSheet[barShapes[index].kind].width;
                    barShapes[index].data.height = beltSheet[barShapes[index].kind].height;
                    if (barShapes[index].kind == 0 || barShapes[index].kind == 3)
                        barShapes[index].data.x = GameCore.screenWidth - cellWidths[0] + randomInRange(5, 10);
                    else
                        barShapes[index].data.x = GameCore.screenWidth - cellWidths[0];
                    if (showHelp)
                        barShapes[index].data.y = (beltOffset - ((index + 1) * beltOffset))
                                + (((beltOffset >> 1) - barShapes[index].data.height) >> 1);
                    else
                        barShapes[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - barShapes[index].data.height) >> 1);
                }

                break;
            }
            case 3: {
                beltOffset = GameCore.screenHeight >> 2;
                beltSpeed = GameCore.screenHeight / beltOffset;
                if (GameCore.screenHeight % beltOffset == 0)
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 1;
                else
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 2;

                extras = new SaveState[beltSpeed];
                for (int index = 0; index < beltSpeed; index++) {
                    extras[index] = new SaveState();
                    byte bV = (byte) randomInRange(0, 1);
                    extras[index].kind = bV;
                    extras[index].done = true;
                    extras[index].enabled = true;
                    extras[index].data.width = blockSprites[extras[index].kind + 2].width;
                    extras[index].data.height = blockSprites[extras[index].kind + 2].height;
                    if (index % 2 == 0)
                        extras[index].data.x = randomInRange(10, GameCore.screenWidth >> 1);
                    else
                        extras[index].data.x = randomInRange((GameCore.screenWidth >> 1) + 10,
                                GameCore.screenWidth - extras[index].data.width);
                    extras[index].data.y = (beltOffset - ((index + 1) * beltOffset)) + (beltOffset >> 1)
                            + (((beltOffset >> 1) - extras[index].data.height) >> 1);
                }

                break;
            }
        }

    }

    private void releaseSlots() {
        if (barrierPairs != null) {
            for (int idx = 0; idx < barrierPairs.length; idx++) {
                barrierPairs[idx].releaseBuffers();
                barrierPairs[idx] = null;
            }
            barrierPairs = null;
        }

        if (extras != null) {
            for (int idx = 0; idx < extras.length; idx++) {
                extras[idx].release();
                extras[idx] = null;
            }
            extras = null;
        }

        if (barShapes != null) {
            for (int idx = 0; idx < barShapes.length; idx++) {
                barShapes[idx].release();
                barShapes[idx] = null;
            }
            barShapes = null;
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

    private void releaseAll() {
        if (bonus != null)
            bonus = null;

        if (mirrorBox != null)
            mirrorBox = null;

        if (leftBorder != null)
            leftBorder = null;

        if (rightBorder != null)
            rightBorder = null;

        if (controlRect != null) {
            controlRect.removeAllElements();
            controlRect = null;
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

        releaseSprites();
        releaseSlots();
    }

    private void initGame() {
        GameCore.optionD = 0;

        gameOver = false;
        animPhase = columnSpacing = animTicks = animLimit = extraCount = blinkTimer = messageIndex = columnTickCount = coinCount = fadeStep = bonusScore = distance = spawnCount = speedUpTimer = collisionCount = 0;
        leftHeld = downHeld = fireHeld = bubbleShown = false;
        pendingTimer = shakeX = coinsCollected = 0;

        bonus = new SaveState();
        bonus.reset();
        mirrorBox = new Rect();
        leftBorder = new Rect();
        rightBorder = new Rect();


        scrollOffset = GameCore.screenHeight + (GameCore.screenHeight >> 1);

        spriteKind = 0;

        bossActive = true;
        extraIndex = 2;
        effects = new Vector(5, 5);

        layoutSprites();
        layout();
        if (GameCore.optionC == 0) {
            cursorY = 9;
        } else {
            cursorY = 7;
        }

        gameOver = false;
        cursorX = 0;
        player2 = new Actor();
        player2.kind = layoutMode;
        player2.direction = 4;
        player2.state = 0;
        player2.bounds.x = (GameCore.screenWidth >> 1) - (stageSprites[0].width >> 1);
        player2.bounds.y = GameCore.screenHeight - cursorX - stageSprites[0].height;
        player2.bounds.width = stageSprites[0].width;
        player2.bounds.height = stageSprites[0].height;
        player2.fireMode = 3;

        player2.speedY = 2;

        player2.active = true;
        player2.explosion.model = coinAnim;
        player2.shooting = true;
        player2.hits = 5;
        player2.bursts = 5;
        player2.shotsLeft = 12;
        player2.bullets = new Vector(5, 5);

        if (player2.kind == 1 || player2.kind == 2 || player2.kind == 0) {

            if (player2.sprite.model == null)
            {
                player2.sprite.model = stageAnimation;
            }

            player2.sprite.setSequence(0);
            player2.sprite.seekFrame(0);
            player2.sprite.setX(player2.bounds.x);
            player2.sprite.setY(player2.bounds.y);
        }
        healthValue = 62 / player2.hits;
        energyValue = 10;
        controlRect = new ByteVector(4);
        controlRect.add((byte) 1);
        controlRect.add((byte) 2);
        controlRect.add((byte) 3);
        controlRect.add((byte) 4);
        GameCore.optionD = 0;
        enemies = new Actor[4];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Actor();
        }
        spawnInitialEnemies();
    } // initGame

    /** Initializes the level. */
    private void setupLevel() {

        hitCount = 0;
        GameCore.ready = false;

        gameOver = false;
        animPhase = columnSpacing = animTicks = animLimit = extraCount = blinkTimer = messageIndex = columnTickCount = coinCount = fadeStep = bonusScore = 0;
        distance = spawnCount = speedUpTimer = collisionCount = 0;
        leftHeld = downHeld = fireHeld = bubbleShown = false;
        pendingTimer = 0x0000;
        shakeX = 0;
        coinsCollected = 0;

        bonus = new SaveState();
        bonus.reset();
        mirrorBox = new Rect();
        leftBorder = new Rect();
        rightBorder = new Rect();


        scrollOffset = GameCore.screenHeight + (GameCore.screenHeight >> 1);

        spriteKind = 0;

        bossActive = false;
        switch (GameCore.optionA) {
            case 0:
                leftVisible = downEnabled = true;
                bossActive = 0 == 1;
                extraIndex = 2;
                break;

            case 1:
                bossActive = 0 == 0;
                columnSpacing = 1000;
                extraIndex = 3;
                break;

            case 2:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 3:
                bossActive = 0 == 0;
                columnSpacing = 1000;
                fadeStep = 550;
                extraIndex = 2;
                break;

            case 4:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 5:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 4;
                break;

            case 6:
                bossActive = 0 == 0;
                columnSpacing = 650;
                fadeStep = 550;
                extraIndex = 4;
                break;

            case 7:
                bossActive = 0 == 0;
                fadeStep = 375;
                extraIndex = 1;
                break;

            case 8:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 9:
                bossActive = 0 == 0;
                columnSpacing = 500;
                fadeStep = 000;
                extraIndex = 3;
                break;

            case 10:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 11:
                bossActive = 0 == 0;
                extraIndex = 1;
                fadeStep = 275;
                break;
        }
        if (bossActive) {
            effects = new Vector(5, 5);
        }
        layoutSprites();
        layout();
        createPlayer();
        layoutSlider();

        healthValue = 62 / player2.hits;
        energyValue = 10;
        controlRect = new ByteVector(4);
        controlRect.add((byte) 1);
        controlRect.add((byte) 2);
        controlRect.add((byte) 3);
        controlRect.add((byte) 4);

        enemies = new Actor[extraIndex];
        for (int i = 0; i < enemies.length; ++i) {
            enemies[i] = new Actor();
        }
        spawnLevelEnemies();
    } // setupLevel

    /** Creates the hero at the start of a level. */
    private void createPlayer() {
        gameOver = false;
        cursorX = 0;
        player2 = new Actor();
        player2.kind = layoutMode;
        player2.direction = 4;
        player2.state = 0;
        player2.bounds.x = (GameCore.screenWidth >> 1) - (stageSprites[0].width >> 1);
        player2.bounds.y = GameCore.screenHeight - cursorX - stageSprites[0].height;
        player2.bounds.width = stageSprites[0].width;
        player2.bounds.height = stageSprites[0].height;
        player2.fireMode = 3;

        player2.speedY = 2;
        player2.active = true;
        player2.explosion.model = coinAnim;

        switch (GameCore.optionA) {
            case 0:
                player2.shooting = false;
                cursorY = 7;
                player2.hits = 10;
                break;
            case 4:
                player2.bursts = 0;
                player2.shotsLeft = 6;
                player2.shooting = true;
                cursorY = 7;
                player2.hits = 10;
                break;
            case 11:
                player2.bursts = 5;
                player2.shotsLeft = 6;
                player2.shooting = true;
                cursorY = 7;
                player2.hits = 10;
                break;
            case 1:
                player2.shooting = false;
                cursorY = 9;
                player2.hits = 4;
                player2.bursts = 5;
                break;
            case 2:
                player2.shooting = true;
                cursorY = 7;
                player2.hits = 10;
                player2.bursts = 0;
                player2.shotsLeft = 10;
                break;
            case 3:
                player2.shooting = true;
                cursorY = 9;
                player2.hits = 10;
                player2.bursts = 5;
                player2.shotsLeft = 12;
                break;
            case 5:
            case 6:
            case 8:
                player2.shooting = true;
                cursorY = 5;
                player2.hits = 6;
                player2.bursts = 0;
                player2.shotsLeft = 6;
                break;
            case 7:
                player2.shooting = true;
                cursorY = 5;
                player2.hits = 10;
                player2.bursts = 3;
                player2.shotsLeft = 6;
                player2.fireMode = 4;
                break;
            case 9:
                player2.shooting = false;
                cursorY = 7;
                player2.hits = 6;
                player2.bursts = 0;
                player2.shotsLeft = 0;
                break;
            case 10:
                player2.shooting = true;
                cursorY = 5;
                player2.hits = 6;
                player2.bursts = 2;
                player2.shotsLeft = 6;
                break;
        }

        if (player2.shooting) {
            player2.bullets = new Vector(5, 5);
        }

        if (player2.kind == 1 || player2.kind == 2 || player2.kind == 0) {

            if (player2.sprite.model == null)
            {
                player2.sprite.model = stageAnimation;
            }

            player2.sprite.setSequence(0);
            player2.sprite.seekFrame(0);
            player2.sprite.setX(player2.bounds.x);
            player2.sprite.setY(player2.bounds.y);
        }

    } //createPlayer

    private void updateBubble() {
        if (player2.shotsLeft > 0) {
            if (!bubbleShown) { // prevent from spawning of new bubble

                hitCount++;
                player2.shotsLeft--;
                bubbleShown = true;

                ItemSlot bubble = new ItemSlot();
                bubble.data.width = stageImage.getWidth();
                bubble.data.height = stageImage.getHeight();
                bubble.data.x = player2.bounds.x + (player2.bounds.width >> 1) + (stageOverlay.getWidth() - stageImage.getWidth() >> 1);
                bubble.data.y = player2.bounds.y - stageOverlay.getHeight() - bubble.data.height - 5;
                bubble.flags = (byte) cursorY;
                player2.bullets.addElement(bubble);
            }
        } else {
            player2.shooting = false;
            bubbleShown = false;
        }


    }

    private void updateSpreadBullets() {
        if (player2.bullets != null) {
            for (int i = (player2.bullets.size() - 1); i >= 0; --i) {
                ItemSlot bubble = (ItemSlot) player2.bullets.elementAt(i);
                bubble.data.y -= bubble.flags;
                if (bubble.data.y >= 0) {
                    for (int k = enemies.length - 1; k >= 0; --k) {
                        if ((enemies[k].active) && (enemies[k].state == 0)) {
                            bounds.x = enemies[k].bounds.x + LayoutMetrics.buttonWidth;
                            bounds.y = enemies[k].bounds.y + LayoutMetrics.buttonHeight;
                            if (overlaps(bubble.data, this.bounds)) {
                                player2.bullets.removeElementAt(i);
                                enemies[k].hits--;
                                if (enemies[k].hits <= 0) {
                                    // destroyed
                                    enemies[k].killedBy = 2;
                                    countPickup(enemies[k].kind);
                                    enemies[k].state = 2;
                                    enemies[k].fireMode = 0;
                                    enemies[k].speedY = 0;
                                    if ((enemies[k].explosion.model == null) || (enemies[k].explosion.model != this.alternateFrame)) {
                                        enemies[k].explosion.model = this.alternateFrame;
                                    }
                                    enemies[k].explosion.setSequence(1);
                                    enemies[k].explosion.seekFrame(0);
                                    enemies[k].explosion.setX(enemies[k].bounds.x);
                                    enemies[k].explosion.setY(enemies[k].bounds.y);
                                    enemies[k].explosion.setCurrentFrame(0);
                                } else {
                                    enemies[k].state = 1;
                                }
                                break; // the shot is spent on this enemy
                            }
                        }
                    }
                } else {
                    player2.bullets.removeElementAt(i);
                }
            }
        }
    }

    private void updateHalfBullets() {

        if (player2.bullets != null) {
            for (int i = (player2.bullets.size() - 1); i >= 0; --i) {
                ItemSlot bubble = (ItemSlot) player2.bullets.elementAt(i);
                bubble.data.y -= bubble.flags;
                if (bubble.data.y >= 0) {
                    for (int k = enemies.length - 1; k >= 0; --k) {
                        if ((enemies[k].active) && (enemies[k].state == 0)) {
                            if (overlaps(bubble.data, enemies[k].bounds)) {
                                player2.bullets.removeElementAt(i);
                                enemies[k].hits--;
                                if (enemies[k].hits <= 0) {
                                    // destroyed
                                    enemies[k].killedBy = 2;
                                    countPickup(enemies[k].kind);
                                    enemies[k].state = 2;
                                    enemies[k].fireMode = 0;
                                    enemies[k].speedY = 0;
                                    TileMap tiles = enemies[k].explosion.model;
                                    if ((enemies[k].kind == 1) || (enemies[k].kind == 10)) {
                                        if ((tiles == null) || (tiles != this.alternateFrame)) {
                                            enemies[k].explosion.model = this.alternateFrame;
                                        }
                                    } else {
                                        if ((tiles == null) || (tiles != this.coinAnim)) {
                                            enemies[k].explosion.model = this.coinAnim;
                                        }
                                    }
                                    if (enemies[k].kind == 10) {
                                        enemies[k].explosion.setSequence(1);
                                    } else {
                                        enemies[k].explosion.setSequence(0);
                                    }

                                    enemies[k].explosion.seekFrame(0);
                                    enemies[k].explosion.setX(enemies[k].bounds.x);
                                    enemies[k].explosion.setY(enemies[k].bounds.y);
                                    enemies[k].explosion.setCurrentFrame(0);
                                } else {
                                    enemies[k].state = 1;
                                }
                                break; // the shot is spent on this enemy
                            }
                        }
                    }
                } else {
                    player2.bullets.removeElementAt(i);
                }
            }
        }
    } //updateHalfBullets

    private void countPickup(byte kind) {
        switch (kind) {
            case 0:
                animPhase++;
                break;
            case 6:
                animPhase++;
                break;
            case 7:
                animPhase++;
                break;
            case 8:
                coinsCollected++;
                shakeTicks++;
                break;
            case 1:
                shakeX++;
                break;
            case 2:
                ringCount++;
                coinsCollected++;
                break;
            case 3:
                animTicks++;
                coinsCollected++;
                break;
            case 4:
                animLimit++;
                coinsCollected++;
                break;
            case 5:
                blinkTimer++;
                coinsCollected++;
                break;
        }
    } //countPickup

    private void countHit(byte kind) {
        switch (kind) {
            case 0:
                animPhase++;
                break;
            case 6:
                animPhase++;
                break;
            case 7:
                animPhase++;
                break;
            case 1:
                shakeX++;
                break;
        } // update hit count
    } // countHit


    private void configureEnemy(int kind, int SPEC_ENEMY) {
        switch (GameCore.optionD) {
            case 0:
                switch (kind) {
                    case 0:
                        enemies[SPEC_ENEMY].direction = 3;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 4:
                        enemies[SPEC_ENEMY].direction = 1;
                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 2;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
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
                        enemies[SPEC_ENEMY].direction = (byte) randomInRange(1, 3);

                        enemies[SPEC_ENEMY].speedY = randomInRange(1, 2);

                        enemies[SPEC_ENEMY].fireMode = 0;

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

    private void spawnInitialEnemies() {
        if (controlRect.isEmpty()) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].active) {
                enemies[i].active = true;
                enemies[i].state = 0;
                switch (GameCore.optionD) {
                    case 0:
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
                int arrIndex = randomInRange(0, controlRect.elementCount - 1);
                enemies[i].slot = controlRect.get(arrIndex);
                controlRect.removeAt(arrIndex);
                enemies[i].bounds.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                        + ((playfield.width >> 1) - (frameWidths[enemies[i].kind] >> 1));
                enemies[i].bounds.y = -(GameCore.screenHeight + (i * (GameCore.screenHeight >> 1)));
                enemies[i].bounds.width = frameWidths[enemies[i].kind];
                enemies[i].bounds.height = frameHeights[enemies[i].kind];
                configureEnemy(enemies[i].kind, i); // set values

                if (enemies[i].sprite.model == null)
                {
                    enemies[i].sprite.model = frameAnim;
                }
                enemies[i].sprite.setSequence(enemies[i].kind);
                enemies[i].sprite.seekFrame(0);
                enemies[i].sprite.setX(enemies[i].bounds.x);
                enemies[i].sprite.setY(enemies[i].bounds.y);
                enemies[i].sprite.setCurrentFrame(0);
            }
        } // for i

    } // spawnInitialEnemies

    private void spawnLevelEnemies() {
        if (controlRect.isEmpty()) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i].active == false) {
                enemies[i].active = true;
                enemies[i].state = 0;


                switch (GameCore.optionA) {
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


                if (GameCore.optionA == 3) {
                    if (i == 0) {
                        enemies[i].slot = 1;
                    } else {
                        enemies[i].slot = 3;
                    }
                    controlRect.removeAt(enemies[i].slot - 1 - i); // lane 1 is gone from the list before lane 3
                    enemies[i].bounds.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                            + ((playfield.width >> 1) - (frameWidths[enemies[i].kind] >> 1));
                    enemies[i].bounds.y = GameCore.screenHeight >> 3;
                    enemies[i].bounds.width = frameWidths[5];
                    enemies[i].bounds.height = frameHeights[5];
                } else {
                    if (enemies[i].kind == 10) {
                        enemies[i].bounds.x = (GameCore.screenWidth - frameWidths[0]) >> 1;
                        enemies[i].bounds.y = GameCore.screenHeight >> 3;
                        enemies[i].bounds.width = frameWidths[0];
                        enemies[i].bounds.height = frameHeights[0];
                    } else if (enemies[i].kind == 9) {
                        enemies[i].bounds.x = (GameCore.screenWidth - frameWidths[0]) >> 1;
                        enemies[i].bounds.y = LayoutMetrics.borderOffset;
                        enemies[i].bounds.width = frameWidths[0];
                        enemies[i].bounds.height = frameHeights[0];
                    } else {
                        int arrIndex = randomInRange(0, controlRect.elementCount - 1);
                        enemies[i].slot = controlRect.get(arrIndex);

                        controlRect.removeAt(arrIndex);
                        enemies[i].bounds.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                                + ((playfield.width >> 1) - (frameWidths[enemies[i].kind] >> 1));
                        enemies[i].bounds.y = -(GameCore.screenHeight + (i * (GameCore.screenHeight >> 1)));
                        enemies[i].bounds.width = frameWidths[enemies[i].kind];
                        enemies[i].bounds.height = frameHeights[enemies[i].kind];
                    }
                }
                setupEnemy(enemies[i].kind, i); // set values

                if (enemies[i].sprite.model == null)
                {
                    enemies[i].sprite.model = frameAnim;
                }
                if ((enemies[i].kind != 10) && (enemies[i].kind != 9)) {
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
                enemies[i].sprite.setCurrentFrame(0);
            }
        } // for i

    } //void spawnLevelEnemies()

	// Sets up the enemy in the given slot for its type and the current stage
	private void setupEnemy(int type, int index) {
		switch (GameCore.optionA) {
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
				enemies[index].direction = 2;
				enemies[index].speedY = 0;
				enemies[index].fireMode = 2;
				enemies[index].hits = 8;
				enemies[index].bursts = 1;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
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
			case 10:
				enemies[index].direction = 1;
				enemies[index].speedY = 0;
				enemies[index].fireMode = 2;
				enemies[index].hits = 16;
				enemies[index].bursts = 2;
				enemies[index].shooting = true;
				enemies[index].bullets = new Vector(5, 5);
				enemies[index].shotsLeft = 1000;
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
				bounds.setBounds(LayoutMetrics.iconWidth, LayoutMetrics.iconHeight, LayoutMetrics.tileWidth, LayoutMetrics.tileHeight);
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

	private void loadMenuAssets() {
		if (enemyFrames == null)
			enemyFrames = ImageLoader.loadGlyphs(29698);
		if (enemyTiles == null) {
			enemyTiles = ImageLoader.loadTileMap(29696);
			enemyTiles.sprites = enemyFrames;
		}
		if (enemyAnim == null) {
			enemyAnim = new AnimatedSprite();
			enemyAnim.model = enemyTiles;
			enemyAnim.setSequence(0);
			enemyAnim.seekFrame(0);
		}
		if (doorFrames == null)
			doorFrames = ImageLoader.loadGlyphs(29699);
		if (doorTiles == null) {
			doorTiles = ImageLoader.loadTileMap(29697);
			doorTiles.sprites = doorFrames;
		}
		if (bottomOverlay == null) {
			bottomOverlay = new AnimatedSprite();
			bottomOverlay.model = doorTiles;
			bottomOverlay.setSequence(0);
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
				stageSprites = ImageLoader.loadGlyphs(22529);
				stageAnimation = ImageLoader.loadTileMap(GameConstants.defaultFlags);
				stageAnimation.sprites = stageSprites;
			}
			break;

		case 1:
			if (stageSprites == null) {
				stageSprites = ImageLoader.loadGlyphs(17409);
				stageAnimation = ImageLoader.loadTileMap(17408);
				stageAnimation.sprites = stageSprites;
			}
			if (stageImage == null)
				stageImage = ImageLoader.getImage(36866);
			if (stageOverlay == null)
				stageOverlay = ImageLoader.getImage(36867);
			break;

		case 2:
			if (stageSprites == null) {
				stageSprites = ImageLoader.loadGlyphs(25601);
				stageAnimation = ImageLoader.loadTileMap(25600);
				stageAnimation.sprites = stageSprites;
			}
			if (stageImage == null)
				stageImage = ImageLoader.getImage(36866);
			if (stageOverlay == null)
				stageOverlay = ImageLoader.getImage(36867);
			break;

		default:
			break;
		}
		ImageLoader.flushCache();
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
		if (beltFrames == null)
			beltFrames = ImageLoader.loadGlyphs(19457);
		if (iconAnimation == null) {
			iconAnimation = ImageLoader.loadTileMap(19456);
			iconAnimation.sprites = beltFrames;
		}
		if (panelSprites == null) {
			panelSprites = ImageLoader.loadGlyphs(12291);
			coinAnim = ImageLoader.loadTileMap(12289);
			coinAnim.sprites = panelSprites;
		}
		if (markerSprites == null) {
			markerSprites = ImageLoader.loadGlyphs(12290);
			alternateFrame = ImageLoader.loadTileMap(12288);
			alternateFrame.sprites = markerSprites;
		}
		if (GameCore.flagB == 0) {
			if (GameCore.optionA != 7 && GameCore.optionA != 11) {
				if (frameImage == null)
					frameImage = ImageLoader.getImage(36865);
			} else if (frameImage == null)
				frameImage = ImageLoader.getImage(36864);
		} else if (frameImage == null)
			frameImage = ImageLoader.getImage(36865);
		bulletWidth = frameImage.getWidth();
		bulletHeight = frameImage.getHeight();
		if (digitImages == null) {
			digitImages = new Image[3];
			for (int i = 0; i < 3; i++)
				digitImages[i] = ImageLoader.getImage(39936 + i);

		}
		if (GameCore.flagB == 0) {
			if (GameCore.optionA > 1) {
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
		if (GameCore.flagB == 0 && GameCore.optionA == 0)
			loadMenuAssets();
		ImageLoader.flushCache();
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
		if (coinAnim != null)
			coinAnim = null;
		if (panelSprites != null) {
			for (int i = 0; i < panelSprites.length; i++)
				panelSprites[i] = null;

			panelSprites = null;
		}
		if (alternateFrame != null)
			alternateFrame = null;
		if (markerSprites != null) {
			for (int i = 0; i < markerSprites.length; i++)
				markerSprites[i] = null;

			markerSprites = null;
		}
		if (digitImages != null)
			digitImages = null;
		if (barImage1 != null)
			barImage1 = null;
		if (frameImage != null)
			frameImage = null;
		if (borderImage != null)
			borderImage = null;
		if (tileAltImage != null)
			tileAltImage = null;
		if (arrowImage != null)
			arrowImage = null;
		if (tileBaseImage != null)
			tileBaseImage = null;
		if (iconAnimation != null)
			iconAnimation = null;
		if (beltFrames != null) {
			for (int i = 0; i < beltFrames.length; i++)
				beltFrames[i] = null;

			beltFrames = null;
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
		if (player2.active && player2.state != 2)
			updatePlayer();
		if (GameCore.flagB == 0) {
			if (GameCore.optionA == 0) {
				if (leftVisible) {
					enemyAnim.advance(GameCanvas.timerTick);
					enemyAnim.setX(player2.bounds.x - enemyFrames[0].width);
					enemyAnim
							.setY(
								player2.bounds.y
										+ (player2.bounds.height - enemyFrames[0].height >> 1));
				}
				if (downEnabled) {
					bottomOverlay.advance(GameCanvas.timerTick);
					bottomOverlay.setX(player2.bounds.x + player2.bounds.width);
					bottomOverlay
						.setY(
								player2.bounds.y + (player2.bounds.height - enemyFrames[0].height >> 1));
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
						effect.area.y += player2.speedY;
						if (overlaps(player2.bounds, effect.area))
							switch (effect.kind) {
							default:
								break;

							case 1:
								effect.active = false;
								effect.sprite.setSequence(1);
								effect.sprite.seekFrame(0);
								player2.bursts += 2;
								if (player2.bursts > 5)
									player2.bursts = 5;
								break;

							case 2:
								effect.active = false;
								effect.sprite.setSequence(3);
								effect.sprite.seekFrame(0);
								player2.shotsLeft += 6;
								if (player2.shotsLeft >= 24)
									player2.shotsLeft = 24;
								player2.shooting = true;
								break;

							case 3:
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
		if (player2.active)
			if (player2.state == 0 && gameMode != 3)
				checkEnemyCollisions();
			else if (player2.state == 2) {
				player2.explosion.advance(GameCanvas.timerTick);
				if (player2.explosion.frame == player2.explosion.length - 1
						&& player2.explosion.getRepeats() == 0) {
					GameCore.layoutMode = 11;
					layoutDialogText();
					display.pressKey((byte) 2);
					computeScore();
					player2.reset();
				}
			}
		scrollFallingItems(player2.speedY);
		scrollEntities(player2.speedY);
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
				extraIndex = 3;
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
				extraIndex = 4;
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
				timeBonus = 5000 - 50 * collisionCount;
				killBonus = (player2.hits + player2.bursts) * 100 + 800;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			case 7:
				timeBonus = 5000 - 50 * collisionCount;
				killBonus = (player2.hits + player2.bursts) * 100 + 1200;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			case 11:
				timeBonus = 5000 - 50 * collisionCount;
				killBonus = (player2.hits + player2.bursts) * 100 + 1000;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;

			default:
				timeBonus = 5000 - 50 * collisionCount;
				killBonus = shakeX * 400 + animPhase * 100 + blinkTimer * 100 + animTicks * 100 + animLimit * 150;
				extraBonus = 0;
				totalScore = stageScore + timeBonus + killBonus + extraBonus;
				break;
			}
			scoreLines[0] = stageScore;
			scoreLines[1] = timeBonus;
			scoreLines[2] = killBonus;
			scoreLines[3] = totalScore;
		} else {
			timeBonus = 5000 - 50 * collisionCount;
			killBonus = shakeX * 400 + animPhase * 100 + blinkTimer * 100 + animTicks * 100 + animLimit * 150;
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

    private static void drawLeftGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall, actor.bounds.y, LayoutMetrics.gapSmall, LayoutMetrics.thumbSize);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 1, actor.bounds.y + 1, LayoutMetrics.gapSmall - 2, LayoutMetrics.thumbSize - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 2, actor.bounds.y + 2 + (LayoutMetrics.lineSpacing - actor.hits * LayoutMetrics.spacingTiny), LayoutMetrics.gapSmall - 4, LayoutMetrics.lineSpacing - (LayoutMetrics.lineSpacing - actor.hits * LayoutMetrics.spacingTiny));
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 2, actor.bounds.y + 4 + LayoutMetrics.lineSpacing, 3, 1);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 3, actor.bounds.y + 3 + LayoutMetrics.lineSpacing, 1, 3);
    }

    private static void drawRightGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall, actor.bounds.y, LayoutMetrics.marginSmall, LayoutMetrics.panelWidth);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 1, actor.bounds.y + 1, LayoutMetrics.marginSmall - 2, LayoutMetrics.panelWidth - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 2, actor.bounds.y + 2 + (LayoutMetrics.panelHeight - actor.hits * LayoutMetrics.marginTiny), LayoutMetrics.marginSmall - 4, LayoutMetrics.panelHeight - (LayoutMetrics.panelHeight - actor.hits * LayoutMetrics.marginTiny));
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 2, actor.bounds.y + 4 + LayoutMetrics.panelHeight, 3, 1);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 3, actor.bounds.y + 3 + LayoutMetrics.panelHeight, 1, 3);
    }

    private static void drawCenterGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap, LayoutMetrics.smallButtonHeight + actor.bounds.y, LayoutMetrics.tileGap, LayoutMetrics.rowHeight);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 1, LayoutMetrics.smallButtonHeight + actor.bounds.y + 1, LayoutMetrics.tileGap - 2, LayoutMetrics.rowHeight - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 2, LayoutMetrics.smallButtonHeight + actor.bounds.y + 2 + (LayoutMetrics.labelWidth - actor.hits * LayoutMetrics.marginTiny), LayoutMetrics.tileGap - 4, LayoutMetrics.labelWidth - (LayoutMetrics.labelWidth - actor.hits * LayoutMetrics.borderWidth));
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 2, LayoutMetrics.smallButtonHeight + actor.bounds.y + 4 + LayoutMetrics.labelWidth, 3, 1);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 3, LayoutMetrics.smallButtonHeight + actor.bounds.y + 3 + LayoutMetrics.labelWidth, 1, 3);
    }

    private void updateDroppingShooters() {
        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    // every second elapsed idle period reverses the walking direction
                    this.idleTicks += GameCanvas.timerTick;
                    if (this.idleTicks >= this.idleLimit) {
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
                    if ((this.enemies[idx].sprite.index == 1 || this.enemies[idx].sprite.index == 2) && this.enemies[idx].sprite.frame == this.enemies[idx].sprite.length - 1 && this.enemies[idx].sprite.getRepeats() == 0) {
                        this.enemies[idx].sprite.setSequence(0);
                        this.enemies[idx].sprite.seekFrame(0);
                        this.enemies[idx].sprite.setCurrentFrame(0);
                    }

                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            if (this.hitCount2 == 0) {
                                if (this.enemies[idx].direction == 1) {
                                    this.enemies[idx].sprite.setSequence(2);
                                } else if (this.enemies[idx].direction == 2) {
                                    this.enemies[idx].sprite.setSequence(1);
                                }

                                this.fireTimer = this.fireInterval;
                                this.enemies[idx].sprite.seekFrame(0);
                                this.enemies[idx].sprite.setCurrentFrame(0);
                            }

                            // a burst of three shots, one per fire interval
                            if (this.hitCount2 < 3) {
                                this.fireTimer += GameCanvas.timerTick;
                                if (this.fireTimer >= this.fireInterval) {
                                    this.fireTimer = 0;
                                    ItemSlot b = new ItemSlot();
                                    b.data.width = this.bulletWidth;
                                    b.data.height = this.bulletHeight;
                                    if (this.enemies[idx].direction == 1) {
                                        if (this.hitCount2 == 0) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillWidth;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.pillHeight;
                                        } else if (this.hitCount2 == 1) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.boxGap;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxHeight;
                                        } else if (this.hitCount2 == 2) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.spacingSmall;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxWidth;
                                        }
                                    } else if (this.enemies[idx].direction == 2) {
                                        if (this.hitCount2 == 0) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.spacingSmall;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxWidth;
                                        } else if (this.hitCount2 == 1) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.boxGap;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxHeight;
                                        } else if (this.hitCount2 == 2) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillWidth;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.pillHeight;
                                        }
                                    }

                                    b.flags = 8;
                                    ++this.hitCount2;
                                    this.enemies[idx].bullets.addElement(b);
                                }
                            } else {
                                this.enemies[idx].shotTimer = 0;
                                this.hitCount2 = 0;
                            }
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
                        bullet.data.y += bullet.flags + this.player2.speedY;
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player2.active && this.player2.state == 0 && overlaps(bullet.data, this.player2.bounds)) {
                            ++this.collisionCount;
                            this.enemies[idx].bullets.removeElementAt(n);
                            if (this.player2.bursts > 0) {
                                --this.player2.bursts;
                            } else {
                                --this.player2.hits;
                            }

                            if (this.player2.hits <= 0) {
                                this.player2.state = 2;
                                this.player2.fireMode = 0;
                                this.player2.speedY = 0;
                                if (this.player2.explosion.model == null) {
                                    this.player2.explosion.model = this.coinAnim;
                                }

                                this.player2.explosion.setSequence(0);
                                this.player2.explosion.seekFrame(0);
                                this.player2.explosion.setX(this.player2.bounds.x);
                                this.player2.explosion.setY(this.player2.bounds.y);
                                this.player2.explosion.setCurrentFrame(0);
                            } else {
                                this.player2.state = 1;
                                this.player2.speedY = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    private void updateSpreadShooters() {
        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    this.idleTicks += GameCanvas.timerTick;
                    if (this.idleTicks >= LayoutMetrics.timeOut) {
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
                        this.enemies[idx].sprite.setCurrentFrame(0);
                    }

                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            if (this.hitCount2 == 0) {
                                this.enemies[idx].sprite.setSequence(1);
                                this.fireTimer = this.fireInterval;
                                this.enemies[idx].sprite.seekFrame(0);
                                this.enemies[idx].sprite.setCurrentFrame(0);
                            }

                            // two volleys of two bullets each
                            if (this.hitCount2 < 2) {
                                this.fireTimer += GameCanvas.timerTick;
                                if (this.fireTimer >= this.fireInterval) {
                                    this.fireTimer = 0;
                                    ItemSlot b1 = new ItemSlot();
                                    ItemSlot b2 = new ItemSlot();
                                    b1.data.width = this.bulletWidth;
                                    b1.data.height = this.bulletHeight;
                                    b2.data.width = this.bulletWidth;
                                    b2.data.height = this.bulletHeight;
                                    if (this.hitCount2 == 0) {
                                        b1.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillGap;
                                        b1.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellWidth;
                                        b2.data.x = this.enemies[idx].bounds.x + LayoutMetrics.cellHeight;
                                        b2.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellGap;
                                    } else if (this.hitCount2 == 1) {
                                        b1.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillGap;
                                        b1.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellWidth;
                                        b2.data.x = this.enemies[idx].bounds.x + LayoutMetrics.cellHeight;
                                        b2.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellGap;
                                    }

                                    b1.flags = 8;
                                    b2.flags = 8;
                                    ++this.hitCount2;
                                    this.enemies[idx].bullets.addElement(b1);
                                    this.enemies[idx].bullets.addElement(b2);
                                }
                            } else {
                                this.enemies[idx].shotTimer = 0;
                                this.hitCount2 = 0;
                            }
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
                        bullet.data.x += MathUtil.roundToInt((bullet.flags + this.player2.speedY) * MathUtil.cos(MathUtil.toFixed(260)));
                        bullet.data.y -= MathUtil.roundToInt((bullet.flags + this.player2.speedY) * MathUtil.sin(MathUtil.toFixed(260)));
                        bullet.data.y -= MathUtil.roundToInt(8 * MathUtil.sin(MathUtil.toFixed(20)));
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player2.active && this.player2.state == 0 && overlaps(bullet.data, this.player2.bounds)) {
                            ++this.collisionCount;
                            this.enemies[idx].bullets.removeElementAt(n);
                            if (this.player2.bursts > 0) {
                                this.player2.bursts -= this.enemies[idx].bursts;
                                if (this.player2.bursts < 0) {
                                    this.player2.hits += this.player2.bursts;
                                }
                            } else {
                                --this.player2.hits;
                            }

                            if (this.player2.hits <= 0) {
                                this.player2.state = 2;
                                this.player2.fireMode = 0;
                                this.player2.speedY = 0;
                                if (this.player2.explosion.model == null) {
                                    this.player2.explosion.model = this.coinAnim;
                                }

                                this.player2.explosion.setSequence(0);
                                this.player2.explosion.seekFrame(0);
                                this.player2.explosion.setX(this.player2.bounds.x);
                                this.player2.explosion.setY(this.player2.bounds.y);
                                this.player2.explosion.setCurrentFrame(0);
                            } else {
                                this.player2.state = 1;
                                this.player2.speedY = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    private void updateHalfShooters() {
        // only the enemy on the player's half of the screen is engaged
        if (this.player2.bounds.x + (this.player2.bounds.width >> 1) < GameCore.screenWidth >> 1) {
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

        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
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
                    if (this.enemies[idx].sprite.index == 10 && this.enemies[idx].sprite.frame == this.enemies[idx].sprite.length - 1 && this.enemies[idx].sprite.getRepeats() == 0) {
                        this.enemies[idx].sprite.setSequence(this.enemies[idx].kind);
                        this.enemies[idx].sprite.seekFrame(0);
                        this.enemies[idx].sprite.setCurrentFrame(0);
                    }

                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            this.enemies[idx].shotTimer = 0;
                            this.enemies[idx].sprite.setSequence(10);
                            this.enemies[idx].sprite.seekFrame(0);
                            this.enemies[idx].sprite.setCurrentFrame(0);
                            ItemSlot b = new ItemSlot();
                            b.data.width = this.bulletWidth;
                            b.data.height = this.bulletHeight;
                            b.data.x = this.enemies[idx].bounds.x + 2;
                            b.data.y = this.enemies[idx].bounds.y + this.enemies[idx].bounds.height - this.bulletHeight;
                            b.flags = 6;
                            this.enemies[idx].bullets.addElement(b);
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

                if (this.enemies[idx].state == 1) {
                    this.enemies[idx].stateTimer += GameCanvas.timerTick;
                    if (this.enemies[idx].stateTimer >= 200) {
                        this.enemies[idx].stateTimer = 0;
                        this.enemies[idx].state = 0;
                    }
                }

                if (this.enemies[idx].bullets.size() > 0) {
                    for (int n = this.enemies[idx].bullets.size() - 1; n >= 0; --n) {
                        ItemSlot bullet = (ItemSlot) this.enemies[idx].bullets.elementAt(n);
                        bullet.data.y += bullet.flags + this.player2.speedY;
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player2.active && this.player2.state == 0 && overlaps(bullet.data, this.player2.bounds)) {
                            this.enemies[idx].bullets.removeElementAt(n);
                            ++this.collisionCount;
                            if (this.player2.bursts > 0) {
                                --this.player2.bursts;
                            } else {
                                --this.player2.hits;
                            }

                            if (this.player2.hits <= 0) {
                                this.player2.state = 2;
                                this.player2.fireMode = 0;
                                this.player2.speedY = 0;
                                if (this.player2.explosion.model == null) {
                                    this.player2.explosion.model = this.coinAnim;
                                }

                                this.player2.explosion.setSequence(0);
                                this.player2.explosion.seekFrame(0);
                                this.player2.explosion.setX(this.player2.bounds.x);
                                this.player2.explosion.setY(this.player2.bounds.y);
                                this.player2.explosion.setCurrentFrame(0);
                            } else {
                                this.player2.state = 1;
                                this.player2.speedY = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    private void updateEnemies() {
        int h;
        for (int j = enemies.length - 1; j >= 0; j--) {
            if (enemies[j].active) {
                if (enemies[j].state != 2) {
                    enemies[j].bounds.y += enemies[j].speedY + player2.speedY;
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
                    if (enemies[j].bounds.y >= GameCore.screenHeight) {
                        controlRect.add(enemies[j].slot);
                        enemies[j].reset();
                        enemies[j].sprite.setX(-100);
                        enemies[j].sprite.setY(-GameCore.screenHeight);
                        if (GameCore.flagB == 0) {
                            spawnLevelEnemies();
                        } else {
                            spawnInitialEnemies();
                        }
                    } else {
                        if (!enemies[j].onScreen && enemies[j].bounds.y + enemies[j].bounds.height >= 0) {
                            enemies[j].onScreen = true;
                        }
                        if (enemies[j].onScreen) {
                            if (enemies[j].kind == 5 && enemies[j].sprite.index == 8 &&
                                    enemies[j].sprite.frame == enemies[j].sprite.length - 1 && enemies[j].sprite.getRepeats() == 0) {
                                enemies[j].sprite.setSequence(enemies[j].kind);
                                enemies[j].sprite.seekFrame(0);
                                enemies[j].sprite.setCurrentFrame(0);
                            }
                            if (enemies[j].shooting && enemies[j].state == 0) {
                                enemies[j].shotTimer += GameCanvas.timerTick;
                                if (enemies[j].shotTimer >= 700) {
                                    enemies[j].shotTimer = 0;
                                    if (enemies[j].shotsLeft > 0) {
                                        if (enemies[j].kind == 5) {
                                            if (gameMode == 0) {
                                                enemies[j].sprite.setSequence(9);
                                            } else {
                                                enemies[j].sprite.setSequence(8);
                                            }
                                            enemies[j].sprite.seekFrame(0);
                                            enemies[j].sprite.setCurrentFrame(0);
                                        }
                                        enemies[j].shotsLeft--;
                                        ItemSlot shot = new ItemSlot();
                                        shot.data.width = bulletWidth;
                                        shot.data.height = bulletHeight;
                                        shot.data.x = enemies[j].bounds.x + 7;
                                        shot.data.y = enemies[j].bounds.y + enemies[j].bounds.height;
                                        shot.flags = 6;
                                        enemies[j].bullets.addElement(shot);
                                    } else {
                                        enemies[j].shooting = false;
                                    }
                                }
                            }
                        }
                        resolveEnemyOverlap(j);
                    }
                } else if (enemies[j].state == 2) {
                    enemies[j].bounds.y += enemies[j].speedY + player2.speedY;
                    enemies[j].explosion.advance(GameCanvas.timerTick);
                    enemies[j].explosion.setY(enemies[j].bounds.y);
                    enemies[j].sprite.advance(GameCanvas.timerTick);
                    enemies[j].sprite.setX(enemies[j].bounds.x);
                    enemies[j].sprite.setY(enemies[j].bounds.y);
                    if (enemies[j].kind != 5) {
                        if (enemies[j].explosion.frame == enemies[j].explosion.length - 1
                                && enemies[j].explosion.getRepeats() == 0) {
                            if (enemies[j].killedBy == 2) {
                                dropFromEnemy(j);
                            }
                            controlRect.add(enemies[j].slot);
                            enemies[j].reset();
                            enemies[j].explosion.setX(-100);
                            enemies[j].explosion.setY(-GameCore.screenHeight);
                            if (GameCore.flagB == 0) {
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
                        controlRect.add(enemies[j].slot);
                        enemies[j].reset();
                        enemies[j].explosion.setX(-100);
                        enemies[j].explosion.setY(-GameCore.screenHeight);
                        if (GameCore.flagB == 0) {
                            spawnLevelEnemies();
                        } else {
                            spawnInitialEnemies();
                        }
                    }
                }
                if (enemies[j].state == 1) {
                    enemies[j].stateTimer += GameCanvas.timerTick;
                    if (enemies[j].stateTimer >= 200) {
                        enemies[j].stateTimer = 0;
                        enemies[j].state = 0;
                    }
                }
                if (enemies[j].bullets != null) {
                    for (h = enemies[j].bullets.size() - 1; h >= 0; h--) {
                        ItemSlot shot = (ItemSlot) enemies[j].bullets.elementAt(h);
                        shot.data.y += shot.flags + player2.speedY;
                        if (shot.data.y > GameCore.screenHeight) {
                            enemies[j].bullets.removeElementAt(h);
                        } else if (player2.active) {
                            if (player2.state == 0 && overlaps(shot.data, player2.bounds)) {
                                collisionCount++;
                                enemies[j].bullets.removeElementAt(h);
                                if (player2.bursts > 0) {
                                    player2.bursts--;
                                } else {
                                    player2.hits--;
                                }
                                if (player2.hits <= 0) {
                                    player2.state = 2;
                                    player2.fireMode = 0;
                                    player2.speedY = 0;
                                    if (player2.explosion.model == null) {
                                        player2.explosion.model = coinAnim;
                                    }
                                    player2.explosion.setSequence(0);
                                    player2.explosion.seekFrame(0);
                                    player2.explosion.setX(player2.bounds.x);
                                    player2.explosion.setY(player2.bounds.y);
                                    player2.explosion.setCurrentFrame(0);
                                } else {
                                    player2.state = 1;
                                    player2.speedY = 2;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void spawnRandomItems() {
        int kind = -1;
        switch (GameCore.flagB) {
            default:
                break;
            case 0:
                switch (GameCore.optionA) {
                    default:
                        break;
                    case 1:
                    case 9:
                        if ((distance + scrollOffset) / columnSpacing > columnTickCount) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            columnTickCount++;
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
                        if ((distance + scrollOffset) / columnSpacing > columnTickCount) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            columnTickCount++;
                            kind = 1;
                        } else if ((distance + scrollOffset) / fadeStep > messageIndex) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            messageIndex++;
                            kind = 2;
                        }
                        break;
                    case 7:
                    case 11:
                        if ((distance + scrollOffset) / fadeStep > messageIndex) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            messageIndex++;
                            kind = 2;
                        }
                        break;
                }
                break;
            case 1:
                if (GameCore.optionD > 0) {
                    if ((distance + scrollOffset) / columnSpacing > columnTickCount) {
                        if (dirty) {
                            dirty = false;
                        } else {
                            dirty = true;
                        }
                        columnTickCount++;
                        kind = 1;
                    } else if ((distance + scrollOffset) / fadeStep > messageIndex) {
                        if (dirty) {
                            dirty = false;
                        } else {
                            dirty = true;
                        }
                        messageIndex++;
                        kind = 2;
                    }
                }
                break;
        }
        if (kind != -1) {
            Effect newEffect = new Effect();
            if (newEffect.sprite.model == null) {
                newEffect.sprite.model = iconAnimation;
            }
            switch (kind) {
                default:
                    break;
                case 1:
                    newEffect.kind = 1;
                    newEffect.area.width = beltFrames[1].width;
                    newEffect.area.height = beltFrames[1].height;
                    if (dirty) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    break;
                case 2:
                    newEffect.kind = 2;
                    newEffect.area.width = beltFrames[3].width;
                    newEffect.area.height = beltFrames[3].height;
                    if (dirty) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    return;

                case 3:
                    newEffect.kind = 3;
                    newEffect.area.width = beltFrames[2].width;
                    newEffect.area.height = beltFrames[2].height;
                    if (dirty) {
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

    private void dropFromEnemy(int idx) {
        Effect newEffect2 = new Effect();
        if (newEffect2.sprite.model == null) {
            newEffect2.sprite.model = iconAnimation;
        }
        switch (enemies[idx].shotSpread) {
            default:
                break;
            case 1:
                newEffect2.kind = 1;
                newEffect2.area.width = beltFrames[1].width;
                newEffect2.area.height = beltFrames[1].height;
                newEffect2.area.x = enemies[idx].bounds.x + (enemies[idx].bounds.width - newEffect2.area.width >> 1);
                if (newEffect2.area.x + newEffect2.area.width > rightBorder.x) {
                    newEffect2.area.x = rightBorder.x - newEffect2.area.width;
                } else if (newEffect2.area.x < leftBorder.width) {
                    newEffect2.area.x = leftBorder.width;
                }
                newEffect2.area.y = enemies[idx].bounds.y - enemies[idx].bounds.height - (enemies[idx].bounds.height >> 1);
                effects.addElement(newEffect2);
                break;
            case 2:
                newEffect2.kind = 2;
                newEffect2.area.width = beltFrames[0].width;
                newEffect2.area.height = beltFrames[0].height;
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
                newEffect2.area.width = beltFrames[2].width;
                newEffect2.area.height = beltFrames[2].height;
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

    private void updatePlayer() {
        if (player2.state != 2) {
            player2.sprite.advance(GameCanvas.timerTick);
            player2.sprite.setX(player2.bounds.x);
            player2.sprite.setY(player2.bounds.y);
            if (leftHeld) {
                player2.direction = 1;
            } else if (downHeld) {
                player2.direction = 2;
            }
            if (leftHeld) {
                player2.bounds.x -= player2.fireMode;
                if (player2.bounds.x < leftBorder.x + leftBorder.width) {
                    player2.bounds.x = leftBorder.x + leftBorder.width;
                }
            } else if (downHeld) {
                player2.bounds.x += player2.fireMode;
                if (player2.bounds.x + player2.bounds.width > rightBorder.x) {
                    player2.bounds.x = rightBorder.x - player2.bounds.width;
                }
            }
            if (player2.speedY < cursorY) {
                pendingTimer += GameCanvas.timerTick;
                if (pendingTimer >= 200) {
                    player2.speedY++;
                    pendingTimer = 0;
                }
            }
            distance += player2.speedY;
        }
        if (GameCore.flagB == 0) {
            if (GameCore.optionA == 11) {
                updateSpreadBullets();
            } else {
                updateHalfBullets();
            }
        } else {
            updateHalfBullets();
        }
        if (player2.state == 0) {
            if (fireHeld && player2.shooting && !gameOver) {
                updateBubble();
                gameOver = true;
            }
            if (gameOver) {
                speedUpTimer += GameCanvas.timerTick;
                if (speedUpTimer >= 200) {
                    speedUpTimer = 0;
                    gameOver = false;
                }
            }
        } else if (player2.state == 1) {
            player2.stateTimer += GameCanvas.timerTick;
            if (player2.stateTimer >= 1800) {
                player2.stateTimer = 0;
                player2.state = 0;
            }
        }
    }

    private void checkLevelEnd() {
        switch (GameCore.optionA) {
            default:
                return;
            case 0:
                if (distance > 7500) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 1:
                if (distance > 10000) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 2:
                if (coinCount >= 5) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 3:
                if (!enemies[0].active && !enemies[1].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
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
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 7:
                if (!enemies[0].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 8:
                if (coinsCollected >= 9) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 10:
                if (distance > 15000) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 11:
                if (!enemies[0].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;
        }
    }

    private void checkEnemyCollisions() {
        for (int e = enemies.length - 1; e >= 0; e--) {
            if (enemies[e].active && enemies[e].state != 2 && enemies[e].onScreen && overlaps(player2.bounds, enemies[e].bounds)) {
                collisionCount++;
                if (player2.bursts > 0) {
                    player2.bursts -= enemies[e].bursts;
                    if (player2.bursts < 0) {
                        player2.hits += player2.bursts;
                    }
                } else {
                    player2.hits -= enemies[e].bursts;
                }
                if (player2.hits <= 0) {
                    player2.state = 2;
                    player2.speedY = 0;
                    player2.fireMode = 0;
                    player2.explosion.setX(player2.bounds.x);
                    player2.explosion.setY(player2.bounds.y);
                    player2.explosion.setSequence(0);
                    player2.explosion.seekFrame(0);
                    player2.explosion.setCurrentFrame(0);
                } else {
                    player2.state = 1;
                    player2.speedY = 2;
                }
                enemies[e].killedBy = 1;
                countHit(enemies[e].kind);
                enemies[e].state = 2;
                enemies[e].hits = 0;
                enemies[e].fireMode = 0;
                enemies[e].speedY = 0;
                TileMap explosionTiles = enemies[e].explosion.model;
                if (enemies[e].kind == 1) {
                    if (explosionTiles == null || explosionTiles != alternateFrame) {
                        enemies[e].explosion.model = alternateFrame;
                    }
                } else if (explosionTiles == null || explosionTiles != coinAnim) {
                    enemies[e].explosion.model = coinAnim;
                }
                enemies[e].explosion.setSequence(0);
                enemies[e].explosion.seekFrame(0);
                enemies[e].explosion.setX(enemies[e].bounds.x);
                enemies[e].explosion.setY(enemies[e].bounds.y);
                enemies[e].explosion.setCurrentFrame(0);
            }
        }
    }

    private void resolveEnemyOverlap(int idx) {
        for (int i = enemies.length - 1; i >= 0; i--) {
            if (i != idx && enemies[i].state != 2 && overlaps(enemies[idx].bounds, enemies[i].bounds)) {
                switch (enemies[idx].direction) {
                    default:
                        break;
                    case 1:
                        if (enemies[i].direction == 2) {
                            enemies[idx].direction = 2;
                            enemies[idx].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
                            enemies[idx].sprite.setX(enemies[idx].bounds.x);
                            enemies[i].direction = 1;
                        } else if (enemies[i].direction == 1) {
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
                    case 3:
                        enemies[idx].hits--;
                        enemies[i].hits--;
                        break;
                }
                if (enemies[idx].hits <= 0) {
                    enemies[idx].killedBy = 3;
                    enemies[idx].state = 2;
                    enemies[idx].fireMode = 0;
                    enemies[idx].speedY = 0;
                    TileMap explosionTiles = enemies[idx].explosion.model;
                    if (enemies[idx].kind == 1) {
                        if (explosionTiles == null || explosionTiles != alternateFrame) {
                            enemies[idx].explosion.model = alternateFrame;
                        }
                    } else if (explosionTiles == null || explosionTiles != coinAnim) {
                        enemies[idx].explosion.model = coinAnim;
                    }
                    enemies[idx].explosion.setSequence(0);
                    enemies[idx].explosion.seekFrame(0);
                    enemies[idx].explosion.setX(enemies[idx].bounds.x);
                    enemies[idx].explosion.setY(enemies[idx].bounds.y);
                    enemies[idx].explosion.setCurrentFrame(0);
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
                        if (explosionTiles == null || explosionTiles != alternateFrame) {
                            enemies[i].explosion.model = alternateFrame;
                        }
                    } else if (explosionTiles == null || explosionTiles != coinAnim) {
                        enemies[i].explosion.model = coinAnim;
                    }
                    enemies[i].explosion.setSequence(0);
                    enemies[i].explosion.seekFrame(0);
                    enemies[i].explosion.setX(enemies[i].bounds.x);
                    enemies[i].explosion.setY(enemies[i].bounds.y);
                    enemies[i].explosion.setCurrentFrame(0);
                } else {
                    enemies[i].state = 1;
                }
            }
        }
    }

    private void scrollFallingItems(int yAdjustment) {
        for (int i = fallingItemCount - 1; i >= 0; i--) {
            fallingItems[i].cache.y += yAdjustment;
            if (fallingItems[i].cache.y >= GameCore.screenHeight) {
                addTopTile(i);
            }
        }
    }

    private void scrollEntities(int yAdjustment) {
        for (int i = barrierPairCount - 1; i >= 0; i--) {
            barrierPairs[i].primary.cache.y += yAdjustment;
            if (gameMode == 0 && bonus.done && barrierPairs[i].primary.index == 7) {
                bonus.data.y = barrierPairs[i].primary.cache.y;
            }
            if (barrierPairs[i].primary.cache.y >= GameCore.screenHeight) {
                addLeftTile(i);
            }
            barrierPairs[i].secondary.cache.y += yAdjustment;
            if (gameMode == 0 && bonus.done && barrierPairs[i].secondary.index == 7) {
                bonus.data.y = barrierPairs[i].secondary.cache.y;
            }
            if (barrierPairs[i].secondary.cache.y > GameCore.screenHeight) {
                addRightTile(i);
            }
        }
        int i;
        if (gameMode == 3) {
            for (i = beltSpeed - 1; i >= 0; i--) {
                if (extras[i].done) {
                    extras[i].data.y += yAdjustment;
                    if (extras[i].data.y > GameCore.screenHeight) {
                        extras[i].reset();
                        advanceLeft(i);
                    }
                }
            }
        } else {
            for (i = beltSpeed - 1; i >= 0; i--) {
                if (extras[i].done) {
                    extras[i].data.y += yAdjustment;
                    if (extras[i].data.y > GameCore.screenHeight) {
                        leftBag.add(extras[i].kind);
                        extras[i].reset();
                        advanceLeft(i);
                    }
                    if (barShapes[i].done) {
                        barShapes[i].data.y += yAdjustment;
                        if (barShapes[i].data.y > GameCore.screenHeight) {
                            rightBag.add(barShapes[i].kind);
                            barShapes[i].reset();
                            advanceRight(i);
                        }
                    }
                }
            }
        }
        if (player2.shooting) {
            fireHeld = true;
        }
    }

    // Shifts the left column down from index and appends a new piece on top
    private void addLeftTile(int index) {
        int n;
        for (n = index; n < barrierPairCount - 1; n++) {
            this.barrierPairs[n].primary.index = barrierPairs[n + 1].primary.index;
            barrierPairs[n].primary.cache.x = barrierPairs[n + 1].primary.cache.x;
            barrierPairs[n].primary.cache.y = barrierPairs[n + 1].primary.cache.y;
            barrierPairs[n].primary.cache.width = barrierPairs[n + 1].primary.cache.width;
            barrierPairs[n].primary.cache.height = barrierPairs[n + 1].primary.cache.height;
        }
        if (gameMode == 3) {
            this.barrierPairs[barrierPairCount - 1].primary.index = 1;
            barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
            barrierPairs[barrierPairCount - 1].primary.cache.width = blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].primary.cache.height = blockSprites[1].height;
            barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - barrierPairs[barrierPairCount - 1].primary.cache.height;
        } else if (gameMode != 0) {
            int j = randomInRange(0, frameSetCount - 1);
            this.barrierPairs[barrierPairCount - 1].primary.index = j;
            barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
            barrierPairs[barrierPairCount - 1].primary.cache.width = cellWidths[j];
            barrierPairs[barrierPairCount - 1].primary.cache.height = cellHeights[j];
            barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - cellHeights[j];
        } else {
            final int j = randomInRange(0, frameSetCount - 2);
            boolean i = false;
            // Occasionally places the bonus piece (frame 7) on this side
            if (!bonus.done && distance / interval > spawnCount) {
                spawnCount++;
                bonus.kind = (byte) randomInRange(0, 1);
                if (bonus.kind == 0) {
                    i = true;
                    bonus.done = true;
                    this.barrierPairs[barrierPairCount - 1].primary.index = 7;
                    barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
                    barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - cellHeights[7];
                    barrierPairs[barrierPairCount - 1].primary.cache.width = cellWidths[7];
                    barrierPairs[barrierPairCount - 1].primary.cache.height = cellHeights[7];
                    bonus.data.x = barrierPairs[barrierPairCount - 1].primary.cache.x;
                    bonus.data.y = barrierPairs[barrierPairCount - 1].primary.cache.y;
                    bonus.data.width = cellWidths[7];
                    bonus.data.height = cellHeights[7];
                } else {
                    spawnCount--;
                    bonus.reset();
                }
            }
            if (!i) {
                this.barrierPairs[barrierPairCount - 1].primary.index = j;
                barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
                barrierPairs[barrierPairCount - 1].primary.cache.width = cellWidths[j];
                barrierPairs[barrierPairCount - 1].primary.cache.height = cellHeights[j];
                barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - cellHeights[j];
            }
        }
    }

    // Shifts the right column down from index and appends a new piece on top
    private void addRightTile(int index) {
        int n;
        for (n = index; n < barrierPairCount - 1; n++) {
            this.barrierPairs[n].secondary.index = (barrierPairs[n + 1].secondary.index);
            barrierPairs[n].secondary.cache.x = barrierPairs[n + 1].secondary.cache.x;
            barrierPairs[n].secondary.cache.y = barrierPairs[n + 1].secondary.cache.y;
            barrierPairs[n].secondary.cache.width = barrierPairs[n + 1].secondary.cache.width;
            barrierPairs[n].secondary.cache.height = barrierPairs[n + 1].secondary.cache.height;
        }
        if (gameMode == 3) {
            this.barrierPairs[barrierPairCount - 1].secondary.index = 1;
            barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].secondary.cache.width = blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].secondary.cache.height = blockSprites[1].height;
            barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - blockSprites[1].height;
        } else if (gameMode != 0) {
            int j = randomInRange(0, frameSetCount - 1);
            this.barrierPairs[barrierPairCount - 1].secondary.index = j;
            barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - cellWidths[j];
            barrierPairs[barrierPairCount - 1].secondary.cache.width = cellWidths[j];
            barrierPairs[barrierPairCount - 1].secondary.cache.height = cellHeights[j];
            barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - cellHeights[j];
        } else {
            final int j = randomInRange(0, frameSetCount - 2);
            boolean i = false;
            // Occasionally places the bonus piece (frame 7) on this side
            if (!bonus.done && distance / interval > spawnCount) {
                spawnCount++;
                bonus.kind = (byte) randomInRange(0, 1);
                if (bonus.kind == 1) {
                    i = true;
                    bonus.done = true;
                    this.barrierPairs[barrierPairCount - 1].secondary.index = (7);
                    barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - cellWidths[7];
                    barrierPairs[barrierPairCount - 1].secondary.cache.width = cellWidths[7];
                    barrierPairs[barrierPairCount - 1].secondary.cache.height = cellHeights[7];
                    barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - cellHeights[7];
                    bonus.data.x = barrierPairs[barrierPairCount - 1].secondary.cache.x;
                    bonus.data.y = barrierPairs[barrierPairCount - 1].secondary.cache.y;
                    bonus.data.width = cellWidths[7];
                    bonus.data.height = cellHeights[7];
                } else {
                    spawnCount--;
                    bonus.reset();
                }
            }
            if (!i) {
                this.barrierPairs[barrierPairCount - 1].secondary.index = j;
                barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - cellWidths[j];
                barrierPairs[barrierPairCount - 1].secondary.cache.width = cellWidths[j];
                barrierPairs[barrierPairCount - 1].secondary.cache.height = cellHeights[j];
                barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - cellHeights[j];
            }
        }
    }

    // Shifts the middle column down from index and appends a new tile on top
    private void addTopTile(int index) {
        int n;
        for (n = index; n < fallingItemCount - 1; n++) {
            fallingItems[n].index = fallingItems[n + 1].index;
            fallingItems[n].cache.x = fallingItems[n + 1].cache.x;
            fallingItems[n].cache.y = fallingItems[n + 1].cache.y;
            fallingItems[n].cache.width = fallingItems[n + 1].cache.width;
            fallingItems[n].cache.height = fallingItems[n + 1].cache.height;
        }
        fallingItems[fallingItemCount - 1].index = spriteKind;
        fallingItems[fallingItemCount - 1].cache.width = tileWidth;
        fallingItems[fallingItemCount - 1].cache.height = difficulty;
        fallingItems[fallingItemCount - 1].cache.y = fallingItems[fallingItemCount - 2].cache.y - fallingItems[fallingItemCount - 1].cache.height;
        fallingItems[fallingItemCount - 1].cache.x = fallingItems[fallingItemCount - 2].cache.x;
    }

    private void setupScreen(int index, boolean b) {
        if (index == -1) {
            index = 0;
            currentMenu = 0;
            b = true;
        }
        currentMenu = index;
        menuUi.setVisibleCount(7);
        menuUi.setMode(0);
        if (b) {
            menuUi.rowSlots[index].reset();
        }
        // runSelectedAction() takes the row last tapped: keep it on the highlighted row for the keys
        GameCanvas.selectedSlot = menuUi.rowSlots[index].selected;
        menuUi.layoutPanel(5);
        switch (index) {
        case 0: {
            int[] items = { 24, 25, GameCore.menuState, 17, 26 };
            int[] links = { -1, 1, 0, 2, 3 };
            int count = items.length;
            menuUi.setRow(index, items, links, -1, -1, count, -1, -1, -1, -1);
            menuUi.setRowItems(index, items, count);
            return;
        }
        case 1:
            GameCanvas.uiScreen.wrap(GameCanvas.renderer, GameCanvas.soundBank.getText(48), GameCore.screenWidth - (MenuPanel.padding << 1));
            MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
            MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;
            menuUi.setRow(index, null, null, -1, -1, 0, -1, 0, 2, 3);
            return;
        case 2: {
            int n = (menuUi.mPanelLayout.height - (GameCore.buttonHeight << 1)) / GameCore.lineSpacing;
            final String s = GameCanvas.soundBank.getText(104);
            display.menu.setText(s, n);
            menuUi.setRow(index, null, null, 17, -1, 0, -1, 0, -1, -1);
            break;
        }
        case 3:
            GameCanvas.uiScreen.wrap(GameCanvas.renderer, GameCanvas.soundBank.getText(49), GameCore.screenWidth - (MenuPanel.padding << 1));
            MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
            MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;
            menuUi.setRow(index, null, null, -1, -1, 0, -1, 0, 2, 3);
            return;
        default:
            break;
        }
    }

    private void runSelectedAction() {
        boolean handled = false;
        menuUi.rowSlots[currentMenu].selected = GameCanvas.selectedSlot;

        switch (currentMenu) {
        case 0:
            if (menuUi.itemSlots[menuUi.rowSlots[currentMenu].selected].itemId != -1 &&
                menuUi.itemSlots[menuUi.rowSlots[currentMenu].selected].itemId != -2) {

                switch (menuUi.itemSlots[menuUi.rowSlots[currentMenu].selected].itemId) {
                case 10:
                    // Sound on -> off
                    GameCore.menuState = 11;
                    GameCanvas.keysEnabled = false;
                    display.releaseKeys();
                    break;
                case 11:
                    // Sound off -> on
                    GameCore.menuState = 10;
                    GameCanvas.keysEnabled = true;
                    display.releaseKeys();
                    display.pressKey((byte) 1);
                    break;
                case 24:
                    handled = true;
                    GameCore.timer.reset();
                    GameCore.layoutMode = 3;
                    display.pressKey((byte) 5);
                    GameCore.leftSlot = -1;
                    GameCore.rightSlot = -1;
                    break;
                default:
                    break;
                }
            }
            break;
        case 1:
            beginLoading();
            GameCore.layoutMode = 1;
            GameCore.optionB = 2;
            GameCore.frameCount = 0;
            break;
        case 3:
            clearGame();
            MenuScreen.currentMenu = 0;
            GameCore.counter = 0;
            Screen.setGameState(1, true);
            break;
        default:
            break;
        }
        if (!handled && menuUi.hasIcon(currentMenu)) {
            final int next = menuUi.getIcon(currentMenu);
            final boolean refresh = next != currentMenu;
            setupScreen(next, refresh);
        }
    }

    private void handleBack() {
        if (currentMenu == 0) {
            GameCore.layoutMode = 3;
            return;
        }
        if (menuUi.hasBadge(currentMenu)) {
            setupScreen(menuUi.getBadge(currentMenu), false);
        }
    }

    // Before a (re)load: frees the intro/level-select images and stops the sounds
    private void beginLoading() {
        releaseSharedAssets();
        display.releaseKeys();
    }

    // Frees the level and stops the sounds before going back to the menu
    private void clearGame() {
        refreshLayers();
        display.releaseKeys();
    }

    // Shows the intro carousel again from its first page
    private void startLevelIntro() {
        pageIndex = 0;
    }

    public final void handleKey(int n) {
        if (GameCore.layoutMode != 2) {
            if (GameCore.layoutMode != 1) {
                // Key 10 skips to the level-complete screen when enabled
                if (n == 10 && GameMIDlet.cheatEnabled) {
                    GameCore.layoutMode = 13;
                    display.pressKey((byte) 4);
                    layoutTitleText();
                    return;
                }
                switch (GameCore.layoutMode) {
                case 3:
                    switch (n) {
                    case 2:
                    case 20:
                        leftHeld = true;
                        downHeld = false;
                        if (GameCore.flagB == 0 && GameCore.optionA == 0) {
                            leftVisible = false;
                        }
                        return;
                    case 5:
                    case 22:
                        downHeld = true;
                        leftHeld = false;
                        if (GameCore.flagB == 0 && GameCore.optionA == 0) {
                            downEnabled = false;
                        }
                        return;
                    case 27:
                        display.releaseKeys();
                        GameCore.layoutMode = 2;
                        setupScreen(0, true);
                        return;
                    default:
                        return;
                    }
                case 4:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.menu.canInsert(totalScore, GameCore.flagB)) {
                            if (totalScore > 0) {
                                GameCore.menu.resetInput(totalScore);
                                GameCore.layoutMode = 6;
                                return;
                            }
                            GameCore.layoutMode = 7;
                            return;
                        }
                        return;
                    case 29:
                        GameCore.layoutMode = 12;
                        break;
                    default:
                        break;
                    }
                    return;
                case 5:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.flagB == 0) {
                            if (GameCore.optionA < 11) {
                                GameCore.scratch = totalScore;
                                GameCore.optionA++;
                                if (GameCore.inputMode < GameCore.optionA) {
                                    GameCore.inputMode = GameCore.optionA;
                                }
                                GameCore.menu.saveScores();
                                GameCore.flagB = 0;
                                MenuScreen.loadImages();
                                GameCore.layoutMode = 14;
                                GameCanvas.inputCooldown = GameCanvas.cooldownReset;
                                startLevelIntro();
                                return;
                            }
                            GameCore.ready = false;
                            if (GameCore.menu.canInsert(totalScore, GameCore.flagB)) {
                                if (totalScore > 0) {
                                    GameCore.menu.resetInput(totalScore);
                                    GameCore.layoutMode = 6;
                                    GameCore.inputMode = 0;
                                    return;
                                }
                                GameCore.layoutMode = 7;
                                GameCore.inputMode = 0;
                                break;
                            }
                            GameCore.inputMode = 0;
                            clearGame();
                            MenuScreen.currentMenu = 0;
                            GameCore.counter = 0;
                            Screen.setGameState(1, true);
                        }
                        return;
                    default:
                        break;
                    }
                    return;
                case 6:
                    switch (n) {
                    case 29:
                        clearGame();
                        MenuScreen.currentMenu = 0;
                        GameCore.counter = 0;
                        Screen.setGameState(1, true);
                        break;
                    default:
                        break;
                    }
                    return;
                case 7:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.flagB == 0) {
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
                        GameCore.counter = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        return;
                    }
                case 8:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (HighScoreClient.statusMessage.equals("YES")) {
                            clearGame();
                            MenuScreen.currentMenu = 0;
                            GameCore.counter = 0;
                            Screen.setGameState(1, true);
                            return;
                        }
                        game.hud.fetchPlayerId();
                        if (HighScoreClient.playerId != null && HighScoreClient.playerId.length() > 0) {
                            game.hud.submitScore(GameCore.menu.enteredName, new StringBuffer().append(GameCore.menu.score).toString());
                        }
                        game.hud.fetchScoreBoard();
                        return;
                    case 29:
                        if (!HighScoreClient.statusMessage.equals("YES")) {
                            clearGame();
                            MenuScreen.currentMenu = 0;
                            GameCore.counter = 0;
                            Screen.setGameState(1, true);
                            break;
                        }
                        return;
                    default:
                        break;
                    }
                    return;
                case 9:
                    switch (n) {
                    case 4:
                    case 29:
                        if (ScrollText.canScrollDown) {
                            GameCore.layoutMode = 3;
                            display.pressKey((byte) 5);
                            break;
                        }
                        return;
                    case 8:
                    case 21:
                    case 27:
                        GameCore.leftSlot = -1;
                        GameCore.rightSlot = -1;
                        GameCore.layoutMode = 3;
                        display.pressKey((byte) 5);
                        return;
                    default:
                        break;
                    }
                    return;
                case 10:
                    switch (n) {
                    case 27:
                        game.hud.fetchPlayerId();
                        if (HighScoreClient.playerId != null && HighScoreClient.playerId.length() > 0) {
                            game.hud.submitScore(GameCore.menu.enteredName, new StringBuffer().append(GameCore.menu.score).toString());
                        }
                        game.hud.fetchScoreBoard();
                        GameCore.layoutMode = 8;
                        break;
                    case 29:
                        clearGame();
                        MenuScreen.currentMenu = 0;
                        GameCore.counter = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        break;
                    }
                    return;
                case 11:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        display.releaseKeys();
                        GameCore.layoutMode = 4;
                        return;
                    default:
                        return;
                    }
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
                        GameCore.counter = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        break;
                    }
                    return;
                case 13:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.flagB == 0) {
                            if (GameCore.optionA == 11) {
                                GameCore.ready = true;
                                GameCore.menu.saveScores();
                                Screen.setGameState(3, true);
                                return;
                            }
                            display.releaseKeys();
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
                        leftHeld = true;
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = 2;
                        }
                        display.pressKey((byte) 3);
                        return;
                    case 5:
                    case 22:
                        leftHeld = true;
                        if (pageIndex < 2) {
                            pageIndex++;
                        } else {
                            pageIndex = 0;
                        }
                        display.pressKey((byte) 3);
                        break;
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.flagB == 0) {
                            GameCore.layoutMode = 15;
                            return;
                        }
                        beginLoading();
                        GameCore.layoutMode = 1;
                        GameCore.optionB = 1;
                        GameCore.frameCount = 0;
                        return;
                    case 29:
                        return;
                    default:
                        break;
                    }
                    return;
                case 15:
                    // Level selection, limited to levels already reached
                    switch (n) {
                    case 2:
                    case 20:
                        if (GameCore.optionA != 0) {
                            GameCore.optionA--;
                            return;
                        }
                        return;
                    case 5:
                    case 22:
                        if (GameCore.optionA != 11 && GameCore.inputMode > GameCore.optionA) {
                            GameCore.optionA++;
                            break;
                        }
                        return;
                    case 21:
                        beginLoading();
                        GameCore.layoutMode = 1;
                        GameCore.optionB = 1;
                        GameCore.frameCount = 0;
                        return;
                    default:
                        break;
                    }
                    return;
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
            switch (n) {
            case 1:
            case 18:
                if (currentMenu == 2) {
                    display.menu.scroll(true);
                    return;
                }
                menuUi.selectPrevious(currentMenu);
                GameCanvas.selectedSlot = menuUi.rowSlots[currentMenu].selected;
                return;
            case 6:
            case 24:
                if (currentMenu == 2) {
                    display.menu.scroll(false);
                    return;
                }
                menuUi.selectNext(currentMenu);
                GameCanvas.selectedSlot = menuUi.rowSlots[currentMenu].selected;
                return;
            case 21:
                if (currentMenu != 1 && currentMenu != 3) {
                    runSelectedAction();
                    return;
                }
                break;
            case 27:
                runSelectedAction();
                return;
            case 29:
                handleBack();
                break;
            default:
                break;
            }
        }
    }

    public final void handleSoftKey(int n) {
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
            downHeld = false;
            return;
        case 6:
        case 24:
            return;
        case 21:
            fireHeld = false;
            break;
        default:
            break;
        }
    }

    private void drawTitleScreen(final Graphics g) {

        g.setColor(-5460820);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        GameCanvas.renderer.setGlyphs(GameCanvas.spritesPrimary);

        GameCanvas.uiScreen.wrap(GameCanvas.renderer, GameCanvas.soundBank.getText(107), GameCore.screenWidth);
        MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
        MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;

        GameCore.drawTab(g, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth, MenuPanel.footerHeight
                        + (GameCore.buttonHeight << 1), GameCore.backColor);
        GameCanvas.uiScreen.paint(g, MenuPanel.padding, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER);
        game.drawSoftKeys(43, -1, g, true);
    }

    private void drawGameBoard(final Graphics g) {
        switch (gameMode) {
        case 0:
            g.setColor(182, 158, 92);
            g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

            for (int i = fallingItemCount - 1; i >= 0; --i) {
                tileSheet[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.cache.x + barrierPairs[i].primary.cache.width,
                                barrierPairs[i].primary.cache.y, 2);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.cache.x,
                                barrierPairs[i].secondary.cache.y, 0);
            }
            return;
        case 1:
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.cache.x, barrierPairs[i].primary.cache.y, 0);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.cache.x + barrierPairs[i].secondary.cache.width,
                                barrierPairs[i].secondary.cache.y, 2);
            }

            for (int i = fallingItemCount - 1; i >= 0; --i) {
                tileSheet[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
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
        case 2:
            for (int i = fallingItemCount - 1; i >= 0; --i) {
                tileSheet[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.cache.x, barrierPairs[i].primary.cache.y, 0);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.cache.x + barrierPairs[i].secondary.cache.width,
                                barrierPairs[i].secondary.cache.y, 2);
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
        case 3:
            g.setColor(211, 144, 82);
            g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

            for (int i = fallingItemCount - 1; i >= 0; --i) {
                blockSprites[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                blockSprites[barrierPairs[i].primary.index].draw(g, barrierPairs[i].primary.cache.x, barrierPairs[i].primary.cache.y, 0);
                blockSprites[barrierPairs[i].secondary.index].draw(g, barrierPairs[i].secondary.cache.x + barrierPairs[i].secondary.cache.width,
                                barrierPairs[i].secondary.cache.y, 2);
            }

            for (int i = beltSpeed - 1; i >= 0; --i) {
                if (extras[i].done && extras[i].enabled) {
                    blockSprites[extras[i].kind + 2].draw(g, extras[i].data.x, extras[i].data.y, 0);
                }
            }
            break;
        default:
            break;
        }
    }

    private void drawMessages(final Graphics g) {
        if (player2.bullets != null) {
            for (int i = player2.bullets.size() - 1; i >= 0; --i) {
                final ItemSlot slot = (ItemSlot) player2.bullets.elementAt(i);
                Painter.drawImage(g, stageImage, slot.data.x, slot.data.y, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
    }

    private static void setLevelLabel() {
        int n = 60;
        if (GameCore.flagB == 0) {
            // Levels 0..11 use text ids 60..71
            if (GameCore.optionA >= 0 && GameCore.optionA <= 11) {
                n = 60 + GameCore.optionA;
            }
        } else {
            n = 56;
        }
        GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
        String str = GameCanvas.soundBank.getText(n);
        GameCanvas.uiScreen.wrap(GameCanvas.renderer, str, GameCore.screenWidth - (MenuPanel.padding << 1));
        MenuPanel.footerHeight = GameCanvas.uiScreen.getHeight();
        MenuPanel.footerY = (GameCore.screenHeight + (GameCore.lineSpacing >> 1)) - MenuPanel.footerHeight >> 1;
    }

    private void drawLevelIntro(final Graphics g) {
        final int x = GameCore.screenWidth - MenuScreen.frames[pageIndex].getWidth() >> 1;
        GameCanvas.soundBank.getText(0);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        Painter.drawImage(g, MenuScreen.splash, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        Painter.drawImage(g, MenuScreen.frames[pageIndex], x, GameCore.screenHeight / 2 + GameCore.screenHeight / 3,
                        Graphics.BOTTOM | Graphics.LEFT);
        MenuPanel.paintDots(g, 3, pageIndex);

        GameCore.drawSoftKeyIcons(-1, -1, g);
    }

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
		int healthWidth = healthValue * player2.hits;
		graphics.setColor(-15461356);
		graphics.fillRect(50, 6, 62, 7);
		graphics.setColor(-7340032);
		graphics.fillRect(50, 6, healthWidth , 7);
		graphics.setColor(-1959912);
		graphics.fillRect(50, 7, healthWidth , 5);
		graphics.setColor(-103830);
		graphics.fillRect(50, 8, healthWidth , 3);
		Painter.drawImage(graphics, digitImages[difficulty2], 0, 0, 20);
		
		int energyWidth = energyValue * player2.bursts;
		graphics.setColor(-15461356);
		graphics.fillRect(52, 16, 54-LayoutMetrics.maxVisible, 4);
		graphics.setColor(-16084992);
		graphics.fillRect(52, 16, energyWidth-LayoutMetrics.maxVisible, 4);
		graphics.setColor(-13573608);
		graphics.fillRect(52, 17, energyWidth-LayoutMetrics.maxVisible, 2);
		
		
		Painter.drawImage(graphics, borderImage, 41, 16, 20);
		if ((GameCore.optionA > 1 && GameCore.optionA!=9)|| GameCore.flagB==1)
		{
			Painter.drawImage(graphics, barImage1, GameCore.screenWidth, 0, 24);
			int ammoX = (GameCore.screenWidth - 29) + ((29 - tileAltImage.getWidth()) >> 1);
			int ammoY = ((barImage1.getHeight() - tileAltImage.getHeight()) >> 1);
			Painter.drawImage(graphics, tileAltImage, ammoX, ammoY, 20);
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
						int iconX = (GameCore.screenWidth - 29) + ((29 - tileBaseImage.getWidth()) >> 1);
						int iconY = barImage1.getHeight() + ((barImage1.getHeight() - tileBaseImage.getHeight()) >> 1);
						Painter.drawImage(graphics, tileBaseImage, iconX, iconY, 20);
					}
			}
			GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
			String coinText = null;
			coinText = new StringBuffer().append(player2.shotsLeft)
					.toString();
			int coinTextWidth = GameCanvas.renderer.stringWidth(coinText);
			int coinX = (GameCore.screenWidth - barImage1.getWidth())
					+ ((38 - coinTextWidth) >> 1);
			int coinY = ((19 - GameCore.lineSpacing) >> 1) + 2;
			GameCanvas.renderer.drawString(graphics, coinText, coinX, coinY, 20);
			if ((GameCore.optionA == 2||GameCore.optionA == 8) && GameCore.flagB==0) {
				String countText = null;
				if (GameCore.optionA == 2) {
					countText = new StringBuffer().append(coinCount).append("/")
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
			Painter.drawImage(graphics, shadeImage, offsetX - 2, knobY -  (shadeImage.getHeight() >> 1), 20);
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

		GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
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
				+ backdropImage.getHeight());
		int footerY = (GameCore.buttonHeight << 1) + backdropImage.getHeight() + ((freeSpace - MenuPanel.footerHeight) >> 1);
		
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
		GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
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
						switch (effect.kind)
						{
						case 1:
							beltFrames[1].draw(graphics, effect.area.x, effect.area.y, 0);
							break;
						case 2:
							beltFrames[3].draw(graphics, effect.area.x, effect.area.y, 0);
							break;

						case 3:
							beltFrames[2].draw(graphics, effect.area.x, effect.area.y, 0);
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

							enemies[i].sprite.paint(graphics);
						}
					}
			}
			if (player2.active)
			{

				if (player2.state == 0)

				{
					switch (player2.kind)
					{
					case 0:
						if (bubbleShown)
						{
							bubbleShown=false;
							Painter.drawImage(graphics, stageOverlay, player2.bounds.x + ((player2.bounds.width - stageOverlay
									.getWidth()) >> 1) + 2, player2.bounds.y - stageOverlay.getHeight(), 20);
						}
						player2.sprite.paint(graphics);
						break;
					case 1:
						if (bubbleShown)
						{
							bubbleShown=false;
							Painter.drawImage(graphics, stageOverlay, player2.bounds.x + ((player2.bounds.width - stageOverlay
									.getWidth()) >> 1) + 2, player2.bounds.y - stageOverlay.getHeight(), 20);
						}
						player2.sprite.paint(graphics);
						break;
					case 2:
						if (bubbleShown)
						{
							bubbleShown=false;
							Painter.drawImage(graphics, stageOverlay, player2.bounds.x + ((player2.bounds.width - stageOverlay
									.getWidth()) >> 1) + 2, player2.bounds.y - stageOverlay.getHeight(), 20);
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
						switch (player2.kind)
						{
						case 0:
							stageSprites[0].draw(graphics, player2.bounds.x, player2.bounds.y, 0);
							break;
						case 1:
							stageSprites[0].draw(graphics, player2.bounds.x, player2.bounds.y, 0);
							break;
						case 2:
							stageSprites[0].draw(graphics, player2.bounds.x, player2.bounds.y, 0);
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
					player2.explosion.paint(graphics);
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
						switch (effect.kind)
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
							if(enemies[i].explosion.frame == 0)
								enemies[i].sprite.paint(graphics);
							enemies[i].explosion.paint(graphics);
						}
						if (enemies[i].shooting)
						{
							for (int j = enemies[i].bullets.size() - 1; j >= 0; j--)
							{
								ItemSlot pair = (ItemSlot) enemies[i].bullets.elementAt(j);
								Painter.drawImage(graphics, frameImage, pair.data.x, pair.data.y, 20);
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
								Painter.drawImage(graphics, frameImage, pair.data.x, pair.data.y, 20);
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
				GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
				GameCanvas.uiScreen.paint(graphics, MenuPanel.padding, MenuPanel.footerY, 17);
				return;
			}
			if (GameCore.layoutMode == 13)
			{
				GameCore.drawTab(graphics, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth,
						MenuPanel.footerHeight + (GameCore.buttonHeight << 1), GameCore.backColor);
				GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
				GameCanvas.uiScreen.paint(graphics, MenuPanel.padding, MenuPanel.footerY, 17);
				return;
			}
			return;
		case 11:
			graphics.setColor(GameCore.backColor);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			int centerY = GameCore.buttonHeight << 1;
			Painter.drawImage(graphics, backdropImage, GameCore.screenWidth >> 1, centerY, 17);
			GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
			GameCanvas.uiScreen.paint(graphics, MenuPanel.padding, MenuPanel.footerY, 17);
			GameCore.drawSoftKeyIcons(-1, -1, graphics);
			return;
		case 6:
		{
			GameCore.menu.show();
		}
		break;
		case 7:
		case 8:
			GameCore.menu.paintScores(graphics, GameCore.layoutMode);
			return;
		case 12:
			graphics.setColor(-16777216);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
			String configText = GameCanvas.soundBank.getText(50);
			GameCanvas.renderer.drawString(graphics, configText, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, 17);
			GameCore.drawCenterKeys(2, 3, graphics, true);
			return;
		case 10:
			graphics.setColor(16248798);
			graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
			GameCanvas.renderer.setGlyphs(GameCanvas.spritesSecondary);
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
					GameCanvas.renderer.setGlyphs(GameCanvas.spritesPrimary);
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
								.append(scoreLines[index]).toString(),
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
								.append(scoreLines[index]).toString(),
								xPos2, yPos, 20);
					}
					break;
			}
			
			
			if(GameCore.layoutMode == 4)
			{
				if(GameCore.menu.canInsert(totalScore, GameCore.flagB))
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

		Painter.fillRoundRect(graphics, barX, barY, borderWidth, 15, 15, 15);
		graphics.setColor(innerColor);
		Painter.fillRoundRect(graphics, barX + 1, barY + 1, borderWidth - 2, 13, 13, 13);
		graphics.setColor(200, 137, 100);
		Painter.fillRoundRect(graphics, barX + 2, barY + 2, loadPercent * (borderWidth / 100), 11, 11, 11);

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

		GameCore.timer.tick();
		GameCanvas.timerTick = GameCore.timer.delta;
		if (GameCore.layoutMode != 1)
			if (GameCore.layoutMode !=2)
			{
				updateGame();
				paintScene(graphics);
			}
			else
			{
				paintScene(graphics);
				menuUi.paint(graphics, currentMenu);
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
								setupLevel();
							}
							else
							{
								initGame();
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
} // class GameCanvas2
