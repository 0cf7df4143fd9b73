package unnamed;

public class StepTransition extends Transition {

	public StepTransition() {
		super(Transition.CROSSFADE_TRANSITION, Transition.CROSSFADE);
	}

}
