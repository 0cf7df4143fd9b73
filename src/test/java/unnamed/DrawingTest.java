/*
 * Exercises the drawing and layout code on tiny hand-built inputs whose expected pixels or
 * coordinates can be worked out by hand. It covers a nine-part frame stretched into an offset
 * target, a solid outline, the theme XML parser, alpha blending, resized surfaces, fitting and
 * aligning rectangles, the best-box search and contrast stretching. Each test builds its own
 * bitmaps and rectangles, so none depends on another or on call order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import org.junit.Test;

/** Drawing, layout, image analysis and theme parsing that the screens and transitions rest on. */
public class DrawingTest {
    /**
     * Three distinct colours, so each assertion can tell whether a pixel came from the frame's
     * edge, from its centre, or was left at the background fill.
     */
    static final int EDGE = 0xff102030, CENTRE = 0xffc0a080, BLANK = 0xff000000;

    @Test
    public void aStretchedFrameFillsItsCentreInsideTheBoundsAtTheTargetOffset() {
        Bitmap source = new Bitmap(3, 3);
        java.util.Arrays.fill(source.pixels, EDGE);
        // Index 4 is row 1, column 1 of the 3x3 source, so with borders of one pixel the edges and
        // corners are EDGE and only the middle cell is CENTRE.
        source.pixels[4] = CENTRE;
        Bitmap target = new Bitmap(20, 20);
        java.util.Arrays.fill(target.pixels, BLANK);
        target.setOffset(5, 5);
        // Right and bottom are inclusive (see the 100x50 rectangle below), so this box is 6 wide
        // and 10 tall; the offset of 5 puts it on x 5..10 and y 5..14, which is why (10,8) is the
        // right edge and (11,8) stays blank.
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
        // The inclusive rectangle 0..1 by 0..3 is only two pixels wide, so its outline covers
        // every pixel of columns 0 and 1 and leaves column 2 untouched.
        ImageOps.drawFrame(target, new Rectangle(0, 0, 1, 3), EDGE, -1);
        for (int y = 0; y < 4; y++) {
            assertEquals(EDGE, target.pixels[y * 4]);
            assertEquals(EDGE, target.pixels[y * 4 + 1]);
            assertEquals(BLANK, target.pixels[y * 4 + 2]);
        }
    }

    @Test
    public void theThemeParserBuildsTheElementTree() {
        // The input mixes an XML declaration, a comment, single and double quotes, named entities
        // and a numeric character reference, all of which the parser must skip or resolve.
        XmlElement root = ThemeParser.parse(new StringReader("<?xml version=\"1.0\"?><!-- theme --><theme>"
                + "<size width='176' height=\"220\"><text name=\"a&amp;b\">x &lt; y &#65;</text><bg type=\"none\"/>"
                + "</size></theme>"));
        XmlElement size = root.findChild("size");
        assertEquals("176", size.getAttribute("width"));
        assertEquals("a&b", size.findChild("text").getAttribute("name"));
        assertEquals("x < y A", size.findChild("text").text);
        assertEquals("none", size.findChild("bg").getAttribute("type"));
        // An element left open, whether inner or outer, makes parse return null instead of a
        // partial tree.
        assertNull(ThemeParser.parse(new StringReader("<theme><size></theme>")));
        assertNull(ThemeParser.parse(new StringReader("<theme>")));
    }

    @Test
    public void blendingWeighsTheSourceByItsAlpha() {
        assertEquals(0xffffffff, Bitmap.blendPixels(BLANK, 0xffffffff, 256)); // an opaque source covers
        assertEquals(BLANK, Bitmap.blendPixels(BLANK, 0x00ffffff, 256)); // a transparent one leaves the destination
    }

    @Test
    public void resizedSurfacesAddressEveryPixelOfTheNewSize() {
        Bitmap bitmap = new Bitmap(4, 4);
        // Going from 4x4 to 8x2 keeps 16 pixels, and the last one, (7,1), sits at index 1 * 8 + 7
        // = 15, so a write there must round-trip through getPixel.
        bitmap.setSize(8, 2);
        assertEquals(8, bitmap.width);
        assertEquals(16, bitmap.pixels.length);
        bitmap.putPixel(7, 1, CENTRE, -1);
        assertEquals(CENTRE, bitmap.getPixel(7, 1));

        YCbCrImage image = new YCbCrImage(16, 8, 4);
        image.setSize(8, 8);
        image.putPixel(7, 7, 0xffffffff, -1);
        assertEquals(0xffffffff, image.getPixel(7, 7));
    }

    @Test
    public void layoutFitsAndAlignsRectangles() {
        // 0..99 by 0..49 is 100x50. Fitting inside 400x100 is limited by the height (scale 2),
        // giving 200x100; covering it is limited by the width (scale 4), giving 400x200.
        Rectangle original = new Rectangle(0, 0, 99, 49); // 100x50
        Rectangle inside = ImageResizer.applyOp(original, new Rectangle(0, 0, 399, 99), ImageResizer.RESIZE_INSIDE_NEW_ONLY);
        assertEquals("200x100", inside.getWidth() + "x" + inside.getHeight());
        Rectangle outside = ImageResizer.applyOp(original, new Rectangle(0, 0, 399, 99), ImageResizer.RESIZE_OUTSIDE_NEW_ONLY);
        assertEquals("400x200", outside.getWidth() + "x" + outside.getHeight());

        // Aligning to the old bottom puts the new top on row 49 itself, not on 50; likewise the
        // new bottom lands on row 0 when it is aligned to the old top.
        Rectangle below = ImageResizer.applyOp(original, new Rectangle(0, 0, 9, 9), ImageResizer.ALIGN_NEW_TOP_TO_OLD_BOTTOM);
        assertEquals(49, below.top);
        Rectangle above = ImageResizer.applyOp(original, new Rectangle(0, 80, 9, 89), ImageResizer.ALIGN_NEW_BOTTOM_TO_OLD_TOP);
        assertEquals(0, above.bottom);

        // A 10x10 box centred in 100x50 starts at (100 - 10) / 2 = 45 and (50 - 10) / 2 = 20.
        Rectangle centred = ImageResizer.applyOp(original, new Rectangle(0, 0, 9, 9), ImageResizer.ALIGN_NEW_CENTER_IN_RECT);
        assertEquals("45,20", centred.left + "," + centred.top);
    }

    @Test
    public void aBlackTemplateSteersTheBestBoxAwayFromStrongEdges() {
        Bitmap source = new Bitmap(64, 32); // flat grey on the left, a checker of strong edges on the right
        for (int i = 0; i < source.pixels.length; i++) {
            int x = i % 64, y = i / 64;
            source.pixels[i] = x < 32 ? 0xff808080 : (x + y) % 2 == 0 ? 0xffffded2 : 0xff120974;
        }
        // The template path names no file; the test expects a box 16 wide lying wholly in the flat
        // left half, right of it below 32.
        Rectangle box = ImageFilter.findBestBox(source, 0, "/no/template.jpg", new Rectangle(16, 16));
        assertEquals(16, box.getWidth());
        assertTrue(box.right < 32);
    }

    @Test
    public void stretchedContrastSpansAByteForAnyRange() {
        // A factor of 256 / 128 = 2 would map 198 to 256 and overflow a byte; the expected result
        // is exactly 0 and 255.
        Bitmap grey = new Bitmap(2, 1); // a range of 128 (a power of two) stretched to 0..255, not 256
        grey.pixels[0] = 70;
        grey.pixels[1] = 198;
        ImageFilter.stretchContrast(grey);
        assertEquals(0, grey.pixels[0]);
        assertEquals(255, grey.pixels[1]);
    }
}
