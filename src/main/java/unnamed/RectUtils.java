/*
 * Static helpers that grow, fit, crop, rotate and center a rectangle in place.
 */
package unnamed;

public final class RectUtils {
	
	public static void inflate(Rectangle inst, int dw, int dh) {
		inst.left -= dw;
		inst.top -= dh;
		inst.right += dw;
		inst.bottom += dh;
	}
	
	public static void shrinkToFit(Rectangle dst, Rectangle src) {
		if(dst.getWidth() <= src.getWidth() && dst.getHeight() <= src.getHeight())
			return;
		// Scales along the dimension that overflows more. A dst of 400x200 in a src of 100x100
		// gives ratios 4 and 2, so width becomes 100 and height 200*100/400 rounds to 50.
		if(((double)dst.getWidth()) / ((double)src.getWidth()) > 
		   ((double)dst.getHeight()) / ((double)src.getHeight()))
			// Scale the width
			scaleToWidth(dst, src.getWidth());
		else
			// Scale the height
			scaleToHeight(dst, src.getHeight());
	}
	
	public static void cropToAspect(Rectangle dst, Rectangle src) {
		if(((double)dst.getWidth()) / ((double)src.getWidth()) > 
		   ((double)dst.getHeight()) / ((double)src.getHeight()))
			dst.setWidth(dst.getHeight()*src.getWidth()/src.getHeight());
		else
			dst.setHeight(dst.getWidth()*src.getHeight()/src.getWidth());
	}
	
	public static void rotateQuarter(Rectangle rect, int quarter) {
		// Quarter turns 1 and 3 swap width and height while keeping the top-left corner; other
		// values change nothing.
		if(quarter == 1 || quarter == 3)
			rect.set(rect.left, rect.top, rect.left + rect.getHeight()-1, rect.top + rect.getWidth()-1);
	}
	
	/**
	 * Resizes the rectangle to the given width, keeping its aspect ratio
	 * with rounding.
	 * @param rect
	 * @param width
	 */
	private static void scaleToWidth(Rectangle rect, int width) {
		rect.setSize2(width, ((int)(((float)rect.getHeight())*width/rect.getWidth()+0.5)));
	}
	
	private static void scaleToHeight(Rectangle rect, int height) {
		rect.setSize2(((int)(((float)rect.getWidth())*height/rect.getHeight()+0.5)), height);
	}
	
	/**
	 * Centers rect on frame and returns rect.
	 */
	public static Rectangle center(Rectangle frame, Rectangle rect) {
		final int cx = frame.getWidth() / 2 + frame.left;
		final int cy = frame.getHeight() / 2 + frame.top;
		// Integer halves round down, so a rect of width 5 in a frame of width 10 at left 0 lands
		// at left 3.
		rect.moveTo(cx - (rect.getWidth() / 2), cy - (rect.getHeight() / 2));
		return rect;
	}
}
