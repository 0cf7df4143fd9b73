/*
 * Draws a Surface into a Bitmap at the bounds' top-left, passing -1 when opaque.
 */
package unnamed;

public final class SourceLayer extends Layer {
    public Surface image;

    public SourceLayer(Surface image) {
        this.image = image;
    }

    @Override
    public final void draw(Bitmap b, boolean opaque) {
        b.drawFrom(image, bounds.left, bounds.top, opaque ? -1 : alpha);
    }
}
