/*
 * Finds an element's position in an array by reference identity (==), not equals, and returns -1
 * for a null array or no match.
 */
package unnamed;

/**
 * Utility functions operating on arrays.
 */
public final class ArrayUtils {
    public static int indexOf(final Object[] array, final Object element) {
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                if (array[i] == element) {
                    return i;
                }
            }
        }
        return -1;
    }
}
