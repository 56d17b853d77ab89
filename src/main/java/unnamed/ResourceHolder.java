package unnamed;

public final class ResourceHolder {

	public Rect cache = new Rect();
	public int index;

	public final void release() {
		if (this.cache != null) {
			this.cache = null;
		}
	}
}
