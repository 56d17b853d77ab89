/*
 * Base class for game screens, with empty hooks for keys, focus, pausing, destruction and
 * rendering. The static setGameState queues a switch on the shared ViewManager when one is set,
 * and records the id in GameCore.screenId either way.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public  class Screen
{
	
	public GameSettings settings;
	public boolean visible = true;
	public int heldKeys = 0;
	public static ViewManager viewManager;
	public static Object sharedData;
	
	
	
	
	public Screen() 
	{
		settings = new GameSettings();
	}
	
	
	
	public static void setGameState(int id, boolean showImmediately)
	{
		if(viewManager != null)
			viewManager.queueSwitchFlag(id, showImmediately);
		GameCore.screenId = (byte)id;
	}
	


	public static Object getSharedData() {
		return sharedData;
	}
	

	public void handleKey(int keyCode)
	{
		
	}
	

	public void handleKeyRelease( int id )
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
