package unnamed;

public final class ItemSlot {

	/**
	 * Created with each slot, so a new slot's data starts non-null.
	 */
	public Rect data = new Rect();
	/**
	 * Defaults to zero until set.
	 */
	public byte flags;

}
