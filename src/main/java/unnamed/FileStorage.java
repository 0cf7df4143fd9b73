/*
 * Static load and save forward to the single FileStorage held in instance, which must be set
 * before either is called.
 */
package unnamed;

public abstract class FileStorage {
	
	public static FileStorage instance;
	
	/** Single-byte marker. */
	public final static byte[] marker = { (byte)1 };
	
	public abstract boolean writeBytes(String name, byte[] data);
	
	public abstract byte[] readBytes(String fileName);
	
	public static byte[] load(String fileName) {
		return instance.readBytes(fileName);
	}
	
	public static boolean save(String fileName, byte[] data) {
		return instance.writeBytes(fileName, data);
	}
}
