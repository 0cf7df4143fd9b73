/*
 * Stacks its child buttons vertically inside the theme's menu box and moves a focus bar between
 * them. Keys, a repeat timer and pointer events choose a button through setSelected, which records
 * where the bar starts and ends and registers with FrameLoop. start then interpolates the bar's
 * top and the button's color over 140 ms and calls activateSelected, which snaps the bar, stops
 * frame callbacks and enables or checks the button. The flags hasDirection and clickPending, set
 * by the input handlers before a move, decide which colors and states that last step applies.
 */
package unnamed;

/**
 * A menu container with an animated focus bar, keyboard scrolling and
 * pointer support.
 */
public final class MenuScreen extends HolderWidget implements EventListener, ActivityListener,
        KeyHandler, PointerListener, Lifecycle {
    public Rectangle menuBounds;
    public Layer focusBar;
    public Rectangle focusRect;
    /**
     * Where the focus bar is drawn now; resetState moves the bar here.
     */
    public Rectangle cursor;
    public Rectangle fromBounds;
    public Rectangle toBounds;
    public boolean hasDirection;
    public boolean keyRepeat;
    public boolean active;
    /**
     * Set when a pointer is released over a selected button that is not yet enabled, so
     * activateSelected checks it after the animation.
     */
    public boolean clickPending;
    public long animStart;
    public long animEnd;
    public int padY;
    public Button selected;
    public EventSource timer;
    /**
     * Colors blended from and to while the bar animates.
     */
    private int startValue;
    private int endValue;
    private int scrollDirection;
    private boolean firstFrame;

    public MenuScreen(final SlideTransition transition) {
        super(transition);
        menuBounds = new Rectangle();
        focusRect = new Rectangle();
        cursor = new Rectangle();
        fromBounds = new Rectangle();
        toBounds = new Rectangle();
        timer = new EventSource(this);
        keyRepeat = true;
        setVisible(true);
        setSelectable(true);
        firstFrame = true;
        firstFrame = true;
        
    }

    public final boolean setEnabled(final boolean enabled) {
        if (!super.setEnabled(enabled)) {
            return false;
        }
        if (enabled) {
            ListenerHub.add(this);
            InputManager.add(this);
            SoftkeyScreen.addSoftkeyListener(this);
        } else {
            ListenerHub.remove(this);
            InputManager.remove(this);
            SoftkeyScreen.removeSoftkeyListener(this);
            TaskScheduler.remove(timer);
            FrameLoop.removeObserver(this);
        }
        return true;
    }

    /**
     * Theme elements are read only while focusBar is null. Each button spans the menu width and
     * starts padY below the previous one; the widget's height then reaches the bottom of the focus
     * rectangle centered on the last button. The already selected child, or else the first, is
     * selected and activated at once, so the bar appears without animating.
     */
    public final void layout() {
        if (getScene() == null) {
            return;
        }
        setBounds(parent.getBounds().moveTo2(0, 0));
        if (focusBar == null) {

            final XmlElement menu = getScene().findInScope("menu", null, null);
            menuBounds = Theme.getRect(menu, "bounds");
            padY = Theme.getInteger(menu, "pady");
            final XmlElement focus = getScene().findInScope("focus", null, null);
            focusBar = Theme.getBackground(focus);
            focusRect.set(Theme.getRect(focus, "bounds"));
        }
        Button selected = null;
        Rectangle bounds = null;
        int y = menuBounds.top;
        for (int i = 0; i < this.children.size(); ++i) {
            selected = (Button) this.children.elementAt(i);
            bounds = selected.getBounds();
            bounds.left = menuBounds.left;
            bounds.right = menuBounds.right;
            bounds.moveTo(bounds.left, y);
            selected.setBounds(bounds);
            selected.layout();
            y = selected.getBounds().bottom + padY;
            selected.addListener(this);
        }
        alignToItem(bounds, selected);
        final int height = bounds.bottom + 1;
        setBounds(getBounds().resize(getWidth(), height));
        Button initial;
        if ((initial = (Button) ComponentUtils.findSelected(this.children)) == null) {
            initial = (Button) this.children.elementAt(0);
        }
        hasDirection = true;
        clickPending = false;
        setSelected(initial);
        activateSelected();
        refresh();
        FrameLoop.requestRepaint();
        super.layout();
    }

    /**
     * Clears the old button's states, then animates from the bar's current place to the focus
     * rectangle around the new button. The color goes from its current value to its focus color
     * for direct moves or its normal color for timer repeats, clickPending having just been
     * cleared. Zero animStart makes start begin timing on its next call.
     */
    private void setSelected(final Button button) {
        if (button == selected) {
            return;
        }
        clickPending = false;
        active = false;
        if (selected != null) {
            selected.setPressed(false);
            selected.setEnabled(false);
            selected.setChecked(false);
        }
        if (selected != null) {
            selected.updateColor(false);
        }
        selected = button;
        fromBounds.set(cursor);
        alignToItem(toBounds, selected);
        startValue = selected.currentColor;
        if (hasDirection) {
            endValue = selected.focusColor;
        } else if (clickPending) {
            endValue = selected.selectedColor;
        } else {
            endValue = selected.normalColor;
        }
        FrameLoop.addObserver(this);
        animEnd = (animStart = 0L);
        refresh();
        FrameLoop.requestRepaint();
    }

    /**
     * The bar lands exactly on the button and frame callbacks stop.
     */
    private void activateSelected() {
        alignToItem(cursor, selected);
        FrameLoop.removeObserver(this);
        active = true;
        if (!hasDirection && !clickPending) {
            selected.updateColor(true);
        } else {
            if (hasDirection) {
                selected.setEnabled(true);
            }
            if (clickPending) {
                selected.setChecked(true);
            }
        }
        refresh();
        FrameLoop.requestRepaint();
    }

    /**
     * Copies the theme's focus rectangle, centers it on the container's bounds, then shifts it by
     * the rectangle's own left and top so the theme's offsets apply after centering.
     */
    private void alignToItem(final Rectangle rectangle, final ContainerComponent container) {
        final Rectangle bounds = container.getBounds();
        rectangle.set(focusRect);
        ImageResizer.applyOps(bounds, rectangle, new int[] { ImageResizer.ALIGN_NEW_CENTER_X, ImageResizer.ALIGN_NEW_CENTER_Y });
        rectangle.translate(focusRect.left, focusRect.top);
    }

    public final void activityChanged(final ContainerComponent container, final boolean activated) {
        if (!activated) {
            return;
        }
        if (container == SoftkeyScreen.getSoftkeyPos()) {
            selected.setChecked(!selected.checked);
        }
    }

    public final void paint() {
    }

    public final void tick() {
    }

    /**
     * The first call after setSelected only stamps the start time and a 140 ms end. Later calls
     * interpolate: with the bar moving from top 40 to top 80 and 70 ms gone, progress is 0.5, the
     * top becomes 60 and the colors blend with weight 128 of 256. Once the end time passes,
     * activateSelected finishes the move.
     */
    public final void start() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (!firstFrame) {
            animStart = currentTimeMillis;
        }
        if (animStart <= 0L) {
            animStart = currentTimeMillis;
            animEnd = animStart + 140L;
        } else {
            refresh();
            if (currentTimeMillis >= animEnd) {
                activateSelected();
                return;
            }

            final float progress = (float) (currentTimeMillis - animStart) / (animEnd - animStart);
            final int top = (int) ((toBounds.top - fromBounds.top) * progress + fromBounds.top);
            cursor.setTop(top);
            final int color = Bitmap.blendPixels(startValue, endValue, (int) (progress * 256.0f));
            selected.currentColor = color;
            selected.refresh();
        }
        FrameLoop.requestRepaint();
    }

    /**
     * With 5 buttons a step to -1 gives (5 + -1 % 5) % 5 = 4 and a step to 5 gives 0; wrapping
     * selects and activates at once without animating. Inside the list, reaching either end while
     * the timer runs delays the next repeat to 440 ms, and a non-selectable button is skipped by
     * retrying with the step one larger in the same direction.
     */
    private boolean moveSelection(final int step, final boolean repeat) {
        int target;
        if ((target = this.children.indexOf(selected) + step) < 0) {
            final int wrapped = (this.children.size() + target % this.children.size()) % this.children.size();
            setSelected((Button) this.children.elementAt(wrapped));
            activateSelected();
        } else if (target >= this.children.size()) {
            final int wrapped = target % this.children.size();
            setSelected((Button) this.children.elementAt(wrapped));
            activateSelected();
        } else {
            if ((target == 0 || target == this.children.size() - 1)
                    && TaskScheduler.contains(timer)) {
                TaskScheduler.reschedule(timer, 440L);
            }
            if (((ContainerComponent) this.children.elementAt(target)).selectable) {
                final Button button;
                if ((button = (Button) this.children.elementAt(target)) != selected) {
                    setSelected(button);
                }
            } else {
                moveSelection(step + ((step > 0) ? 1 : -1), repeat);
            }
        }
        return true;
    }

    /**
     * Releasing a key stops repeating and re-enables the selected button if its animation has
     * finished. A press moves one step, the lowest bit of pressed choosing -1 over +1, and arms
     * the timer for 320 ms when keyRepeat is set.
     */
    public final void handleKey(final KeyEvent event) {
        if (event.isAnyReleased()) {
            hasDirection = true;
            TaskScheduler.remove(timer);
            if (active) {
                selected.setEnabled(true);
            }
        }
        if (event.isPressed(3)) {
            hasDirection = true;
            scrollDirection = ((event.pressed & 0x1) != 0x0) ? -1 : 1;
            moveSelection(scrollDirection, false);
            if (keyRepeat) {
                TaskScheduler.reschedule(timer, 320L);
            }
        }
    }

    /**
     * Repeats every 120 ms; hasDirection is cleared before moving so the move uses normal colors
     * and activateSelected only updates color.
     */
    public final void onEvent(final EventSource source) {
        if (source == timer) {
            hasDirection = false;
            TaskScheduler.reschedule(timer, 120L);
            moveSelection(scrollDirection, true);
        }
    }

    /**
     * Coordinates become local through absX and absY. Dragging onto another button selects it when
     * setPressed accepts the press; dragging off every button unpresses the selected one.
     */
    public final void onPointerDrag(final int x, final int y) {
        final Button button;
        if ((button = (Button) childAt(x - absX, y - absY)) != null) {
            if (button.setPressed(true) && button != selected) {
                setSelected(button);
            }
        } else {
            selected.setPressed(false);
        }
    }

    public final void onPointerDown(final int x, final int y) {
        final int localX = x - absX;
        final int localY = y - absY;
        hasDirection = true;
        clickPending = false;
        final Button button;
        if ((button = (Button) childAt(localX, localY)) == null) {
            return;
        }
        if (button.setPressed(true) && button != selected) {
            setSelected(button);
        }
    }

    /**
     * A release over the selected button checks it at once if enabled; otherwise clickPending
     * defers the check to activateSelected.
     */
    public final void onPointerUp(final int x, final int y) {
        final ContainerComponent containerComponent;
        if ((containerComponent = (ContainerComponent) childAt(x - absX, y - absY)) == null) {
            return;
        }
        containerComponent.setPressed(false);
        if (selected == containerComponent) {
            if (selected.enabled) {
                selected.setChecked(true);
            } else {
                clickPending = true;
            }
        }
    }

    /**
     * Only a valid cursor contributes: the bar's solid area, moved to the cursor origin, is
     * reported opaque and the whole cursor translucent, and the temporary copy is recycled
     * afterwards.
     */
    public final void resetState() {
        if (cursor.isValid()) {
            focusBar.updateBounds(cursor);
            if (focusBar.solidArea != null) {
                final Rectangle copy;
                (copy = Rectangle.obtainCopy(focusBar.solidArea)).translate(cursor.left, cursor.top);
                addOpaqueRegion(copy);
                copy.recycle();
            }
            addTranslucentRegion(cursor);
        }
    }

    public final void paint(final Bitmap g, final boolean opaque) {
        focusBar.draw(g, opaque);
    }
}
