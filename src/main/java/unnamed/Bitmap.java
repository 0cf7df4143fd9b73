/*
 * Holds an image as packed ARGB ints in row-major order, indexed x + y * width, and composites
 * colours into it. putPixel blends one colour into one pixel and drawLayer copies or blends a
 * rectangle from another Bitmap. Both read alpha the same way: negative means plain copy, above
 * 255 means use the source pixel's own alpha, 1 to 255 scales that alpha, and 0 writes nothing.
 * blendEnabled switches putPixel between a blend that always gives an opaque result and one that
 * also combines the alpha channels.
 */
package unnamed;

public final class Bitmap extends Surface {
    /**
     * One int per pixel; setSize allocates exactly width * height of them, and every index here
     * assumes that length.
     */
    public int[] pixels;
    /**
     * When true putPixel uses the fast opaque blend; when false it keeps a real destination alpha.
     */
    public boolean blendEnabled;

    public Bitmap(int w, int h) {
        super(w, h, 1, true);
        blendEnabled = true;
    }

    public Bitmap(Bitmap src) {
        super(src.width, src.height, 1, true);
        blendEnabled = true;
        clonePixels(src);
    }

    /**
     * The new array starts all zero, so earlier contents are dropped rather than rescaled.
     */
    public final void setSize(int w, int h) {
        width = w;
        height = h;
        pixels = null;
        pixels = new int[w * h];
    }

    public final void clonePixels(Bitmap src) {
        // Copies only when both sizes match exactly; otherwise the call does nothing.
        if (src.width == width && src.height == height) {
            for (int i = width * height; i-- > 0; ) {
                pixels[i] = src.pixels[i];
            }
        }
    }

    public final int getPixel(int x, int y) {
        return pixels[x + y * width];
    }

    /**
     * Blends src over dst using src's alpha scaled by srcAlpha/256. Red and blue share one
     * multiply because the 8-bit gap between them holds each 16-bit product; green is done on its
     * own.
     */
    public static int blendPixels(int dst, int src, int srcAlpha) {
        srcAlpha = (src >>> 24) * srcAlpha >>> 8;
        // The +1 lifts the weight to the range 1..256, so the two weights always sum to 256.
        // Example: src alpha 255 and srcAlpha 128 give 127 + 1 = 128, an even mix of src and dst.
        srcAlpha++;
        int dstAlpha = 256 - srcAlpha;
        dst = ((dst & 0xff00ff) * dstAlpha + (src & 0xff00ff) * srcAlpha & 0xff00ff00 | (dst & 0xff00) * dstAlpha + (src & 0xff00) * srcAlpha & 0xff0000) >>> 8;
        // The result is always opaque, whatever dst held.
        dst |= 0xff000000;
        return dst;
    }

    public final void putPixel(int x, int y, int src, int srcAlpha) {
        if (blendEnabled) {
            // Negative alpha overwrites the pixel, src's alpha byte included.
            if (srcAlpha < 0) {
                pixels[x + y * width] = src;
            } else if (srcAlpha > 255) {
                int dst = pixels[x + y * width];
                srcAlpha = (src >>> 24) + 1;
                int dstAlpha = 256 - srcAlpha;
                pixels[x + y * width] = ((dst & 0xff00ff) * dstAlpha + (src & 0xff00ff) * srcAlpha & 0xff00ff00 | (dst & 0xff00) * dstAlpha + (src & 0xff00) * srcAlpha & 0xff0000) >>> 8;
                pixels[x + y * width] |= 0xff000000;
            } else if (srcAlpha > 0) {
                int dst = pixels[x + y * width];
                srcAlpha = (src >>> 24) * srcAlpha >>> 8;
                srcAlpha++;
                int dstAlpha = 256 - srcAlpha;
                pixels[x + y * width] = ((dst & 0xff00ff) * dstAlpha + (src & 0xff00ff) * srcAlpha & 0xff00ff00 | (dst & 0xff00) * dstAlpha + (src & 0xff00) * srcAlpha & 0xff0000) >>> 8;
                pixels[x + y * width] |= 0xff000000;
            }
        } else {
            // Composites with straight alpha and keeps the combined alpha in the result.
            int dst = pixels[x + y * width];
            int dstA = dst >>> 24;
            int dstR = dst >>> 16 & 0xff;
            int dstG = dst >>> 8 & 0xff;
            int dstB = dst & 0xff;
            int srcA = (src >>> 24) * srcAlpha >>> 8;
            int srcR = src >>> 16 & 0xff;
            int srcG = src >>> 8 & 0xff;
            int srcB = src & 0xff;
            // dst alpha shrinks by the share the source covers. Example: srcA 128 over dstA 255
            // gives 127, for a result alpha of 255.
            dstA = dstA * (255 - srcA) / 255;
            srcAlpha = srcA + dstA;
            // When both alphas are zero the divide below would fail, so the pixel becomes 0
            // instead.
            if (srcAlpha == 0) {
                pixels[x + y * width] = 0;
            } else {
                // Each colour is the alpha-weighted mean of source and destination, divided by the
                // result alpha so colours stay unpremultiplied.
                srcR = (srcR * srcA + dstR * dstA) / srcAlpha;
                srcG = (srcG * srcA + dstG * dstA) / srcAlpha;
                srcB = (srcB * srcA + dstB * dstA) / srcAlpha;
                pixels[x + y * width] = srcAlpha << 24 | srcR << 16 | srcG << 8 | srcB;
            }
        }
    }

    /**
     * Copies or blends layer's from rectangle into this bitmap's to rectangle. Edges are
     * inclusive, and the size comes from to, so from must be at least as large.
     */
    public final void drawLayer(Bitmap layer, Rectangle from, Rectangle to, int alpha) {
        int src = from.left + from.top * layer.width;
        // Skips jump from the end of one row span to the start of the next. Example: width 100 and
        // a span of 10 give 90.
        int srcSkip = layer.width - (from.right - from.left + 1);
        int dst = to.left + to.top * width;
        int dstSkip = width - (to.right - to.left + 1);
        int[] p = layer.pixels;
        int w = to.right - to.left + 1;
        int h = to.bottom - to.top + 1;
        int row;
        if (alpha < 0) {
            for (row = h; row-- > 0; ) {
                for (int c = w; c-- > 0; ) {
                    pixels[dst++] = p[src++];
                }
                dst += dstSkip;
                src += srcSkip;
            }
        } else if (alpha > 255) {
            for (row = h; row-- > 0; ) {
                for (int col = w; col-- > 0; ) {
                    int srcPixel = p[src];
                    int dstPixel = pixels[dst];
                    int srcA = srcPixel >>> 24;
                    int dstA = 256 - srcA;
                    int rb = (srcPixel & 0xff00ff) * srcA + (dstPixel & 0xff00ff) * dstA & 0xff00ff00;
                    int g = (srcPixel & 0xff00) * srcA + (dstPixel & 0xff00) * dstA & 0xff0000;
                    int rgb = rb | g;
                    pixels[dst] = rgb >>> 8 | 0xff000000;
                    dst++;
                    src++;
                }
                dst += dstSkip;
                src += srcSkip;
            }
        } else if (alpha > 0) {
            for (row = h; row-- > 0; ) {
                for (int col = w; col-- > 0; ) {
                    int srcPixel = p[src];
                    int dstPixel = pixels[dst];
                    int srcA = (srcPixel >>> 24) * alpha >>> 8;
                    srcA++;
                    int dstA = 256 - srcA;
                    int srcPart = srcPixel & 0xff00ff;
                    int srcTerm = srcPart * srcA;
                    int dstPart = dstPixel & 0xff00ff;
                    int dstTerm = dstPart * dstA;
                    int sum = srcTerm + dstTerm;
                    int rb = sum & 0xff00ff00;
                    srcPart = srcPixel & 0xff00;
                    srcTerm = srcPart * srcA;
                    dstPart = dstPixel & 0xff00;
                    dstTerm = dstPart * dstA;
                    sum = srcTerm + dstTerm;
                    int g = sum & 0xff0000;
                    int rgb = rb | g;
                    pixels[dst] = rgb >>> 8 | 0xff000000;
                    dst++;
                    src++;
                }
                dst += dstSkip;
                src += srcSkip;
            }
        }
    }
}
