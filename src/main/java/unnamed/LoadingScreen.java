/*
 * Shows one themed text line, Palette string 27, above all other content while loading. The
 * widget's bounds and the label's style and color come from the "loadinginfo" theme element.
 */
package unnamed;

public final class LoadingScreen extends Widget {
   private TextPainter label = new TextPainter();
   private Rectangle textBounds;

   public LoadingScreen() {
      XmlElement element = Theme.screen.findInSubtree("loadinginfo", null, null);
      this.setBounds(Theme.getRect(element, "bounds"));
      this.textBounds = this.getBounds().moveTo2(0, 0);
      this.label.theme = element;
      this.label.resolveAlignment();
      this.label.setVisible(true);
      this.label.setText(Palette.getString(27));
      this.label.setBounds(this.textBounds);
      this.label.color = Theme.getColor(element, "col");
      // textBounds starts as the widget area at the origin and is then narrowed to the label's
      // actual text rectangle, which resetState marks translucent.
      this.textBounds.set(this.label.getTextBounds());
   }

   public final boolean setVisible(boolean visible) {
      if (!super.setVisible(visible)) {
         return false;
      } else {
         if (visible) {
            // Integer.MAX_VALUE puts it above other children; refreshNow paints at once instead of
            // waiting for a later frame.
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
      this.addTranslucentRegion(this.textBounds);
   }

   public final void paint(Bitmap background, boolean opaque) {
      this.label.draw(background, false);
   }
}
