package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * The user's settings (the UI language, kept in the record store), the
 * layouts of the menus and panels, and the formatters of the image details.
 */
public final class Settings {
	/**
	 * Record store holding one byte, the language index; only values 0..127 read back unchanged,
	 * since load() returns the signed byte.
	 */
	public static final String storeName = "ss2lang";
	public static final String stringsPath = "/com/pelbelor/slideshow2/strings.bin";

	/** String id of the help text page. */
	public static int helpTextId = 26;

	/** Slide op lists of the dialog body: into a submenu or panel, and back. */
	public static int[] menuLayout = {ImageResizer.ALIGN_NEW_LEFT_TO_OLD_RIGHT};
	public static int[] closeMenuLayout = {ImageResizer.ALIGN_NEW_RIGHT_TO_OLD_LEFT};
	public static int[] panelLayout = {ImageResizer.ALIGN_NEW_LEFT_TO_OLD_RIGHT};
	public static int[] closePanelLayout = {ImageResizer.ALIGN_NEW_RIGHT_TO_OLD_LEFT};

	public static Session session;

	/** Returns the saved language index, or -1 on the first run. */
	public static int load() {
		byte[] data = FileStorage.load(storeName);
		// A missing store gives -1, which callers take as the first run.
		return data == null ? -1 : data[0];
	}

	public static int getFilterIndex() {
		return Palette.getCurrentLanguage();
	}

	public static void setFilterIndex(int lang, boolean save) {
		// Reloads all strings from the resource for the language; save false applies it without
		// writing the store.
		Palette.load(new ByteArrayInputStream(Platform.loadResource(stringsPath)), null, lang);
		if (save) {
			FileStorage.save(storeName, new byte[] {(byte) lang});
		}
	}

	/** The file name of a path. */
	public static String formatFileName(String path) {
		// With no '/', lastIndexOf gives -1, so the whole path is the file name and formatFolder
		// returns "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The folder of a path. */
	public static String formatFolder(String path) {
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	/** A file size in bytes, kB or MB. */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024) {
			return new StringBuffer().append(bytes).append(" B").toString();
		}
		if (bytes < 1024 * 1024) {
			// Rounds to the nearest kB: 1535 B gives 1 kB, 1536 B gives 2 kB, and 1048575 B shows
			// as 1024 kB.
			return new StringBuffer().append((bytes + 512) / 1024).append(" kB").toString();
		}
		// Tenths of a MB, rounded by adding half a MB before dividing: 1100000 B gives 10, shown
		// as "1.0 MB".
		long tenths = (bytes * 10 + 512 * 1024) / (1024 * 1024);
		return new StringBuffer().append(tenths / 10).append('.').append(tenths % 10).append(" MB").toString();
	}

	/** A date as yyyy-mm-dd hh:mm. */
	public static String formatDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		// Calendar months count from 0, hence the +1; the fields are in the default time zone.
		return new StringBuffer().append(c.get(Calendar.YEAR)).append('-')
				.append(StringUtils.padLeft(c.get(Calendar.MONTH) + 1, 2, '0')).append('-')
				.append(StringUtils.padLeft(c.get(Calendar.DAY_OF_MONTH), 2, '0')).append(' ')
				.append(StringUtils.padLeft(c.get(Calendar.HOUR_OF_DAY), 2, '0')).append(':')
				.append(StringUtils.padLeft(c.get(Calendar.MINUTE), 2, '0')).toString();
	}
}
