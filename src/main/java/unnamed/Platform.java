/*
 * Static front for platform services. The property lookups, light settings and glyph rendering all
 * forward to the abstract methods of the shared instance, which must be set before any of them is
 * called. loadResource reads a classpath resource fully into memory.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class Platform {
    public static Platform instance = null;

    /**
     * Returns null when the resource is missing, empty or fails to read, and closes the stream in
     * every case.
     */
    public static byte[] loadResource(String s) {
        byte[] result = null;
        InputStream input = null;
        try {
            if ((input = s.getClass().getResourceAsStream(s)) != null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1];
                while (input.read(buffer, 0, 1) != -1) {
                    output.write(buffer[0]);
                }
                if (output.size() > 0) {
                    result = output.toByteArray();
                }
            }
        } catch (Exception exception) {
            result = null;
        } finally {
            // A failure on close is ignored, so it cannot replace the loaded result.
            if (input != null) try {
                input.close();
            } catch (Exception exception) {
            }
        }
        return result;
    }

    public static String lookupAppProperty(String s) {
        return instance.resolveAppProperty(s);
    }

    public static String lookupSystemProperty(String s) {
        return instance.resolveSystemProperty(s);
    }

    public static void setLights(boolean flag) {
        instance.applyLights(flag);
    }

    public static void setKeepLightsOn(boolean flag) {
        instance.applyKeepLightsOn(flag);
    }

    public abstract Glyph renderGlyph(int i);

    public abstract void applyLights(boolean flag);

    public abstract void applyKeepLightsOn(boolean flag);

    public abstract String resolveAppProperty(String s);

    public abstract String resolveSystemProperty(String s);

    public static Glyph loadGlyph(int i, int j) {
        return instance.renderGlyph(i);
    }
}
