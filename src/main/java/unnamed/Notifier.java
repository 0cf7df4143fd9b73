/*
 * Tells the observer of a change if one is set, then passes the object to the target's onNotify
 * with itself as sender.
 */
package unnamed;

public class Notifier {
    public Observer observer;

    public Notifier() {
    }

    public void onNotify(Notifier sender, Object message) {
    }

    public void dispatch(Notifier target, Object o) {
        if (observer != null) {
            observer.notifyChange(this);
        }
        if (target != null) {
            target.onNotify(this, o);
        }
    }
}
