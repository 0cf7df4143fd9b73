package unnamed;

public abstract class KenBurnsTransition extends TimedEffect {
	private Rectangle startBounds = new Rectangle();
	private Rectangle endBounds = new Rectangle();
	private Rectangle zoomBounds = new Rectangle();
	private Rectangle frameBounds = new Rectangle();
	private RangeMapper timing = easeInTable;
	private static boolean useEndBounds = true;
	private static boolean smoothPan = true;
	private Bitmap sourceImage;
	private int lastPhase;

	public KenBurnsTransition(int style) {
		super(style);
		this.timing.setRange(0, 1000, 0, 1024);
		this.timing.setPrecision(10);
		KenBurnsTransition.useEndBounds = !KenBurnsTransition.useEndBounds;
		KenBurnsTransition.smoothPan = false;
	}

	public final void setEndpoints(SlideLoader slideEntry, SlideLoader previousEntry) {
		super.setEndpoints(slideEntry, previousEntry);
		if (this.mode == 2) {
			this.sourceImage = previousEntry.decodeInfo;
		} else {
			this.sourceImage = slideEntry.decodeInfo;
		}
		this.zoomBounds.setSize(2048 * (this.sourceImage.width - 1), 2048 * (this.sourceImage.height - 1));
		this.startBounds.setSize((int) (this.leftMask * 0.6f + 0.5f), (int) (this.rightMask * 0.6f + 0.5f));
		ImageFilter.findBestBox(this.sourceImage, 4, "/com/pelbelor/slideshow2/transition/kenburns/kenburnsweight.jpg", this.startBounds);
		this.startBounds.scale(2048);
		if (KenBurnsTransition.useEndBounds) {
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
		this.lastPhase = -1;
	}

	public final long getDuration() {
		return 11000L;
	}

	public final int getPhase(long phase) {
		if (phase < 3666L) {
			return 1;
		}
		if (phase < 7333L) {
			return 2;
		}
		if (phase <= 11000L) {
			return 3;
		}
		return 4;
	}

	public final void renderForward(long phase, Bitmap frameBuffer) {
		if (this.mode == 2) {
			phase = 11000L - phase;
		}
		if (phase >= 10000L) {
			if (KenBurnsTransition.smoothPan && this.lastPhase != 1234) {
				if (this.mode == 2) {
					ImageScaler.drawScaledFull(this.source.decodeInfo, this.scratch);
				} else if (this.mode == 3) {
					ImageScaler.drawScaledFull(this.target.decodeInfo, this.scratch);
				} else {
					this.scratch.clonePixels(this.target.decodeInfo);
				}
				this.lastPhase = 1234;
			}
			final int alpha = this.timing.map((int) ((phase - 10000L) * 1000L / 1000L)) >>> 2;
			frameBounds.set(this.startBounds);
			ImageScaler.drawBilinearBlend(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, this.scratch, alpha, frameBuffer);
		} else if (KenBurnsTransition.smoothPan) {
			if (phase > 8000L) {
				phase = 8000L;
			}
			final int frame = (int) phase * 8 / 8000;
			final int alpha = (int) phase * 8 * 256 / 8000 & 0xFF;
			if (frame != this.lastPhase) {
				final int mappedPhase = this.timing.map((frame + 1) * 8000 / 8 >> 3);
				frameBounds.interpolate(this.zoomBounds, this.startBounds, mappedPhase, 10);
				ImageScaler.drawBilinear(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, this.scratch);
			}
			final int mappedPhase2 = this.timing.map(frame * 8000 / 8 >> 3);
			frameBounds.interpolate(this.zoomBounds, this.startBounds, mappedPhase2, 10);
			ImageScaler.drawBilinearBlend(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, this.scratch, alpha, frameBuffer);
			this.lastPhase = frame;
		} else {
			final int mappedPhase3 = this.timing.map((int) phase * 1000 / 8000);
			frameBounds.set(this.zoomBounds);
			if (KenBurnsTransition.useEndBounds) {
				frameBounds.interpolate(this.zoomBounds, this.endBounds, mappedPhase3, 10);
				frameBounds.interpolate(frameBounds, this.startBounds, mappedPhase3, 10);
			} else {
				frameBounds.interpolate(this.zoomBounds, this.startBounds, mappedPhase3, 10);
			}
			ImageScaler.drawBilinearInterlaced(this.sourceImage, frameBounds.left, frameBounds.top, frameBounds.right, frameBounds.bottom, frameBuffer);
		}
	}

	public final void renderBackward(long phase, Bitmap frameBuffer) {
		this.drawClamped(phase, frameBuffer);
		this.drawClamped(phase, frameBuffer);
		this.drawClamped(phase, frameBuffer);
		this.drawClamped(phase, frameBuffer);
	}

	public final void start() {
		ImageScaler.truncateChannels(this.source.decodeInfo);
		ImageScaler.truncateChannels(this.target.decodeInfo);
		if (this.mode == 2) {
			ImageScaler.drawScaledFull(this.source.decodeInfo, this.scratch);
		} else if (this.mode == 3) {
			ImageScaler.drawScaledFull(this.target.decodeInfo, this.scratch);
		} else {
			this.scratch.clonePixels(this.target.decodeInfo);
		}
	}

	public final void pause() {
		ImageScaler.setOpaque(this.source.decodeInfo);
	}

	public final void stop() {
		ImageScaler.setOpaque(this.target.decodeInfo);
	}


}
