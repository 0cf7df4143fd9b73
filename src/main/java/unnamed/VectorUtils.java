/*
 * Static helpers that reorder, fill and search java.util.Vector instances in place.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * Utility functions operating on vectors.
 */
public final class VectorUtils {
    /**
     * Draws elements at random into a temporary vector, emptying the original, then appends them
     * back. The clock seed means calls within one millisecond give the same order for the same
     * input.
     */
    public static final void shuffle(final Vector vector) {
        final int size = vector.size();
        final Vector shuffled = new Vector(size);
        final Random random = new Random(System.currentTimeMillis());
        while (vector.size() > 0) {
            final int index = random.nextInt(vector.size());
            shuffled.addElement(vector.elementAt(index));
            vector.removeElementAt(index);
        }
        appendAll(vector, shuffled);
    }

    public static final void appendAll(final Vector vector, final Vector source) {
        int size = source.size();
        int index = 0;
        while (size-- > 0) {
            vector.addElement(source.elementAt(index++));
        }
    }

    /**
     * A null array adds nothing.
     */
    public static final void appendArray(final Vector vector, final Object[] array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; ++i) {
            vector.addElement(array[i]);
        }
    }

    /**
     * Matches by reference (==), not equals; a null vector or no match gives -1.
     */
    public static int indexOfIdentity(final Vector vector, final Object element) {
        if (vector != null) {
            for (int i = 0; i < vector.size(); ++i) {
                if (vector.elementAt(i) == element) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }
}
