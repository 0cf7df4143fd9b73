package unnamed;

/**
 * A growable array of rectangles with inclusive right and bottom edges. The list owns its entries
 * and recycles them on removal.
 */
public final class RectList {
	
	private Rectangle[] rects;
	
	public int count = 0;
	
	public RectList() {
		this.rects = new Rectangle[10];
	}
	
	/**
	 * Gives the stored instance. Indices from count up to the array length hold null.
	 */
	public final Rectangle get(int i) {
		return this.rects[i];
	}
	
	/**
	 * Appends the rectangle itself, growing the array when it is full.
	 */
	private void append(Rectangle newRect) {
		// A full array grows to count + 11; a full 10 becomes 21.
		if(rects.length < count + 1) {
			Rectangle[] tmp = new Rectangle[count + 10 + 1];
			for(int i = 0; i < count; i++) {
				tmp[i] = rects[i];
			}
			rects = tmp;
		}
		rects[count] = newRect;
		count++;
	}
	
	public final void add(Rectangle rect) {
		// Stores a copy; the caller keeps its own rectangle.
		append(rect.copy());
	}

	public final void addAll(RectList list) {
		// Starts from the count read here, so calling addAll(this) doubles the list once instead
		// of looping forever.
		int index = list.count;
		while(index-- > 0)
			append(list.rects[index].copy());
		
	}
	
	/**
	 * Adds the parts of rect that lie outside cut.
	 */
	private void subtractRect(Rectangle rect, Rectangle cut) {
		// Clamps the copy of rect to its overlap with cut.
		int l = rect.left;
		int t = rect.top;
		int r = rect.right;
		int b = rect.bottom;

		if(l < cut.left)
			l = cut.left;
		if(t < cut.top)
			t = cut.top;
		if(r > cut.right)
			r = cut.right;
		if(b > cut.bottom)
			b = cut.bottom;

		// With no overlap, the whole of rect is kept as a copy.
		if(l > r || t > b) {
			add(rect);
			return;
		}

		// Top and bottom strips span the full width; the side strips cover only the overlap rows.
		// For rect 0..9 x 0..9 and cut 3..5 x 3..5 the strips are 0..9x0..2, 0..2x3..5, 6..9x3..5
		// and 0..9x6..9.
		if(t > rect.top)
			append(Rectangle.obtain(rect.left, rect.top, rect.right, t - 1));

		if(l > rect.left)
			append(Rectangle.obtain(rect.left, t, l - 1, b));

		if(r < rect.right)
			append(Rectangle.obtain(r + 1, t, rect.right, b));

		if(b < rect.bottom)
			append(Rectangle.obtain(rect.left, b + 1, rect.right, rect.bottom));
	}
	
	private void subtractFromAll(Rectangle cut) {
		// Walking down from the old count visits each original exactly once. takeAt fills only
		// slot i, and new pieces go at the end.
		for(int i = count; i-- > 0;) {
			Rectangle rect = takeAt(i);
			subtractRect(rect, cut);
			// subtractRect adds only new rectangles or copies, so the taken one can be recycled.
			rect.recycle();
		}
	}

	public final void subtractAll(RectList other) {
		int i = other.count;
		while(i-- > 0)
			this.subtractFromAll(other.rects[i]);
	}
	
	public final void intersectAll(Rectangle clip) {
		int i = this.count;
		// Empty results stay in the list until normalize removes them.
		while(i-- > 0)
			this.rects[i].intersect(clip);
	}

	/**
	 * Replaces the rectangles with their intersections with the rectangles
	 * of the other list.
	 * @param other
	 */
	public final void intersectWith(RectList other) {
		if(other.count == 0) {
			this.clear();
			return;
		}
		// One scratch rectangle serves all pairs; add stores copies of it.
		final Rectangle tmp = Rectangle.obtainEmpty();
		// As in subtractFromAll, intersections appended at the end are not visited again.
		for(int i = count; i-- > 0;) {
			Rectangle rect = this.takeAt(i);
			for(int j = other.count; j-- > 0;) {
				tmp.set(rect);
				tmp.intersect(other.rects[j]);
				if(tmp.isValid())
					this.add(tmp);
			}
			rect.recycle();
		}
		tmp.recycle();
	}
	
	public final void offset(int dx, int dy) {
		for(int i = count; i-- > 0;) {
			this.rects[i].left += dx;
			this.rects[i].top += dy;
			this.rects[i].right += dx;
			this.rects[i].bottom += dy;
		}
	}
	
	public final boolean isEmpty() {
		if(this.count == 0)
			return true;
		return false;
	}
	
	/**
	 * Removes empty rectangles and cuts the rectangles so that none of them overlap.
	 */
	public final void normalize() {
		// Each rectA is compared with every later entry, from the end down. After this, no two
		// entries overlap.
		int i = 0;
		while(i + 1 < count) {
			Rectangle rectA = this.get(i);
			
			// Does the rectangle have non-zero size?
			if(rectA.left > rectA.right || rectA.top > rectA.bottom) {
				this.removeAt(i);
				continue;
			}
			
			int j = count;
			while(j - 1 > i) {
				j--;
				
				Rectangle rectB = this.get(j);
				
				if(rectB.left > rectB.right || rectB.top > rectB.bottom) {
					this.removeAt(j);
					continue;
				}
				
				// Intersection of the two rectangles
				int l = rectA.left;
				int t = rectA.top;
				int r = rectA.right;
				int b = rectA.bottom;
				
				if(l < rectB.left)
					l = rectB.left;
				if(t < rectB.top)
					t = rectB.top;
				if(r > rectB.right)
					r = rectB.right;
				if(b > rectB.bottom)
					b = rectB.bottom;
				
				if(l > r || t > b)
					continue;
				
				// Each bit marks an edge of rectB that lies inside rectA:
				// left = 1, right = 2, top = 4, bottom = 8.
				int mode = 0;
				
				if(l == rectB.left && l != rectA.left)
					mode |= 1;
				if(r == rectB.right && r != rectA.right)
					mode |= 1 << 1;
				if(t == rectB.top && t != rectA.top)
					mode |= 1 << 2;
				if(b == rectB.bottom && b != rectA.bottom)
					mode |= 1 << 3;
				
				switch(mode) {
					case 0: // rectB covers rectA
						rectA.left = rectA.right + 1;
						// Setting j to -1 leaves the inner loop. rectA is now empty and is removed
						// below, and i stays put.
						j = -1;
						break;
					case 15: // rectB lies inside rectA
						// removeAt moves the last entry into j; that entry has already been
						// compared with rectA.
						this.removeAt(j);
						break;
					
					case 4: // rectA keeps the part above rectB
						rectA.bottom = rectB.top - 1;
						break;
					case 8: // rectA keeps the part below rectB
						rectA.top = rectB.bottom + 1;
						break;
					case 9: // rectB covers the top right corner of rectA
						// Pieces appended here lie beyond j, so this pass skips them; they are
						// checked as later rectA or rectB entries.
						this.append(Rectangle.obtain(rectA.left, rectA.top, rectB.left - 1, rectB.bottom));
						rectA.top = rectB.bottom + 1;
						break;
					case 10: // rectB covers the top left corner of rectA
						this.append(Rectangle.obtain(rectB.right + 1, rectA.top, rectA.right, rectB.bottom));
						rectA.top = rectB.bottom + 1;
						break;
					case 12: // rectB crosses rectA horizontally
						this.append(Rectangle.obtain(rectB.left, rectB.top, rectA.left - 1, rectB.bottom));
						rectB.left = rectA.right + 1;
						break;
					case 14: // rectB sticks out left of rectA
						rectB.right = rectA.left - 1;
						break;
					case 11: // rectB sticks out above rectA
						rectB.bottom = rectA.top - 1;
						break;
					case 5: // rectB covers the bottom right corner of rectA
						this.append(Rectangle.obtain(rectA.left, rectB.top, rectB.left - 1, rectA.bottom));
						rectA.bottom = rectB.top - 1;
						break;
					case 7: // rectB sticks out below rectA
						rectB.top = rectA.bottom + 1;
						break;
					case 6: // rectB covers the bottom left corner of rectA
						this.append(Rectangle.obtain(rectB.right + 1, rectB.top, rectA.right, rectA.bottom));
						rectA.bottom = rectB.top - 1;
						break;
					case 13: // rectB sticks out right of rectA
						rectB.left = rectA.right + 1;
						break;
					case 1: // rectA keeps the part left of rectB
						rectA.right = rectB.left - 1;
						break;
					case 2: // rectA keeps the part right of rectB
						rectA.left = rectB.right + 1;
						break;
					case 3: // rectB crosses rectA vertically
						this.append(Rectangle.obtain(rectB.left, rectA.bottom + 1, rectB.right, rectB.bottom));
						rectB.bottom = rectA.top - 1;
						break;
				}
				if(rectA.left > rectA.right || rectA.top > rectA.bottom) {
					// removeAt moves the last entry into slot i, so i is not advanced and that
					// entry is processed next.
					this.removeAt(i);
					j = -1;
					continue;
				}
			}
			// Advance unless rectA was removed
			if(j != -1)
				i++;
		}
	}
	
	/**
	 * Swap-removes in constant time, so order is not kept. The caller takes ownership of the
	 * returned rectangle.
	 */
	private Rectangle takeAt(int i) {
		Rectangle retVal = rects[i];
		if(i < count - 1)
			rects[i] = rects[count - 1];
		rects[count - 1] = null;
		count--;
		return retVal;
	}
	
	/**
	 * Same swap-removal as takeAt, but the entry is recycled.
	 */
	private void removeAt(int i) {
		rects[i].recycle();
		if(i < count - 1)
			rects[i] = rects[count - 1];
		rects[count - 1] = null;
		count--;
	}
	
	public final void clear() {
		for(int i = this.count; i-- > 0;) {
			this.rects[i].recycle();
			this.rects[i] = null;
		}
		this.count = 0;
	}
	
	public final String toString() {
		// "num elements" is the array capacity, not the count.
		String retVal = new StringBuffer("Rect[] ").append(
				"num elements: ").append(
						rects.length).append(
								", num Rects: ").append(
										count).append(
												"\n").toString();
		for(int i = 0; i < count; i++) {
			retVal = new StringBuffer(retVal).append(
					this.rects[i].toString()).append(
							"\n").toString();
		}
		return retVal;
	}
}
