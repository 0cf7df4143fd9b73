/*
 * Checks an Exif header's signature, byte-order mark and TIFF magic, then asks JpegMarkers for up
 * to two embedded image bounds. The second search starts two bytes past index 1 of the first
 * result. Any failed check or thrown error leaves the remaining fields null.
 */
package unnamed;

public final class ExifReader {
	public int[] firstImageBounds;
	public int[] secondImageBounds;
	/**
	 * This is 1 for big-endian or 2 for little-endian, the same codes Bytes.readUnsigned expects.
	 */
	private int byteOrder;

	public ExifReader(byte[] data) {
		try {
			// "Exif" signature, then the TIFF byte-order mark ("MM" or "II") and the TIFF magic 42
			if (BigEndianReader.readInt(data, 0) != 1165519206) {
				return;
			}
			if (Bytes.readBigEndianInt(data, 4) == 19789) {
				byteOrder = 1;
			} else if (Bytes.readBigEndianInt(data, 4) == 18761) {
				byteOrder = 2;
			} else {
				return;
			}
			if (Bytes.readUnsigned(data, 8, 2, byteOrder) != 42) {
				return;
			}
			firstImageBounds = JpegMarkers.findImageBounds(data, 10, data.length - 1);
			if (firstImageBounds == null) {
				return;
			}
			// This may stay null even when firstImageBounds is set, for example if the search
			// throws.
			secondImageBounds = JpegMarkers.findImageBounds(data, firstImageBounds[1] + 2, data.length - 1);
		} catch (Throwable cause) {
			return;
		}
	}
}
