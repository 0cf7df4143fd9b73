/*
 * Stores one byte per pixel and turns it into a 32-bit ARGB value according to mode. Mode 1 uses
 * the byte as alpha over the fixed RGB color, mode 2 as a grey level at full alpha, and mode 3 as
 * a palette index. putPixel only changes pixels in mode 1, where it blends the incoming alpha
 * toward 255. The pixel array stays null until setSize runs.
 */
package unnamed;

public final class IndexedPixelBuffer extends Surface {
    public int mode;
    public int color;
    public byte[] pixels;
    public int[] palette;

    public IndexedPixelBuffer(int width, int height) {
        super(width,height,  4, true);
        mode = 1;
        color = 0;
    }

    public final void setSize(int nx, int ny) {
        // The array size comes from the inherited width and height, not from nx and ny. Any
        // earlier contents are lost.
        pixels = new byte[width * height];
    }

    public final void setColor(int col) {
        // Only the RGB bits are kept, so that mode 1 can OR the stored byte in as the top byte.
        color = col & 0xFFFFFF;
    }

    public final void setIndex(int x, int y, int idx) {
        pixels[x + y * width] = (byte) (idx & 0xFF);
    }

    public final int getPixel(int x, int y) {
        switch (mode) {
            case 1: return (pixels[x + y * width] & 0xFF) << 24 | color;
            case 2: {
                int v = pixels[x + y * width] & 0xFF;
                return 0xFF000000 | v << 16 | v << 8 | v;
            }
            case 3: return palette[pixels[x + y * width] & 0xFF];
            default: return 0;
        }
    }

    public final void putPixel(int x, int y, int col, int alpha) {
        switch (mode) {
            case 1: {
                // A negative alpha copies the source alpha byte directly, and an alpha of exactly
                // zero leaves the pixel unchanged.
                if (alpha < 0) {
                    pixels[x + y * width] = (byte) (col >>> 24);
                } else if (alpha > 255) {
                    // Above 255, the source alpha alone sets the weight. For example, source alpha
                    // 127 gives weight 128, and a stored 0 becomes (255*128 + 0) >>> 8 = 127.
                    int srcWeight = (col >>> 24) + 1;
                    int p = pixels[x + y * width] & 0xFF;
                    pixels[x + y * width] = (byte) (255 * srcWeight + p * (256 - srcWeight) >>> 8);
                } else if (alpha > 0) {
                    int srcWeight = ((col >>> 24) * alpha >>> 8) + 1;
                    int p = pixels[x + y * width] & 0xFF;
                    pixels[x + y * width] = (byte) (255 * srcWeight + p * (256 - srcWeight) >>> 8);
                }
                return;
            }
        }
    }
}
