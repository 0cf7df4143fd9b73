/*
 * Large-to-small transition that uses the shared variant and then switches it, so successive
 * instances alternate between fading through black and through white.
 */
package unnamed;

public class PingPongTransition extends Transition {

	public PingPongTransition() {
		super(Transition.LARGE_TO_SMALL, Transition.variant);
		if (Transition.variant == Transition.FADE_THROUGH_BLACK) {
			Transition.variant = Transition.FADE_THROUGH_WHITE;
		} else {
			Transition.variant = Transition.FADE_THROUGH_BLACK;
		}
	}
}
