package unnamed;

public class SurfaceModeToggle extends Transition {
    public SurfaceModeToggle() {
        super(STEP_TRANSITION, variant);
        if (variant == FADE_THROUGH_BLACK) {
            variant = WHITE_FADE_OUT;
        } else {
            variant = FADE_THROUGH_BLACK;
        }
    }
}
