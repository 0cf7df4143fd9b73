/*
 * Base for timed slide transitions. The source frame is shown unchanged for a 1000 ms delay; then,
 * over 2000 ms, the effect either crossfades or fades through black or white into the target
 * frame. start picks the two frames, scaling one image into scratch in the mixed-size modes. The
 * constructor sets up the shared ease-in and bell tables, and each renderForward advances
 * frameIndex through 0..3 and passes it to ImageOps.
 */
package unnamed;

public abstract class Transition extends TimedEffect {

	private int style;

	/**
	 * These values are shared by all instances: the source frame is held for delay ms, and then
	 * the effect runs for duration ms.
	 */
	private static int delay = 1000;

	private static int duration = 2000;
	
	private Bitmap fromFrame;
	
	private Bitmap toFrame;

	public Transition(int mode, int style) {
		super(mode);
		this.style = style;
		// Both tables are static and shared with other TimedEffect subclasses. They are set up for
		// times 0..duration, which is what renderForward passes after subtracting delay.
		TimedEffect.easeInTable.setRange(0, duration, 0, 256);
		TimedEffect.easeInTable.setPrecision(10);
		TimedEffect.bellTable.setRange(0, duration, 0, 256);
		TimedEffect.bellTable.setPrecision(10);
	}

	public final long getDuration() {
		return delay + duration;
	}

	/**
	 * With the defaults, duration/3 is 666, so phase 1 runs below 1666 ms, phase 2 below 2333,
	 * phase 3 up to and including 3000, and phase 4 after that.
	 */
	public final int getPhase(long t) {
		if (t < delay + duration/3) {
			return 1;
		} else if (t < delay + 2*duration/3) {
			return 2;
		} else if (t <= delay + duration) {
			return 3;
		} else {
			return 4;
		}
	}

	public final void renderForward(long t, Bitmap canvas) {
		// During the delay the source frame is copied unchanged; after it, t counts from the end
		// of the delay.
		if (t < delay) {
			canvas.clonePixels(fromFrame);
			return;
		} else {
			t -= delay;
		}
		switch (this.style) {
		case CROSSFADE:
			ImageOps.blend(fromFrame, toFrame, 
					TimedEffect.easeInTable.map((int) t), canvas, frameIndex);
			break;
		case FADE_THROUGH_BLACK:
			// Each fade splits at its midpoint: the first half blends fromFrame with the colour
			// and the second half toFrame, both weighted by the bell table.
			if (t < duration/2) {
				ImageOps.blendColor(fromFrame, 0xff000000, 
						TimedEffect.bellTable.map((int) t), canvas, frameIndex);
			} else {
				ImageOps.blendColor(toFrame, 0xff000000, 
						TimedEffect.bellTable.map((int) t), canvas, frameIndex);
			}
			break;
		case FADE_THROUGH_WHITE:
			if (t < duration/2) {
				ImageOps.blendColor(fromFrame, 0xffffffff, 
						TimedEffect.bellTable.map((int) t), canvas, frameIndex);
			} else {
				ImageOps.blendColor(toFrame, 0xffffffff, 
						TimedEffect.bellTable.map((int) t), canvas, frameIndex);
			}
			break;
		}

		// frameIndex cycles from 0 to 3. With an unknown style the canvas is left untouched, but
		// frameIndex still advances.
		frameIndex  = (frameIndex + 1) & 0x3;
	}

	public final void renderBackward(long t, Bitmap canvas) {
		drawClamped(t, canvas);
		drawClamped(t, canvas);
		drawClamped(t, canvas);
		drawClamped(t, canvas);
	}
	
	public final void start() {
		// SMALL_TO_SMALL uses both images as they are. In the other two modes one image is redrawn
		// through ImageScaler into scratch, which then stands in for it: the target for
		// SMALL_TO_LARGE and the source for LARGE_TO_SMALL.
		switch (mode) {
		case Transition.SMALL_TO_SMALL:
			fromFrame = source.image;
			toFrame = target.image;
			break;			
		case Transition.SMALL_TO_LARGE:
			ImageScaler.truncateChannels(target.image);
			ImageScaler.drawScaledFull(target.image, scratch);
			ImageScaler.setOpaque(target.image);
			fromFrame = source.image;
			toFrame = scratch;
			break;
		case Transition.LARGE_TO_SMALL:
			ImageScaler.truncateChannels(source.image);
			ImageScaler.drawScaledFull(source.image, scratch);
			ImageScaler.setOpaque(source.image);
			fromFrame = scratch;
			toFrame = target.image;
			break;
		}
	}

	public final void pause() {
	}

	public final void stop() {
	}

	public static final int CROSSFADE = 1;

	public static final int FADE_THROUGH_BLACK = 3;

	public static final int FADE_THROUGH_WHITE = 2;

	/**
	 * PingPongTransition's constructor reads this style and then switches it between black and
	 * white.
	 */
	public static int variant = FADE_THROUGH_BLACK;

	/**
	 * These modes are passed to the TimedEffect constructor and read back in start through mode.
	 */
	static final int SMALL_TO_SMALL = 1;

	static final int SMALL_TO_LARGE = 2;

	static final int LARGE_TO_SMALL = 3;
	
	private int frameIndex = 0;

}
