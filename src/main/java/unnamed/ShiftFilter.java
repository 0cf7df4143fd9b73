package unnamed;

/**
 * Reduces the transform to a shift of the first element of the block.
 */
public final class ShiftFilter extends Idct
{
    public ShiftFilter()
    {
        super(1, 1, 1);
    }

    public final void transform(int[] src, int[] tgt, int offset, int stride)
    {
        // Only the first coefficient is used; >> 3 divides by 8 and rounds toward minus infinity,
        // so 80 gives 10 and -81 gives -11.
        tgt[offset] = src[0] >> 3;
    }
}
