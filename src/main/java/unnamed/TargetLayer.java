package unnamed;

public final class TargetLayer extends Layer {
    public FrameBorders target;

    public TargetLayer(FrameBorders target) {
        this.target = target;
    }

    @Override
    public final void draw(Bitmap b, boolean flag) {
        target.drawInto(b, bounds, flag ? -1 : alpha);
    }
}
