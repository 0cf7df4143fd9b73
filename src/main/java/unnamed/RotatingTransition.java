/*
 * Animates a slide change over 3000 ms. For the first two seconds the source image is drawn
 * rotated and scaled about its centre, and in the third it is blended toward the target image with
 * rising alpha. The rotation sign alternates with each setEndpoints call through a static flag
 * shared by all instances.
 */
package unnamed;

/**
 * Transition that rotates and scales the source image, then blends it into the target image.
 */
public class RotatingTransition extends TimedEffect
{
    public static boolean flipped;

    public RotatingTransition()
    {
        super(1);
        TrigTable.init();
    }

    /**
     * Alternates the rotation direction with each new pair of endpoints.
     */
    public final void setEndpoints(SlideLoader from, SlideLoader to)
    {
        super.setEndpoints(from, to);
        if (flipped) {
            flipped = false;
        } else {
            flipped = true;
        }
    }

    public final long getDuration()
    {
        return 3000;
    }

    /**
     * Phase 4 covers any time past the duration, and renderForward draws nothing for it.
     */
    public final int getPhase(long time)
    {
        if (time < 1000) return 1;
        if (time < 2000) return 2;
        if (time <= 3000) return 3;
        return 4;
    }

    public final void start()
    {
        ImageScaler.truncateChannels(source.image);
        ImageScaler.truncateChannels(target.image);
    }

    public final void pause()
    {
        ImageScaler.setOpaque(source.image);
    }

    public final void stop()
    {
        ImageScaler.setOpaque(target.image);
    }

    public final void renderForward(long time, Bitmap b)
    {
        // Normalised time from 0 to 1; squaring it makes the rotation start slowly and speed up.
        final float a = time / 3000F;
        final float acc = a * a;
        final float scaleFactor = 0.999F - TrigTable.cosUnit(0.5F * a) * 1.75F;
        final float angle;
        if (!flipped) {
            angle = acc;
        } else {
            angle = -acc;
        }
        // At a = 1 the argument reaches 0.2π; flipped negates it to turn the other way.
        final float cos = TrigTable.cos(angle * 3.1415927F * 0.2F);
        final float sin = TrigTable.sin(angle * 3.1415927F * 0.2F);
        // Half extents around the image centre: for a 101 pixel wide image w is 50. Each corner is
        // the centre plus the scaled, rotated (±w, ±h) offset.
        final float w = (source.image.width  - 1) * 0.5F;
        final float h = (source.image.height - 1) * 0.5F;
        final float cx = w;
        final float cy = h;
        final float tlx = cx + scaleFactor * (-cos * w +  sin * h);
        final float tly = cy + scaleFactor * (-sin * w - cos * h);
        final float trx = cx + scaleFactor * ( cos * w +  sin * h);
        final float try_ = cy + scaleFactor * ( sin * w - cos * h);
        final float blx = cx + scaleFactor * (-cos * w -  sin * h);
        final float bly = cy + scaleFactor * (-sin * w + cos * h);
        final float brx = cx + scaleFactor * ( cos * w -  sin * h);
        final float bry = cy + scaleFactor * ( sin * w + cos * h);
        final int phase = getPhase(time);
        switch (phase) {
            case 1 : // fall through, always draws source image
            case 2 :
                // Corners are passed as fixed point with 11 fraction bits (multiplied by 2048).
                ImageScaler.drawWarped(source.image, (int)(tlx * 2048F), (int)(tly * 2048F), (int)(trx * 2048F), (int)(try_ * 2048F), (int)(blx * 2048F), (int)(bly * 2048F), (int)(brx * 2048F), (int)(bry * 2048F), b);
                break;
            case 3 :
                // Ramps from 0 at 2000 ms to 256 at 3000 ms; at 2500 ms it is 128.
                final int alpha = (int)((time - 2000F) / 1000 * 256);
                ImageScaler.drawWarpedBlend(source.image, (int)(tlx * 2048F), (int)(tly * 2048F), (int)(trx * 2048F), (int)(try_ * 2048F), (int)(blx * 2048F), (int)(bly * 2048F), (int)(brx * 2048F), (int)(bry * 2048F), target.image, alpha, b);
                break;
        }
    }

    public final void renderBackward(long time, Bitmap b)
    {
        drawClamped(time, b);
        drawClamped(time, b);
        drawClamped(time, b);
    }
}
