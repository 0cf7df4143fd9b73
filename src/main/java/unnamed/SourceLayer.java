package unnamed;

public final class SourceLayer extends Layer {
    public Surface source;

    public SourceLayer(Surface source) {
        this.source = source;
    }

    @Override
    public final void draw(Bitmap b, boolean flag) {
        b.drawFrom(source, bounds.left, bounds.top, flag ? -1 : alpha);
    }
}
