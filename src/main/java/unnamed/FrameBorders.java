/*
 * Cuts a frame image into a nine-part border at one center pixel and redraws it at any size. The
 * constructor copies four corner blocks, four one-pixel edge strips taken from the center row and
 * column, and the center pixel's color. drawInto then places the corners at the target's corners,
 * repeats each edge strip's colors as lines between them, and fills the middle with the center
 * color. Pieces are sized and filled once in the constructor and only read afterwards.
 */
package unnamed;

/**
 * Splits a frame image at a center point into corners, edges and a fill color.
 */
public final class FrameBorders {
   /**
    * Corner pieces leave out the center row and column. For a 9x7 source with center (4,3), each
    * corner is 4x3 pixels.
    */
   public final Bitmap topLeft;
   public final Bitmap topRight;
   public final Bitmap bottomLeft;
   public final Bitmap bottomRight;
   /**
    * Edge strips are one pixel thick. topEdge and bottomEdge are the center column above and below
    * the center pixel; leftEdge and rightEdge are the center row left and right of it.
    */
   public final Bitmap topEdge;
   public final Bitmap leftEdge;
   public final Bitmap rightEdge;
   public final Bitmap bottomEdge;
   /**
    * ARGB color of the center pixel; its alpha byte decides whether drawInto fills the interior.
    */
   public final int centerColor;

   public FrameBorders(Bitmap source, int centerX, int centerY) {
      this.topLeft = new Bitmap(centerX, centerY);
      this.topRight = new Bitmap(source.width - 1 - centerX, centerY);
      this.bottomLeft = new Bitmap(centerX, source.height - 1 - centerY);
      this.bottomRight = new Bitmap(source.width - 1 - centerX, source.height - 1 - centerY);
      this.topEdge = new Bitmap(1, centerY);
      this.bottomEdge = new Bitmap(1, source.height - 1 - centerY);
      this.leftEdge = new Bitmap(centerX, 1);
      this.rightEdge = new Bitmap(source.width - 1 - centerX, 1);
      Rectangle from = Rectangle.obtainEmpty();
      Rectangle to = Rectangle.obtainEmpty();
      // Rectangle corners are inclusive, so 0..centerX-1 spans centerX columns and matches the
      // piece's size. The same holds for every from/to pair below, so each piece is copied at its
      // own size.
      from.set(0, 0, centerX - 1, centerY - 1);
      to.setSize(this.topLeft.width, this.topLeft.height);
      this.topLeft.drawLayer(source, from, to, -1);
      from.set(centerX + 1, 0, source.width - 1, centerY - 1);
      to.setSize(this.topRight.width, this.topRight.height);
      this.topRight.drawLayer(source, from, to, -1);
      from.set(0, centerY + 1, centerX - 1, source.height - 1);
      to.setSize(this.bottomLeft.width, this.bottomLeft.height);
      this.bottomLeft.drawLayer(source, from, to, -1);
      from.set(centerX + 1, centerY + 1, source.width - 1, source.height - 1);
      to.setSize(this.bottomRight.width, this.bottomRight.height);
      this.bottomRight.drawLayer(source, from, to, -1);
      from.set(centerX, 0, centerX, centerY - 1);
      to.setSize(this.topEdge.width, this.topEdge.height);
      this.topEdge.drawLayer(source, from, to, -1);
      from.set(centerX, centerY + 1, centerX, source.height - 1);
      to.setSize(this.bottomEdge.width, this.bottomEdge.height);
      this.bottomEdge.drawLayer(source, from, to, -1);
      from.set(0, centerY, centerX - 1, centerY);
      to.setSize(this.leftEdge.width, this.leftEdge.height);
      this.leftEdge.drawLayer(source, from, to, -1);
      from.set(centerX + 1, centerY, source.width - 1, centerY);
      to.setSize(this.rightEdge.width, this.rightEdge.height);
      this.rightEdge.drawLayer(source, from, to, -1);
      from.recycle();
      to.recycle();
      this.centerColor = source.sample(centerX, centerY);
   }

   public final void drawInto(Bitmap target, Rectangle bounds, int mode) {
      // bounds is inclusive, so a piece of width w placed at bounds.right - w + 1 ends exactly on
      // bounds.right. rightEdge and bottomEdge share their width and height with the right and
      // bottom corners.
      target.drawFrom(this.topLeft, bounds.left, bounds.top, mode);
      target.drawFrom(this.topRight, bounds.right - this.rightEdge.width + 1, bounds.top, mode);
      target.drawFrom(this.bottomLeft, bounds.left, bounds.bottom - this.bottomEdge.height + 1, mode);
      target.drawFrom(this.bottomRight, bounds.right - this.rightEdge.width + 1, bounds.bottom - this.bottomEdge.height + 1, mode);
      // Example: bounds 0..19 across with 4-pixel side pieces gives innerLeft 4 and innerRight 15,
      // which is exactly the span between the corners.
      int innerLeft = bounds.left + this.leftEdge.width;
      int innerRight = bounds.right - this.rightEdge.width;
      int row;
      int innerBottom;
      // When the bounds are narrower than both side pieces together, the horizontal edges are
      // skipped; the corners are still drawn.
      if (innerLeft <= innerRight) {
         for(row = 0; row < this.topEdge.height; ++row) {
            // Each row of the strip is a single color, so the edge is stretched by drawing that
            // color as a line across the whole inner span.
            ImageOps.drawHLine(target, innerLeft, innerRight, bounds.top + row, this.topEdge.sample(0, row), mode);
         }

         for(row = 0; row < this.bottomEdge.height; ++row) {
            ImageOps.drawHLine(target, innerLeft, innerRight, bounds.bottom - this.bottomEdge.height + 1 + row, this.bottomEdge.sample(0, row), mode);
         }
      }

      int innerTop = bounds.top + this.topEdge.height;
      innerBottom = bounds.bottom - this.bottomEdge.height;
      if (innerTop <= innerBottom) {
         // Same scheme turned sideways: each column of the side strips becomes one vertical line
         // between the top and bottom pieces.
         for(int column = 0; column < this.leftEdge.width; ++column) {
            ImageOps.drawVLine(target, bounds.left + column, innerTop, innerBottom, this.leftEdge.sample(column, 0), mode);
         }

         for(int column = 0; column < this.rightEdge.width; ++column) {
            ImageOps.drawVLine(target, bounds.right - this.rightEdge.width + 1 + column, innerTop, innerBottom, this.rightEdge.sample(column, 0), mode);
         }
      }

      // only fill the middle when the center color is not fully transparent
      if ((this.centerColor & -16777216) != 0) {
         Rectangle inner;
         (inner = Rectangle.obtainEmpty()).set(bounds.left + this.topLeft.width, bounds.top + this.topLeft.height, bounds.right - this.topRight.width, bounds.bottom - this.bottomRight.height);
         ImageOps.fillRectInClip(target, inner, this.centerColor, mode);
         inner.recycle();
      }

   }
}
