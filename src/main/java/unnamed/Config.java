/*
 * Holds one public static integer setting, 15 by default, that other classes can read or replace.
 */
package unnamed;

public final class Config
{
  public static int pauseMenuTop = 15;

  static
  {
    byte[] modeUnlocked = new byte[12];
    modeUnlocked[1] = 1;
    modeUnlocked[2] = 1;
    modeUnlocked[3] = 1;
    modeUnlocked[5] = 1;
    modeUnlocked[6] = 1;
    modeUnlocked[7] = 1;
    modeUnlocked[9] = 1;
    modeUnlocked[10] = 1;
  }
}
