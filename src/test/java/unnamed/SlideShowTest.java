/*
 * Runs the real MIDlet in MicroEmulator through Emulator and drives it with keys as a user would:
 * choosing a language, stepping between photos, pausing, and opening the options, details, delete
 * and help screens. Each test gets a fresh temporary folder, with fs/c as the file root holding
 * generated photos and rms for the record stores. tearDown stops the emulator so the next test can
 * start one. Program state is read by reflection through the MIDlet's class loader, starting from
 * Session.current, and one screen pixel tells which photo shows. Restarting within a test on the
 * same folders checks what the record store keeps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.microedition.rms.RecordStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The program's jobs, run as a MIDlet in MicroEmulator: first run, the show, the pause screen. */
public class SlideShowTest {
    /**
     * Red, green and blue lie far enough apart that the tolerance of 30 in screenColor matches at
     * most one; writePhotos indexes this array, so it handles at most three photos.
     */
    static final Color[] COLORS = {new Color(210, 30, 30), new Color(30, 190, 40), new Color(30, 50, 210)};

    final Emulator emu = new Emulator();
    File fs, rms, photos;

    @Before
    public void setUp() throws Exception {
        // A new folder per test means the record stores start empty and no photos carry over.
        File dir = Files.createTempDirectory("ss2").toFile();
        fs = new File(dir, "fs");
        rms = new File(dir, "rms");
        photos = new File(fs, "c");
        photos.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        emu.stop();
    }

    /** Writes baseline JPEGs of the test colours, portrait and landscape in turn, photo0.jpg ... */
    static void writePhotos(File dir, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Even indices are portrait 240x320 and odd ones landscape 320x240; the white circle
            // stays away from the edges, leaving the corners in the photo's colour.
            BufferedImage img = i % 2 == 0 ? new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB)
                    : new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(COLORS[i]);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(Color.WHITE);
            g.fillOval(80, 80, 80, 80);
            ImageIO.write(img, "jpg", new File(dir, "photo" + i + ".jpg"));
        }
    }

    static Object field(Object o, String name) throws Exception {
        // A field may be declared in a superclass, so the search climbs the hierarchy and throws
        // only when no class declares the name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    interface Check {
        boolean test() throws Exception;
    }

    /** Waits until the check holds; a check that throws (the program not ready yet) counts as false. */
    static void until(long timeoutMillis, Check check) {
        Emulator.waitFor(timeoutMillis, () -> {
            try {
                // While the program is still building its objects a lookup can fail on a null or a
                // missing field; counting that as false keeps the polling going until the timeout.
                return check.test();
            } catch (Exception e) {
                return false;
            }
        });
    }

    Object session() throws Exception {
        return emu.get("unnamed.Session", "current");
    }

    boolean is(String name) throws Exception {
        // Session's flags are booleans read by name, such as playing, animating and ended.
        return (Boolean) field(session(), name);
    }

    /** Starts with a saved language (no chooser), the show running, and photos that stay until a key. */
    void startShow() throws Exception {
        startWithSavedLanguage();
        // Ten minutes per photo, so the show does not move on while a test inspects it.
        emu.set("unnamed.Session", "holdTime", 600000L);
        waitShown();
    }

    /** Saves the language once the first run has read the settings, then starts again. */
    void startWithSavedLanguage() throws Exception {
        emu.start(fs, rms);
        until(10000, () -> session() != null);
        // The tests treat this value as the language: 0 after English and 1 after Svenska. The
        // restart makes the program read it at startup and skip the chooser.
        emu.call("unnamed.Settings", "setFilterIndex", 0, true);
        emu.stop();
        emu.start(fs, rms);
    }

    void waitShown() {
        // A photo counts as shown once Session has a shown slide and no transition is running.
        until(15000, () -> session() != null && field(session(), "shown") != null && !is("animating"));
    }

    /** Which test colour the screen shows (the photo's corner), or -1. */
    int screenColor() {
        // Samples the pixel at (5,5) of the row-major ARGB screen; a colour matches when every
        // channel lies within 30 of it.
        int p = emu.screen()[5 * emu.width() + 5];
        for (int i = 0; i < COLORS.length; i++) {
            Color c = COLORS[i];
            if (Math.abs(((p >> 16) & 255) - c.getRed()) < 30 && Math.abs(((p >> 8) & 255) - c.getGreen()) < 30
                    && Math.abs((p & 255) - c.getBlue()) < 30) {
                return i;
            }
        }
        return -1;
    }

    /** The test colour of the slide at this index of the show. */
    int colorAt(int index) throws Exception {
        String path = (String) field(((Vector<?>) field(session(), "slides")).elementAt(index), "path");
        // Paths end in photoN.jpg, and the fifth character from the end is the digit N, e.g.
        // photo2.jpg gives 2.
        return path.charAt(path.length() - 5) - '0';
    }

    /** A softkey's label, once the program has built its screens (null before). */
    String softkey(int i) throws Exception {
        if (session() == null) {
            return null;
        }
        Object[] keys = (Object[]) field(emu.get("unnamed.SoftkeyScreen", "instance"), "softkeys");
        // getText is called by reflection because the softkey's class is the MIDlet loader's copy,
        // not the test's.
        return (String) keys[i].getClass().getMethod("getText").invoke(keys[i]);
    }

    @Test
    public void firstRunChoosesTheLanguageAndTheNextStartKeepsIt() throws Exception {
        writePhotos(photos, 1);
        emu.start(fs, rms);
        until(10000, () -> "Select".equals(softkey(0)));
        // The first-run chooser starts on English; moving down to Svenska relabels the softkey
        // before any confirmation.
        menuKey(Emulator.DOWN);
        until(5000, () -> "Välj".equals(softkey(0))); // the focus switches the language at once
        menuKey(Emulator.FIRE); // Select: the help text page
        until(5000, () -> "OK".equals(softkey(0)));
        menuKey(Emulator.FIRE); // OK: the show starts
        waitShown();
        assertTrue(is("playing"));
        // Settings.load returning 1 shows that the Swedish choice was stored before any restart.
        assertEquals(1, emu.call("unnamed.Settings", "load"));
        pause();
        menuKey(Emulator.SOFT_LEFT); // Alternativ
        menuKey(Emulator.DOWN);
        // The menu labels are Swedish here; choosing English must turn the softkey back to Select.
        menuKey(Emulator.RIGHT); // Språk: the focus is on the marked Svenska
        menuKey(Emulator.UP);
        menuKey(Emulator.FIRE); // English
        until(5000, () -> "Select".equals(softkey(0)));
        emu.stop();

        // The same rms folder is reused, so this start must skip the chooser, read back language 0
        // and show English strings.
        emu.start(fs, rms);
        waitShown();
        assertEquals(0, emu.call("unnamed.Settings", "getFilterIndex"));
        assertEquals("Play", emu.call("unnamed.Palette", "getString", 36));
        assertTrue(is("playing"));
    }

    @Test
    public void exitOnTheLanguageChooserQuits() throws Exception {
        // No photos are written, yet the chooser still appears first, with Exit on the right
        // softkey.
        emu.start(fs, rms);
        until(10000, () -> "Exit".equals(softkey(1)));
        menuKey(Emulator.SOFT_RIGHT);
        Emulator.waitFor(5000, emu::destroyed);
    }

    @Test
    public void nextAndPreviousShowTheExpectedPhotos() throws Exception {
        writePhotos(photos, 3);
        startShow();
        // The starting index is read instead of assumed, and the expected colours wrap around
        // modulo the three photos.
        int first = (Integer) field(session(), "index");
        until(5000, () -> screenColor() == colorAt(first));
        menuKey(Emulator.RIGHT);
        until(15000, () -> (Integer) field(session(), "index") == (first + 1) % 3 && !is("animating")
                && screenColor() == colorAt((first + 1) % 3));
        menuKey(Emulator.LEFT);
        until(15000, () -> (Integer) field(session(), "index") == first && !is("animating")
                && screenColor() == colorAt(first));
    }

    @Test
    public void fireOpensThePauseScreenAndPlayResumes() throws Exception {
        writePhotos(photos, 2);
        startShow();
        pause();
        assertEquals("Play", softkey(0));
        assertEquals("Exit", softkey(1));
        assertEquals("Options", softkey(2));
        Emulator.waitFor(5000, () -> screenColor() >= 0); // the photo stays behind the pause screen
        menuKey(Emulator.FIRE);
        until(5000, () -> is("playing"));
    }

    @Test
    public void theShowSkipsAnUnreadableFileAndEndsWithTheEndScene() throws Exception {
        writePhotos(photos, 3);
        // broken.jpg is only a start-of-image marker and three bytes; it must be left out of the
        // slide list, leaving the three good photos.
        Files.write(new File(photos, "broken.jpg").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        startShow();
        // A hold of 100 ms runs through every photo quickly once RIGHT moves the show on; the end
        // scene shows none of the test colours.
        emu.set("unnamed.Session", "holdTime", 100L);
        menuKey(Emulator.RIGHT);
        until(60000, () -> is("ended"));
        assertEquals(3, ((Vector<?>) field(session(), "slides")).size());
        assertEquals(-1, screenColor());
    }

    @Test
    public void anEmptyFolderShowsTheNoPhotoMessage() throws Exception {
        // With no photos, the saved language leads straight to a scrolling text message with Exit
        // on the left softkey, and FIRE quits.
        startWithSavedLanguage();
        until(10000, () -> "Exit".equals(softkey(0)));
        Object view = field(field(emu.get("unnamed.SoftkeyScreen", "dialogBig"), "body"), "current");
        assertEquals("ScrollingTextView", view.getClass().getSimpleName());
        menuKey(Emulator.FIRE);
        Emulator.waitFor(5000, emu::destroyed);
    }

    // The options menu, image details and deleting a photo

    /** A key once the screens have finished their slide animation (keys are dropped during it). */
    void menuKey(int code) throws Exception {
        // The 150 ms pause after each key leaves time for its effect to start before the next
        // check or key.
        until(5000, () -> !(Boolean) emu.get("unnamed.InputManager", "blocked"));
        emu.key(code);
        Thread.sleep(150);
    }

    Object menu() throws Exception {
        // pauseLayout of Session.EVENT_ACTION holds the menu's buttons and dialogs that the tests
        // compare screen content against.
        return field(emu.get("unnamed.Session", "EVENT_ACTION"), "pauseLayout");
    }

    Object dialogContent() throws Exception {
        return field(field(emu.get("unnamed.SoftkeyScreen", "dialogBig"), "body"), "current");
    }

    void pause() throws Exception {
        menuKey(Emulator.FIRE);
        // Waits until playing turns false, so later keys reach the pause screen.
        until(5000, () -> !is("playing"));
    }

    @Test
    public void detailsShowTheNameSizeAndDateOfThePhoto() throws Exception {
        writePhotos(photos, 2);
        startShow();
        pause();
        menuKey(Emulator.SOFT_LEFT); // Options
        menuKey(Emulator.FIRE); // Image
        menuKey(Emulator.DOWN);
        menuKey(Emulator.FIRE); // Details
        until(5000, () -> field(menu(), "dialogImage") != null);
        String path = (String) field(field(session(), "shown"), "path");
        File file = new File(photos, path.substring(path.lastIndexOf('/') + 1));
        // The details text is the mode field of dialogImage, with one line each for name, folder,
        // pixel size with file size, and date.
        String[] lines = ((String) field(field(menu(), "dialogImage"), "mode")).split("\n");
        assertEquals(file.getName(), lines[0]);
        assertEquals("/c/", lines[1]);
        boolean portrait = file.getName().equals("photo0.jpg");
        // The size is rounded to the nearest kB: a 1600-byte file gives (1600 + 512) / 1024 = 2.
        assertEquals((portrait ? "240x320 " : "320x240 ") + (file.length() + 512) / 1024 + " kB", lines[2]);
        // Formatted in the test JVM's default time zone and to the minute.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(file.lastModified())), lines[3]);
        menuKey(Emulator.FIRE); // OK
        // OK returns to the image menu, whose content is rotateButton.
        until(5000, () -> dialogContent() == field(menu(), "rotateButton"));
    }

    @Test
    public void theClearKeyDeletesThePhotoAfterTheConfirmation() throws Exception {
        writePhotos(photos, 3);
        startShow();
        pause();
        Object deleted = field(session(), "shown");
        // The slide path begins with a slash and is relative to fs, so dropping the slash gives
        // c/photoN.jpg.
        File file = new File(fs, ((String) field(deleted, "path")).substring(1));
        assertTrue(file.exists());
        menuKey(Emulator.CLEAR);
        // CLEAR opens a confirmation whose right softkey reads Cancel; FIRE confirms it.
        until(5000, () -> "Cancel".equals(softkey(1)));
        menuKey(Emulator.FIRE); // OK
        Emulator.waitFor(10000, () -> !file.exists());
        waitShown();
        // After the deletion the list shrinks to two, and the removed slide is neither listed nor
        // shown.
        Vector<?> slides = (Vector<?>) field(session(), "slides");
        assertEquals(2, slides.size());
        assertFalse(slides.contains(deleted));
        assertTrue(field(session(), "shown") != deleted);
    }

    @Test
    public void cancelKeepsThePhotoAndReturnsToTheImageMenu() throws Exception {
        writePhotos(photos, 2);
        startShow();
        pause();
        File file = new File(fs, ((String) field(field(session(), "shown"), "path")).substring(1));
        menuKey(Emulator.SOFT_LEFT); // Options
        menuKey(Emulator.FIRE); // Image
        menuKey(Emulator.FIRE); // Delete
        until(5000, () -> "Cancel".equals(softkey(1)));
        menuKey(Emulator.SOFT_RIGHT); // Cancel
        // Cancel leads back to the image menu, whose content is rotateButton again.
        until(5000, () -> dialogContent() == field(menu(), "rotateButton"));
        // the message box's instant slide leaves no slide behind for the return
        assertNull(field(field(field(emu.get("unnamed.SoftkeyScreen", "dialogBig"), "body"), "pixels"), "operations"));
        assertTrue(file.exists());
        assertEquals(2, ((Vector<?>) field(session(), "slides")).size());
    }

    @Test
    public void aLanguageChosenInTheMenuIsAppliedAndKept() throws Exception {
        writePhotos(photos, 1);
        startShow();
        pause();
        menuKey(Emulator.SOFT_LEFT); // Options
        menuKey(Emulator.DOWN);
        menuKey(Emulator.RIGHT); // Language
        menuKey(Emulator.DOWN);
        menuKey(Emulator.FIRE); // Svenska
        // previewButton2 as the dialog content marks the return to the options page after the
        // choice; a left item reading Bild confirms the Swedish labels.
        until(5000, () -> dialogContent() == field(menu(), "previewButton2"));
        Object imageItem = field(menu(), "leftItem");
        assertEquals("Bild", imageItem.getClass().getMethod("getText").invoke(imageItem));
        // A restart on the same record store must read back language 1.
        emu.stop();
        emu.start(fs, rms);
        waitShown();
        assertEquals(1, emu.call("unnamed.Settings", "getFilterIndex"));
    }

    @Test
    public void aLanguageSavedOverADamagedStoreIsKeptByTheNextSave() throws Exception {
        startWithSavedLanguage();
        until(10000, () -> session() != null);
        // Opens the settings store under the name Settings uses and appends a record from outside
        // the program.
        RecordStore store = RecordStore.openRecordStore(Settings.storeName, true);
        store.addRecord(new byte[] {0}, 0, 1); // a second record: the store is damaged
        store.closeRecordStore();
        emu.call("unnamed.Settings", "setFilterIndex", 1, true); // fails, and removes the damaged store
        emu.call("unnamed.Settings", "setFilterIndex", 1, true);
        // The second save starts without the removed store and must succeed, so load returns 1.
        assertEquals(1, emu.call("unnamed.Settings", "load"));
    }

    @Test
    public void theHelpTextScrollsWithUpAndDown() throws Exception {
        writePhotos(photos, 1);
        startShow();
        pause();
        menuKey(Emulator.SOFT_LEFT); // Options
        menuKey(Emulator.DOWN);
        menuKey(Emulator.DOWN);
        menuKey(Emulator.FIRE); // Help
        // textView is taken from the help panel before it shows; its scroll offset yOffset is
        // compared before and after the keys.
        Object text = field(field(menu(), "buttonPanel"), "textView");
        until(5000, () -> dialogContent() == field(menu(), "buttonPanel"));
        int top = (Integer) field(text, "yOffset");
        menuKey(Emulator.DOWN);
        menuKey(Emulator.DOWN);
        // Two DOWNs must move the text, and two UPs must bring it back to exactly the first
        // offset.
        until(5000, () -> (Integer) field(text, "yOffset") > top);
        menuKey(Emulator.UP);
        menuKey(Emulator.UP);
        until(5000, () -> (Integer) field(text, "yOffset") == top);
    }
}
