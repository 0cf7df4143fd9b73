/*
 * A KenBurnsTransition built with the argument 3 and no behaviour of its own.
 */
package unnamed;

public class ClippedScreen extends KenBurnsTransition {

    public ClippedScreen() {
        super(3);
    }
}
