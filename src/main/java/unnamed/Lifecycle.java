/*
 * Start, tick and paint callbacks, which PlaybackControls implements as a FrameLoop observer.
 */
package unnamed;

public interface Lifecycle {
    public void start();

    public void tick();

    public void paint();
}
