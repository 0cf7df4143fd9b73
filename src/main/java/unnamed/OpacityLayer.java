package unnamed;

/**
 * Effect that composites its target image through {@link ImageOps}
 * at a fixed level.
 */
public final class OpacityLayer extends Layer {

    /** Level passed to {@link ImageOps#blend}. */
    public int alpha2;

    public OpacityLayer(int alpha) {
        alpha2 = alpha;
    }

    /** Passes -1 instead of the inherited {@code alpha} when {@code flag} is set. */
    public final void draw(Bitmap bitmap, boolean flag) {
        ImageOps.fillRectInClip(bitmap, bounds, alpha2, flag ? -1 : alpha);
    }
}
