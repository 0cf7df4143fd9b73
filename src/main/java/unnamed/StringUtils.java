/*
 * Static helpers that parse hexadecimal text, left-pad numbers and split strings on a literal
 * separator.
 */
package unnamed;

public final class StringUtils {
    public static int parseHex(String s) {
        int low;
        int high;
        if (s.startsWith("0x")) {
            s = s.substring(2, s.length());
        }
        // The last four digits and the rest are parsed separately, so eight-digit values above
        // 0x7fffffff still fit. For example, "ffffffff" gives (0xffff << 16) | 0xffff = -1, and
        // "0x12345678" gives 0x12345678. Only a lowercase "0x" prefix is stripped.
        if (s.length() > 4) {
            low = Integer.parseInt(s.substring(s.length() - 4, s.length()), 16);
            high = Integer.parseInt(s.substring(0, s.length() - 4), 16);
        } else {
            low = Integer.parseInt(s.substring(0, s.length()), 16);
            high = 0;
        }
        return (high << 16) | low;
    }

    /**
     * Prepends ch until the decimal text reaches width. For example, padLeft(7, 3, '0') gives
     * "007", and text already at least width long is returned unchanged.
     */
    public static String padLeft(int value, int width, char ch) {
        String result = new StringBuffer().append(value).toString();
        for (int len = result.length(); len < width; len++) {
            result = new StringBuffer(String.valueOf(ch)).append(result).toString();
        }
        return result;
    }

    public static String[] split(String value, String sep) {
        if (value == null) {
            return null;
        }
        // The first pass counts separators to size the array; the second pass cuts out the pieces.
        // For example, split("a,,b", ",") gives ["a", "", "b"], and a trailing separator leaves an
        // empty last piece.
        int instances = 0;
        int offset = 0;
        while (true) {
            int index = value.indexOf(sep, offset);
            if (index < 0) {
                break;
            }
            instances++;
            offset = index + sep.length();
        }
        String[] returnValue = new String[(instances + 1)];
        int offset2 = 0;
        for (int i = 0; i < instances; i++) {
            int index2 = value.indexOf(sep, offset2);
            returnValue[i] = value.substring(offset2, index2);
            offset2 = index2 + sep.length();
        }
        returnValue[instances] = value.substring(offset2, value.length());
        return returnValue;
    }
}
