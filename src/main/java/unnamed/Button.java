/*
 * Lays out and paints one labelled item of a menu, softkey bar or dialog title. The label text
 * comes from the string table or a format, the colours and text style from the theme scene, and
 * the size from the measured label. Each setter runs layout() again, so text, style and size stay
 * in step. paint() then draws the label in currentColor and, for submenu and radio entries, a mark
 * in the square kept free at the right.
 */
package unnamed;

/**
 * A labelled item: menu entry (256), submenu entry (257), radio entry (258),
 * softkey (512) or dialog title (1024).
 */
public final class Button extends ContainerComponent {
    public final int kind;
    public int textId = -1;
    public String format;
    public Object[] formatArgs;
    public String textStyle = "normal";
    public TextPainter label = new TextPainter();
    public int normalColor = 0xFFFFFFFF;
    public int focusColor = 0xFFFFFFFF;
    public int selectedColor = 0xFFFFFFFF;
    /**
     * Colour the label is painted with; layout() and updateColor() choose it.
     */
    public int currentColor = 0xFFFFFFFF;
    public boolean marked;

    public Button(final ContainerComponent parent, final int index, final int kind) {
        this(parent, index, kind, false, false, false, false);
    }

    public Button(final ContainerComponent parent, final int index, final int kind, final boolean visible,
            final boolean pressable, final boolean checkable, final boolean selectable) {
        this.kind = kind;
        setPressable(pressable);
        setCheckable(checkable);
        setSelectable(selectable);
        label.setVisible(true);
        setParent(parent, index);
        setVisible(visible);
    }

    /** Label = string <code>id</code> of the string table; -1 = no label. */
    public final void setTextId(final int id) {
        textId = id;
        format = null;
        formatArgs = null;
        layout();
    }

    public final void setFormattedText(final String format, final Object[] args) {
        textId = -1;
        this.format = format;
        formatArgs = args;
        layout();
    }

    /** Name of the theme text style the label is drawn with. */
    public final void setTextStyle(final String styleName) {
        textStyle = styleName;
        layout();
    }

    public final String getText() {
        // A string id wins over a format; each setter clears the other, and with neither the label
        // is empty.
        if (textId >= 0) {
            return Palette.getString(textId);
        }
        if (format != null) {
            return Palette.format(format, formatArgs);
        }
        return "";
    }

    public final void updateColor(final boolean focused) {
        currentColor = focused ? focusColor : normalColor;
        refresh();
    }

    public final boolean setMarked(final boolean value) {
        // Returns whether the state changed, and repaints only on a change.
        if (value == marked) {
            return false;
        }
        marked = value;
        refresh();
        return true;
    }

    // a click: the listeners are told, then the button is ready for the next one
    public final boolean setChecked(final boolean value) {
        if (!super.setChecked(value)) {
            return false;
        }
        // Puts checked back to false after each accepted change, so the stored state is unchecked
        // between clicks.
        checked = false;
        return true;
    }

    public final boolean setPressed(final boolean value) {
        if (!super.setPressed(value)) {
            return false;
        }
        // Only softkeys recolour on press: the focus colour while down, the normal one on release.
        if (kind == 512) {
            updateColor(value);
        }
        return true;
    }

    public final void layout() {
        final XmlElement scene = getScene();
        if (scene == null) {
            return;
        }
        // Colours come from the nearest color element in scope; without a sel attribute the
        // selected colour equals the focus colour.
        final XmlElement colors = scene.findInScope("color", null, null);
        if (colors != null) {
            normalColor = Theme.parseColor(colors.getAttribute("normal"));
            focusColor = Theme.parseColor(colors.getAttribute("foc"));
            selectedColor = colors.hasAttribute("sel") ? Theme.parseColor(colors.getAttribute("sel")) : focusColor;
        }
        currentColor = enabled ? focusColor : normalColor;
        label.theme = scene;
        // A style the scene does not define falls back to normal.
        label.styleName = scene.findInScope("text", "name", textStyle) != null ? textStyle : "normal";
        label.resolveAlignment();
        label.setText(getText());
        final Rectangle bounds = getBounds();
        // Dialog titles keep their bounds. Other items measure the label in a box 1000 high, and
        // softkeys also 1000 wide, so a softkey takes the width of its text while other items keep
        // their width and take the text's height.
        if (kind != 1024) {
            label.setBounds(new Rectangle(kind == 512 ? 1000 : bounds.getWidth(), 1000));
            final Rectangle text = label.getTextBounds();
            bounds.resize(kind == 512 ? text.getWidth() : bounds.getWidth(), text.getHeight());
        }
        // Submenu and radio entries keep a square as wide as their height free on the right for
        // the arrow or radio mark; for example, a 120x20 radio entry gets a 100x20 label.
        label.setBounds(new Rectangle(bounds.getWidth() - (kind == 257 || kind == 258 ? bounds.getHeight() : 0),
                bounds.getHeight()));
        setBounds(bounds);
        refresh();
        super.layout();
    }

    public final void resetState() {
        final Rectangle area = new Rectangle(getWidth(), getHeight());
        if (area.isValid()) {
            addTranslucentRegion(area);
        }
    }

    public final void paint(final Bitmap g, final boolean opaque) {
        label.color = currentColor;
        label.draw(g, opaque);
        final int h = getHeight();
        // The mark is half the height, centred vertically, with the same margin from the right
        // edge: for h 20, size is 10, top is 5 and right is width minus 6.
        final int size = h / 2;
        final int right = getWidth() - 1 - (h - size) / 2;
        final int top = (h - size) / 2;
        // Items lower than 4 pixels draw no mark.
        if (size < 2) {
            return;
        }
        if (kind == 257) {
            // arrow pointing right
            final int half = size / 2;
            // Column i runs from top+i to top+size-1-i, so the columns shrink by one pixel at each
            // end toward the tip at right.
            for (int i = 0; i <= half; i++) {
                ImageOps.drawVLine(g, right - half + i, top + i, top + size - 1 - i, currentColor, 256);
            }
        } else if (kind == 258) {
            // radio mark, filled when checked
            final Rectangle mark = new Rectangle(right - size + 1, top, right, top + size - 1);
            ImageOps.drawFrame(g, mark, currentColor, 256);
            if (marked) {
                // The fill sits two pixels inside the frame and is left out when no area remains.
                RectUtils.inflate(mark, -2, -2);
                if (mark.isValid()) {
                    ImageOps.fillRectInClip(g, mark, currentColor, 256);
                }
            }
        }
    }
}
