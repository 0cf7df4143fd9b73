/*
 * Receives pointer drag, press and release positions as x and y.
 */
package unnamed;

/**
 * Pointer event callbacks.
 */
public interface PointerListener {
    void onPointerDrag(int x, int y);

    void onPointerDown(int x, int y);

    void onPointerUp(int x, int y);
}
