/*
 * Mutable integer rectangle: setBounds overwrites all four fields and reset zeroes them, which
 * Actor.reset uses to clear its bounds in place.
 */
package unnamed;

/**
 * Lightweight rectangle holder for integer coordinates.
 */
public final class Rect
{
    public int x = 0, y = 0, width = 0, height = 0;

    public final void setBounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void reset()
    {
        x = y = width = height = 0;
    }
}
