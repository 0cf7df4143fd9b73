/*
 * Stores an image as three planes: luma, blue-difference and red-difference. Format 1 halves
 * chroma in both directions, 2 only horizontally and 3 only vertically. Luma is stored minus 128
 * and chroma as signed values. Writes convert ARGB with float coefficients, and reads convert back
 * with 16.16 fixed point.
 */
package unnamed;

public final class YCbCrImage extends Surface {
	public final int format;
	public int[][] planes;
	public int lumaWidth;
	public int lumaHeight;
	public int chromaWidth;
	public int chromaHeight;
	/**
	 * These shifts divide x and y to reach the shared chroma sample. They are 0 where chroma is
	 * full resolution.
	 */
	public int chromaShiftX;
	public int chromaShiftY;

	public YCbCrImage(int width, int height, int format) {
		super(width, height, 32, false);
		this.planes = new int[3][];
		this.format = format;
		this.setSize(width, height);
	}

	public final void setSize(int width, int height) {
		this.lumaWidth = width;
		this.lumaHeight = height;
		this.chromaWidth = width;
		this.chromaHeight = height;
		if (this.format == 2 || this.format == 1) {
			this.chromaShiftX = 1;
			// Odd sizes round up, so a width of 5 gives 3 chroma columns.
			this.chromaWidth = width + 1 >>> 1;
		}
		if (this.format == 3 || this.format == 1) {
			this.chromaShiftY = 1;
			this.chromaHeight = height + 1 >>> 1;
		}
		this.planes[0] = new int[this.lumaWidth * this.lumaHeight];
		this.planes[1] = new int[this.chromaWidth * this.chromaHeight];
		this.planes[2] = new int[this.chromaWidth * this.chromaHeight];
	}

	public final int index(int plane, int x, int y) {
		if (plane == 0) {
			return x + y * this.lumaWidth;
		}
		return (x >> this.chromaShiftX) + (y >> this.chromaShiftY) * this.chromaWidth;
	}

	public final void putPixel(int x, int y, int argb, int alpha) {
		// Only a negative alpha, meaning a plain overwrite, is accepted. Every other value throws.
		if (alpha < 0) {
			this.argbToYuv(x, y, argb);
			return;
		}
		throw new IllegalStateException("ImageYCbCr::absBlendArgb: opacity > 0 not supported");
	}

	public final int getPixel(int x, int y) {
		return yuvToArgb(this.planes[0][x + y * this.lumaWidth], this.planes[1][(x >> this.chromaShiftX) + (y >> this.chromaShiftY) * this.chromaWidth], this.planes[2][(x >> this.chromaShiftX) + (y >> this.chromaShiftY) * this.chromaWidth]);
	}

	private static int yuvToArgb(int y, int cb, int cr) {
		// This restores the 128 offset that argbToYuv removed from luma.
		y += 128;
		int blue;
		// The coefficients have 16 fraction bits. Each channel is clamped to 0..255 before
		// packing.
		if ((blue = y + (116130 * cb >> 16)) < 0) {
			blue = 0;
		} else if (blue > 255) {
			blue = 255;
		}
		int green;
		if ((green = y - (46802 * cr + 22554 * cb >> 16)) < 0) {
			green = 0;
		} else if (green > 255) {
			green = 255;
		}
		int red;
		if ((red = y + (91881 * cr >> 16)) < 0) {
			red = 0;
		} else if (red > 255) {
			red = 255;
		}
		return 0xFF000000 | red << 16 | green << 8 | blue;
	}

	private void argbToYuv(int x, int y, int argb) {
		final int r = 0xFF & argb >>> 16;
		final int g = 0xFF & argb >>> 8;
		final int b = 0xFF & argb;
		// The + 0.5 followed by the cast rounds non-negative values to nearest and truncates
		// negative ones toward zero. White gives luma 255 - 128 + 0.5 → 127 and chroma 0.
		final int luma = (int) ((float) (0.299 * r + 0.587 * g + 0.114 * b) - 128.0f + 0.5);
		final int blueDiff = (int) ((float) (-0.16874 * r - 0.33126 * g + 0.5 * b) + 0.5);
		final int redDiff = (int) ((float) (0.5 * r - 0.41869 * g - 0.08131 * b) + 0.5);
		this.planes[0][x + y * this.lumaWidth] = luma;
		// When chroma is subsampled, pixels sharing a chroma sample overwrite it, so the last
		// write wins.
		this.planes[1][(x >> this.chromaShiftX) + (y >> this.chromaShiftY) * this.chromaWidth] = blueDiff;
		this.planes[2][(x >> this.chromaShiftX) + (y >> this.chromaShiftY) * this.chromaWidth] = redDiff;
	}
}
