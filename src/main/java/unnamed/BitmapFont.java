package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap font that renders glyph bitmaps directly to a
 * {@link Bitmap} canvas.
 *
 * Glyph lookup is by Unicode code point. When a requested glyph is not present
 * in the loaded set, it is requested from {@link Platform} and inserted into
 * the cache; if that fails, the box glyph at index 0 is used.
 */
public class BitmapFont {

    /** Human-readable name of the source font. */
    public String name;

    /** Point size of the source font. */
    public float size;
    
	/**
	 * Line height in pixels. The box glyph is half this tall, and Platform.loadGlyph receives it
	 * when a glyph is loaded on demand.
	 */
	public int lineHeight;
	/**
	 * Smallest offsetY among glyphs added directly. It starts at 0, so it is never positive.
	 */
	public int minTop;
	/**
	 * Largest offsetY + height among glyphs with a bitmap. It starts at 0, so it is never
	 * negative.
	 */
	public int maxBottom;

    /**
     * Sorted array of {@link Glyph} entries. Entries 0&thinsp;–&thinsp;(count-1)
     * are populated; the array is grown in chunks of 10 as new glyphs are added.
     */
    public Glyph[] glyphs;

    /** Number of entries currently stored in {@link #glyphs}. */
    public int count;
    
	/**
	 * Returns null when the bundled resource is missing or unreadable, because load catches the
	 * failure instead of throwing.
	 */
	public static final BitmapFont loadDefault(){
        try
        {
            return load(Class.forName("unnamed.BitmapFont").getResourceAsStream("/com/pelbelor/mia/bitmapfont/bitstream12.bmf"));
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // The name refers to this class, so the lookup fails only if the class is renamed
            // without updating the string.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    
    /**
     * Constructs an empty {@code BitmapFont} ready to receive glyphs via
     * {@link #addGlyph(Glyph)}.
     *
     * @param name       the font name
     * @param size       the font point size; must be &gt;= 1
     * @param lineHeight the desired line height; must be &gt;= 1
     * @throws IllegalArgumentException if {@code name} is null, or if
     *                                  {@code size} or {@code lineHeight} are
     *                                  less than 1
     */
    public BitmapFont(String name, float size, int lineHeight) {
        if (name == null || size < 1 || lineHeight < 1) {
            throw new IllegalArgumentException();
        }
        this.name = name;
        this.size = size;
        this.lineHeight = lineHeight;
        count = 0;
        // Initial capacity of 200 entries. The array grows only once count + 1 reaches its length.
        glyphs = new Glyph[200];
        // The box glyph uses code point 0, so it sorts to index 0 and getGlyph returns it as the
        // fallback. Its width of 10 lasts until a space glyph is added.
        addBoxGlyph(10);
    }
    
    /**
     * Reads a font in the "BMF" version 1 format and closes the stream.
     * Returns {@code null} if the data cannot be read.
     */
    public static BitmapFont load(InputStream inputstream){
        DataInputStream datainputstream = new DataInputStream(inputstream);
        try
        {
            // magic "BMF" followed by format version 1
            if (datainputstream.readByte() != 66)
                throw new IOException();
            if (datainputstream.readByte() != 77)
                throw new IOException();
            if (datainputstream.readByte() != 70)
                throw new IOException();
            if (datainputstream.readByte() != 1)
                throw new IOException();
            String s = datainputstream.readUTF();
            float f = datainputstream.readFloat();
            // Read as a signed byte, so stored values above 127 become negative. The constructor
            // then rejects them and load returns null.
            byte lineHeight = datainputstream.readByte();
            // Signed short: a negative count reads no glyphs.
            short glyphCount = datainputstream.readShort();
            BitmapFont bitmapfont = new BitmapFont(s, f, lineHeight);
            for(int i = 0; i < glyphCount; i++){
                bitmapfont.addGlyph(Glyph.read(datainputstream));
            }
            return bitmapfont;
        }
        catch(Exception exception)
        {
            // Truncated data, a bad header and constructor rejections all end here and give null.
            exception.printStackTrace();
            return null;
        }
        finally
        {
            // Closing the DataInputStream also closes the wrapped stream. The second close is
            // guarded, so closing twice does no harm.
            try
            {
                datainputstream.close();
            }
            catch(Exception exception)
            {
            }
            try
            {
                inputstream.close();
            }
            catch(Exception exception2)
            {
            }
        }
    }
    

    /**
     * Inserts or replaces a glyph in the sorted cache. {@link #minTop} and
     * {@link #maxBottom} are updated as glyphs are added.
     */
    public final void addGlyph(Glyph gly) {
        // Newline, space and no-break space keep only their advance. Any bitmap or offsets are
        // dropped, so these glyphs are never drawn.
        if (gly.codePoint == 10) {
            gly = new Glyph(10, null, gly.advance, 0, 0);
        } else if (gly.codePoint == 32) {
            gly = new Glyph(32, null, gly.advance, 0, 0);
        } else if (gly.codePoint == 160) {
            gly = new Glyph(160, null, gly.advance, 0, 0);
        }

        // A bitmap-less glyph still contributes its offsetY to minTop, but its bottom counts as 0.
        int top = gly.offsetY;
        int bottom = 0;

        if (gly.bitmap != null) {
            bottom = gly.offsetY + gly.height;
        }

        if (top < minTop) minTop = top;
        if (bottom > maxBottom) maxBottom = bottom;

        // Linear scan for the insertion point. It keeps glyphs sorted by codePoint, which the
        // binary search in getGlyph depends on.
        int i = 0;
        while (i < count && glyphs[i].codePoint < gly.codePoint) ++i;

        // An existing code point is replaced in place. count is unchanged and the box glyph is not
        // rebuilt.
        if (i < count && glyphs[i].codePoint == gly.codePoint) {
            glyphs[i] = gly;
            return;
        }

        // Growing when count + 1 reaches the length keeps a free slot for the shift. Example:
        // count 199 with length 200 grows the array to 209.
        if (count + 1 >= glyphs.length) ensureCapacity(count + 10);

        if (i < count) {
            int j = count;
            while (j > i) { glyphs[j] = glyphs[j - 1]; --j; }
        }

        glyphs[i] = gly;

        // Runs before count is incremented. This is correct only because the box glyph already
        // sits at index 0 and is replaced, not inserted.
        if (gly.codePoint == 32) addBoxGlyph(gly.advance);
        ++count;
    }

    /** Retrieves a glyph by code point, loading it if necessary. */
    public final Glyph getGlyph(int ch) {
        // Binary search over the sorted range 0 to count - 1.
        int lo = 0, hi = count - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            if (ch > glyphs[mid].codePoint) lo = mid + 1;
            else if (ch < glyphs[mid].codePoint) hi = mid - 1;
            else return glyphs[mid];
        }

        Glyph gly = null;
        try {
            // Any failure is swallowed, including a null result dereferenced on the next line. gly
            // then stays null and the box glyph is returned.
            gly = Platform.loadGlyph(ch, lineHeight);
            if (gly.codePoint == 10) {
                gly = new Glyph(gly.codePoint, null, gly.advance, 0, 0);
            }
        } catch (Throwable t) {}

        if (gly == null) return glyphs[0];

        // Glyphs loaded on demand are cached, but the top and bottom metrics are restored. They
        // therefore describe only glyphs added directly.
        int savedMinTop = minTop;
        int savedMaxBottom = maxBottom;
        addGlyph(gly);
        minTop = savedMinTop;
        maxBottom = savedMaxBottom;
        return gly;
    }

    /**
     * Draws a string onto {@code canvas} starting at ({@code startX}, {@code startY}).
     * {@code rgb} and {@code alpha} are passed on to {@link Glyph#draw} for
     * every glyph that has a bitmap.
     */
    public final void drawString(String s, Bitmap canvas, int startX, int startY, int rgb, int alpha) {
        int len = s.length();
        int cx = startX;
        // Walks UTF-16 chars, so each half of a surrogate pair is looked up separately.
        for (int i = 0; i < len; ++i) {
            char c = s.charAt(i);
            // Never null: a missing glyph comes back as the box glyph.
            Glyph gly = getGlyph(c);
            if (gly.bitmap != null) {
                gly.draw(canvas, cx, startY, rgb, alpha);
            }
            // Newline only advances horizontally. There is no line breaking, and startY never
            // changes.
            cx += gly.advance;
        }
    }

    // -----------------------------------------------------------------------
    // Internal helpers
    // -----------------------------------------------------------------------

    /** Grows the glyph array to at least {@code size} entries. */
    public final void ensureCapacity(int size) {
        // Never drops stored glyphs, but it can shrink the array to count.
        if (size < count) size = count;
        Glyph[] newGlyphs = new Glyph[size];
        for (int i = 0; i < count; ++i) newGlyphs[i] = glyphs[i];
        glyphs = newGlyphs;
    }

    /**
     * Constructs and inserts the fallback "missing character" box glyph
     * of the given width.
     *
     * The box is drawn as a one-pixel-wide outline at alpha 15.
     */
    public final void addBoxGlyph(int advance) {
        // Example: lineHeight 12 gives a box 6 rows tall.
        int height = lineHeight >> 1;
        IndexedPixelBuffer mask = new IndexedPixelBuffer(advance, height);
        for (int col = 0; col < advance; ++col) {
            mask.setIndex(col, 0, 255);
            mask.setIndex(col, height - 1, 255);
        }
        for (int row = 0; row < height; ++row) {
            mask.setIndex(0, row, 255);
            mask.setIndex(advance - 1, row, 255);
        }
        // The extra 1 of advance leaves a one-pixel gap. An offsetY of 1 - height puts the bottom
        // row on the baseline; height 6 spans rows -5 to 0.
        addGlyph(new Glyph(0, mask, advance + 1, 0, 1 - mask.height));
    }

    /** Returns a full dump of all font metrics and glyph data. */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer().append("original font name: ").append(name).append("\n").toString());
        sb.append(new StringBuffer().append("original font size: ").append(size).append("\n").toString());
        sb.append(new StringBuffer().append("line height:        ").append(lineHeight).append("\n").toString());
        sb.append(new StringBuffer().append("numChars:           ").append(count).append("\n").toString());
        for (int i = 0; i < count; ++i) {
            sb.append(new StringBuffer().append(glyphs[i].toString()).append("\n").toString());
        }
        return sb.toString();
    }
}
