package unnamed;

/**
 * Marker interface with no methods; only tested with instanceof in setBounds.
 */
public interface BoundsAware {

	// does not contain methods
}
