/*
 * Draws FrameBorders into a Bitmap over the bounds, passing -1 for alpha when opaque.
 */
package unnamed;

public final class TargetLayer extends Layer {
    public FrameBorders borders;

    public TargetLayer(FrameBorders borders) {
        this.borders = borders;
    }

    @Override
    public final void draw(Bitmap b, boolean opaque) {
        borders.drawInto(b, bounds, opaque ? -1 : alpha);
    }
}
