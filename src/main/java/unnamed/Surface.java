/*
 * Base for pixel surfaces of several formats, identified by kind, that share a drawing offset and
 * a clip rectangle kept within the surface size. drawFrom and drawRegion first use computeOffset
 * to clip the copied region to the source size and the destination clip, leaving matching
 * rectangles in srcBounds and dstBounds. They then dispatch on the source's kind to a drawLayer
 * overload, which copies pixel by pixel through getPixel and putPixel. srcBounds and dstBounds are
 * per-surface scratch rectangles that each draw overwrites.
 */
package unnamed;

/**
 * Pixel surface with a drawing offset and a clip rectangle.
 * Subclasses implement the pixel format.
 */
public abstract class Surface
{
    public final int kind;      // surface type: 1, 2, 4, 8, 16 or 32
    public       int width,  height;
    public       int offsetX, offsetY;
    public Rectangle clip;
    public       Rectangle srcBounds;
    public       Rectangle dstBounds;

    /**
     * setSize runs only when allocate is set, and only after the clip has been reset to the full
     * size.
     */
    public Surface(int w, int h, int k, boolean allocate)
    {
        width        = w;
        height       = h;
        kind         = k;
        this.clip    = new Rectangle();
        srcBounds        = new Rectangle();
        dstBounds        = new Rectangle();
        reset();
        if (allocate)
            setSize(width, h);
    }

    public final void resize(int w, int h)
    {
        width  = w;
        height = h;
        reset();
        setSize(width, height);
    }

    public final void setOffset(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    /**
     * The clip never extends beyond the surface; intersectClip can only shrink it further.
     */
    public final void setClip(Rectangle rect)
    {
        clip.set(rect);
        clip.limit(width, height);
    }

    public final void intersectClip(Rectangle r)
    {
        clip.intersect(r);
    }

    public final void reset()
    {
        offsetX = offsetY = 0;
        clip.setSize(width, height);
    }

    /**
     * Gets a pixel value relative to the layer offset.
     * @param x
     * @param y
     * @return Returns <code>0</code> outside the clip rectangle.
     */
    public final int sample(int x, int y)
    {
        x += offsetX;
        y += offsetY;
        // Tests the inclusive clip bounds, so positions outside them read 0 without calling
        // getPixel.
        if (x >= clip.left && x <= clip.right && y >= clip.top && y <= clip.bottom)
            return getPixel(x, y);
        return 0;
    }

    public abstract int  getPixel(int x, int y);
    public abstract void putPixel(int x, int y, int color, int alpha);
    public abstract void setSize(int w, int h);
    
    /**
     * The only overload a subclass can override, so it can supply its own copy for Bitmap sources;
     * the other overloads always use blit.
     */
    public void drawLayer(Bitmap source, Rectangle from, Rectangle to, int alpha)
    {
       blit(source, from, to, alpha);
    }
    
    public final void drawLayer(Rgb565Surface source, Rectangle from, Rectangle to, int alpha)
    {
       blit(source, from, to, alpha);
    }

    public final void drawLayer(IndexedPixelBuffer source, Rectangle from, Rectangle to, int alpha)
    {
       blit(source, from, to, alpha);
    }

    public final void drawLayer(PixelBuffer source, Rectangle from, Rectangle to, int alpha)
    {
       blit(source, from, to, alpha);
    }

    public final void drawLayer(BitmaskImage source, Rectangle from, Rectangle to, int alpha)
    {
       blit(source, from, to, alpha);
    }
    
    public final void drawLayer(YCbCrImage source, Rectangle from, Rectangle to, int alpha)
    {
       blit(source, from, to, alpha);
    }

    public final void drawFrom(Surface source,
                               int x, int y, int alpha)
    {
        srcBounds.set(0, 0, source.width - 1, source.height - 1);
        // srcBounds itself is passed as the region. computeOffset copies it into dstBounds before
        // overwriting it, which is why that copy must stay first.
        drawRegion(source, srcBounds, x, y, alpha);
    }

    public final void drawRegion(Surface source, Rectangle bounds, int x, int y, int alpha)
    {
        computeOffset(source, bounds, x, y);    
    
        // dispatch on the source surface type
        switch (source.kind) {
        case 8 :
            drawLayer((PixelBuffer)source, srcBounds, dstBounds, alpha);
            return;
        case 16:
            drawLayer((BitmaskImage)source, srcBounds, dstBounds, alpha);
            return;
        case 4 :
            drawLayer((IndexedPixelBuffer)source, srcBounds, dstBounds, alpha);
            return;
        case 2 :
            drawLayer((Rgb565Surface)source, srcBounds, dstBounds, alpha);
            return;
        case 32:
            drawLayer((YCbCrImage)source, srcBounds, dstBounds, alpha);
            return;
        case 1 :
            drawLayer((Bitmap)source, srcBounds, dstBounds, alpha);
            return;
        }
    }

    public final void blit(Surface source, Rectangle from, Rectangle to, int alpha)
    {
        int x = 0;
        // Walks both rectangles back from the bottom-right corner. An empty from rectangle (bottom
        // < top) copies nothing, and to must be at least as large as from.
        for (int y = from.bottom - from.top + 1; y-- > 0;)
            for (x = from.right - from.left + 1; x-- > 0;)
                putPixel(to.left + x, to.top + y, source.getPixel(from.left + x, from.top + y), alpha);
    }

    public final void computeOffset(Surface source, Rectangle r, int x, int y)
    {
        // dx and dy map source coordinates to destination ones: source column c lands at c + x +
        // offsetX - r.left. For example, r.left 10, x 5 and offsetX 0 give dx -5, so column 10
        // draws at 5.
        final int dx = x + offsetX - r.left;
        final int dy = y + offsetY - r.top;
        dstBounds.set(r);
        dstBounds.limit(source.width, source.height);
        dstBounds.translate(dx, dy);
        // Clipping happens in destination space, and the result is translated back so srcBounds
        // covers exactly the source pixels that stay visible.
        dstBounds.intersect(clip);
        srcBounds.set(dstBounds);
        srcBounds.translate(-dx, -dy);
    }
}
