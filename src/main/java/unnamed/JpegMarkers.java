/*
 * Walks JPEG marker segments in a byte array to read the frame's width and height and to find a
 * complete image from start marker to end marker within a range. Header reading jumps from marker
 * to marker using each segment's two-byte length. End finding does the same until start of scan,
 * then scans the compressed data byte by byte for the end marker.
 */
package unnamed;

public final class JpegMarkers {
    public static int readWidth(byte[] d, int soi) {
        int sof = findFrame(d, soi);
        // A start-of-frame segment holds marker, length and precision bytes before a 16-bit height
        // at +5 and width at +7; the result is 0 when no frame is found.
        return sof < 0 ? 0 : ByteUtils.readUnsignedShort(d, sof + 7);
    }

    public static int readHeight(byte[] d, int soi) {
        int sof = findFrame(d, soi);
        return sof < 0 ? 0 : ByteUtils.readUnsignedShort(d, sof + 5);
    }

    private static int findFrame(byte[] d, int soi) {
        int i = soi + 2;
        while (i + 3 < d.length) {
            if ((d[i] & 0xff) != 0xff) {
                return -1;
            }
            int marker = d[i + 1] & 0xff;
            // Extra 0xFF bytes are fill before a marker and are skipped one at a time.
            if (marker == 0xff) {
                i++;
                continue;
            }
            if (marker == 0xc0 || marker == 0xc1 || marker == 0xc2) {
                // Only markers C0 to C2 count as frame headers, and the check keeps the width
                // bytes at i+7 and i+8 in bounds.
                return i + 8 < d.length ? i : -1;
            }
            if (marker == 0xda || marker == 0xd9) {
                // Reaching start of scan or end of image means no frame header comes before the
                // image data.
                return -1;
            }
            i += 2 + ByteUtils.readUnsignedShort(d, i + 2);
        }
        return -1;
    }

    public static int[] findImageBounds(byte[] d, int from, int to) {
        // Clamping keeps the read of d[soi + 1] inside the array.
        if (to >= d.length) {
            to = d.length - 1;
        }
        for (int soi = from; soi < to; soi++) {
            if ((d[soi] & 0xff) != 0xff || (d[soi + 1] & 0xff) != 0xd8) {
                continue;
            }
            int eoi = findEnd(d, soi, to);
            if (eoi >= 0) {
                return new int[] {soi, eoi};
            }
        }
        return null;
    }

    private static int findEnd(byte[] d, int soi, int to) {
        int i = soi + 2;
        while (true) {
            if (i + 1 > to || (d[i] & 0xff) != 0xff) {
                return -1;
            }
            int marker = d[i + 1] & 0xff;
            if (marker == 0xff) {
                i++;
                continue;
            }
            if (marker == 0xd9) {
                return i;
            }
            if (i + 3 > to) {
                return -1;
            }
            i += 2 + ByteUtils.readUnsignedShort(d, i + 2);
            // The scan header is skipped first; the compressed data after it has no length field,
            // so the loop below searches it byte by byte.
            if (marker == 0xda) {
                break;
            }
        }
        for (; i < to; i++) {
            if ((d[i] & 0xff) != 0xff) {
                continue;
            }
            int marker = d[i + 1] & 0xff;
            if (marker == 0xd9) {
                return i;
            }
            // FF00 stuffing and markers D0 to D8 are stepped over one byte at a time. Other
            // markers from C0 up carry a length, so adding 1 plus that length, followed by the
            // loop's i++, lands just past the segment.
            if (marker >= 0xc0 && marker != 0xff && (marker < 0xd0 || marker > 0xd8) && i + 3 <= to) {
                i += 1 + ByteUtils.readUnsignedShort(d, i + 2);
            }
        }
        return -1;
    }

    /**
     * Decodes the whole image into target, unrotated, through the same path ImageLoader uses.
     */
    public static void decodeBytes(byte[] jpeg, Bitmap target) {
        ImageLoader.decode(jpeg, null, target, null, 0);
    }
}
