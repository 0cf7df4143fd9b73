package unnamed;

public final class RegionLayer extends Layer {

    private int mode;
    private boolean mirrored;
    private int originX;
    private int originY;

    public RegionLayer(
            int originX, int originY, boolean mirrored, int blendMode) {

        this.originX = originX;
        this.originY = originY;
        this.mirrored = mirrored;
        this.mode = blendMode;
    }

    public final void draw(Bitmap source, boolean clear) {
        ImageOps.gradient(source, bounds, mirrored, mode,
                originX, originY, (clear) ? -1 : alpha);
    }
}
