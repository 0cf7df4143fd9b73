package unnamed;

/**
 * Marker interface with no methods; only tested with instanceof in notifyPressed.
 */
public interface PressAware {

	// does not contain methods
}
