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
	public  GameCore gameCanvas;
	public  MenuPanel menuRenderer;
		
	public static int maxEntries = 9;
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
    public static boolean showNewScore = false;
    // lower edge of the touch area that confirms the entered name
    public int touchBottom = 0;
    

    public HighScoreScreen( GameCanvas owner , GameCore gameCanvas) 
	{
		this.owner = owner;
		menuRenderer = new MenuPanel(gameCanvas);
        scoreTable = new TextState[2][maxEntries];
		this.gameCanvas = gameCanvas;
		loadScores();
	}
       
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
	if(nameForm == null) 
	{
	  System.out.println("start of displayInputForm.............");
	  loadInputForm();
	  Display.getDisplay(((Painter)(owner)).midlet).setCurrent(nameForm);
	  System.out.println("end of displayInputForm.............");  
       }
	} 
       
     //Builds the name input form and the form shown for a rejected name
    private void loadInputForm() 
    {
	  System.out.println("start of loadInputForm.............");
	  nameForm = new Form("NAME INPUT");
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
      okCommand = new Command (GameCanvas.soundBank.getText(16), Command.OK, 1);
      nameForm.addCommand(cancelCommand);
      nameForm.addCommand(okCommand);
      nameForm.setCommandListener(this);
	  
	  thanksForm = new Form(" ");
	  StringItem item = new StringItem("", GameCanvas.soundBank.getText(107));
	  thanksForm.append(item);
	  thanksForm.addCommand(okCommand);
	  thanksForm.setCommandListener(this);
	  
	  System.out.println("end of loadInputForm.............");
    } 
 
  

 //Handles the commands of both forms
public final void commandAction(Command C,Displayable s) 
{  
    System.out.println("textFieldName1  ==== "+nameField);
	System.out.println("stringItemYourScore1  ==== "+scoreLabel);
	if(s.equals(thanksForm))
	{
	    Display.getDisplay(((Painter)(owner)).midlet).setCurrent(nameForm);
		 return;
	
	}
	if(C.equals(cancelCommand)) 
	  {
		cancelCommand = null;
		nameField = null;
		nameForm = null;
		System.gc();
		MenuScreen.currentMenu = 0;
		GameCore.counter = 0;
		Screen.setGameState(1, true);
		// shown last: a frame painted before the switch to the menu would open the name form again
		Display.getDisplay(((Painter)(owner)).midlet).setCurrent(owner);
		return;
	  }
             if (C.equals(okCommand))
              {    
			     System.out.println("textFieldName2  ==== "+nameField);
	             System.out.println("stringItemYourScore2  ==== "+scoreLabel);
				 enteredName = nameField.getString();
				 if(!isKnownName(enteredName) && ((enteredName.trim()).length() >=1))
				 {
                  insertScore(score, GameCore.flagB);             
				  Display.getDisplay(((Painter)(owner)).midlet).setCurrent(owner);
				  cancelCommand = null;
		          nameField = null;
		          nameForm = null;
		          System.gc();
			      return;
                 }
		          System.out.println("End of Command OK.............");
		          nameForm = null;
                  displayInputForm();
			      Display.getDisplay(((Painter)(owner)).midlet).setCurrent(thanksForm);
			      nameField.setString("");
				  return;
		}  
		if( C.equals( Alert.DISMISS_COMMAND ) )
		 {                
		   Display.getDisplay(((Painter)(owner)).midlet).setCurrent(nameForm);
		   System.out.println("End of Dismiss Command.............");
		 }
       }	
       


    // Checks whether the name is in the bundled list of names
    private static boolean isKnownName(String candidate) 
	{
		byte scorecardText[] = ImageLoader.loadBytes(0xBC00);
		String scoreData = new String(scorecardText);
		String line = "";
        String nameBuffer = null;
		for (int i = 0; i < scoreData.length(); i++) 
		{
		 char c = scoreData.charAt(i);
		 if (c != '\n')  
		  {
		    line += c;
		  }
		 else 
		  {
	        nameBuffer = line.substring(0, line.length() - 1);
		    if (nameBuffer.toLowerCase().equals(candidate.toLowerCase())) 
			 {
			 return true;
			 }
			line = "";
          }
		}
	  
        return false;
       }

	   
	//Check is there any opening to insert the Score 
    public final boolean canInsert(int score,int lvl)
	{
    boolean freeSlot = false;
	for (int i = 0; i < maxEntries; i++)
	{
	 if (scoreTable[lvl][i] == null)
	  {
	  freeSlot = true;
	  break;
	  }
	}
	if (!freeSlot && score > scoreTable[lvl][scoreTable[lvl].length - 1].count)
	{
	 freeSlot = true;
	}
	return freeSlot;
	}

       /**
	* Inserts a score & a name into the table of high scores and saves the table.
	* @param newScore the score to insert
	* @param lvl the index of the table
	*/
	 private void insertScore(int newScore,int lvl)
	 {
        boolean hasInserted = false;
        for (int i = 0; i < scoreTable[lvl].length; i++) 
		{
		 if (scoreTable[lvl][i] == null) 
		  {
		    scoreTable[lvl][i] = new TextState();
			scoreTable[lvl][i].text = enteredName;
			scoreTable[lvl][i].count = newScore;
			GameCore.layoutMode = 7;
			try
			{
			 if((GameMIDlet.leaderboardEnable.equals("true")) && (GameMIDlet.leaderboardUrl !=  null) && (!(GameMIDlet.leaderboardUrl.equals(""))))
			  {
			   GameCore.layoutMode = 10;//when connect to the leader board then use this
	          }
		      else
		       {
                        MenuScreen.currentMenu= 5;
                        GameCore.counter = 0;
                        Screen.setGameState( 1, true );
                        showNewScore = true;
		      }
		   }
		   catch(Exception e)
            {
			   MenuScreen.currentMenu= 5;
                        GameCore.counter = 0;
                Screen.setGameState( 1, true );
                showNewScore = true;
           }

           hasInserted = true;
           break;
          }
		  else if (i == scoreTable[lvl].length - 1) 
		  {
		   if (scoreTable[lvl][i].count < newScore) 
		   {
		     scoreTable[lvl][i].text = enteredName;
			 scoreTable[lvl][i].count = newScore;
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
             GameCore.counter = 0;
             Screen.setGameState( 1, true );
             showNewScore = true;
            } 
		   
		    }
			catch(Exception e)
            {
                MenuScreen.currentMenu= 5;
                GameCore.counter = 0;
                Screen.setGameState( 1, true );
                showNewScore = true;
            }

           hasInserted = true;
          }
		}
		sortScores(false, lvl);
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
	final int gSW = GameCore.screenWidth >> 1;
	final int gSH = GameCore.screenHeight >> 1;
	int score = 0;
	int pointX = 0;

	g.setColor( 0 );
	g.setClip( 0, 0, GameCore.screenWidth,  GameCore.screenHeight );
	g.fillRect(0, 0, GameCore.screenWidth,  GameCore.screenHeight );
	int padY = 20;
       
	GameCanvas.renderer.setGlyphs( GameCanvas.spritesPrimary );
	int y1 = GameCanvas.renderer.getHeight();

	GameCanvas.renderer.setGlyphs( GameCanvas.spritesSecondary );
	int y2 = GameCanvas.renderer.getHeight();

	int infoSpace = GameCanvas.renderer.stringWidth("               ");
	int nameAreaLimit = GameCanvas.renderer.stringWidth("dalen");
	int scoreAreaLimit = GameCanvas.renderer.stringWidth("99999");
	int scoreWidthTotal = infoSpace+nameAreaLimit+scoreAreaLimit;
	int offset = padY + y1 + y2 + (y2 << 1);
	int startXPos = GameCore.screenWidth - scoreWidthTotal >> 1;
	int scoreXPos = 0;
	 String inputType = null;
         if (  ( (type == 5) && (owner.stateMachine.getActiveIndex() == 1) )
                 || ((type == 7) && (owner.stateMachine.getActiveIndex() == 2)))
         {
		 int ind;	 
         if (GameCore.flagB  == 0)
         {    
          ind = 22;
          }
         else
	    {    
	     ind = 23;	  
		}   	     
			if((type == 5) &&  (owner.stateMachine.getActiveIndex() == 1))
		    {
				 inputType = ((Painter)(owner)).getString(ind);
            MenuPanel.paintDots( g, 2, GameCore.flagB  );
         }
		 else
		   {    
                    inputType = ((Painter)(owner)).getString(ind);
			   }
		}
		else if (( (type == 6) && (owner.stateMachine.getActiveIndex() == 1) )
                 || ((type == 8) && (owner.stateMachine.getActiveIndex() == 2)))
        {
            inputType = ((Painter)(owner)).getString(54);
        }	

    GameCanvas.renderer.setGlyphs( GameCanvas.spritesPrimary );
    GameCanvas.renderer.drawString( g, inputType.toUpperCase(), (GameCore.screenWidth >> 1), padY, Graphics.TOP | Graphics.HCENTER );
    

	if(!inputType.equals("leaderboard"))
    {    

	 GameCanvas.renderer.stringWidth(inputType);        
	
	 g.setClip(0, 0, GameCore.screenWidth,  GameCore.screenHeight );
	 GameCanvas.renderer.setGlyphs( GameCanvas.spritesSecondary );

	 String labelA = ((Painter)(owner)).getString(40);//NAME
        int nameLabelWidth  = GameCanvas.renderer.stringWidth(labelA);
		 String labelB = ((Painter)(owner)).getString(47);//SCORE
	    int scoreLabelWidth  = GameCanvas.renderer.stringWidth(labelB);
		int nameLabelX = startXPos + ((nameAreaLimit - nameLabelWidth) >> 1);
		scoreXPos = startXPos + nameAreaLimit + infoSpace;
		GameCanvas.renderer.drawString( g, labelA, nameLabelX, padY + y1 + y2, Graphics.TOP | Graphics.LEFT );
		GameCanvas.renderer.drawString( g, labelB, scoreXPos +  ((scoreAreaLimit - scoreLabelWidth) >> 1), padY + y1 + y2, Graphics.TOP | Graphics.LEFT );

		// if no scores then display a message
        if
		(
			((type == 5) || (type == 7)) && (scoreTable[GameCore.flagB][0] == null)
			|| ((type == 6) || (type == 8)) && (gameCanvas.hud.entryCount == 0)
		)
		 {
		if((HighScoreClient.statusMessage.equals("YES")  && ((type == 6) || (type == 8))) 
		   || (type == 5) || (type == 7))
                  {    
             GameCanvas.renderer.setGlyphs( GameCanvas.spritesSecondary );

            int fontHeight = GameCanvas.renderer.getHeight();
   	    GameCanvas.renderer.drawString( g,GameCanvas.soundBank.getText(45), gSW, gSH-fontHeight, Graphics.TOP | Graphics.HCENTER );
 	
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
                            g.setColor(0);
		     	    g.fillRect(0,0,GameCore.screenWidth, GameCore.screenHeight);
                         GameCanvas.renderer.setGlyphs( GameCanvas.spritesSecondary );
			    GameCanvas.renderer.drawString( g, HighScoreClient.statusMessage, (GameCore.screenWidth >> 1) , (GameCore.screenHeight >> 1), Graphics.TOP | Graphics.HCENTER );
			    
			    GameCanvas.uiScreen.paint( g, MenuPanel.padding << 2, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER );
			    
			    if ( (type != 5) && (type != 6) )
	            {
		                gameCanvas.drawSoftKeys(53, 7, g, true);
		                return;
	           }   
			        GameCore.drawSoftKeyIcons(-1, -1, g);
			        return;
	         }

                      int scoreY = offset;  
			  //Display Name
		          if (	
                                  ((type == 5) && (owner.stateMachine.getActiveIndex() == 1)) ||
                                  ((type == 7) && (owner.stateMachine.getActiveIndex() == 2))
                                )
			   {  
                             for (int index = 0; index < scoreTable[GameCore.flagB].length; index++) 
			      {
			       if (scoreTable[GameCore.flagB][index] != null) 
			        {
				     //paint name
				     GameCanvas.renderer.setGlyphs( GameCanvas.spritesSecondary );
				     GameCanvas.renderer.drawString( g, scoreTable[GameCore.flagB][index].text, nameLabelX + (nameLabelWidth >> 1), scoreY + (y2 * index), Graphics.TOP | Graphics.HCENTER );		
						
					 //paint score
					GameCanvas.renderer.drawString( g, "" + scoreTable[GameCore.flagB][index].count, startXPos + scoreWidthTotal - GameCanvas.renderer.stringWidth("" + scoreTable[GameCore.flagB][index].count), scoreY + (y2 * index), Graphics.TOP | Graphics.LEFT );
			        }
				 }

				if( type == 7 )
				{
                                 if (GameCore.flagB  == 0)
  			         {    
	                          if ( (GameMIDlet.leaderboardEnable.equals("true")) && (GameMIDlet.leaderboardUrl !=  null) && (!(GameMIDlet.leaderboardUrl.equals(""))))
			           {
                                    gameCanvas.drawSoftKeys(6 , 7 , g, true);
                                    return;
                               }
                                gameCanvas.drawSoftKeys(-1 , 7 , g, true);
                                return;
	                 }
                           gameCanvas.drawSoftKeys(-1 , 7 , g, true);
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
				if(HighScoreClient.statusMessage.equals("YES"))
				{
			    for (int index = 0; index < gameCanvas.hud.score.length; index++)
				{
			        if (gameCanvas.hud.score[index] != null  && index < gameCanvas.hud.entryCount )
			        {   
                              //paint name
				    GameCanvas.renderer.setGlyphs( GameCanvas.spritesSecondary );
				    GameCanvas.renderer.drawString( g, gameCanvas.hud.score[index].text, startXPos, scoreY + y2 * index, Graphics.TOP | Graphics.LEFT );		
						
			         //paint score
					 GameCanvas.renderer.drawString( g, "" + gameCanvas.hud.score[index].count, startXPos + scoreWidthTotal - GameCanvas.renderer.stringWidth("" + gameCanvas.hud.score[index].count), scoreY + y2 * index, Graphics.TOP | Graphics.LEFT );
				    }
				}
                           if ( type == 8 )
		              {   
	                           gameCanvas.drawSoftKeys(7, -1, g, true);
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
					 g.fillRect(0,0,GameCore.screenWidth, GameCore.screenHeight);
                                         GameCanvas.renderer.setGlyphs( GameCanvas.spritesSecondary );
					 GameCanvas.renderer.drawString( g, HighScoreClient.statusMessage, (GameCore.screenWidth >> 1) , (GameCore.screenHeight >> 1), Graphics.TOP | Graphics.HCENTER );
                                         
                                         gameCanvas.drawSoftKeys( 53 , 7 , g, true);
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
		textEditor = null;
		GameCanvas.instance.repaint();
	}
    }

	public final void pointerPressed( int pointX, int pointY )
	{
	  System.out.println(" in pointer Pressed x,y "+pointX + " " +pointY);
	  if( pointX > GameCore.screenWidth >> 1 && pointX < GameCore.screenWidth  )
	  { 
	  	if( pointY > 0 && pointY < touchBottom )
	  	{
		System.out.println(" In Pressed");
		 if( editorText.length() > 1 )
		 {
		   insertScore(score, GameCore.flagB); 
		   closeTextEditor();
		 }
		}
	  }
   }
       
       /**
	* Sorts high scores.
	* @param ascending the flag indicates ascending or descending order
	*/
	private void sortScores(boolean ascending, int destPage) {
	if (!ascending) {
	for (int i = 0; i < scoreTable[destPage].length; i++) {
	for (int j = i + 1; j < scoreTable[destPage].length; j++) {
          if (scoreTable[destPage][i] != null && scoreTable[destPage][j] != null) {

        if (scoreTable[destPage][i].count < scoreTable[destPage][j].count) {
                //swap states
        TextState temp = scoreTable[destPage][i];
        scoreTable[destPage][i] = scoreTable[destPage][j];
        scoreTable[destPage][j] = temp;
      } 
    }
   }
  }
 }
 else {
  for (int i = 0; i < scoreTable[destPage].length; i++) {
  for (int j = i + 1; j < scoreTable[destPage].length; j++) {
  if (scoreTable[destPage][i] != null && scoreTable[destPage][j] != null) {

	//swap states
  if (scoreTable[destPage][i].count > scoreTable[destPage][j].count) {
  TextState temp = scoreTable[destPage][i];
  scoreTable[destPage][i] = scoreTable[destPage][j];
  scoreTable[destPage][j] = temp;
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
int levelNum = 1;
Painter.readPosition = 0;

Painter.readBuffer = Painter.loadRecord( levelNum );

if( Painter.readBuffer != null )
{

GameCore.inputMode = Painter.readValue();
GameCore.scratch = Painter.readInt();
for (int i = 0; i < 2; i++) 
{
for (int j = 0; j < scoreTable[i].length; j++) 
{
String textValue = Painter.readString();
int countValue = Painter.readInt();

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
for (int i = 0; i < 2; i++) {
for (int j = 0; j < scoreTable[GameCore.flagB].length; j++) {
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

if( GameCore.inputMode > 0 )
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
        GameCore.inputMode = 0;
        GameCore.scratch = 0;
for (int i = 0; i < 2; i++) {
for (int j = 0; j < scoreTable[GameCore.flagB].length; j++) {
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
	 Painter.writePosition = 0;
	 Painter.writeBuffer = new byte[ 512 ];
	 Painter.writeValue(GameCore.inputMode);
	 Painter.writeInt(GameCore.scratch);
	int types = 2;
	for (int i = 0; i < types; i++) {
	for (int j = 0; j < scoreTable[i].length; j++) {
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
	Painter.saveRecord( 1, Painter.writeBuffer );
      }

   
}
