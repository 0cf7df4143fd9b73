/*
 * Builds a thumbnail of the decoder's image once, at construction, then lays it out and paints it
 * in a framed box with a text line below. minSize is first overwritten by the fitted image size,
 * which sets the thumbnail's dimensions, and later repositioned by layout to where the thumbnail
 * is drawn. setBounds runs layout only when the size changes, and layout needs a scene. Until
 * layout has set arrowRect, resetState adds no regions.
 */
package unnamed;

/**
 * displays a scaled copy of the decoded image inside a framed area,
 * with a text label below it
 */
public final class InfoPanel extends HolderWidget {

	public final Bitmap thumbnail;
	public String mode="none";
	public Rectangle minSize=new Rectangle(ImageEncoder.thumbnailSize, ImageEncoder.thumbnailSize), arrowRect,
			contentRect=new Rectangle(), padding=new Rectangle(), dirtyRect=new Rectangle();
	public TextPainter style=new TextPainter();
	public int jpegWidth, jpegHeight;
	public String path;
	public long lastModified, fileSize;

	public InfoPanel(SlideTransition manager, SlideLoader decoder) {
		super(manager);
		setVisible(true);  setSelectable(true);
		jpegWidth=decoder.jpegWidth;  jpegHeight=decoder.jpegHeight;
		path=decoder.path;
		lastModified=decoder.lastModified;  fileSize=decoder.fileSize;
		Rectangle size=new Rectangle(decoder.image.width,
				decoder.image.height);
		RectUtils.shrinkToFit(size, minSize);
		minSize.set(size);
		thumbnail=new Bitmap(minSize.getWidth(), minSize.getHeight());
		ImageScaler.truncateChannels(decoder.image);
		ImageScaler.drawScaledFull(decoder.image, thumbnail);
		ImageScaler.setOpaque(decoder.image);
	}

	public final void layout() {
		// Without a scene, findInScope and the theme are unavailable, so nothing is laid out and
		// arrowRect stays null.
		if(getScene()==null)  return;
		contentRect.set(parent.getBounds().moveTo2(0, 0));
		setBounds(contentRect);
		XmlElement el=getScene().findInScope("color", null, null);
		style.setVisible(true);
		style.theme=getScene();  style.styleName="normal";
		style.resolveAlignment();
		style.color=Theme.parseColor(el.getAttribute("normal"));
		style.setText(mode);
		// The frame is the thumbnail plus 3 pixels on every side: a 100x75 thumbnail gives a
		// 106x81 box.
		padding.setSize(minSize.getWidth()+6, minSize.getHeight()+6);
		// Places padding inside dirtyRect, which setBounds sets to the widget size at the origin,
		// using the given alignment ops.
		ImageResizer.applyOps(dirtyRect, padding, new int[] {ImageResizer.ALIGN_NEW_CENTER_X, ImageResizer.ALIGN_NEW_TOP});
		// This matches the +6 above, so the thumbnail sits just inside the innermost of the three
		// frames.
		minSize.moveTo(padding.left+3, padding.top+3);
		// The text starts one line height below the frame's bottom edge.
		int yOffset=padding.bottom+style.font.lineHeight;
		Rectangle text=getBounds();
		text.moveTo(0, yOffset);
		style.setBounds(text);
		// Converts the text bounds into widget coordinates by adding the text rectangle's origin.
		arrowRect=style.getTextBounds();
		arrowRect.translate(text.left, text.top);
		refresh();
	}

	public final boolean setBounds(Rectangle bounds) {
		// The old bounds are copied before super replaces them, so a size change can still be
		// detected.
		Rectangle oldBounds=this.bounds.duplicate();
		if(!super.setBounds(bounds))  return false;
		// A pure move skips layout; only a new size re-centres the frame and text.
		if(!bounds.hasSameSize(oldBounds)) {
			dirtyRect.setSize(bounds);
			layout();
		}
		return true;
	}

	public final void resetState() {
		if(arrowRect!=null) {
			addTranslucentRegion(arrowRect);
			addOpaqueRegion(padding);
		}
	}

	public final void paint(Bitmap canvas, boolean repaintAll) {
		style.draw(canvas, repaintAll);
		Rectangle rect=Rectangle.obtainEmpty();
		// three nested frame outlines around the image
		for(int i=0; i<3; ++i) {
			rect.set(padding);
			RectUtils.inflate(rect, -i, -i);
			ImageOps.drawFrame(canvas, rect, -14671840, -1);
		}
		canvas.drawFrom(this.thumbnail, minSize.left, minSize.top, -1);
		// The pooled rectangle must go back to the pool, or the pool keeps growing.
		rect.recycle();
	}

}
