/*
 * Crossfade transition between the two slide images as they are, with no scaling.
 */
package unnamed;

public class StepTransition extends Transition {

	public StepTransition() {
		super(Transition.SMALL_TO_SMALL, Transition.CROSSFADE);
	}

}
