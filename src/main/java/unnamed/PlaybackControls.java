/*
 * Playback indicator that draws one selected icon over a themed background with a fading alpha.
 * setSelection shows it fully and registers it with FrameLoop, and setHidden starts a fade or
 * hides it at once. Each tick copies the screen under bounds into buffer, which paint draws back,
 * then draws the background and icon and lowers alpha over about 200 ms. When alpha is zero or
 * below, tick unregisters it.
 */
package unnamed;

public final class PlaybackControls implements Lifecycle {

    private static final String[] iconNames =
        {"busy", "play", "next", "prev"};

    public FrameBorders background;
    public Rectangle bounds;

    public Bitmap[] icons = new Bitmap[5];
    public Rectangle[] iconBounds = new Rectangle[5];

    public Bitmap buffer;
    public int selected = 0;
    public long startTime;
    public int alpha;

    public PlaybackControls() {
        // The background, bounds and one image per name in iconNames are all read from the theme's
        // icons element, and each icon is centred within bounds.
        XmlElement root = Theme.screen.findInSubtree("icons", null, null);
        background = Theme.getStretchImage(root, "bg");

        bounds = Theme.getRect(root, "bounds");

        Rectangle iconSize = new Rectangle();
        for (int i = 0; i < iconNames.length; i++) {
            icons[i] = Theme.getImage(root, iconNames[i]);

            iconSize.setSize(icons[i].width, icons[i].height);

            iconBounds[i] = ImageResizer.applyOps(
                    bounds, iconSize, new int[]{ImageResizer.ALIGN_NEW_CENTER_X, ImageResizer.ALIGN_NEW_CENTER_Y});
        }
        // buffer is the size of bounds and holds the screen area that tick copies from under the
        // controls.
        buffer = new Bitmap(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * With instant set, alpha drops to 0, so the next tick only unregisters the control. Otherwise
     * a fully shown control moves from 256 to 255, which starts the fade; a fade already under way
     * is left alone.
     */
    public final void setHidden(boolean instant) {
        if (instant) {
            alpha = 0;
        } else if (alpha == 256) {
            alpha = 255;
        }
        FrameLoop.addObserver(this);
        FrameLoop.requestRepaint();
    }

    public final void setSelection(int index) {
        selected = index;
        // 256 means shown and held: tick draws the control but neither fades it nor requests
        // another repaint.
        alpha = 256;
        FrameLoop.addObserver(this);
        FrameLoop.requestRepaint();
    }

    public final void start() {
    }

    public final void paint() {
        FrameLoop.canvas.reset();
        FrameLoop.canvas.drawFrom(buffer, bounds.left, bounds.top, -1);
    }

    public final void tick() {
        FrameLoop.dirtyRegion.union(bounds);

        // The first tick after setHidden, when alpha is 255, records the fade's start time.
        if (alpha == 255) {
            startTime = System.currentTimeMillis();
        }

        if (alpha > 0) {
            Bitmap screen = FrameLoop.canvas;

            buffer.drawRegion(screen, bounds, 0, 0, -1);

            screen.reset();
            background.drawInto(screen, bounds, alpha);
            screen.drawFrom(
                    icons[selected],
                    iconBounds[selected].left,
                    iconBounds[selected].top, alpha);

            if (alpha < 256) {
                // The fade starts at 254: after 100 ms alpha is 254 - 128 = 126, and after 200 ms
                // it is -2, so the next tick unregisters the control.
                alpha = 254 - (
                        (int) (System.currentTimeMillis() - startTime) *
                            256 / 200);

                FrameLoop.requestRepaint();
            }
        } else {
            // Ticks stop here until setSelection or setHidden registers the observer again.
            FrameLoop.removeObserver(this);
        }
    }
}
