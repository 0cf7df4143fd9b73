/*
 * Holds a single public constant that sets the thumbnail size to 80.
 */
package unnamed;

public final class ImageEncoder {
    public static final int thumbnailSize = 80;
}
