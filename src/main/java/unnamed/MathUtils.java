/*
 * Integer ceiling division for positive operands, e.g. 7 and 2 give (7 + 1) / 2 = 4.
 */
package unnamed;

public final class MathUtils {
   public static final int ceilDiv(int dividend, int divisor) {
      return (dividend + divisor - 1) / divisor;
   }
}
