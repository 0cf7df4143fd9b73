/*
 * Keeps pixels as ints with red, green and blue spread apart so one multiply weights all three at
 * once. putPixel blends a color into the stored pixel, and getPixel expands it back to opaque
 * 8-bit RGB.
 */
package unnamed;

/**
 * Canvas segment with alpha support.
 */
public final class PixelBuffer extends Surface {
    public int[] pixels;

    public PixelBuffer(int w, int h) {
        super(w, h, 8, true);
    }

    public final void putPixel(final int x, final int y, final int color, int alpha) {
        if (alpha < 0) {
            setPixel(x, y, color);
            return;
        }
        // Negative alpha writes the color unblended. Otherwise the weight runs 0 to 31: alpha 255
        // with a fully opaque color gives 65025 >>> 11 = 31.
        pixels[x + y * width] = blendChannels(toPackedRgb(color), pixels[x + y * width], alpha * ((color & 0xFF000000) >>> 24) >>> 11);
    }

    public final int getPixel(final int x, final int y) {
        return unpackPixel(pixels[x + y * width]);
    }

    private void setPixel(int x, int y, final int color) {
        pixels[x + y * width] = toPackedRgb(color);
    }

    public final void setSize(final int width, final int height) {
        pixels = new int[width * height];
    }

    /**
     * The gaps between channels absorb the 5-bit weight so no channel carries into its neighbor;
     * packPixel keeps the top bits and shifts them back.
     */
    private static int blendChannels(final int src, final int dst, final int weight) {
        return packPixel(src * weight + dst * (32 - weight));
    }

    private static int packPixel(final int value) {
        return (value & 0xF81F83E0) >>> 5;
    }

    private static int unpackPixel(final int packed) {
        return 0xFF000000 | (packed & 0x7C00000) >>> 3 | (packed & 0x7000000) >>> 8 | (packed & 0xFC00) | (packed & 0xC000) >>> 6 | (packed & 0x1F) << 3 | (packed & 0x1C) >>> 2;
    }

    private static int toPackedRgb(final int rgb) {
        return (rgb & 0xF80000) << 3 | (rgb & 0xFC00) | (rgb & 0xF8) >>> 3;
    }
}
