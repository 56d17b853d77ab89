/*
 * Holds the delay value and five behaviour flags for a screen; each Screen constructs its own
 * instance, and copyFrom overwrites all six fields from another instance.
 */
package unnamed;

public final class GameSettings {
	
	public long delay = 10;

	public boolean repeatRedraw; 

	public boolean notifyOnSwitch = true;
	
	public boolean redrawOnResume = true;
	
	public boolean destroyOnLeave = false;
	public boolean resetOnShow = true;
	
	
	// copy settings from another instance
	public final void copyFrom( GameSettings other )
	{
		delay = other.delay; 
		repeatRedraw = other.repeatRedraw; 
		notifyOnSwitch = other.notifyOnSwitch;
		redrawOnResume = other.redrawOnResume;
		destroyOnLeave = other.destroyOnLeave;
		resetOnShow = other.resetOnShow;
	}

}
