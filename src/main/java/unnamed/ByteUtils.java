/*
 * Reads unsigned bytes, big-endian shorts and nibbles from byte arrays, and fills an int range.
 */
package unnamed;

public final class ByteUtils {
    public static int readUnsignedByte(byte[] data, int i) {
        return data[i] & 0xff;
    }

    public static int readUnsignedShort(byte[] data, int i) {
        return (data[i++] & 0xff) << 8 | data[i] & 0xff;
    }

    public static int readHighNibble(byte[] data, int i) {
        return (data[i] & 0xff) >> 4;
    }

    public static int readLowNibble(byte[] data, int i) {
        return data[i] & 0xf;
    }

    /**
     * Fills dest from start to end inclusive; when start > end it writes nothing.
     */
    public static void fillRange(int val, int start, int end, int[] dest) {
        while (start <= end) {
            dest[start++] = val;
        }
    }
}
