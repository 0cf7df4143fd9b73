package unnamed;

public final class LoadingScreen extends Widget {
   private TextPainter progressBar = new TextPainter();
   private Rectangle buffer;

   public LoadingScreen() {
      XmlElement element = Theme.screen.findAncestor("loadinginfo", null, null);
      this.setBounds(Theme.getRect(element, "bounds"));
      this.buffer = this.getBounds().moveTo2(0, 0);
      this.progressBar.theme = element;
      this.progressBar.resolveAlignment();
      this.progressBar.setVisible(true);
      this.progressBar.setText(Palette.getString(27));
      this.progressBar.setBounds(this.buffer);
      this.progressBar.color = Theme.getColor(element, "col");
      this.buffer.set(this.progressBar.getTextBounds());
   }

   public final boolean setVisible(boolean visible) {
      if (!super.setVisible(visible)) {
         return false;
      } else {
         if (visible) {
            this.setParent(FrameLoop.getRootPainter(), Integer.MAX_VALUE);
            this.refresh();
            FrameLoop.refreshNow();
         } else {
            this.setParent(null, 0);
            FrameLoop.refreshNow();
         }

         return true;
      }
   }

   public final void resetState() {
      this.addTranslucentRegion(this.buffer);
   }

   public final void paint(Bitmap background, boolean opaque) {
      this.progressBar.draw(background, false);
   }
}
