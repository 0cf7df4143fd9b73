/*
 * Fits and positions a result rectangle relative to an original one by running integer operation
 * codes through applyOp in order, each step changing the result in place. The static applyOps
 * works directly on the caller's rectangle. An instance instead keeps copies of both rectangles,
 * and getResult applies its operations array to a fresh copy on each call, so repeated calls start
 * from the same stored result. Codes the switch does not handle leave the rectangle untouched.
 */
package unnamed;

public final class ImageResizer {
	
	private Rectangle rectOriginal;
	private Rectangle rectResult;
	public int[] operations;
	
	/**
	 * Changes result in place and returns a copy of it; if any argument is null, result itself
	 * comes back unchanged.
	 */
	public static Rectangle applyOps(Rectangle original, Rectangle result, int[] ops) {
		if(ops == null || original == null || result == null)
			return result;
		for(int i = 0; i < ops.length; i++)
			applyOp(original, result, ops[i]);
		return new Rectangle(result);
	}
	
	public static Rectangle applyOp(Rectangle original, Rectangle result, int type) {
		switch(type) {
			
		case ImageResizer.RESIZE_INSIDE_NEW_ONLY:
			// Keeps the original's aspect inside the box. With an original of 200x100 and a result
			// of 100x100, the width ratio 0.5 is below the height ratio 1.0, so height becomes
			// 100*100/200 = 50. Integer division truncates, and the original needs a non-zero
			// width and height.
			if(((float)result.getWidth()) / ((float)original.getWidth()) < ((float)result.getHeight()) / ((float)original.getHeight()))
				result.setHeight(result.getWidth() * original.getHeight() / original.getWidth());
			else
				result.setWidth(result.getHeight() * original.getWidth() / original.getHeight());
			break;
			
		case ImageResizer.RESIZE_OUTSIDE_NEW_ONLY:
			// Uses the same test with the opposite adjustment, so the result covers the box: with
			// the same 200x100 and 100x100, width becomes 100*200/100 = 200.
			if(((float)result.getWidth()) / ((float)original.getWidth()) < ((float)result.getHeight()) / ((float)original.getHeight()))
				result.setWidth(result.getHeight() * original.getWidth() / original.getHeight());
			else
				result.setHeight(result.getWidth() * original.getHeight() / original.getWidth());
			break;
			
		case ImageResizer.RESIZE_INSIDE_EVER:
			// The larger of the two ratios picks which of the scaled setters runs.
			if(((double)result.getWidth()) / ((double)original.getWidth()) > ((double)result.getHeight()) / ((double)original.getHeight()))
				result.setHeightScaled(original.getWidth());
			else
				result.setWidthScaled(original.getHeight());
			break;
			
		case ImageResizer.RESIZE_INSIDE_SMALLER:
			// Runs the same fit as RESIZE_INSIDE_EVER, but only when the result is smaller than
			// the original in at least one dimension.
			if((result.getWidth() < original.getWidth()) || (result.getHeight() < original.getHeight())) {
				if(((double)result.getWidth()) / ((double)original.getWidth()) > ((double)result.getHeight()) / ((double)original.getHeight()))
					result.setHeightScaled(original.getWidth());
				else
					result.setWidthScaled(original.getHeight());
			}
			break;
			
		case ImageResizer.RESIZE_OUTSIDE_LARGER:
			// Runs the same fit, but only when the result is larger than the original in at least
			// one dimension.
			if((result.getWidth() > original.getWidth()) || (result.getHeight() > original.getHeight())) {
				if(((double)result.getWidth()) / ((double)original.getWidth()) > ((double)result.getHeight()) / ((double)original.getHeight()))
					result.setHeightScaled(original.getWidth());
				else
					result.setWidthScaled(original.getHeight());
			}
			break;
			
		case ImageResizer.RESIZE_TRANS_HEIGHT:
			result.setHeightScaled(original.getWidth());
			break;
			
		case ImageResizer.RESIZE_TRANS_WIDTH:
			result.setWidthScaled(original.getHeight());
			break;
			
		case ImageResizer.RESIZE_EXACT:
			result.setWidth(original.getWidth());
			result.setHeight(original.getHeight());
			break;
			
		case ImageResizer.RESIZE_INTERSECT:
			result.intersect(original);
			break;
			
		case ImageResizer.RESIZE_SQUARE_W:
			// Cuts the longer side down to the shorter one, so 30x20 becomes 20x20.
			if(result.getWidth() > result.getHeight())
				result.setWidth(result.getHeight());
			else
				result.setHeight(result.getWidth());
			break;
			
		case ImageResizer.ALIGN_NEW_TOP:
			result.setTop(original.top);
			break;
			
		case ImageResizer.ALIGN_NEW_BOTTOM:
			result.setBottom(original.bottom);
			break;
			
		case ImageResizer.ALIGN_NEW_LEFT:
			result.setLeft(original.left);
			break;
			
		case ImageResizer.ALIGN_NEW_RIGHT:
			result.setRight(original.right);
			break;
			
		case ImageResizer.ALIGN_NEW_CENTER_X:
			result.setCenterX(original.getCenterX());
			break;
			
		case ImageResizer.ALIGN_NEW_CENTER_Y:
			result.setCenterY(original.getCenterY());
			break;
			
		case ImageResizer.ALIGN_NEW_TOP_TO_OLD_BOTTOM:
			result.setTop(original.bottom);
			break;
			
		case ImageResizer.ALIGN_NEW_BOTTOM_TO_OLD_TOP:
			result.setBottom(original.top);
			break;
			
		case ImageResizer.ALIGN_NEW_RIGHT_TO_OLD_LEFT:
			result.setRight(original.left);
			break;
			
		case ImageResizer.ALIGN_NEW_LEFT_TO_OLD_RIGHT:
			result.setLeft(original.right);
			break;
			
		case ImageResizer.ALIGN_NEW_CENTER_IN_RECT:
			// 1. Calculate twice the x- and y-differences between the rectangles' centres
			int deltaX = original.left + original.right - result.left - result.right;
			// Example: an original spanning left 0 to right 9 and a result spanning left 0 to
			// right 4 give deltaX 5, halved to 3, which moves the result to 3..7. A deltaX of -5
			// shifts to -3, since the arithmetic shift rounds down.
			int deltaY = original.top + original.bottom - result.top - result.bottom;
			
			// 2. Halve the differences, rounding away from zero
			if(deltaX != 0) {
				if(deltaX > 0) {
					deltaX = (deltaX + 1) >> 1;
				}
				else {
					deltaX = deltaX >> 1;
				}
			}
			if(deltaY != 0) {
				if(deltaY > 0) {
					deltaY = (deltaY + 1) >> 1;
				}
				else {
					deltaY = deltaY >> 1;
				}
			}
			
			// 3. Apply them to coordinates of the small rectangle
			result.translate(deltaX, deltaY);
			break;
		}
		return result;
	}
	
	/**
	 * Stores a copy of the original rectangle; null is ignored.
	 * @param original - the dimensions of the rectangle
	 */
	public final void setOriginal(Rectangle original) {
		if(original == null)
			return;
		this.rectOriginal = new Rectangle(original);
	}
	
	/**
	 * Gives a copy of the original rectangle. The resized rectangle one can
	 * read with {@link #getResult()}.
	 * @return a copy of the original rectangle
	 */
	public final Rectangle getOriginal() {
		if(this.rectOriginal == null)
			return null;
		return new Rectangle(this.rectOriginal);
	}
	
	/**
	 * Stores a copy of the rectangle to be resized; null is ignored.
	 * @return always true
	 */
	public final boolean setResult(Rectangle newSize) {
		if(newSize != null)
			this.rectResult = new Rectangle(newSize);
		return true;
	}
	
	/**
	 * Applies the operations to the result rectangle and gives a copy of it.
	 * Without a result rectangle, the original rectangle itself is given.
	 */
	public final Rectangle getResult() {
		if(this.rectResult == null)
			return this.rectOriginal;
		if(this.operations == null || this.rectOriginal == null || this.rectResult == null)
			return this.rectResult;
		// Working on a copy keeps rectResult as it was set, so each call applies every operation
		// from the same start.
		Rectangle result = new Rectangle(this.rectResult);
		for(int i = 0; i < operations.length; i++)
			applyOp(this.rectOriginal, result, operations[i]);
		return result;
	}
		
	/* Operation codes for applyOp */
	
	public static final int RESIZE_INSIDE_NEW_ONLY    =  1;
	public static final int RESIZE_OUTSIDE_NEW_ONLY   =  2;
	public static final int RESIZE_INSIDE_EVER     		=  3;
	public static final int RESIZE_INSIDE_SMALLER     =  4;
	public static final int RESIZE_OUTSIDE_LARGER  		=  5;
	public static final int RESIZE_TRANS_HEIGHT       =  6;
	public static final int RESIZE_TRANS_WIDTH        =  7;
	public static final int RESIZE_EXACT        			=  8;
	public static final int RESIZE_INTERSECT          = 10;
	public static final int RESIZE_SQUARE_W           = 11;
	
	public static final int ALIGN_NEW_TOP                     = 20;
	public static final int ALIGN_NEW_BOTTOM              		= 21;
	public static final int ALIGN_NEW_LEFT                    = 22;
	public static final int ALIGN_NEW_RIGHT                   = 23;
	public static final int ALIGN_NEW_CENTER_X                = 24;
	public static final int ALIGN_NEW_CENTER_Y                = 25;
	
	public static final int ALIGN_NEW_TOP_TO_OLD_BOTTOM 	  	= 30;
	public static final int ALIGN_NEW_BOTTOM_TO_OLD_TOP    	= 31;
	/**
	 * applyOp matches these codes by name, so 33 coming before 32 changes nothing.
	 */
	public static final int ALIGN_NEW_LEFT_TO_OLD_RIGHT   	= 33;
	public static final int ALIGN_NEW_RIGHT_TO_OLD_LEFT    	= 32;
	
	public static final int ALIGN_NEW_CENTER_IN_RECT            = 60;
	
}
