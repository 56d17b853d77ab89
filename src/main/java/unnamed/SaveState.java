/*
 * Mutable holder of a Rect plus flags and a kind byte; reset clears both flags, resets data and
 * sets kind to -1.
 */
package unnamed;

public final class SaveState {
	
	public Rect data;
	public boolean enabled;
	public boolean done;
	public byte kind;
	public SaveState() {
		data = new Rect();
	}
	public final void reset() {
		enabled = false;
		done = false;
		data.reset();
		kind = -1;
	}
	
	public final void release()
	{
		if(data != null)
			data = null;
	}
}
