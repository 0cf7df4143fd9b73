package unnamed;

import java.util.Vector;

/**
 * The slideshow: finds the photos, loads them one after another and shows
 * them with the transitions that CodecSelector picks, drawing each frame
 * into the canvas as a FrameLoop observer.
 */
public final class Session implements SlideLoaderListener, Lifecycle, SuspendListener, EventListener {
	public static Session current;
	/** "Play" on the pause screen. */
	public static Notifier EVENT_RESUME;
	/** The action key or a tap while playing. */
	public static Notifier EVENT_ACTION;
	/** DOWN and UP also mean previous and next. */
	public static boolean touchMode;

	/** How long a photo stays before the next one, in ms. */
	public static long holdTime = 4000;

	/**
	 * Keys resolved through FileAccess.resolvePath; a null result skips the folder.
	 */
	private static final String[] pictureKeys = {"pia.file.uri.phone.pictures", "pia.file.uri.phone.camera",
			"pia.file.uri.memstick.pictures", "pia.file.uri.memstick.camera"};

	public final Vector slides = new Vector();
	/** The slide on the screen, and its index (the next slot while it is null). */
	public SlideLoader shown;
	public int index;
	/** The slide being loaded or held ready, its index and direction. */
	public SlideLoader next;
	public int nextIndex, nextStep;
	/** Go to the next slide as soon as it is loaded. */
	public boolean wanted;
	public boolean playing, redraw, ended, animating;
	public long startTime, suspendTime;
	public CodecSelector selector = new CodecSelector();
	public TimedEffect transition;
	/** What the screen shows between transitions, also the pause screen's background. */
	public final Bitmap still = new Bitmap(FrameLoop.getWidth(), FrameLoop.getHeight());
	public final SourceLayer stillLayer = new SourceLayer(still);
	public final EventSource timer = new EventSource(this);
	public final EventSource iconTimer = new EventSource(this);
	public PlaybackControls controls = new PlaybackControls();
	public LoadingScreen loading;
	private final Rectangle screen = new Rectangle(FrameLoop.getWidth(), FrameLoop.getHeight());

	public Session() {
		if (FileAccess.provider != null) {
			Vector folders = new Vector();
			for (int i = 0; i < pictureKeys.length; i++) {
				if (FileAccess.resolvePath(pictureKeys[i]) != null) {
					folders.addElement(FileAccess.resolvePath(pictureKeys[i]));
				}
			}
			// Roots are scanned after the picture folders. Each folder is read one level deep, and
			// paths are folder + name.
			VectorUtils.appendArray(folders, FileAccess.rootNames());
			for (int i = 0; i < folders.size(); i++) {
				addPhotos((String) folders.elementAt(i));
			}
		}
		// Random order for each run; index and nextIndex refer to this shuffled order.
		VectorUtils.shuffle(slides);
		stillLayer.solidArea = new Rectangle(screen);
		FrameLoop.addObserver(this);
	}

	private void addPhotos(String folder) {
		FileAccess dir = FileAccess.openFile(folder, 1);
		if (dir == null) {
			return;
		}
		String[] names = dir.getList();
		dir.tryClose();
		for (int i = 0; names != null && i < names.length; i++) {
			String name = names[i].toLowerCase();
			String path = folder + names[i];
			// The extension test ignores case, and a path found under two folders is added once.
			if ((name.endsWith(".jpg") || name.endsWith(".jpeg")) && indexOf(path) < 0) {
				SlideLoader slide = new SlideLoader(path);
				slide.listener = this;
				slides.addElement(slide);
			}
		}
	}

	private int indexOf(String path) {
		for (int i = 0; i < slides.size(); i++) {
			if (((SlideLoader) slides.elementAt(i)).path.equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/** Tells that there is no photo to show; its only softkey quits. */
	public final void showEmpty() {
		new ScreenState().onNotify(null, new Object[] {new Integer(5), new Integer(30), new Integer(37),
				new Integer(-1), new Integer(-1), new Notifier() {
					public void onNotify(Notifier from, Object message) {
						TaskScheduler.stop();
					}
				}, null, null});
	}

	/** The slide on the screen. */
	public final SlideLoader getShown() {
		return shown;
	}

	/** Entering play mode (false): the show advances by itself. */
	public final void setPaused(boolean paused) {
		playing = !paused;
		if (!playing) {
			return;
		}
		showIcon(1);
		if (shown == null || ended) {
			go(1);
		} else if (!animating && !wanted) {
			afterShown();
		}
	}

	/** Leaving play mode: the show stops advancing, a running transition ends at once. */
	public final void pause() {
		playing = false;
		wanted = false;
		TaskScheduler.remove(timer);
		if (animating) {
			finish();
		}
		showStill();
	}

	/** Next photo. */
	public final void setSwipeLeft(boolean swipe) {
		if (swipe) {
			showIcon(2);
			go(1);
		}
	}

	/** Previous photo. */
	public final void setSwipeRight(boolean swipe) {
		if (swipe) {
			showIcon(3);
			go(-1);
		}
	}

	/** False when the pause screen has the focus again: it shows the photo behind it. */
	public final void setRunning(boolean running) {
		if (!running) {
			showStill();
		}
	}

	private void showStill() {
		SoftkeyScreen.getInstance().frame.setImage(stillLayer);
	}

	private void showIcon(int icon) {
		controls.setSelection(icon);
		TaskScheduler.reschedule(iconTimer, 600);
	}

	/** Moves one photo on (1) or back (-1), once that photo is loaded. */
	private void go(int step) {
		// Nothing to do with no photos, during a transition, or with a single photo already shown.
		if (slides.size() == 0 || animating || (shown != null && slides.size() < 2)) {
			return;
		}
		ended = false;
		wanted = true;
		// A change of direction drops the slide loaded for the other way.
		if (next != null && nextStep != step) {
			next.release();
			next = null;
		}
		if (next == null) {
			preload(step);
		} else if (next.isLoaded()) {
			advance();
		} else {
			showBusy(true);
		}
	}

	private void preload(int step) {
		nextStep = step;
		// Wraps both ways. Example: 5 slides, index 0, step -1 gives 4. Before the first show, or
		// after the shown slide is removed, index itself is used.
		nextIndex = shown == null ? index % slides.size() : (index + step + slides.size()) % slides.size();
		next = (SlideLoader) slides.elementAt(nextIndex);
		int size = 1;
		if (shown != null) {
			transition = selector.select(shown, next);
			// The first slide loads at size 1; later slides load at the size the chosen transition
			// asks for.
			size = transition.targetSize();
		}
		next.setLoadSize(size, !playing);
		next.scheduleLoad();
		if (wanted) {
			showBusy(true);
		}
	}

	private void showBusy(boolean busy) {
		// While paused a loading screen appears; while playing, control icon 0 stays up instead.
		if (busy && !playing && loading == null) {
			loading = new LoadingScreen();
			loading.setVisible(true);
		} else if (busy && playing) {
			controls.setSelection(0);
			TaskScheduler.remove(iconTimer);
		} else if (!busy) {
			if (loading != null) {
				loading.setVisible(false);
				loading = null;
			}
			if (controls.selected == 0 && controls.alpha > 0) {
				controls.setHidden(false);
			}
		}
	}

	public final void onLoaded(SlideLoader slide) {
		// Loads finishing for a slide that is no longer next are ignored.
		if (slide != next) {
			return;
		}
		if (wanted) {
			advance();
		}
	}

	public final void onError(SlideLoader slide, int code) {
		remove(slide);
	}

	/** Drops a slide from the show (unreadable or deleted). */
	public final void remove(SlideLoader slide) {
		int i = slides.indexOf(slide);
		if (i < 0) {
			return;
		}
		slides.removeElementAt(i);
		slide.release();
		selector.reset();
		if (slide == next) {
			next = null;
		}
		// index now points at the slot that received the following slide, which preload(1) picks
		// while shown is null.
		if (slide == shown) {
			shown = null;
			index = i;
			wanted = true;
		} else if (i < index) {
			index--;
		}
		if (slides.size() == 0) {
			showBusy(false);
			showEmpty();
		} else if (next == null) {
			if (wanted || playing) {
				preload(shown == null ? 1 : nextStep);
			}
		} else {
			// Indices shifted, so the slot of next is looked up again.
			nextIndex = slides.indexOf(next);
			if (wanted && next.isLoaded()) {
				advance();
			}
		}
	}

	/** Shows the loaded next slide: with a transition while playing, else at once. */
	private void advance() {
		wanted = false;
		TaskScheduler.remove(timer);
		showBusy(false);
		if (shown == null || !playing) {
			show();
			return;
		}
		transition = selector.select(shown, next);
		transition.setEndpoints(shown, next);
		transition.start();
		animating = true;
		startTime = -1;
		FrameLoop.requestRepaint();
	}

	/** Ends the running transition and shows its target. */
	private void finish() {
		animating = false;
		transition.pause();
		transition.stop();
		selector.reset();
		// After the end scene there is no next slide; ended makes setPaused start over with go(1).
		if (transition instanceof BackgroundScene) {
			((BackgroundScene) transition).runLoop();
			still.clonePixels(FrameLoop.canvas);
			next = null;
			ended = true;
			return;
		}
		show();
	}

	private void show() {
		// next may equal shown and must not be released then.
		if (shown != null && shown != next) {
			shown.release();
		}
		shown = next;
		index = nextIndex;
		next = null;
		TimedEffect.copyFrame(shown, still);
		if (playing) {
			redraw = true;
			FrameLoop.requestRepaint();
		} else {
			showStill();
		}
		afterShown();
	}

	private void afterShown() {
		if (!playing) {
			return;
		}
		// The last slide preloads nothing; its timer leads to endScene instead.
		if (index < slides.size() - 1) {
			preload(1);
		}
		TaskScheduler.reschedule(timer, holdTime);
	}

	/** The end of the show: the last photo fades to black, then into the theme's scene. */
	private void endScene() {
		BackgroundScene scene = new BackgroundScene();
		scene.config = Theme.screen.findInSubtree("endscene", null, null);
		scene.loadBackground();
		scene.loadForeground();
		scene.drawForeground();
		SlideLoader last = new SlideLoader("");
		last.image = new Bitmap(FrameLoop.canvas);
		SlideLoader black = new SlideLoader("");
		black.image = new Bitmap(FrameLoop.getWidth(), FrameLoop.getHeight());
		scene.setEndpoints(last, black);
		scene.start();
		transition = scene;
		animating = true;
		startTime = -1;
		FrameLoop.requestRepaint();
	}

	public final void onEvent(EventSource source) {
		if (source == iconTimer) {
			controls.setHidden(false);
		} else if (playing && !animating) {
			// With a single slide, go(1) returns at once, so the show simply holds.
			if (index >= slides.size() - 1 && slides.size() > 1) {
				endScene();
			} else {
				go(1);
			}
		}
	}

	public final void start() {
	}

	public final void tick() {
		if (animating) {
			long now = System.currentTimeMillis();
			// Timing starts at the first drawn frame, so setup time is not counted.
			if (startTime < 0) {
				startTime = now;
			}
			transition.drawClamped(now - startTime, FrameLoop.canvas);
			FrameLoop.dirtyRegion.union(screen);
			if (transition.getPhase(now - startTime) < 4) {
				FrameLoop.requestRepaint();
				return;
			}
			finish();
		}
		// The still is copied only when widgets are not being painted; otherwise the copy waits.
		if (redraw && !FrameLoop.paintWidgets) {
			redraw = false;
			FrameLoop.canvas.clonePixels(still);
			FrameLoop.dirtyRegion.union(screen);
		}
	}

	public final void paint() {
	}

	public final void onSuspend() {
		suspendTime = System.currentTimeMillis();
	}

	public final void onResume() {
		// Shifts the start by the suspended time so a running transition goes on where it stopped.
		if (startTime >= 0) {
			startTime += System.currentTimeMillis() - suspendTime;
		}
		redraw = true;
		FrameLoop.requestRepaint();
	}
}
