/*
 * Plain record of one pointer input: source, kind, coordinates and time in milliseconds.
 */
package unnamed;

public final class PointerEvent {

    public byte source, kind;
    public short pointerX, pointerY;
    public int timeMillis;

    private PointerEvent() {
    }

    public PointerEvent(PointerEvent other) {
        this();
    }
}
