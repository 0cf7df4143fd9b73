package unnamed;

public class PingPongTransition extends Transition {

	public PingPongTransition() {
		super(Transition.PING_PONG_TRANSITION, Transition.variant);
		if (Transition.variant == Transition.FADE_THROUGH_BLACK) {
			Transition.variant = Transition.WHITE_FADE_OUT;
		} else {
			Transition.variant = Transition.FADE_THROUGH_BLACK;
		}
	}
}
