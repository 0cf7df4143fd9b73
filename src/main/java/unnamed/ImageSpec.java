/*
 * Parses an ampersand-separated key=value string into an encoding plus an optional width and
 * height. It returns null when the input is null, a width or height is not an integer, or no
 * non-empty encoding is given.
 */
package unnamed;

public final class ImageSpec {
    public String encoding;
    /**
     * -1 means the dimension was absent; for example "encoding=jpeg&width=80" yields width 80 and
     * height -1.
     */
    public int width = -1;
    public int height = -1;

    public static ImageSpec parse(String s) {
        if (s == null) {
            return null;
        }
        ImageSpec spec = new ImageSpec();
        String[] params = StringUtils.split(s, "&");
        try {
            for (int i = 0; i < params.length; i++) {
                int eq = params[i].indexOf('=');
                if (eq < 0) {
                    // Pairs without '=' are skipped, unknown keys are ignored, and a repeated key
                    // keeps its last value.
                    continue;
                }
                String key = params[i].substring(0, eq);
                String value = params[i].substring(eq + 1);
                if (key.equals("encoding")) {
                    spec.encoding = value;
                } else if (key.equals("width")) {
                    spec.width = Integer.parseInt(value);
                } else if (key.equals("height")) {
                    spec.height = Integer.parseInt(value);
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return spec.encoding == null || spec.encoding.length() == 0 ? null : spec;
    }
}
