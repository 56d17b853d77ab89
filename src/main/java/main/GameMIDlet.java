package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.Painter;
import unnamed.StringUtil;

public class GameMIDlet extends MIDlet
{
	private Painter gameScreen;
	public static GameMIDlet instance = null;

	public static boolean upsellReady;
	public static String upsellUrl;
    public boolean upsellEnabled = false;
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
		if(gameScreen==null)
		{
			gameScreen = new GameCanvas(this);
			
			//Determine if we should display the Client logo
			clientLogoEnable = ((MIDlet)GameMIDlet.instance).getAppProperty("CLIENT-LOGO-ENABLE");
			

			String cheat = ((MIDlet)GameMIDlet.instance).getAppProperty("CHEAT-ENABLED");
			
			if(cheat == null || (! cheat.equals("true")))
			{
				cheatEnabled = false;
			}
			else
			{
				cheatEnabled = true;
			}
			
			leaderboardEnable = ((MIDlet)GameMIDlet.instance).getAppProperty("LEADERBOARD-ENABLE");
	    	leaderboardUrl = ((MIDlet)GameMIDlet.instance).getAppProperty("LEADERBOARD-URL");

	    	if(leaderboardEnable == null)
	    		leaderboardEnable = "";
	    	
	    	if(leaderboardUrl == null)
	    		leaderboardUrl = "";

/*********** LOAD DATA **************/
			String strWapType = null;

	        //prefer the prefixed Wap-Type property, fall back to the plain one
	        strWapType = ((MIDlet)this).getAppProperty("Glu-Wap-Type");

	        if(strWapType == null)
	        {
	            strWapType = ((MIDlet)this).getAppProperty("Wap-Type");
	        }

			if(strWapType != null)
				wapType = Integer.parseInt(strWapType.trim());
			else
				wapType = 0;

			// prefixed Upsell-Enabled property first, then the plain one
			String  upsellEnabledString = null;
			upsellEnabledString = ((MIDlet)this).getAppProperty("Glu-Upsell-Enabled");
			if(upsellEnabledString == null)
			{
	            upsellEnabledString = ((MIDlet)this).getAppProperty("Upsell-Enabled");
			}
			if(upsellEnabledString != null)
			{
				if(StringUtil.equalsIgnoreCase(upsellEnabledString, "true"))
					upsellEnabled = true;
			}

			// prefixed Upsell-URL property first, then the plain one
			upsellUrl = null;
	        upsellUrl = ((MIDlet)this).getAppProperty("Glu-Upsell-URL");
			if(upsellUrl == null)
			{
	            upsellUrl = ((MIDlet)this).getAppProperty("Upsell-URL");
			}

			moreGamesName  = ((MIDlet)this).getAppProperty("More-Games-Name");
	        if(moreGamesName == null)
	        {
	            moreGamesName = "";
	        }

			if(wapType == 2 && upsellEnabled == true && upsellUrl != null)
			{
				if(upsellUrl.length() > 1)
					upsellReady = true;
			}
			else
			{
				upsellReady = false;
			}

			 Display.getDisplay(this).setCurrent(gameScreen);
		}
		else
		{
			gameScreen.showNotify();
		}
	}

	public void destroyApp(boolean unconditional)
	{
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
