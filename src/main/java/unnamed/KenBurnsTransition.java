/*
 * Pans and zooms a rectangle across one image over 11000 ms. Mode 2 uses the incoming image and
 * runs time backwards; other modes use the outgoing image. Coordinates are fixed point, at 2048
 * units per pixel. setEndpoints chooses a start box, and an end box when useEndBounds is set. The
 * last 1000 ms blend into a scratch image that start fills beforehand. The two static flags are
 * shared by every instance.
 */
package unnamed;

public abstract class KenBurnsTransition extends TimedEffect {
	private Rectangle startBounds = new Rectangle();
	private Rectangle endBounds = new Rectangle();
	private Rectangle fullBounds = new Rectangle();
	private Rectangle frameBounds = new Rectangle();
	private RangeMapper timing = easeInTable;
	private static boolean useEndBounds = true;
	private static boolean smoothPan = true;
	private Bitmap sourceImage;
	private int lastFrame;

	public KenBurnsTransition(int mode) {
		super(mode);
		// The mapper takes 0..1000 to 0..1024, and the 10 matches the fraction bits passed to
		// interpolate.
		this.timing.setRange(0, 1000, 0, 1024);
		this.timing.setPrecision(10);
		// Every new instance flips this shared flag, so transitions alternate between using and
		// skipping endBounds. smoothPan is cleared each time.
		KenBurnsTransition.useEndBounds = !KenBurnsTransition.useEndBounds;
		KenBurnsTransition.smoothPan = false;
	}

	public final void setEndpoints(SlideLoader from, SlideLoader to) {
		super.setEndpoints(from, to);
		if (this.mode == 2) {
			this.sourceImage = to.image;
		} else {
			this.sourceImage = from.image;
		}
		// fullBounds spans the whole image. A 641-pixel-wide image gives a right edge of 2048 ×
		// 640.
		this.fullBounds.setSize(2048 * (this.sourceImage.width - 1), 2048 * (this.sourceImage.height - 1));
		// The start box is 60% of the screen, rounded. A 320-pixel width gives (int) (192 + 0.5) =
		// 192.
		this.startBounds.setSize((int) (this.screenWidth * 0.6f + 0.5f), (int) (this.screenHeight * 0.6f + 0.5f));
		ImageFilter.findBestBox(this.sourceImage, 4, "/com/pelbelor/slideshow2/transition/kenburns/kenburnsweight.jpg", this.startBounds);
		this.startBounds.scale(2048);
		if (KenBurnsTransition.useEndBounds) {
			// The end box is two-thirds of the start box. It is pinned to the image corner
			// opposite the side with the smaller margin. A start box nearer the right edge, for
			// example, sends the end box to the left edge.
			this.endBounds.setSize(2 * this.startBounds.getWidth() / 3, 2 * this.startBounds.getHeight() / 3);
			if (this.startBounds.left > (this.sourceImage.width - 1) * 2048 - this.startBounds.right) {
				if (this.startBounds.top > (this.sourceImage.height - 1) * 2048 - this.startBounds.bottom) {
					this.endBounds.setLeft(0);
					this.endBounds.setTop(0);
				} else {
					this.endBounds.setLeft(0);
					this.endBounds.setBottom((this.sourceImage.height - 1) * 2048);
				}
			} else if (this.startBounds.top > (this.sourceImage.height - 1) * 2048 - this.startBounds.bottom) {
				this.endBounds.setRight((this.sourceImage.width - 1) * 2048);
				this.endBounds.setTop(0);
			} else {
				this.endBounds.setRight((this.sourceImage.width - 1) * 2048);
				this.endBounds.setBottom((this.sourceImage.height - 1) * 2048);
			}
		}
		// -1 matches no frame, so the first smooth-pan frame always redraws scratch.
		this.lastFrame = -1;
	}

	public final long getDuration() {
		return 11000L;
	}

	/**
	 * 11000 ms is split into thirds at 3666 and 7333. Anything past 11000 is phase 4.
	 */
	public final int getPhase(long time) {
		if (time < 3666L) {
			return 1;
		}
		if (time < 7333L) {
			return 2;
		}
		if (time <= 11000L) {
			return 3;
		}
		return 4;
	}

	public final void renderForward(long time, Bitmap frameBuffer) {
		if (this.mode == 2) {
			time = 11000L - time;
		}
		// In the final 1000 ms the start box is blended over scratch. map yields 0..1024, and >>>
		// 2 turns it into alpha 0..256. For example, 10500 maps 500.
		if (time >= 10000L) {
			// 1234 marks that scratch has been refilled, so the copy happens only once.
			if (KenBurnsTransition.smoothPan && this.lastFrame != 1234) {
				if (this.mode == 2) {
					ImageScaler.drawScaledFull(this.source.image, this.scratch);
				} else if (this.mode == 3) {
					ImageScaler.drawScaledFull(this.target.image, this.scratch);
				} else {
					this.scratch.clonePixels(this.target.image);
				}
				this.lastFrame = 1234;
			}
			final int alpha = this.timing.map((int) ((time - 10000L) * 1000L / 1000L)) >>> 2;
			frameBounds.set(this.startBounds);
			ImageScaler.drawBilinearBlend(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, this.scratch, alpha, frameBuffer);
		} else if (KenBurnsTransition.smoothPan) {
			if (time > 8000L) {
				time = 8000L;
			}
			// Smooth panning uses 8 keyframes over 8000 ms. At 1500 ms the frame is 1 and the
			// alpha is 384 & 0xFF = 128, halfway between keyframes.
			final int frame = (int) time * 8 / 8000;
			final int alpha = (int) time * 8 * 256 / 8000 & 0xFF;
			if (frame != this.lastFrame) {
				// A keyframe's phase is its end time divided by 8. Frame 1 gives 2000 >> 3 = 250,
				// which is then eased.
				final int mappedPhase = this.timing.map((frame + 1) * 8000 / 8 >> 3);
				frameBounds.interpolate(this.fullBounds, this.startBounds, mappedPhase, 10);
				ImageScaler.drawBilinear(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, this.scratch);
			}
			final int mappedPhase2 = this.timing.map(frame * 8000 / 8 >> 3);
			frameBounds.interpolate(this.fullBounds, this.startBounds, mappedPhase2, 10);
			ImageScaler.drawBilinearBlend(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, this.scratch, alpha, frameBuffer);
			this.lastFrame = frame;
		} else {
			// The first 8000 ms are mapped onto 0..1000. 4000 ms, for example, maps 500.
			final int mappedPhase3 = this.timing.map((int) time * 1000 / 8000);
			frameBounds.set(this.fullBounds);
			if (KenBurnsTransition.useEndBounds) {
				// The same phase interpolates twice: first between the full and end boxes, then
				// from that result toward the start box.
				frameBounds.interpolate(this.fullBounds, this.endBounds, mappedPhase3, 10);
				frameBounds.interpolate(frameBounds, this.startBounds, mappedPhase3, 10);
			} else {
				frameBounds.interpolate(this.fullBounds, this.startBounds, mappedPhase3, 10);
			}
			ImageScaler.drawBilinearInterlaced(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, frameBuffer);
		}
	}

	public final void renderBackward(long time, Bitmap frameBuffer) {
		this.drawClamped(time, frameBuffer);
		this.drawClamped(time, frameBuffer);
		this.drawClamped(time, frameBuffer);
		this.drawClamped(time, frameBuffer);
	}

	/**
	 * Scratch is prefilled the same way as in the final blend, using the outgoing image scaled in
	 * mode 2, the incoming image scaled in mode 3, and a pixel copy otherwise.
	 */
	public final void start() {
		ImageScaler.truncateChannels(this.source.image);
		ImageScaler.truncateChannels(this.target.image);
		if (this.mode == 2) {
			ImageScaler.drawScaledFull(this.source.image, this.scratch);
		} else if (this.mode == 3) {
			ImageScaler.drawScaledFull(this.target.image, this.scratch);
		} else {
			this.scratch.clonePixels(this.target.image);
		}
	}

	public final void pause() {
		ImageScaler.setOpaque(this.source.image);
	}

	public final void stop() {
		ImageScaler.setOpaque(this.target.image);
	}


}
