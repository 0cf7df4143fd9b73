package unnamed;

/**
 * Marker type without methods; implementing it requires nothing.
 */
public interface RenderListener {

	// does not contain methods
}
