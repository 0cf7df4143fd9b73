/*
 * Keeps a tree of widgets and ties it to the RootPainter that paints it. Attaching a child hands
 * the painter down the whole subtree and invalidates it, while detaching marks the old area dirty
 * and drops the subtree's regions. refresh() is the single path by which a change reaches the
 * painter, and it does nothing while the widget is not attached. collectPaintable() flattens the
 * tree for a paint pass, parents before children and children from bottom to top.
 */
package unnamed;

import java.util.Vector;

/**
 * Node of the retained-mode widget tree painted by {@link RootPainter}.
 * bounds are relative to the parent; a higher child index is on top.
 * opaqueRegion and translucentRegion are added in local
 * coordinates by resetState() and made absolute by collectPaintable().
 */
public class Widget {
	public Rectangle bounds;
	public Widget parent;
	public RootPainter owner;
	public Vector children = new Vector();
	public boolean visible;
	public boolean dirty;
	public boolean markedDirty;
	public RectList opaqueRegion = new RectList();
	public RectList translucentRegion = new RectList();
	public int absX, absY;

	public Widget() {
		this.bounds = new Rectangle();
	}

	public Widget(Rectangle b) {
		this.bounds = new Rectangle(b);
	}

	public boolean setBounds(Rectangle r) {
		// Returns false when all four edges are already equal; otherwise it repaints this widget
		// and every descendant.
		if (r.left == bounds.left && r.top == bounds.top && r.right == bounds.right && r.bottom == bounds.bottom) return false;
		this.bounds.set(r);
		this.invalidate();
		return true;
	}

	public Rectangle getBounds() {
		return new Rectangle(this.bounds);
	}

	public int getWidth() {
		return this.bounds.getWidth();
	}

	public int getHeight() {
		return this.bounds.getHeight();
	}

	public boolean setVisible(boolean v) {
		if (v == this.visible) return false;
		this.visible = v;
		this.refresh();
		return true;
	}

	public boolean setParent(Widget p, int index) {
		if (p == this.parent) {
			if (p == null) return false;
			int size = p.children.size();
			// Moving within the same parent clamps the index to the last slot. If the widget
			// already sits there, nothing is removed or reinserted; for example, with 3 children,
			// this one at 2 and index 5, the index clamps to 2 and nothing happens.
			if (p.children.indexOf(this) == (index < size - 1 ? index : size - 1)) return false;
		}
		if (this.parent != null) {
			this.parent.removeChild(this.parent.children.indexOf(this));
		}
		if (p != null) {
			p.addChild(this, index);
		}
		return true;
	}

	public boolean addChild(Widget c, int index) {
		// The index is clamped into 0..size, so any value inserts.
		if (index > this.children.size()) index = this.children.size();
		if (index < 0) index = 0;
		this.children.insertElementAt(c, index);
		c.parent = this;
		c.setOwnerTree(this.owner);
		c.invalidate();
		return true;
	}

	public void removeChild(int index) {
		Widget c = (Widget) this.children.elementAt(index);
		if (c.owner != null) {
			c.releaseTree(c.owner);
			// A repaint is requested only while a FrameLoop is current.
			if (FrameLoop.current != null) FrameLoop.requestRepaint();
		}
		this.children.removeElementAt(index);
		c.parent = null;
	}

	// removes the children one by one through setParent, so that subclasses see the change
	public void removeAllChildren() {
		for (int i = this.children.size(); i-- > 0; ) {
			// The index is checked again in case a setParent call removed more than one child.
			if (i < this.children.size()) {
				((Widget) this.children.elementAt(i)).setParent(null, 0);
			}
		}
	}

	public int indexOfChild(Widget w) {
		return this.children.indexOf(w);
	}

	// x, y are local to this widget; the topmost visible child containing the point
	public Widget childAt(int x, int y) {
		// Scans from the highest index down so the topmost child wins; invisible children are
		// skipped. Only direct children are tested.
		for (int i = this.children.size(); i-- > 0; ) {
			Widget c = (Widget) this.children.elementAt(i);
			if (c.visible && c.bounds.contains(x, y)) return c;
		}
		return null;
	}

	public void refresh() {
		if (this.owner != null) {
			this.owner.markDirty(this);
			this.owner.queuePainter(this);
			if (FrameLoop.current != null) FrameLoop.requestRepaint();
		}
	}

	public void invalidate() {
		this.refresh();
		for (int i = 0; i < this.children.size(); i++) {
			((Widget) this.children.elementAt(i)).invalidate();
		}
	}

	public void addOpaqueRegion(Rectangle r) {
		this.opaqueRegion.add(r);
	}

	public void addTranslucentRegion(Rectangle r) {
		this.translucentRegion.add(r);
	}

	public void resetState() {
	}

	public void paint(Bitmap g, boolean opaque) {
	}

	public void collectPaintable(Vector out, Rectangle clip, int x, int y) {
		this.absX = x + this.bounds.left;
		this.absY = y + this.bounds.top;
		// c is this widget's absolute rectangle cut to the ancestors' clip, and it becomes the
		// clip of the children. It comes from a pool and is recycled after the children are done,
		// so it must not be kept.
		Rectangle c = Rectangle.obtain(this.absX, this.absY,
				this.absX + this.bounds.right - this.bounds.left, this.absY + this.bounds.bottom - this.bounds.top);
		c.intersect(clip);
		if (this.dirty) {
			// Only dirty widgets have their local regions shifted to absolute coordinates and cut
			// to the visible area.
			this.opaqueRegion.offset(this.absX, this.absY);
			this.opaqueRegion.intersectAll(c);
			this.translucentRegion.offset(this.absX, this.absY);
			this.translucentRegion.intersectAll(c);
		}
		out.addElement(this);
		for (int i = 0; i < this.children.size(); i++) {
			((Widget) this.children.elementAt(i)).collectPaintable(out, c, this.absX, this.absY);
		}
		c.recycle();
	}

	// parent-relative rectangle to screen coordinates
	public void accumulateBounds(Rectangle r) {
		for (Widget p = this.parent; p != null; p = p.parent) {
			// For example, a parent at (10,5) under a root at (0,20) shifts r by (10,25).
			r.translate(p.bounds.left, p.bounds.top);
		}
	}

	private void setOwnerTree(RootPainter o) {
		this.owner = o;
		for (int i = 0; i < this.children.size(); i++) {
			((Widget) this.children.elementAt(i)).setOwnerTree(o);
		}
	}

	// the subtree leaves the painted tree: its old area is repainted, its regions dropped
	private void releaseTree(RootPainter o) {
		o.markDirty(this);
		o.unqueuePainter(this);
		this.markedDirty = false;
		this.opaqueRegion.clear();
		this.translucentRegion.clear();
		// With owner null, later refresh calls on this subtree do nothing.
		this.owner = null;
		for (int i = 0; i < this.children.size(); i++) {
			((Widget) this.children.elementAt(i)).releaseTree(o);
		}
	}
}
