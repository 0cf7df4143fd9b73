/*
 * Converts a YCbCr image that arrives in batches of rows into opaque ARGB pixels, written straight
 * into a Bitmap's pixel array. It scales the source rectangle to the destination rectangle with
 * bilinear blending and can rotate by quarter turns. The constructor picks a start index, a
 * per-pixel step and an end-of-row skip for the rotation. writeRows is called once per batch, in
 * order, and produces every output row whose two source rows it now holds; convertRow blends two
 * source rows into one output row and advances the write position. The last source row of each
 * batch is kept so that an output row lying between two batches can still be blended.
 */
package unnamed;

/**
 * Scales rows of a YCbCr image into an ARGB image, optionally rotated.
 */
public final class ImageRowWriter {
   /**
    * Source rectangle in image coordinates with inclusive corners; its rows are matched against
    * the running count of delivered rows.
    */
   public final Rectangle srcRect;
   public final Rectangle dstRect;
   public final int[] pixels;
   public final int stride;
   /**
    * Next index in pixels to write; convertRow advances it by outStep per pixel and by outSkip per
    * row.
    */
   public int outPos;
   /**
    * Pixels per output row and number of output rows; for quarter-turn rotations they are swapped
    * against the destination's width and height.
    */
   public final int outCols;
   public final int outRows;
   /**
    * Index of the next output row to produce; rows are produced strictly in order across calls.
    */
   public int nextRow;
   public int outStep;
   public int outSkip;
   public final YCbCrImage source;
   public final int srcWidth;
   public final int srcHeight;
   public final int destWidth;
   public final int destHeight;
   /**
    * Copy of the last source row of the previous batch, used while rowReady is set.
    */
   public int[] yRow;
   public int[] uRow;
   public int[] vRow;
   /**
    * Plane arrays of the source; writeRows indexes them as holding only the current batch,
    * starting at index 0.
    */
   public int[] ySrc;
   public int[] uSrc;
   public int[] vSrc;
   /**
    * Total source rows delivered so far; at the start of a batch it equals the image row of that
    * batch's first row.
    */
   public int consumed = 0;
   public boolean rowReady;

   public ImageRowWriter(YCbCrImage source, Rectangle srcRect, Surface target, Rectangle dstRect, int rotation) {
      // Kind 1 is required because pixels is taken from the target as a Bitmap.
      if (target.kind != 1) {
         throw new IllegalArgumentException("ImageRowWriter: Only ImageArgb supported.");
      } else {
         this.srcRect = srcRect;
         this.dstRect = dstRect;
         this.source = source;
         this.ySrc = source.planes[0];
         this.uSrc = source.planes[1];
         this.vSrc = source.planes[2];
         this.yRow = new int[this.source.lumaWidth];
         this.uRow = new int[this.source.chromaWidth];
         this.vRow = new int[this.source.chromaWidth];
         this.stride = target.width;
         this.destWidth = this.dstRect.getWidth();
         this.destHeight = this.dstRect.getHeight();
         this.pixels = ((Bitmap)target).pixels;
         switch(rotation) {
         case 0:
            this.outCols = this.destWidth;
            this.outRows = this.destHeight;
            this.outPos = dstRect.left + dstRect.top * this.stride;
            this.outStep = 1;
            this.outSkip = this.stride - this.outCols;
            break;
         // Each output row becomes a column written top to bottom, starting at the right edge.
         // After outCols steps of one stride, the skip moves back up outCols rows and one column
         // to the left.
         case 1:
            this.outCols = this.destHeight;
            this.outRows = this.destWidth;
            this.outPos = dstRect.right + dstRect.top * this.stride;
            this.outStep = this.stride;
            this.outSkip = -this.stride * this.outCols - 1;
            break;
         // Half turn: pixels run right to left from the bottom-right corner, and the skip lands
         // one row higher at the right end.
         case 2:
            this.outCols = this.destWidth;
            this.outRows = this.destHeight;
            this.outPos = dstRect.right + dstRect.bottom * this.stride;
            this.outStep = -1;
            this.outSkip = -(this.stride - this.outCols);
            break;
         // Each output row becomes a column written bottom to top, starting at the left edge; the
         // skip moves back down and one column to the right.
         case 3:
            this.outCols = this.destHeight;
            this.outRows = this.destWidth;
            this.outPos = dstRect.left + dstRect.bottom * this.stride;
            this.outStep = -this.stride;
            this.outSkip = this.stride * this.outCols + 1;
            break;
         default:
            throw new IllegalArgumentException("ImageRowWriter: Illegal rotation value.");
         }

         this.srcWidth = 1 + srcRect.right - srcRect.left;
         this.srcHeight = 1 + srcRect.bottom - srcRect.top;
      }
   }

   public final void writeRows(int rowCount) {
      int previous = this.consumed;
      this.consumed += rowCount;
      int rowOffset = -1;
      int weight = -1;
      // Batches that end before srcRect.top or start after srcRect.bottom produce nothing, though
      // consumed still advances.
      if (this.consumed > this.srcRect.top && previous <= this.srcRect.bottom && rowCount > 0) {
         // positions are fixed point with 10 fractional bits
         if (this.rowReady) {
            while(this.nextRow < this.outRows) {
               // Example: srcRect.top 0, srcHeight 5 and 9 output rows give 4*1024/8 = 512 per
               // row. Row 3 lies at 1536, which is source row 1 with weight (1536>>>2)&255 = 128,
               // an even blend of rows 1 and 2.
               int position = this.srcRect.top * 1024 + this.nextRow * (this.srcHeight - 1) * 1024 / (this.outRows - 1);
               weight = position >>> 2 & 255;
               if ((rowOffset = (position >>> 10) - previous + 1) > 0) {
                  break;
               }

               this.convertRow(this.yRow, this.uRow, this.vRow, this.ySrc, this.uSrc, this.vSrc, 0, 0, weight);
               ++this.nextRow;
            }
         }

         while(this.nextRow < this.outRows) {
            int position = this.srcRect.top * 1024 + this.nextRow * (this.srcHeight - 1) * 1024 / (this.outRows - 1);
            weight = position >>> 2 & 255;
            // rowOffset is the upper source row counted from the batch start; the loop stops when
            // its lower neighbour, rowOffset + 1, has not been delivered yet.
            if ((rowOffset = (position >>> 10) - previous) + 1 >= rowCount) {
               break;
            }

            // Both rows come from the batch arrays; convertRow turns these luma offsets into the
            // matching chroma offsets.
            this.convertRow(this.ySrc, this.uSrc, this.vSrc, this.ySrc, this.uSrc, this.vSrc, rowOffset * this.source.lumaWidth, (rowOffset + 1) * this.source.lumaWidth, weight);
            ++this.nextRow;
         }

         // keep the last row of this batch to blend with the first row of the next one
         if (rowOffset + 1 == rowCount) {
            // Copies backwards from the last luma sample of the batch. The chroma copy likewise
            // starts at the last chroma sample, found by scaling the row count down by
            // chromaShiftY.
            int sourceIndex = rowCount * this.source.lumaWidth - 1;

            for(int column = this.source.lumaWidth - 1; column >= 0; --column) {
               this.yRow[column] = this.ySrc[sourceIndex--];
            }

            int chromaIndex = (rowCount >> this.source.chromaShiftY) * this.source.chromaWidth - 1;

            for(int column = this.source.chromaWidth - 1; column >= 0; --column) {
               this.uRow[column] = this.uSrc[chromaIndex];
               this.vRow[column] = this.vSrc[chromaIndex--];
            }

            this.rowReady = true;
         } else {
            this.rowReady = false;
         }

         // The final output row maps exactly onto srcRect.bottom, which has no lower neighbour, so
         // it is produced from the saved row alone.
         if (this.nextRow == this.outRows - 1 && this.rowReady) {
            this.convertRow(this.yRow, this.uRow, this.vRow, this.yRow, this.uRow, this.vRow, 0, 0, weight);
         }

      }
   }

   /**
    * Writes one output row. Each pixel blends two source rows with weights 256 - secondWeight and
    * secondWeight, and two neighbouring columns by the column's fraction, and is then converted to
    * RGB. The two offsets give the start of each row inside its luma array.
    */
   private void convertRow(int[] yFirst, int[] uFirst, int[] vFirst, int[] ySecond, int[] uSecond, int[] vSecond, int firstOffset, int secondOffset, int secondWeight) {
      int firstWeight = 256 - secondWeight;
      int yFirstBase = firstOffset;
      int ySecondBase = secondOffset;
      // Each chroma base splits a luma offset into column and row and shrinks each part by its
      // subsampling shift.
      int chromaFirstBase = (firstOffset % this.source.lumaWidth >>> this.source.chromaShiftX) + (firstOffset / this.source.lumaWidth >>> this.source.chromaShiftY) * this.source.chromaWidth;
      int chromaSecondBase = (secondOffset % this.source.lumaWidth >>> this.source.chromaShiftX) + (secondOffset / this.source.lumaWidth >>> this.source.chromaShiftY) * this.source.chromaWidth;

      // columns whose chroma sample has no right neighbour are written without horizontal interpolation
      int interpolated;
      // The shift is 10 + chromaShiftX, so the test is on each trailing column's chroma index. The
      // loop leaves interpolated as the count of leading columns whose chroma index + 1 still lies
      // inside chromaWidth.
      for(interpolated = this.outCols; this.srcRect.left * 1024 + (interpolated - 1) * (this.srcWidth - 1) * 1024 / (this.outCols - 1) >>> 10 + this.source.chromaShiftX >= this.source.chromaWidth - 1; --interpolated) {
      }

      int start = this.srcRect.left * 1024;
      // Example: srcWidth 3 over 5 output columns gives step 2*1024/4 = 512. Column 1 then sits at
      // 512, which is source column 0 with fraction 128, halfway to column 1.
      int step = (this.srcWidth - 1) * 1024 / (this.outCols - 1);

      int column;
      for(column = 0; column < interpolated; ++column) {
         int position = start + column * step;
         int lumaFraction = position >>> 2 & 255;
         int chromaPosition = position >>> this.source.chromaShiftX;
         int chromaFraction = chromaPosition >>> 2 & 255;
         int lumaIndex = position >>> 10;
         int chromaIndex = chromaPosition >>> 10;
         // Both blends are in 1/256 units, so the sum carries 16 extra bits and is shifted back by
         // 16. Stored luma is centered on zero, hence the added 128; chroma stays signed.
         int luma = ((yFirst[yFirstBase + lumaIndex] * (256 - lumaFraction) + yFirst[yFirstBase + lumaIndex + 1] * lumaFraction) * firstWeight + (ySecond[ySecondBase + lumaIndex] * (256 - lumaFraction) + ySecond[ySecondBase + lumaIndex + 1] * lumaFraction) * secondWeight >> 16) + 128;
         int blueDiff = (uFirst[chromaFirstBase + chromaIndex] * (256 - chromaFraction) + uFirst[chromaFirstBase + chromaIndex + 1] * chromaFraction) * firstWeight + (uSecond[chromaSecondBase + chromaIndex] * (256 - chromaFraction) + uSecond[chromaSecondBase + chromaIndex + 1] * chromaFraction) * secondWeight >> 16;
         int redDiff = (vFirst[chromaFirstBase + chromaIndex] * (256 - chromaFraction) + vFirst[chromaFirstBase + chromaIndex + 1] * chromaFraction) * firstWeight + (vSecond[chromaSecondBase + chromaIndex] * (256 - chromaFraction) + vSecond[chromaSecondBase + chromaIndex + 1] * chromaFraction) * secondWeight >> 16;
         // YCbCr to RGB with 16 bit fixed point factors
         int blue = luma + (116130 * blueDiff >> 16);
         // Each channel is clamped to 0..255 before packing. For example, blue is luma plus
         // 116130/65536 (about 1.772) times blueDiff.
         blue = blue < 0 ? 0 : (blue > 255 ? 255 : blue);
         int green = luma - (22554 * blueDiff + 46802 * redDiff >> 16);
         green = green < 0 ? 0 : (green > 255 ? 255 : green);
         int red = luma + (91881 * redDiff >> 16);
         red = red < 0 ? 0 : (red > 255 ? 255 : red);
         // The alpha byte is always 0xFF, so every written pixel is opaque.
         this.pixels[this.outPos] = -16777216 | red << 16 | green << 8 | blue;
         this.outPos += this.outStep;
      }

      // The remaining columns sit at the right end, where a chroma sample has no right neighbour.
      // They all take srcRect.right directly, with only the vertical blend in 1/256 units, shifted
      // back by 8.
      for(; column < this.outCols; ++column) {
         int right = this.srcRect.right;
         int chromaIndex = right >>> this.source.chromaShiftX;
         int luma = (yFirst[yFirstBase + right] * firstWeight + ySecond[ySecondBase + right] * secondWeight >> 8) + 128;
         int blueDiff = uFirst[chromaFirstBase + chromaIndex] * firstWeight + uSecond[chromaSecondBase + chromaIndex] * secondWeight >> 8;
         int redDiff = vFirst[chromaFirstBase + chromaIndex] * firstWeight + vSecond[chromaSecondBase + chromaIndex] * secondWeight >> 8;
         int blue = luma + (116130 * blueDiff >> 16);
         blue = blue < 0 ? 0 : (blue > 255 ? 255 : blue);
         int green = luma - (22554 * blueDiff + 46802 * redDiff >> 16);
         green = green < 0 ? 0 : (green > 255 ? 255 : green);
         int red = luma + (91881 * redDiff >> 16);
         red = red < 0 ? 0 : (red > 255 ? 255 : red);
         this.pixels[this.outPos] = -16777216 | red << 16 | green << 8 | blue;
         this.outPos += this.outStep;
      }

      // Moves from the end of this output row to the start of the next, as set for the rotation.
      this.outPos += this.outSkip;
   }
}
