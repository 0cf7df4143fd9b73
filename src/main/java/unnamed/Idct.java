/*
 * Picks a block transform for scaling from one size to another, and gives every transform the same
 * shape: coefficient count, width and height, fixed at construction. createIdctFor turns a source
 * and target size into an edge length, and createIdct maps that length to a subclass.
 */
package unnamed;

public abstract class Idct {
    public final int height, width, coefficientCount;

    public Idct(int coefficientCount, int width, int height) {
        this.width = width;
        this.height = height;
        this.coefficientCount = coefficientCount;
    }

    public static Idct createIdctFor(int sourceSize, int targetSize) {
        return createIdct(MathUtils.ceilDiv(8 * targetSize, sourceSize));
    }

    public static Idct createIdct(int size) {
        // An edge length of one or less, including zero and negatives, gets ShiftFilter. Seven
        // gets IdctTransform, and anything above seven gets InverseDct.
        if (size <= 1) {
            return new ShiftFilter();
        }
        switch (size) {
            case 2: return new IdctTwoByTwo();
            case 3: return new IdctThreeByThree();
            case 4: return new IdctFourByFour();
            case 5: return new IdctFiveByFive();
            case 6: return new IdctSixBySix();
            case 7: return new IdctTransform();
            default: return new InverseDct();
        }
    }

    public abstract void transform(int[] data, int[] buf, int off, int step);

    public String toString() {
        return new StringBuffer("Idct ").append(width).append("x").append(height).toString();
    }
}
