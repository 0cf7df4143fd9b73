/*
 * Shares one global int through a public static field and a getter.
 */
package unnamed;

public abstract class StatusCounter {
    public static int flags;

    public static int getFlags() {
        return flags;
    }
}
