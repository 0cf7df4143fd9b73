package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps the device backlight switched on with Nokia's {@link DeviceControl}
 * while enabled, re-asserting it on a fixed schedule driven by
 * {@link TaskScheduler}. Visibility events push the pending tasks back.
 *
 * Also renders single characters of the system font into {@link Glyph}s.
 */
public final class LightPulser extends Platform implements EventListener, KeyHandler {

    /** Owning application holder; its {@code midlet} supplies the application properties. */
    public final TaskScheduler.GameCanvas context;

    /** Whether the backlight keep-alive is currently active. */
    public boolean lightsOn;

    /** Task that switches the backlight on again every 15 s. */
    public EventSource pulseTask;

    /** Task that switches the backlight off and on again every 85 s on matching platforms. */
    public EventSource followupTask;

    /** Whether the Nokia {@code DeviceControl} class could be loaded. */
    public final boolean deviceControlAvailable;

    /**
     * DeviceControl is probed reflectively so devices without it still run. When it is absent,
     * every light call is skipped.
     */
    public LightPulser(TaskScheduler.GameCanvas ref) {
        context = ref;
        Class deviceControl = null;
        try {
            deviceControl = Class.forName("com.nokia.mid.ui.DeviceControl");
        } catch (Exception e) {}
        deviceControlAvailable = deviceControl != null;
    }

    public String resolveAppProperty(String key) {
        return context.midlet.getAppProperty(key);
    }

    public String resolveSystemProperty(String key) {
        return System.getProperty(key);
    }

    /**
     * Light 0 is set to level 100 for on and 0 for off. Nothing happens when the API is absent.
     */
    public void applyLights(boolean state) {
        if (!deviceControlAvailable) return;
        DeviceControl.setLights(0, state ? 100 : 0);
    }

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    /** Enables or disables the periodic backlight schedule. */
    public void applyKeepLightsOn(boolean enable) {
        // Returns early when the API is absent or the state is unchanged, so enabling twice never
        // creates duplicate tasks.
        if (!deviceControlAvailable | lightsOn == enable) return;

        // lightsOn is updated before any task is scheduled.
        if ((lightsOn = enable)) {
            pulseTask = new EventSource(this);
            // A delay of 0 makes the first pulse run at once. onEvent then reschedules it every
            // 15000 ms.
            TaskScheduler.schedule(pulseTask, 0);

            // Only platforms whose flags match 0x01000002 outside the middle 16 bits
            if ((StatusCounter.getFlags() & ~0xFFFF00) == 0x01000002) {
                followupTask = new EventSource(this);
                // The first follow-up runs after 85 s and then repeats from onEvent.
                TaskScheduler.schedule(followupTask, 85000);
            }

            // Registered for key events so that presses push both tasks back.
            InputManager.add(this);
            // Lights go on immediately rather than waiting for the first tick.
            DeviceControl.setLights(0, 100);
            return;
        }

        // Disabling stops the re-asserting but does not switch the light off.
        InputManager.remove(this);

        if (pulseTask != null) TaskScheduler.remove(pulseTask);
        if (followupTask != null) TaskScheduler.remove(followupTask);
        // With the fields null, any late event matches neither branch in onEvent.
        followupTask = null;
        pulseTask = null;
    }

    // -----------------------------------------------------------------------
    // EventListener implementation
    // -----------------------------------------------------------------------

    /**
     * Two-phase schedule:
     * <ul>
     *   <li>pulseTask  → bright (every 15 s)</li>
     *   <li>followupTask → off then bright (every 85 s)</li>
     * </ul>
     */
    public void onEvent(EventSource t) {
        // Identity comparison. DeviceControl is used unchecked here, which holds because tasks
        // exist only after applyKeepLightsOn passed the availability check.
        if (t == pulseTask) {
            DeviceControl.setLights(0, 100);
            TaskScheduler.schedule(pulseTask, 15000);
        } else if (t == followupTask) {
            DeviceControl.setLights(0, 0);
            DeviceControl.setLights(0, 100);
            TaskScheduler.schedule(followupTask, 85000);
        }
    }

    // -----------------------------------------------------------------------
    // KeyHandler implementation
    // -----------------------------------------------------------------------

    /** Pushes both pending tasks back when the event reports {@code isAnyPressed()}. */
    public void handleKey(KeyEvent e) {
        if (e.isAnyPressed()) {
            // Any pressed key delays both tasks by their full interval.
            if (followupTask != null) TaskScheduler.reschedule(followupTask, 85000);
            if (pulseTask != null) TaskScheduler.reschedule(pulseTask, 15000);
        }
    }

    // -----------------------------------------------------------------------
    // Glyph rendering
    // -----------------------------------------------------------------------

    /**
     * Draws the character with the small system font and crops it to the
     * bounding box of its non-white pixels.
     */
    public Glyph renderGlyph(int code) {
        // Fixed 40x40 scratch with the pen at (20, 20). Ink more than 20 px from the pen is
        // clipped.
        Image scratch = Image.createImage(40, 40);
        Graphics g = scratch.getGraphics();
        int cx = 20, cy = 20;

        // White fill first, so any pixel that is not white is ink.
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.fillRect(0, 0, scratch.getWidth(), scratch.getHeight());
        g.setColor(0x000000);
        // The char cast keeps only the low 16 bits of code.
        g.drawString(new StringBuffer().append((char) code).toString(), cx, cy,
                    Graphics.BASELINE | Graphics.LEFT);

        int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE;
        int x2 = Integer.MIN_VALUE, y2 = Integer.MIN_VALUE;
        int w = scratch.getWidth(), h = scratch.getHeight();
        int[] rgb = new int[w * h];
        scratch.getRGB(rgb, 0, w, 0, 0, w, h);

        try {
            for (int row = 0; row < h; ++row) {
                for (int col = 0; col < w; ++col) {
                    // Only the low byte is tested, which is enough for the black-on-white drawing
                    // here.
                    if ((rgb[col + row * w] & 0xFF) != 0xFF) {
                        if (col < x1) x1 = col;
                        if (col > x2) x2 = col;
                        if (row < y1) y1 = row;
                        if (row > y2) y2 = row;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A blank character has no such pixels: its mask is the one white pixel at the origin
        if (x2 < x1) {
            x1 = x2 = cx;
            y1 = y2 = cy;
        }

        // Grey is inverted so ink becomes 255 and background 0.
        IndexedPixelBuffer mask = new IndexedPixelBuffer(x2 - x1 + 1, y2 - y1 + 1);
        for (int row = y1; row <= y2; ++row)
            for (int col = x1; col <= x2; ++col)
                mask.setIndex(col - x1, row - y1, 0xFF - (rgb[col + row * w] & 0xFF));

        int advance = g.getFont().charWidth((char) code);
        // Offsets are relative to the pen. Example: ink starting at row 12 gives offsetY -8.
        return new Glyph(code, mask, advance, x1 - cx, y1 - cy);
    }
}
