/*
 * Split-and-slide effect lasting 4000 ms. start packs both slides, each squeezed to half size,
 * side by side or stacked, into scratch. renderForward then scrolls a half-size window across that
 * strip and stretches it to full size, so the view moves from one slide to the other. Each new
 * instance advances a shared direction 0..3: directions 0 and 2 work horizontally, 1 and 3 work
 * vertically, and 1 and 2 swap the slides and run time backwards. Each renderForward writes one
 * checkerboard half of the canvas, chosen by the shared flip flag.
 */
package unnamed;

public class BlendEffect extends TimedEffect {

	/**
	 * Every constructor advances this by one, modulo 4, so successive instances get 1, 2, 3, 0.
	 * Because it is static, start and renderForward read the most recently constructed instance's
	 * value.
	 */
	private static int direction = 0;

	private static final int STEP_FLOOR = 10;

	/**
	 * The screen size is copied once, when the class initializes.
	 */
	private static final int width = screenWidth;

	private static final int height = screenHeight;
	
	/**
	 * Selects which checkerboard half renderForward writes. It is toggled at the end of every call
	 * and shared by all instances.
	 */
	public static boolean flip = false;

	public BlendEffect() {
		super(1);
		// The ease-in table is static, and Transition's constructor also configures it, so here it
		// is set for this effect's 4000 ms.
		TimedEffect.easeInTable.setRange(0, 4000, 0, 1023);
		TimedEffect.easeInTable.setPrecision(STEP_FLOOR);
		direction = (direction+1) & 3;
	}

	public final void setEndpoints(SlideLoader from, SlideLoader to) {
		super.setEndpoints(from, to);
	}

	public final long getDuration() {
		return 4000;
	}

	/**
	 * Splits 4000 ms into thirds: for example, t = 2000 gives phase 2, and anything past 4000
	 * gives 4.
	 */
	public final int getPhase(long t) {
		if (t < 1333) {
			return 1;
		} else if (t < 2666) {
			return 2;
		} else if (t <= 4000) {
			return 3;
		} else {
			return 4;
		}
	}

	public final void start() {
		int[] rgb = scratch.pixels;
		int[] from = source.image.pixels;
		int[] to = target.image.pixels;
		
		// Directions 1 and 2 put the target slide in the first half of scratch and the source
		// slide in the second.
		switch (direction) {
		case 0:
		case 3:
			from = source.image.pixels;
			to = target.image.pixels;
			break;
		case 1:
		case 2:
			from = target.image.pixels;
			to = source.image.pixels;
			break;
		}
		int x;
		int y;
		int p;
		// Each half is a whole slide at half width, with pixels p and p+1 averaged per column.
		// Masking with 0x00fefefe drops each channel's low bit so the sum cannot carry into the
		// next channel. The OR sets opaque alpha and each channel's low two bits: 0x00ff0000 and
		// 0x00010000 give 0xff7f0303.
		if (direction == 0 || direction == 2) {
			int max = width/2;
			for (y = 0; y < height; y++) {
				p = y * width;
				for (x = 0; x < max; x++) {
					rgb[x + y * width] = 
						0xff030303 |
								(((from[p + 0] & 0x00fefefe) + 
									(from[p + 1] & 0x00fefefe)) >> 1);
					p += 2;
				}
				p = y * width;
				for (x = max; x < width; x++) {
					rgb[x + y * width] = 
						0xff030303 |
								(((to[p + 0] & 0x00fefefe) + 
									(to[p + 1] & 0x00fefefe)) >> 1);
					p += 2;
				}
			}
			
		} else {
			// Vertical case: rows p and p+width are averaged, so each half is a whole slide at
			// half height, with the two halves stacked.
			int max = height/2;
			for (x = 0; x < width; x++) {
				p = x;
				for (y = 0; y < max; y++) {
					rgb[x + y * width] = 
						0xff030303 |
								(((from[p + 0] & 0x00fefefe) + 
									(from[p + width] & 0x00fefefe)) >> 1);
					p += width*2;
				}
				p = x;
				for (y = max; y < height; y++) {
					rgb[x + y * width] = 
						0xff030303 |
								(((to[p + 0] & 0x00fefefe) + 
									(to[p + width] & 0x00fefefe)) >> 1);
					p += width*2;
				}
			}
		}
	}

	public final void pause() {
	}

	public final void stop() {
	}

	public final void renderForward(long t, Bitmap canvas) {
		int[] rgb = canvas.pixels;
		int[] from = scratch.pixels;
		if (direction == 2 || direction == 1) {
			// reverse direction towards re-fade in for looked up scratch
			// buffer values.
			t = 4000 - t;
			if (t < 0) {
				t = 0;
			}
		}
		int x;
		int y;
		int l;
		if (direction != 0 && direction != 2) {
			// offset counts quarter rows. Its low two bits give the weights w2 and w1 = 4 - w2,
			// and offset >> 2 gives the whole-row scroll; odd rows sample two quarters further on,
			// through u1. For example, offset 10 gives a shift of 2 rows with weights 2 and 2, and
			// u1 = 12 gives row 3 with weights 4 and 0.
			int offset = easeInTable.map((int) t) * height >>> 9;
			int u1 = offset + 2;
			int w2 = offset & 3;
			int v2 = u1 & 3;
			int w1 = 4 - w2;
			int v1 = 4 - v2;
			offset = offset >> 2;
			u1 = u1 >> 2;
			int i0 = offset;
			int j0 = 0;
			int xmax = width >> 1;
			int ymax = (height >> 1) - 1;
			l = 0;
			if (flip) {
				l = 1;
			}
			// Source row offset + y fills destination rows 2y and 2y+1, stretching the window back
			// to full height. Columns step by two, starting at l on even rows and at 1 - l on odd
			// rows.
			for (y = 0; y < ymax; y++) {
				j0 = y * 2 * width + l;
				x = 0;
				i0 = (offset + y) * width + l;
				while (x < xmax) {
					rgb[j0] = 0xff000000 
						| ((((from[i0] & 0x00fcfcfc) * w1) 
								+ ((from[i0+width] & 0x00fcfcfc) * w2))
							>> 2);
					i0 += 2;
					j0 += 2;
					x++;
				}
				j0 = (y * 2 + 1) * width + (1 - l);
				x = 0;
				i0 = (u1 + y) * width + (1 - l);
				while (x < xmax) {
					rgb[j0] = 0xff000000 
							| ((((from[i0] & 0x00fcfcfc) * v1) 
									+ ((from[i0+width] & 0x00fcfcfc) * v2))
								>> 2);
					i0 += 2;
					j0 += 2;
					x++;
				}
			}

			// The last row pair is written after the loop, and its odd row copies from[i0] without
			// blending, so it reads no row below u1 + y.
			j0 = y * 2 * width + l;
			x = 0;
			i0 = (offset + y) * width + l;
			while (x < xmax) {
				rgb[j0] = 0xff000000 
					| ((((from[i0] & 0x00fcfcfc) * w1) 
							+ ((from[i0+width] & 0x00fcfcfc) * w2))
						>> 2);
				i0 += 2;
				j0 += 2;
				x++;
			}
			j0 = (y * 2 + 1) * width + (1 - l);
			x = 0;
			i0 = (u1 + y) * width + (1 - l);
			while (x < xmax) {
				rgb[j0] = 0xff000000 | (from[i0] & 0x00fcfcfc);
				i0 += 2;
				j0 += 2;
				x++;
			}
		} else {
			// Horizontal case: offset counts quarter columns, and each source pixel feeds every
			// second destination column, stretching the window to full width.
			int offset = easeInTable.map((int) t) * width >>> 9;
			int u1 = offset + 2;
			
			int w2 = offset & 3;
			int v2 = u1 & 3;
			int w1 = 4 - w2;
			int v1 = 4 - v2;
			offset = offset >> 2;
			u1 = u1 >> 2;
			int i0 = offset;
			int j0 = 0;
			int xmax = (width >> 1) ;
			y = 0;
			// j0 runs through the canvas without being reset per row. With flip set, even rows
			// take even columns with w weights and odd rows take odd columns with v weights;
			// without it, even rows take odd columns with v weights and odd rows take even columns
			// with w weights.
			if (flip) {
				for (; y < height; y++) {
					i0 = offset + y * width;
					x = 0;
					while (x < xmax) {
						rgb[j0++] = 0xff000000 
							| ((((from[i0] & 0x00fcfcfc) * w1) 
									+ ((from[i0+1] & 0x00fcfcfc) * w2))
								>> 2);
						i0 += 1;
						j0 += 1;
						x++;
					}
					y++;
					i0 = u1 + y * width;
					// One fewer pixel is blended on odd-column rows, and the row's last odd column
					// is copied unblended from from[i0]; xmax is then restored.
					xmax--;
					x = 0;
					while (x < xmax) {
						j0 += 1;
						rgb[j0++] = 0xff000000 
								| ((((from[i0] & 0x00fcfcfc) * v1) 
										+ ((from[i0+1] & 0x00fcfcfc) * v2))
									>> 2);
						i0 += 1;
						x++;
					}
					rgb[j0 + 1] = 0xff000000 | from[i0];
					xmax++;
					j0 += 2;
				}

				
			} else {
				for (; y < height; y++) {
					i0 = u1 + y * width;
					xmax--;
					x = 0;
					while (x < xmax) {
						j0 += 1;
						rgb[j0++] = 0xff000000 
								| ((((from[i0] & 0x00fcfcfc) * v1) 
										+ ((from[i0+1] & 0x00fcfcfc) * v2))
									>> 2);
						i0 += 1;
						x++;
					}
					rgb[j0 + 1] = 0xff000000 | from[i0];
					xmax++;
					j0 += 2;
					y++;
					i0 = offset + y * width;
					x = 0;
					while (x < xmax) {
						rgb[j0++] = 0xff000000 
							| ((((from[i0] & 0x00fcfcfc) * w1) 
									+ ((from[i0+1] & 0x00fcfcfc) * w2))
								>> 2);
						i0 += 1;
						j0 += 1;
						x++;
					}
				}
			}
		}
		
		// Makes the next call fill the other checkerboard half.
		flip = !flip;
	}

	public final void renderBackward(long t, Bitmap canvas) {
		drawClamped(t, canvas);
		drawClamped(t, canvas);
	}
}
