/*
 * Turns coefficients laid out eight to a row into a 5x5 output block in two integer fixed-point
 * passes. The column pass writes into a private 25-entry workspace, and the row pass writes from
 * there into the caller's array. Source reads use offsets 0, 8, 16, 24 and 32 plus the column, so
 * only the top-left 5x5 coefficients are read. Every call reuses the same workspace, so one
 * instance cannot run two transforms at once.
 */
package unnamed;

public final class IdctFiveByFive extends Idct {
     /**
      * Holds the column-pass results as five rows of five ints and is overwritten by each call.
      */
     private final int[] workspace;

public IdctFiveByFive() {
  super(40, 5, 5);
this.workspace  = new int[5 * 5] ;
}

public final void transform(int[] source,
      int[] dest,
      int offset,
      int stride)
    {
        // transform columns
        int off = 0;
        int ws_off = 0;
        for (int i = 0; i < 5; ++i)
        {
            // The DC term is shifted up by 13 so that it carries the same fixed-point scale as the
            // products with the constants below.
            int z0 = source[i + 0] << 13;
            int z1 = source[i + 16];
            int z2 = source[i + 32];
            int z3 = (z1 + z2) * 6476;
            int tp0 = z0 + (z1 - z2) * 2896;
            int tp1 = tp0 + z3;
            int tp2 = tp0 - z3;
            int tp3 = z0 - ((z1 - z2) * 2896 << 2);
            int z1a = source[i + 8];
            int z2a = source[i + 24];
            int z3a = (z1a + z2a) * 6809;
            int tp0a = z3a + z1a * 4208;
            int tp1a = z3a - z2a * 17827;
           
            // Dropping 11 of the 13 fraction bits keeps 2 extra bits of precision between the
            // passes. Column i of the input is stored down workspace column i, with a stride of 5.
            workspace[ws_off + 0] = tp1 + tp0a >> 11;
            workspace[ws_off + 4 * 5] = tp1 - tp0a >> 11;
            workspace[ws_off + 1 * 5] = tp2 + tp1a >> 11;
            workspace[ws_off + 3 * 5] = tp2 - tp1a >> 11;
            workspace[ws_off + 2 * 5] = tp3 >> 11;
           
            ws_off++;
        }
        // transform rows
        ws_off = 0;
        for (int i = 0; i < 5; ++i)
        {
            int z0 = workspace[ws_off + 0] << 13;
            int z1 = workspace[ws_off + 2];
            int z2 = workspace[ws_off + 4];
            int z3 = (z1 + z2) * 6476;
            int tp0 = z0 + (z1 - z2) * 2896;
            int tp1 = tp0 + z3;
            int tp2 = tp0 - z3;
            int tp3 = z0 - ((z1 - z2) * 2896 << 2);
            int z1a = workspace[ws_off + 1];
            int z2a = workspace[ws_off + 3];
            int z3a = (z1a + z2a) * 6809;
            int tp0a = z3a + z1a * 4208;
            int tp1a = z3a - z2a * 17827;
           
            // Each pass adds 13 bits of scale, 26 in all, and the shifts remove 11 + 18 = 29 bits.
            // The output is therefore the fixed-point result divided by a further 8, and the
            // arithmetic shifts round toward negative infinity.
            dest[off + 0 + offset] = tp1 + tp0a >> 18;
            dest[off + 4 + offset] = tp1 - tp0a >> 18;
            dest[off + 1 + offset] = tp2 + tp1a >> 18;
            dest[off + 3 + offset] = tp2 - tp1a >> 18;
            dest[off + 2 + offset] = tp3 >> 18;
           
            // Output rows start stride elements apart, and the first one starts at offset.
            off += stride;
            ws_off += 5;
        }
    }
}
