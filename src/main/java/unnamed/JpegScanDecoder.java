/*
 * Decodes Huffman-coded JPEG scan data block by block from the frame's entropy stream. start must
 * run first. It builds two-level lookup tables from the frame's Huffman tables, reads the first
 * chunk into an 80 KiB buffer and primes a 32-bit bit buffer. Each decodeBlock call then reads one
 * DC difference and a series of AC run/size codes, and writes dequantized coefficients in natural
 * order. bits holds the unread bits left-aligned, and bitCount counts its empty low positions, so
 * bytes are appended while bitCount is at least 8. Any 0xFF byte goes to handleMarker.
 */
package unnamed;

import java.io.IOException;

// The decoder translates an entropy-coded stream of bits into a block of unpacked integer-values
 public final class JpegScanDecoder {
    /**
     * Indexed as [table id][0 for DC, 1 for AC][high byte of the next 16 bits][low byte]. Each
     * entry holds the code length from bit 8 upward and the decoded symbol in the low byte.
     */
    private int[][][][] huffTables;

    static {
        // Powers of two and the matching sign extension offsets; the tables are not kept.
        int[] powers = new int[16];
        powers[1] = 1;
        powers[2] = 2;
        powers[3] = 4;
        powers[4] = 8;
        powers[5] = 16;
        powers[6] = 32;
        powers[7] = 64;
        powers[8] = 128;
        powers[9] = 256;
        powers[10] = 512;
        powers[11] = 1024;
        powers[12] = 2048;
        powers[13] = 4096;
        powers[14] = 8192;
        powers[15] = 16384;

        int[] offsets = new int[16];
        offsets[1] = -1;
        offsets[2] = -3;
        offsets[3] = -7;
        offsets[4] = -15;
        offsets[5] = -31;
        offsets[6] = -63;
        offsets[7] = -127;
        offsets[8] = -255;
        offsets[9] = -511;
        offsets[10] = -1023;
        offsets[11] = -2047;
        offsets[12] = -4095;
        offsets[13] = -8191;
        offsets[14] = -16383;
        offsets[15] = -32767;
    }

    /**
     * Holds the running DC value of each of up to four components, and is cleared on reset and at
     * every restart.
     */
    private int[] dcPred;
    private int bits;
    private int bitCount;

    public int blockIndex;
    public int component;

    public JpegReader frame;
    public int pos;
    public byte[] buffer;

   /**
    * Holds -1 when the frame has no restart interval; blockIndex counts up from 0, so it never
    * matches.
    */
   public int restartAt;
   /**
    * Holds the buffer position just past the most recent restart marker, which is where decoding
    * resumes.
    */
   public int restartPos;

    public JpegScanDecoder() {
        this.dcPred = new int[4];
        this.bitCount = 32;
        this.restartAt = -1;
    }

    /**
* Resets the decoder to suit the data in the given frame.
*/
    public final void start(JpegReader frame) {
        this.frame = frame;
        // The restart interval is counted in MCUs and converted here to blocks. For example, an
        // interval of 4 with 6 blocks per MCU restarts after block 24.
        if (frame.restartInterval > 0) this.restartAt = frame.restartInterval * frame.blocksPerMcu;

        // These are lookup trees for the huffman codes. Will ease the decoding.
        this.buildTables();
        this.buffer = new byte[80 * 1024];
        this.fillBuffer();
        this.reset(this.buffer, 0);
    }

    /**
     * Points the decoder at newBuffer, clears the bit buffer, the DC predictions and the block
     * counters, and then primes 32 bits.
     */
    private void reset(byte[] newBuffer, int newPos) {
        this.buffer = newBuffer;
        this.pos = newPos;
        bitCount = 32;
        dcPred[3] = dcPred[2] = dcPred[1] = dcPred[0] = 0;
        component = 0;
        blockIndex = 0;
        bits = 0;
        fillBits();
    }

    private void fillBuffer() {
        try {
            int b, nextByte = 0;
            // Reading at most length - 16 bytes leaves room for the bytes appended below.
            if ((b = this.frame.entropyStream.read(this.buffer, 0, this.buffer.length - 16)) > 0) {
                // A chunk that ends in 0xFF is extended until it ends in some other byte, so that
                // a marker's two bytes stay in one chunk.
                while (this.buffer[b - 1] == -1) {
                    if ((nextByte = this.frame.entropyStream.read()) < 0) break;
                    this.buffer[b++] = (byte) nextByte;
                }
                // End marker that makes the marker handling refill the buffer
                this.buffer[b] = -1; this.buffer[b + 1] = (byte) 0x80;
            } else {
                // No data left: an end-of-image marker ends the scan
                this.buffer[0] = -1; this.buffer[1] = (byte) 0xD9;
            }
        } catch (IOException e) {
            // A failed read fails the decoding, which reports it
            throw new IllegalStateException(e.toString());
        }
        this.pos = 0;
    }

    private void handleMarker() {
        // handleMarker runs with pos on the byte after an 0xFF. The byte is read signed, so -128
        // is 0x80 and -39 is 0xD9.
        int marker = this.buffer[this.pos];
        switch (marker) {
            case -128: {
                // end of the buffered data
                this.fillBuffer();
                return;
            }
            case -39: {
                // end of image
                this.pos--; this.bitCount = 0; 
                return;
            }
            case 0x00: {
                // An 0xFF followed by 0x00 is a literal 0xFF data byte: it enters the bit buffer
                // and the 0x00 is skipped.
                this.bitCount -= 8; this.bits |= 255 << this.bitCount;
                this.pos++; return;
          }
        }
        if (((marker = 0xFF & marker) & 0xD0) == 0xD0
                && (marker & 0xF) <= 7) {
            // restart marker: no bits are read past it until the restart, so that no refill moves the data under restartPos
            this.restartPos = this.pos + 1; this.pos--; this.bitCount = 0;
        }
    }

    /**
     * Appends whole bytes below the valid bits until fewer than 8 positions are free. For example,
     * a bitCount of 32 takes four bytes and ends at 0. decodeBlock repeats this loop inline.
     */
    private void fillBits() {
        int b;
        while (this.bitCount >= 8) {
            if ((b = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                this.bitCount -= 8; this.bits |= b << this.bitCount;
            } else this.handleMarker();
        }
    }

    /**
     * Consumes amount blocks without writing coefficients, which keeps the DC predictions, the
     * component order and restart handling in step.
     */
    public final void skipBlocks(int amount) {
        for (int i = 0; i < amount; i++) this.decodeBlock(null, 0);
    }

    // Decodes one block; with a zero length the coefficients are only skipped
    public final void decodeBlock(int[] buf, int coefficientCount) {
        // k is the zig-zag index of the next AC coefficient; index 0 is the DC term.
        int k = 1;
        int code;
        int coefficient;
        int dcDiff;
        int comp;
        // Quantization table for the current component
        int[] quantTable = this.frame.getQuantTable(this.frame.componentInfo[this.component][3]);

        // The top 16 bits of the bit buffer index the DC lookup table.
        comp = (code = this.huffTables[this.frame.scanComponents[this.component][1]][0]
            [this.bits >>> 24][0xFF & this.bits >>> 16]) >>> 8;
        // Shifting out the code length that the table entry gives consumes the Huffman code; the
        // refill loop below then tops the buffer up.
        this.bits <<= comp;
        this.bitCount += comp;
        while (this.bitCount >= 8) {
            if ((comp = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                this.bitCount -= 8; this.bits |= comp << this.bitCount;
            } else this.handleMarker();
        }

        // The low byte is the number of extra bits of the DC difference
        if ((code &= 0xFF) == 0) dcDiff = 0;
        else {
            // Extend the extra bits to a signed value
            if ((dcDiff = this.bits >>> 32 - code) < 1 << code - 1) {
                dcDiff += (-1 << code) + 1;
            }
            this.bits <<= code; this.bitCount += code;
            while (this.bitCount >= 8) {
                if ((comp = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                    this.bitCount -= 8; this.bits |= comp << this.bitCount;
                } else this.handleMarker();
            }
        }
        // The difference is added to this component's prediction, which gives the absolute DC
        // value used for the block.
        comp = this.dcPred[this.component] += dcDiff;
        // Write out one block
        if (coefficientCount > 0) {
            buf[0] = comp * quantTable[0];
            // Clears buf from index 1 up to the bound that JpegReader.zigzagToNatural gives for
            // coefficientCount, so positions no AC code reaches stay zero.
            for (int i = 1, l = JpegReader.zigzagToNatural(coefficientCount); i < l; ++i) {
                buf[i] = 0;
            }
        }
        // AC table for the current component
        int[][] acTable = this.huffTables[frame.scanComponents[this.component][2]][1];
        // AC coefficients that are stored in the block
        while (k < coefficientCount) {
            code = acTable[this.bits >>> 24][0xFF & this.bits >>> 16];
            this.bits <<= comp = code >>> 8;
            this.bitCount += comp;
            while (this.bitCount >= 8) {
                if ((comp = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                    this.bitCount -= 8; this.bits |= comp << this.bitCount;
                } else this.handleMarker();
            }
            // Low nibble: number of extra bits, high nibble: run of zeros
          if ((code & 0xF) == 0) {

              // A size of 0 with a run of 0 ends the block. A size of 0 with any nonzero run
              // advances k by 16.
              if ((code & 0xF0) == 0) {
                  k = 64;
              } else {
                  k += 16;
              }

            } else {
                k += (code & 0xF0) >>> 4;
                comp = code & 0xF;
                // A run can carry k to 64 or beyond; in that case the value bits are still
                // consumed but nothing is stored.
                if (k < 64) {
                  // Extend the extra bits to a signed value
                  if (comp != 0) {
                      if ((coefficient = this.bits >>> 32 - comp) < 1 << comp - 1) {
                              coefficient += (-1 << comp) + 1;
                        }
                    } else coefficient = 0;
                    // quantTable is indexed by the zig-zag position k, while buf is written in
                    // natural order through naturalOrder.
                    buf[JpegReader.naturalOrder[k]]  = coefficient * quantTable[k];
                }
                this.bits <<= comp;
                this.bitCount += comp;
                while (this.bitCount >= 8) {
                    if ((comp = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                        this.bitCount -= 8; this.bits |= comp << this.bitCount;
                    } else this.handleMarker();
                }
                k++;
            }
        }
        // Coefficients past coefficientCount are still decoded so that the bit position stays
        // correct; only their value bits are skipped.
        while (k < 64) {
            code = acTable[this.bits >>> 24][0xFF & this.bits >>> 16];
            this.bits <<= comp = code >>> 8;
            this.bitCount += comp;
            while (this.bitCount >= 8) {
                if ((comp = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                    this.bitCount -= 8; this.bits |= comp << this.bitCount;
                } else this.handleMarker();
            }
            if ((code & 0xF) == 0) {

                if ((code & 0xF0) == 0) {
                    k = 64;
                } else {
                    k += 16;
                }

          } else {
                k += (code & 0xF0) >>> 4;
                this.bits <<= comp = code & 0xF;
                this.bitCount += comp;
                while (this.bitCount >= 8) {
                    if ((comp = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                        this.bitCount -= 8; this.bits |= comp << this.bitCount;
                    } else this.handleMarker();
                }
                k++;
            }
        }
        // Current block done. Switching to next one.
        this.blockIndex++;
        // component is derived from the new block index, so interleaved components take turns in
        // the order the frame defines.
        this.component = this.frame.getComponentIndex(this.blockIndex);
        // At a restart, decoding jumps to restartPos, which handleMarker recorded on meeting the
        // restart marker. The bit buffer and all DC predictions start fresh.
        if (this.blockIndex == this.restartAt) {
            this.pos = this.restartPos; this.bitCount = 32; this.bits = 0;
            this.dcPred[3] = this.dcPred[2] = this.dcPred[1] = this.dcPred[0] = 0;
            while (this.bitCount >= 8) {
                if ((comp = 0xFF & this.buffer[this.pos++]) != 0xFF) {
                    this.bitCount -= 8; this.bits |= comp << this.bitCount;
                } else this.handleMarker();
            }
            this.restartAt =  this.blockIndex + this.frame.restartInterval  * this.frame.blocksPerMcu;
        }
    }

    /**
     * Builds only table ids 0 and 1, DC and AC for each, and skips any table whose entry 1 is
     * null. huffmanTables[id][class][l] lists the symbols that have code length l.
     */
    private void buildTables() {
        huffTables = new int[this.frame.huffmanTables.length][2][][];
        if (this.frame.huffmanTables[0][0][1] != null)
            huffTables[0][0] = this.buildLookup(this.frame.huffmanTables[0][0]);
        if (this.frame.huffmanTables[0][1][1] != null)
            huffTables[0][1] = this.buildLookup(this.frame.huffmanTables[0][1]);
        if (this.frame.huffmanTables[1][0][1] != null)
            huffTables[1][0] = this.buildLookup(this.frame.huffmanTables[1][0]);
        if (this.frame.huffmanTables[1][1][1] != null)
            huffTables[1][1] = this.buildLookup(this.frame.huffmanTables[1][1]);
    }

    /**
     * Assigns canonical codes: codes within one length count up, and each move to the next length
     * doubles the code. Each code, left-aligned to 16 bits as v, owns the range from v up to the
     * next code's start. Example: one length-1 symbol A and two length-2 symbols B and C give A
     * the range 0x0000 to 0x7FFF, B the range 0x8000 to 0xBFFF and C the range 0xC000 to 0xFFFF,
     * stored as 1<<8|A, 2<<8|B and 2<<8|C.
     */
    private int[][] buildLookup(int[][] huffTree) {
        int[][] tree = new int[256][];
        int code = 0;
        int p = 0, q = 0;
        int v = 0;
        for (int l = 1; l <= 16; ++l) {
            for (int i = 0; i < huffTree[l].length; ++i) {
                v = code << 16 - l;
                fillLookup(tree, p, v - 1, q);
                p = v;
                q = l << 8 | huffTree[l][i];
                ++code;
            }
            code <<= 1;
        }
        fillLookup(tree, p, 65535, q);
        return tree;
    }

    /**
     * Fills the inclusive 16-bit range from p to q with v in a two-level table, where the high
     * byte picks a 256-entry row and the low byte the slot.
     */
    private static void fillLookup(int[][] tab, int p, int q, int v) {
        int h1 = p >> 8;
        int h2 = q >> 8;
        int l1 = p & 0xFF;
        int l2 = q & 0xFF;
        int[] row = tab[h1];
        // The first call from buildLookup passes q = -1 for the empty range before the first code,
        // so nothing is written.
        if (q < 0) return;
        // An existing row is reused, so that entries of earlier codes sharing the same high byte
        // are kept.
        if (row == null) {
            row = new int[256];
        }
        if (h1 == h2) {
            ByteUtils.fillRange(v, l1, l2, row);
            tab[h1] = row;
            return;
        }
        if (l1 > 0) {
            ByteUtils.fillRange(v, l1, 255, row);
            h1++;
        }
        if (h1 < h2) {
            row = new int[256];
            ByteUtils.fillRange(v, l1, l2, row);
            while (h1 < h2) {
                tab[h1++] = row;
            }
        }
        if (l2 < 255) {
            row = new int[256];
            ByteUtils.fillRange(v, 0, l2, row);
        }
        tab[h2] = row;
    }
}
