/*
 * Performs an integer two-pass 8×8 inverse DCT. A first pass runs a fixed-point butterfly down
 * each column of the input into a private 64-entry scratch array. A second pass runs the same
 * butterfly along each row of that array and writes eight rows of eight samples into the caller's
 * plane, at a given start index and row stride. Because the scratch array belongs to the instance,
 * one instance can hold only one transform in progress at a time.
 */
package unnamed;

public final class InverseDct extends Idct {
    /**
     * Column-pass results, in the same row-major layout as the input; every call overwrites them.
     */
    private final int[] coefficients = new int[64];

    public InverseDct() {
        super(64, 8, 8);
    }

    /**
     * input holds 64 coefficients in row-major order, and sample r,c lands at outputStart +
     * r*stride + c, so rows overlap unless stride is at least 8. Example: a block whose only
     * nonzero value is input[0] = 8 gives 8<<13 = 65536 in the column pass, then 65536>>11 = 32
     * down column 0 of d, then (32<<13)>>18 = 1 in all 64 outputs.
     */
    public final void transform(int[] input, int[] output, int outputStart, int stride) {
        int d[] = coefficients;
        int outIndex = 0;

        for (int col = 0; col < 8; col++) {
            int in16 = input[16 + col];
            int in48 = input[48 + col];
            int z4 = (in16 + in48) * 4433;
            int tmp2 = z4 - in48 * 15137;
            int tmp3 = z4 + in16 * 6270;

            int s0 = input[0 + col];
            int s32 = input[32 + col];
            // Even part: entries 0 and 4 of the column are lifted by <<13 to the same fixed-point
            // scale as the products formed with the integer constants.
            int sum0 = (s0 + s32) << 13;
            int diff0 = (s0 - s32) << 13;

            int s8 = sum0 + tmp3;
            int sub8 = sum0 - tmp3;
            int s36 = diff0 + tmp2;
            int sub36 = diff0 - tmp2;

            int in56 = input[56 + col];
            int in40 = input[40 + col];
            int in24 = input[24 + col];
            int in8 = input[8 + col];

            // Odd part: entries 1, 3, 5 and 7 go through shared sums, so each product is formed
            // once and reused across val1 to val4.
            int sum56_8 = in56 + in8;
            int sum40_24 = in40 + in24;
            int t1 = in56 + in24;
            int t2 = in40 + in8;
            int t_sum = (t1 + t2) * 9633;
            int s56 = in56 * 2446;
            int s40 = in40 * 16819;
            int s24 = in24 * 25172;
            int s8_24 = in8 * 12299;

            int m1 = t1 * -16069;
            int m2 = t2 * -3196;
            int m56_8 = sum56_8 * -7373;
            int m40_24 = sum40_24 * -20995;
            int p1 = t_sum + m1;
            int p2 = t_sum + m2;

            int val1 = s24 + (m40_24 + p1);
            int val2 = s8_24 + (m56_8 + p2);
            int val3 = s56 + (m56_8 + p1);
            int val4 = s40 + (m40_24 + p2);

            // >>11 keeps two fraction bits beyond the 13-bit scale for the row pass. Outputs k and
            // 7-k are the sum and the difference of the same even and odd terms.
            d[0 + outIndex] = (s8 + val2) >> 11;
            d[56 + outIndex] = (s8 - val2) >> 11;
            d[8 + outIndex] = (s36 + val1) >> 11;
            d[48 + outIndex] = (s36 - val1) >> 11;
            d[16 + outIndex] = (sub36 + val4) >> 11;
            d[40 + outIndex] = (sub36 - val4) >> 11;
            d[24 + outIndex] = (sub8 + val3) >> 11;
            d[32 + outIndex] = (sub8 - val3) >> 11;

            outIndex++;
        }

        int dIndex = 0;
        // col only counts the eight rows; dIndex steps through d 8 entries at a time.
        for (int col = 8; col > 0; col--) {
            int in2 = d[2 + dIndex];
            int in6 = d[6 + dIndex];
            int z4 = (in2 + in6) * 4433;
            int tmp2 = z4 - in6 * 15137;
            int tmp3 = z4 + in2 * 6270;

            int big_sum = d[0 + dIndex] + d[4 + dIndex];
            int big_diff = d[0 + dIndex] - d[4 + dIndex];
            int sum0 = big_sum << 13;
            int diff0 = big_diff << 13;

            int s8 = sum0 + tmp3;
            int sub8 = sum0 - tmp3;
            int s36 = diff0 + tmp2;
            int sub36 = diff0 - tmp2;

            int in56 = d[7 + dIndex];
            int in40 = d[5 + dIndex];
            int in24 = d[3 + dIndex];
            int in8 = d[1 + dIndex];

            int sum56_8 = in56 + in8;
            int sum40_24 = in40 + in24;
            int t1 = in56 + in24;
            int t2 = in40 + in8;
            int t_sum = (t1 + t2) * 9633;
            int s56 = in56 * 2446;
            int s40 = in40 * 16819;
            int s24 = in24 * 25172;
            int s8_24 = in8 * 12299;

            int m1 = t1 * -16069;
            int m2 = t2 * -3196;
            int m56_8 = sum56_8 * -7373;
            int m40_24 = sum40_24 * -20995;
            int p1 = t_sum + m1;
            int p2 = t_sum + m2;

            int val1 = s24 + (m40_24 + p1);
            int val2 = s8_24 + (m56_8 + p2);
            int val3 = s56 + (m56_8 + p1);
            int val4 = s40 + (m40_24 + p2);

            // >>18 removes the 13-bit scale of this pass, the two bits kept from the column pass
            // and three more (a division by 8). The shift is arithmetic, so results round toward
            // negative infinity and are not clamped.
            output[outputStart + 0] = (s8 + val2) >> 18;
            output[outputStart + 7] = (s8 - val2) >> 18;
            output[outputStart + 1] = (s36 + val1) >> 18;
            output[outputStart + 6] = (s36 - val1) >> 18;
            output[outputStart + 2] = (sub36 + val4) >> 18;
            output[outputStart + 5] = (sub36 - val4) >> 18;
            output[outputStart + 3] = (sub8 + val3) >> 18;
            output[outputStart + 4] = (sub8 - val3) >> 18;

            dIndex += 8;
            // outputStart is the parameter itself, moved on locally by one row stride per output
            // row.
            outputStart += stride;
        }
    }
}
