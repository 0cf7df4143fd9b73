/*
 * Resamples, smooths and masks the pixel arrays of Bitmaps. The bilinear routines take a
 * quarter-pixel fraction per axis from bits 9-10 of each coordinate and mix the 2x2 neighbours
 * with weights that sum to 16, writing opaque pixels. The interlaced, blend and warp routines
 * write every other pixel per row and share the static parity, and drawBilinearBlend also the
 * static phase. Each of these calls flips parity, so repeated calls fill in the gaps, and the
 * pixels a call writes depend on the calls made before it.
 */
package unnamed;

/**
 * Pixel scaling and filtering routines. Source coordinates are fixed point with 11 fractional bits.
 */
public final class ImageScaler {
    /**
     * Cycles 0..3 over drawBilinearBlend calls; phases 0 and 1 draw the even rows, 2 and 3 the odd
     * rows.
     */
    public static int phase = 0;
    /**
     * 0 or 1: the column at which the next row starts. It flips per row inside a call and once per
     * call overall.
     */
    public static int parity = 0;

    /**
     * Writes into target a blur of source; both are taken to have the same size. Each interior
     * pixel is half itself plus half the mean of its four neighbours. An edge pixel gets a quarter
     * of the sum of itself and three neighbours, and a corner gets a quarter of itself and two
     * neighbours. Masking with 0xfcfcfc clears the alpha byte and the low two bits of each
     * channel. Each channel sum is then a multiple of 4 that can only carry into the two cleared
     * bits above it, so >>>2 leaves every channel its own quarter. The alpha of every result is 0.
     */
    public static final void smooth(Bitmap source, Bitmap target) {
        int[] src = source.pixels;
        int[] dst = target.pixels;
        int w = source.width;
        int h = target.height;
        int xEnd = w - 1;
        int yEnd = h - 1;
        int offset = 0;
        // Interior only: rows 1..h-2 and columns 1..w-2.
        for (offset = 1; offset < yEnd; offset++) {
            int i = offset * w + 1;
            for (int x = 1; x < xEnd; x++) {
                dst[i] = ((src[i - 1] & 0xfcfcfc) + (src[i + 1] & 0xfcfcfc) + (src[i - w] & 0xfcfcfc) + (src[i + w] & 0xfcfcfc) >>> 2 & 0xfcfcfc) + (src[i] & 0xfcfcfc) >>> 1 & 0xfcfcfc;
                i++;
            }
        }
        // Top and bottom rows without the corners; offset walks row 0 and i walks the last row in
        // step.
        offset = 1;
        for (int i = 1 + (h - 1) * w; offset < xEnd; i++) {
            dst[offset] = ((src[offset - 1] & 0xfcfcfc) + (src[offset + 1] & 0xfcfcfc) + (src[offset] & 0xfcfcfc) + (src[offset + w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
            dst[i] = ((src[i - 1] & 0xfcfcfc) + (src[i + 1] & 0xfcfcfc) + (src[i] & 0xfcfcfc) + (src[i - w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
            offset++;
        }
        // Left and right columns without the corners.
        offset = w;
        int j = w + w - 1;
        for (int k = 1; k < yEnd; k++) {
            dst[offset] = ((src[offset] & 0xfcfcfc) + (src[offset + 1] & 0xfcfcfc) + (src[offset - w] & 0xfcfcfc) + (src[offset + w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
            dst[j] = ((src[j] & 0xfcfcfc) + (src[j - 1] & 0xfcfcfc) + (src[j - w] & 0xfcfcfc) + (src[j + w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
            offset += w;
            j += w;
        }
        // Corners: three samples are summed but still divided by 4.
        dst[0] = ((src[0] & 0xfcfcfc) + (src[1] & 0xfcfcfc) + (src[w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
        dst[w - 1] = ((src[w - 1] & 0xfcfcfc) + (src[(w - 1) - 1] & 0xfcfcfc) + (src[(w - 1) + w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
        j = (h - 1) * w;
        dst[j] = ((src[j] & 0xfcfcfc) + (src[j + 1] & 0xfcfcfc) + (src[j - w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
        j += w - 1;
        dst[j] = ((src[j] & 0xfcfcfc) + (src[j - 1] & 0xfcfcfc) + (src[j - w] & 0xfcfcfc) >>> 2 & 0xfcfcfc);
    }

    /**
     * Clears the alpha byte and the low two bits of each colour channel, the same mask smooth
     * applies.
     */
    public static final void truncateChannels(Bitmap bmp) {
        int[] pixels = bmp.pixels;
        for (int i = pixels.length; i-- > 0; ) {
            pixels[i] &= 0xfcfcfc;
        }
    }

    /**
     * Clears only the low two bits of each colour channel and keeps alpha.
     */
    public static final void clearLowBits(Bitmap bmp) {
        int[] pixels = bmp.pixels;
        for (int i = pixels.length; i-- > 0; ) {
            pixels[i] &= ~0x30303;
        }
    }

    public static final void setOpaque(Bitmap bmp) {
        int[] pixels = bmp.pixels;
        for (int i = pixels.length; i-- > 0; ) {
            pixels[i] |= 0xff000000;
        }
    }

    /**
     * Nearest-neighbour scale of all of src into the area of dst given by bounds. Columns run from
     * (left >> 11) + 1 up to but not including right >> 11, and rows run the same way.
     */
    public static final void drawScaled(Bitmap src, Bitmap dst, Rectangle bounds) {
        int w = src.width;
        int h = src.height;
        int dstW = dst.width;
        int[] srcp = src.pixels;
        int[] dstp = dst.pixels;
        int x1 = 0;
        int yEnd = 0;
        x1 = bounds.left >> 11;
        int yStart = bounds.top >> 11;
        int x2 = bounds.right >> 11;
        yEnd = bounds.bottom >> 11;
        x1++;
        yStart++;
        int tgt = x1 + yStart * dstW;
        int tgtSkip = dstW - (x2 - x1);
        // Source step per destination pixel: w - 1 source pixels spread over the bounds width.
        // Example: w 65 and bounds 262144 units wide give 64 * 4194304 / 262144 = 1024, half a
        // source pixel per step. The product fits an int only while w - 1 stays below 512, and the
        // same holds for h.
        int dxrem = (w - 1) * 2048 * 2048 / (bounds.right - bounds.left + 1);
        int dyrem = (h - 1) * 2048 * 2048 / (bounds.bottom - bounds.top + 1);
        // Starts one source pixel in, plus the step scaled by the distance from left to the next
        // whole pixel.
        int xrem = 2048 + ((2048 - (bounds.left & 2047)) * dxrem >>> 11);
        int yrem = 2048 + ((2048 - (bounds.top & 2047)) * dyrem >>> 11);
        int soff = 0;
        int py = yrem;
        int x2rem = xrem + (x2 - x1) * dxrem;
        for (int y = yStart; y < yEnd; y++) {
            soff = (py >>> 11) * w;
            for (int x = xrem; x < x2rem; x += dxrem) {
                dstp[tgt++] = 0xff000000 | srcp[(x >>> 11) + soff];
            }
            py += dyrem;
            tgt += tgtSkip;
        }
    }

    /**
     * Bilinearly scales src from (0,0) to (w-1, h-1) onto all of dst.
     */
    public static final void drawScaledFull(Bitmap src, Bitmap dst) {
        int w = src.width;
        int h = src.height;
        drawBilinear(src, 0, 0, (w - 1) * 2048, (h - 1) * 2048, dst);
    }

    /**
     * Fills dst in order from index 0, sampling from (sx1,sy1) toward (sx2,sy2).
     */
    public static final void drawBilinear(Bitmap src, int sx1, int sy1, int sx2, int sy2, Bitmap dst) {
        int w = src.width;
        int[] srcp = src.pixels;
        int[] dstp = dst.pixels;
        // The step is the span less one unit over dst size less one, so dst must be at least 2 by
        // 2. Example: sx1 0, sx2 129024 and width 64 give dx 2047. The samples then run 0..63*2047
        // = 128961, exactly 64 per row; the -1 keeps the last one inside sx2.
        int dx = (sx2 - sx1 - 1) / (dst.width - 1);
        int dy = (sy2 - sy1 - 1) / (dst.height - 1);
        int out = 0;
        int off2 = w + 1;
        int spany = sy1;
        while (spany <= sy2) {
            int soff = (spany >>> 11) * w;
            // The two bits below the integer part give a fraction from 0 to 3.
            int iypart = spany >>> 9 & 3;
            int spanx = sx1;
            while (spanx <= sx2) {
                int ixpart = spanx >>> 9 & 3;
                int pos = (spanx >>> 11) + soff;
                int x00 = srcp[pos];
                int x01 = srcp[pos + 1];
                int x10 = srcp[pos + w];
                int x11 = srcp[pos + off2];
                // Mixes each pair across with weights (4 - ixpart) and ixpart. The mask then keeps
                // six bits per colour channel, so the vertical pass with the same weights fits
                // each channel in eight bits after >>>4.
                x00 = x00 * (4 - ixpart) + x01 * ixpart & 0x3f3f3f0;
                x10 = x10 * (4 - ixpart) + x11 * ixpart & 0x3f3f3f0;
                int val = x00 * (4 - iypart) + x10 * iypart;
                val >>>= 4;
                val |= 0xff000000;
                dstp[out++] = val;
                spanx += dx;
            }
            spany += dy;
        }
    }

    // Writes every other pixel, starting column alternating per row and per call.
    public static final void drawBilinearInterlaced(Bitmap src, int sx1, int sy1, int sx2, int sy2, Bitmap dst) {
        int w = src.width;
        int[] srcp = src.pixels;
        int[] dstp = dst.pixels;
        int dx = (sx2 - sx1 - 1) / (dst.width - 1);
        int dx2 = dx * 2;
        int dy = (sy2 - sy1 - 1) / (dst.height - 1);
        int out = 0;
        int off2 = w + 1;
        int startParity = parity;
        int spany = sy1;
        while (spany <= sy2) {
            int soff = (spany >>> 11) * w;
            int iypart = spany >>> 9 & 3;
            // out marks the start of the row; out0 starts at the parity column.
            int out0 = out + parity;
            for (int spanx = sx1 + parity * dx; spanx <= sx2; spanx += dx2) {
                int ixpart = spanx >>> 9 & 3;
                int pos = (spanx >>> 11) + soff;
                int x00 = srcp[pos];
                int x01 = srcp[pos + 1];
                int x10 = srcp[pos + w];
                int x11 = srcp[pos + off2];
                x00 = x00 * (4 - ixpart) + x01 * ixpart & 0x3f3f3f0;
                x10 = x10 * (4 - ixpart) + x11 * ixpart & 0x3f3f3f0;
                int val = x00 * (4 - iypart) + x10 * iypart;
                val >>>= 4;
                val |= 0xff000000;
                dstp[out0] = val;
                out0 += 2;
            }
            // The net change to out is twice the pixel count. That reaches the next row only when
            // each row wrote dst.width / 2 pixels.
            out = out0 - parity;
            parity = 1 - parity;
            spany += dy;
        }
        // Set from startParity rather than from the per-row flips, whose net effect depends on
        // whether the row count is odd.
        parity = 1 - startParity;
    }

    // Interlaced in both directions: renders every other row, with the row set chosen by the phase.
    public static final void drawBilinearBlend(Bitmap src, int sx1, int sy1, int sx2, int sy2, Bitmap behind, int dstAlpha, Bitmap dst) {
        int w = src.width;
        int dstW = dst.width;
        int dstH = dst.height;
        int[] srcp = src.pixels;
        int[] backp = behind.pixels;
        int[] dstp = dst.pixels;
        int dx = (sx2 - sx1 - 1) / (dstW - 1);
        int dx2 = dx * 2;
        int dy = (sy2 - sy1 - 1) / (dstH - 1);
        int out = 0;
        int off2 = w + 1;
        // The weights sum to 256. dstAlpha is the share kept from behind; for example, 192 keeps
        // three quarters.
        int srcAlpha = 256 - dstAlpha;
        int startParity = parity;
        int phase0 = phase;
        int startRow = 0;
        // Four consecutive calls starting at phase 0 write each pixel of an even-width dst once:
        // two calls cover the even rows with both parities, then two cover the odd rows.
        if (phase == 2 || phase == 3) {
            startRow = 1;
        }
        out += startRow * dstW;
        int dy2 = dy * 2;
        // dy is the step between dst rows, so dy2 jumps over the row drawn by the other phases.
        for (int spany = sy1 + startRow * dy; spany <= sy2; spany += dy2) {
            int soff = (spany >>> 11) * w;
            int iypart = spany >>> 9 & 3;
            int out0 = out + parity;
            for (int spanx = sx1 + parity * dx; spanx <= sx2; spanx += dx2) {
                int ixpart = spanx >>> 9 & 3;
                int pos = (spanx >>> 11) + soff;
                int x00 = srcp[pos];
                int x01 = srcp[pos + 1];
                int x10 = srcp[pos + w];
                int x11 = srcp[pos + off2];
                x00 = x00 * (4 - ixpart) + x01 * ixpart & 0x3f3f3f0;
                x10 = x10 * (4 - ixpart) + x11 * ixpart & 0x3f3f3f0;
                int val = x00 * (4 - iypart) + x10 * iypart;
                val >>= 4;
                // Mixes the sample with the pixel at the same index in behind, so behind must be
                // at least as large as dst.
                val = (val & 0xff00ff) * srcAlpha + (backp[out0] & 0xff00ff) * dstAlpha & 0xff00ff00 | (val & 0xff00) * srcAlpha + (backp[out0] & 0xff00) * dstAlpha & 0xff0000;
                val >>>= 8;
                val |= 0xff000000;
                dstp[out0] = val;
                out0 += 2;
            }
            // Moves out to the start of the row after next, skipping the row left to the other
            // phases.
            out = out0 + (dstW - parity);
            parity = 1 - parity;
        }
        // phase advances only here, once per call.
        phase = (phase0 + 1) % 4;
        parity = 1 - startParity;
    }

    // Maps the quad (sx1,sy1) (sx2,sy2) (sx3,sy3) (sx4,sy4) onto dst, every other pixel per row.
    public static final void drawWarped(Bitmap src, int sx1, int sy1, int sx2, int sy2, int sx3, int sy3, int sx4, int sy4, Bitmap dst) {
        int w = src.width;
        int dstW = dst.width;
        int dstH = dst.height;
        int[] srcp = src.pixels;
        int[] dstp = dst.pixels;
        // Per-pixel step along the top edge, from (sx1,sy1) to (sx2,sy2).
        int dx = (sx2 - sx1 - 1) / (dstW - 1);
        int dy = (sy2 - sy1 - 1) / (dstW - 1);
        // Per-row move of the row start down the left edge toward (sx3,sy3).
        int rowDx = (sx3 - sx1 - 1) / (dstH - 1);
        int rowDy = (sy3 - sy1 - 1) / (dstH - 1);
        // The change in per-pixel step from the top edge to the bottom edge, spread over the rows
        // with 8 extra fractional bits so small changes survive the divide. Example: steps of 2000
        // on top and 1000 at the bottom over 101 rows give -2560, so row 50 steps 2000 + (-128000
        // >> 8) = 1500.
        int ddx = ((sx4 - sx3 - 1) / (dstW - 1) - dx) * 256 / (dstH - 1);
        int ddy = ((sy4 - sy3 - 1) / (dstW - 1) - dy) * 256 / (dstH - 1);
        int out = 0;
        int off2 = w + 1;
        int rowX = sx1;
        int rowY = sy1;
        // Each row writes dstW / 2 pixels, at every other column.
        int cnt = dstW >>> 1;
        int startParity = parity;
        for (int yi = 0; yi < dstH; yi++) {
            // This row's step, interpolated between the top and bottom steps.
            int stepX = dx + (ddx * yi >> 8);
            int stepY = dy + (ddy * yi >> 8);
            // An odd-parity row starts one step in, at the second column.
            int x0 = rowX + stepX * parity;
            int y0 = rowY + stepY * parity;
            int dx2 = stepX << 1;
            int dy2 = stepY << 1;
            int out0 = out + parity;
            int i = cnt;
            while (i-- > 0) {
                int iypart = y0 >>> 9 & 3;
                int ixpart = x0 >>> 9 & 3;
                int pos = (x0 >>> 11) + (y0 >>> 11) * w;
                int x00 = srcp[pos];
                int x01 = srcp[pos + 1];
                int x10 = srcp[pos + w];
                int x11 = srcp[pos + off2];
                x00 = x00 * (4 - ixpart) + x01 * ixpart & 0x3f3f3f0;
                x10 = x10 * (4 - ixpart) + x11 * ixpart & 0x3f3f3f0;
                int val = x00 * (4 - iypart) + x10 * iypart;
                val >>>= 4;
                val |= 0xff000000;
                dstp[out0] = val;
                out0 += 2;
                x0 += dx2;
                y0 += dy2;
            }
            // Moves out on by 2 * cnt, which is one full row when dstW is even.
            out = out0 - parity;
            parity = 1 - parity;
            rowX += rowDx;
            rowY += rowDy;
        }
        parity = 1 - startParity;
    }

    /**
     * Walks the quad and interlaces the same way as drawWarped. It takes the nearest source pixel
     * without bilinear mixing and blends it with the pixel at the same index in behind, keeping
     * dstAlpha/256 of behind.
     */
    public static final void drawWarpedBlend(Bitmap src, int sx1, int sy1, int sx2, int sy2, int sx3, int sy3, int sx4, int sy4, Bitmap behind, int dstAlpha, Bitmap dst) {
        int w = src.width;
        int dstW = dst.width;
        int dstH = dst.height;
        int[] srcp = src.pixels;
        int[] dstp = dst.pixels;
        int dx = (sx2 - sx1 - 1) / (dstW - 1);
        int dy = (sy2 - sy1 - 1) / (dstW - 1);
        int rowDx = (sx3 - sx1 - 1) / (dstH - 1);
        int rowDy = (sy3 - sy1 - 1) / (dstH - 1);
        int ddx = ((sx4 - sx3 - 1) / (dstW - 1) - dx) * 256 / (dstH - 1);
        int ddy = ((sy4 - sy3 - 1) / (dstW - 1) - dy) * 256 / (dstH - 1);
        int out = 0;
        int rowX = sx1;
        int rowY = sy1;
        int cnt = dstW >>> 1;
        int srcAlpha = 256 - dstAlpha;
        int[] backp = behind.pixels;
        int startParity = parity;
        for (int yi = 0; yi < dstH; yi++) {
            int stepX = dx + (ddx * yi >> 8);
            int stepY = dy + (ddy * yi >> 8);
            int x0 = rowX + stepX * parity;
            int y0 = rowY + stepY * parity;
            int dx2 = stepX << 1;
            int dy2 = stepY << 1;
            int out0 = out + parity;
            int i = cnt;
            while (i-- > 0) {
                // The fractional bits are dropped, which picks the nearest source pixel at or
                // before the position.
                int pos = (x0 >>> 11) + (y0 >>> 11) * w;
                int x00 = srcp[pos];
                x00 = (x00 & 0xff00ff) * srcAlpha + (backp[out0] & 0xff00ff) * dstAlpha & 0xff00ff00 | (x00 & 0xff00) * srcAlpha + (backp[out0] & 0xff00) * dstAlpha & 0xff0000;
                x00 >>>= 8;
                x00 |= 0xff000000;
                dstp[out0] = x00;
                out0 += 2;
                x0 += dx2;
                y0 += dy2;
            }
            out = out0 - parity;
            parity = 1 - parity;
            rowX += rowDx;
            rowY += rowDy;
        }
        parity = 1 - startParity;
    }
}
