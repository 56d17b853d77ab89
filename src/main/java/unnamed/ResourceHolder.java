/*
 * Holds a bounds rectangle and an index; release drops the rectangle.
 */
package unnamed;

public final class ResourceHolder {

	public Rect bounds = new Rect();
	public int index;

	public final void release() {
		if (this.bounds != null) {
			this.bounds = null;
		}
	}
}
