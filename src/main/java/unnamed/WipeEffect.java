/*
 * Effect lasting 5000 time units that dissolves the source slide into a blurred copy of itself,
 * then into a blurred copy of the target, then into the sharp target. setEndpoints prepares the
 * blurred target in buffer, and start prepares the blurred source in the shared scratch bitmap, so
 * both must run before rendering.
 */
package unnamed;

public class WipeEffect extends TimedEffect {
    public Bitmap buffer = new Bitmap(TimedEffect.screenWidth, TimedEffect.screenHeight);
    public int frameIndex = 0;

    public WipeEffect() {
        super(1);
        // Reconfigures the shared ease-in table so times 0 to 5000 map onto 0 to 768, giving three
        // blend stages of 256 steps each. This changes the table for every other user of it.
        easeInTable.setRange(0, 5000, 0, 768);
        easeInTable.setPrecision(12);
    }

    public final void setEndpoints(SlideLoader source, SlideLoader target) {
        super.setEndpoints(source, target);
        this.buffer.drawFrom(target.image, 0, 0, -1);
        ImageOps.blur(this.buffer, 17, 1);
    }

    public final long getDuration() {
        return 5000;
    }

    public final int getPhase(long time) {
        // The phases split the 5000 duration into thirds; times beyond 5000 report phase 4.
        if (time < 1666) {
            return 1;
        }
        if (time < 3333) {
            return 2;
        }
        if (time <= 5000) {
            return 3;
        }
        return 4;
    }

    public final void start() {
        scratch.drawFrom(this.source.image, 0, 0, -1);
        ImageOps.blur(scratch, 17, 1);
    }

    public final void pause() {
    }

    public final void stop() {
    }

    public final void renderForward(long time, Bitmap frameBuffer) {
        if (time == 0) {
            frameBuffer.clonePixels(this.source.image);
        } else if (time == 5000) {
            frameBuffer.clonePixels(this.target.image);
        }
        // Below 256, the stage blends the source toward the blurred source. Up to 512, it blends
        // the blurred source toward the blurred target. Above that, it blends the blurred target
        // toward the target. Each blend uses the offset within its stage; for example, pos 300
        // blends the middle pair at 44.
        int pos = easeInTable.map((int) time);
        if (pos < 256) {
            ImageOps.blend(this.source.image, scratch, pos, frameBuffer, this.frameIndex);
        } else if (pos <= 512) {
            ImageOps.blend(scratch, this.buffer, pos - 256, frameBuffer, this.frameIndex);
        } else {
            ImageOps.blend(this.buffer, this.target.image, pos - 512, frameBuffer, this.frameIndex);
        }
        // frameIndex cycles through 0, 1, 2 and 3 and is passed to every blend call.
        this.frameIndex = (this.frameIndex + 1) & 3;
    }

    public final void renderBackward(long time, Bitmap frameBuffer) {
        // Each call advances frameIndex once, so four calls draw with every index and leave it
        // where it started, since (x + 4) & 3 == x.
        drawClamped(time, frameBuffer);
        drawClamped(time, frameBuffer);
        drawClamped(time, frameBuffer);
        drawClamped(time, frameBuffer);
    }
}
