package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * ViewManager -- manages a set of {@link Screen} views and coordinates
 * which one is displayed at any time. It handles input routing, key
 * state toggling, visibility switching, and the delay-based redraw timer.
 * <p>
 * The manager registers itself in {@link Screen#viewManager} when initialized.
 * </p>
 */
public final class ViewManager
{
    /** Set of view slots; entries may be {@code null} */
    private Screen[]         slots          = null;

    /** Index of the currently active view, or {@code -1} */
    private int              activeIndex    = -1;

    /** Pending view index to activate, or {@code -1} when no switch is queued */
    private int              pendingIndex   = -1;

    /** If true, redraw the newly-activated view immediately */
    private boolean          pendingRedraw  = false;

    /** When set, the next paint re-enters the active view instead of switching */
    private boolean          resumePending  = false;

    /** Absolute time (ms since epoch) when the next timed redraw should fire, -1 = none */
    private long             timerDeadline  = -1;

    /**
     * Allocates the view slot array and binds shared data.
     * If the slot array has already been created the call is ignored.
     *
     * @param capacity   number of slots to allocate
     * @param sharedData reference shared by every slot
     */
    public final void initialize(final int capacity, final Object sharedData)
    {
        // Only the first call binds the shared statics and sets the capacity. Later calls change
        // nothing.
        if(slots==null)
        {
            Screen.viewManager=this;
            Screen.sharedData=sharedData;
            slots=new Screen[capacity];
        }
    }

    /**
     * Places a view at a specific slot index, destroying any existing
     * occupant and optionally copying settings.
     *
     * @param index       slot index to populate
     * @param view        the view to place
     * @param inheritedConfig settings to copy into the view (may be {@code null})
     */
    public final void setSlot(final int index, final Screen view, final GameSettings inheritedConfig)
    {
        // Ignored before initialize(), for a null view, for an out-of-range index, or when an
        // equal view already fills the slot. The old occupant is destroyed before the new one is
        // placed, and the active index is left unchanged.
        if(slots!=null && view!=null && index>=0 && index<slots.length && !view.equals(slots[index]))
        {
            if(slots[index]!=null)
            {
                //~--- deallocate
                slots[index].destroy();
                slots[index]=null;
            }
            slots[index]=view;
            if(inheritedConfig!=null)
            {
                //~--- inherit defaults
                view.settings.copyFrom(inheritedConfig);
            }
        }
    }

    /**
     * Requests a slot switch. The switch is applied during the next
     * {@link #paint(Graphics)} cycle.
     *
     * @param slotIndex target slot
     * @param immediate if true, the new view is rendered immediately during show
     */
    public final void queueSwitch(final int slotIndex, final boolean immediate)
    {
        // This and queueSwitchFlag do the same thing; the latest request wins. Nothing changes
        // until the next paint.
        pendingIndex=slotIndex;
        pendingRedraw=immediate;
    }

    /**
     * Returns the active slot index, or {@code -1} when none is active.
     */
    public final int getActiveIndex()
    {
        return (slots==null || activeIndex<0)?-1:activeIndex;
    }

    /**
     * Queues a different view by slot index. When {@code showImmediately}
     * is true the new view is rendered inside the next paint cycle.
     *
     * @param slotIndex      target slot
     * @param showImmediately whether to draw the view immediately when shown
     */
    public final void queueSwitchFlag(final int slotIndex, final boolean showImmediately)
    {
        pendingIndex=slotIndex;
        pendingRedraw=showImmediately;
    }

    /**
     * Forwards a key press to the active view.
     *
     * @param keyCode key code
     */
    public final void pressKey(final int keyCode)
    {
        // Key events are dropped while a switch is pending or when no view is active.
        if(slots!=null && pendingIndex<0 && activeIndex>=0 && slots[activeIndex]!=null)
        {
            //~--- hold state on
            final int mask=1<<(keyCode-16);

            // Key code 16 maps to bit 0. Java uses only the low 5 bits of a shift distance, so
            // code 15 gives a shift of -1, which acts as 31.
            slots[activeIndex].heldKeys|=mask;
            //~--- propagate the press
            slots[activeIndex].handleKey(keyCode);
        }
    }

    /**
     * Forwards a key release to the active view.
     *
     * @param keyCode key code
     */
    public final void releaseKey(final int keyCode)
    {
        if(slots!=null && pendingIndex<0 && activeIndex>=0 && slots[activeIndex]!=null)
        {
            //~--- hold state off
            final int mask=1<<(keyCode-16);

            slots[activeIndex].heldKeys&=(~mask);
            //~--- propagate the release
            slots[activeIndex].handleKeyRelease(keyCode);
        }
    }

    /**
     * Pauses the active view, causing it to yield focus. Also cancels
     * any pending redraw timer.
     */
    public final void pauseActive()
    {
        if(slots!=null && pendingIndex<0 && activeIndex>=0 && slots[activeIndex]!=null)
        {
            // The timer is cancelled first so no timed redraw fires while the view is paused.
            cancelTimer();
            slots[activeIndex].setFocus(true);
        }
    }

    /**
     * Resumes the active view, optionally starting the redraw timer.
     */
    public final void resume()
    {
        // Same steps as the resume branch in paint, except nothing is rendered here.
        if(slots!=null && pendingIndex<0 && activeIndex>=0 && slots[activeIndex]!=null)
        {
            slots[activeIndex].setPaused(true);
            if(slots[activeIndex].settings.resetOnShow)
            {
                slots[activeIndex].heldKeys=0;
                slots[activeIndex].visible=true;
            }
            if(slots[activeIndex].settings.redrawOnResume)
            {
                //~--- start the timer
                startTimer();
            }
        }
    }

    /**
     * Processes pending state changes and forwards painting to the
     * appropriate slot. Should be the outermost render call per frame.
     *
     * @param g graphics context
     */
    public final void paint(final Graphics g)
    {
        //~--- guard: no slots configured
        if(slots!=null)
        {
            // A pending resume uses up the whole frame and returns even when no view is active.
            if(resumePending)
            {
                if(pendingIndex<0 && activeIndex>=0 && slots[activeIndex]!=null)
                {
                    slots[activeIndex].setPaused(true);
                    if(slots[activeIndex].settings.resetOnShow)
                    {
                        slots[activeIndex].heldKeys=0;
                        slots[activeIndex].visible=true;
                    }
                    if(slots[activeIndex].settings.redrawOnResume)
                    {
                        //~--- immediate draw
                        slots[activeIndex].render(g);
                        startTimer();
                    }
                }
                resumePending=false;
                return;
            }
            // Order: cancel the timer, notify the old view, optionally destroy it, then activate
            // the new one. The pending index is always cleared, so a switch to an empty or
            // out-of-range slot is not retried and the old active index stays.
            if(pendingIndex>=0)
            {
                //~--- kill the timer
                cancelTimer();
                if(activeIndex>=0 && slots[activeIndex]!=null)
                {
                    if(slots[activeIndex].settings.notifyOnSwitch)
                    {
                        slots[activeIndex].setFocus(false);
                    }
                    if(slots[activeIndex].settings.destroyOnLeave)
                    {
                        //~--- deallocate
                        slots[activeIndex].destroy();
                        slots[activeIndex]=null;
                    }
                }
                //~--- guard: slot must have been allocated
                if(pendingIndex<slots.length && slots[pendingIndex]!=null)
                {
                    activeIndex=pendingIndex;
                    if(slots[pendingIndex].settings.resetOnShow)
                    {
                        slots[pendingIndex].heldKeys=0;
                        slots[pendingIndex].visible=true;
                    }
                    if(slots[pendingIndex].settings.notifyOnSwitch)
                    {
                        slots[pendingIndex].setPaused(false);
                    }
                    if(pendingRedraw)
                    {
                        //~--- immediate draw
                        slots[pendingIndex].render(g);
                        //~--- start the timer
                        startTimer();
                    }
                }
                pendingIndex=-1;
                return;
            }
            if(activeIndex>=0 && timerDeadline>=0)
            {
                // Timed redraws fire only once the deadline has passed, e.g. a delay of 100 armed
                // at 5000 fires on the first paint after 5100. Frames with no switch, resume or
                // due timer draw nothing here.
                final long now=System.currentTimeMillis();

                if(timerDeadline-now<0)
                {
                    // repeatRedraw re-arms the timer after each draw. Without it, the timer fires
                    // once and is then cancelled without drawing.
                    if(slots[activeIndex].settings.repeatRedraw)
                    {
                        //~--- timed redraw
                        slots[activeIndex].render(g);
                        //~--- start the timer
                        startTimer();
                        return;
                    }
                    cancelTimer();
                    return;
                }
            }
        }
    }

    /**
     * Arms the delay timer using the current view's delay setting.
     */
    private void startTimer()
    {
        //~--- start the timer
        timerDeadline=System.currentTimeMillis()+slots[activeIndex].settings.delay;
    }

    /**
     * Cancels the delay timer.
     */
    private void cancelTimer()
    {
        //~--- kill the timer
        timerDeadline=-1;
    }
}
