package unnamed;

/**
 * Millisecond delta timer: tick() measures the time since the previous
 * tick (or reset) into delta.
 */
public final class FrameTimer {

	// Milliseconds between the last two ticks
	public int delta;
	private long last;

	public FrameTimer() {
		reset();
	}

	public final void tick() {
		long now = System.currentTimeMillis();
		delta = (int) (now - last);
		last = now;
	}

	public final void reset() {
		last = System.currentTimeMillis();
		delta = 0;
	}
}
