/*
 * Builds unsigned integers from byte arrays. readUnsigned reads numBytes bytes big-endian when
 * order is 1 and little-endian when order is 2, and returns 0 for any other order.
 * readBigEndianInt reads four bytes big-endian.
 */
package unnamed;

public final class Bytes {
	public static int readUnsigned(byte[] data, int offset, int numBytes, int order) {
		int value = 0;
		if (order == 1) {
			for (int i = numBytes - 1; i >= 0; --i) {
				value |= (255 & data[offset++]) << 8 * i;
			}
		} else if (order == 2) {
			for (int i = 0; i < numBytes; ++i) {
				value |= (255 & data[offset++]) << 8 * i;
			}
		}
		return value;
	}
	
	public static int readBigEndianInt(byte[] data, int offset) {
		return (data[offset++] & 255) << 24 | (data[offset++] & 255) << 16 | (data[offset++] & 255) << 8 | (data[offset] & 255);
	}
}
