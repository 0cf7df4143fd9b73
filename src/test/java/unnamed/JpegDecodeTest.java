/*
 * Encodes synthetic pictures with the JDK's ImageIO JPEG writer, in variants that stress the
 * program's decoder. It then decodes them with JpegSegmentParser and SlideRenderer and compares
 * the result with ImageIO's own decoding of the same bytes. picture supplies the input, and jpeg
 * writes it, rewriting its segments byte by byte for the shared-table case. decode drives the
 * renderer until no rows remain, and difference gives the mean per-channel error, which each
 * decode test requires to be below 3. The last test checks that JpegMarkers finds a JPEG placed
 * after a false start marker.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import org.junit.Test;
import org.w3c.dom.NodeList;

/** The program's own JPEG decoder: JpegSegmentParser and SlideRenderer into a Bitmap. */
public class JpegDecodeTest {

    static BufferedImage picture(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red rises with x, green with y and blue along the diagonal from 64, a smooth
                // gradient that JPEG compresses with little loss.
                img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | ((x + y) * 127 / (w + h) + 64));
            }
        }
        return img;
    }

    /**
     * A baseline JPEG; with sharedTable, one Huffman table (id 0) serves all three components;
     * a restart interval above 0 puts a restart marker after each so many MCUs.
     */
    static byte[] jpeg(BufferedImage img, boolean sharedTable, int restartInterval) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
        if (restartInterval > 0) {
            // The restart interval goes in as a dri node at the head of the native metadata's
            // marker sequence.
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_jpeg_image_1.0");
            IIOMetadataNode markers = (IIOMetadataNode) root.getElementsByTagName("markerSequence").item(0);
            IIOMetadataNode dri = new IIOMetadataNode("dri");
            dri.setAttribute("interval", String.valueOf(restartInterval));
            markers.insertBefore(dri, markers.getFirstChild());
            meta.setFromTree("javax_imageio_jpeg_image_1.0", root);
        }
        if (sharedTable) { // table 1 becomes a copy of table 0, dropped below
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_jpeg_image_1.0");
            NodeList tables = root.getElementsByTagName("dhtable");
            for (int i = 0; i < tables.getLength(); i++) {
                IIOMetadataNode table = (IIOMetadataNode) tables.item(i);
                if ("1".equals(table.getAttribute("htableId"))) {
                    // Table id 1 gets the standard luminance tables (class 0 is DC), so it matches
                    // table 0 and the scan still decodes once the rewrite below drops it.
                    table.setUserObject("0".equals(table.getAttribute("class")) ? JPEGHuffmanTable.StdDCLuminance
                            : JPEGHuffmanTable.StdACLuminance);
                }
            }
            meta.setFromTree("javax_imageio_jpeg_image_1.0", root);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        writer.setOutput(stream);
        writer.write(null, new IIOImage(img, null, meta), null);
        stream.close();
        byte[] d = out.toByteArray();
        if (!sharedTable) {
            return d;
        }
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        // Copies the two SOI bytes, then walks the segments. Each starts with 0xFF and a code,
        // then a big-endian length that counts itself but not the marker, so a length of 67 gives
        // end = i + 2 + 67.
        shared.write(d, 0, 2);
        for (int i = 2; ; ) {
            int marker = d[i + 1] & 255, end = i + 2 + ((d[i + 2] & 255) << 8 | (d[i + 3] & 255));
            if (marker == 0xda) { // SOS: every component uses table 0, then the scan as it is
                // d[i+4] is the component count. Each component's selector byte at i+6+2c holds
                // the DC table id in its high nibble and the AC id in its low one, so zero points
                // both at table 0. The rest of the file, entropy data and end marker, is copied
                // unchanged.
                for (int c = 0; c < d[i + 4]; c++) {
                    d[i + 6 + 2 * c] = 0;
                }
                shared.write(d, i, d.length - i);
                return shared.toByteArray();
            }
            if (marker != 0xc4) {
                shared.write(d, i, end - i);
            }
            // One DHT segment may hold several tables: each is a class/id byte, 16 code-length
            // counts, then as many symbol bytes as the counts sum to, hence size = 17 + sum. Only
            // id-0 tables are kept, each rewrapped in its own DHT segment of length size + 2.
            for (int t = i + 4; marker == 0xc4 && t < end; ) { // DHT: keep the tables with id 0
                int size = 17;
                for (int k = 1; k <= 16; k++) {
                    size += d[t + k] & 255;
                }
                if ((d[t] & 15) == 0) {
                    shared.write(new byte[] {(byte) 0xff, (byte) 0xc4, (byte) ((size + 2) >> 8), (byte) (size + 2)});
                    shared.write(d, t, size);
                }
                t += size;
            }
            i = end;
        }
    }

    static Bitmap decode(JpegReader reader, int w, int h) {
        Bitmap bitmap = new Bitmap(w, h);
        SlideRenderer renderer = new SlideRenderer(null);
        // decodeRows is called until it returns false; the renderer's error field must still be
        // null then.
        renderer.start(reader, null, bitmap, null, 0);
        while (renderer.decodeRows()) {
        }
        assertEquals(null, renderer.error);
        return bitmap;
    }

    /** Mean difference per channel between the decoded pixels and ImageIO's reading of the same file. */
    static double difference(byte[] data, Bitmap bitmap) throws Exception {
        BufferedImage expected = ImageIO.read(new java.io.ByteArrayInputStream(data));
        long sum = 0;
        for (int y = 0; y < bitmap.height; y++) {
            for (int x = 0; x < bitmap.width; x++) {
                int a = bitmap.pixels[y * bitmap.width + x], b = expected.getRGB(x, y);
                // Shifts 0, 8 and 16 take blue, green and red; alpha is left out, which is why the
                // sum is divided by three channels per pixel.
                for (int shift = 0; shift < 24; shift += 8) {
                    sum += Math.abs(((a >> shift) & 255) - ((b >> shift) & 255));
                }
            }
        }
        return sum / (3.0 * bitmap.width * bitmap.height);
    }

    @Test
    public void decodesABaselineJpegIntoTheBitmap() throws Exception {
        byte[] data = jpeg(picture(64, 48), false, 0);
        assertTrue(difference(data, decode(JpegSegmentParser.parse(data, 0), 64, 48)) < 3);
    }

    @Test
    public void decodesAJpegWhoseComponentsShareOneHuffmanTable() throws Exception {
        byte[] data = jpeg(picture(64, 48), true, 0);
        assertTrue(difference(data, decode(JpegSegmentParser.parse(data, 0), 64, 48)) < 3);
    }

    /** Each read gives one byte, so the decoder's buffer is refilled everywhere, also right after a restart marker. */
    @Test
    public void decodesFromAStreamThatGivesOneByteAtATime() throws Exception {
        // An interval of 1 places a restart marker after every MCU, giving the most marker
        // positions for the one-byte reads to hit.
        byte[] data = jpeg(picture(64, 48), false, 1);
        FilterInputStream stream = new FilterInputStream(new ByteArrayInputStream(data)) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertTrue(difference(data, decode(JpegSegmentParser.parse(stream), 64, 48)) < 3);
    }

    @Test
    public void findsAJpegEmbeddedInOtherBytes() throws Exception {
        byte[] inner = jpeg(picture(32, 24), false, 0);
        byte[] outer = new byte[inner.length + 20];
        // Bytes 3 and 4 form a lone SOI followed by zeros, a false start the search must pass
        // over; the real image starts at 10, and ten zero bytes follow it.
        outer[3] = (byte) 0xff;
        outer[4] = (byte) 0xd8; // not a JPEG: no segment follows
        System.arraycopy(inner, 0, outer, 10, inner.length);
        int[] bounds = JpegMarkers.findImageBounds(outer, 0, outer.length - 1);
        assertEquals(10, bounds[0]);
        // The expected end is the index where the image's trailing two-byte end marker begins, two
        // bytes before the end of the copy.
        assertEquals(10 + inner.length - 2, bounds[1]);
        assertEquals(32, JpegMarkers.readWidth(outer, bounds[0]));
        assertEquals(24, JpegMarkers.readHeight(outer, bounds[0]));
    }
}
