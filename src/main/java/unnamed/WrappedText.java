/*
 * Lays out and draws a block of text with a bitmap font inside a box. The split into lines is
 * cached. Every setter that changes font, text, wrapping or box clears layoutValid, and
 * getTextBounds() and draw() rebuild the lines on demand. The whole block is aligned with hAlign
 * and vAlign and shifted up by yOffset, while each line is aligned horizontally on its own.
 */
package unnamed;

import java.util.Vector;

/**
 * Text box drawn with a {@link BitmapFont}. Lines break at '\n' and, with
 * word wrap on, at spaces to fit the width of the box (bounds, in widget
 * coordinates). hAlign and vAlign are ImageResizer alignment codes.
 */
public class WrappedText extends Layer {
	public int hAlign = ImageResizer.ALIGN_NEW_LEFT, vAlign = ImageResizer.ALIGN_NEW_TOP;
	public BitmapFont font;
	public int color;
	/**
	 * Pixels the block is shifted up, for scrolling.
	 */
	public int yOffset;

	private String text = "";
	private boolean wordWrap;
	private boolean visible = true;
	private boolean layoutValid;
	private Vector lines = new Vector();
	private int[] lineWidths = new int[4];
	private int textWidth;

	public void setFont(BitmapFont font) {
		this.font = font;
		this.layoutValid = false;
	}

	public void setText(String s) {
		this.text = (s == null) ? "" : s;
		this.layoutValid = false;
	}

	public void setWordWrap(boolean wrap) {
		this.wordWrap = wrap;
		this.layoutValid = false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setBounds(Rectangle box) {
		updateBounds(box);
		this.layoutValid = false;
	}

	// the laid-out text relative to the top-left of the box, aligned and scrolled
	public Rectangle getTextBounds() {
		layout();
		int lineHeight = (font == null) ? 0 : font.lineHeight;
		Rectangle r = new Rectangle(textWidth, lines.size() * lineHeight);
		Rectangle box = bounds.toSize();
		ImageResizer.applyOp(box, r, hAlign);
		ImageResizer.applyOp(box, r, vAlign);
		// The alignment codes are applied in turn to the block's size, which is its widest line by
		// the line count times the line height.
		r.translate(0, -yOffset);
		return r;
	}

	public void draw(Bitmap g, boolean opaque) {
		if (!visible || font == null) return;
		layout();
		Rectangle saved = Rectangle.obtainCopy(g.clip);
		// The clip is cut to the box in bitmap coordinates and restored afterwards, so no text
		// draws outside the box.
		g.clip.intersect(bounds.left + g.offsetX, bounds.top + g.offsetY, bounds.right + g.offsetX, bounds.bottom + g.offsetY);
		if (g.clip.isValid()) {
			Rectangle block = getTextBounds();
			Rectangle box = bounds.toSize();
			Rectangle line = Rectangle.obtainEmpty();
			int lineHeight = font.lineHeight;
			for (int i = 0; i < lines.size(); i++) {
				// Each line is aligned in the box by its own width; the vertical place comes from
				// the aligned block plus i line heights.
				line.set(0, 0, lineWidths[i] - 1, lineHeight - 1);
				ImageResizer.applyOp(box, line, hAlign);
				int top = bounds.top + block.top + i * lineHeight;
				font.drawString((String) lines.elementAt(i), g, bounds.left + line.left, top - font.minTop, color, 256);
			}
			line.recycle();
		}
		g.clip.set(saved);
		saved.recycle();
	}

	private void layout() {
		if (layoutValid) return;
		lines.removeAllElements();
		textWidth = 0;
		if (font != null && text.length() > 0) {
			int maxWidth = bounds.getWidth();
			int start = 0;
			// Running to start == length keeps an empty line after a trailing newline: "a\n" gives
			// the lines "a" and "".
			while (start <= text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) end = text.length();
				String paragraph = text.substring(start, end);
				if (wordWrap) {
					wrap(paragraph, maxWidth);
				} else {
					addLine(paragraph);
				}
				start = end + 1;
			}
		}
		layoutValid = true;
	}

	// greedy: a line is broken at its last space before it overflows
	private void wrap(String paragraph, int maxWidth) {
		int lineStart = 0;
		int breakAt = -1;
		int width = 0;
		for (int i = 0; i < paragraph.length(); i++) {
			char c = paragraph.charAt(i);
			if (c == ' ') breakAt = i;
			width += font.getGlyph(c).advance;
			// A break needs a space after the line start. A word wider than the box with no such
			// space stays on one line and overflows. With glyphs 10 wide and maxWidth 50, "aaa
			// bbb" overflows at the second b (width 60) and splits into "aaa" and "bbb".
			if (width > maxWidth && c != ' ' && breakAt > lineStart) {
				addLine(paragraph.substring(lineStart, breakAt));
				lineStart = breakAt + 1;
				// The loop's i++ resumes scanning at the new line start, with the width counted
				// from zero.
				i = breakAt;
				breakAt = -1;
				width = 0;
			}
		}
		addLine(paragraph.substring(lineStart));
	}

	private void addLine(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += font.getGlyph(s.charAt(i)).advance;
		}
		int n = lines.size();
		if (n >= lineWidths.length) {
			// The widths array grows to eight slots beyond the current line count.
			int[] tmp = new int[n + 8];
			System.arraycopy(lineWidths, 0, tmp, 0, n);
			lineWidths = tmp;
		}
		lineWidths[n] = width;
		lines.addElement(s);
		if (width > textWidth) textWidth = width;
	}
}
