package unnamed;

/**
 * Marker interface with no methods; only tested with instanceof in setVisible.
 */
public interface VisibilityAware {

	// does not contain methods
}
