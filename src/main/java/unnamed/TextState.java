/*
 * Holds a public mutable string and counter, which clear resets.
 */
package unnamed;

public final class TextState
{
  public String text = "";
  public int count = 0;

  public final void clear()
  {
    this.text = null;
    this.count = 0;
  }
}
