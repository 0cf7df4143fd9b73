/*
 * Performs a fixed-point inverse DCT that produces a 6x6 block from the top-left 6x6 coefficients
 * of an input laid out 8 values per row. A column pass writes to a reused 6x6 work buffer. A row
 * pass then writes six values per row into out, starting at dstOffset and advancing dstStride per
 * row.
 */
package unnamed;

public final class IdctSixBySix extends Idct {
	/**
	 * The buffer is rewritten on every call with the column-pass results, six entries per row.
	 */
	private final int[] workBuffer = new int[6 * 6];
	
	public IdctSixBySix() {
		super(52, 6, 6);
	}
	
	public final void transform(int[] in, int[] out, int dstOffset, int dstStride) {
		int srcOffset = 0;
		int[] buffer = this.workBuffer;
		// Multipliers carry 13 fraction bits. The column pass shifts by 11, so its results keep 2
		// extra bits, matching the << 2 applied to tmp4.
		int row, col, tmp0, tmp1, tmp2, tmp3, tmp4, tmp5, tmp10, tmp11, tmp12, tmp13, tmp26, tmp35;
		
		// first pass on columns
		for (col = 0; col < 6; ++col) {
			// EVEN PART
			tmp0 = in[col + 0 * 8] << 13;
			tmp4 = in[col + 4 * 8] * 5792;
			tmp10 = tmp0 + tmp4;
			tmp11 = (tmp0 - tmp4 - tmp4) >> 11;
			tmp2 = in[col + 2 * 8] * 10033;
			tmp13 = tmp10 + tmp2;
			tmp12 = tmp10 - tmp2;
			
			// ODD PART
			tmp5 = in[col + 1 * 8];
			tmp1 = in[col + 3 * 8];
			tmp3 = in[col + 5 * 8];
			tmp26 = 2998 * (tmp5 + tmp3);
			tmp35 = (tmp5 + tmp1) << 13;
			tmp0 = tmp26 + tmp35;
			tmp2 = tmp26 + ((tmp3 - tmp1) << 13);
			tmp4 = (tmp5 - tmp1 - tmp3) << 2;
			
			// FINAL
			buffer[col + 0 * 6] = (tmp13 + tmp0) >> 11;
			// Outputs pair up symmetrically, as even ± odd: rows 0/5, 1/4 and 2/3.
			buffer[col + 5 * 6] = (tmp13 - tmp0) >> 11;
			buffer[col + 1 * 6] = tmp11 + tmp4;
			buffer[col + 4 * 6] = tmp11 - tmp4;
			buffer[col + 2 * 6] = (tmp12 + tmp2) >> 11;
			buffer[col + 3 * 6] = (tmp12 - tmp2) >> 11;
			
		}
		
		// second pass on rows
		for (row = 0; row < 6; ++row) {
			
			// EVEN PART
			tmp0 = buffer[srcOffset + 0] << 13;
			tmp4 = buffer[srcOffset + 4] * 5792;
			tmp10 = tmp0 + tmp4;
			tmp11 = tmp0 - tmp4 - tmp4;
			tmp2 = buffer[srcOffset + 2] * 10033;
			tmp13 = tmp10 + tmp2;
			tmp12 = tmp10 - tmp2;
			
			// ODD PART
			tmp5 = buffer[srcOffset + 1];
			tmp1 = buffer[srcOffset + 3] << 13;
			tmp3 = buffer[srcOffset + 5];
			tmp26 = (tmp5 + tmp3) * 2998;
			tmp35 = tmp5 << 13;
			tmp0 = tmp26 + tmp35 + tmp1;
			tmp2 = tmp26 - tmp1 + (tmp3 << 13);
			tmp4 = tmp35 - tmp1 - (tmp3 << 13);
			
			// FINAL
			out[dstOffset + 0] = (tmp13 + tmp0) >> 18;
			// The row pass adds 13 more bits to the 2 kept from the first pass. Shifting by 18
			// removes these and divides by a further 8. No rounding term is added, so results
			// round toward negative infinity.
			out[dstOffset + 5] = (tmp13 - tmp0) >> 18;
			out[dstOffset + 1] = (tmp11 + tmp4) >> 18;
			out[dstOffset + 4] = (tmp11 - tmp4) >> 18;
			out[dstOffset + 2] = (tmp12 + tmp2) >> 18;
			out[dstOffset + 3] = (tmp12 - tmp2) >> 18;
			
			dstOffset += dstStride;
			srcOffset += 6;
		}
	}
}
