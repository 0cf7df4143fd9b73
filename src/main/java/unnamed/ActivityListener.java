/*
 * Callback taking a component and a boolean flag for activity changes.
 */
package unnamed;

public interface ActivityListener {
    void activityChanged(ContainerComponent containerComponent, boolean z);
}
