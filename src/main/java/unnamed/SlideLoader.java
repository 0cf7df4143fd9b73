/*
 * Loads one JPEG file into a Bitmap sized from the screen, in steps driven by TaskScheduler events
 * on loaderHandler. scheduleLoad queues the first event. onEvent then opens and parses the file,
 * checks its size and aspect, chooses the full image or its embedded thumbnail and starts a
 * SlideRenderer. Later events each decode one batch of rows and reschedule until the renderer
 * finishes. A non-null renderer means loading; an image with a null renderer means loaded; results
 * reach listener through onLoaded or onError.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class SlideLoader implements EventListener {
    /**
     * Small target size, read from FrameLoop once when the class loads.
     */
    private static final int minWidth = FrameLoop.getWidth();
    private static final int minHeight = FrameLoop.getHeight();
    private static final int smallWidth = minWidth;
    private static final int smallHeight = minHeight;
    /**
     * The large target is 1.6 times the small one, truncated; for example 240×320 gives 384×512.
     */
    private static final int largeWidth = (int) ((double) smallWidth * 1.6);
    private static final int largeHeight = (int) ((double) smallHeight * 1.6);
    public final String path;
    public EventSource loaderHandler = new EventSource(this);
    public SlideLoaderListener listener;
    /**
     * 2 selects the large target and any other value the small one; checkSize and a thumbnail load
     * can lower it to 1.
     */
    public int loadSize = 0;
    public boolean useThumbnail;
    public long lastModified;
    public long fileSize;
    public int jpegWidth;
    public int jpegHeight;
    public SlideRenderer renderer;
    public Bitmap image;
    public InputStream stream;
    public FileAccess file;

    public SlideLoader(String path) {
        new Random();
        this.path = path;
    }

    public static int getWidthFor(int loadSize) {
        return loadSize == 2 ? largeWidth : smallWidth;
    }

    public static int getHeightFor(int loadSize) {
        return loadSize == 2 ? largeHeight : smallHeight;
    }

    /**
     * Recovers the size class from the finished bitmap's dimensions. It returns 1 or 2 when they
     * match that target exactly, and 0 when nothing is loaded or neither target matches.
     */
    public final int getLoadedSize() {
        if (!isLoaded()) {
            return 0;
        }
        if (image.width == getWidthFor(1) && image.height == getHeightFor(1)) {
            return 1;
        }
        if (image.width == getWidthFor(2) && image.height == getHeightFor(2)) {
            return 2;
        }
        return 0;
    }

    public final void release() {
        stopLoading();
        image = null;
    }

    private boolean isLoading() {
        return this.renderer != null;
    }

    /**
     * The pending event is cancelled first. A bitmap is dropped only while a renderer still owns
     * it, so a finished image survives until release.
     */
    public final void stopLoading() {
        TaskScheduler.remove(loaderHandler);
        if (renderer != null) {
            renderer.stop();
            renderer = null;
            image = null;
        }
        closeStream();
    }

    public final boolean isLoaded() {
        return image != null && renderer == null;
    }

    /**
     * Takes effect only on the next load, and checkSize may still reduce the size to 1.
     */
    public final void setLoadSize(int size, boolean useThumbnail) {
        this.useThumbnail = useThumbnail;
        loadSize = size;
    }

    public final void scheduleLoad() {
        TaskScheduler.reschedule(loaderHandler, 0);
    }

    /**
     * Exceptions thrown while closing are swallowed.
     */
    private void closeStream() {
        try {
            if (stream != null) {
                stream.close();
                stream = null;
            }
            if (file == null) {
                return;
            }
            file.tryClose();
            file = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * The source crop starts as the whole JPEG. Landscape sources get rotation 1: the crop goes
     * through rotateQuarter with 1 before cropToAspect against the target, and with 3 after it.
     * Portrait sources use 0 and skip the second call. The crop is then centred in the JPEG bounds
     * and rendered into a new bitmap of the target size.
     */
    private boolean startRendering(JpegReader reader) {
        Rectangle jpegSize;
        Rectangle rotated = new Rectangle(jpegSize = new Rectangle(reader.width, reader.height));
        Rectangle target = new Rectangle(getWidthFor(loadSize), getHeightFor(loadSize));
        int rotation = jpegSize.getWidth() > jpegSize.getHeight() ? 1 : 0;
        RectUtils.rotateQuarter(rotated, rotation);
        RectUtils.cropToAspect(rotated, target);
        if (rotation == 1) {
            RectUtils.rotateQuarter(rotated, 3);
        }
        RectUtils.center(jpegSize, rotated);
        image = new Bitmap(target.getWidth(), target.getHeight());
        renderer = new SlideRenderer(null);
        renderer.start(reader, rotated, image, target, rotation);
        return true;
    }

    /**
     * Returns the parsed reader, or null after any failure. In that case the loader has been
     * released, the pending event removed, and onError sent with 1 for an Error and 2 for any
     * other Throwable. A thumbnail request forces load size 1.
     */
    private JpegReader loadSlide(boolean useThumbnail) {
        if (useThumbnail) {
            loadSize = 1;
        }
        JpegReader reader = null;
        try {
            this.file = FileAccess.openFile(path, 1);
            stream = this.file.openStreamOrNull();
            reader = JpegSegmentParser.parse(stream);
            jpegWidth = reader.width;
            jpegHeight = reader.height;
            // The full image's dimensions are checked even when the thumbnail will be drawn, so a
            // source that fails here is never shown.
            checkSize(jpegWidth, jpegHeight, false);
            fileSize = this.file.getFileSize();
            lastModified = this.file.getLastModified();
            int attempt = 0;
            // on failure, retry once with the other source (embedded thumbnail or full image)
            while (image == null) {
                attempt++;
                try {
                    if (useThumbnail) {
                        // If parseThumbnail returns null, reading thumbnail.width throws and the
                        // catch switches to the full image.
                        JpegReader thumbnail = parseThumbnail(reader.getSegment((byte) -31));
                        checkSize(thumbnail.width, thumbnail.height, true);
                        startRendering(thumbnail);
                        // startRendering has set image, so the loop condition now ends the loop.
                        continue;
                    }
                    startRendering(reader);
                } catch (Throwable t) {
                    if (attempt >= 2) {
                        throw t;
                    }
                    useThumbnail = !useThumbnail;
                    renderer = null;
                    image = null;
                }
            }
        } catch (Throwable t) {
            if (stream != null) try {
                stream.close();
            } catch (IOException ignored) {
            }
            closeStream();
            release();
            renderer = null;
            reader = null;
            if (t instanceof Error) {
                notifyError(1);
            } else {
                notifyError(2);
            }
        }
        return reader;
    }

    /**
     * Orders the sides as short and long, then throws IllegalStateException for a source below the
     * minimum or with a short/long ratio outside 0.7 to 0.85. The minimum is 120×160 for
     * thumbnails and the small screen target otherwise. 480×640 gives 0.75 and passes; 1080×1920
     * gives 0.5625 and a square gives 1.0, so both are rejected. A source smaller than the chosen
     * target drops loadSize to 1.
     */
    private boolean checkSize(int width, int height, boolean thumbnail) {
        int small, large;
        if (width > height) {
            small = height;
            large = width;
        } else {
            small = width;
            large = height;
        }
        if (thumbnail) {
            if (small < 120 || large < 160) {
                throw new IllegalStateException();
            }
        } else if (small < minWidth || large < minHeight) {
            throw new IllegalStateException();
        }
        float ratio = (float) small / (float) large;
        if (ratio < 0.7 || ratio > 0.85) {
            throw new IllegalStateException();
        }
        int targetWidth = getWidthFor(loadSize);
        int targetHeight = getHeightFor(loadSize);
        if (small < targetWidth || large < targetHeight) {
            loadSize = 1;
        }
        return true;
    }

    /**
     * Picks the larger of the two embedded images by width times height, taking the second on a
     * tie. Any failure, including a missing bounds array, yields null.
     */
    private static JpegReader parseThumbnail(byte[] segment) {
        JpegReader reader = null;
        try {
            ExifReader exif = new ExifReader(segment);
            int size0 = 0;
            int size1 = 0;
            if (exif.firstImageBounds != null) {
                size0 = JpegMarkers.readWidth(segment, exif.firstImageBounds[0]) * JpegMarkers.readHeight(segment, exif.firstImageBounds[0]);
            }
            if (exif.secondImageBounds != null) {
                size1 = JpegMarkers.readWidth(segment, exif.secondImageBounds[0]) * JpegMarkers.readHeight(segment, exif.secondImageBounds[0]);
            }
            if (size0 > size1) {
                reader = JpegSegmentParser.parse(segment, exif.firstImageBounds[0]);
            } else {
                reader = JpegSegmentParser.parse(segment, exif.secondImageBounds[0]);
            }
        } catch (Throwable ignored) {
        }
        return reader;
    }

    private void notifyLoaded() {
        listener.onLoaded(this);
    }

    private void notifyError(int error) {
        listener.onError(this, error);
    }

    /**
     * Each run does one step, and events from other sources are ignored. The event is rescheduled
     * before loadSlide, so the next run starts decoding; a failed load removes it again through
     * release.
     */
    public final void onEvent(EventSource task) {
        try {
            if (task != loaderHandler) {
                return;
            }
            if (isLoaded()) {
                notifyLoaded();
                return;
            }
            if (!isLoading()) {
                TaskScheduler.reschedule(loaderHandler, 0);
                loadSlide(useThumbnail);
                return;
            }
            // decodeRows returns true both when rows remain and when it has just caught an error.
            // In the error case the renderer is already stopped, so the rescheduled run gets false
            // with error set and reports 2.
            if (!renderer.decodeRows()) {
                if (renderer.error != null) {
                    stopLoading();
                    notifyError(2);
                    return;
                }
                // False with no error and not done leaves the loader idle, with no event queued.
                if (renderer.isDone()) {
                    closeStream();
                    // Clearing renderer makes isLoaded true before the listener is told.
                    renderer = null;
                    ImageScaler.clearLowBits(image);
                    notifyLoaded();
                }
                return;
            }
            TaskScheduler.reschedule(loaderHandler, 0);
            return;
        } catch (Throwable t) {
            // An unexpected Throwable cancels the pending event and reports 1.
            TaskScheduler.remove(loaderHandler);
            notifyError(1);
        }
    }

    public final String toString() {
        return new StringBuffer().append("Slide path: ").append(path).append(" isLoading: ").append(isLoading()).append(" loaded: ").append(isLoaded() ? new StringBuffer().append("(").append(image.width).append("x").append(image.height).append(")").toString() : "false").append(" jpegSize ").append(jpegWidth).append("x").append(jpegHeight).append(" loadSize ").append(loadSize).toString();
    }
}
