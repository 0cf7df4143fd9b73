package unnamed;

/**
 * Effect that composites its target image through {@link LayerBlender}
 * at a fixed level.
 */
public final class OpacityLayer extends Effect {

    /** Level passed to {@link LayerBlender#blend}. */
    public int alpha2;

    public OpacityLayer(int alpha) {
        alpha2 = alpha;
    }

    /** Passes -1 instead of the inherited {@code alpha} when {@code flag} is set. */
    public final void draw(DecodedImage bitmap, boolean flag) {
        LayerBlender.blend(bitmap, bounds, alpha2, flag ? -1 : alpha);
    }
}
