/*
 * Shows a pause state. onNotify pauses the current session, clears the dialog and body operations,
 * slides SoftkeyScreen to an invisible input handler, lays it out, sets the softkey indices,
 * repaints and then forwards the notification. While enabled, the handler receives keys, pointer
 * events and softkey activity; keys and horizontal drags set swipe flags on the session. The
 * positive softkey dispatches a resume event, the negative one stops the task scheduler, and the
 * third sets the session running and hands over to pauseLayout.
 */
package unnamed;

public final class PauseScreen extends Notifier {
	
	public PauseInputHandler playHandler;
	public ImageMenuScreen pauseLayout;
	
	public PauseScreen() {
		this.playHandler = new PauseInputHandler(SoftkeyScreen.getDialogBig().body);
		playHandler.addListener(this);
		// The handler starts disabled, so it is not registered for input until it is enabled.
		playHandler.setActive(false);
		this.pauseLayout = new ImageMenuScreen();
	}
	
	public final void onNotify(Notifier source, Object data) {
		Session.current.pause();
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getInstance().body.setOperations(null);
		SoftkeyScreen.getInstance().transitionTo(this.playHandler);
		this.playHandler.layout();
		SoftkeyScreen.getInstance().body.refresh();
		SoftkeyScreen.setSoftkeyIndices(36, 37, 31);
		FrameLoop.requestRepaint();
		super.onNotify(source, data);
	}
	
	public final void dispatch(Notifier source, Object data) {
		super.dispatch(source, data);
	}
	
	private final class PauseInputHandler extends HolderWidget implements ActivityListener, KeyHandler, PointerListener {
		
		/**
		 * Size of the bounds last applied. The theme data is reloaded
		 * when the bounds change size.
		 */
		public Rectangle lastRect = new Rectangle();
		
		public Rectangle touchBounds = new Rectangle();
		
		public int downX = -1, downY = -1;
		
		public PauseInputHandler(SlideTransition owner) {
			super(owner);
			this.setVisible(true);
			setSelectable(true);
		}
		
		public final void setActive(boolean active) {
			this.setEnabled(active);
		}
		
		private void swipeLeft() {
			Session.current.setSwipeLeft(true);
		}
		
		private void swipeRight() {
			Session.current.setSwipeRight(true);
		}
		
		public final boolean setEnabled(boolean enabled) {
			// Registration and its removal run only when the super call reports success.
			if(!super.setEnabled(enabled))
				return false;
			if(enabled) {
				Session.current.setRunning(false);
				SoftkeyScreen.getInstance().body.refresh();
				SoftkeyScreen.setSoftkeyIndices(36, 37, 31);
				InputManager.add(this);
				ListenerHub.add(this);
				SoftkeyScreen.addSoftkeyListener(this);
			}
			else {
				InputManager.remove(this);
				ListenerHub.remove(this);
				SoftkeyScreen.removeSoftkeyListener(this);
			}
			return true;
		}

		public final void activityChanged(ContainerComponent source, boolean active) {
			if(!active)
				return;
			// Only activations are handled; deactivations are ignored.
			if(source == SoftkeyScreen.getSoftkeyPos()) {
				PauseScreen.this.dispatch(Session.EVENT_RESUME, null);
			}
			else if(source == SoftkeyScreen.getSoftkeyNeg()) {
				TaskScheduler.stop();
			}
			else if(source == SoftkeyScreen.getSoftkeyMore()) {
				Session.current.setRunning(true);
				PauseScreen.this.pauseLayout.onNotify(null, null);
			}
		}

		public final void handleKey(KeyEvent event) {
			if(event.isPressed(4) ||
			   (Session.touchMode && event.isPressed(2))) {
				swipeRight();
				return;
			}
			else if(event.isPressed(8) ||
			       (Session.touchMode && event.isPressed(1))) {
				swipeLeft();
				return;
			}
			else if(event.isPressed(64) && Session.current.getShown().isLoaded()) {
				Session.current.setRunning(true);
				SoftkeyScreen.getDialogBig().setOperations(null);
				SoftkeyScreen.getDialogBig().body.setOperations(null);
				new DeleteConfirmation().onNotify(null, new Object[] { Session.current.getShown() });
			}
		}
		
		public final void onPointerDrag(int x, int y) {
			return;
		}
		
		public final void onPointerDown(int x, int y) {
			if(this.touchBounds.contains(x, y)) {
				this.downX = x;
				this.downY = y;
			}
			else
				downX = downY = -1;
		}
		
		public final void onPointerUp(int x, int y) {
			// Both the release point and the stored press point must lie in touchBounds; a press
			// outside stored -1, -1, which this test checks again.
			if(this.touchBounds.contains(x, y) && this.touchBounds.contains(this.downX, this.downY)) {
				final int tol = 6;
				// Example: a press at x 100 and a release at 110 give -10, below -6, so swipeLeft
				// runs. A release at 104 gives -4 and counts as a tap, which presses and checks
				// the positive softkey.
				if(this.downX - x < -tol)
					swipeLeft();
				else if(this.downX - x > tol)
					swipeRight();
				else {
					SoftkeyScreen.getSoftkeyPos().setPressed(true);
					SoftkeyScreen.getSoftkeyPos().setChecked(true);
				}
					
			}

			// Reset
			downY = downX = -1;
		}
		
		public final void resetState() {
			return;
		}
		
		public final void paint(Bitmap bitmap, boolean opaque) {
			return;
		}
		
		public final void layout() {
			if(this.getScene() == null)
				return;
			this.touchBounds = Theme.getRect(this.getScene(), "pausetouch");
			XmlElement colors = this.getScene().findInScope("color", null, null);
			Theme.parseColor(colors.getAttribute("normal"));
			Theme.parseColor(colors.getAttribute("foc"));
			this.refresh();
		}
		
		public final boolean setBounds(Rectangle newBounds) {
			// The old bounds are copied before the super call changes them, so the size test
			// compares against the previous size, and layout reruns only when the size changed.
			final Rectangle old = bounds.duplicate();
			if(!super.setBounds(newBounds))
				return false;
			if(!newBounds.hasSameSize(old)) {
				lastRect.setSize(newBounds);
				layout();
			}
			return true;
		}
	}
}
