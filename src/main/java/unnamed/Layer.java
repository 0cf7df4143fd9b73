/*
 * Base for items drawn onto a Bitmap within a bounds rectangle, with an alpha that starts at 256.
 */
package unnamed;

public abstract class Layer {
    public Rectangle solidArea;
    public Rectangle bounds = new Rectangle();
    public int alpha;

    public Layer() {
        alpha = 256;
    }

    public abstract void draw(Bitmap b, boolean opaque);

    public final Rectangle copyBounds() {
        return new Rectangle(bounds);
    }

    public boolean updateBounds(Rectangle r) {
        bounds.set(r);
        return true;
    }
}
