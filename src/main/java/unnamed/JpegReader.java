/*
 * Collects JPEG header segments and turns them into decoding parameters. setSegment receives each
 * segment's marker byte and payload. SOF0, DHT, DQT, SOS and DRI payloads are parsed into tables,
 * sampling fields and the restart interval. APPn and comment payloads are only kept for
 * getSegment. Callers then read this state through the getters, and setInput attaches the
 * entropy-coded data as either a byte buffer or a stream; parseSof0 must have run before
 * getComponentIndex, getMcuWidth or getMcuHeight give usable results.
 */
package unnamed;

import java.io.InputStream;

public final class JpegReader {
   /**
    * Lookup behind zigzagToNatural, indexed by zigzagIndex minus one.
    */
   public static final int[] naturalOrder = new int[]{
      0, 1, 8, 16, 9, 2, 3, 10,
      17, 24, 32, 25, 18, 11, 4, 5,
      12, 19, 26, 33, 40, 48, 41, 34,
      27, 20, 13, 6, 7, 14, 21, 28,
      35, 42, 49, 56, 57, 50, 43, 36,
      29, 22, 15, 23, 30, 37, 44, 51,
      58, 59, 52, 45, 38, 31, 39, 46,
      53, 60, 61, 54, 47, 55, 62, 63,
      63, 63, 63, 63, 63, 63, 63, 63,
      63, 63, 63, 63, 63, 63, 63, 63,
      63, 63, 63, 63, 63, 63, 63, 63,
      63, 63, 63, 63, 63, 63, 63, 63};
   public int width;
   public int height;
   public int precision;
   public int numComponents;
   /**
    * One row per component, filled by parseSof0: id, horizontal sampling, vertical sampling,
    * quantization table selector, and the product of the two sampling factors, which is that
    * component's block count per MCU.
    */
   public int[][] componentInfo;
   public int maxHorizontalSampling;
   public int maxVerticalSampling;
   public int mcusPerRow;
   /**
    * Set by parseSof0: 1 when the first component samples 2x2, 2 for 2x1, 3 for 1x2, and 4 when it
    * has one block, each requiring one block for each of the other two components; any other
    * pattern leaves the earlier value, 0 on a new reader.
    */
   public int layout = 0;
   public int blocksPerMcu;
   /**
    * Indexed by table destination, then table class, then code length 1 to 16; each innermost
    * array holds that length's symbol values, and slot 0 stays null.
    */
   public final int[][][][] huffmanTables = new int[2][2][17][];
   /**
    * Component index of each block within one MCU, in block order.
    */
   private int[] componentOrder;
   /**
    * Stays -1 until a DRI segment is parsed.
    */
   public int restartInterval = -1;
   /**
    * One row per scan component from SOS: component id, then the high and low nibble of its
    * selector byte, each checked to be 0 or 1.
    */
   public int[][] scanComponents;
   /**
    * Four slots because DQT destinations and SOF0 selectors are limited to 0-3; each filled slot
    * holds 64 unsigned values in segment order.
    */
   public int[][] quantTables = new int[4][];
   /**
    * The APP0 to APPF payloads are stored as given by setSegment and never parsed.
    */
   public byte[] app0Data;
   public byte[] app1Data;
   public byte[] app2Data;
   public byte[] app3Data;
   public byte[] app4Data;
   public byte[] app5Data;
   public byte[] app6Data;
   public byte[] app7Data;
   public byte[] app8Data;
   public byte[] app9Data;
   public byte[] appAData;
   public byte[] appBData;
   public byte[] appCData;
   public byte[] appDData;
   public byte[] appEData;
   public byte[] appFData;
   public byte[] dqtData;
   public byte[] dhtData;
   public byte[] sofData;
   public byte[] sosData;
   public byte[] commentData;
   public byte[] driData;
   /**
    * setInput leaves only one of entropyStream and dataBuffer non-null, preferring the buffer.
    */
   public InputStream entropyStream;
   public byte[] dataBuffer;
   public int offset;

   /**
    * Takes a 1-based index and returns a 1-based position: one is subtracted to index the table
    * and one added to the entry, so index 0 throws.
    */
   public static int zigzagToNatural(int zigzagIndex) {
      return naturalOrder[zigzagIndex - 1] + 1;
   }

   /**
    * Dispatches on the marker's second byte as a signed value, so -64 is 0xC0. Header segments are
    * parsed and may throw IllegalArgumentException on bad content, APPn payloads are only stored,
    * and any other type returns false without changing state.
    */
   public final boolean setSegment(byte segmentType, byte[] segmentData) {
      switch(segmentType) {
      case -64:
         parseSof0(segmentData);
         break;
      case -60:
         parseDht(segmentData);
         break;
      case -38:
         parseSos(segmentData);
        break;
      case -37:
         parseDqt(segmentData);
         break;
      case -35:
         parseDri(segmentData);
         break;
      case -32:
         app0Data = segmentData;
         break;
      case -31:
         app1Data = segmentData;
         break;
      case -30:
         app2Data = segmentData;
         break;
      case -29:
         app3Data = segmentData;
         break;
      case -28:
         app4Data = segmentData;
         break;
      case -27:
         app5Data = segmentData;
         break;
      case -26:
         app6Data = segmentData;
         break;
      case -25:
         app7Data = segmentData;
         break;
      case -24:
         app8Data = segmentData;
         break;
      case -23:
         app9Data = segmentData;
         break;
      case -22:
         appAData = segmentData;
         break;
      case -21:
         appBData = segmentData;
         break;
      case -20:
         appCData = segmentData;
         break;
      case -19:
         appDData = segmentData;
         break;
      case -18:
         appEData = segmentData;
         break;
      case -17:
         appFData = segmentData;
         break;
      case -2:
         parseComment( segmentData );
         break;
      default:
         return false;
      }

      return true;
   }

   /**
    * Returns the last payload stored for that type, the same array that was passed in, or null
    * when none was given or the type is not handled.
    */
   public final byte[] getSegment(byte segmentType) {
      switch(segmentType) {
      case -64:
         return sofData;
      case -60:
         return dhtData;
      case -38:
         return sosData;
      case -37:
         return dqtData;
      case -35:
         return driData;
      case -32:
         return app0Data;
      case -31:
         return app1Data;
      case -30:
         return app2Data;
      case -29:
         return app3Data;
      case -28:
         return app4Data;
      case -27:
         return app5Data;
      case -26:
         return app6Data;
      case -25:
         return app7Data;
      case -24:
         return app8Data;
      case -23:
         return app9Data;
      case -22:
         return appAData;
      case -21:
         return appBData;
      case -20:
         return appCData;
      case -19:
         return appDData;
      case -18:
         return appEData;
      case -17:
         return appFData;
      case -2:
         return commentData;
      default:
         return null;
      }
   }

   /**
    * Each table takes 65 bytes: a header whose high nibble must be 0 and whose low nibble picks
    * the slot, then 64 values. The i++ on the header plus the loop's i += 64 advance exactly that
    * far, so a 130-byte segment gives tables at 0 and 65. A later table for the same slot replaces
    * the earlier one.
    */
   private void parseDqt(byte[] data) {
      dqtData = data;
      for(int i = 0, len = data.length; i < len; i += 64) {
         if(ByteUtils.readHighNibble(dqtData, i) != 0) throw new IllegalArgumentException("DQT: jpeg precision != 8-bit");
         int destination = ByteUtils.readLowNibble(dqtData, i++);
         if(destination >= quantTables.length) throw new IllegalArgumentException("DQT: Table destination > 3");
         if(i + 64 > len) throw new IllegalArgumentException("DQT: segment too short");
         quantTables[destination] = new int[64];
         copyUnsigned(data, i, quantTables[destination], 0, 64);
      }

   }

   /**
    * Each table is a class/destination byte, 16 counts of codes per length 1-16, then as many
    * symbol bytes as the counts sum to. j walks the counts while l marks where symbols go, and the
    * next table starts at l. Example: counts 0,3 and then zeros make a 1+16+3 = 20 byte table.
    */
   private void parseDht(byte[] data) {
      dhtData = data;
      int l = 0;
      for(int j = 0, len = data.length; j < len; j = l) {
         int tableClass = ByteUtils.readHighNibble(dhtData, j);
         int destination = ByteUtils.readLowNibble(dhtData, j);
         ++j;
         if(destination != 0 && destination != 1) throw new IllegalArgumentException("DHT: Table destination not 0 or 1");
         if(tableClass != 0 && tableClass != 1) throw new IllegalArgumentException("DHT: Table class not 0 or 1");
         // Destination is the outer index and class the inner one; redefining a table overwrites
         // the same slots.
         int huffmanTable[][] = huffmanTables[destination][tableClass];
         l = j + 16;
         if(l > len) throw new IllegalArgumentException("DHT: segment too short");
         int count;
         for(int i = 1; i < 17; i++) {
            count = dhtData[j++] & 0xff;
            if(l + count > len) throw new IllegalArgumentException("DHT: segment too short");
            huffmanTable[i] = new int[count];
            copyUnsigned(dhtData, l, huffmanTable[i], 0, count);
            l += count;
         }
      }

   }

   /**
    * Layout: precision byte, height and width as unsigned shorts, component count, then three
    * bytes per component (id, sampling nibbles, quantization selector). Only 8-bit,
    * three-component frames with a nonzero height are accepted.
    */
   private void parseSof0(byte[] data) {
      sofData = data;
      int j = 0;
      if(sofData.length < 6) throw new IllegalArgumentException("SOF0: segment too short");
      precision = ByteUtils.readUnsignedByte(sofData, j++);
      if(precision != 8) throw new IllegalArgumentException("SOF0: sample precision != 8");

      height = ByteUtils.readUnsignedShort(sofData, j);
      j += 2;
      width = ByteUtils.readUnsignedShort(sofData, j);
      j += 2;
      if(height < 1) throw new IllegalArgumentException("SOF0: hight < 1 DNL not supported");

      numComponents = ByteUtils.readUnsignedByte(sofData, j++);
      if(numComponents != 3) throw new IllegalArgumentException("SOF0: numComponents != 3");
      if(sofData.length < j + 3 * numComponents) throw new IllegalArgumentException("SOF0: segment too short");

      componentInfo = new int[this.numComponents][];
      int maxHorizontalSampling = 1;
      int maxVerticalSampling = 1;

      // This first pass reads only each component's sampling byte, at j + 3i + 1, to find the
      // maxima before any component row exists.
      for(int i = 0; i < this.numComponents; ++i) {
         int horizontalSampling = ByteUtils.readHighNibble(sofData, j + 3 * i + 1);
         int verticalSampling = ByteUtils.readLowNibble(sofData, j + 3 * i + 1);
         if(horizontalSampling < 1 || horizontalSampling > 4 || verticalSampling < 1 || verticalSampling > 4) throw new IllegalArgumentException("SOF0: sampling factor not 1-4");
         if(horizontalSampling > maxHorizontalSampling) maxHorizontalSampling = horizontalSampling;

         if(verticalSampling > maxVerticalSampling) maxVerticalSampling = verticalSampling;
      }

      this.maxHorizontalSampling = maxHorizontalSampling;
      this.maxVerticalSampling = maxVerticalSampling;
      // Rounds up: width 100 with maximum horizontal sampling 2 gives ceil(100 / 16) = 7 MCUs per
      // row.
      mcusPerRow = (int)Math.ceil((double)width / (this.maxHorizontalSampling * 8));

      int i;
      blocksPerMcu = 0;
      for(i = 0; i < this.numComponents; ++i) {
         // j advances three per component: the id byte, the sampling byte (read twice, once per
         // nibble) and the selector byte.
         componentInfo[i] = new int[]{ByteUtils.readUnsignedByte(sofData, j++), ByteUtils.readHighNibble(sofData, j), ByteUtils.readLowNibble(sofData, j++), ByteUtils.readUnsignedByte(sofData, j++), 0};
         if(componentInfo[i][3] >= quantTables.length) throw new IllegalArgumentException("SOF0: quantization table selector > 3");
         componentInfo[i][4] = componentInfo[i][2] * componentInfo[i][1];
         blocksPerMcu += componentInfo[i][4];
      }

      i = 0;
      componentOrder = new int[blocksPerMcu];

      // Each component index is repeated by its block count: sampling 2x2, 1x1, 1x1 gives
      // blocksPerMcu 6 and componentOrder {0,0,0,0,1,2}.
      for(int s = 0; s < numComponents; ++s) {
         for(int p = 0; p < componentInfo[s][4]; ++p) componentOrder[i++] = s;
      }

      if(componentInfo[0][1] == 2 && componentInfo[0][2] == 2 && componentInfo[1][4] == 1 && componentInfo[2][4] == 1)
         layout = 1;
      else if(componentInfo[0][1] == 2 && componentInfo[0][2] == 1 && componentInfo[1][4] == 1 && componentInfo[2][4] == 1)
         layout = 2;
      else if(componentInfo[0][1] == 1 && componentInfo[0][2] == 2 && componentInfo[1][4] == 1 && componentInfo[2][4] == 1)
         layout = 3;
      else if(componentInfo[0][4] == 1 && componentInfo[1][4] == 1 && componentInfo[2][4] == 1)
         layout = 4;

   }

   /**
    * Reads the component count, then two bytes per component: the id and a byte whose nibbles are
    * the table selectors.
    */
   private void parseSos(byte[] data) {
      sosData = data;
      int j = 0;
      if(sosData.length < 1) throw new IllegalArgumentException("SOS: segment too short");
      int numComponents = ByteUtils.readUnsignedByte(sosData, j++);
      if(numComponents != 3) throw new IllegalArgumentException("SOS: numComponents != 3");
      if(sosData.length < j + 3 * numComponents) throw new IllegalArgumentException("SOS: segment too short");

      scanComponents = new int[numComponents][];

      for(int i = 0; i < numComponents; ++i) scanComponents[i] = new int[]{ByteUtils.readUnsignedByte(sosData, j++), ByteUtils.readHighNibble(sosData, j), ByteUtils.readLowNibble(sosData, j++)};

      for(int i = 0; i < numComponents; ++i) {
         if(scanComponents[i][1] > 1 || scanComponents[i][2] > 1) throw new IllegalArgumentException("SOS: Table selector not 0 or 1");
      }

      // the remaining bytes of the segment are not read
   }

   private void parseComment(byte[] data) {
      commentData = data;
   }

   /**
    * The interval is the unsigned short at the start of the payload; any further bytes are
    * ignored.
    */
   private void parseDri(byte[] data) {
      driData = data;
      if(driData.length < 2) throw new IllegalArgumentException("DRI: segment too short");
      restartInterval = ByteUtils.readUnsignedShort(driData, 0);
   }

   /**
    * A non-null buffer is kept with its offset; otherwise the stream is kept and offset keeps its
    * previous value.
    */
   public final void setInput(InputStream source, byte[] buffer, int bufferOffset) {
      entropyStream = null;
      dataBuffer = null;
      if(buffer != null) {
         dataBuffer = buffer;
         offset = bufferOffset;
      } else
         entropyStream = source;
   }

   public final int[] getQuantTable(int quantTableIndex) {
      return quantTables[quantTableIndex];
   }

   /**
    * Maps a running block count to its component: with the six-block MCU above, block 10 gives 10
    * % 6 = 4, component 1. componentOrder is null until parseSof0 runs.
    */
   public final int getComponentIndex(int blockIndex) {
      return componentOrder[blockIndex % blocksPerMcu];
   }

   /**
    * MCU width in pixels, e.g. 16 for maximum horizontal sampling 2; 0 before parseSof0.
    */
   public final int getMcuWidth() {
      return maxHorizontalSampling * 8;
   }

   public final int getMcuHeight() {
      return maxVerticalSampling * 8;
   }

   /**
    * Masking with 0xff turns bytes above 127 into 128-255 instead of negative ints; there are no
    * bounds checks here, so callers check lengths first.
    */
   private static void copyUnsigned(byte[] source, int sourcePosition, int[] destination, int destinationPosition, int length) {
      int end = sourcePosition + length;
      while (sourcePosition < end){
         destination[destinationPosition++] = 0xff & source[sourcePosition++];
      }
   }

   /**
    * Arrays and the stream use their default toString, so the result shows which parts are
    * present, not their contents.
    */
   public final String toString() {
      String str = "Jpeg\n";
      str = str + "\nDQT: " + dqtData;
      str = str + "\nDHT: " + dhtData;
      str = str + "\nSOF: " + sofData;
      str = str + "\nSOS: " + sosData;
      str = str + "\nCOM: " + commentData;
      str = str + "\nDRI: " + driData;
      str = str + "\nAPP 0: " + app0Data + " 1 " + app1Data + " 2 " + app2Data + " 3 " + app3Data + " 4 " + app4Data + " 5 " + app5Data + " 6 " + app6Data + " 7 " + app7Data + " 8 " + app8Data + " 9 " + app9Data + " A " + appAData + " B " + appBData + " C " + appCData + " D " + appDData + " E " + appEData + " F " + appFData;
      str = str + "\nEntropy stream: " + entropyStream + " data: " + dataBuffer + " offset " + offset;
      return str;
   }
}
