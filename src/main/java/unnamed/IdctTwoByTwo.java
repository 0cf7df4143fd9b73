/*
 * Turns source values 0, 1, 8 and 9 into a 2x2 destination block of signed sums shifted right by
 * 3; four inputs of 8 give 4 at (0,0) and 0 elsewhere.
 */
package unnamed;

public final class IdctTwoByTwo extends Idct
{
	public IdctTwoByTwo()
	{
		super(5, 2, 2);
	}
	
	public final void transform(int[] source, int[] destination, int offset,
			int scanlineStride)
	{
		// Sums and differences down each column
		int a0 = source[0] + source[8], a1 = source[1] + source[9];
		int b0 = source[0] - source[8], b1 = source[1] - source[9];
		
		// Compute the value for (0,0) through (1,1)
		destination[offset + 0] = a0 + a1 >> 3;
		destination[offset + 1] = a0 - a1 >> 3;
		offset += scanlineStride;
		destination[offset + 0] = b0 + b1 >> 3;
		destination[offset + 1] = b0 - b1 >> 3;
	}
}
