package unnamed;

public abstract class FileStorage {
	
	public static FileStorage instance;
	
	/** Single-byte marker. */
	public final static byte[] marker = { (byte)1 };
	
	public abstract boolean writeBytes(String name, byte[] data);
	
	public abstract byte[] readBytes(String fileName);
	
	public static byte[] load(String fileName) {
		byte[] data = instance.readBytes(fileName);
		return data;
	}
	
	public static boolean save(String fileName, byte[] data) {
		boolean res = instance.writeBytes(fileName, data);
		return res;
	}
}
