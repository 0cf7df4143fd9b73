/*
 * Combines four bytes from an offset into a big-endian int.
 */
package unnamed;

public final class BigEndianReader {
    public static int readInt(byte[] b, int o) {
        return (b[o++] & 0xff) << 24 | (b[o++] & 0xff) << 16 | (b[o++] & 0xff) << 8 | b[o] & 0xff;
    }
}
