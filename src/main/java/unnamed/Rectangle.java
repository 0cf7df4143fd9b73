/*
 * Integer rectangle with inclusive corners, plus a static pool of reusable instances. obtain hands
 * out pool[poolSize] and increments the count. recycle swaps the instance into the last used slot
 * and decrements, so used entries always fill indices 0..poolSize-1. Instances from the public
 * constructors have poolIndex -1, and recycle ignores them.
 */
package unnamed;

/*
 * width:  right-left+1
 * height: bottom-top+1
 * center: ((left+right)>>1, (top+bottom)>>1)
 */
public final class Rectangle {

	// pool of reusable instances handed out by obtain() and returned by recycle()
	private static int poolGrowth=10, poolSize;
	/**
	 * When full, obtain grows this to poolSize+11 slots and fills the new slots with instances
	 * whose poolIndex equals their slot.
	 */
	private static Rectangle[] pool=new Rectangle[] {new Rectangle(0)};

	/**
	 * This instance's slot in pool, or -1 if it is not pooled.
	 */
	private int poolIndex;

	public int left, top;
	public int right, bottom;

	public Rectangle() {
		// Empty by default: right=left-1 gives width and height 0.
		this(0,0,-1,-1);
	}

	public Rectangle(int w, int h) {
		left=0;  top=0;
		right=w-1;  bottom=h-1;
		poolIndex=-1;
	}

	public Rectangle(int l, int t, int r, int b) {
		left=l;  top=t;
		right=r;  bottom=b;
		poolIndex=-1;
	}

	private Rectangle(int poolIndex) {
		reset();
		this.poolIndex=poolIndex;
	}

	private void reset() {
		top=0;  left=0;
		bottom=-1;  right=-1;
	}

	public final void set(int l, int t, int r, int b) {
		left=l;  top=t;
		right=r;  bottom=b;
	}

	public final void set(Rectangle src) {
		left=src.left;  top=src.top;
		right=src.right;  bottom=src.bottom;
	}

	public final void setSize(int w, int h) {
		left=0;  top=0;
		right=w-1;  bottom=h-1;
	}

	/**
	 * Keeps the size but moves to the origin: [2,5,9,7] becomes [0,0,7,2].
	 */
	public final void setSize(Rectangle size) {
		left=0;  top=0;
		right=size.right-size.left;
		bottom=size.bottom-size.top;
	}

	public final void translate(int dx, int dy) {
		left+=dx;  top+=dy;
		right+=dx;  bottom+=dy;
	}

	public final void moveTo(int x, int y) {
		// Keeps the size: [2,2,5,5] moved to (10,0) becomes [10,0,13,3].
		right=x+right-left;  bottom=y+bottom-top;
		left=x;  top=y;
	}

	public final void setLeft(int x) {
		right+=x-left; left=x;
	}

	public final void setTop(int y) {
		bottom+=y-top; top=y;
	}

	public final void setRight(int x) {
		left+=x-right; right=x;
	}

	public final void setBottom(int y) {
		top+=y-bottom; bottom=y;
	}

	public final void setCenterX(int x) {
		// Uses half of right-left, matching getCenterX: width 5 centred at 10 gives [8..12].
		int lo=x-((right-left)>>1);
		right+=lo-left;
		left=lo;
	}

	public final void setCenterY(int y) {
		int to=y-((bottom-top)>>1);
		bottom+=to-top;
		top=to;
	}

	public final void setHeightScaled(int width) {
		int wh=getWidth(), hh=getHeight();
		// Keeps the aspect ratio, rounded to nearest: 200x100 at width 150 gives height 75.
		setSize2(width, (int)(0.5+((float)hh)*width/wh));
	}

	public final void setWidthScaled(int height) {
		int wh=getWidth(), hh=getHeight();
		setSize2((int)(0.5+((float)wh)*height/hh), height);
	}

	/**
	 * Unlike setSize, keeps left and top.
	 */
	public final void setSize2(int w, int h) {
		right=left+w-1;  bottom=top+h-1;
	}

	public final void setWidth(int width) {
		right=left+width-1;
	}

	public final void setHeight(int height) {
		bottom=top+height-1;
	}

	public final void scale(int ratio) {
		left*=ratio;  top*=ratio;
		right*=ratio;  bottom*=ratio;
	}

	public final void intersect(Rectangle r2) {
		// With no overlap the result is left>right or top>bottom, which isValid reports as
		// invalid.
		if(r2.left>left)  left=r2.left;
		if(r2.top>top)  top=r2.top;
		if(r2.right<right)  right=r2.right;
		if(r2.bottom<bottom)  bottom=r2.bottom;
	}

	public final void intersect(int l, int t, int r, int b) {
		if(l>left)  left=l;
		if(t>top)  top=t;
		if(r<right)  right=r;
		if(b<bottom)  bottom=b;
	}

	/*
	 * intersects with rectangle [0, 0, width-1, height-1]
	 */
	public final void limit(int width, int height) {
		int xh=width-1, yh=height-1;
		if(left<0)  left=0;
		if(top<0)  top=0;
		if(xh<right)  right=xh;
		if(yh<bottom)  bottom=yh;
	}

	public final void union(Rectangle r2) {
		if(r2.left<left)  left=r2.left;
		if(r2.top<top)  top=r2.top;
		if(r2.right>right)  right=r2.right;
		if(r2.bottom>bottom)  bottom=r2.bottom;
	}

	
	public final int getWidth() {
		return right-left+1;
	}
	
	public final int getHeight() {
		return bottom-top+1;
	}
	
	public final int getCenterX() {
		return (left+right)>>1;
	}
	
	public final int getCenterY() {
		return (top+bottom)>>1;
	}

	public final boolean isValid() {
		return (left<=right && top<=bottom);
	}
	
	public final boolean isEqualTo(Rectangle r2) {
		// Any two invalid rectangles count as equal, whatever their coordinates.
		if(!isValid() && !r2.isValid()) {
					return true;
		}
		return (r2.left==left && r2.top==top &&
				r2.right==right && r2.bottom==bottom);
	}

	public final boolean hasSameSize(Rectangle r2) {
		return (r2.right-r2.left==right-left &&
				r2.bottom-r2.top==bottom-top);
	}

	public final boolean contains(int x, int y) {
		return (x>=left && x<=right &&
				y>=top && y<=bottom);
	}

	public final boolean contains(Rectangle r2) {
		return (r2.left>=left && r2.right<=right &&
				r2.top>=top && r2.bottom<=bottom);
	}
	
	public final Rectangle copy() {
		// The copy comes from the pool and must be recycled; duplicate returns an unpooled one
		// instead.
		return obtain(left, top, right, bottom);
	}

	public final Rectangle toSize() {
		return new Rectangle(getWidth(), getHeight());
	}

	public final void recycle() {
		if(poolIndex<0)  return;

		// Example: poolSize 3, recycling slot 0 moves slot 2's instance to 0, this one to 2, then
		// poolSize becomes 2.
		if(poolIndex<poolSize-1) {
			// swap [the recycled instance] with [the one at the top of the pool]
			pool[poolIndex]=pool[poolSize-1];
			pool[poolIndex].poolIndex=poolIndex;
			pool[poolSize-1]=this;
			poolIndex=poolSize-1;
		}
		reset();
		--poolSize;
	}

	public final String toString() {
		StringBuffer str=new StringBuffer();
		str.append('[').append(left).append(", ").append(top)
		.append(", ").append(right).append(", ").append(bottom)
		.append("], size: ").append(getWidth()).append('x').append(getHeight());
		return str.toString();
	}

	public static final Rectangle obtainEmpty() {
		return obtain(0, 0, -1, -1);
	}

	public static final Rectangle obtainCopy(Rectangle src) {
		return obtain(src.left, src.top, src.right, src.bottom);
	}

	public static final Rectangle obtain(int l, int t, int r, int b) {

		if(pool.length<poolSize+1) {
			Rectangle[] newPool=new Rectangle[poolSize+poolGrowth+1];
			for(int i=0; i<poolSize; ++i)  {
				newPool[i]=pool[i];
			}
			for(int i=poolSize; i<newPool.length; ++i) {
				newPool[i]=new Rectangle(i);
			}
			pool=newPool;
		}

		Rectangle rect=pool[poolSize];
		rect.left=l;  rect.top=t;
		rect.right=r;  rect.bottom=b;
		rect.poolIndex=poolSize;
		++poolSize;
		return rect;
	}

	public final Rectangle duplicate() {
		return new Rectangle(this);
	}

	/**
	 * Same as translate, but returns this for chaining.
	 */
	public final Rectangle offset(int dx, int dy) {
		right+=dx;
		bottom+=dy;
		left+=dx;
		top+=dy;
		return this;
	}

	public final Rectangle moveTo2(int x, int y) {
		right=x+right-left;
		bottom=y+bottom-top;
		left=x;
		top=y;
		return this;
	}

	public final Rectangle resize(int w, int h) {
		right=left+w-1;
		bottom=top+h-1;
		return this;
	}

	public final void interpolate(Rectangle r1, Rectangle r2, int ratio, int shift) {
		// Fixed-point blend: ratio 0 gives r1, ratio 1<<shift gives r2. With shift 8, ratio 64,
		// lefts 0 and 100: (0*192+100*64)>>8 = 25.
		int ratio2=(1<<shift)-ratio;
		left=(r1.left*ratio2+r2.left*ratio)>>shift;
		top=(r1.top*ratio2+r2.top*ratio)>>shift;
		right=(r1.right*ratio2+r2.right*ratio)>>shift;
		bottom=(r1.bottom*ratio2+r2.bottom*ratio)>>shift;
	}

	/**
	 * Copy constructor; the result is not pooled.
	 */
	public Rectangle(Rectangle src) {
		left=src.left;  top=src.top;
		right=src.right;  bottom=src.bottom;
		poolIndex=-1;
	}
}
