/*
 * Callback passing a component and a flag when its visibility changes.
 */
package unnamed;

public interface VisibilityListener {
    void visibilityChanged(ContainerComponent containerComponent, boolean z);
}
