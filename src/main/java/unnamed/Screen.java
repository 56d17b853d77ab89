package unnamed;

import javax.microedition.lcdui.Graphics;

public  class Screen
{
	
	public GameSettings settings;
	public boolean visible = true;
	public int phase = 0;
	public static ViewManager player;
	public static Object sharedData;
	
	
	
	
	public Screen() 
	{
		settings = new GameSettings();
	}
	
	
	
	public static void setGameState(int id, boolean clear)
	{
		if(player != null)
			player.queueSwitchFlag(id, clear);
		GameCore.screenId = (byte)id;
	}
	


	public static Object getSharedData() {
		return sharedData;
	}
	

	public void handleKey(int keyCode)
	{
		
	}
	

	public void handleSoftKey( int id )
	{
	
	}
	
	
	public void setFocus(boolean change)
	{
	
	}
	
	
	public void setPaused(boolean pause)
	{
	
	}
	
	
	public void destroy()
	{
	
	}
	

	public void render(Graphics g)
	{
	
	}


}
