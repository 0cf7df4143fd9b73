/*
 * Builds a WipeTransition, passing 2 as its only constructor argument.
 */
package unnamed;

public class WipeToLargeTransition extends WipeTransition {
    public WipeToLargeTransition() {
        super(2);
    }
}
