/*
 * Keeps one hub of pointer listeners, created by init, and forwards pointer events by scheduling a
 * task with zero delay instead of calling the listeners directly. Events are dropped while the
 * scheduler is suspended or while blocked is set; SlideTransition sets blocked during its
 * animation.
 */
package unnamed;

import java.util.Vector;

public final class ListenerHub extends ObserverSet
{
    public static ListenerHub instance = null;

    private ListenerHub(int mode)
    {
        super(new Vector());
    }

    // while set, pointer events are not dispatched
    public static boolean blocked = false;

    public static void init(int mode)
    {
        // Calls after an instance exists are ignored. Mode 0 leaves the hub absent, so add, remove
        // and dispatch then do nothing.
        if (instance == null && mode != 0) {
            instance = new ListenerHub(mode);
        }
    }

    public final static void dispatch(final int kind, final int x, final int y)
    {
        if (TaskScheduler.instance.suspended || blocked)
            return;

        if (ListenerHub.instance != null) {
            final ListenerHub hub = instance;
            TaskScheduler.schedule(new Refreshable() {
                public void refresh()
                {
                    // Kind 1 is pointer down, 2 is up and 4 is drag; any other kind schedules a
                    // task that does nothing. The listener list is read when the task runs, and
                    // every registered object must implement PointerListener or the cast fails.
                    switch(kind) {
                        case 1 :
                            for (int i = 0; i < hub.items.size(); i++)
                                ((PointerListener)hub.items.elementAt(i)).onPointerDown(x, y);
                            break;
                        case 2 :
                            for (int i = 0; i < hub.items.size(); i++)
                                ((PointerListener)hub.items.elementAt(i)).onPointerUp(x, y);
                            break;
                        case 4 :
                            for (int i = 0; i < hub.items.size(); i++)
                                ((PointerListener)hub.items.elementAt(i)).onPointerDrag(x, y);
                            break;
                    }
                }
            }, 0L);
        }
    }

    /**
     * Registers <code>observer</code> with the hub instance, if one exists.
     *
     * @param observer Observer.
     */
    public final static void add(Object observer)
    {
        if (instance != null)
            instance.register(observer);
    }

    /**
     * Unregisters <code>observer</code> from the hub instance, if one exists.
     */
    public final static void remove(Object observer)
    {
        if (instance != null)
            instance.unregister(observer);
    }

    public static void setBlocked(boolean block)
    {
        blocked = block;
    }
}
