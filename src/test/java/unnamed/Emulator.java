package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Config;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletThread;
import org.microemu.cldc.file.FileSystemRegistryDelegate;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;
import org.microemu.microedition.ImplFactory;

/**
 * Runs the MIDlet headless inside MicroEmulator in this JVM, as org.microemu.app.Headless does, with JSR-75 on.
 * MicroEmulator keeps its state in statics: one emulator at a time, stop() before the next start(), no parallel tests.
 */
public class Emulator {
    /**
     * Negative MIDP key codes for key(), press() and release(); the constant names say which key
     * each test means.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

    /** Last exception MicroEmulator logged or a MIDlet thread died of (startApp, keyPressed, paint...), or null. */
    public static volatile Throwable lastError;

    private final File classes;
    private final String midletClass;
    /**
     * Null before start(), after stop(), and after a failed start(); destroyed() and sync() then
     * treat the MIDlet as not running.
     */
    private MIDlet midlet;
    /**
     * The MIDlet's own class loader, so get(), set() and call() reach its statics and not copies
     * loaded by the test's class path.
     */
    private ClassLoader loader;
    private HeadlessContext context;

    /** The app: target/classes (surefire runs in the project folder) and com.pelbelor.slideshow2.SlideShow2me. */
    public Emulator() {
        this(new File("target/classes"), "com.pelbelor.slideshow2.SlideShow2me");
    }

    public Emulator(File classes, String midletClass) {
        this.classes = classes;
        this.midletClass = midletClass;
    }

    static {   // MicroEmulator logs each class it loads: show only warnings and errors (everything with -Demulator.verbose=true)
        // With -Demulator.verbose=true the default appenders stay, and the filter below is added
        // next to them.
        if (!Boolean.getBoolean("emulator.verbose")) {
            Logger.removeAllAppenders();
        }
        Logger.addAppender(e -> {
            // Keeps WARN and above, but drops the message MicroEmulator logs for each MIDlet class
            // it loads.
            if (e.getLevel() >= LoggingEvent.WARN && !e.getMessage().startsWith("Loading MIDlet class")) {
                System.err.println("MicroEmulator: " + e.getMessage());
                if (e.getThrowable() != null) {
                    e.getThrowable().printStackTrace();
                    // Only an event that carries a throwable sets lastError; a warning with text
                    // alone leaves it unchanged.
                    lastError = e.getThrowable();
                }
            }
        });
        // This covers every thread that has no handler of its own; each new error overwrites
        // lastError, so it holds the latest one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {   // an exception in keyPressed/paint ends the event thread
            lastError = e;
            System.err.print("Exception in thread \"" + t.getName() + "\" ");
            e.printStackTrace();
        });
    }

    /**
     * Starts the MIDlet; returns once startApp() has returned and its first events are handled.
     * The JSR-75 roots are the subdirectories of fsRoot (fsRoot/c/ is file:///c/); record stores are the files
     * rmsDir/suite-null/NAME.rs, so a new rmsDir starts empty and the same rmsDir keeps them between starts.
     */
    public void start(File fsRoot, File rmsDir) throws Exception {
        // This only takes effect if it is set before AWT first reads the property.
        System.setProperty("java.awt.headless", "true");
        fsRoot.mkdirs();
        rmsDir.mkdirs();
        setStatic(Config.class, "meHome", rmsDir);   // the folder FileRecordStoreManager keeps stores in
        setStatic(MIDletThread.class, "graceTerminationPeriod", 1000);   // stop(): interrupt MIDlet threads after 1 s, not 5
        // Cleared so that a failed start reports only this run's error, not one left over from an
        // earlier test.
        lastError = null;
        context = new HeadlessContext();
        Common common = new Common(context);
        List<String> args = new ArrayList<>(Arrays.asList("--rms", "file", "--appclasspath", classes.getAbsolutePath(), midletClass));
        common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        Map<String, String> fs = new HashMap<>();
        fs.put("fsRoot", fsRoot.getAbsolutePath());
        common.registerImplementation("org.microemu.cldc.file.FileSystem", fs, true);
        // FileSystemRegistry keeps the delegate of its first use in a static: give it this fsRoot's
        setStatic(FileSystemRegistry.class, "impl", ImplFactory.getImplementation(FileSystemRegistry.class, FileSystemRegistryDelegate.class));
        // On its own daemon thread, so a startApp() that hangs cannot block the test: join() gives
        // up after 10 s, and the thread does not keep the JVM alive.
        Thread t = new Thread(() -> common.initMIDlet(true), "emulator-start");   // returns after startApp()
        t.setDaemon(true);
        t.start();
        t.join(10000);
        midlet = MIDletBridge.getCurrentMIDlet();
        // Three ways to fail: startApp() still running after 10 s, no current MIDlet, or a MIDlet
        // of another class. lastError may be null, and then the exception has no cause.
        if (t.isAlive() || midlet == null || !midlet.getClass().getName().equals(midletClass)) {
            midlet = null;
            throw new IllegalStateException("MIDlet did not start: " + lastError, lastError);
        }
        loader = midlet.getClass().getClassLoader();
        sync();
    }

    /** True once the MIDlet has called notifyDestroyed(). */
    public boolean destroyed() {
        // False before start(). True once another MIDlet is current or this one has lost its
        // context.
        return midlet != null && (MIDletBridge.getCurrentMIDlet() != midlet || MIDletBridge.getMIDletContext(midlet) == null);
    }

    /** Presses and releases a key (MIDP key code) and waits until the MIDlet has handled both. */
    public void key(int keyCode) {
        // Throws IllegalStateException if the MIDlet has quit, before either key event is sent.
        DisplayAccess da = display();
        da.keyPressed(keyCode);
        // The release follows the press with no wait between them; the single sync() covers both.
        da.keyReleased(keyCode);
        sync();
    }

    /** Only presses (or only releases) a key, e.g. to hold it down for GameCanvas.getKeyStates(). */
    public void press(int keyCode) { display().keyPressed(keyCode); sync(); }
    public void release(int keyCode) { display().keyReleased(keyCode); sync(); }

    /** Waits until the MIDlet's event thread has worked off what is queued (keys, repaints, callSerially). */
    public void sync() {
        // Does nothing without a running MIDlet or Display, so sync() is allowed after the MIDlet
        // has quit.
        MIDletContext ctx = midlet == null ? null : MIDletBridge.getMIDletContext(midlet);
        DisplayAccess da = ctx == null || ctx.getMIDletAccess() == null ? null : ctx.getMIDletAccess().getDisplayAccess();
        if (da == null || destroyed()) {
            return;
        }
        AtomicBoolean ran = new AtomicBoolean();
        // The runnable is queued on the event thread behind what is already pending, so once it
        // has run, the earlier work is done.
        da.getDisplay().callSerially(() -> ran.set(true));
        long end = System.currentTimeMillis() + 5000;
        // A MIDlet that quits while we wait ends the wait; that does not count as a timeout.
        while (!ran.get() && !destroyed()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("MIDlet event thread stuck or dead (an exception in a callback ends it)", lastError);
            }
            sleep(5);
        }
    }

    private DisplayAccess display() {
        MIDletContext ctx = MIDletBridge.getMIDletContext(midlet);
        if (ctx == null || ctx.getMIDletAccess().getDisplayAccess() == null) {
            throw new IllegalStateException("MIDlet has quit or has no Display");
        }
        return ctx.getMIDletAccess().getDisplayAccess();
    }

    /** The screen as last painted (all of it: 176x220 on the default device), ARGB, row by row. */
    public int[] screen() {
        BufferedImage img = image();
        // Offset 0 and scansize = width, so pixel (x, y) is at y * width + x. On 176x220 that is
        // 38720 ints.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    public int width() { return DeviceFactory.getDevice().getDeviceDisplay().getFullWidth(); }
    public int height() { return DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(); }

    /** The screen image itself (live: copy it to keep it), e.g. for ImageIO.write(image(), "png", file). */
    public BufferedImage image() {
        // This cast holds for the J2SE device that start() sets up. The image is null until
        // something has been painted.
        J2SEMutableImage img = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        if (img == null) {
            throw new IllegalStateException("nothing painted yet");
        }
        return (BufferedImage) img.getImage();
    }

    /** Static fields and methods of the MIDlet's classes, as loaded by its class loader (not the test's copies). */
    public Object get(String className, String field) throws Exception { return field(className, field).get(null); }
    public void set(String className, String field, Object value) throws Exception { field(className, field).set(null, value); }

    /** Calls the static method with that name and number of arguments. */
    public Object call(String className, String method, Object... args) throws Exception {
        // Only methods declared in that class, not inherited ones. The first match by name and
        // argument count wins, and the order of getDeclaredMethods() is unspecified, so overloads
        // with the same count are ambiguous.
        for (Method m : load(className).getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + method);
    }

    /**
     * initialize = true: the class's static initializer runs on first use, in the MIDlet's loader.
     */
    public Class<?> load(String className) throws ClassNotFoundException { return Class.forName(className, true, loader); }
    public MIDlet midlet() { return midlet; }

    private Field field(String className, String name) throws Exception {
        // Only fields declared in that class; inherited fields are not found.
        Field f = load(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Polls cond every 10 ms; AssertionError after timeoutMillis. */
    public static void waitFor(long timeoutMillis, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is tested before any sleep, so one that already holds returns at once. The
        // timeout is only checked between polls.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            sleep(10);
        }
    }

    /** Ends the MIDlet as if it had quit (destroyApp(true), then notifyDestroyed) unless it has; start() may follow. */
    public void stop() throws Exception {
        // stop() without start(), or a second stop(), does nothing.
        if (context == null) {
            return;
        }
        if (midlet != null && !destroyed()) {
            // notifyDestroyed() acts on the calling thread's MIDlet context, and the test thread
            // has none. The context is set here and cleared in finally, even if destroyApp throws.
            MIDletBridge.setThreadMIDletContext(MIDletBridge.getMIDletContext(midlet));
            try {
                MIDletBridge.notifyDestroyed();   // MicroEmulator calls destroyApp(true) first
            } finally {
                MIDletBridge.setThreadMIDletContext(null);
            }
        }
        // Runs before dispose(), so the MIDlet's threads no longer use the statics that are about
        // to be cleared.
        waitFor(5000, () -> !MIDletThread.hasRunningThreads(null));   // the MIDlet's threads have ended or been interrupted
        Common.dispose();
        // This clears MicroEmulator's static state, so the next start() begins fresh.
        MIDletBridge.clear();
        // Without cancel(), every start() would leave one of these threads running, and it would
        // keep the JVM alive.
        Field timer = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");   // a non-daemon thread
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(context.inputMethod)).cancel();
        // Null from here on, so a second stop() returns early.
        context = null;
        midlet = null;
        loader = null;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt becomes an unchecked exception, and the thread's interrupt flag is not
            // set again.
            throw new RuntimeException(e);
        }
    }

    /** What org.microemu.app.Headless uses: no window, the screen is painted into an image. */
    static class HeadlessContext implements EmulatorContext {
        final DisplayComponent displayComponent = new NoUiDisplayComponent();
        final InputMethod inputMethod = new J2SEInputMethod();
        /**
         * Fields are set in order, so J2SEDeviceDisplay receives this while fontManager is still
         * null.
         */
        final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
        final FontManager fontManager = new J2SEFontManager();

        public DisplayComponent getDisplayComponent() { return displayComponent; }
        public InputMethod getDeviceInputMethod() { return inputMethod; }
        public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
        public FontManager getDeviceFontManager() { return fontManager; }
        /**
         * No platform request is carried out.
         */
        public boolean platformRequest(String url) { return false; }
        /**
         * Valid only while a MIDlet is current; resources come from that MIDlet's class.
         */
        public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
    }
}
