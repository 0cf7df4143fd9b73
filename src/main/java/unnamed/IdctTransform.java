/*
 * Turns a block of frequency coefficients into a 7x7 block of samples with a two-pass fixed-point
 * inverse cosine transform. The column pass reads seven coefficients from each of the first seven
 * columns of an 8-wide source and writes intermediate rows into the shared workspace. The row pass
 * then turns each workspace row into seven outputs, placing rows targetWidth apart in the target.
 */
package unnamed;

/**
 * Inverse discrete cosine transform producing a 7x7 block with integer
 * arithmetic.
 */
public final class IdctTransform extends Idct {
	/**
	 * Scratch block of 7 rows by 7, overwritten by each call's column pass and read by its row
	 * pass.
	 */
	private final int[] workspace = new int[49];

	public IdctTransform() {
		super(60, 7, 7);
	}

	/**
	 * Needs source indices up to 54 and target room up to targetPos + 6 * targetWidth + 6. Both
	 * passes split inputs into an even part (coefficients 0, 2, 4, 6) and an odd part (1, 3, 5);
	 * outputs k and 6 - k are their sum and difference, and the middle output uses the even part
	 * alone.
	 */
	@Override
	public final void
			transform(final int[] source, final int[] target, int targetPos, final int targetWidth) {
		int targetRowPos = 0;
		final int[] w = workspace;
		// column pass: 8-wide source rows into the 7x7 workspace
		for (int x = 0; x < 7; ++x) {
			final int in0 = source[x + 0];
			final int in2 = source[x + 16];
			final int in4 = source[x + 32];
			final int in6 = source[x + 48];
			final int rot46 = (in4 - in6) * 7223;
			final int rot24 = (in2 - in4) * 2577;
			final int rotSum = rot46 + rot24;
			// 8192 is 1 << 13, the fixed-point unit; the row pass reaches the same scale with a
			// shift.
			final int dc = in0 * 8192;
			final int even1Base = rotSum + dc;
			final int in4Term = in4 * 15083;
			final int even1 = even1Base - in4Term;
			final int sum26 = in2 + in6;
			final int even3Diff = in4 - sum26;
			final int sum26Term = sum26 * 10437;
			final int evenBase = dc + sum26Term;
			final int in6Term = in6 * 636;
			final int even0Base = evenBase - in6Term;
			final int even0 = rot46 + even0Base;
			final int in2Term = in2 * 20239;
			final int even2Base = evenBase - in2Term;
			final int even2 = rot24 + even2Base;
			final int even3Term = even3Diff * 11585;
			final int even3 = dc + even3Term;
			final int in1 = source[x + 8];
			final int in3 = source[x + 24];
			final int in5 = source[x + 40];
			final int sum13 = (in1 + in3) * 7662;
			final int diff13 = (in1 - in3) * 1394;
			final int odd0Base = sum13 - diff13;
			final int odd1Base = sum13 + diff13;
			final int sum35 = (in3 + in5) * -11294;
			final int odd1 = odd1Base + sum35;
			final int sum15 = (in1 + in5) * 5026;
			final int odd0 = odd0Base + sum15;
			final int odd2Base = sum15 + in5 * 15325;
			final int odd2 = sum35 + odd2Base;
			// Addition binds tighter than >>, so each whole sum is shifted; the arithmetic shift
			// floors rather than rounds, dropping 11 bits here and 18 in the row pass.
			w[x + 0] = even0 + odd0 >> 11;
			w[x + 42] = even0 - odd0 >> 11;
			w[x + 7] = even1 + odd1 >> 11;
			w[x + 35] = even1 - odd1 >> 11;
			w[x + 14] = even2 + odd2 >> 11;
			w[x + 28] = even2 - odd2 >> 11;
			w[x + 21] = even3 >> 11;
		}
		// row pass: workspace rows into the target
		for (int y = 0; y < 7; ++y) {
			final int dc = w[targetRowPos + 0] << 13;
			final int in2 = w[targetRowPos + 2];
			final int in4 = w[targetRowPos + 4];
			final int in6 = w[targetRowPos + 6];
			final int rot46 = (in4 - in6) * 7223;
			final int rot24 = (in2 - in4) * 2577;
			final int rotSum = rot46 + rot24;
			final int even1Base = rotSum + dc;
			final int in4Term = in4 * 15083;
			final int even1 = even1Base - in4Term;
			final int sum26 = in2 + in6;
			final int even3Diff = in4 - sum26;
			final int evenBase = sum26 * 10437 + dc;
			final int even0 = rot46 + (evenBase - in6 * 636);
			final int even2 = rot24 + (evenBase - in2 * 20239);
			final int even3 = dc + even3Diff * 11585;
			final int in1 = w[targetRowPos + 1];
			final int in3 = w[targetRowPos + 3];
			final int in5 = w[targetRowPos + 5];
			final int sum13 = (in1 + in3) * 7662;
			final int diff13 = (in1 - in3) * 1394;
			final int odd0Base = sum13 - diff13;
			final int odd1Base = sum13 + diff13;
			final int sum35 = (in3 + in5) * -11294;
			final int odd1 = odd1Base + sum35;
			final int sum15 = (in1 + in5) * 5026;
			final int odd0 = odd0Base + sum15;
			final int odd2Base = sum15 + in5 * 15325;
			final int odd2 = sum35 + odd2Base;
			target[targetPos + 0] = even0 + odd0 >> 18;
			target[targetPos + 6] = even0 - odd0 >> 18;
			target[targetPos + 1] = even1 + odd1 >> 18;
			target[targetPos + 5] = even1 - odd1 >> 18;
			target[targetPos + 2] = even2 + odd2 >> 18;
			target[targetPos + 4] = even2 - odd2 >> 18;
			target[targetPos + 3] = even3 >> 18;
			// Target rows advance by targetWidth while workspace rows advance by 7.
			targetPos += targetWidth;
			targetRowPos += 7;
		}
	}
}
