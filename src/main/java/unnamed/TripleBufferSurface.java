/*
 * A WipeTransition built with argument 3, and nothing more.
 */
package unnamed;

public class TripleBufferSurface extends WipeTransition {
    public TripleBufferSurface() {
        super(3);
    }
}
