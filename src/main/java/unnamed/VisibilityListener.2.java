package unnamed;

/**
 * Receives visibility events.
 */
public interface VisibilityListener {
    void onVisibilityEvent(final VisibilityEvent event);
}
