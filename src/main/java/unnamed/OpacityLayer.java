package unnamed;

/**
 * Layer that fills its bounds with one colour through {@link ImageOps}.
 */
public final class OpacityLayer extends Layer {

    /** Colour passed to {@link ImageOps#fillRectInClip}. */
    public int color;

    public OpacityLayer(int color) {
        this.color = color;
    }

    /** Passes -1 instead of the inherited {@code alpha} when {@code opaque} is set. */
    public final void draw(Bitmap bitmap, boolean opaque) {
        // The inherited bounds are the fill rectangle. Only the alpha argument depends on opaque.
        ImageOps.fillRectInClip(bitmap, bounds, color, opaque ? -1 : alpha);
    }
}
