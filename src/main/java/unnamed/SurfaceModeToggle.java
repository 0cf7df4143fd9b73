/*
 * Transition that hands the shared variant to its superclass, then flips it between fading through
 * black and white, so successive instances alternate.
 */
package unnamed;

public class SurfaceModeToggle extends Transition {
    public SurfaceModeToggle() {
        super(SMALL_TO_LARGE, variant);
        if (variant == FADE_THROUGH_BLACK) {
            variant = FADE_THROUGH_WHITE;
        } else {
            variant = FADE_THROUGH_BLACK;
        }
    }
}
