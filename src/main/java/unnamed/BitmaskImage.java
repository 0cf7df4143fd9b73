/*
 * Holds a one-bit-per-pixel mask. putPixel sets a pixel's bit when the colour's top byte is
 * non-zero and clears it otherwise, ignoring the alpha argument. getPixel turns the bit back into
 * onValue or offValue.
 */
package unnamed;

public final class BitmaskImage extends Surface {
	public int rowStride;
	public int[] bits;
	public int onValue;
	public int offValue;
	
	public BitmaskImage(int w, int h) {
		super(w, h, 16, true);
	}
	
	// one bit per pixel, 32 pixels per int, most significant bit first
	public final void setSize(int width, int height) {
		// The stride is in ints and rounds up. A width of 33 gives (33 + 31) >>> 5 = 2 ints per
		// row. Both the stride and the array come from the fields width and height, not from the
		// arguments.
		rowStride = this.width + 31 >>> 5;
		this.bits = new int[rowStride * this.height];
	}
	
	public final int getPixel(int x, int y) {
		return ((this.bits[(x >>> 5) + rowStride * y] >>> 31 - (x & 0x1F) & 0x1) > 0) ? this.onValue : this.offValue;
	}
	
	public final void putPixel(int x, int y, int color, int alpha) {
		if (color >>> 24 > 0) {
			this.bits[(x >>> 5) + rowStride * y] |= 1 << 31 - (x & 0x1F);
		} else {
			this.bits[(x >>> 5) + rowStride * y] &= ~(1 << 31 - (x & 0x1F));
		}
	}
}
