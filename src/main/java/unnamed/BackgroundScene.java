/*
 * Runs a timed fade on screen-sized bitmaps. renderForward blends the source image during the
 * first half of totalMillis and the target image during the second half. runLoop blocks for
 * showMillis, blending backBuffer with frameBuffer onto the shared canvas and repainting each
 * step, then copies frameBuffer there. Both paths use the inherited linearTable: start sets its
 * range for renderForward and runLoop overwrites it, so start must come before renderForward.
 * config must be set before loadBackground and loadForeground, and loadForeground must run before
 * drawForeground, which draws into frameBuffer.
 */
package unnamed;

public final class BackgroundScene extends TimedEffect {
	private static int showMillis = 800;

	private static int totalMillis = 2800;

	public BackgroundScene() {
		super(1);
		linearTable.setPrecision(10);
		this.backBuffer = new Bitmap(FrameLoop.getWidth(), FrameLoop.getHeight());
		this.frameBuffer = new Bitmap(FrameLoop.getWidth(), FrameLoop.getHeight());
	}
	
	private int frameIndex = 0;

	public final long getDuration() {
		return totalMillis;
	}

	/**
	 * With totalMillis at 2800, times below 1400 give phase 1, times from 1400 to 2800 give 3, and
	 * later times give 4.
	 */
	public final int getPhase(long time) {
		if(time < (totalMillis >> 1))
			return 1;
		else if(time <= totalMillis)
			return 3;
		else
			return 4;
	}

	public final void renderForward(long time, Bitmap dest) {
		if(time < (totalMillis >> 1)) {
			int fade1 = linearTable.map((int)(time));
			ImageOps.blendColor(source.image, 0, fade1, dest, frameIndex);
		}
		else {
			// The second half restarts the table input at zero and inverts the result; at time
			// 2000 the input is 600 and the fade is 256 minus its mapping.
			int fade2 = 256 - linearTable.map((int)(time) - (totalMillis >> 1));
			ImageOps.blendColor(target.image, 0, fade2, dest, frameIndex);
		}
		// frameIndex cycles through 0, 1, 2, 3 and is shared with runLoop.
		frameIndex = (frameIndex + 1) & 3;
	}

	public final void renderBackward(long time, Bitmap dest) {
		drawClamped(time, dest);
		drawClamped(time, dest);
		drawClamped(time, dest);
		drawClamped(time, dest);
	}

	public final void start() {
		linearTable.setRange(0, totalMillis >> 1, 0, 256);
		ImageOps.fillClip(target.image, 0xff000000, -1);
	}

	public final void pause() {
		return;
	}

	public final void stop() {
		return;
	}

	public Bitmap frameBuffer;
	
	public final void drawForeground() {
		frameBuffer.drawFrom(this.foregroundTexture, fgX, fgY, 256);
	}

	private void drawOverlay() {
		FrameLoop.canvas.drawFrom(this.frameBuffer, 0, 0, -1);
		FrameLoop.repaintRegion(0, 0, FrameLoop.getWidth(), FrameLoop.getHeight());
	}

	/**
	 * Blends the back buffer into the frame buffer over showMillis,
	 * repainting the screen after every step.
	 */
	public final void runLoop() {
		linearTable.setRange(0, showMillis, 0, 256);
		linearTable.setPrecision(10);
		final long t = System.currentTimeMillis();
		int clock =	0;
		backBuffer.reset();
		FrameLoop.canvas.reset();
		// The canvas content is copied into backBuffer before the loop draws into the canvas, so
		// the blend starts from what was on screen.
		backBuffer.drawFrom(FrameLoop.canvas, 0, 0, -1);
		// The clock is reread on each pass, so the number of steps depends on frame speed, and the
		// last pass can see a clock at or past showMillis.
		while(clock < showMillis) {
			clock = (int)(System.currentTimeMillis() - t);
			ImageOps.blend(backBuffer, frameBuffer, linearTable.map(clock), FrameLoop.canvas, frameIndex);
			frameIndex = (frameIndex + 1) & 3;
			FrameLoop.repaintRegion(0, 0, FrameLoop.getWidth(), FrameLoop.getHeight());
		}
		drawOverlay();
	}

	public Bitmap backBuffer;
	
	private IndexedPixelBuffer foregroundTexture;

	public XmlElement config;
	
	private int fgX;

	private int fgY;

	public final void loadBackground() {
		XmlElement e1 = config.findInScope("bg", null, null);
		Rectangle rect = Theme.getRect(e1, "bounds");
		String path = new StringBuffer(String.valueOf(Theme.basePath)).append(e1.getAttribute("src")).toString();
		ImageLoader.decodeResourceRegion(path, rect, this.frameBuffer, null, 0);
	}

	public final void loadForeground() {
		XmlElement e1 = config.findInScope("fg", null, null);
		Rectangle rect = Theme.getRect(e1, "bounds");
		String path = new StringBuffer(String.valueOf(Theme.basePath)).append(e1.getAttribute("src")).toString();
		Bitmap fgBitmap = DecoderFactory.decode(Platform.loadResource(path));
		this.foregroundTexture = ImageOps.toGrayMap(fgBitmap);
		this.foregroundTexture.setColor(0xFFFFFF);
		// Only the top-left corner of the bounds is kept, as the drawing position for
		// drawForeground.
		fgX = rect.left;
		fgY = rect.top;
	}
}
