package unnamed;

public abstract class Idct {
    public final int height, width, blockSize;

    public Idct(int blockSize, int x, int y) {
        this.width = x;
        this.height = y;
        this.blockSize = blockSize;
    }

    public static Idct createIdctFor(int steps, int columns) {
        return createIdct(MathUtils.ceilDiv(8 * columns, steps));
    }

    public static Idct createIdct(int steps) {
        if (steps <= 1) {
            return new ShiftFilter();
        }
        switch (steps) {
            case 2: return new IdctTwoByTwo();
            case 3: return new InverseDct2();
            case 4: return new IdctFourByFour();
            case 5: return new IdctFiveByFive();
            case 6: return new InverseDct6();
            case 7: return new IdctTransform();
            default: return new InverseDct();
        }
    }

    public abstract void transform(int[] data, int[] buf, int off, int step);

    public String toString() {
        return new StringBuffer("Idct ").append(width).append("x").append(height).toString();
    }
}
