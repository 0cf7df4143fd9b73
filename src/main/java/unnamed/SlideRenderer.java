package unnamed;

import java.util.Vector;

public final class SlideRenderer {
    private static final int[] scanBuffer = new int[128];
    public Vector listeners = new Vector();
    public JpegReader frame;
    public JpegScanDecoder pixelSink = new JpegScanDecoder();
    public Idct idct;
    public YCbCrImage transformer;
    public int[] uPlane;
    public int[] vPlane;
    public int[] yPlane;
    public ImageRowWriter output;
    public int rowsPerBlock;
    public int rowsDone = 0;
    public int strideBytes;
    public int bytesPerRow;
    public Throwable error;
    public Rectangle window;
    public Layer2 params;

    public SlideRenderer(RenderListener ignored) {
        if (ignored != null) {
            listeners.addElement(ignored);
        }
    }

    public final void start(JpegReader reader, Rectangle crop, Layer2 bitmap, Rectangle dest, int rotation) {
        if (crop == null) {
            crop = new Rectangle(reader.width, reader.height);
        }
        if (dest == null) {
            dest = new Rectangle(bitmap.width, bitmap.height);
        }
        frame = reader;
        params = bitmap;
        pixelSink.start(reader);
        RectUtils.rotateQuarter(dest, rotation);
        if ((double) dest.getWidth() / crop.getWidth() >= (double) dest.getHeight() / crop.getHeight()) {
            idct = Idct.createIdctFor(crop.getWidth(), dest.getWidth());
        } else {
            idct = Idct.createIdctFor(crop.getHeight(), dest.getHeight());
        }
        RectUtils.rotateQuarter(dest, rotation);
        int mcuWidth = reader.getPaddedWidth();
        int mcuHeight = reader.getPaddedHeight();
        window = new Rectangle(crop.left / mcuWidth, crop.top / mcuHeight, crop.right / mcuWidth, crop.bottom / mcuHeight);
        strideBytes = (mcuWidth / 8) * idct.width;
        bytesPerRow = (mcuHeight / 8) * idct.height;
        rowsPerBlock = 16 / bytesPerRow;
        if (rowsPerBlock > 1) {
            rowsPerBlock >>>= 1;
        }
        Rectangle clip = new Rectangle(crop);
        clip.translate(-window.left * mcuWidth, -window.top * mcuHeight);
        Rectangle dispClip = new Rectangle(clip.getWidth() * idct.width / 8, clip.getHeight() * idct.height / 8);
        dispClip.moveTo((clip.left * idct.width + 7) / 8, (clip.top * idct.height + 7) / 8);
        transformer = new YCbCrImage(window.getWidth() * strideBytes, rowsPerBlock * bytesPerRow, reader.layout);
        yPlane = transformer.planes[0];
        vPlane = transformer.planes[1];
        uPlane = transformer.planes[2];
        output = new ImageRowWriter(transformer, dispClip, bitmap, dest, rotation);
    }

    private void clearBuffers() {
        uPlane = vPlane = yPlane = null;
        transformer = null;
        pixelSink = null;
        idct = null;
        output = null;
        frame = null;
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                listeners.elementAt(i);
            }
        }
        listeners = null;
        params = null;
    }

    public final boolean isDone() {
        return rowsDone > window.bottom;
    }

    public final void stop() {
        if (isStopped()) {
            return;
        }
        params = null;
        clearBuffers();
    }

    private boolean isStopped() {
        return params == null;
    }

    public final boolean decodeRows() {
        try {
            if (isDone() || isStopped()) {
                return false;
            }
            int bufferOffset = 0;
            int endRow;
            if ((endRow = rowsDone + rowsPerBlock) > window.bottom) {
                endRow = window.bottom + 1;
            }
            for (; rowsDone < endRow; rowsDone++) {
                if (rowsDone < window.top) {
                    pixelSink.skipBlocks(frame.mcusPerRow * frame.blockCount);
                } else {
                    if (window.left > 0) {
                        pixelSink.skipBlocks(window.left * frame.blockCount);
                    }
                    int blockIndex = 0;
                    int activeWindow = window.getWidth();
                    switch (transformer.format) {
                        case 1:
                            while (activeWindow-- > 0) {
                                int idx0 = transformer.index(0, blockIndex, bufferOffset);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0, transformer.width2);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0 + idct.width, transformer.width2);
                                idx0 += transformer.width2 * idct.height;
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0, transformer.width2);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0 + idct.width, transformer.width2);
                                int idx1 = transformer.index(1, blockIndex, bufferOffset);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, vPlane, idx1, transformer.chromaWidth);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, uPlane, idx1, transformer.chromaWidth);
                                blockIndex += strideBytes;
                            }
                            break;
                        case 2:
                            while (activeWindow-- > 0) {
                                int idx0 = transformer.index(0, blockIndex, bufferOffset);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0, transformer.width2);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0 + idct.width, transformer.width2);
                                int idx1 = transformer.index(1, blockIndex, bufferOffset);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, vPlane, idx1, transformer.chromaWidth);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, uPlane, idx1, transformer.chromaWidth);
                                blockIndex += strideBytes;
                            }
                            break;
                        case 3:
                            while (activeWindow-- > 0) {
                                int idx0 = transformer.index(0, blockIndex, bufferOffset);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0, transformer.width2);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx0 + transformer.width2 * idct.height, transformer.width2);
                                int idx1 = transformer.index(1, blockIndex, bufferOffset);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, vPlane, idx1, transformer.chromaWidth);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, uPlane, idx1, transformer.chromaWidth);
                                blockIndex += strideBytes;
                            }
                            break;
                        case 4:
                            while (activeWindow-- > 0) {
                                int idx = transformer.index(0, blockIndex, bufferOffset);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, yPlane, idx, transformer.width2);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, vPlane, idx, transformer.chromaWidth);
                                pixelSink.decodeBlock(scanBuffer, idct.blockSize);
                                idct.transform(scanBuffer, uPlane, idx, transformer.chromaWidth);
                                blockIndex += strideBytes;
                            }
                            break;
                    }
                    if (window.right < frame.mcusPerRow - 1) {
                        pixelSink.skipBlocks((frame.mcusPerRow - window.right - 1) * frame.blockCount);
                    }
                    bufferOffset += bytesPerRow;
                }
            }
            output.writeRows(bufferOffset);
            if (isDone()) {
                clearBuffers();
                return false;
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            error = exception;
            clearBuffers();
            return true;
        }
    }
}
