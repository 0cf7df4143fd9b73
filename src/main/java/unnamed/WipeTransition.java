package unnamed;

/**
 * An image transition that reveals the target image through a per-pixel
 * threshold mask. Each new instance picks a random mask effect, never the
 * same one twice in a row.
 */
public abstract class WipeTransition extends TimedEffect {

    /** Divisor applied to the mask grey levels when building the threshold map. */
    private static int step = 25;

    /** The effect type chosen by the most recent constructor call. */
    private static int effectType = -1;

    /** Shared RNG used to pick the effect type, direction, and noise patterns. */
    private static XorShiftRandom random;

    /** Image shown where the blend weight is high. */
    private Bitmap fromImage;

    /** Image shown where the blend weight is low. */
    private Bitmap toImage;

    /** Per-pixel threshold values; each entry encodes when that pixel begins and ends blending. */
    private short[] thresholds;

    /**
     * The animation level of the previous frame, used to update only the pixels
     * that changed; {@code 0x80000000} forces a full redraw.
     */
    public int lastLevel = 0;

	/** The previously chosen effect type, so the same effect is not used twice in a row. */
	private static int lastType = -1;
	
	/** 
	 * Total transition duration in milliseconds; set per effect in {@link #setEndpoints}.
	 */
	private static int duration = 2500;

	public WipeTransition(int mode)
	{
		super(mode);
		if(WipeTransition.random == null)
		{
			// Seeded once from the low 32 bits of the clock. All instances share the generator.
			WipeTransition.random = new XorShiftRandom((int)(System.currentTimeMillis() & -1L));
		}
		// Draws again until the choice differs from the previous one, so consecutive transitions
		// never repeat an effect.
		do
		{
			effectType = WipeTransition.random.nextIndex(9);
		} while(effectType == WipeTransition.lastType);
		WipeTransition.lastType = WipeTransition.effectType;
	}
	
	/**
	 * Returns the effect duration based on the selected effect type.
	 */
	public final long getDuration()
	{
		// duration is static and set by setEndpoints. It is 2500 until the first call and
		// afterwards follows the most recent instance.
		return duration;
	}
	
	/**
	 * Returns the animation phase for the given elapsed time.
	 *
	 * @param elapsed time since the transition started, in milliseconds
	 */
	public final int getPhase(long elapsed)
	{
		// Thirds of duration. With 3000 ms, phase 1 is before 1000, phase 2 before 2000, phase 3
		// up to 3000, and phase 4 after.
		if(elapsed < duration / 3) {
			return 1;
		}
		if(elapsed < 2 * duration / 3) {
			return 2;
		}
		if(elapsed <= duration) {
			return 3;
		}
		return 4;
	}
	
	/** no-op */
	public final void pause()
	{
	}

	/** no-op */
	public final void stop()
	{
	}

	/**
	 * Picks a random orientation value for the directional wipe mask.
	 */
	private static int pickDirection()
	{
		int direction;
		switch(WipeTransition.random.nextIndex(3))
		{
			case 1:
				direction = 1;
				break;

			case 2:
				direction = 2;
				break;

			case 3:
				direction = 3;
				break;

			default:
				direction = 0;
				break;
		}
		return direction;
	}

	/**
	 * Sets the source and target images and fills {@code TimedEffect.scratch} with the
	 * mask of the selected effect, then converts it into the threshold map.
	 *
	 * Most effects load a mask image and randomly flip it; effect 6 derives the
	 * mask from the blurred, inverted grey levels of the first image, and effects
	 * 2 and 9 generate block patterns.
	 */
	public final void setEndpoints(SlideLoader from, SlideLoader to)
	{
		// Every effect overwrites the shared TimedEffect.scratch. The mask is copied into
		// thresholds before start reuses scratch.
		super.setEndpoints(from, to);
		switch(WipeTransition.effectType)
		{
			case 0:
				ImageLoader.decodeResourceSimple("/com/pelbelor/slideshow2/transition/wipe/halftone.jpg", TimedEffect.scratch);
				// Any value other than 1, 2 or 3 leaves the mask unflipped.
				switch(WipeTransition.random.nextIndex(3))
				{
					case 1:
						ImageOps.flip(TimedEffect.scratch, true, false);
						break;

					case 2:
						ImageOps.flip(TimedEffect.scratch, false, true);
						break;

					case 3:
						ImageOps.flip(TimedEffect.scratch, true, true);
						break;
				}
				step = 40;
				duration = 4000;
				break;

			case 1:
				ImageLoader.decodeResourceSimple("/com/pelbelor/slideshow2/transition/wipe/centerednoise.jpg", TimedEffect.scratch);
				switch(WipeTransition.random.nextIndex(3))
				{
					case 1:
						ImageOps.flip(TimedEffect.scratch, true, false);
						break;

					case 2:
						ImageOps.flip(TimedEffect.scratch, false, true);
						break;

					case 3:
						ImageOps.flip(TimedEffect.scratch, true, true);
						break;
				}
				step = 6;
				duration = 3000;
				break;

			case 2:
			{
				// 32x32 blocks with a gradient across the image and a noisy ramp inside each block
				int map[] = TimedEffect.scratch.pixels;
				int orientation = WipeTransition.random.nextIndex(3);
				for(int y = 0; y < TimedEffect.screenHeight; y += 32)
				{
					for(int x = 0; x < TimedEffect.screenWidth; x += 32)
					{
						int base;
						switch(orientation)
						{
							case 0:
								// Gradient base from 50 at the left toward 205. Orientations 1 and
								// 3 mirror it as 255 - base.
								base = 50 + x * 155 / TimedEffect.screenWidth;
								break;

							case 1:
								base = 0xff - (50 + x * 155 / TimedEffect.screenWidth);
								break;

							case 2:
								base = 50 + y * 155 / TimedEffect.screenHeight;
								break;

							default:
								base = 0xff - (50 + y * 155 / TimedEffect.screenHeight);
								break;
						}
						int lo;
						int hi;
						// Because x and y are multiples of 32, this alternates like a
						// checkerboard, so neighbouring blocks ramp in opposite directions.
						if((x + y & 0x20) == 0)
						{
							lo = base - WipeTransition.random.nextInRange(4, 50);
							hi = base + WipeTransition.random.nextInRange(4, 50);
						} else
						{
							lo = base + WipeTransition.random.nextInRange(4, 50);
							hi = base - WipeTransition.random.nextInRange(4, 50);
						}
						int blockHeight = 32;
						int blockWidth = 32;
						// Edge blocks are cut to the screen size.
						if(y + 32 >= TimedEffect.screenHeight)
						{
							blockHeight = TimedEffect.screenHeight - y;
						}
						if(x + 32 >= TimedEffect.screenWidth)
						{
							blockWidth = TimedEffect.screenWidth - x;
						}
						// Orientations 2 and 3 ramp down the rows of a block; 0 and 1 ramp across
						// the columns.
						if(orientation > 1)
						{
							for(int row = 0; row < blockHeight; row++)
							{
								int index = x + (y + row) * TimedEffect.screenWidth;
								// Ramp from lo over 32 steps. Example: lo 100, hi 132, row 16
								// gives 116.
								int value = lo + (row * (hi - lo) >> 5);
								for(int col = 0; col < blockWidth; col++)
								{
									map[index++] = value;
								}

							}

						} else
						{
							for(int col = 0; col < blockWidth; col++)
							{
								int index = x + col + y * TimedEffect.screenWidth;
								int value = lo + (col * (hi - lo) >> 5);
								for(int row = 0; row < blockHeight; row++)
								{
									map[index] = value;
									index += TimedEffect.screenWidth;
								}

							}

						}
					}

				}

				step = 3;
				duration = 2500;
				break;
			}
			case 3:
				ImageLoader.decodeResourceSimple("/com/pelbelor/slideshow2/transition/wipe/spiral2.jpg", TimedEffect.scratch);
				switch(WipeTransition.random.nextIndex(3))
				{
					case 1:
						ImageOps.flip(TimedEffect.scratch, true, false);
						break;

					case 2:
						ImageOps.flip(TimedEffect.scratch, false, true);
						break;

					case 3:
						ImageOps.flip(TimedEffect.scratch, true, true);
						break;
				}
				step = 25;
				duration = 3000;
				break;

			case 4:
				ImageLoader.decodeResourceSimple("/com/pelbelor/slideshow2/transition/wipe/water.jpg", TimedEffect.scratch);
				switch(WipeTransition.random.nextIndex(3))
				{
					case 1:
						ImageOps.flip(TimedEffect.scratch, true, false);
						break;

					case 2:
						ImageOps.flip(TimedEffect.scratch, false, true);
						break;

					case 3:
						ImageOps.flip(TimedEffect.scratch, true, true);
						break;
				}
				step = 15;
				duration = 3000;
				break;

			case 5:
				ImageLoader.decodeResourceSimple("/com/pelbelor/slideshow2/transition/wipe/circle1.jpg", TimedEffect.scratch);
				step = 10;
				duration = 1500;
				break;

			case 6:
				// The mask comes from the outgoing image. After inversion, its bright areas give
				// low thresholds and switch first.
				ImageScaler.truncateChannels(from.image);
				ImageScaler.drawScaledFull(from.image, TimedEffect.scratch);
				ImageScaler.setOpaque(from.image);
				ImageFilter.toGrayscale(TimedEffect.scratch);
				ImageFilter.invert(TimedEffect.scratch);
				ImageFilter.boxBlur(TimedEffect.scratch, 2, 2);
				ImageFilter.stretchContrast(TimedEffect.scratch);
				step = 40;
				duration = 3000;
				break;

			case 7:
				ImageLoader.decodeResource("/com/pelbelor/slideshow2/transition/wipe/wipe1.jpg", TimedEffect.scratch, pickDirection());
				step = 30;
				duration = 2000;
				break;

			case 8:
				ImageLoader.decodeResourceSimple("/com/pelbelor/slideshow2/transition/wipe/wipe2.jpg", TimedEffect.scratch);
				switch(WipeTransition.random.nextIndex(3))
				{
					case 1:
						ImageOps.flip(TimedEffect.scratch, true, false);
						break;

					case 2:
						ImageOps.flip(TimedEffect.scratch, false, true);
						break;

					case 3:
						ImageOps.flip(TimedEffect.scratch, true, true);
						break;
				}
				step = 10;
				duration = 3000;
				break;

			case 9:
			{
				// 20x20 blocks along a diagonal gradient with random jitter
				int map[] = TimedEffect.scratch.pixels;
				for(int y = 0; y < TimedEffect.screenHeight; y += 20)
				{
					for(int x = 0; x < TimedEffect.screenWidth; x += 20)
					{
						int blockHeight = 20;
						int blockWidth = 20;
						if(y + 20 >= TimedEffect.screenHeight)
						{
							blockHeight = TimedEffect.screenHeight - y;
						}
						if(x + 20 >= TimedEffect.screenWidth)
						{
							blockWidth = TimedEffect.screenWidth - x;
						}
						// Diagonal gradient from 0 to about 190 plus random jitter. Example: at
						// half of width + height the base is 95.
						int value = ((x + y) * 191) / (TimedEffect.screenWidth + TimedEffect.screenHeight) + WipeTransition.random.nextIndex(50);
						for(int row = 0; row < blockHeight; row++)
						{
							int index = x + (y + row) * TimedEffect.screenWidth;
							for(int col = 0; col < blockWidth; col++)
							{
								map[index++] = value;
							}

						}

					}

				}

				switch(WipeTransition.random.nextIndex(3))
				{
					case 1:
						ImageOps.flip(TimedEffect.scratch, true, false);
						break;

					case 2:
						ImageOps.flip(TimedEffect.scratch, false, true);
						break;

					case 3:
						ImageOps.flip(TimedEffect.scratch, true, true);
						break;
				}
				step = 50;
				duration = 3000;
				break;
			}
		}
		// Only the low byte of each mask pixel is used.
		int[] map = TimedEffect.scratch.pixels;
		thresholds = new short[TimedEffect.screenWidth * TimedEffect.screenHeight];

		for(int i = thresholds.length; i-- > 0;) {
			// threshold = grey * 256 / step. Example: grey 255 with step 40 gives 1632. The
			// smallest step, 3, gives 21760, which still fits in a short.
			thresholds[i] = (short) ((map[i] & 0xff) * 0x100 / step);
		}
	}

	/**
	 * Prepares the source and target blend images and resets the dirty-region tracker.
	 *
	 * If the source image is wider than {@code TimedEffect.screenWidth}, it is scaled into
	 * {@code TimedEffect.scratch} and used as the animating-from image instead of the
	 * raw source; otherwise the same is done for a too-wide target image.
	 */
	public final void start()
	{
		// Only one image can be scaled because scratch holds one. setEndpoints must already have
		// run, since this overwrites its mask.
		if(source.image.width > TimedEffect.screenWidth)
		{
			ImageScaler.truncateChannels(source.image);
			ImageScaler.drawScaledFull(source.image, TimedEffect.scratch);
			ImageScaler.setOpaque(source.image);
			fromImage = TimedEffect.scratch;
			toImage = target.image;
		} else
		if(target.image.width > TimedEffect.screenWidth)
		{
			ImageScaler.truncateChannels(target.image);
			ImageScaler.drawScaledFull(target.image, TimedEffect.scratch);
			ImageScaler.setOpaque(target.image);
			fromImage = source.image;
			toImage = TimedEffect.scratch;
		} else
		{
			fromImage = source.image;
			toImage = target.image;
		}
		// The sentinel makes the next renderForward blend every pixel.
		lastLevel = 0x80000000;
	}

	/**
	 * Renders the frame for {@code elapsed} into {@code canvas}.
	 *
	 * The animation level computed from {@code elapsed} is subtracted from each
	 * pixel's threshold to get its blend weight, clamped to [0, 256]. On the first
	 * call (lastLevel == 0x80000000) every pixel is blended. On subsequent calls
	 * only pixels whose threshold lies above {@code lastLevel} by 1 up to the
	 * level change (at least 256) are updated.
	 */
	public final void renderForward(long elapsed, Bitmap canvas)
	{
		int out[] = canvas.pixels;
		int fromPixels[] = fromImage.pixels;
		int toPixels[] = toImage.pixels;
		// level runs from -256 at time 0 to about 65536 / step - 256 at the end. A pixel blends
		// while threshold - level is between 0 and 256, so it takes step / (256 + step) of the
		// duration. Example: step 40 over 4000 ms is about 540 ms.
		int level = (int)((elapsed*((256+step)*256/step))/duration) - 256;
		int weight;
		int index = out.length;
		if(lastLevel == 0x80000000)
		{
			while(index-- > 0)
			{
				int value = thresholds[index] & 0xffff;
				if((weight = value - level) < 0) {
					weight = 0;
				} else if(weight > 256) {
					weight = 256;
				}
				value = fromPixels[index];
				int toPixel = toPixels[index];
				int inverse = 256 - weight;
				// Red and blue are blended in one multiply and green in another. A weight of 256
				// gives the from pixel and 0 gives the to pixel.
				out[index] = (value & 0xff00ff) * weight + (toPixel & 0xff00ff) * inverse & 0xff00ff00 | (value & 0xff00) * weight + (toPixel & 0xff00) * inverse & 0xff0000;
				out[index] >>>= 8;
				// The result is always fully opaque.
				out[index] |= 0xff000000;
			}
		} else
		{
			// Only pixels whose threshold lies 1 to range above lastLevel are recomputed. The
			// others keep their colour, so canvas must still hold the previous frame.
			int range = level - lastLevel;
			if(range < 256) {
				range = 256;
			}
			while(index-- > 0)
			{
				int value = thresholds[index] & 0xffff;
				if(value - lastLevel < 1 || value - lastLevel > range) {
					continue;
				}
				if((weight = value - level) < 0) {
					weight = 0;
				} else if(weight > 256) {
					weight = 256;
				}
				value = fromPixels[index];
				int toPixel = toPixels[index];
				int inverse = 256 - weight;
				out[index] = (value & 0xff00ff) * weight + (toPixel & 0xff00ff) * inverse & 0xff00ff00 | (value & 0xff00) * weight + (toPixel & 0xff00) * inverse & 0xff0000;
				out[index] >>>= 8;
				out[index] |= 0xff000000;
			}

		}
		lastLevel = level;
	}

	/**
	 * Forces a full redraw on the next incremental frame and draws the frame
	 * via {@link #drawClamped}.
	 */
	public final void renderBackward(long elapsed, Bitmap canvas)
	{
		// Resetting the sentinel makes the next renderForward repaint every pixel instead of
		// relying on the canvas content.
		lastLevel = 0x80000000;
		drawClamped(elapsed, canvas);
	}
}
