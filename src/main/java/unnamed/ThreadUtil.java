/*
 * Sleeps for the given milliseconds, silently ignoring any interruption.
 */
package unnamed;

public final class ThreadUtil {
	public static void sleepQuietly(long n) {
		try {
			Thread.sleep(n);
		}
		catch (InterruptedException interruptedException) {}
	}
}
