package unnamed;

public final class ImageLoader {

    public static void decodeResourceSimple(String path, Bitmap dst) {
        decodeResource(path, dst, 0);
    }

    public static void decodeResource(String path, Bitmap dst, int rotation) {
        decodeResourceRegion(path, null, dst, null, rotation);
    }

    public static void decodeResourceRegion(String path, Rectangle crop, Bitmap dst, Rectangle dest, int rotation) {
        decode(Platform.loadResource(path), crop, dst, dest, rotation);
    }

    /** Decodes a JPEG into dst (crop and dest null: the whole of each); a bad one leaves dst as it was. */
    static void decode(byte[] jpeg, Rectangle crop, Bitmap dst, Rectangle dest, int rotation) {
        try {
            JpegReader reader = JpegSegmentParser.parse(jpeg, 0);
            SlideRenderer renderer = new SlideRenderer(null);
            renderer.start(reader, crop, dst, dest, rotation);
            while (renderer.decodeRows());
        } catch (Throwable e) {
        }
    }
}
