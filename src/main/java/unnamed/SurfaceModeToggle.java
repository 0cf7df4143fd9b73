package unnamed;

public class SurfaceModeToggle extends Transition {
    public SurfaceModeToggle() {
        super(2, variant);
        if (variant == 3) {
            variant = 2;
        } else {
            variant = 3;
        }
    }
}
