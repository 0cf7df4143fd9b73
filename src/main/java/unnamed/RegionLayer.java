/*
 * Layer that fills its bounds with a gradient from fromColor to toColor, in the direction set by
 * vertical and shaped by curve. Opaque drawing passes -1 instead of the layer's alpha.
 */
package unnamed;

public final class RegionLayer extends Layer {

    private int curve;
    private boolean vertical;
    private int fromColor;
    private int toColor;

    public RegionLayer(
            int fromColor, int toColor, boolean vertical, int curve) {

        this.fromColor = fromColor;
        this.toColor = toColor;
        this.vertical = vertical;
        this.curve = curve;
    }

    public final void draw(Bitmap target, boolean opaque) {
        ImageOps.gradient(target, bounds, vertical, curve,
                fromColor, toColor, (opaque) ? -1 : alpha);
    }
}
