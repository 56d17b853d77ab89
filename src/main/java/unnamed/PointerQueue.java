/*
 * Buffers pointer input posted by one thread so that another can poll it, keeping only events
 * inside a region of the screen. postEvent subtracts the screen offset, clamps or drops events by
 * region, keeps each pointer's down and up events paired, and calls enqueue. enqueue writes into a
 * ring of 20 preallocated events guarded by queueLock, and pollEvent copies the oldest event into
 * the current fields that the getters return. The region fields are guarded by regionLock. init
 * must run before postEvent or releaseAllPressed, because it allocates the per-pointer state, and
 * events are stored only after setEnabled(true).
 */
package unnamed;

public final class PointerQueue {
    private static final Object queueLock = new Object();
    private static final Object regionLock = new Object();

    private static boolean enabled;
    private static int regionX, regionY, fixedWidth, fixedHeight, regionWidth, regionHeight;

    /**
     * Event times are stored as int milliseconds since the class loaded.
     */
    private static final long startMillis;

    private static int readIndex, writeIndex;
    private static PointerEvent[] events;
    private static int[] lastX, lastY;
    private static long[] lastTime;
    private static boolean[] pressed;
    private static int offsetX, offsetY;
    private static boolean alwaysDeliver, paused, ignoreInput;

    /**
     * queued counts unread events; pollEvent reads it without the lock as a quick check.
     */
    private static int queued, currentX, currentY;
    private static byte currentType;

    private static byte currentId;

    static {
        startMillis = System.currentTimeMillis();
    }

    private PointerQueue() {
    }


    /**
     * The ring is allocated only when enabled actually changes, and disabling drops every event.
     * The method always returns true.
     */
    public static boolean setEnabled(boolean enabled) {
        synchronized (queueLock) {
            if (PointerQueue.enabled != enabled) {
                PointerQueue.enabled = enabled;
                if (enabled) {
                    events = new PointerEvent[20];
                    int i = events.length - 1;

                    for (; i >= 0; i--) {
                        events[i] = new PointerEvent(null);
                    }
                    reset();
                } else {
                    events = null;
                    queued = 0;
                }
            }
        }

        return true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void refreshRegion() {
        // A negative stored dimension means the region follows the screen size, so it is
        // recomputed from the current screen.
        if (fixedWidth < 0 || fixedHeight < 0) {
            setRegion(regionX, regionY, fixedWidth, fixedHeight);
        }

        setOffset(Painter.screen.originX, Painter.screen.originY);
    }

    private static void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    private static boolean setRegion(int x, int y, int width, int height) {
        synchronized (regionLock) {
            fixedWidth = width;
            fixedHeight = height;
            regionX = x;
            regionY = y;

            // fixedWidth and fixedHeight keep the negative values so that refreshRegion can
            // recompute the region later.
            if (width < 0) {
                regionWidth = Painter.screen.screenWidth;
            } else {
                regionWidth = width;
            }

            if (height < 0) {
                regionHeight = Painter.screen.screenHeight;
            } else {
                regionHeight = height;
            }
        }


        return true;
    }

    public static boolean pollEvent() {
        // The unlocked check avoids taking the lock when nothing is waiting; while paused, events
        // stay queued.
        if (queued > 0 && !paused) {
            boolean hasEvent = false;
            synchronized (queueLock) {
                if (enabled && queued > 0) { // reset() may have emptied the queue since the check above
                    PointerEvent event = events[readIndex];
                    currentX = event.pointerX;
                    currentY = event.pointerY;
                    currentType = event.kind;
                    currentId = event.source;

                    queued--;
                    readIndex = (readIndex + 1) % 20;
                    hasEvent = true;
                }
            }

            return hasEvent;
        }
        return false;
    }

    public static void reset() {
        synchronized (queueLock) {
            queued = 0;
            // writeIndex starts one slot behind readIndex because enqueue advances before writing,
            // so the first event lands in slot 0.
            writeIndex = 19;
            readIndex = 0;
            currentX = 0;
            currentY = 0;
            currentType = 0;
        }

    }

    public static int getCurrentX() {
        return currentX;
    }

    public static int getCurrentY() {
        return currentY;
    }

    public static byte getCurrentType() {
        return currentType;
    }

    public static void init() {
        // The per-pointer arrays have a single entry, for pointer 0.
        fixedWidth = fixedHeight = -1;
        regionWidth = Painter.screen.screenWidth;
        regionHeight = Painter.screen.screenHeight;

        lastX = new int[1];
        lastY = new int[1];
        lastTime = new long[1];
        pressed = new boolean[1];
    }

    public static void postEvent(byte pointerId, int x, int y, byte type, long timestamp) {
        // Only pointer 0 is accepted unless alwaysDeliver is set. Subtracting the offset moves the
        // coordinates relative to the screen origin.
        if (!ignoreInput && (alwaysDeliver || pointerId == 0)) {
            boolean withinRegion;
            x -= offsetX;
            y -= offsetY;

            synchronized (regionLock) {
                withinRegion = x >= regionX && y >= regionY && x < regionX + regionWidth && y < regionY + regionHeight;

                // A pointer that is down and leaves the region gets type 3 at the nearest edge:
                // with regionX 0 and width 240, x 250 becomes 239.
                if (!withinRegion && pressed[pointerId]) {
                    type = 3;

                    if (x < regionX) {
                        x = regionX;
                    } else if (x >= regionX + regionWidth) {
                        x = regionX + regionWidth - 1;
                    }

                    if (y < regionY) {
                        y = regionY;
                    } else if (y >= regionY + regionHeight) {
                        y = regionY + regionHeight - 1;
                    }

                    withinRegion = true;
                }
            }


            if (withinRegion) {
                // Types 1 and 2 mark a pointer as down, and 3 marks it up. A 3 with no prior down
                // is dropped, and a 2 with no prior down becomes 1. Events outside the region
                // while the pointer is up never reach this point.
                if (!pressed[pointerId]) {
                    if (type == 3) {
                        return;
                    }

                    if (type == 2) {
                        type = 1;
                    }
                }

                // A new 1 while the pointer is already down first queues a 3 at the last recorded
                // position and time, so every down still gets an up.
                if (type == 1 && pressed[pointerId]) {
                    enqueue(pointerId, lastX[pointerId], lastY[pointerId], (byte) 3, lastTime[pointerId]);
                }

                enqueue(pointerId, x, y, type, timestamp);
            }
        }
    }

    public static void setPaused(boolean paused) {
        PointerQueue.paused = paused;
    }

    public static void setIgnoreInput(boolean ignore) {
        ignoreInput = ignore;
    }

    public static void releaseAllPressed() {
        long timestamp = System.currentTimeMillis();

        // Each type-3 enqueue clears the flag, so each pointer that is down gets one up event
        // stamped with the current time.
        for (int i = 0; i < pressed.length; i++) {
            if (pressed[i]) {
                enqueue((byte) i, lastX[i], lastY[i], (byte) 3, timestamp);
            }
        }
    }

    private static void enqueue(byte pointerId, int x, int y, byte type, long timestamp) {
        synchronized (queueLock) {
            if (enabled) {
                advanceQueue();

                queued++;
                PointerEvent event = events[writeIndex];
                event.pointerX = (short) x;
                event.pointerY = (short) y;
                event.kind = type;
                event.source = pointerId;
                // Coordinates are stored as shorts and the time as an int offset from startMillis.
                event.timeMillis = (int) (timestamp - startMillis);
            }


        }

        // Per-pointer state is updated even when the queue is disabled and nothing is stored.
        pressed[pointerId] = type == 1 || type == 2;
        lastX[pointerId] = x;
        lastY[pointerId] = y;
        lastTime[pointerId] = timestamp;
    }

    private static void advanceQueue() {
        writeIndex = (writeIndex + 1) % 20;

        // Queue is full: drop the oldest event(s) to make room.
        if (queued > 0 && writeIndex == readIndex) {
            // Up events, and downs still waiting for their up, are kept. A leading up is swapped
            // forward and the next event examined. A down followed by an up is dropped as a pair
            // (shift 2). A down followed by any other event swaps with it, so that other event is
            // dropped. Otherwise the oldest event is dropped. With up, down, up at the head, the
            // first up moves to the third slot and the down/up pair is dropped. writeIndex then
            // points at a freed slot.
            int shift = 1;
            int slot = readIndex;
            byte type = events[slot].kind;
            boolean moved = false;

            if (type == 3) {
                slot = (slot + 1) % 20;
                type = events[slot].kind;
                moved = true;
            }

            if (type == 1) {
                int nextSlot = (slot + 1) % 20;
                if (events[nextSlot].kind == 3) {
                    shift = 2;
                } else {
                    swapEvents(slot, nextSlot);
                }
            }

            if (moved) {
                if (shift == 2) {
                    slot = (slot + 1) % 20;
                }

                swapEvents(readIndex, slot);
            }

            readIndex = (readIndex + shift) % 20;
            queued -= shift;
        }
    }

    private static void swapEvents(int firstIndex, int secondIndex) {
        PointerEvent temp = events[firstIndex];
        events[firstIndex] = events[secondIndex];
        events[secondIndex] = temp;
    }
}
