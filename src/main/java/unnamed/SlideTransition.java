/*
 * Slides one ContainerComponent out and another in using two holder views. transitionTo swaps the
 * holders, attaches the new content to the incoming one and records the start, end and offset
 * values, then blocks input and registers with FrameLoop. Each later call of start moves the
 * incoming holder toward its end position and the outgoing holder away from its start by the same
 * offset until duration has elapsed. The call after that unregisters, lifts the input block and
 * re-enables the component. Without resizer operations the switch has zero duration.
 */
package unnamed;

public final class SlideTransition extends ContainerComponent implements Lifecycle
{
    public ContainerComponent incomingView;
    public ContainerComponent outgoingView;
    /**
     * current is the content now shown and previous the content being replaced; previous stays in
     * the outgoing holder until the slide ends.
     */
    public ContainerComponent current;
    public ContainerComponent previous;
    public long       startTime;
    public long       duration = SlideTransition.DEFAULT_DURATION;
    public boolean    running;
    public ImageResizer pixels = new ImageResizer();
    private boolean   finished;
    /**
     * startX/Y is where the outgoing holder starts, endX/Y is where the incoming holder ends, and
     * deltaX/Y is the distance both travel.
     */
    public int        endX, startX, deltaX,  endY, startY, deltaY;
    public Rectangle marginBounds;
    public static long DEFAULT_DURATION = 250;

    public SlideTransition()
    {
        this.incomingView = new ContainerComponent();
        this.outgoingView   = new ContainerComponent();
        this.setSelectable(true);
        this.outgoingView.setParent(this, 0);
        this.incomingView.setParent(this, 1);
    }

    public final void setOperations(int[] operations)
    {
        this.pixels.operations = operations;
    }

    public final void transitionTo(ContainerComponent to)
    {
        // The holders swap roles, so the holder that showed the old content becomes outgoing and
        // keeps it on screen during the slide.
        final ContainerComponent v = this.outgoingView;
        this.outgoingView = this.incomingView;
        this.incomingView = v;
        this.incomingView.setBounds(this.getBounds().moveTo2(0, 0));
        this.outgoingView.setBounds(this.getBounds().moveTo2(0, 0));
        this.previous = this.current;
        if (this.previous != null) {
            this.previous.setEnabled(false);
            // With no target, or without operations, the old content is not shown during the
            // switch, so it is detached at once.
            if (to == null || this.pixels.operations == null)
                this.previous.setParent(null, 0);
        }
        if ((this.current = to) != null)
            this.incomingView.removeAllChildren();
        if (to != null) {
            to.setParent(this.incomingView, 0);
        }
        // Nothing to animate: clearing to null, or a first switch without operations, ends here
        // without touching timing or input blocking.
        if (to == null || (this.previous == null && this.pixels.operations == null)) {
            this.outgoingView.removeAllChildren();
            this.previous = null;
            return;
        }
        // Zero duration makes the first start call finish the switch at once.
        if (this.pixels.operations == null) {
            this.duration = 0L;
            this.pixels.operations = new int[1];
        } else {
            this.duration = SlideTransition.DEFAULT_DURATION;
        }
        // The resizer's original and result bounds are both set to the incoming bounds grown by
        // one pixel on each side. The offset is then original.left minus result.left as the
        // resizer reports them.
        final Rectangle boundsExtended = this.incomingView.getBounds();
        --boundsExtended.left;
        --boundsExtended.top;
        ++boundsExtended.right;
        ++boundsExtended.bottom;
        this.pixels.setOriginal(boundsExtended);
        this.pixels.setResult(boundsExtended);
        final Rectangle toBounds = this.outgoingView.getBounds();
        // Taken together, the next lines make startX/Y the outgoing holder's top-left corner and
        // endX/Y the incoming holder's top-left corner.
        this.endX = this.startX = toBounds.left;
        this.endY = this.startY = toBounds.top;
        final Rectangle fromBounds = this.incomingView.getBounds();
        this.startX = this.endX;
        this.startY = this.endY;
        this.endX = fromBounds.left;
        this.endY = fromBounds.top;
        final Rectangle originalBounds = this.pixels.getOriginal();
        this.deltaX = originalBounds.left;
        this.deltaY = originalBounds.top;
        final Rectangle inputBounds = this.pixels.getResult();
        // the placeholder operations serve this instant switch only
        if (this.duration == 0L)
            this.pixels.operations = null;
        this.deltaX -= inputBounds.left;
        this.deltaY -= inputBounds.top;
        // Places the incoming holder at its end minus the offset, where start begins moving it.
        this.incomingView.setBounds(this.getBounds().moveTo2(this.endX - this.deltaX, this.endY - this.deltaY));
        InputManager.setBlocked(true, true);
        ListenerHub.setBlocked(true);
        FrameLoop.addObserver(this);
        // A negative start time tells start to take the first frame's wall clock time as the
        // start.
        this.startTime = -1L;
        this.running = true;
        FrameLoop.requestRepaint();
    }

    public final boolean setBounds(Rectangle bounds)
    {
        if (!super.setBounds(bounds)) return false;
        return true;
    }

    public final boolean setEnabled(boolean on)
    {
        if (!super.setEnabled(on)) return false;
        if (this.current != null)
            this.current.setEnabled(on);
        return true;
    }

    public final void layout()
    {
        this.setBounds(Theme.getRect(this.getScene(), "bounds"));
        this.marginBounds = Theme.getRect(this.getScene().findChild("margin"), "bounds");
        // Falls back to a margin covering the whole component when the theme gives none.
        if (this.marginBounds == null)
            this.marginBounds = new Rectangle(this.getWidth(), this.getHeight());
        if (this.current != null)
            this.current.layout();
        super.layout();
    }

    public final void paint(Bitmap s, boolean fwd)
    {
    }

    public final void tick()
    {
    }

    public final void paint()
    {
    }

    public final void resetState()
    {
    }

    public final void start()
    {
        if (this.running) {
            // On the first frame startTime is taken from System.currentTimeMillis and also used as
            // the current time, so delta is 0; later frames use TaskScheduler.getTime(). A
            // negative delta only requests another repaint.
            long currentTime = TaskScheduler.getTime();
            if (this.startTime < 0L)
                currentTime = (this.startTime = System.currentTimeMillis());
            final long delta;
            if ((delta = currentTime - this.startTime) < 0L) {
                FrameLoop.requestRepaint();
                return;
            }
            final ContainerComponent from = this.incomingView;
            final ContainerComponent to   = this.outgoingView;
            final float alpha;
            // With zero duration alpha stays 0, and delta, which is at least 0, is never below
            // duration, so the branch below completes on the first frame.
            if (this.duration == 0L)
                alpha = 0.0f;
            else 
                alpha = delta / (float)this.duration;

            // Example: endX 0, deltaX 240, duration 250 and delta 125 give alpha 0.5, so the
            // incoming holder sits at -120 and the outgoing one at startX + 120. Adding 0.5 before
            // the cast rounds to nearest for non-negative values.
            final int fromX = (int)(this.endX   - this.deltaX * (1.0f - alpha) + 0.5);
            final int fromY = (int)(this.endY   - this.deltaY * (1.0f - alpha) + 0.5);
            final int toX   = (int)(this.startX + this.deltaX *         alpha  + 0.5);
            final int toY   = (int)(this.startY + this.deltaY *         alpha  + 0.5);
            
            if (delta < this.duration) {
                to.setBounds(to.getBounds().moveTo2(toX, toY));
                from.setBounds(from.getBounds().moveTo2(fromX, fromY));
            } else {
                // Completion snaps the incoming holder to its end, drops the old content and sets
                // finished, so cleanup runs on the next call rather than in this one.
                this.running = false;
                this.finished  = true;
                from.setBounds(from.getBounds().moveTo2(this.endX, this.endY));
                this.outgoingView.removeAllChildren();
                if (this.previous != null) {
                    this.previous.setParent(null, 0);
                    this.previous = null;
                }
            }
            FrameLoop.requestRepaint();
        } else if (this.finished) {
            this.finished = false;
            FrameLoop.removeObserver(this);
            InputManager.setBlocked(false, false);
            ListenerHub.setBlocked(false);
            this.setSelectable(true);
            this.setEnabled(true);
        }
    }
}
