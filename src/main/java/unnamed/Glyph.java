/*
 * Holds one font glyph as a 4-bit coverage mask packed eight pixels to an int, highest nibble
 * first, built either from a binary stream by read or from an 8-bit pixel buffer. draw clips the
 * mask against the target's clip rectangle and blends a solid colour into the target's pixels.
 * Each pixel's weight is its coverage times the colour alpha and the call alpha. A glyph without
 * pixels has zero width and height and draws nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Glyph
{
    public final int codePoint;   // 16 bit unsigned
    public final int advance;     //  8 bit signed
    public final int offsetX;       //  8 bit signed
    public final int offsetY;
    /**
     * Row-major with rows packed back to back without padding, so pixel p sits in int p/8 at bit
     * shift (7 - p%8)*4.
     */
    public final int[] bitmap; // 4 bits per pixel
    public final int width;
    public final int height;

    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("codePoint: ");
        buf.append(codePoint);
        buf.append(", w: ");
        buf.append(width);
        buf.append(", h: ");
        buf.append(height);
        buf.append(", adv.w.: ");
        buf.append(advance);
        buf.append(", ofsX: ");
        buf.append(offsetX);
        buf.append(", ofsY: ");
        buf.append(offsetY);
        return buf.toString();
    }

    /**
     * Scratch rectangle shared by every Glyph and overwritten by each draw call.
     */
    private static final Rectangle rect = new Rectangle();

    public final void draw(Bitmap target, int x, int y, int rgb, int alpha)
    {
        if (bitmap == null)
            return; // no bitmap data

        // X, Y is in target coordinate space
        final int x1 = x + (target.offsetX + offsetX);
        final int y1 = y + (target.offsetY + offsetY);
        final int x2 = x1 + width  - 1;
        final int y2 = y1 + height - 1;
        final Rectangle rect = Glyph.rect;
        rect.set(x1, y1, x2, y2);
        rect.intersect(target.clip);
        if (! rect.isValid())
            return; // glyph is outside visible area
        rect.translate(-x1, -y1); // visible part in glyph coordinates

        // For example, alpha 256 with colour alpha 255 gives (65280 + 1) >>> 8 = 255.
        final int tw   = (alpha * (rgb >>> 24) + 1) >>> 8; // combined opacity
        final int[] pixels = target.pixels;
        // x1 + rect.left and y1 + rect.top turn the clipped glyph corner back into target pixels.
        // skip then jumps from the end of one visible row to the start of the next.
        int  wOff = x1 + rect.left + (y1 + rect.top) * target.width;
        final int  skip    = target.width - rect.getWidth();
        // Red and blue share one int and are weighted together. Because the two weights sum to
        // 256, each 8-bit channel product stays below 0x10000 and cannot carry into its neighbour.
        final int rw   = rgb & 0x00ff00ff;
        final int rg   = rgb & 0x0000ff00;

        // Check if glyph rect is fully contained in drawing rectangle
        if (rect.getWidth() == width && rect.getHeight() == height) {
            // No clipping on glyph, nibbles are read in sequence
            for (int j = 0, shift = -1, pairs = 0, row = 0; row < height; row++) {
                for (int col = 0; col < width;  col++, wOff++, j++) {
                    // j runs across rows without reset, and a new int is loaded each time shift
                    // goes negative, that is every eight pixels, which matches the unpadded
                    // packing.
                    if (shift < 0) {
                        shift = 28;
                        pairs = bitmap[j >>> 3];
                    }
                    final int v = (pairs >>> shift) & 0x0000000f;
                    shift -= 4;
                    if (v > 0) {
                        int i0 = 17 * v; // expand to 0-255
                        // For coverage 15 at full opacity, 17*15 = 255 and 255*255 >>> 8 = 254,
                        // leaving weight 2 for the existing pixel.
                        i0 = (i0 * tw) >>> 8;
                        final int i1 = 256 - i0;

                        final int m = (pixels[wOff] & 0x00ff00ff) * i1 + rw * i0; // red and blue
                        final int n = (pixels[wOff] & 0x0000ff00) * i1 + rg * i0; // green

                        // Dropping the low 8 bits divides each weighted channel sum by 256; the
                        // pixel is always written fully opaque.
                        pixels[wOff] = 0xff000000 | (((m & 0xff00ff00) | (n & 0x00ff0000)) >>> 8);
                    }
                }

                wOff += skip;
            }
        } else {
            // Clipping on glyph
            for (int row = rect.top; row <= rect.bottom; row++) {
                // A clipped row cannot use the running nibble cursor, so each pixel index b is
                // recomputed from row and column and its nibble is extracted directly.
                for (int col = rect.left, b = rect.left + row * width; col <= rect.right; col++, wOff++, b++) {
                    final int i = (bitmap[b >>> 3] >>> ((7 - (b & 0x00000007)) * 4)) & 0x0000000f;
                    if (i > 0) {
                        int i0 = 17 * i; // expand to 0-255
                        i0 = (i0 * tw) >>> 8;
                        final int i1 = 256 - i0;

                        final int m = (pixels[wOff] & 0x00ff00ff) * i1 + rw * i0; // red and blue
                        final int n = (pixels[wOff] & 0x0000ff00) * i1 + rg * i0; // green

                        pixels[wOff] = 0xff000000 | (((m & 0xff00ff00) | (n & 0x00ff0000)) >>> 8);
                    }
                }

                wOff += skip;
            }
        }
    }

    public static Glyph read(DataInputStream dis) throws IOException
    {
        final int codePoint = dis.readUnsignedShort();
        final int advance = dis.readByte();
        final int offsetX = dis.readByte();
        final int offsetY = dis.readByte();
        // Width and height are read unsigned (0-255), while advance and the offsets keep their
        // sign.
        final int width   = dis.readByte() & 255; // & 0x000000ff
        final int height  = dis.readByte() & 255; // & 0x000000ff

        int[] bitmap = null;
        if (width > 0 && height > 0) {
            // Rounds up to whole ints: a 5 by 3 glyph has 15 pixels and reads 2 ints.
            bitmap = new int[(width * height + 7) / 8];
            for (int i = 0; i < bitmap.length; i++)
                bitmap[i] = dis.readInt();
        }

        return new Glyph(codePoint, bitmap, width, height, advance, offsetX, offsetY);
    }

    private Glyph(int codePoint, int[] bitmap, int width, int height, int advance, int offsetX, int offsetY)
    {
        if (codePoint < 0 || codePoint > Character.MAX_VALUE)
            throw new IllegalArgumentException();
        // A glyph read with zero width or height has no bitmap, and its size is forced to zero so
        // draw returns at once.
        if (bitmap != null) {
            this.width  = width;
            this.height = height;
            this.bitmap = bitmap;
        } else {
            this.bitmap = null;
            this.width  = 0;
            this.height = 0;
        }

        this.codePoint = codePoint;
        this.advance   = advance;
        this.offsetX   = offsetX;
        this.offsetY   = offsetY;
    }

    public Glyph(int codePoint, IndexedPixelBuffer img, int advance, int offsetX, int offsetY)
    {
        if (codePoint < 0 || codePoint > Character.MAX_VALUE)
            throw new IllegalArgumentException();
        if (img != null) {
            this.width  = img.width;
            this.height = img.height;
            // scale 256 values to 16, convert to bitmap
            final int count = this.width * this.height;
            final int len   = (count + 7) / 8;
            bitmap = new int[len]; // + 7 to round up to next int
            for (int i = 0; i < bitmap.length; i++)
                bitmap[i] = 0;

            byte[] values = img.pixels; // 17 * 15 == 255
            // Each 8-bit value keeps only its top four bits (0xff becomes 15, 0x0f becomes 0) and
            // is placed in the nibble order that draw reads; draw expands it again with 17 * v.
            for (int y = 0; y < count; y++)
                bitmap[y >> 3] |= ((values[y] & 0x000000ff) >> 4) << ((7 - (y & 0x00000007)) * 4);
        } else {
            this.bitmap = null;
            this.width  = 0;
            this.height = 0;
        }

        this.codePoint = codePoint;
        this.advance   = advance;
        this.offsetX   = offsetX;
        this.offsetY   = offsetY;
    }
}
