package unnamed;

// 3x3 inverse DCT; input coefficients are read with a row stride of 8
public final class IdctThreeByThree extends Idct {

	/**
	 * Holds the 3x3 intermediate by row (indices 0-2, 3-5, 6-8); each instance has its own.
	 */
	private final int[] buffer=new int[3*3];

	public IdctThreeByThree() {
		super(13, 3, 3);
	}

	public final void transform(int[] p, int[] output, int off, int stride) {

		final int[] samples=buffer;

		// columns, intermediate results scaled down by 11 bits
		for(int col=0; col<3; ++col) {
			final int t0 = p[col+0]<<13;
			// p[col+8] and p[col+16] are coefficient rows 1 and 2. Row 1 is the only odd term.
			final int t1 = p[col+16]*5792;
			final int even0 = t0+t1;
			final int even1 = t0-t1-t1;
			final int odd = p[col+8]*10033;
			samples[col+0] = (even0+odd)>>11;
			samples[col+6] = (even0-odd)>>11;
			samples[col+3] = even1>>11;
		}

		// rows, final results scaled down by 18 bits
		for(int row=0; row<3; ++row) {
			final int t0 = samples[row*3+0]<<13;
			final int t1 = samples[row*3+2]*5792;
			final int even0 = t0+t1;
			final int even1 = t0-t1-t1;
			final int odd = samples[row*3+1]*10033;
			// The outputs land in the order 0, 2, 1 because sum and difference give the outer
			// samples.
			output[off+0] = (even0+odd)>>18;
			output[off+2] = (even0-odd)>>18;
			output[off+1] = even1>>18;
			off+=stride;
		}
	}

}
