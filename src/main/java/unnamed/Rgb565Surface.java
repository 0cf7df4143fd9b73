/*
 * Stores a surface as one 16-bit 5-6-5 RGB short per pixel, row-major at x + y * width, and
 * converts to and from 32-bit ARGB on access. Reads widen each channel by repeating its top bits.
 * Writes either overwrite the stored pixel or alpha-blend the new color with it.
 */
package unnamed;

public final class Rgb565Surface extends Surface {
    public short[] pixels;

    public Rgb565Surface(int width, int height) {
        super(width, height, 2, true);
    }

    public final void setSize(int width, int height) {
        this.pixels = new short[(this.width * this.height)];
    }

    public final int getPixel(int x, int y) {
        short color = this.pixels[x + (y * this.width)];
        // Each channel is widened by copying its top bits into the new low bits, so full intensity
        // stays full: a red field of 31 becomes 0xf8 | 0x07 = 0xff. The alpha byte of the result
        // is always 0xff.
        return ((color & 0xf800) << 8) | -16777216 | ((color & 0xe000) << 3) | ((color & 0x7e0) << 5) | ((color & 0x600) >>> 1) | ((color & 0x1f) << 3) | ((color & 0x1c) >>> 2);
    }

    /**
     * A negative alpha writes the color as is and drops its alpha byte. Alpha 0 leaves the pixel
     * untouched. Above 255, the color's own alpha byte sets the blend. From 1 to 255, that byte is
     * further scaled by alpha.
     */
    public final void putPixel(int x, int y, int color, int alpha) {
        if (alpha < 0) {
            this.pixels[x + (y * this.width)] = (short) (((color & 0xf80000) >>> 8) | ((color & 0xfc00) >>> 5) | ((color & 0xf8) >>> 3));
        } else if (alpha > 255) {
            short packed = this.pixels[x + (y * this.width)];
            int dst = -16777216 | ((packed & 0xf800) << 8) | ((packed & 0xe000) << 3) | ((packed & 0x7e0) << 5) | ((packed & 0x600) >>> 1) | ((packed & 0x1f) << 3) | ((packed & 0x1c) >>> 2);
            // The two weights sum to 256. A color alpha of 255 gives srcWeight 256 and dstWeight
            // 0, which fully replaces the pixel, while a color alpha of 0 still lets 1/256 of the
            // color through.
            int srcWeight = (color >>> 24) + 1;
            int dstWeight = 256 - srcWeight;
            // red/blue and green are weighted in separate lanes, then shifted back
            int blended = (((((dst & 0xff00ff) * dstWeight) + ((color & 0xff00ff) * srcWeight)) & ~0xff00ff) | ((((dst & 0xff00) * dstWeight) + ((color & 0xff00) * srcWeight)) & 0xff0000)) >>> 8;
            // The blended ARGB value is narrowed back to 5-6-5 by keeping only the top bits of
            // each channel.
            this.pixels[x + (y * this.width)] = (short) (((blended & 0xf80000) >>> 8) | ((blended & 0xfc00) >>> 5) | ((blended & 0xf8) >>> 3));
        } else if (alpha > 0) {
            short packed = this.pixels[x + (y * this.width)];
            int dst = -16777216 | ((packed & 0xf800) << 8) | ((packed & 0xe000) << 3) | ((packed & 0x7e0) << 5) | ((packed & 0x600) >>> 1) | ((packed & 0x1f) << 3) | ((packed & 0x1c) >>> 2);
            // Example: color alpha 255 with alpha 128 gives (32640 >>> 8) + 1 = 128, an even mix
            // of the old and new colors.
            int srcWeight = (((color >>> 24) * alpha) >>> 8) + 1;
            int dstWeight = 256 - srcWeight;
            int blended = (((((dst & 0xff00ff) * dstWeight) + ((color & 0xff00ff) * srcWeight)) & ~0xff00ff) | ((((dst & 0xff00) * dstWeight) + ((color & 0xff00) * srcWeight)) & 0xff0000)) >>> 8;
            this.pixels[x + (y * this.width)] = (short) (((blended & 0xf80000) >>> 8) | ((blended & 0xfc00) >>> 5) | ((blended & 0xf8) >>> 3));
        }
    }
}
