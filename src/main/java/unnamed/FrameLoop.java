/*
 * Runs frames for a single current instance, held in static fields that every static helper
 * dereferences. requestRepaint schedules current on TaskScheduler with delay 0 and coalesces
 * repeat requests. refresh calls start on every registered Lifecycle, then works out the dirty
 * region and calls tick on each. It then draws an optional FPS strip, passes the dirty rectangle
 * to the subclass's paint, and calls each Lifecycle's paint. The painting, repaintPending and
 * repaintQueued flags coordinate these calls.
 */
package unnamed;

import java.util.Vector;

public abstract class FrameLoop
extends ObserverSet
implements Refreshable {
	private BitmapFont fpsFont;
	public static boolean showFps;
	/**
	 * This must be set before any static helper is called, since they all use it without a null
	 * check.
	 */
	public static FrameLoop current;
	public static Bitmap canvas;
	public static RootPainter rootPainter;
	public static ContainerComponent focused;
	private long lastFpsTime;
	public static boolean repaintPending;
	public static boolean painting;
	public static boolean repaintQueued;
	/**
	 * The rectangle is shared across frames. It is handed to rootPainter.repaintPainters, or set
	 * to the whole screen, and only a valid region reaches paint.
	 */
	public static final Rectangle dirtyRegion;
	private Rectangle screenBounds;
	public static boolean paintWidgets;
	public int frameCounter;

	public FrameLoop(Bitmap surface) {
		super(new Vector());
		this.lastFpsTime = TaskScheduler.getTime();
		this.frameCounter = 0;
		FrameLoop.canvas = surface;
		ImageOps.fillClip(surface, -1, -1);
		// The root painter's own paint clears the surface before anything attached to it draws.
		FrameLoop.rootPainter = new RootPainter(surface) {
			public final void paint(Bitmap surface, boolean opaque) {
				ImageOps.fillClip(surface, -1, -1);
			}
		};
		this.screenBounds = new Rectangle(surface.width, surface.height);
	}

	public static void addObserver(Lifecycle lifecycle) {
		FrameLoop.current.register(lifecycle);
	}

	public static void removeObserver(Lifecycle lifecycle) {
		FrameLoop.current.unregister(lifecycle);
	}

	/**
	 * At most one focused component exists, and it is kept as child 0 of the root painter. Passing
	 * the same component does nothing. Passing null only detaches the old one and removes current
	 * from ListenerHub.
	 */
	public static void setFocus(ContainerComponent component) {
		if (FrameLoop.focused == component) {
			return;
		}
		if (FrameLoop.focused != null) {
			FrameLoop.rootPainter.removeChild(0);
			FrameLoop.focused = null;
			ListenerHub.remove(FrameLoop.current);
		}
		if (component != null) {
			FrameLoop.focused = component;
			component.setParent(FrameLoop.rootPainter, 0);
		}
	}

	public static int getWidth() {
		return FrameLoop.canvas.width;
	}

	public static int getHeight() {
		return FrameLoop.canvas.height;
	}

	public static Widget getRootPainter() {
		return FrameLoop.rootPainter;
	}

	/**
	 * Removing the scheduled task first avoids painting the same frame twice. refresh then clears
	 * repaintPending.
	 */
	public static void refreshNow() {
		if (FrameLoop.repaintPending) {
			TaskScheduler.remove(FrameLoop.current);
		}
		FrameLoop.current.refresh();
	}

	public static void repaintRegion(int left, int top, int width, int height) {
		FrameLoop.current.paint(left, top, width, height);
	}

	/**
	 * A request made while refresh is running is only recorded. refresh issues it again once its
	 * flags are reset.
	 */
	public static void requestRepaint() {
		if (FrameLoop.painting) {
			FrameLoop.repaintQueued = true;
			return;
		}
		if (FrameLoop.repaintPending) {
			return;
		}
		FrameLoop.repaintPending = true;
		TaskScheduler.schedule(FrameLoop.current, 0L);
	}

	public final void refresh() {
		FrameLoop.painting = true;
		// Lifecycle hooks run in registration order: start before the dirty region is found, tick
		// after it, and paint after the subclass paints.
		for (int i = 0; i < this.items.size(); ++i) {
			((Lifecycle)this.items.elementAt(i)).start();
		}
		if (FrameLoop.paintWidgets) {
			FrameLoop.rootPainter.repaintPainters(FrameLoop.dirtyRegion);
		} else {
			// With widget painting off, the whole screen is treated as dirty each frame.
			FrameLoop.dirtyRegion.set(this.screenBounds);
		}
		for (int i = 0; i < this.items.size(); ++i) {
			((Lifecycle)this.items.elementAt(i)).tick();
		}
		if (FrameLoop.showFps) {
			++this.frameCounter;
			// every tenth frame the FPS counter is drawn into the top 20 pixel rows
			if (this.frameCounter == 10) {
				if (this.fpsFont == null) {
					this.fpsFont = BitmapFont.loadDefault();
				}
				this.frameCounter = 0;
				FrameLoop.canvas.reset();
				final Rectangle rect;
				(rect = Rectangle.obtainEmpty()).set(0, 0, this.screenBounds.getWidth() - 1, 20);
				ImageOps.fillRectInClip(FrameLoop.canvas, rect, -16777216, -1);
				// Ten frames are divided by the elapsed milliseconds. For 500 ms this gives 10000
				// / 501 ≈ 19.96, and the +1 keeps the divisor above zero.
				final float fps = (float)(10000.0 / (float)(System.currentTimeMillis() - this.lastFpsTime + 1L));
				this.fpsFont.drawString(new StringBuffer("FPS:").append(fps).toString(), FrameLoop.canvas, 0, this.fpsFont.lineHeight, -1, 256);
				rect.recycle();
				// The dirty region is widened to the full-width strip from row 0 to at least row
				// 20, so the new overlay is pushed out.
				FrameLoop.dirtyRegion.top = 0;
				FrameLoop.dirtyRegion.left = 0;
				FrameLoop.dirtyRegion.right = this.screenBounds.right;
				if (FrameLoop.dirtyRegion.bottom < 20) {
					FrameLoop.dirtyRegion.bottom = 20;
				}
				this.lastFpsTime = System.currentTimeMillis();
			} else if (FrameLoop.dirtyRegion.top < 21) {
				FrameLoop.dirtyRegion.top = 21;
			}
		}
		if (FrameLoop.dirtyRegion.isValid()) {
			this.paint(FrameLoop.dirtyRegion.left, FrameLoop.dirtyRegion.top, FrameLoop.dirtyRegion.getWidth(), FrameLoop.dirtyRegion.getHeight());
		}
		for (int i = 0; i < this.items.size(); ++i) {
			((Lifecycle)this.items.elementAt(i)).paint();
		}
		// painting must be false before requestRepaint is called, or the request would just be
		// queued again and lost.
		FrameLoop.painting = false;
		FrameLoop.repaintPending = false;
		if (FrameLoop.repaintQueued) {
			FrameLoop.requestRepaint();
		}
		FrameLoop.repaintQueued = false;
	}
	public abstract void paint(int x, int y, int width, int height);

	static {
		FrameLoop.showFps = false;
		FrameLoop.current = null;
		FrameLoop.focused = null;
		dirtyRegion = new Rectangle();
		FrameLoop.paintWidgets = true;
	}
}
