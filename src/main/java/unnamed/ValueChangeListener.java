/*
 * Callback passing a triggering component together with a second component as its value.
 */
package unnamed;

public interface ValueChangeListener {
    void valueChanged(ContainerComponent containerComponent, ContainerComponent containerComponent2);
}
