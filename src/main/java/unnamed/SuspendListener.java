/*
 * Callbacks TaskScheduler's thread runs before and after each suspension.
 */
package unnamed;

public interface SuspendListener {
   void onSuspend();

   void onResume();
}
