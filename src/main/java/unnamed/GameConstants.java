package unnamed;

/**
 * Shared static setting.
 */
public final class GameConstants
{
	public static int defaultFlags = 22528;
}
