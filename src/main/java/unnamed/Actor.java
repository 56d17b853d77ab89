/*
 * Per-actor state kept for reuse: reset() clears the rectangle, timers, counters and flags in
 * place, while release() drops the rectangle, sprites and both vectors. reset() must not follow
 * release(), since bounds is then null.
 */
package unnamed;

import java.util.Vector;

/**
 * Animation playback state: clip bounds, two sprites, element lists and counters.
 */
public final class Actor {
    public Rect bounds = new Rect();
    public AnimatedSprite sprite = new AnimatedSprite(), explosion = new AnimatedSprite();
    public Vector bullets, pending;
    public int fireMode, speedY, hits, stateTimer, shotTimer, animTimer, bursts, shotsLeft;
    public byte direction, state, killedBy, kind, shotSpread, slot;
    public boolean active, shooting, onScreen, engaged;

    /**
     * Leaves kind, slot, both sprites and both vectors untouched.
     */
    public final void reset() {
        bounds.reset();
        state = killedBy = shotSpread = 0;
        active = shooting = onScreen = engaged = false;
        // Direction alone restarts at -1 rather than 0.
        direction = -1;
        hits = bursts = shotsLeft = 0;
        stateTimer = shotTimer = animTimer = fireMode = speedY = 0;
    }

    public final void release() {
        if (bounds != null)
            bounds = null;

        if (explosion != null)
            explosion = null;

        if (sprite != null)
            sprite = null;

        // Emptied before dropping, so other references to the same Vector see no elements.
        if (pending != null) {
            pending.removeAllElements();
            pending = null;
        }

        if (bullets != null) {
            bullets.removeAllElements();
            bullets = null;
        }
    }
}
