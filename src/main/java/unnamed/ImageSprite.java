/*
 * Draws one Layer in an area taken from the theme's "bounds" rectangle. The layer is either set
 * explicitly or, when none is set, the theme background. Every bounds change resizes the layer to
 * the local size and refreshes. resetState reports which parts are opaque or translucent.
 */
package unnamed;

public final class ImageSprite extends ContainerComponent {
	public Rectangle localBounds;
	public Layer image;
	public boolean hasImage;
	public Rectangle themeBounds;
	public boolean fullyOpaque;
	
	public ImageSprite(XmlElement element) {
		super(element);
		this.localBounds = new Rectangle();
		this.themeBounds = new Rectangle();
	}
	
	/**
	 * A null image falls back to layout, which reloads the theme background.
	 */
	public final void setImage(Layer image2) {
		this.hasImage = (image2 != null);
		this.image = image2;
		if (this.hasImage) {
			this.setBounds(this.themeBounds);
			this.refresh();
		} else {
			this.layout();
		}
	}
	
	public final void layout() {
		this.themeBounds.set(Theme.getRect(this.scene, "bounds"));
		if (!this.hasImage) {
			this.image = Theme.getBackground(this.scene);
		}
		this.localBounds.setSize(this.themeBounds);
		if (this.image != null) {
			this.image.updateBounds(this.localBounds);
		}
		this.setBounds(this.themeBounds);
		this.refresh();
		super.layout();
	}
	
	public final boolean setBounds(Rectangle bounds) {
		// Nothing is resized or refreshed when the superclass rejects the bounds.
		if (!super.setBounds(bounds)) {
			return false;
		}
		this.localBounds.setSize(bounds);
		if (this.image != null) {
			this.image.updateBounds(this.localBounds);
		}
		this.refresh();
		return true;
	}
	
	/**
	 * A fully opaque sprite reports its whole area as opaque. Otherwise only the layer's
	 * solidArea, if any, is opaque and the whole area is translucent.
	 */
	public final void resetState() {
		if (this.image != null) {
			if (this.fullyOpaque) {
				this.addOpaqueRegion(this.localBounds);
			} else {
				if (this.image.solidArea != null) {
					this.addOpaqueRegion(this.image.solidArea);
				}
				this.addTranslucentRegion(this.localBounds);
			}
		}
	}
	
	public final void paint(Bitmap frameBuffer, boolean opaque) {
		if (this.image != null) {
			this.image.draw(frameBuffer, opaque);
		}
	}
}
