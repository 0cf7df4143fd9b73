package unnamed;

/**
 * Receives key events.
 */
public interface KeyHandler {
    void handleKey(final KeyEvent event);
}
