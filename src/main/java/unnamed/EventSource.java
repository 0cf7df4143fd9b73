/*
 * Refreshable adapter that passes itself to its callback on each refresh.
 */
package unnamed;

public final class EventSource
implements Refreshable {
	public final EventListener callback;

	public EventSource(EventListener callback) {
		this.callback = callback;
	}

	public final void refresh() {
		this.callback.onEvent(this);
	}
}
