/*
 * Decodes a JPEG scan step by step into a Surface, cropped, scaled and optionally rotated. start
 * finds the window of MCUs that covers the crop, chooses a scaled Idct and allocates a YCbCr strip
 * one batch of MCU rows tall. Each decodeRows call entropy-decodes one batch, skipping blocks
 * outside the window, runs the Idct on every kept block into the strip planes and hands the strip
 * to ImageRowWriter. The caller repeats decodeRows until it returns false, then checks error and
 * isDone. Completion, stop and failure all drop the buffers.
 */
package unnamed;

import java.util.Vector;

public final class SlideRenderer {
    /**
     * Holds one block's decoded coefficients. It is static, so all renderers share it and only one
     * may decode at a time.
     */
    private static final int[] scanBuffer = new int[128];
    public Vector listeners = new Vector();
    public JpegReader frame;
    public JpegScanDecoder scanDecoder = new JpegScanDecoder();
    public Idct idct;
    public YCbCrImage ycbcrImage;
    public int[] crPlane;
    public int[] cbPlane;
    public int[] yPlane;
    public ImageRowWriter output;
    public int mcuRowsPerBatch;
    public int rowsDone = 0;
    public int scaledMcuWidth;
    public int scaledMcuHeight;
    public Throwable error;
    public Rectangle window;
    public Surface target;

    public SlideRenderer(RenderListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    /**
     * start must run before decodeRows. A null crop means the whole JPEG and a null dest the whole
     * bitmap.
     */
    public final void start(JpegReader reader, Rectangle crop, Surface bitmap, Rectangle dest, int rotation) {
        if (crop == null) {
            crop = new Rectangle(reader.width, reader.height);
        }
        if (dest == null) {
            dest = new Rectangle(bitmap.width, bitmap.height);
        }
        frame = reader;
        target = bitmap;
        scanDecoder.start(reader);
        // dest goes through rotateQuarter with the image's rotation before the scale test and
        // again after it. The Idct is chosen on the axis whose dest/crop ratio is larger, and on
        // widths for a tie: a crop of 1200×1600 into 384×512 gives 0.32 on both axes and uses
        // widths.
        RectUtils.rotateQuarter(dest, rotation);
        if ((double) dest.getWidth() / crop.getWidth() >= (double) dest.getHeight() / crop.getHeight()) {
            idct = Idct.createIdctFor(crop.getWidth(), dest.getWidth());
        } else {
            idct = Idct.createIdctFor(crop.getHeight(), dest.getHeight());
        }
        RectUtils.rotateQuarter(dest, rotation);
        int mcuWidth = reader.getMcuWidth();
        int mcuHeight = reader.getMcuHeight();
        // Crop edges in MCU units, rounded down. window.bottom is the last MCU row decoded, since
        // isDone and decodeRows treat it as inclusive. Example: crop.top 100 with 16-pixel MCUs
        // gives window.top 6.
        window = new Rectangle(crop.left / mcuWidth, crop.top / mcuHeight, crop.right / mcuWidth, crop.bottom / mcuHeight);
        // Pixels one MCU covers after scaling: a 16-pixel MCU holds two blocks, so with an Idct
        // width of 4 it spans 8 pixels.
        scaledMcuWidth = (mcuWidth / 8) * idct.width;
        scaledMcuHeight = (mcuHeight / 8) * idct.height;
        // 16 divided by the scaled MCU height, halved when above 1. A scaled height of 4 gives 4,
        // then 2 rows per batch; heights of 8 or 16 give 1.
        mcuRowsPerBatch = 16 / scaledMcuHeight;
        if (mcuRowsPerBatch > 1) {
            mcuRowsPerBatch >>>= 1;
        }
        Rectangle clip = new Rectangle(crop);
        // clip is the crop relative to the window's top-left pixel. dispClip scales it to Idct
        // output size with the offset rounded up, so clip.left 5 at Idct width 4 becomes (20 + 7)
        // / 8 = 3.
        clip.translate(-window.left * mcuWidth, -window.top * mcuHeight);
        Rectangle dispClip = new Rectangle(clip.getWidth() * idct.width / 8, clip.getHeight() * idct.height / 8);
        dispClip.moveTo((clip.left * idct.width + 7) / 8, (clip.top * idct.height + 7) / 8);
        // The strip spans the full window width in scaled pixels and one batch in height. It is
        // reused for every batch because bufferOffset restarts at 0.
        ycbcrImage = new YCbCrImage(window.getWidth() * scaledMcuWidth, mcuRowsPerBatch * scaledMcuHeight, reader.layout);
        yPlane = ycbcrImage.planes[0];
        cbPlane = ycbcrImage.planes[1];
        crPlane = ycbcrImage.planes[2];
        output = new ImageRowWriter(ycbcrImage, dispClip, bitmap, dest, rotation);
    }

    /**
     * Afterwards isStopped holds, so any later decodeRows returns false at once.
     */
    private void clearBuffers() {
        crPlane = cbPlane = yPlane = null;
        ycbcrImage = null;
        scanDecoder = null;
        idct = null;
        output = null;
        frame = null;
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                listeners.elementAt(i);
            }
        }
        listeners = null;
        target = null;
    }

    public final boolean isDone() {
        // Rows count in MCUs from the top of the JPEG, including the rows skipped above the
        // window.
        return rowsDone > window.bottom;
    }

    public final void stop() {
        if (isStopped()) {
            return;
        }
        target = null;
        clearBuffers();
    }

    private boolean isStopped() {
        return target == null;
    }

    /**
     * Returns true when more rows remain, or when an exception has just been caught and stored in
     * error. Returns false when done or stopped. After a caught exception the buffers are gone, so
     * the next call returns false.
     */
    public final boolean decodeRows() {
        try {
            if (isDone() || isStopped()) {
                return false;
            }
            int bufferOffset = 0;
            int endRow;
            // The last batch is cut off at window.bottom + 1.
            if ((endRow = rowsDone + mcuRowsPerBatch) > window.bottom) {
                endRow = window.bottom + 1;
            }
            for (; rowsDone < endRow; rowsDone++) {
                // Rows above the window must still be entropy-decoded, every block of the row, to
                // keep the bit stream in step; they add nothing to the strip.
                if (rowsDone < window.top) {
                    scanDecoder.skipBlocks(frame.mcusPerRow * frame.blocksPerMcu);
                } else {
                    if (window.left > 0) {
                        scanDecoder.skipBlocks(window.left * frame.blocksPerMcu);
                    }
                    int blockIndex = 0;
                    int mcusLeft = window.getWidth();
                    // Each case decodes exactly as many blocks per MCU as its layout holds, in
                    // scan order. Case 1 has 2×2 luma blocks then Cb and Cr, case 2 has two luma
                    // blocks side by side, case 3 two stacked, and case 4 one of each.
                    switch (ycbcrImage.format) {
                        case 1:
                            while (mcusLeft-- > 0) {
                                int idx0 = ycbcrImage.index(0, blockIndex, bufferOffset);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0, ycbcrImage.lumaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0 + idct.width, ycbcrImage.lumaWidth);
                                // Moves down one scaled block height for the lower pair of luma
                                // blocks.
                                idx0 += ycbcrImage.lumaWidth * idct.height;
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0, ycbcrImage.lumaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0 + idct.width, ycbcrImage.lumaWidth);
                                int idx1 = ycbcrImage.index(1, blockIndex, bufferOffset);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, cbPlane, idx1, ycbcrImage.chromaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, crPlane, idx1, ycbcrImage.chromaWidth);
                                blockIndex += scaledMcuWidth;
                            }
                            break;
                        case 2:
                            while (mcusLeft-- > 0) {
                                int idx0 = ycbcrImage.index(0, blockIndex, bufferOffset);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0, ycbcrImage.lumaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0 + idct.width, ycbcrImage.lumaWidth);
                                int idx1 = ycbcrImage.index(1, blockIndex, bufferOffset);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, cbPlane, idx1, ycbcrImage.chromaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, crPlane, idx1, ycbcrImage.chromaWidth);
                                blockIndex += scaledMcuWidth;
                            }
                            break;
                        case 3:
                            while (mcusLeft-- > 0) {
                                int idx0 = ycbcrImage.index(0, blockIndex, bufferOffset);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0, ycbcrImage.lumaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx0 + ycbcrImage.lumaWidth * idct.height, ycbcrImage.lumaWidth);
                                int idx1 = ycbcrImage.index(1, blockIndex, bufferOffset);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, cbPlane, idx1, ycbcrImage.chromaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, crPlane, idx1, ycbcrImage.chromaWidth);
                                blockIndex += scaledMcuWidth;
                            }
                            break;
                        case 4:
                            while (mcusLeft-- > 0) {
                                int idx = ycbcrImage.index(0, blockIndex, bufferOffset);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, yPlane, idx, ycbcrImage.lumaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, cbPlane, idx, ycbcrImage.chromaWidth);
                                scanDecoder.decodeBlock(scanBuffer, idct.coefficientCount);
                                idct.transform(scanBuffer, crPlane, idx, ycbcrImage.chromaWidth);
                                blockIndex += scaledMcuWidth;
                            }
                            break;
                    }
                    // Blocks to the right of the window are skipped so the next row starts at its
                    // first MCU.
                    if (window.right < frame.mcusPerRow - 1) {
                        scanDecoder.skipBlocks((frame.mcusPerRow - window.right - 1) * frame.blocksPerMcu);
                    }
                    // Only rows inside the window advance the strip offset, so a batch lying
                    // wholly above the window writes 0 rows.
                    bufferOffset += scaledMcuHeight;
                }
            }
            output.writeRows(bufferOffset);
            if (isDone()) {
                clearBuffers();
                return false;
            }
            return true;
        } catch (Exception exception) {
            // The exception is kept for the caller. Returning true makes the caller call again,
            // and that call sees the stopped state.
            exception.printStackTrace();
            error = exception;
            clearBuffers();
            return true;
        }
    }
}
