package unnamed;

public final class IdctFourByFour extends Idct
{
	/**
	 * Every call reuses this scratch block, so one instance cannot transform two blocks at the
	 * same time.
	 */
	private final int[] workingBlock;
	
	public IdctFourByFour()
	{
		super(25, 4, 4);
		workingBlock = new int[16];
	}
	
	public final void transform(int[] source, int[] destination, int offset,
			int scanlineStride)
	{
		int idx = 0, cnt = 0;
		int[] working = workingBlock;
		
		// Column-wise pass
		while (cnt < 4)
		{
			// Source rows are 8 apart and only the top-left 4x4 is read. Rows 0 and 2 form the
			// even part, rows 1 and 3 the odd part.
			int g0 = source[cnt + 0];
			int g1 = source[cnt + 16];
			int g2 = source[cnt + 8];
			int g3 = source[cnt + 24];
			
			// Compute even and odd parts
			int t0 = g0 + g1 << 2;
			// Shifts bind looser than + and -, so each shift applies to the whole sum or
			// difference.
			int t1 = g0 - g1 << 2;
			int t3 = (g2 + g3) * 4433;
			int t2 = t3 - (g3 * 15137) >> 11;
			t3 = t3 + g2 * 6270 >> 11;
			
			// Store them down the column
			working[cnt + 0] = t0 + t3;
			working[cnt + 12] = t0 - t3;
			working[cnt + 4] = t1 + t2;
			working[cnt + 8] = t1 - t2;
			cnt++;
		}
		
		// Row-wise pass
		do
		{
			// Extract the row's coefficients
			int g0 = working[idx + 0];
			int g1 = working[idx + 2];
			int g2 = working[idx + 1];
			int g3 = working[idx + 3];
			
			// Compute even and odd parts
			int t0 = g0 + g1 << 13;
			int t1 = g0 - g1 << 13;
			int t3 = (g2 + g3) * 4433;
			int t2 = t3 - (g3 * 15137);
			t3 += g2 * 6270;
			
			// Store the row's four pixels
			destination[offset + 0] = t0 + t3 >> 18;
			// The shift of 18 removes the 13 bits scaled in this pass and the 2 from the column
			// pass, then divides by 8.
			destination[offset + 3] = t0 - t3 >> 18;
			destination[offset + 1] = t1 + t2 >> 18;
			destination[offset + 2] = t1 - t2 >> 18;
			
			offset += scanlineStride;
			idx += 4;
		}
		while (idx < 16);
	}
}
