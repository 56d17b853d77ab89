package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Screen implements CommandListener {

   public GameCanvas display;
   public GameCore	  game;
   public int loadPercent;
   public static MenuPanel menuUi;
   public static int pendingMenu;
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
   public Glyph frameSet[];
   public TileMap frameSetAnim;
   public Actor player2;
   public int cursorX;
   public int cursorY;
   //key Event Semaphore
   public static boolean leftHeld;
   public static boolean downHeld;
   public static boolean fireHeld;
   public ByteVector controlRect;
   public Rect playfield;
   public Glyph levelFrames[];
   public TileMap frameAnim;
   public Glyph coinFrames[];
   public TileMap coinAnim;
   public Glyph gemFrames[];
   public TileMap alternateFrame;
   public byte gameMode;
   public Image backgroundImage;
   public Image foregroundImage;
   public Image bubbleImage;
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
   public TileMap beltTiles;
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
   public Image backgroundImage2;
   public Image ammoIcon;
   public Image arrowImage;
   public byte layoutMode;
   public int comboCount;
   public int maxCombo;
   public int scoreValue;
   public int targetScore;
   public int bonusScore;
   public int stageTime;
   public int stageTimeLimit;
   public Vector eventQueue;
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
   public int baseScore;
   public int levelNumber;
   public int itemBonus;
   public int penalty;
   public static int menuIndex;
   public boolean gameOver;
   public Image barImage1;
   public Image barImage2;
   public Image barImage3;
   public Image barImage6;
   public int  keyBuffer[] = new int[5];
   public static FastRandom random;
   public static Image cornerImage;
   public int helpPage;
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
      this.settings.enabled = true;
      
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
         if(  GameCore.pendingState == 3  )
         {
        	 GameCore.pendingState = 2;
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
				runMenuState();
			}
			else
			{
				runStageState();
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
		ImageLoader.flush();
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

	  
}
