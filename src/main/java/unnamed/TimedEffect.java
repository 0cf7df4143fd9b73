/*
 * Base for timed slide-to-slide effects. It holds the source and target slides, a mode that fixes
 * how many slide units each side spans, and shared static resources: a screen-sized scratch bitmap
 * and lookup curves used as easing tables. Subclasses supply the duration, lifecycle hooks and
 * per-frame rendering. Callers set endpoints, call start, then draw through drawClamped or
 * drawClampedBackward, which keep time within 0..getDuration(). Because the tables and scratch
 * bitmap are static, a subclass that reconfigures or draws into them affects every other effect.
 */
package unnamed;

public abstract class TimedEffect {
    public SlideLoader source;
    public SlideLoader target;
    public final int mode;
    public static Bitmap scratch;
    public static final int screenWidth = SlideLoader.getWidthFor(1);
    public static final int screenHeight = SlideLoader.getHeightFor(1);

    // curves sampled on a 0..1024 scale
    static {
        // The table fields are declared below without initializers, so Java keeps the values
        // assigned here. Giving them an initializer would overwrite these values after this block
        // runs.
        scratch = new Bitmap(screenWidth, screenHeight);
        linearTable = new RangeMapper(new int[]{0, 1024});
        easeInTable = new RangeMapper(new int[]{0, 1, 3, 7, 12, 18, 26, 35, 45, 57, 69, 83, 97, 113, 129, 147, 165, 183, 203, 223, 244, 265, 287, 310, 333, 356, 379, 403, 427, 451, 475, 500, 524, 549, 573, 597, 621, 645, 668, 691, 714, 737, 759, 780, 801, 821, 841, 859, 877, 895, 911, 927, 941, 955, 967, 979, 989, 998, 1006, 1012, 1017, 1021, 1023, 1024});
        new RangeMapper(new int[]{0, 35, 67, 98, 128, 156, 182, 206, 230, 252, 272, 291, 310, 327, 342, 357, 371, 384, 396, 408, 418, 428, 437, 446, 454, 462, 470, 477, 484, 490, 497, 504, 510, 517, 523, 530, 537, 544, 552, 560, 568, 577, 587, 597, 608, 619, 632, 645, 659, 674, 691, 708, 727, 746, 767, 790, 813, 839, 865, 894, 924, 955, 989, 1024});
        // The bell curve rises from 0 to 1024 at its midpoint and falls back to 0.
        bellTable = new RangeMapper(new int[]{0, 3, 12, 26, 45, 69, 97, 129, 165, 203, 244, 288, 333, 380, 427, 476, 525, 573, 621, 669, 715, 759, 801, 841, 878, 912, 942, 968, 990, 1006, 1018, 1024, 1024, 1018, 1006, 990, 968, 942, 912, 878, 841, 801, 759, 715, 669, 621, 573, 525, 476, 427, 380, 333, 288, 244, 203, 165, 129, 97, 69, 45, 26, 12, 3, 0});
        // The sine table covers one full cycle: from 0 up to 1024, down through 0 to -1024, and
        // back to 0.
        sineTable = new RangeMapper(new int[]{0,
                25, 50, 75, 100, 125, 150, 175, 200, 225, 249,
                274, 298, 322, 346, 369, 393, 416, 439, 462, 484,
                506, 528, 549, 570, 591, 612, 632, 651, 671, 689,
                708, 726, 743, 761, 777, 793, 809, 824, 839, 853,
                867, 880, 893, 905, 916, 927, 938, 947, 957, 965,
                973, 981, 988, 994, 1000, 1005, 1009, 1013, 1017, 1019,
                1021, 1023, 1023, 1024, 1023, 1022, 1020, 1018, 1015, 1011,
                1007, 1003, 997, 991, 985, 977, 970, 961, 952, 943,
                932, 922, 911, 899, 886, 874, 860, 846, 832, 817,
                801, 785, 769, 752, 735, 717, 699, 680, 661, 642,
                622, 601, 581, 560, 539, 517, 495, 473, 450, 428,
                404, 381, 358, 334, 310, 286, 262, 237, 212, 188,
                163, 138, 113, 88, 63, 37, 12,
                -12, -37, -63, -88, -113, -138, -163, -188, -212, -237,
                -262, -286, -310, -334, -358, -381, -404, -428, -450, -473,
                -495, -517, -539, -560, -581, -601, -622, -642, -661, -680,
                -699, -717, -735, -752, -769, -785, -801, -817, -832, -846,
                -860, -874, -886, -899, -911, -922, -932, -943, -952, -961,
                -970, -977, -985, -991, -997, -1003, -1007, -1011, -1015, -1018,
                -1020, -1022, -1023, -1024, -1023, -1023, -1021, -1019, -1017, -1013,
                -1009, -1005, -1000, -994, -988, -981, -973, -965, -957, -947,
                -938, -927, -916, -905, -893, -880, -867, -853, -839, -824,
                -809, -793, -777, -761, -743, -726, -708, -689, -671, -651,
                -632, -612, -591, -570, -549, -528, -506, -484, -462, -439,
                -416, -393, -369, -346, -322, -298, -274, -249, -225, -200,
                -175, -150, -125, -100, -75, -50, -25,
                0});
    }
    public static RangeMapper linearTable;
    public static RangeMapper easeInTable;
    public static RangeMapper bellTable;
    public static RangeMapper sineTable;

    public TimedEffect(int mode) {
        this.mode = mode;
    }

    /**
     * Inverse of sourceSize and targetSize: (1,1) gives mode 1, (1,2) gives mode 2 and (2,1) gives
     * mode 3, so combineTypes(sourceSize(), targetSize()) returns mode for modes 1, 2 and 3. Any
     * other pair throws.
     */
    public static int combineTypes(int type1, int type2) {
        if (type1 == 1 && type2 == 1) {
            return 1;
        }
        if (type1 == 1 && type2 == 2) {
            return 2;
        }
        if (type1 == 2 && type2 == 1) {
            return 3;
        }
        throw new IllegalStateException("getType");
    }

    public final boolean matchesPair(int sourceType, int targetType) {
        return matchesSource(sourceType) && matchesTarget(targetType);
    }

    public final boolean matchesSource(int sourceType) {
        // Zero acts as a wildcard that accepts any effect.
        if (sourceType == 0 || sourceType == sourceSize()) {
            return true;
        }
        return false;
    }

    public final boolean matchesTarget(int targetType) {
        if (targetType == 0 || targetType == targetSize()) {
            return true;
        }
        return false;
    }

    /**
     * Mode 3 spans two units on the source side; every other mode spans one.
     */
    public final int sourceSize() {
        if (mode == 3) {
            return 2;
        }
        return 1;
    }

    public final int targetSize() {
        if (mode == 2) {
            return 2;
        }
        return 1;
    }

    public void setEndpoints(SlideLoader from, SlideLoader to) {
        source = from;
        target = to;
    }

    public static void copyFrame(SlideLoader slide, Bitmap canvas) {
        // Differing sizes go through the scaler. Equal sizes copy canvas.pixels.length entries of
        // the pixel array directly.
        if (slide.image.width != canvas.width || slide.image.height != canvas.height) {
            ImageScaler.drawScaledFull(slide.image, canvas);
            return;
        }
        System.arraycopy(slide.image.pixels, 0, canvas.pixels, 0, canvas.pixels.length);
    }

    public abstract long getDuration();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void renderForward(long time, Bitmap canvas);

    public abstract void renderBackward(long time, Bitmap canvas);

    public abstract int getPhase(long time);

    public final void drawClamped(long time, Bitmap canvas) {
        // Example: with a duration of 5000, time -10 renders as 0 and time 6000 renders as 5000.
        if (time < 0) {
            time = 0;
        } else if (time > getDuration()) {
            time = getDuration();
        }
        renderForward(time, canvas);
    }

    public final void drawClampedBackward(long time, Bitmap canvas) {
        if (time < 0) {
            time = 0;
        } else if (time > getDuration()) {
            time = getDuration();
        }
        renderBackward(time, canvas);
    }
}
