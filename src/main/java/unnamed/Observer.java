package unnamed;

/**
 * Told by a Notifier before it passes control on to its target.
 */
public interface Observer {
    void notifyChange(Notifier state);
}
