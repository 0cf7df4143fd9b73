package unnamed;

public final class ImageOps
{
	// Flip an image along specified axes
	public final static void flip(Bitmap image, boolean fliphor, boolean flipver)
	{
		if((fliphor == false) && (flipver == false))
			return;
		
		// Both flips work in place on the pixel array, so the passed image itself is changed.
		final int target[] = image.pixels;
		final int img_xsiz = image.width;
		final int img_halfw = image.width >> 1;
		
		final int img_ysiz = image.height;
		final int img_halfh = image.height >> 1;
		
		int a;
		int s;
		int e;
		
		// The two flips commute, so the order does not matter. Doing both gives a 180 degree
		// rotation.
		if(fliphor)
		{
			// Flip everything horizontally
			for(int ypos = 0; ypos < img_ysiz; ypos++)
			{
				a = (ypos * img_xsiz);
				e = ((ypos * img_xsiz) + img_xsiz - 1);
				
				// Swaps pairs from both ends toward the middle. With an odd width the center
				// column stays put: width 5 swaps columns 0/4 and 1/3.
				for(s = 0; s < img_halfw; s++)
				{
					final int t = target[a];
					target[a++] = target[e];
					target[e--] = t;
				}
			}
		}
		
		if(flipver)
		{
			// Flip everything vertically
			for(int ypos = 0; ypos < img_halfh; ypos++)
			{
				// Row ypos is swapped with row height - 1 - ypos. Only the top half is visited,
				// since visiting every row would swap each pair back. An odd middle row stays.
				a = (ypos * img_xsiz);
				e = ((img_ysiz - ypos - 1) * img_xsiz);
				
				for(s = 0; s < img_xsiz; s++)
				{
					final int t = target[a];
					target[a++] = target[e];
					target[e++] = t;
				}
			}
		}
	}
	
	
	// Creates a new half-size version of the passed image
	public final static Bitmap downsample2(Bitmap im)
	{
		final int source[] = im.pixels;
		final int img_xsiz = im.width;
		final int img_ysiz = im.height;
		// An odd trailing column or row of the source is dropped: 5x3 gives 2x1, and a
		// one-pixel-wide image gives width 0.
		final int img_trgxsiz = img_xsiz >> 1;
		final int img_trgysiz = img_ysiz >> 1;
		
		final Bitmap image = new Bitmap(img_trgxsiz, img_trgysiz);
		final int out[] = image.pixels;

		// Average each 2x2 block of the source
		int p = 0;
		int g = 0;

		for(int ypos = 0; ypos < img_trgysiz; ypos++)
		{
			p = (ypos * img_trgxsiz);
			g = (ypos * 2 * img_xsiz);

			for(int xpos = 0; xpos < img_trgxsiz; xpos++, p++, g += 2)
			{
				final int a = source[g]; final int b = source[g + 1];
				final int c = source[g + img_xsiz]; final int d = source[g + img_xsiz + 1];
				
				// Averages four pixels without unpacking channels. The top six bits of each
				// channel are summed, and the two cleared low bits absorb the carry (4 * 0xFC =
				// 0x3F0), so after >> 2 nothing leaks into the next channel. The low two bits are
				// summed and averaged separately. Example channel values 0xFF, 0xFF, 0, 0: (0x1F8
				// >> 2) + (6 >> 2) = 0x7E + 1 = 0x7F. Alpha is discarded and forced opaque.
				out[p] = (0xFF000000) |
						 ((((a & 0xFCFCFC) + (b & 0xFCFCFC) + (c & 0xFCFCFC) + (d & 0xFCFCFC)) >> 2) & 0xFCFCFC) |
					     ((((a & 0x030303) + (b & 0x030303) + (c & 0x030303) + (d & 0x030303)) >> 2) & 0x030303);
			}
		}

		return image;
	}
	

	// Creates a new quarter-size version of the passed image
	public final static Bitmap downsample4(Bitmap im)
	{
		final int source[] = im.pixels;
		final int img_xsiz = im.width;
		final int img_ysiz = im.height;
		// Remainders of width and height modulo 4 are dropped.
		final int img_trgxsiz = img_xsiz >> 2;
		final int img_trgysiz = img_ysiz >> 2;
		
		final Bitmap image = new Bitmap(img_trgxsiz, img_trgysiz);
		final int out[] = image.pixels;
			
		for(int ypos = 0, p = 0, g = 0; ypos < img_trgysiz; ypos++)
		{
			p = (ypos * img_trgxsiz);
			g = (ypos * 4 * img_xsiz);

			for(int xpos = 0; xpos < img_trgxsiz; xpos++, p++, g += 4)
			{
				// Average 4 samples of each 4x4 block, taking every second pixel
				final int a = source[g]; final int b = source[g + 2];
				// Samples sit at offsets (0,0), (2,0), (0,2) and (2,2) of the block. The other
				// twelve pixels never contribute.
				final int c = source[g + img_xsiz * 2]; final int d = source[g + img_xsiz * 2 + 2];
				
				// Same split-mask average as downsample2. Alpha is forced opaque.
				out[p] = (0xFF000000) |
						 ((((a & 0xFCFCFC) + (b & 0xFCFCFC) + (c & 0xFCFCFC) + (d & 0xFCFCFC)) >> 2) & 0xFCFCFC) |
					     ((((a & 0x030303) + (b & 0x030303) + (c & 0x030303) + (d & 0x030303)) >> 2) & 0x030303);
			}
		}

		return image;
	}

	
	// Creates a new one-sixth size version of the passed image
	public final static Bitmap downsample6(Bitmap im)
	{
		final int source[] = im.pixels;
		final int img_xsiz = im.width;
		final int img_ysiz = im.height;
		// Uses division, since 6 is not a power of two. Pixels short of a full 6x6 block are
		// dropped.
		final int img_trgxsiz = img_xsiz / 6;
		final int img_trgysiz = img_ysiz / 6;
		
		final Bitmap image = new Bitmap(img_trgxsiz, img_trgysiz);
		final int out[] = image.pixels;

		int rAv = 0;
		int gAv = 0;
		int bAv = 0;
		
		// Loop output pixels
		for(int ypos = 0; ypos < img_trgysiz; ypos++)
		{
			for(int xpos = 0; xpos < img_trgxsiz; xpos++)
			{
				rAv = 0;
				gAv = 0;
				bAv = 0;
				
				// Average 3x3 samples of each 6x6 block, taking every second pixel
				for(int y = 0; y < 3; y++)
				{
					// Sample row y starts at the block origin (xpos*6, ypos*6) plus 2*y rows. The
					// x loop steps two pixels, so samples fall on even offsets 0, 2, 4.
					int g = (xpos * 6 + (ypos * 6 + (y * 2)) * img_xsiz);
					
					for(int x = 0; x < 3; x++)
					{
						final int a = source[g];
						
						// The largest sum is 9 * 255 = 2295. Alpha is not accumulated and the
						// result is opaque.
						rAv += (a >>> 16) & 0xFF;
						gAv += (a >>> 8) & 0xFF;
						bAv += a & 0xFF;
						
						g += 2;
					}
				}
				
				// Divide the accumulated sums and pack the result
				out[xpos + ypos * img_trgxsiz] = (0xFF000000) |
						(((rAv / 9) << 16) & 0xFF0000) | (((gAv / 9) << 8) & 0xFF00) | ((bAv / 9) & 0xFF);
			}
		}

		return image;
	}

	
	// Creates a new one-eighth size version of the passed image, including alpha
	public final static Bitmap downsample8(Bitmap im)
	{
		final int source[] = im.pixels;
		final int img_xsiz = im.width;
		final int img_ysiz = im.height;
		// Remainders modulo 8 are dropped.
		final int img_trgxsiz = img_xsiz >> 3;
		final int img_trgysiz = img_ysiz >> 3;
		
		final Bitmap image = new Bitmap(img_trgxsiz, img_trgysiz);
		final int out[] = image.pixels;
		
		int rAv = 0;
		int gAv = 0;
		int bAv = 0;
		int aAv = 0;
		
		// Loop output pixels
		for(int ypos = 0; ypos < img_trgysiz; ypos++)
		{
			for(int xpos = 0; xpos < img_trgxsiz; xpos++)
			{
				// Sums restart for every output pixel. Each holds at most 16 * 255 = 4080, so >>>
				// 4 stays within 0..255 and needs no mask when packed.
				rAv = 0;
				gAv = 0;
				bAv = 0;
				aAv = 0;
				
				// Retrieve the 4x4 box average over the input pixels, sampling every second pixel
				for(int y = 0; y < 4; y++)
				{
					// Block origin (xpos*8, ypos*8) plus 2*y rows. Samples lie at even offsets 0,
					// 2, 4, 6 in both directions.
					int g = (xpos << 3) + ((ypos << 3) + (y * 2)) * img_xsiz;
					
					for(int x = 0; x < 4; x++)
					{
						final int a = source[g];
						
						// The unsigned shift keeps alpha at 0..255 instead of going negative for
						// alpha 0x80 and above.
						aAv += (a >>> 24);
						rAv += (a >>> 16) & 0xFF;
						gAv += (a >>> 8) & 0xFF;
						bAv += a & 0xFF;
						
						g += 2;
					}
				}
				
				// Divide the 16-sample sums and pack the result
				out[xpos + ypos * img_trgxsiz] = ((aAv >>> 4) << 24) |
						((rAv >>> 4) << 16) | ((gAv >>> 4) << 8) | ((bAv >>> 4));
			}
		}
		
		return image;
	}
	
	
	// Blends two images into the target, weighting im2 by "ratio" (0 - 256) and im1 by 256 - ratio.
	// Only one pixel of each 2x2 cell is processed, selected by cpyPix.
	// Throws IllegalArgumentException if the pixel arrays differ in length or the ratio is out of range.
	public final static void blend(Bitmap im1, Bitmap im2, int ratio, Bitmap trg, int cpyPix)
	{
		final int target[] = trg.pixels;
		final int img_map1[] = im1.pixels;
		final int img_map2[] = im2.pixels;

		// Lengths must match, but the walk uses only im1's width and height, so all three images
		// are expected to share that shape.
		if((img_map1.length != img_map2.length) || (img_map1.length != target.length))
			throw new IllegalArgumentException();
		// The weights always add up to 256: ratio 0 gives im1 and 256 gives im2.
		if((ratio < 0) || (ratio > 256))
			throw new IllegalArgumentException();
		
		final int inv = 256 - ratio;
		final int img_xsiz = im1.width;
		final int img_ysiz = im1.height;
		// With an odd width or height, the last column or row is never visited.
		final int img_trgxsiz = img_xsiz >> 1;
		final int img_trgysiz = img_ysiz >> 1;
		
		int p = 0;
		int g = 0;
		
		// Select the row (p) and column (g) offset within each 2x2 cell
		switch(cpyPix & 3)
		{
		// cpyPix & 3 picks the cell pixel: 0 top-left, 1 bottom-right, 2 bottom-left, 3 top-right.
		// Calling with 0 to 3 in turn writes every pixel of the even-sized part exactly once.
		case 1: g = 1; p = img_xsiz; break;
		case 2: p = img_xsiz; break;
		case 3: g = 1; break;
		default: break;
		}
		
		for(int ypos = 0; ypos < img_trgysiz; ypos++)
		{
			int q = p + g;
			for(int xpos = 0; xpos < img_trgxsiz; xpos++, q += 2)
			{
				final int c1 = img_map1[q];
				final int c2 = img_map2[q];
				// Red and blue are multiplied in one go as two 16-bit lanes. Each lane holds at
				// most 0xFF * 256 = 0xFF00, so it cannot carry into the other. Masking with
				// ~0xFF00FF keeps the high byte of each lane, green is done on its own, and >>> 8
				// moves all three back. Example: red 0x80 against 0 at ratio 128 gives 0x4000, so
				// red 0x40. Alpha is forced opaque.
				target[q] = 0xFF000000 | (((((c1 & 0xFF00FF) * inv + (c2 & 0xFF00FF) * ratio) & ~0xFF00FF) |
						(((c1 & 0xFF00) * inv + (c2 & 0xFF00) * ratio) & 0xFF0000)) >>> 8);
			}

			// Advances two rows per cell row. g stays fixed as the column choice.
			p += img_xsiz << 1;
		}
	}
	
	
	// Blends an image with a color into the target, weighting the color by "ratio" (0 - 256) and the image by 256 - ratio.
	// Only one pixel of each 2x2 cell is processed, selected by cpyPix.
	// Throws IllegalArgumentException if the pixel arrays differ in length or the ratio is out of range.
	public final static void blendColor(Bitmap im1, int col, int ratio, Bitmap trg, int cpyPix)
	{
		final int target[] = trg.pixels;
		final int img_map1[] = im1.pixels;

		if(img_map1.length != target.length)
			throw new IllegalArgumentException();
		if((ratio < 0) || (ratio > 256))
			throw new IllegalArgumentException();
		
		final int inv = 256 - ratio;
		final int img_xsiz = im1.width;
		final int img_ysiz = im1.height;
		final int img_trgxsiz = img_xsiz >> 1;
		final int img_trgysiz = img_ysiz >> 1;
		
		int p = 0;
		int g = 0;
		
		// Select the row (p) and column (g) offset within each 2x2 cell
		switch(cpyPix & 3)
		{
		case 1: g = 1; p = img_xsiz; break;
		case 2: p = img_xsiz; break;
		case 3: g = 1; break;
		default: break;
		}
		
		// The color's share is constant, so it is weighted once outside the loop. Its alpha is
		// ignored.
		final int col_masked = (col & 0xFF00FF) * ratio;
		final int col_dmasked = (col & 0xFF00) * ratio;
		
		for(int ypos = 0; ypos < img_trgysiz; ypos++)
		{
			int q = p + g;
			for(int xpos = 0; xpos < img_trgxsiz; xpos++, q += 2)
			{
				final int b = img_map1[q];
				// Same lane arithmetic as blend, with the color in place of im2.
				target[q] = 0xFF000000 | (((((b & 0xFF00FF) * inv + col_masked) & ~0xFF00FF) |
						(((b & 0xFF00) * inv + col_dmasked) & 0xFF0000)) >>> 8);
			}

			p += img_xsiz << 1;
		}
	}
	
	
	// Applies a box blur horizontally and then vertically, the specified number of times.
	public final static void blur(Bitmap image, int window, int iter)
	{
		// Each output averages window pixels on both sides plus itself: window 2 gives siz 5.
		// Window 0 leaves pixels unchanged.
		final int left = window;											// Convolution half size
		final int right = window;											// ditto
		final int siz = 1 + left + right;									// Total convolution size
		
		// Circular sample buffers, one per channel
		final int pack_a[] = new int[siz];
		final int pack_r[] = new int[siz];
		final int pack_g[] = new int[siz];
		final int pack_b[] = new int[siz];
		
		final int pixels[] = image.pixels;
		
		// Number of times to cover image with blur
		while((iter--) > 0)
		{
			// Both passes are redone on every iteration, horizontal first. An iter of zero or less
			// leaves the image alone.
			int step = 1;
			int lineStep = image.width;
			int hsiz = image.width;
			int vsiz = image.height;
			
			// Horizontal and vertical repetitions
			for(int reptype = 0; reptype < 2; reptype++)
			{
				// lookahead = window + 1 is the distance from the current pixel to the sample that
				// enters the window on the next step. Past endX that sample would lie outside the
				// strip.
				final int lookahead = (siz - left);
				final int endX = (hsiz - lookahead);
				
				// Blur each horizontal or vertical strip
				for(int stripAt = 0; stripAt < vsiz; stripAt++)
				{
					int p = stripAt * lineStep;
					
					// Red, green and blue stay in place within the int rather than being shifted
					// down. Alpha is shifted with >>> so it stays 0..255.
					int ptA = (pixels[p] >>> 24);
					int ptR = (pixels[p] & 0x00FF0000);
					int ptG = (pixels[p] & 0x0000FF00);
					int ptB = (pixels[p] & 0x000000FF);
					
					int accA = 0;
					// Red stays at bits 16..23, so its sum can reach 0xFF0000 * siz. That
					// overflows an int once siz exceeds 127 (window 64 or more), so a long holds
					// it. Green at 0xFF00 * siz stays far below that limit.
					long accR = 0;
					int accG = 0;
					int accB = 0;
					
					// Fill the leading half and the center with the first sample
					for(int cacheIndex = 0; cacheIndex <= left; cacheIndex++)
					{
						// The left edge is padded with the first pixel: left copies before it plus
						// the pixel itself.
						pack_a[cacheIndex] = ptA;
						pack_r[cacheIndex] = ptR;
						pack_g[cacheIndex] = ptG;
						pack_b[cacheIndex] = ptB;
						
						accA += ptA;
						accR += ptR;
						accG += ptG;
						accB += ptB;
					}
					
					// Prime the rest of the buffer from the start of the strip
					for(int cacheIndex = (left + 1); cacheIndex < siz; cacheIndex++)
					{
						// Reads the next window pixels of the strip, so every strip must hold more
						// than window pixels.
						p += step;
						
						ptA = (pixels[p] >>> 24);
						ptR = (pixels[p] & 0x00FF0000);
						ptG = (pixels[p] & 0x0000FF00);
						ptB = (pixels[p] & 0x000000FF);
						
						pack_a[cacheIndex] = ptA;
						pack_r[cacheIndex] = ptR;
						pack_g[cacheIndex] = ptG;
						pack_b[cacheIndex] = ptB;

						accA += ptA;
						accR += ptR;
						accG += ptG;
						accB += ptB;
					}
					
					// Slot 0 holds the oldest sample, the first to leave the window.
					int cacheIndex = 0;
					p = (stripAt * lineStep);
					
					// Process primary range, where the leading sample lies inside the strip
					for(int blurAt = 0; blurAt < endX; p += step, blurAt++)
					{
						final int a = pixels[p + step * lookahead];
						
						ptA = (a >>> 24);
						ptR = (a & 0x00FF0000);
						ptG = (a & 0x0000FF00);
						ptB = (a & 0x000000FF);
						
						// Writes in place. Later reads only look ahead of p, and the values behind
						// p that are still needed live in the circular buffers, so overwriting
						// pixels[p] loses nothing. The & masks truncate each in-place channel
						// average to its own byte.
						pixels[p] = (((accA / siz) << 24) | ((int) (accR / siz) & 0x00FF0000) |
								((accG / siz) & 0x0000FF00) | ((accB / siz) & 0x000000FF));

						// Add the new sample and drop the oldest one
						accA += ptA - pack_a[cacheIndex];
						accR += ptR - pack_r[cacheIndex];
						accG += ptG - pack_g[cacheIndex];
						accB += ptB - pack_b[cacheIndex];

						pack_a[cacheIndex] = ptA;
						pack_r[cacheIndex] = ptR;
						pack_g[cacheIndex] = ptG;
						pack_b[cacheIndex] = ptB;
						cacheIndex = ((cacheIndex + 1) % (siz));
					}
					
					// Process the remaining pixels, repeating the last sample read
					for(int blurAt = endX; blurAt < hsiz; p += step, blurAt++)
					{						
						// The last sample read, the strip's final pixel, keeps being fed in, which
						// pads the right edge with copies of it.
						pixels[p] = (((accA / siz) << 24) | ((int) (accR / siz) & 0x00FF0000) |
								((accG / siz) & 0x0000FF00) | ((accB / siz) & 0x000000FF));

						accA += ptA - pack_a[cacheIndex];
						accR += ptR - pack_r[cacheIndex];
						accG += ptG - pack_g[cacheIndex];
						accB += ptB - pack_b[cacheIndex];
						
						pack_a[cacheIndex] = ptA;
						pack_r[cacheIndex] = ptR;
						pack_g[cacheIndex] = ptG;
						pack_b[cacheIndex] = ptB;
						cacheIndex = ((cacheIndex + 1) % (siz));
					}
				}
				
				// Second pass runs along columns
				step = hsiz;
				// step took hsiz before the swap, while it still equals the image width, so one
				// step moves down one row. Strips then start one column apart.
				lineStep = 1;
				// Swap image width/height!
				int tmp = hsiz;
				hsiz = vsiz;
				vsiz = tmp;
			}
		}
	}
	

	// Convert an ARGB32 image into a luminance map
	public final static IndexedPixelBuffer toGrayMap(Bitmap image)
	{
		final int img_xsiz = image.width;
		final int img_ysiz = image.height;
		final IndexedPixelBuffer res = new IndexedPixelBuffer(img_xsiz, img_ysiz);
		
		final int pixels[] = image.pixels;
		
		for(int ypos = 0; ypos < img_ysiz; ypos++)
		{
			for(int xpos = 0; xpos < img_xsiz; xpos++)
			{
				final int col = pixels[xpos + ypos * img_xsiz];

				// Weighted sum of the color channels
				final int r = (col >>> 16) & 0xFF;
				final int g = (col >>> 8) & 0xFF;
				final int b = col & 0xFF;
				// The weights 77 + 151 + 28 add up to 256, so >>> 8 keeps luma in 0..255: white
				// gives 255 * 256 >>> 8 = 255. Alpha is ignored.
				final int luma = ((r * 77) + (g * 151) + (b * 28)) >>> 8;
				
				res.setIndex(xpos, ypos, luma); 
			}
		}
		
		return res;
	}

	/** Rect used as temporary storage inside methods. */
	private static Rectangle scratch = new Rectangle();

	/**
	 * Fills the <code>clip</code> rectangle with <code>color</code> and
	 * <code>translucency</code>
	 * by calling {@link ImageOps#fillRect(Surface, Rectangle, int, int)}.
	 * 
	 * @param layer
	 *            {@link Surface}
	 * @param color
	 *            <code>RGB</code> color value
	 * @param transl
	 *            Translucency
	 * @see ImageOps#fillRect(Surface, Rectangle, int, int)
	 */
	public static final void fillClip(Surface layer, int color, int transl) {
		// The clip is used as is, without the offset that fillRectInClip applies.
		fillRect(layer, layer.clip, color, transl);
	}

	/**
	 * Fills rectangle <code>rect</code> with <code>color</code> and
	 * <code>translucency</code>
	 * by calling {@link ImageOps#fillRect(Surface, Rectangle, int, int)},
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
	 * @see ImageOps#fillRect(Surface, Rectangle, int, int)
	 */
	public static final void fillRectInClip(Surface layer, Rectangle rect,
			int color, int transl) {
		// Limit 'rect' with 'layer.clip'
		scratch.set(rect);
		// rect is shifted by the layer offset so it lines up with the clip before the two are
		// intersected.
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
			// The horizontal lines start at left + 1 and the right line skips top and bottom, so
			// each corner pixel is drawn once. Translucent corners are therefore not blended
			// twice.
			drawHLine(layer, rect.left + 1, rect.right, rect.top, color,
					transl);
			drawHLine(layer, rect.left + 1, rect.right, rect.bottom, color,
					transl);
		}

		// Vertical lines
		drawVLine(layer, rect.left, rect.top, rect.bottom, color, transl);
		// With a height of one or two rows, the top and bottom lines already cover the right
		// column.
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
		// drawHLine and drawVLine share the single static scratch rectangle with fillRectInClip,
		// which then copies it onto itself. None of these calls may run concurrently or nest.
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
		// Coordinates are inclusive. Only the low side of x1, y1 and the high side of x2, y2 are
		// clamped. A rectangle entirely off the layer ends up with x1 > x2 or y1 > y2 and is
		// skipped.
		if (x2 > layer.width - 1)
			x2 = layer.width - 1;
		if (y2 > layer.height - 1)
			y2 = layer.height - 1;

		// Any remaining pixels to fill?
		if (x1 <= x2 && y1 <= y2) {
			// With inclusive bounds, x1 == x2 gives w = 1.
			int x = x1, y = y1, w = x2 - x + 1, h = y2 - y + 1;
			switch (layer.kind) {

			// Bitmaps
			case 1: {
				// stepx jumps from the end of one row segment to the start of the next.
				int offset = x + y * layer.width, stepx = layer.width - w;
				// kind 1 marks a Bitmap, and the cast relies on that.
				int[] destination = ((Bitmap) layer).pixels;

				// Normal fill
				if (transl < 0) {
					// A negative transl writes color as is, alpha included.
					while (h-- > 0) {
						int cnt = w;
						while (cnt-- > 0)
							destination[offset++] = color;
						offset += stepx;
					}
				}

				// Translucent fill
				else if (transl > 255) {
					// A transl above 255 blends by the color's own alpha: alpha 0x7F gives
					// srcWeight 128, an even mix. The weights add up to 256.
					int srcWeight = (color >>> 24) + 1, dstWeight = 256 - srcWeight;
					while (h-- > 0) {
						int cnt = w;
						while (cnt-- > 0) {
							// Same two-lane blend as blend. & binds tighter than |, so red/blue
							// and green are masked separately before the shift. The result is
							// opaque.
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
						// A transl of 1..255 scales the alpha: alpha 0xFF with transl 128 gives
						// (255 * 128 >>> 8) + 1 = 128. A transl of 0 matches no branch, so nothing
						// is drawn on a Bitmap.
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
					// Other layers get putPixel with transl passed through. Each row is walked
					// right to left.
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
			// Alpha is interpolated like the other channels. With transl above 255 it acts as the
			// blend weight.
			int height = rect.getHeight();
			// Dividing by n - 1 lets the last line reach f = 1, the end color exactly. The max
			// guards a one-line rectangle, which gets the start color.
			float step = 1f / Math.max(1, height - 1);

			// Curve: grad < 0 gives 1 - (1 - f)^2 (f 0.5 gives 0.75), and grad > 0 gives f^2 (0.5
			// gives 0.25).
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
			// Same curve and interpolation as the vertical case, one column per step.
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
