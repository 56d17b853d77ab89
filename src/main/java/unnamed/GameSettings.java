package unnamed;

public final class GameSettings {
	
	public long delay = 10;

	public boolean debug; 

	public boolean sound = true;
	
	public boolean vibrate = true;
	
	public boolean reverse = false;
	public boolean hints = true;
	
	
	// copy settings from another instance
	public final void copyFrom( GameSettings stgs )
	{
		delay = stgs.delay; 
		debug = stgs.debug; 
		sound = stgs.sound;
		vibrate = stgs.vibrate;
		reverse = stgs.reverse;
		hints = stgs.hints;
	}

}
