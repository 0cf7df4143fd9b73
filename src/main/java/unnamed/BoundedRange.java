/*
 * Keeps an integer scroll position clamped inside a min/max span, and a text view that scrolls
 * through it. setValues clamps each update and then calls onRangeChanged on each entry of its
 * observer list. The view registers with its range only while enabled. The view's layout sizes the
 * range to its wrapped text, key presses and a repeat timer move the value, and each change shifts
 * the text and the scrollbar thumb.
 */
package unnamed;

import java.util.Vector;

/**
 * A bounded integer value with observers.
 */
public final class BoundedRange extends ObserverSet {
    /**
     * Value held before the latest setValues call, recorded even when the value does not change.
     */
    public int lastValue;
    public int min;
    public int max;
    public int value;
    public int extent;

    public BoundedRange() {
        this(0, 0, 0, 0);
    }

    private BoundedRange(final int val, final int extnt, final int mn, final int mx) {
        super(new Vector());
        setValues(val, extnt, mn, mx);
    }

    /**
     * Divides value by the span and returns 0 for an empty span: min 0, max 120 and value 30 give
     * 0.25.
     */
    public final float getFraction() {
        if (max - min == 0) {
            return 0;
        }
        return (float) value / (max - min);
    }

    /**
     * When max equals min, extent is clamped to 0 and the float division gives NaN; the view calls
     * this only when its scrollbar exists.
     */
    public final float getExtentFraction() {
        return (float) extent / (max - min);
    }

    /**
     * Clamps in a fixed order so the result keeps min <= max, 0 <= extent <= max - min and min <=
     * value <= max - extent: a reversed span collapses onto mx, extent is clipped first, then
     * value is raised to mn and lowered so value + extent fits. Example: (50, 30, 0, 60) keeps
     * extent 30 and moves value to 30. Observers are notified on every call, even when nothing
     * changed.
     */
    public final void setValues(int val, int extnt, int mn, int mx) {
        if (mx < mn) {
            mn = mx;
        }
        if (extnt < 0) {
            extnt = 0;
        }
        if (extnt > mx - mn) {
            extnt = mx - mn;
        }
        if (val < mn) {
            val = mn;
        }
        if (val + extnt > mx) {
            val = mx - extnt;
        }
        lastValue = value;
        min = mn;
        max = mx;
        value = val;
        extent = extnt;
        // Every observer is cast to ScrollingTextView, so any other registered type would throw
        // ClassCastException here.
        for (int i = 0; i < items.size(); ++i) {
            ((ScrollingTextView) items.elementAt(i)).onRangeChanged(this);
        }
    }

    /**
     * Keeps extent and bounds, so the value is clamped into min to max - extent; key scrolling
     * stops at either end through this clamp.
     */
    public final void setValue(final int newValue) {
        setValues(newValue, extent, min, max);
    }

    public final String toString() {
        return new StringBuffer("value ").append(value).append("("+lastValue+") ").append(" extent ").append(extent).append(" min ").append(min).append(" max ").append(max).toString();
    }

    /**
     * A scrolling text view.
     */
    public final static class ScrollingTextView extends HolderWidget implements EventListener, KeyHandler, PointerListener {
        public BoundedRange range;
        public String format;
        public Layer fgBar;
        public Layer bgBar;
        public Rectangle scrollBounds;
        public Rectangle thumbBounds;
        public Rectangle contentArea;
        public int marginTop;
        public int marginBottom;
        public EventSource repeatTimer;
        public Object[] formatArgs;
        private int scrollDirection;
        public Rectangle textAreaBounds;
        public TextPainter textView;

        public ScrollingTextView(final SlideTransition transition) {
            super(transition);
            textView = new TextPainter();
            range = new BoundedRange();
            scrollBounds = new Rectangle();
            thumbBounds = new Rectangle();
            repeatTimer = new EventSource(this);
            new EventSource(this);
            setVisible(true);
            setSelectable(true);
        }

        public final void setIntValue(final int value) {
            setFormat("%i", new Object[] { new Integer(value) });
            layout();
        }

        /**
         * Clears the painter's text before storing the new format; the text is rebuilt only by
         * layout, which does nothing until the widget has a scene.
         */
        public final void setFormat(final String format, final Object[] formatArgs) {
            textView.setText(null);
            this.format = format;
            this.formatArgs = formatArgs;
            layout();
            
        }

        /**
         * Returns false, registering nothing, when the base class rejects the change; otherwise
         * adds or removes this view with the listener hub, the input manager and its own range
         * together.
         */
        public final boolean setEnabled(final boolean enabled) {
            if (!super.setEnabled(enabled)) {
                return false;
            }
            if (enabled) {
                ListenerHub.add(this);
                InputManager.add(this);
                range.register(this);
            } else {
                ListenerHub.remove(this);
                InputManager.remove(this);
                range.unregister(this);
            }
            return true;
        }

        /**
         * Wraps the text once at full width; if the margin-trimmed area cannot hold it, builds the
         * scrollbar from the theme's scrollbar, bg and fg children, ends the text area where the
         * scrollbar starts and wraps again at that narrower width. The range is then reset to the
         * top with extent equal to the visible height and max equal to the content height, so
         * content 300 tall in a window 100 tall scrolls over values 0 to 200.
         */
        public final void layout() {
            if (getScene() == null) {
                return;
            }
            setBounds(parent.getBounds().moveTo2(0, 0));
            final XmlElement textArea = getScene().findInScope("textarea", null, null);
            textView.setText(Palette.format(format, formatArgs));
            textView.setWordWrap(true);
            textView.styleName = textArea.getAttribute("text");
            textView.theme = getScene();
            textView.resolveAlignment();
            textView.color = Theme.parseColor(textArea.getAttribute("col"));
            textAreaBounds = Theme.getRect(textArea, "bounds");
            marginTop = Theme.getInteger(textArea, "mt");
            marginBottom = Theme.getInteger(textArea, "mb");
            textView.yOffset = -marginTop;
            textView.setBounds(textAreaBounds);
            contentArea = textView.getTextBounds().offset(textAreaBounds.left, textAreaBounds.top);
            final Rectangle textRect;
            if (!(textRect = new Rectangle(textAreaBounds.left, textAreaBounds.top + marginTop, textAreaBounds.right, textAreaBounds.bottom - marginBottom)).contains(contentArea)) {
                final XmlElement scrollbar = textArea.findChild("scrollbar");
                scrollBounds.set(Theme.getRect(scrollbar, "bounds"));
                textAreaBounds.right = scrollBounds.left;
                final XmlElement bgElement = scrollbar.findChild("bg");
                bgBar = Theme.getBackground(bgElement);
                bgBar.updateBounds(Theme.getRect(bgElement, "bounds").offset(scrollBounds.left, scrollBounds.top));
                final XmlElement fgElement = scrollbar.findChild("fg");
                fgBar = Theme.getBackground(fgElement);
                scrollBounds.set(Theme.getRect(fgElement, "bounds").offset(scrollBounds.left, scrollBounds.top));
                textView.setBounds(textAreaBounds);
                contentArea = textView.getTextBounds().offset(textAreaBounds.left, textAreaBounds.top);
            } else {
                // Both layers null is the no-scrollbar state tested by resetState, paint and
                // onRangeChanged.
                bgBar = (fgBar = null);
            }
            range.setValues(0, textRect.getHeight(), 0, contentArea.getHeight());
            // Called directly so text offset and thumb follow the new range even when this view is
            // not in the range's observer list.
            onRangeChanged(range);
            contentArea.intersect(textAreaBounds);
            refresh();
            super.layout();
        }

        public final void resetState() {
            if (contentArea != null) {
                addTranslucentRegion(contentArea);
                if (fgBar != null) {
                    addTranslucentRegion(bgBar.copyBounds());
                }
            }
        }

        public final void paint(final Bitmap g, final boolean opaque) {
            textView.draw(g, opaque);
            if (fgBar != null) {
                bgBar.draw(g, opaque);
                fgBar.draw(g, opaque);
            }
        }

        /**
         * Ignores ranges other than its own. Moves the text up by value pixels and rebuilds the
         * clipped content area; with a scrollbar it scales extent and value to the track height,
         * rounding by adding 0.5. Example: min 0, max 200, extent 50, value 100 and a track 80
         * tall give a thumb 20 tall starting 40 below the track top.
         */
        public final void onRangeChanged(final BoundedRange boundedRange) {
            if (boundedRange == range) {
                textView.yOffset = boundedRange.value - marginTop;
                contentArea = textView.getTextBounds().offset(textAreaBounds.left, textAreaBounds.top);
                contentArea.intersect(textAreaBounds);
                if (fgBar != null) {
                    final int thumbHeight = (int) (boundedRange.getExtentFraction() * scrollBounds.getHeight() + 0.5f);
                    final int thumbTop = (int) (boundedRange.getFraction() * scrollBounds.getHeight() + scrollBounds.top + 0.5f);
                    thumbBounds.setTop(thumbTop);
                    thumbBounds.setHeight(thumbHeight);
                    thumbBounds.left = scrollBounds.left;
                    thumbBounds.right = scrollBounds.right;
                    fgBar.updateBounds(thumbBounds);
                }
                refresh();
                FrameLoop.requestRepaint();
            }
        }

        /**
         * Each tick moves two units in the held direction and re-arms itself after 30 ms until a
         * key release removes the timer.
         */
        public final void onEvent(final EventSource source) {
            if (source == repeatTimer) {
                range.setValue(range.value + scrollDirection * 2);
                TaskScheduler.reschedule(repeatTimer, 30L);
            }
        }

        /**
         * A release cancels repeating. A press moves one unit at once, the lowest bit of pressed
         * choosing -1 over +1, and arms the timer so repeating starts after 220 ms.
         */
        public final void handleKey(final KeyEvent event) {
            if (event.isAnyReleased()) {
                TaskScheduler.remove(repeatTimer);
            }
            if (event.isPressed(3)) {
                scrollDirection = ((event.pressed & 0x1) != 0x0) ? -1 : 1;
                range.setValue(range.value + scrollDirection);
                TaskScheduler.reschedule(repeatTimer, 220L);
            }
        }

        /**
         * Pointer input is ignored; this view scrolls only from keys.
         */
        public final void onPointerDrag(final int x, final int y) {
        }

        public final void onPointerDown(final int x, final int y) {
        }

        public final void onPointerUp(final int x, final int y) {
        }
    }
}
