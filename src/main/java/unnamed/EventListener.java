/*
 * Callback that receives the EventSource whose refresh was called.
 */
package unnamed;

public interface EventListener {

	void onEvent(EventSource source);

}
