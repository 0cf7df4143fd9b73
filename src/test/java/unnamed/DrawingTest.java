package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import org.junit.Test;

/** Drawing and theme parsing that the screens rest on. */
public class DrawingTest {
    static final int EDGE = 0xff102030, CENTRE = 0xffc0a080, BLANK = 0xff000000;

    @Test
    public void aStretchedFrameFillsItsCentreInsideTheBoundsAtTheTargetOffset() {
        Bitmap source = new Bitmap(3, 3);
        java.util.Arrays.fill(source.pixels, EDGE);
        source.pixels[4] = CENTRE;
        Bitmap target = new Bitmap(20, 20);
        java.util.Arrays.fill(target.pixels, BLANK);
        target.setOffset(5, 5);
        new FrameBorders(source, 1, 1).drawInto(target, new Rectangle(0, 0, 5, 9), -1);
        assertEquals(BLANK, target.pixels[0]);
        assertEquals(EDGE, target.pixels[5 * 20 + 5]); // top left corner
        assertEquals(CENTRE, target.pixels[8 * 20 + 7]);
        assertEquals(EDGE, target.pixels[8 * 20 + 10]); // right edge
        assertEquals(BLANK, target.pixels[8 * 20 + 11]);
    }

    @Test
    public void aFrameOutlineTwoPixelsWideHasAllItsPixels() {
        Bitmap target = new Bitmap(4, 4);
        java.util.Arrays.fill(target.pixels, BLANK);
        ImageOps2.drawFrame(target, new Rectangle(0, 0, 1, 3), EDGE, -1);
        for (int y = 0; y < 4; y++) {
            assertEquals(EDGE, target.pixels[y * 4]);
            assertEquals(EDGE, target.pixels[y * 4 + 1]);
            assertEquals(BLANK, target.pixels[y * 4 + 2]);
        }
    }

    @Test
    public void theThemeParserBuildsTheElementTree() {
        XmlElement root = ThemeParser.parse(new StringReader("<?xml version=\"1.0\"?><!-- theme --><theme>"
                + "<size width='176' height=\"220\"><text name=\"a&amp;b\">x &lt; y &#65;</text><bg type=\"none\"/>"
                + "</size></theme>"));
        XmlElement size = root.findChild("size");
        assertEquals("176", size.getAttribute("width"));
        assertEquals("a&b", size.findChild("text").getAttribute("name"));
        assertEquals("x < y A", size.findChild("text").text);
        assertEquals("none", size.findChild("bg").getAttribute("type"));
        assertNull(ThemeParser.parse(new StringReader("<theme><size></theme>")));
        assertNull(ThemeParser.parse(new StringReader("<theme>")));
    }
}
