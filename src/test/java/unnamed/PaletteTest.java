/*
 * Checks Palette's printf-style formatting and the loading of its binary string table for a chosen
 * language list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** The string table and its formatter. */
public class PaletteTest {

    @Test
    public void formatTakesFieldWidthsAndConversionsWithoutArguments() {
        // Width 5 pads 42 on the left with three spaces; %% gives a literal percent and %n a plain
        // newline, and neither takes an argument, so 7 and x still reach %d and %s.
        assertEquals("[   42]", Palette.format("[%5d]", new Object[] {42}));
        assertEquals("7%\nx", Palette.format("%d%%%n%s", new Object[] {7, "x"}));
    }

    /** A table of two languages, EN and SV, of one string each. */
    static ByteArrayInputStream table() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Written as DataOutputStream ints and modified-UTF strings: the counts 1 and 2, each
        // language's code and name, then the strings, English before Swedish.
        out.writeInt(1);
        out.writeInt(2);
        out.writeUTF("EN");
        out.writeUTF("English");
        out.writeUTF("SV");
        out.writeUTF("Svenska");
        out.writeUTF("Play");
        out.writeUTF("Spela");
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void aLanguageListLoadsItsLanguageAndRefusesOneTheTableLacks() throws Exception {
        Palette.load(table(), new String[] {"SV"}, 0);
        assertEquals("Spela", Palette.getString(0));
        try {
            // DE appears nowhere in the table, so load is expected to throw
            // IllegalArgumentException.
            Palette.load(table(), new String[] {"DE"}, 0);
            fail("a language the table lacks was loaded");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
