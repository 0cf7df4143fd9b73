package unnamed;

public final class ImageSprite extends ContainerComponent {
	public Rectangle bounds5;
	public Layer image;
	public boolean hasImage;
	public Rectangle tempBounds;
	public boolean dirty2;
	
	public ImageSprite(XmlElement element) {
		super(element);
		this.bounds5 = new Rectangle();
		this.tempBounds = new Rectangle();
	}
	
	public final void setImage(Layer image2) {
		this.hasImage = (image2 != null);
		this.image = image2;
		if (this.hasImage) {
			this.setBounds(this.tempBounds);
			this.refresh();
		} else {
			this.detach();
		}
	}
	
	public final void detach() {
		this.tempBounds.set(Theme.getRect(this.scene, "bounds"));
		if (!this.hasImage) {
			this.image = Theme.getBackground(this.scene);
		}
		this.bounds5.setSize(this.tempBounds);
		if (this.image != null) {
			this.image.updateBounds(this.bounds5);
		}
		this.setBounds(this.tempBounds);
		this.refresh();
		super.detach();
	}
	
	public final boolean setBounds(Rectangle bounds) {
		if (!super.setBounds(bounds)) {
			return false;
		}
		this.bounds5.setSize(bounds);
		if (this.image != null) {
			this.image.updateBounds(this.bounds5);
		}
		this.refresh();
		return true;
	}
	
	public final void resetState() {
		if (this.image != null) {
			if (this.dirty2) {
				this.addClipRegion(this.bounds5);
			} else {
				if (this.image.clip != null) {
					this.addClipRegion(this.image.clip);
				}
				this.addHitRegion(this.bounds5);
			}
		}
	}
	
	public final void paint(Bitmap frameBuffer, boolean refresh) {
		if (this.image != null) {
			this.image.draw(frameBuffer, refresh);
		}
	}
}
