package unnamed;

public final class ImageOps2
{
	/** Rect used as temporary storage inside methods. */
	private static Rectangle scratch = new Rectangle();

	/**
	 * Fills the <code>clip</code> rectangle with <code>color</code> and
	 * <code>translucency</code>
	 * by calling {@link ImageOps2#fillRect(Surface, Rectangle, int, int)}.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency
	 * @see ImageOps2#fillRect(Surface, Rectangle, int, int)
	 */
	public static final void fillClip(Surface layer, int color, int transl) {
		fillRect(layer, layer.clip, color, transl);
	}

	/**
	 * Fills rectangle <code>rect</code> with <code>color</code> and
	 * <code>translucency</code>
	 * by calling {@link ImageOps2#fillRect(Surface, Rectangle, int, int)},
	 * limited to {@link Surface}'s <code>clip</code> region.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param rect
	 *            Rectangle
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency
	 * @see ImageOps2#fillRect(Surface, Rectangle, int, int)
	 */
	public static final void fillRectInClip(Surface layer, Rectangle rect,
			int color, int transl) {
		// Limit 'rect' with 'layer.clip'
		scratch.set(rect);
		scratch.translate(layer.offsetX, layer.offsetY);
		scratch.intersect(layer.clip);
		fillRect(layer, scratch, color, transl);
	}

	/**
	 * Draws a frame established by <code>rect</code> using <code>color</code>,
	 * <code>transl</code> by calling
	 * {@link #drawVLine(Surface, int, int, int, int, int)} and
	 * {@link #drawHLine(Surface, int, int, int, int, int)}.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param rect
	 *            Rectangle
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency
	 * @see #drawVLine(Surface, int, int, int, int, int)
	 * @see #drawHLine(Surface, int, int, int, int, int)
	 */
	public static final void drawFrame(Surface layer, Rectangle rect, int color,
			int transl) {
		// Horizontal lines
		if (rect.right > rect.left) {
			drawHLine(layer, rect.left + 1, rect.right, rect.top, color,
					transl);
			drawHLine(layer, rect.left + 1, rect.right, rect.bottom, color,
					transl);
		}

		// Vertical lines
		drawVLine(layer, rect.left, rect.top, rect.bottom, color, transl);
		if (rect.bottom > rect.top + 1)
			drawVLine(layer, rect.right, rect.top + 1, rect.bottom - 1,
					color, transl);
	}

	/**
	 * Draws a horizontal line from <code>x1</code> to <code>x2</code> at
	 * scanline <code>y</code> using <code>color</code> and
	 * <code>transl</code> by calling
	 * {@link #fillRectInClip(Surface, Rectangle, int, int)}.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param x1
	 *            X coordinate of the first point
	 * @param x2
	 *            X coordinate of the endpoint
	 * @param y
	 *            Y coordinate of the scanline
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency
	 * @see #fillRectInClip(Surface, Rectangle, int, int)
	 */
	public static final void drawHLine(Surface layer, int x1, int x2, int y,
			int color, int transl) {
		scratch.set(x1, y, x2, y);
		fillRectInClip(layer, scratch, color, transl);
	}

	/**
	 * Draws a vertical line from <code>y1</code> to <code>y2</code> at
	 * <code>x</code> using <code>color</code> and <code>transl</code>
	 * by calling {@link #fillRectInClip(Surface, Rectangle, int, int)}.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param x
	 *            X coordinate of the scanline
	 * @param y1
	 *            Y coordinate of the first point
	 * @param y2
	 *            Y coordinate of the endpoint
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency
	 * @see #fillRectInClip(Surface, Rectangle, int, int)
	 */
	public static final void drawVLine(Surface layer, int x, int y1, int y2,
			int color, int transl) {
		scratch.set(x, y1, x, y2);
		fillRectInClip(layer, scratch, color, transl);
	}

	/**
	 * Fills {@link Surface} {@link Rectangle} <code>rect</code> with
	 * <code>color</code> and <code>transl</code> by
	 * calling {@link #fillBounds(Surface, int, int, int, int, int, int)}.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param rect
	 *            Rectangle to fill
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency of the source pixels
	 * @see #fillBounds(Surface, int, int, int, int, int, int)
	 */
	private static void fillRect(Surface layer, Rectangle rect, int color,
			int transl) {
		fillBounds(layer, rect.left, rect.top, rect.right, rect.bottom,
				color, transl);
	}

	/**
	 * Fills {@link Surface} bounds at <code>x1</code>,
	 * <code>y1</code>
	 * to <code>x2</code>, <code>y2</code> with <code>color</code> and
	 * <code>transl</code>, directly on a {@link Bitmap}'s pixels or
	 * pixel by pixel for any other kind of layer.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param x1
	 *            X coordinate of the left side
	 * @param y1
	 *            Y coordinate of the top side
	 * @param x2
	 *            X coordinate of the right side
	 * @param y2
	 *            Y coordinate of the bottom side
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency
	 */
	private static void fillBounds(Surface layer, int x1, int y1, int x2,
			int y2, int color, int transl) {
		// Trim off parts outside layer
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		if (x2 > layer.width - 1)
			x2 = layer.width - 1;
		if (y2 > layer.height - 1)
			y2 = layer.height - 1;

		// Any remaining pixels to fill?
		if (x1 <= x2 && y1 <= y2) {
			int x = x1, y = y1, w = x2 - x + 1, h = y2 - y + 1;
			switch (layer.kind) {

			// Bitmaps
			case 1: {
				int offset = x + y * layer.width, stepx = layer.width - w;
				int[] destination = ((Bitmap) layer).pixels;

				// Normal fill
				if (transl < 0) {
					while (h-- > 0) {
						int cnt = w;
						while (cnt-- > 0)
							destination[offset++] = color;
						offset += stepx;
					}
				}

				// Translucent fill
				else if (transl > 255) {
					int srcWeight = (color >>> 24) + 1, dstWeight = 256 - srcWeight;
					while (h-- > 0) {
						int cnt = w;
						while (cnt-- > 0) {
							int des = destination[offset];

							// Background + resulting translucency
							destination[offset++] = ((des & 0x00FF00FF) * dstWeight
									+ (color & 0x00FF00FF) * srcWeight & 0xFF00FF00
									| (des & 0x0000FF00) * dstWeight
									+ (color & 0x0000FF00) * srcWeight & 0x00FF0000) >>> 8
									| 0xFF000000;
						}
						offset += stepx;
					}
				}

				// Partial translucency
				else if (transl > 0) {
					while (h-- > 0) {
						int srcWeight = ((color >>> 24) * transl >>> 8) + 1;
						int dstWeight = 256 - srcWeight;

						int cnt = w;
						while (cnt-- > 0) {
							int des = destination[offset];

							// Background + resulting translucency
							destination[offset++] = ((des & 0x00FF00FF) * dstWeight
									+ (color & 0x00FF00FF) * srcWeight & 0xFF00FF00
									| (des & 0x0000FF00) * dstWeight
									+ (color & 0x0000FF00) * srcWeight & 0x00FF0000) >>> 8
									| 0xFF000000;
						}
						offset += stepx;
					}
				}
			}
				break;

			// Any other kind of layer: pixel by pixel
			default:
				while (h-- > 0) {
					int cnt = w;
					while (cnt-- > 0)
						layer.putPixel(x + cnt, y, color, transl);
					y++;
				}
				break;
			}
		}
	}

	/**
	 * Fills the <code>rect</code> parameter with a <code>grad</code>
	 * gradient going from <code>from</code> to <code>to</code>.
	 * Specifying <code>vert</code> as <code>true</code> gives a vertically
	 * aligned gradient rather than a horizontal one.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param rect
	 *            Rectangle, or <code>null</code> for the entire layer
	 * @param vert
	 *            <code>true</code> for vertically aligned gradient, otherwise
	 *            horizontally
	 * @param grad
	 *            Negative for a fast start, positive for a slow start, zero
	 *            for a linear gradient
	 * @param from
	 *            Start color
	 * @param to
	 *            End color
	 * @param transl
	 *            Translucency
	 */
	public static final void gradient(Surface layer, Rectangle rect,
			boolean vert, int grad, int from, int to, int transl) {
		// Entire layer?
		if (rect == null)
			rect = new Rectangle(layer.width, layer.height);

		// Extract ARGB
		int a1 = from >>> 24, a2 = to >>> 24, r1 = from >>> 16 & 0xFF, r2 = to >>> 16 & 0xFF, g1 = from >>> 8 & 0xFF, g2 = to >>> 8 & 0xFF, b1 = from & 0xFF, b2 = to & 0xFF;

		// Vertically aligned?
		if (vert) {
			int height = rect.getHeight();
			float step = 1f / Math.max(1, height - 1);

			for (int cnt = 0; cnt < height; cnt++) {
				// Compute the fraction
				float f = cnt * step;

				// Compute the intermediate color (deg correction
				// factor)
				if (grad < 0)
					f = 1 - (1 - f) * (1 - f);
				else if (grad > 0)
					f = f * f;

				// Fill the line
				drawHLine(layer, rect.left, rect.right, rect.top + cnt,
						(int) (a1 + (a2 - a1) * f) << 24
								| (int) (r1 + (r2 - r1) * f) << 16
								| (int) (g1 + (g2 - g1) * f) << 8
								| (int) (b1 + (b2 - b1) * f), transl);
			}
		}

		// Or horizontally?
		else {
			int width = rect.getWidth();
			float step = 1f / Math.max(1, width - 1);

			for (int cnt = 0; cnt < width; cnt++) {
				// Compute the fraction
				float f = cnt * step;

				// Compute the intermediate color (deg correction
				// factor)
				if (grad < 0)
					f = 1 - (1 - f) * (1 - f);
				else if (grad > 0)
					f = f * f;

				// Fill the line
				drawVLine(layer, rect.left + cnt, rect.top, rect.bottom,
						(int) (a1 + (a2 - a1) * f) << 24
								| (int) (r1 + (r2 - r1) * f) << 16
								| (int) (g1 + (g2 - g1) * f) << 8
								| (int) (b1 + (b2 - b1) * f), transl);
			}
		}
	}
}
