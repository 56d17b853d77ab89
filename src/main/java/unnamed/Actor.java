package unnamed;

import java.util.Vector;

/**
 * Animation playback state: clip bounds, two sprites, element lists and counters.
 */
public final class Actor {
    public Rect clip = new Rect();
    public AnimatedSprite anchor = new AnimatedSprite(), transform = new AnimatedSprite();
    public Vector items, pending;
    public int startX, startY, currentFrame, elapsed, loopCount, repeatCount;
    public byte direction, mode, delay, lastFrame, lastSequence, prevMode, prevDirection, pauseTicks;
    public boolean playing, looping, hidden;

    public final void reset() {
        clip.reset();
        delay = lastFrame = -1;
        playing = looping = hidden = false;
        direction = -1;
        currentFrame = -1;
        prevDirection = pauseTicks = (byte) (elapsed = loopCount = repeatCount = startX = startY = 0);
    }

    public final void release() {
        if (clip != null)
            clip = null;

        if (transform != null)
            transform = null;

        if (anchor != null)
            anchor = null;

        if (pending != null) {
            pending.removeAllElements();
            pending = null;
        }

        if (items != null) {
            items.removeAllElements();
            items = null;
        }
    }
}
