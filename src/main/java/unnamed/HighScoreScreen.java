/*
 * Collects a player's name after a game, stores the score in one of two tables picked by
 * GameCore.playMode, saves both tables to record 1 and paints local or online score lists. show
 * builds the name form and a rejection form on first use. commandAction checks the entered name
 * against a bundled list; insertScore then fills the first free slot or replaces the last, sorts
 * the table in descending order and saves. The constructor allocates the table before loadScores
 * fills it, so paints and inserts always find it allocated. paintScores chooses its title, rows
 * and soft keys from the screen type (5 or 7 local, 6 or 8 online) and the state machine's active
 * index.
 */
package unnamed;

import com.nokia.mid.ui.TextEditor;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import main.GameMIDlet;

public final class HighScoreScreen implements  CommandListener
{
	public  GameCore core;
	public  MenuPanel menuRenderer;
		
	/**
	 * Read only when the constructor sizes the table, so changing it later does not resize an
	 * existing table.
	 */
	public static int maxEntries = 9;
	/**
	 * Indexed as [mode][slot], with mode taken from GameCore.playMode (0 or 1); a null slot is
	 * empty.
	 */
	private TextState scoreTable[][];
        public int score = 0;
        private GameCanvas owner;
	public String name;
	public Screen nextScreen;


    public TextEditor textEditor; 
    public String editorText = ""; 
    public TextField nameField;
    public Form nameForm;
    public Form thanksForm;    
    public Command cancelCommand;
    public Command okCommand;
    public StringItem scoreLabel;
    public StringItem scoreValue;
    public StringItem statusItem;
    public String enteredName;
    /**
     * Static, so it outlives this instance; when set, the local list for type 5 shows the soft key
     * that leaves the new-score view.
     */
    public static boolean showNewScore = false;
    // lower edge of the touch area that confirms the entered name
    public int touchBottom = 0;
    

    public HighScoreScreen( GameCanvas owner , GameCore core) 
	{
		this.owner = owner;
		menuRenderer = new MenuPanel(core);
        scoreTable = new TextState[2][maxEntries];
		this.core = core;
		// Must follow the table allocation above, because loadScores writes entries straight into
		// scoreTable.
		loadScores();
	}
       
    /**
     * Fresh state for a new entry: the score to store, an empty editor buffer and a new Screen
     * placed in nextScreen.
     */
    public final void resetInput(int score) {
		System.currentTimeMillis();
		editorText = "";		
                this.score = score;
		nextScreen = new Screen();
    }
     
	 
public final void show() {
	 
	displayInputForm();
}
 
 
         //Name input form
    private void displayInputForm()
	{
	// Builds and shows the form only while nameForm is null, so repeated calls while the form is
	// open do nothing.
	if(nameForm == null) 
	{
	  System.out.println("start of displayInputForm.............");
	  loadInputForm();
	  Display.getDisplay(owner.midlet).setCurrent(nameForm);
	  System.out.println("end of displayInputForm.............");  
       }
	} 
       
     //Builds the name input form and the form shown for a rejected name
    private void loadInputForm() 
    {
	  System.out.println("start of loadInputForm.............");
	  nameForm = new Form("NAME INPUT");
	  // The field takes at most six characters of any kind.
	  nameField = new TextField ("ENTER YOUR NAME", "", 6, TextField.ANY);
	  System.out.println("textFieldName  ==== "+nameField);
	  scoreLabel= new StringItem("", "SCORE");
	  System.out.println("stringItemYourScore  ==== "+scoreLabel);
	  scoreLabel.setLayout(Item.LAYOUT_CENTER);
      scoreLabel.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
      nameForm.append(scoreLabel);
	  scoreValue = new StringItem("", ""+score);
	  scoreValue.setLayout(Item.LAYOUT_CENTER);
      scoreValue.setFont(Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
      nameForm.append(scoreValue);
	  nameForm.append(nameField);
      nameField.setLayout(Item.LAYOUT_CENTER);
	  statusItem = new StringItem("","");
	  nameForm.append(statusItem);
	  statusItem.setLayout(Item.LAYOUT_CENTER);
	  cancelCommand = new Command ("CANCEL", Command.CANCEL, 2);
      // OK has priority 1 and CANCEL priority 2; the label is soundBank string 16, and the same
      // Command object is reused on the thanks form.
      okCommand = new Command (GameCanvas.soundBank.getString(16), Command.OK, 1);
      nameForm.addCommand(cancelCommand);
      nameForm.addCommand(okCommand);
      nameForm.setCommandListener(this);
	  
	  // Form shown when a name is rejected; its OK button leads back to the name form.
	  thanksForm = new Form(" ");
	  StringItem item = new StringItem("", GameCanvas.soundBank.getString(107));
	  thanksForm.append(item);
	  thanksForm.addCommand(okCommand);
	  thanksForm.setCommandListener(this);
	  
	  System.out.println("end of loadInputForm.............");
    } 
 
  

 //Handles the commands of both forms
public final void commandAction(Command command,Displayable displayable) 
{  
    System.out.println("textFieldName1  ==== "+nameField);
	System.out.println("stringItemYourScore1  ==== "+scoreLabel);
	// Every command from the rejection form, whatever it is, returns to the name form, so the
	// checks below run only for the name form.
	if(displayable.equals(thanksForm))
	{
	    Display.getDisplay(owner.midlet).setCurrent(nameForm);
		 return;
	
	}
	if(command.equals(cancelCommand)) 
	  {
		// Dropping these references makes the next displayInputForm build a fresh form instead of
		// ignoring the call.
		cancelCommand = null;
		nameField = null;
		nameForm = null;
		System.gc();
		MenuScreen.currentMenu = 0;
		GameCore.selectedRow = 0;
		Screen.setGameState(1, true);
		// shown last: a frame painted before the switch to the menu would open the name form again
		Display.getDisplay(owner.midlet).setCurrent(owner);
		return;
	  }
             if (command.equals(okCommand))
              {    
			     System.out.println("textFieldName2  ==== "+nameField);
	             System.out.println("stringItemYourScore2  ==== "+scoreLabel);
				 // A name is accepted only when it is not on the bundled list (compared
				 // case-insensitively) and has at least one non-space character; "  " fails the
				 // trim test.
				 enteredName = nameField.getString();
				 if(!isKnownName(enteredName) && ((enteredName.trim()).length() >=1))
				 {
                  insertScore(score, GameCore.playMode);             
				  Display.getDisplay(owner.midlet).setCurrent(owner);
				  cancelCommand = null;
		          nameField = null;
		          nameForm = null;
		          System.gc();
			      return;
                 }
		          System.out.println("End of Command OK.............");
		          // Clearing nameForm forces displayInputForm to rebuild both forms and assign new
		          // nameField and thanksForm objects, which the next two lines then act on.
		          nameForm = null;
                  displayInputForm();
			      // Overrides the name form that displayInputForm has just made current, so the
			      // rejection message is what the user sees first.
			      Display.getDisplay(owner.midlet).setCurrent(thanksForm);
			      nameField.setString("");
				  return;
		}  
		// Dismissing an alert also returns to the name form.
		if( command.equals( Alert.DISMISS_COMMAND ) )
		 {                
		   Display.getDisplay(owner.midlet).setCurrent(nameForm);
		   System.out.println("End of Dismiss Command.............");
		 }
       }	
       


    // Checks whether the name is in the bundled list of names
    private static boolean isKnownName(String candidate) 
	{
		// Each line of the loaded list is one name; the bytes are turned into a String with the
		// platform default encoding.
		byte nameListBytes[] = ImageLoader.loadBytes(0xBC00);
		String nameList = new String(nameListBytes);
		String line = "";
        String listedName = null;
		for (int i = 0; i < nameList.length(); i++) 
		{
		 char c = nameList.charAt(i);
		 if (c != '\n')  
		  {
		    line += c;
		  }
		 else 
		  {
	        // Drops the final character of each line before comparing, so a line "abc" plus one
	        // more character matches the candidate "ABC"; text after the last newline is never
	        // compared.
	        listedName = line.substring(0, line.length() - 1);
		    if (listedName.toLowerCase().equals(candidate.toLowerCase())) 
			 {
			 return true;
			 }
			line = "";
          }
		}
	  
        return false;
       }

	   
	//Check is there any opening to insert the Score 
    public final boolean canInsert(int score,int mode)
	{
    // True when any slot in the mode's table is empty, or when the table is full and the score is
    // strictly above the last slot's count: last count 500 gives true for 501 and false for 500.
    boolean freeSlot = false;
	for (int i = 0; i < maxEntries; i++)
	{
	 if (scoreTable[mode][i] == null)
	  {
	  freeSlot = true;
	  break;
	  }
	}
	if (!freeSlot && score > scoreTable[mode][scoreTable[mode].length - 1].count)
	{
	 freeSlot = true;
	}
	return freeSlot;
	}

       /**
	* Inserts a score & a name into the table of high scores and saves the table.
	* @param newScore the score to insert
	* @param mode the index of the table
	*/
	 private void insertScore(int newScore,int mode)
	 {
        // Walks the slots in order: the first null slot takes the new entry and the loop stops; if
        // every slot is filled, the last one is replaced only when its count is lower than
        // newScore.
        boolean hasInserted = false;
        for (int i = 0; i < scoreTable[mode].length; i++) 
		{
		 if (scoreTable[mode][i] == null) 
		  {
		    scoreTable[mode][i] = new TextState();
			scoreTable[mode][i].text = enteredName;
			scoreTable[mode][i].count = newScore;
			// Default layout mode, raised to 10 below when a leaderboard is configured.
			GameCore.layoutMode = 7;
			// A leaderboard counts as configured only when leaderboardEnable is "true" and the URL
			// is non-null and non-empty; any exception from these checks, such as a
			// NullPointerException from a null leaderboardEnable, takes the same menu path as the
			// else branch.
			try
			{
			 if((GameMIDlet.leaderboardEnable.equals("true")) && (GameMIDlet.leaderboardUrl !=  null) && (!(GameMIDlet.leaderboardUrl.equals(""))))
			  {
			   GameCore.layoutMode = 10;//when connect to the leader board then use this
	          }
		      else
		       {
                        MenuScreen.currentMenu= 5;
                        GameCore.selectedRow = 0;
                        Screen.setGameState( 1, true );
                        showNewScore = true;
		      }
		   }
		   catch(Exception e)
            {
			   MenuScreen.currentMenu= 5;
                        GameCore.selectedRow = 0;
                Screen.setGameState( 1, true );
                showNewScore = true;
           }

           hasInserted = true;
           break;
          }
		  else if (i == scoreTable[mode].length - 1) 
		  {
		   // Strictly lower: a score equal to the last entry leaves that entry unchanged.
		   if (scoreTable[mode][i].count < newScore) 
		   {
		     scoreTable[mode][i].text = enteredName;
			 scoreTable[mode][i].count = newScore;
		   }
		   GameCore.layoutMode = 7;
		   try
		    {
			 if((GameMIDlet.leaderboardEnable.equals("true"))&&(GameMIDlet.leaderboardUrl !=  null) && (!(GameMIDlet.leaderboardUrl.equals(""))))
           	  {			  
				GameCore.layoutMode = 10;//when connect to the leader board then use this
	          }
			else
            {               
             MenuScreen.currentMenu= 5;
             GameCore.selectedRow = 0;
             Screen.setGameState( 1, true );
             showNewScore = true;
            } 
		   
		    }
			catch(Exception e)
            {
                MenuScreen.currentMenu= 5;
                GameCore.selectedRow = 0;
                Screen.setGameState( 1, true );
                showNewScore = true;
            }

           // Set even when the last entry was kept, so the table is saved in that case too.
           hasInserted = true;
          }
		}
		// Sorting after the write moves a score placed in the last slot up to its rank; the worked
		// case in sortScores shows how.
		sortScores(false, mode);
		if (hasInserted) // the score was inserted
		 {
		 saveScores();
		 }
	}

       /**
	* Paints the table of scores for the given screen type.
	*/
	public final void paintScores( Graphics g, int type)
	{
	// Only the message for an empty table uses these centre points.
	final int centerX = GameCore.screenWidth >> 1;
	final int centerY = GameCore.screenHeight >> 1;

	g.setColor( 0 );
	g.setClip( 0, 0, GameCore.screenWidth,  GameCore.screenHeight );
	g.fillRect(0, 0, GameCore.screenWidth,  GameCore.screenHeight );
	int padY = 20;
       
	GameCanvas.font.setGlyphs( GameCanvas.spritesPrimary );
	int titleHeight = GameCanvas.font.getHeight();

	GameCanvas.font.setGlyphs( GameCanvas.spritesSecondary );
	int rowHeight = GameCanvas.font.getHeight();

	// Column widths come from the secondary glyph set chosen just above: a fifteen-space gap plus
	// the width of a sample name and of the five digits "99999".
	int columnGap = GameCanvas.font.stringWidth("               ");
	int nameAreaLimit = GameCanvas.font.stringWidth("dalen");
	int scoreAreaLimit = GameCanvas.font.stringWidth("99999");
	int scoreWidthTotal = columnGap+nameAreaLimit+scoreAreaLimit;
	// Rows start three row heights below the title (rowHeight + 2 * rowHeight): with padY 20,
	// title 16 and rows 10, the first row is at 20 + 16 + 30 = 66, one blank row under the
	// headings at 46.
	int firstRowY = padY + titleHeight + rowHeight + (rowHeight << 1);
	// Subtraction happens before the shift, which centres the block: screen width 240 and total
	// width 150 give (240 - 150) >> 1 = 45.
	int startXPos = GameCore.screenWidth - scoreWidthTotal >> 1;
	int scoreXPos = 0;
	 String title = null;
         // title is set only for the pairs 5/1, 7/2, 6/1 and 8/2 of type and active index; the
         // uppercase call below needs one of these pairs to have set it.
         if (  ( (type == 5) && (owner.stateMachine.getActiveIndex() == 1) )
                 || ((type == 7) && (owner.stateMachine.getActiveIndex() == 2)))
         {
		 int titleId;	 
         if (GameCore.playMode  == 0)
         {    
          titleId = 22;
          }
         else
	    {    
	     titleId = 23;	  
		}   	     
			if((type == 5) &&  (owner.stateMachine.getActiveIndex() == 1))
		    {
				 title = owner.getString(titleId);
            MenuPanel.paintDots( g, 2, GameCore.playMode  );
         }
		 else
		   {    
                    title = owner.getString(titleId);
			   }
		}
		else if (( (type == 6) && (owner.stateMachine.getActiveIndex() == 1) )
                 || ((type == 8) && (owner.stateMachine.getActiveIndex() == 2)))
        {
            title = owner.getString(54);
        }	

    // The title uses the primary glyph set and is centred at the top, after padY pixels.
    GameCanvas.font.setGlyphs( GameCanvas.spritesPrimary );
    GameCanvas.font.drawString( g, title.toUpperCase(), (GameCore.screenWidth >> 1), padY, Graphics.TOP | Graphics.HCENTER );
    

	// For a title of "leaderboard" only the cleared background and the title are painted.
	if(!title.equals("leaderboard"))
    {    

	 GameCanvas.font.stringWidth(title);        
	
	 g.setClip(0, 0, GameCore.screenWidth,  GameCore.screenHeight );
	 GameCanvas.font.setGlyphs( GameCanvas.spritesSecondary );

	 String nameHeading = owner.getString(40);//NAME
        int nameLabelWidth  = GameCanvas.font.stringWidth(nameHeading);
		 String scoreHeading = owner.getString(47);//SCORE
	    int scoreLabelWidth  = GameCanvas.font.stringWidth(scoreHeading);
		// The NAME heading is centred within the name column and the SCORE heading within the
		// score column, which starts after the name column and the gap.
		int nameLabelX = startXPos + ((nameAreaLimit - nameLabelWidth) >> 1);
		scoreXPos = startXPos + nameAreaLimit + columnGap;
		GameCanvas.font.drawString( g, nameHeading, nameLabelX, padY + titleHeight + rowHeight, Graphics.TOP | Graphics.LEFT );
		GameCanvas.font.drawString( g, scoreHeading, scoreXPos +  ((scoreAreaLimit - scoreLabelWidth) >> 1), padY + titleHeight + rowHeight, Graphics.TOP | Graphics.LEFT );

		// if no scores then display a message
        if
		(
			((type == 5) || (type == 7)) && (scoreTable[GameCore.playMode][0] == null)
			|| ((type == 6) || (type == 8)) && (core.scoreClient.entryCount == 0)
		)
		 {
		// The enclosing condition reads as (local type and slot 0 empty) or (online type and no
		// entries), since && binds tighter than ||; this branch paints the no-scores message for
		// local types, and for online types only when the status is "YES".
		if((HighScoreClient.statusMessage.equals("YES")  && ((type == 6) || (type == 8))) 
		   || (type == 5) || (type == 7))
                  {    
             GameCanvas.font.setGlyphs( GameCanvas.spritesSecondary );

            int fontHeight = GameCanvas.font.getHeight();
   	    GameCanvas.font.drawString( g,GameCanvas.soundBank.getString(45), centerX, centerY-fontHeight, Graphics.TOP | Graphics.HCENTER );
 	
	    // Types 7 and 8 get soft key 7 on the right; types 5 and 6 get key 5 and key 7 while
	    // showNewScore is set, otherwise no soft keys.
	    if( (type != 5) && (type != 6) )
	     {
		GameCore.drawSoftKeyIcons( -1, 7, g );
		return;
	      }
	    if( showNewScore )
	     {
		GameCore.drawSoftKeyIcons( 5, 7, g );
		return;
	      }
                GameCore.drawSoftKeyIcons( -1, -1, g );
                return;
                    }
                            // Online type whose status is not "YES": the screen is cleared and the
                            // status text shown in the middle, with keys 53 and 7 for type 8 and
                            // no soft keys for type 6.
                            g.setColor(0);
		     	    g.fillRect(0,0,GameCore.screenWidth, GameCore.screenHeight);
                         GameCanvas.font.setGlyphs( GameCanvas.spritesSecondary );
			    GameCanvas.font.drawString( g, HighScoreClient.statusMessage, (GameCore.screenWidth >> 1) , (GameCore.screenHeight >> 1), Graphics.TOP | Graphics.HCENTER );
			    
			    GameCanvas.uiScreen.paint( g, MenuPanel.padding << 2, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER );
			    
			    if ( (type != 5) && (type != 6) )
	            {
		                core.drawSoftKeys(53, 7, g, true);
		                return;
	           }   
			        GameCore.drawSoftKeyIcons(-1, -1, g);
			        return;
	         }

			  //Display Name
		          if (	
                                  ((type == 5) && (owner.stateMachine.getActiveIndex() == 1)) ||
                                  ((type == 7) && (owner.stateMachine.getActiveIndex() == 2))
                                )
			   {  
                             // Rows are placed by slot index, so a null slot leaves a blank row
                             // instead of moving the following rows up.
                             for (int index = 0; index < scoreTable[GameCore.playMode].length; index++) 
			      {
			       if (scoreTable[GameCore.playMode][index] != null) 
			        {
				     //paint name
				     GameCanvas.font.setGlyphs( GameCanvas.spritesSecondary );
				     // Names are centred under the NAME heading (its left edge plus half its
				     // width), while scores are right-aligned to the block's right edge by
				     // subtracting each number's width.
				     GameCanvas.font.drawString( g, scoreTable[GameCore.playMode][index].text, nameLabelX + (nameLabelWidth >> 1), firstRowY + (rowHeight * index), Graphics.TOP | Graphics.HCENTER );		
						
					 //paint score
					GameCanvas.font.drawString( g, "" + scoreTable[GameCore.playMode][index].count, startXPos + scoreWidthTotal - GameCanvas.font.stringWidth("" + scoreTable[GameCore.playMode][index].count), firstRowY + (rowHeight * index), Graphics.TOP | Graphics.LEFT );
			        }
				 }

				// In the type 7 local list, mode 0 with a configured leaderboard gets left soft
				// key 6; every other case gets only key 7.
				if( type == 7 )
				{
                                 if (GameCore.playMode  == 0)
  			         {    
	                          if ( (GameMIDlet.leaderboardEnable.equals("true")) && (GameMIDlet.leaderboardUrl !=  null) && (!(GameMIDlet.leaderboardUrl.equals(""))))
			           {
                                    core.drawSoftKeys(6 , 7 , g, true);
                                    return;
                               }
                                core.drawSoftKeys(-1 , 7 , g, true);
                                return;
	                 }
                           core.drawSoftKeys(-1 , 7 , g, true);
                           return;
	               }
		    
                            if (type == 5)
			       {
				    if(showNewScore)
				    {                       
                                    GameCore.drawSoftKeyIcons(-1, 7, g);
                                    return;
				    }
                                     GameCore.drawSoftKeyIcons(-1, -1, g);
                                     return;
			       }		                                                

			     return;
		           }	
                             // Display Your Score
		            if ( ((type == 6) && (owner.stateMachine.getActiveIndex() == 1)) || ((type == 8) && (owner.stateMachine.getActiveIndex() == 2)) )
			    {   
				// Online rows are painted only once the status is "YES"; any other status is shown
				// as a message instead.
				if(HighScoreClient.statusMessage.equals("YES"))
				{
			    for (int index = 0; index < core.scoreClient.score.length; index++)
				{
			        // Stops at entryCount even if the array holds more non-null entries; names
			        // here are left-aligned at the block's left edge, not centred like the local
			        // list.
			        if (core.scoreClient.score[index] != null  && index < core.scoreClient.entryCount )
			        {   
                              //paint name
				    GameCanvas.font.setGlyphs( GameCanvas.spritesSecondary );
				    GameCanvas.font.drawString( g, core.scoreClient.score[index].text, startXPos, firstRowY + rowHeight * index, Graphics.TOP | Graphics.LEFT );		
						
			         //paint score
					 GameCanvas.font.drawString( g, "" + core.scoreClient.score[index].count, startXPos + scoreWidthTotal - GameCanvas.font.stringWidth("" + core.scoreClient.score[index].count), firstRowY + rowHeight * index, Graphics.TOP | Graphics.LEFT );
				    }
				}
                           if ( type == 8 )
		              {   
	                           core.drawSoftKeys(7, -1, g, true);
	                           return;
			      }
		       	   if ( type == 6 )
				    {
					  GameCore.drawSoftKeyIcons(-1, -1, g);
					  return;
				    }	
			           return;
			}
			     //Status message
                                         g.setColor(0);
					 // Status screen for online types when the status is not "YES", with soft keys
					 // 53 and 7.
					 g.fillRect(0,0,GameCore.screenWidth, GameCore.screenHeight);
                                         GameCanvas.font.setGlyphs( GameCanvas.spritesSecondary );
					 GameCanvas.font.drawString( g, HighScoreClient.statusMessage, (GameCore.screenWidth >> 1) , (GameCore.screenHeight >> 1), Graphics.TOP | Graphics.HCENTER );
                                         
                                         core.drawSoftKeys( 53 , 7 , g, true);
		       }
	  }
   }
    

	  /**
	  * Closes the textEditor (if opened), keeps its content and repaints the GameCanvas.
	  */

	private void closeTextEditor(){
	if( textEditor != null )
	{ 
		//set the Model string to the edited string.
		editorText = textEditor.getContent();
		
		// close the TextEditor
		textEditor.setParent(null);
		// The editor text is kept in editorText before the editor is detached, so the typed name
		// outlives the editor.
		textEditor = null;
		GameCanvas.instance.repaint();
	}
    }

	public final void pointerPressed( int pointX, int pointY )
	{
	  System.out.println(" in pointer Pressed x,y "+pointX + " " +pointY);
	  // Touches count only in the right half of the screen and strictly between y 0 and
	  // touchBottom; while touchBottom is 0 no touch matches.
	  if( pointX > GameCore.screenWidth >> 1 && pointX < GameCore.screenWidth  )
	  { 
	  	if( pointY > 0 && pointY < touchBottom )
	  	{
		System.out.println(" In Pressed");
		 // Requires at least two characters in editorText.
		 if( editorText.length() > 1 )
		 {
		   insertScore(score, GameCore.playMode); 
		   closeTextEditor();
		 }
		}
	  }
   }
       
       /**
	* Sorts high scores.
	* @param ascending the flag indicates ascending or descending order
	*/
	private void sortScores(boolean ascending, int mode) {
	// Exchange sort: each slot i is compared with every later slot j and swapped when out of
	// order, and pairs with a null slot are skipped. Descending example: counts 300, 500, 400
	// become 500, 300, 400 at i = 0 and then 500, 400, 300 at i = 1.
	if (!ascending) {
	for (int i = 0; i < scoreTable[mode].length; i++) {
	for (int j = i + 1; j < scoreTable[mode].length; j++) {
          if (scoreTable[mode][i] != null && scoreTable[mode][j] != null) {

        if (scoreTable[mode][i].count < scoreTable[mode][j].count) {
                //swap states
        TextState temp = scoreTable[mode][i];
        scoreTable[mode][i] = scoreTable[mode][j];
        scoreTable[mode][j] = temp;
      } 
    }
   }
  }
 }
 else {
  for (int i = 0; i < scoreTable[mode].length; i++) {
  for (int j = i + 1; j < scoreTable[mode].length; j++) {
  if (scoreTable[mode][i] != null && scoreTable[mode][j] != null) {

	//swap states
  if (scoreTable[mode][i].count > scoreTable[mode][j].count) {
  TextState temp = scoreTable[mode][i];
  scoreTable[mode][i] = scoreTable[mode][j];
  scoreTable[mode][j] = temp;
          }
        }
      }
    }
  }
}
    
/**
* Loads saved scores into the table of scores.
*/
public final void loadScores()
{
// Resets the shared read cursor first, because the Painter read helpers advance it from this
// position.
Painter.readPosition = 0;

Painter.readBuffer = Painter.loadRecord( 1 );

if( Painter.readBuffer != null )
{

// Record layout, in the same order saveScores writes it: one byte for levelReached, an int for
// lastScore, then for mode 0 and then mode 1 a string and an int for each slot.
GameCore.levelReached = Painter.readByte();
GameCore.lastScore = Painter.readInt();
for (int i = 0; i < 2; i++) 
{
for (int j = 0; j < scoreTable[i].length; j++) 
{
String textValue = Painter.readString();
int countValue = Painter.readInt();

// An empty name marks a slot saved as empty, and that slot stays null; slots that already hold an
// entry are not overwritten.
if(textValue.equals("") || (scoreTable[i][j]  != null) )
 {
 continue;
 }

 scoreTable[i][j] = new TextState();
 scoreTable[i][j].text = textValue;
 scoreTable[i][j].count = countValue;
  System.out.println("loadgame.level..."+i+ " " + j + " "+scoreTable[i][j].text+" "+scoreTable[i][j].count);
   }
}
}

else
{
System.out.println( "Unable to load" );
// With no record, existing entries are cleared in place but stay non-null.
for (int i = 0; i < 2; i++) {
for (int j = 0; j < scoreTable[GameCore.playMode].length; j++) {
if (scoreTable[i][j] != null) {
scoreTable[i][j].clear();
}
}
}
}
}

/**
* Indicates whether some scores are saved.
* @return <b>true</b> if scores exist, otherwise <b>false</b>
*/
public final boolean hasScores()
{

boolean hasScores = false;

// Scores exist if any level was reached or if slot 0 of either mode is filled; only slot 0 is
// checked.
if( GameCore.levelReached > 0 )
{

hasScores = true;

}

for (int i = 0; i < 2; i++) {
if (scoreTable[i][0] != null) {
hasScores = true;
}
}

return hasScores;
}

/**
* Clears scores.
*/
public final void clearScores() {
        // Clears the entries' contents and then drops them; nothing is written to storage here.
        GameCore.levelReached = 0;
        GameCore.lastScore = 0;
for (int i = 0; i < 2; i++) {
for (int j = 0; j < scoreTable[GameCore.playMode].length; j++) {
if (scoreTable[i][j] != null) {
scoreTable[i][j].clear();
}
}
}

for (int i = 0; i < 2; i++) {
for (int j = 0; j < scoreTable[i].length; j++) {
if (scoreTable[i][j] != null) {
scoreTable[i][j] = null;
	  }
	 }
	}
    }

	/**
	* Saves scores.
	*/
	public final void  saveScores()
	{
	 // Resets the shared write cursor and uses a new 512-byte buffer for each save, so nothing is
	 // left over from an earlier save.
	 Painter.writePosition = 0;
	 Painter.writeBuffer = new byte[ 512 ];
	 Painter.writeByte(GameCore.levelReached);
	 Painter.writeInt(GameCore.lastScore);
	int types = 2;
	for (int i = 0; i < types; i++) {
	for (int j = 0; j < scoreTable[i].length; j++) {
	// Empty slots are written as "" and 0, which loadScores reads back as null slots, so every
	// slot keeps its position in the record.
	if (scoreTable[i][j] != null) 
	{
	Painter.writeString(scoreTable[i][j].text);
	Painter.writeInt(scoreTable[i][j].count);
	   System.out.println("loadgame.level..."+i+ " " + j + " "+scoreTable[i][j].text+" "+scoreTable[i][j].count);
	} 
	else 
	{
	Painter.writeString("");
	Painter.writeInt(0);
	   }
	  }
	}
	// The whole table goes into record 1, the same record loadScores reads.
	Painter.saveRecord( 1, Painter.writeBuffer );
      }

   
}
