package unnamed;

public final class ExifReader {
	public int[] ifd0Entries;
	public int[] ifd1Entries;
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
			ifd0Entries = JpegMarkers.findImageBounds(data, 10, data.length - 1);
			if (ifd0Entries == null) {
				return;
			}
			ifd1Entries = JpegMarkers.findImageBounds(data, ifd0Entries[1] + 2, data.length - 1);
		} catch (Throwable cause) {
			return;
		}
	}
}
