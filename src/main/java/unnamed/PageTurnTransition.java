/*
 * Renders a 6500 ms transition in three stages onto a full-screen pixel buffer. The outgoing image
 * first shrinks to the central half, over 2000 ms on an easing curve. Until 4500 ms, a turning
 * sheet is ray-cast one screen line at a time, with the outgoing image on its front face and the
 * incoming image on its back face. The incoming image then grows back to full size. start and
 * setEndpoints fill the two smoothed textures, and dirtyRect carries the area drawn in one frame
 * into the next, so only what is left over gets blacked out.
 */
package unnamed;

/**
 * Transition effect that zooms the current image out, turns it over like a
 * sheet to show the next image, and zooms the next image back in.
 */
public class PageTurnTransition
extends TimedEffect {
	/**
	 * Shared by all instances: each constructor picks a mirror/flip pair from it and advances it,
	 * which also changes the orientation of any instance still running.
	 */
	public static int stateIndex;
	/**
	 * Results of the last intersect call in 10-bit fixed point, from 0 to 1024 along each segment.
	 */
	private int hitU;
	private int hitV;
	private int width;
	private int height;
	/**
	 * Endpoints of the ray sweep, taken from sineTable in the constructor; the middle stage spaces
	 * its ray targets evenly between (minX, minY) and (maxX, maxY).
	 */
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	/**
	 * Shared static scratch bitmap, so it is filled in start rather than once per instance.
	 */
	private Bitmap fromTexture;
	private Bitmap toTexture;
	private RangeMapper timeCurve;
	/**
	 * Stored in 1/2048-pixel units, and shifting right by 11 gives pixels. Example with width 240:
	 * sourceRect right is 240*2048-1 = 491519, which is column 239.
	 */
	private Rectangle sourceRect;
	private Rectangle targetRect;
	private Rectangle tempRect;
	/**
	 * What the previous frame drew, so fillOutside can black out only what the new frame no longer
	 * covers.
	 */
	private Rectangle dirtyRect;
	private static boolean mirrored;
	private static boolean flipped;

	static {
		stateIndex = 0;
		mirrored = true;
		flipped = false;
	}

	public PageTurnTransition() {
		super(1);
		// each new instance uses the next of four mirror/flip combinations
		switch (PageTurnTransition.stateIndex) {
		case 0: {
			PageTurnTransition.mirrored = false;
			PageTurnTransition.flipped = true;
			break;
		}
		case 1: {
			PageTurnTransition.mirrored = false;
			PageTurnTransition.flipped = false;
			break;
		}
		case 2: {
			PageTurnTransition.mirrored = true;
			PageTurnTransition.flipped = true;
			break;
		}
		case 3: {
			PageTurnTransition.mirrored = true;
			PageTurnTransition.flipped = false;
			break;
		}
		default:
			break;
		}
		// Masking with 3 wraps the index, so 3 becomes 0.
		PageTurnTransition.stateIndex = PageTurnTransition.stateIndex + 1 & 3;
		PageTurnTransition.sineTable.setRange(0, 1024, -1024, 1024);
		PageTurnTransition.sineTable.setPrecision(10);
		this.minX = 2 * PageTurnTransition.sineTable.map(640);
		this.minY = PageTurnTransition.sineTable.map(384);
		this.maxX = 2 * PageTurnTransition.sineTable.map(384);
		this.maxY = PageTurnTransition.sineTable.map(128);
		this.timeCurve = PageTurnTransition.easeInTable;
		this.width = PageTurnTransition.screenWidth;
		this.height = PageTurnTransition.screenHeight;
		this.fromTexture = PageTurnTransition.scratch;
		this.toTexture = new Bitmap(this.width, this.height);
		this.sourceRect = new Rectangle(0, 0, this.width * 2048 - 1, this.height * 2048 - 1);
		// Central half of the screen; for width 240 its right edge shifts to pixel 180, and
		// renderForward's minus one makes that 179.
		this.targetRect = new Rectangle(this.width / 4 * 2048, this.height / 4 * 2048, this.width * 3 / 4 * 2048 + 1024, this.height * 3 / 4 * 2048 + 2048 - 1);
		this.tempRect = new Rectangle();
		this.dirtyRect = new Rectangle(0, 0, this.width - 1, this.height - 1);
	}

	@Override
	public final void setEndpoints(SlideLoader from, SlideLoader to) {
		super.setEndpoints(from, to);
		// Smooths the incoming image into this instance's own toTexture.
		ImageScaler.smooth(to.image, this.toTexture);
	}

	/**
	 * Intersects segment a-b with segment c-d; on success the hit parameters
	 * along both segments are stored in hitU and hitV (10-bit fixed point).
	 */
	public final boolean intersect(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy) {
		int abx = bx - ax;
		int aby = by - ay;
		int cdx = dx - cx;
		int cdy = dy - cy;
		// Values below 1024 cover parallel segments and segments crossing in the other
		// orientation, and both count as no hit; the check also keeps denom >> 10 from being zero.
		int denom = cdx * aby - cdy * abx;
		if (denom < 1024) {
			return false;
		}
		// Dividing by the denominator shifted right by 10 keeps the result in 10-bit fixed point,
		// so a hit midway along a segment gives 512.
		this.hitU = (abx * (cy - ay) + aby * (ax - cx)) / (denom >> 10);
		this.hitV = (cdx * (ay - cy) + cdy * (cx - ax)) / (cdy * abx - cdx * aby >> 10);
		if (this.hitU >= 0 && this.hitU <= 1024 && this.hitV >= 0 && this.hitV <= 1024) {
			return true;
		}
		return false;
	}

	// draws one perspective-scaled column of src into dst
	private void drawColumn(int[] src, int u, int[] dst, int column, int v, boolean clampEdges, int alpha) {
		// Mirroring draws the column on the opposite side of the screen; the dirty area grows to
		// include whatever gets drawn.
		if (PageTurnTransition.mirrored) {
			column = this.width - 1 - column;
		}
		if (column < this.dirtyRect.left) {
			this.dirtyRect.left = column;
		}
		if (column > this.dirtyRect.right) {
			this.dirtyRect.right = column;
		}
		// Centering v makes the top and bottom of the column move symmetrically about the quarter
		// lines. Example with height 320 and v 612: v becomes 100, 320*100>>10 = 31, top = 111 and
		// bottom = 209.
		v -= 512;
		int top = (this.height >> 2) + (this.height * v >> 10);
		// Number of quarter pixels by which the exact top lies below the integer top. In the
		// example the exact top is 111.25, its fraction 0.25 gives 1, so edgeWeight is 3 and the
		// end pixels are scaled by 3/4.
		int edgeWeight = 4 - ((this.height >> 2) * 1024 + this.height * v - top * 1024 >> 8);
		int bottom = this.height - top;
		if (top < this.dirtyRect.top) {
			this.dirtyRect.top = top;
		}
		if (bottom > this.dirtyRect.bottom) {
			this.dirtyRect.bottom = bottom;
		}
		int dstOffset = column + top * this.width;
		int dstIncrement = this.width;
		int dstEdgeExcl = column + (bottom - 1) * this.width;
		// Source rows advanced per destination pixel in 10-bit fixed point, rounded up; 160
		// destination rows over 320 source rows give 2042, just under 2.0.
		int srcUnit = ((this.height - 1) * 1024 + (bottom - top - 1)) / (bottom - top);
		// Source column taken from u in 10-bit fixed point, counted from the right edge unless
		// mirrored.
		int interpolate = (1024 - u) * (this.width - 1);
		if (PageTurnTransition.mirrored) {
			interpolate = u * (this.width - 1);
		}
		// When clamping is asked for and the source column lies within one pixel of either edge,
		// the column is faded by edgeFade quarters instead, and its two end pixels are left
		// untouched.
		if (interpolate < 1024 && clampEdges || interpolate > (this.width - 2) * 1024 && clampEdges) {
			int edgeFade = interpolate >>> 8;
			if (interpolate > (this.width - 2) * 1024) {
				edgeFade = 1024 - (interpolate - (this.width - 2) * 1024) >>> 8;
			}
			int srcColumn = interpolate >>> 10;
			int dstIndex = dstOffset + dstIncrement;
			int srcRow = srcUnit;
			while (dstIndex + 1 <= dstEdgeExcl) {
				int pixel = src[srcColumn + this.width * (srcRow >>> 10)] * edgeFade >> 2;
				// Two masked multiplies scale green and the red/blue pair by alpha/256, and the
				// result is forced opaque; alpha 256 keeps the colour and 0 gives black.
				dst[dstIndex] = 0xFF000000 | ((pixel & 0xFF00) * alpha & 0xFF0000 | (pixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
				dstIndex += dstIncrement;
				srcRow += srcUnit;
			}
			return;
		}
		int srcColumn = interpolate >>> 10;
		// End pixels get the edgeWeight fraction, which softens the top and bottom edges.
		int firstPixel = src[srcColumn] * edgeWeight >>> 2;
		dst[dstOffset] = 0xFF000000 | ((firstPixel & 0xFF00) * alpha & 0xFF0000 | (firstPixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
		int dstIndex = dstOffset + dstIncrement;
		int srcRow = srcUnit;
		while (dstIndex + 1 <= dstEdgeExcl) {
			int pixel = src[srcColumn + this.width * (srcRow >>> 10)];
			dst[dstIndex] = 0xFF000000 | ((pixel & 0xFF00) * alpha & 0xFF0000 | (pixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
			dstIndex += dstIncrement;
			srcRow += srcUnit;
		}
		int lastPixel = src[srcColumn + this.width * (srcRow >>> 10)] * edgeWeight >>> 2;
		dst[dstIndex] = 0xFF000000 | ((lastPixel & 0xFF00) * alpha & 0xFF0000 | (lastPixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
	}

	// draws one perspective-scaled row of src into dst
	private void drawRow(int[] src, int u, int[] dst, int row, int v, boolean clampEdges, int alpha) {
		if (PageTurnTransition.mirrored) {
			row = this.height - 1 - row;
		}
		if (row < this.dirtyRect.top) {
			this.dirtyRect.top = row;
		}
		if (row > this.dirtyRect.bottom) {
			this.dirtyRect.bottom = row;
		}
		v -= 512;
		int left = (this.width >> 2) + (this.width * v >> 10);
		int edgeWeight = 4 - ((this.width >> 2) * 1024 + this.width * v - left * 1024 >> 8);
		int right = this.width - left;
		if (left < this.dirtyRect.left) {
			this.dirtyRect.left = left;
		}
		if (right > this.dirtyRect.right) {
			this.dirtyRect.right = right;
		}
		int dstOffset = left + row * this.width;
		int dstEdgeExcl = right - 1 + row * this.width;
		int srcUnit = ((this.width - 1) * 1024 + (right - left - 1)) / (right - left);
		int interpolate = (1024 - u) * (this.height - 1);
		if (PageTurnTransition.mirrored) {
			interpolate = u * (this.height - 1);
		}
		if (interpolate < 1024 && clampEdges || interpolate > (this.height - 2) * 1024 && clampEdges) {
			int edgeFade = interpolate >>> 8;
			if (interpolate > (this.height - 2) * 1024) {
				edgeFade = 1024 - (interpolate - (this.height - 2) * 1024) >>> 8;
			}
			int srcRow = interpolate >>> 10;
			int dstIndex = dstOffset + 1;
			int srcColumn = srcUnit;
			while (dstIndex + 1 <= dstEdgeExcl) {
				int pixel = src[srcRow * this.width + (srcColumn >>> 10)] * edgeFade >>> 2;
				dst[dstIndex] = 0xFF000000 | ((pixel & 0xFF00) * alpha & 0xFF0000 | (pixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
				dstIndex++;
				srcColumn += srcUnit;
			}
			return;
		}
		int srcRow = interpolate >>> 10;
		int firstPixel = src[srcRow * this.width] * edgeWeight >>> 2;
		dst[dstOffset] = 0xFF000000 | ((firstPixel & 0xFF00) * alpha & 0xFF0000 | (firstPixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
		int dstIndex = dstOffset + 1;
		int srcColumn = srcUnit;
		while (dstIndex + 1 <= dstEdgeExcl) {
			int pixel = src[srcRow * this.width + (srcColumn >>> 10)];
			dst[dstIndex] = 0xFF000000 | ((pixel & 0xFF00) * alpha & 0xFF0000 | (pixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
			dstIndex++;
			srcColumn += srcUnit;
		}
		int lastPixel = src[srcRow * this.width + (srcColumn >>> 10)] * edgeWeight >>> 2;
		dst[dstIndex] = 0xFF000000 | ((lastPixel & 0xFF00) * alpha & 0xFF0000 | (lastPixel & 0xFF00FF) * alpha & 0xFF00FF00) >>> 8;
	}

	// fills the part of the last dirty area that lies outside the given rectangle with black
	private void fillOutside(int[] dst, int minX, int minY, int maxX, int maxY) {
		// -16777216 is 0xFF000000, opaque black. The left and right strips cover rows minY to
		// maxY, while the strips above and below span the whole previous width.
		if (this.dirtyRect.left < minX) {
			for (int y = minY; y <= maxY; y++) {
				int dstOffset = this.dirtyRect.left + y * this.width;
				for (int x = this.dirtyRect.left; x < minX; x++) {
					dst[dstOffset++] = -16777216;
				}
			}
		}
		if (this.dirtyRect.right > maxX) {
			for (int y = minY; y <= maxY; y++) {
				int dstOffset = maxX + 1 + y * this.width;
				for (int x = maxX; x < this.dirtyRect.right; x++) {
					dst[dstOffset++] = -16777216;
				}
			}
		}
		if (this.dirtyRect.top < minY) {
			for (int y = this.dirtyRect.top; y < minY; y++) {
				int dstOffset = this.dirtyRect.left + y * this.width;
				for (int x = this.dirtyRect.left; x <= this.dirtyRect.right; x++) {
					dst[dstOffset++] = -16777216;
				}
			}
		}
		if (this.dirtyRect.bottom > maxY) {
			for (int y = maxY + 1; y <= this.dirtyRect.bottom; y++) {
				int dstOffset = this.dirtyRect.left + y * this.width;
				for (int x = this.dirtyRect.left; x <= this.dirtyRect.right; x++) {
					dst[dstOffset++] = -16777216;
				}
			}
		}
	}

	@Override
	public final void renderForward(long time, Bitmap canvas) {
		int[] dst = canvas.pixels;

		if (time <= 2000L) {
			this.timeCurve.setRange(0, 2000, 0, 1024);
			this.timeCurve.setPrecision(10);
			// timeCurve maps 0 to 2000 ms onto 0 to 1024, which is the 10-bit blend factor between
			// sourceRect and targetRect.
			this.tempRect.interpolate(this.sourceRect, this.targetRect, this.timeCurve.map((int) time), 10);
			int left = this.tempRect.left >>> 11;
			int top = this.tempRect.top >>> 11;
			int right = (this.tempRect.right >>> 11) - 1;
			int bottom = (this.tempRect.bottom >>> 11) - 1;
			// The old area is cleared against the previous frame's dirtyRect before drawing, and
			// only then does dirtyRect take this frame's rectangle.
			this.fillOutside(dst, left, top, right, bottom);
			ImageScaler.drawScaled(
				this.fromTexture, canvas, this.tempRect);
			this.dirtyRect.left = left;
			this.dirtyRect.top = top;
			this.dirtyRect.right = right;
			this.dirtyRect.bottom = bottom;
		} else if (time <= 4500L) {
			this.timeCurve.setRange(2001, 4500, 0, 256);
			this.timeCurve.setPrecision(10);
			// Runs from 0 to 256 and serves both as the sheet's angle offset and as the fade
			// weight of its two faces.
			int progress = this.timeCurve.map((int) time);
			int angle = 385 + progress;
			PageTurnTransition.sineTable.setRange(0, 1024, -1024, 1024);
			PageTurnTransition.sineTable.setPrecision(10);
			// The 0x3FF mask wraps angles into 0 to 1023, and adding 256 or 512 offsets the lookup
			// by a quarter or a half of that range. The sheet is two segments meeting at the
			// pivot: the front segment carries the outgoing image and the back segment the
			// incoming image.
			int frontEndX = PageTurnTransition.sineTable.map(angle + 256 & 0x3FF);
			int frontEndY = PageTurnTransition.sineTable.map(angle);
			int pivotX = PageTurnTransition.sineTable.map(angle);
			int pivotY = PageTurnTransition.sineTable.map(angle - 256);
			int backEndX = PageTurnTransition.sineTable.map(angle + 256 + 512 & 0x3FF);
			int backEndY = PageTurnTransition.sineTable.map(angle + 512 & 0x3FF);
			int[] fromSrc = this.fromTexture.pixels;
			int[] toSrc = this.toTexture.pixels;
			boolean firstPass = true;
			int[] src = null;
			// One ray per screen column, or one per row when flipped.
			int steps = this.width;
			if (PageTurnTransition.flipped) {
				steps = this.height;
			}
			// Blacks out everything the first stage left outside a box reaching width*50/256 and
			// height*50/256 from the centre. dirtyRect then shrinks to a 3x3 centre, and the drawn
			// lines grow it again.
			this.fillOutside(dst,  (this.width >>>  1)-(this.width  * 50 >>> 8),  (this.height >>>  1)-(this.height  * 50 >>> 8),  (this.width >>>  1)+(this.width  * 50 >>> 8),  (this.height >>>  1)+(this.height  * 50 >>> 8));
			this.dirtyRect.set( (this.width >>>  1) -  1, (this.height >>>  1) -  1, (this.width >>>  1) +  1, (this.height >>>  1) +  1);
			for (int step = 0; step < steps; step++) {
				int rayX = this.minX + (this.maxX - this.minX) * step / (steps - 1);
				int rayY = this.minY + (this.maxY - this.minY) * step / (steps - 1);
				// The tested segment starts at (0, 6144) and passes through the ray target to
				// twice that distance.
				int rayEndX = rayX + (rayX - 0);
				int rayEndY = rayY + (rayY - 6144);
				// the line found in the previous step is drawn now, using this step's result for its edge
				int[] previousSrc = src;
				int previousHitV = this.hitV;
				int previousHitU = this.hitU;
				src = null;
				// Where both faces are hit the front face wins; a ray that misses both draws
				// nothing for its line.
				if (this.intersect(0, 6144, rayEndX, rayEndY, pivotX, pivotY, frontEndX, frontEndY)) {
					src = fromSrc;
				} else if (this.intersect(0, 6144, rayEndX, rayEndY, backEndX, backEndY, pivotX, pivotY)) {
					src = toSrc;
				}
				if (previousSrc != null) {
					if (PageTurnTransition.flipped) {
						if (previousSrc == fromSrc) {
							// Clamping applies to the first drawn line and to any line whose next
							// line has no hit, which is where the sheet's outline lies. The
							// outgoing face darkens as progress grows, with alpha 256 minus
							// progress, while the incoming face brightens.
							this.drawRow(previousSrc, previousHitU, dst, step - 1, previousHitV, firstPass || src == null, 256 - progress);
						} else {
							this.drawRow(previousSrc, previousHitU, dst, step - 1, previousHitV, firstPass || src == null, progress);
						}
					} else if (previousSrc == fromSrc) {
						this.drawColumn(previousSrc, previousHitU, dst, step - 1, previousHitV, firstPass || src == null, 256 - progress);
					} else {
						this.drawColumn(previousSrc, previousHitU, dst, step - 1, previousHitV, firstPass || src == null, progress);
					}
					firstPass = false;
				}
			}
		} else {
			this.timeCurve.setRange(4501, 6500, 0, 1024);
			this.timeCurve.setPrecision(10);
			// The blend runs from targetRect back to sourceRect, so the incoming image grows from
			// the central half to full screen.
			this.tempRect.interpolate(this.targetRect, this.sourceRect, this.timeCurve.map((int) time), 10);
			ImageScaler.drawScaled(this.toTexture, canvas, this.tempRect);
		}
	}

	@Override
	public final void renderBackward(long time, Bitmap canvas) {
	}

	@Override
	public final long getDuration() {
		return 6500L;
	}

	@Override
	public final int getPhase(long time) {
		// Splits the 6500 ms duration into three phases of about 2166 ms each; anything past the
		// end returns 4.
		if (time < 2166L) {
			return 1;
		}
		if (time < 4332L) {
			return 2;
		}
		if (time <= 6500L) {
			return 3;
		}
		return 4;
	}

	@Override
	public final void start() {
		// Must run before the first renderForward, since the shared scratch bitmap only holds the
		// outgoing image after this call.
		ImageScaler.smooth(this.source.image, this.fromTexture);
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void stop() {
	}
}
