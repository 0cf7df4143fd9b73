/*
 * Runs the play state. onNotify clears the body operations, slides SoftkeyScreen to an invisible
 * input handler, lays it out and forwards the notification. Enabling the handler stops widget
 * painting, registers it for keys and pointers, keeps the lights on and unpauses the session;
 * disabling undoes each of these and pauses the session. Keys and horizontal drags set swipe
 * flags, while key 499 and taps dispatch an action event.
 */
package unnamed;

public final class PlayScreen extends Notifier {
	
	public PlayInputHandler playHandler;
	
	public PlayScreen() {
		playHandler = new PlayInputHandler(SoftkeyScreen.getInstance().body);
		playHandler.addListener(this);
		playHandler.setActive(false);
	}
	
	public final void onNotify(Notifier source, Object data) {
		SoftkeyScreen.getInstance().body.setOperations(null);
		SoftkeyScreen.getInstance().transitionTo(playHandler);
		playHandler.layout();
		super.onNotify(source, data);
	}
	
	public final void dispatch(Notifier source, Object data) {
		super.dispatch(source, data);
	}
	
	private final class PlayInputHandler extends HolderWidget implements KeyHandler, PointerListener {
		
		/**
		 * Size of the bounds last applied. The theme data is reloaded
		 * when the bounds change size.
		 */
		public Rectangle lastRect = new Rectangle();
		
		public Rectangle touchBounds = new Rectangle();
		
		public int downX = -1, downY = -1;
		
		public PlayInputHandler(SlideTransition owner) {
			super(owner);
			setVisible(true);
			setSelectable(true);
		}
		
		public final void setActive(boolean active) {
			setEnabled(active);
		}
		
		private void swipeLeft() {
			Session.current.setSwipeLeft(true);
		}
		
		private void swipeRight() {
			Session.current.setSwipeRight(true);
		}
		
		public final boolean setEnabled(boolean enabled) {
			// The side effects below run only when the super call reports success.
			if(!super.setEnabled(enabled))
				return false;
			if(enabled) {
				FrameLoop.paintWidgets = false;
				InputManager.add(this);
				ListenerHub.add(this);
				Platform.setKeepLightsOn(true);
				Session.current.setPaused(false);
			}
			else {
				FrameLoop.paintWidgets = true;
				InputManager.remove(this);
				ListenerHub.remove(this);
				Platform.setKeepLightsOn(false);
				Session.current.pause();
			}
			return true;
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
			else if(event.isPressed(499)) {
				PlayScreen.this.dispatch(Session.EVENT_ACTION, null);
			}
		}
		
		public final void onPointerDrag(int x, int y) {
			return;
		}
		
		public final void onPointerDown(int x, int y) {
			if(touchBounds.contains(x, y)) {
				this.downX = x;
				this.downY = y;
			}
			else
				downX = downY = -1;
		}
		
		public final void onPointerUp(int x, int y) {
			if(touchBounds.contains(x, y) && touchBounds.contains(this.downX, this.downY)) {
				final int tol = 6;
				// A release more than 6 pixels right of the press swipes left, and one more than 6
				// pixels left swipes right; anything closer is a tap, for example a press at 50
				// and a release at 53.
				if(this.downX - x < -tol)
					swipeLeft();
				else if(this.downX - x > tol)
					swipeRight();
				else
					PlayScreen.this.dispatch(Session.EVENT_ACTION, new Integer[] { new Integer(x),
																															 new Integer(y) });
					
			}

			// Reset
			downX = downY = -1;
		}
		
		public final void resetState() {
			return;
		}
		
		public final void paint(Bitmap bitmap, boolean opaque) {
			return;
		}
		
		public final void layout() {
			if(getScene() == null)
				return;
			this.touchBounds = Theme.getRect(this.getScene(), "playtouch");
			XmlElement colors = this.getScene().findInScope("color", null, null);
			Theme.parseColor(colors.getAttribute("normal"));
			Theme.parseColor(colors.getAttribute("foc"));
			this.refresh();
		}
		
		public final boolean setBounds(Rectangle newBounds) {
			// The old bounds are copied before the super call, so layout reruns only on a real
			// size change.
			final Rectangle old = this.bounds.duplicate();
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
