/*
 * Holds a scene element and a list of listeners, and keeps three pairs of flags:
 * selectable/enabled, checkable/checked and pressable/pressed. In each pair the first flag is a
 * gate and the second is the state it allows to change. Each state setter follows the same steps:
 * check that the value changed and that the gate is open, store the value, notify listeners, then
 * refresh. Listeners of mixed types share one list, and each notify loop picks out the ones that
 * implement its interface. The nested DialogView builds a dialog from such components, and can
 * slide that dialog on or off screen through the frame loop.
 */
package unnamed;

import java.util.Vector;

/**
 * A widget that holds a scene element and a list of attached objects,
 * which it notifies when its state changes.
 */
public class ContainerComponent
extends Widget {
	/**
	 * Listeners of mixed types; each notify loop checks every entry with instanceof and skips the
	 * others. Entries added through addListener are never null and never duplicated.
	 */
	public final Vector listeners = new Vector();
	/**
	 * When null, getScene falls back to the nearest ancestor that has a scene.
	 */
	public XmlElement scene;

	/**
	 * Enabled can change only while selectable is true, checked only while checkable is true, and
	 * pressed only while pressable is true; the gate setters never touch the state flags.
	 */
	public boolean selectable;
	public boolean enabled;
	public boolean pressable;
	public boolean pressed;
	public boolean checkable;
	public boolean checked;

	public ContainerComponent() {
	}

	public ContainerComponent(final XmlElement scene) {
		this.scene = scene;
	}

	/**
	 * Walks up the parent chain to the first component with a scene and returns null at the root.
	 * Every ancestor on the way must be a ContainerComponent, or the cast throws
	 * ClassCastException.
	 */
	public final XmlElement getScene() {
		if (this.scene != null) return this.scene;
		if (this.parent != null) return ((ContainerComponent)this.parent).getScene();
		return null;
	}

	public final void addListener(final Object object) {
		// Null and already registered objects are ignored, so registering the same object twice
		// still gives one notification.
		if (object == null) return;
		if (!this.listeners.contains(object)) {
			this.listeners.addElement(object);
		}
	}

	public final void removeListener(final Object object) {
		this.listeners.removeElement(object);
	}

	public void layout() {
		this.refresh();
		// Refreshes first, then lets each DialogView listener lay out its parts; for a dialog
		// frame this cascades into header, footer and body layout.
		for (int i = 0; i < this.listeners.size(); ++i) {
			if (!(this.listeners.elementAt(i) instanceof DialogView)) continue;
			((DialogView)this.listeners.elementAt(i)).onLayout(this);
		}
	}

	public boolean setBounds(Rectangle rectangle) {
		// Returns false without refreshing when super.setBounds returns false.
		if (!super.setBounds(rectangle)) return false;
		// listeners of this kind take no action here
		for (int i = 0; i < this.listeners.size(); ++i) {
			if (!(this.listeners.elementAt(i) instanceof BoundsAware)) continue;
		}
		this.refresh();
		return true;
	}

	public final boolean setParent(final Widget newParent, final int index) {
		// A component cannot become its own parent.
		if (this == newParent) return false;
		// Read before super.setParent replaces it, because listeners receive the old parent as
		// their second argument.
		ContainerComponent oldParent = (ContainerComponent) this.parent;
		if (!super.setParent(newParent, index)) return false;
		ContainerComponent notified = null;
		// notify the listeners of the old parent, the new parent and this component
		for (int i = 0; i < 3; ++i) {
			switch (i) {
				case 0: notified = oldParent; break;
				case 1:
					notified = (newParent instanceof ContainerComponent) ? (ContainerComponent) newParent : null;
					break;
				case 2: notified = this; break;
				default: break;
			}
			if (notified == null) continue;
			for (int j = 0; j < notified.listeners.size(); ++j) {
				// Listeners are notified only when the new parent is null or a ContainerComponent;
				// moving under any other Widget type notifies no one. A listener registered on
				// several of the three components is called once for each of them.
				if (!(notified.listeners.elementAt(j) instanceof ValueChangeListener) || newParent != null && !(newParent instanceof ContainerComponent)) continue;
				((ValueChangeListener)notified.listeners.elementAt(j)).valueChanged(this, oldParent);
			}
		}
		this.refresh();
		return true;
	}

	public final boolean setVisible(boolean visible) {
		if(!super.setVisible(visible)) return false;
		// listeners of this kind take no action here
		for (int i = 0; i < this.listeners.size(); i++) {
			if (!(this.listeners.elementAt(i) instanceof VisibilityAware)) continue;
		}
		this.refresh();
		return true;
	}

	public final boolean canSetChecked(boolean value) {
		return value != this.checked && this.checkable;
	}

	public final void notifyChecked(boolean value) {
		// Dispatch runs over a copy, so a listener that adds or removes listeners while handling
		// the change cannot shift the indices of this loop.
		Vector vector = new Vector();
		VectorUtils.appendAll(vector, this.listeners);
		for (int i = 0; i < vector.size(); i++) {
			if (!(vector.elementAt(i) instanceof ActivityListener)) continue;
			((ActivityListener)vector.elementAt(i)).activityChanged(this, value);
		}
	}

	/**
	 * Returns false and changes nothing when the value is unchanged or checkable is false.
	 * Example: with checkable false, setChecked(true) returns false and checked stays false.
	 */
	public boolean setChecked(boolean value) {
		if (!this.canSetChecked(value)) return false;
		this.checked = value;
		this.notifyChecked(value);
		this.refresh();
		return true;
	}

	public final boolean canSetEnabled(boolean value) {
		return value != this.enabled && this.selectable;
	}

	/**
	 * Enabled changes reach listeners through visibilityChanged, carrying the new enabled value;
	 * DialogView uses this to make its body follow its frame.
	 */
	public final void notifyEnabled(boolean value) {
		for (int i = 0; i < this.listeners.size(); i++) {
			if (!(this.listeners.elementAt(i) instanceof VisibilityListener)) continue;
			((VisibilityListener)this.listeners.elementAt(i)).visibilityChanged(this, value);
		}
	}

	public boolean setEnabled(boolean value) {
		if (!this.canSetEnabled(value)) return false;
		this.enabled = value;
		this.notifyEnabled(value);
		this.refresh();
		return true;
	}

	public final boolean canSetPressed(boolean value) {
		return value != this.pressed && this.pressable;
	}

	public final void notifyPressed(boolean value) {
		// listeners of this kind take no action here
		for (int i = 0; i < this.listeners.size(); i++) {
			if (!(this.listeners.elementAt(i) instanceof PressAware)) continue;
		}
	}

	public boolean setPressed(boolean value) {
		if (!this.canSetPressed(value)) return false;
		this.pressed = value;
		this.notifyPressed(value);
		this.refresh();
		return true;
	}

	/**
	 * Gate setters only report whether the value changed; they neither notify nor refresh.
	 */
	public final boolean setSelectable(boolean value) {
		if (value == this.selectable) return false;
		this.selectable = value;
		return true;
	}

	public final boolean setCheckable(boolean value) {
		if (value == this.checkable) return false;
		this.checkable = value;
		return true;
	}

	public final boolean setPressable(boolean value) {
		if (value == this.pressable) return false;
		this.pressable = value;
		return true;
	}

	/**
	 * Dialog made of a frame holding body, header and footer, with a title button in the header;
	 * it attaches its content instantly or with a 250 ms slide.
	 */
	public static class DialogView
	implements Lifecycle,
	VisibilityListener {
		public ImageSprite frame;
		public ImageSprite header;
		public Button title;
		public SlideTransition body = new SlideTransition();
		public ImageSprite footer;
		public boolean animating;
		public boolean reversed;
		/**
		 * Set to -1 by transitionTo, so the first animation frame records the real start time.
		 */
		public long startTime;
		public Rectangle fromPosition;
		public Rectangle toPosition;
		/**
		 * When its operations are null, content is attached or removed without animation.
		 */
		public ImageResizer resizer = new ImageResizer();
		private boolean finished;

		/**
		 * Child order in the frame is body 0, header 1, footer 2. Registering on frame, header and
		 * footer routes their layout and enabled changes back to onLayout and visibilityChanged.
		 */
		public DialogView(final XmlElement scene) {
			this.frame = new ImageSprite(scene);
			this.frame.setSelectable(true);
			this.body.setParent(this.frame, 0);
			this.header = new ImageSprite(scene.findChild("header"));
			this.header.setParent(this.frame, 1);
			this.title = new Button(this.header, 0, 1024);
			this.title.setTextStyle("title");
			this.body.scene = scene.findChild("content");
			this.footer = new ImageSprite(scene.findChild("footer"));
			this.footer.setParent(this.frame, 2);
			this.frame.setVisible(true);
			this.header.setVisible(true);
			this.footer.setVisible(true);
			this.frame.addListener(this);
			this.header.addListener(this);
			this.footer.addListener(this);
		}

		public void setOperations(int[] operations) {
			this.resizer.operations = operations;
		}

		/**
		 * Four cases: with both bodies null nothing happens; with both non-null the content is
		 * swapped in place; without resizer operations the frame is attached or detached at once;
		 * otherwise a slide starts that start() finishes over later frames.
		 */
		public void transitionTo(ContainerComponent newBody) {
			ContainerComponent prevBody = this.body.current;
			if (newBody == null && prevBody == null) {
				return;
			}
			// Disabling must come before clearing selectable, because canSetEnabled refuses any
			// change once selectable is false.
			this.body.setEnabled(false);
			this.body.setSelectable(false);
			if (newBody != null && prevBody != null) {
				this.body.transitionTo(newBody);
				return;
			}
			if (this.resizer.operations == null) {
				if (newBody != null) {
					// Inserting at the footer's index places the frame just before the screen
					// footer in child order.
					this.frame.setParent(SoftkeyScreen.getInstance().frame, SoftkeyScreen.getInstance().frame.indexOfChild(SoftkeyScreen.getInstance().footer));
					this.body.transitionTo(newBody);
					this.body.setSelectable(true);
					this.body.setEnabled(true);
					return;
				}
				this.body.transitionTo(null);
				this.frame.setParent(null, 0);
				return;
			}
			this.resizer.setOriginal(this.frame.themeBounds);
			this.resizer.setResult(this.frame.themeBounds);
			this.animating = true;
			// Reversed means closing: the slide runs from the original bounds to the resizer
			// result, and the other way round when opening.
			this.reversed = newBody == null;
			if (this.reversed) {
				this.fromPosition = this.resizer.getOriginal();
				this.toPosition = this.resizer.getResult();
			} else {
				this.body.transitionTo(newBody);
				this.frame.setParent(SoftkeyScreen.getInstance().frame, SoftkeyScreen.getInstance().frame.indexOfChild(SoftkeyScreen.getInstance().footer));
				this.fromPosition = this.resizer.getResult();
				this.toPosition = this.resizer.getOriginal();
			}
			this.frame.setBounds(this.frame.getBounds().moveTo2(this.fromPosition.left, this.fromPosition.top));
			// Input stays blocked and this object stays a frame observer until start() handles the
			// finished flag.
			InputManager.setBlocked(true, true);
			FrameLoop.addObserver(this);
			this.startTime = -1L;
			FrameLoop.requestRepaint();
		}

		public void setFooterVisible(boolean visible) {
			this.footer.setVisible(visible);
		}

		public final void setTitleTextId(int n) {
			this.title.setVisible(true);
			this.title.setTextId(n);
		}

		@Override
		public final void start() {
			// Runs once per frame while registered. The frame in which the animation ends only
			// sets finished; the next call does the cleanup, so a closed dialog is detached one
			// frame after it reaches its end position.
			if (this.animating) {
				long milliseconds = TaskScheduler.getTime();
				if (this.startTime < 0L) {
					this.startTime = System.currentTimeMillis();
					milliseconds = this.startTime;
				}
				long elapsedTime = milliseconds - this.startTime;
				// The start time and the current time come from different clocks, so elapsed can
				// be negative; in that case the method just waits for the next frame.
				if (elapsedTime < 0L) {
					FrameLoop.requestRepaint();
					return;
				}

				// slide the frame from fromPosition to toPosition over 250 ms
				if (elapsedTime < 250L) {
					float ratio = elapsedTime / 250.0F;
					// Linear interpolation, rounded by adding 0.5. Example: left going from 0 to
					// 99 at elapsed 125 gives a ratio of 0.5 and 0 + 49.5 + 0.5 = 50.
					int originX = (int) (this.fromPosition.left + (this.toPosition.left - this.fromPosition.left) * ratio + 0.5);
					int originY = (int) (this.fromPosition.top + (this.toPosition.top - this.fromPosition.top) * ratio + 0.5);

					this.frame.setBounds(this.frame.getBounds().moveTo2(originX, originY));
				} else {
					if (this.reversed) {
						// A closing frame is parked at 1000,1000 until the cleanup call detaches
						// it.
						this.frame.setBounds(this.frame.getBounds().moveTo2(1000, 1000));
					} else {
						this.frame.setBounds(this.frame.themeBounds);
					}
					this.animating = false;
					this.finished = true;
				}
				FrameLoop.requestRepaint();
				return;
			}
			if (this.finished) {
				this.finished = false;
				FrameLoop.removeObserver(this);
				InputManager.setBlocked(false, false);
				this.animating = false;
				FrameLoop.requestRepaint();
				// Selectable is restored before enabled is changed, for the same gate reason as in
				// transitionTo.
				this.body.setSelectable(true);
				if (this.reversed) {
					this.body.setEnabled(false);
					this.body.transitionTo(null);
					this.frame.setParent(null, 0);
					return;
				}
				this.body.setEnabled(true);
			}
		}

		@Override
		public final void tick() {
		}

		@Override
		public final void paint() {
		}

		@Override
		public final void visibilityChanged(ContainerComponent container, boolean visible) {
			// Only the frame's enabled changes are mirrored onto the body; changes from the header
			// and footer are ignored.
			if (container != this.frame) return;
			this.body.setEnabled(visible);
		}

		public void onLayout(ContainerComponent container) {
			if (container == this.frame) {
				this.header.layout();
				this.footer.layout();
				this.body.layout();
				return;
			}
			// The title takes its bounds from the header scene's textarea child; without one, the
			// title keeps its current bounds.
			if (container == this.header && this.header.getScene().findChild("textarea") != null) {
				this.title.setBounds(Theme.getRect(this.header.getScene().findChild("textarea"), "bounds"));
				this.title.layout();
			}
		}
	}

}
