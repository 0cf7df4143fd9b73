/*
 * Tracks which key actions are held as a bit mask and forwards each press or release to the
 * registered KeyHandlers as a KeyEvent, deferred through TaskScheduler. init must run before add,
 * remove or setBlocked, since these use the single static instance. Events are dropped while the
 * scheduler is suspended or blocked is set.
 */
package unnamed;

import java.util.Vector;

/**
 * Passes the key events of the canvas to the registered KeyHandlers,
 * on the scheduler thread.
 */
public final class InputManager extends ObserverSet {
    public static InputManager keys = null;

    // while set, key events are dropped
    public static boolean blocked = false;

    /**
     * Bit mask of the actions currently down: a press sets its bits and a release clears them.
     */
    public int held;

    private InputManager() {
        super(new Vector());
    }

    public static void init() {
        if (keys == null) {
            keys = new InputManager();
        }
    }

    public final void press(final int action) {
        post(action, 0);
    }

    public final void release(final int action) {
        post(0, action);
    }

    private void post(final int pressed, final int released) {
        if (pressed == 0 && released == 0) {
            return;
        }
        if (TaskScheduler.instance.suspended || blocked) {
            return;
        }
        // With held 0b101, releasing 0b100 leaves 0b001; releasing is applied after pressing, so a
        // bit in both ends up cleared.
        held = (held | pressed) & ~released;
        // The mask is captured now, so handlers see it as of this event rather than as of when the
        // scheduled task runs.
        final KeyEvent event = new KeyEvent(pressed, released, held);
        TaskScheduler.schedule(new Refreshable() {
            public void refresh() {
                dispatch(event);
            }
        }, 0L);
    }

    private void dispatch(final KeyEvent event) {
        // handlers add and remove themselves while the event is dispatched
        final Vector copy = new Vector();
        VectorUtils.appendAll(copy, items);
        for (int i = 0; i < copy.size(); i++) {
            ((KeyHandler) copy.elementAt(i)).handleKey(event);
        }
    }

    public static void add(final KeyHandler handler) {
        keys.register(handler);
    }

    public static void remove(final KeyHandler handler) {
        keys.unregister(handler);
    }

    public static void setBlocked(final boolean block, final boolean clearHeld) {
        blocked = block;
        if (clearHeld) {
            // Releases that arrive while blocked are dropped, so clearing lets the mask start
            // empty instead of reporting those keys as still held.
            keys.held = 0;
        }
    }
}
