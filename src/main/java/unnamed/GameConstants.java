package unnamed;

/**
 * Shared static setting.
 */
public final class GameConstants
{
	/**
	 * Not final, so any class may change this value at runtime.
	 */
	public static int playerTileMapId = 22528;
}
