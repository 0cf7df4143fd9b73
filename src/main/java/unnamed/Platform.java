package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class Platform {
    public static Platform instance = null;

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
            if (input != null) try {
                input.close();
            } catch (Exception exception) {
            }
        }
        return result;
    }

    public static String lookupKey(String s) {
        return instance.resolveKey(s);
    }

    public static String lookupValue(String s) {
        return instance.resolveValue(s);
    }

    public static void setFiltering(boolean flag) {
        instance.applyFiltering(flag);
    }

    public static void setDithering(boolean flag) {
        instance.applyDithering(flag);
    }

    public abstract Glyph getTexture(int i);

    public abstract void applyFiltering(boolean flag);

    public abstract void applyDithering(boolean flag);

    public abstract String resolveKey(String s);

    public abstract String resolveValue(String s);

    public static Glyph loadTexture(int i, int j) {
        return instance.getTexture(i);
    }
}
