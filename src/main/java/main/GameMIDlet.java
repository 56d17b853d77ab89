/*
 * Entry point of the MIDlet: on the first startApp it creates the game canvas, reads application
 * properties into static and instance fields that other code reads, and then makes the canvas
 * current. Later startApp calls only forward a show notification to the canvas, so the properties
 * are read once per run. Where a prefixed key and a plain key both exist, the prefixed one wins.
 * pauseApp and destroyApp forward to the canvas and rely on startApp having created it.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.Painter;
import unnamed.StringUtil;

public class GameMIDlet extends MIDlet
{
	private Painter gameScreen;
	/**
	 * Set by the constructor, so it is non-null before startApp reads properties through it.
	 */
	public static GameMIDlet instance = null;

	/**
	 * True only when wapType is 2, upsell is enabled and the URL is longer than one character.
	 */
	public static boolean upsellReady;
	public static String upsellUrl;
    /**
     * Only ever set to true in this class, when the upsell property equals "true" ignoring case.
     */
    public boolean upsellEnabled = false;
    /**
     * Parsed from the wap type property, or 0 when both keys are absent; a non-numeric value makes
     * Integer.parseInt throw NumberFormatException out of startApp.
     */
    public int wapType = 0;
    public static String moreGamesName;

	public static boolean cheatEnabled;

	public static String clientLogoEnable;
	public static String leaderboardEnable;
	public static String leaderboardUrl;

	public GameMIDlet()
	{
		GameMIDlet.instance = this;
	}

	public void startApp()
	{
		// A null gameScreen marks the first start; a resume after pauseApp takes the else branch,
		// so nothing below is re-read.
		if(gameScreen==null)
		{
			gameScreen = new GameCanvas(this);
			
			//Determine if we should display the Client logo
			clientLogoEnable = GameMIDlet.instance.getAppProperty("CLIENT-LOGO-ENABLE");
			

			String cheat = GameMIDlet.instance.getAppProperty("CHEAT-ENABLED");
			
			// Only the exact, case-sensitive string "true" enables cheats; null, "TRUE" or
			// anything else leaves them off.
			if(cheat == null || (! cheat.equals("true")))
			{
				cheatEnabled = false;
			}
			else
			{
				cheatEnabled = true;
			}
			
			leaderboardEnable = GameMIDlet.instance.getAppProperty("LEADERBOARD-ENABLE");
	    	leaderboardUrl = GameMIDlet.instance.getAppProperty("LEADERBOARD-URL");

	    	// Absent leaderboard values become empty strings, so readers can call string methods
	    	// without null checks.
	    	if(leaderboardEnable == null)
	    		leaderboardEnable = "";
	    	
	    	if(leaderboardUrl == null)
	    		leaderboardUrl = "";

/*********** LOAD DATA **************/
	        //prefer the prefixed Wap-Type property, fall back to the plain one
			String strWapType = this.getAppProperty("Glu-Wap-Type");

	        if(strWapType == null)
	        {
	            strWapType = this.getAppProperty("Wap-Type");
	        }

			// The value is trimmed first, so " 2 " parses as 2.
			if(strWapType != null)
				wapType = Integer.parseInt(strWapType.trim());
			else
				wapType = 0;

			// prefixed Upsell-Enabled property first, then the plain one
			String  upsellEnabledString = this.getAppProperty("Glu-Upsell-Enabled");
			if(upsellEnabledString == null)
			{
	            upsellEnabledString = this.getAppProperty("Upsell-Enabled");
			}
			if(upsellEnabledString != null)
			{
				// Unlike the cheat flag, this comparison ignores case, so "TRUE" also enables
				// upsell.
				if(StringUtil.equalsIgnoreCase(upsellEnabledString, "true"))
					upsellEnabled = true;
			}

			// prefixed Upsell-URL property first, then the plain one
			upsellUrl = null;
	        // upsellUrl stays null when neither the prefixed nor the plain key exists.
	        upsellUrl = this.getAppProperty("Glu-Upsell-URL");
			if(upsellUrl == null)
			{
	            upsellUrl = this.getAppProperty("Upsell-URL");
			}

			moreGamesName  = this.getAppProperty("More-Games-Name");
	        if(moreGamesName == null)
	        {
	            moreGamesName = "";
	        }

			// Example: wapType 2, upsell enabled and URL "ab" (length 2) sets upsellReady; a
			// one-character URL leaves it at its previous value.
			if(wapType == 2 && upsellEnabled == true && upsellUrl != null)
			{
				if(upsellUrl.length() > 1)
					upsellReady = true;
			}
			else
			{
				upsellReady = false;
			}

			 // The canvas is made current only after every field above is set, so its first
			 // display sees the finished configuration.
			 Display.getDisplay(this).setCurrent(gameScreen);
		}
		else
		{
			// On resume the canvas is only notified; it is not rebuilt.
			gameScreen.showNotify();
		}
	}

	public void destroyApp(boolean unconditional)
	{
		// Passes mode 3 to the canvas; this relies on startApp having created gameScreen.
		gameScreen.setMode(3);
	}

	public void pauseApp()
	{
		gameScreen.hideNotify();
	}

  public static GameMIDlet getInstance ()
	{
		return instance;
  }
}
