/*
 * Provides in-place filters over the `int` pixel arrays of `Bitmap` objects, plus `findBestBox`, a
 * template-matching search built from those filters. `findBestBox` runs a fixed pipeline: it
 * downscales the source, then calls `applyEdgeMask` to turn each pixel into a 0..255 edge
 * strength. It then loads the template into a `Bitmap` of the scaled box size and greys it with
 * `toGrayscale`, scores every placement of the template over the edge image, and scales the best
 * placement back into `result`. `applyEdgeMask` is the only reader of the two static lookup
 * tables, which are filled once when the class initialises. `stretchContrast`, `boxBlur` and
 * `invert` treat each pixel as a single 0..255 value, so RGB images normally go through
 * `toGrayscale` first.
 */
package unnamed;

/**
 * Has only static members and no instance state, so every method works solely on the `Bitmap` and
 * `Rectangle` arguments it is given.
 */
public final class ImageFilter {
  
  /**
   * Indexed by `0xff + r - g` in `applyEdgeMask`; the result multiplies the pixel's edge weight,
   * so any entry of 0 removes that pixel's edge completely.
   */
  public static final int[] redGreenWeights;
  
  static {
    // 511 entries cover every difference `r - g` of two 0..255 channels (-255..255) once `0xff` is
    // added; indices not assigned below keep Java's default of 0.
    redGreenWeights = new int[511];
    // The assignments start at index `0xc9` and stop at `0x1e8`, so `r - g` of -55 or less, or of
    // 234 or more, looks up 0 and makes the pixel's edge factor 0.
    redGreenWeights[0xc9] = 1;
    redGreenWeights[0xca] = 1;
    redGreenWeights[0xcb] = 1;
    redGreenWeights[0xcc] = 1;
    redGreenWeights[0xcd] = 1;
    redGreenWeights[0xce] = 1;
    redGreenWeights[0xcf] = 1;
    redGreenWeights[0xd0] = 1;
    redGreenWeights[0xd1] = 1;
    redGreenWeights[0xd2] = 1;
    redGreenWeights[0xd3] = 1;
    redGreenWeights[0xd4] = 1;
    redGreenWeights[0xd5] = 1;
    redGreenWeights[0xd6] = 1;
    redGreenWeights[0xd7] = 1;
    redGreenWeights[0xd8] = 1;
    redGreenWeights[0xd9] = 1;
    redGreenWeights[0xda] = 1;
    redGreenWeights[0xdb] = 1;
    redGreenWeights[0xdc] = 1;
    redGreenWeights[0xdd] = 1;
    redGreenWeights[0xde] = 1;
    redGreenWeights[0xdf] = 1;
    redGreenWeights[0xe0] = 1;
    redGreenWeights[0xe1] = 1;
    redGreenWeights[0xe2] = 1;
    redGreenWeights[0xe3] = 1;
    redGreenWeights[0xe4] = 1;
    redGreenWeights[0xe5] = 1;
    redGreenWeights[0xe6] = 1;
    redGreenWeights[0xe7] = 1;
    redGreenWeights[0xe8] = 1;
    redGreenWeights[0xe9] = 2;
    redGreenWeights[0xea] = 2;
    redGreenWeights[0xeb] = 3;
    redGreenWeights[0xec] = 4;
    redGreenWeights[0xed] = 4;
    redGreenWeights[0xee] = 5;
    redGreenWeights[0xef] = 5;
    redGreenWeights[0xf0] = 6;
    redGreenWeights[0xf1] = 6;
    redGreenWeights[0xf2] = 8;
    redGreenWeights[0xf3] = 21;
    redGreenWeights[0xf4] = 35;
    redGreenWeights[0xf5] = 48;
    redGreenWeights[0xf6] = 61;
    redGreenWeights[0xf7] = 74;
    redGreenWeights[0xf8] = 87;
    redGreenWeights[0xf9] = 100;
    redGreenWeights[0xfa] = 113;
    redGreenWeights[0xfb] = 126;
    redGreenWeights[0xfc] = 139;
    redGreenWeights[0xfd] = 152;
    redGreenWeights[0xfe] = 165;
    redGreenWeights[0xff] = 178;
    redGreenWeights[0x100] = 191;
    redGreenWeights[0x101] = 204;
    redGreenWeights[0x102] = 217;
    redGreenWeights[0x103] = 221;
    redGreenWeights[0x104] = 222;
    redGreenWeights[0x105] = 223;
    redGreenWeights[0x106] = 225;
    redGreenWeights[0x107] = 226;
    redGreenWeights[0x108] = 227;
    redGreenWeights[0x109] = 228;
    redGreenWeights[0x10a] = 230;
    redGreenWeights[0x10b] = 231;
    redGreenWeights[0x10c] = 232;
    redGreenWeights[0x10d] = 233;
    redGreenWeights[0x10e] = 235;
    redGreenWeights[0x10f] = 236;
    redGreenWeights[0x110] = 237;
    redGreenWeights[0x111] = 238;
    redGreenWeights[0x112] = 240;
    redGreenWeights[0x113] = 241;
    redGreenWeights[0x114] = 242;
    redGreenWeights[0x115] = 243;
    redGreenWeights[0x116] = 245;
    redGreenWeights[0x117] = 245;
    redGreenWeights[0x118] = 245;
    redGreenWeights[0x119] = 246;
    redGreenWeights[0x11a] = 246;
    redGreenWeights[0x11b] = 246;
    redGreenWeights[0x11c] = 247;
    redGreenWeights[0x11d] = 247;
    redGreenWeights[0x11e] = 248;
    redGreenWeights[0x11f] = 248;
    redGreenWeights[0x120] = 248;
    redGreenWeights[0x121] = 249;
    redGreenWeights[0x122] = 249;
    redGreenWeights[0x123] = 249;
    redGreenWeights[0x124] = 250;
    redGreenWeights[0x125] = 250;
    redGreenWeights[0x126] = 250;
    redGreenWeights[0x127] = 251;
    redGreenWeights[0x128] = 251;
    redGreenWeights[0x129] = 252;
    redGreenWeights[0x12a] = 252;
    redGreenWeights[0x12b] = 252;
    redGreenWeights[0x12c] = 253;
    redGreenWeights[0x12d] = 253;
    redGreenWeights[0x12e] = 253;
    redGreenWeights[0x12f] = 254;
    redGreenWeights[0x130] = 254;
    redGreenWeights[0x131] = 254;
    redGreenWeights[0x132] = 254;
    redGreenWeights[0x133] = 254;
    redGreenWeights[0x134] = 254;
    redGreenWeights[0x135] = 254;
    redGreenWeights[0x136] = 254;
    redGreenWeights[0x137] = 254;
    redGreenWeights[0x138] = 254;
    redGreenWeights[0x139] = 254;
    redGreenWeights[0x13a] = 254;
    redGreenWeights[0x13b] = 254;
    redGreenWeights[0x13c] = 254;
    redGreenWeights[0x13d] = 254;
    redGreenWeights[0x13e] = 254;
    redGreenWeights[0x13f] = 254;
    redGreenWeights[0x140] = 254;
    redGreenWeights[0x141] = 254;
    redGreenWeights[0x142] = 254;
    redGreenWeights[0x143] = 254;
    redGreenWeights[0x144] = 254;
    redGreenWeights[0x145] = 254;
    redGreenWeights[0x146] = 254;
    redGreenWeights[0x147] = 254;
    redGreenWeights[0x148] = 254;
    redGreenWeights[0x149] = 254;
    redGreenWeights[0x14a] = 254;
    redGreenWeights[0x14b] = 254;
    redGreenWeights[0x14c] = 254;
    redGreenWeights[0x14d] = 254;
    redGreenWeights[0x14e] = 254;
    redGreenWeights[0x14f] = 254;
    redGreenWeights[0x150] = 254;
    redGreenWeights[0x151] = 254;
    redGreenWeights[0x152] = 254;
    redGreenWeights[0x153] = 254;
    redGreenWeights[0x154] = 254;
    redGreenWeights[0x155] = 254;
    redGreenWeights[0x156] = 254;
    redGreenWeights[0x157] = 254;
    redGreenWeights[0x158] = 254;
    redGreenWeights[0x159] = 254;
    redGreenWeights[0x15a] = 254;
    redGreenWeights[0x15b] = 254;
    redGreenWeights[0x15c] = 254;
    redGreenWeights[0x15d] = 254;
    redGreenWeights[0x15e] = 254;
    redGreenWeights[0x15f] = 254;
    redGreenWeights[0x160] = 254;
    redGreenWeights[0x161] = 254;
    redGreenWeights[0x162] = 254;
    redGreenWeights[0x163] = 254;
    redGreenWeights[0x164] = 253;
    redGreenWeights[0x165] = 252;
    redGreenWeights[0x166] = 251;
    redGreenWeights[0x167] = 251;
    redGreenWeights[0x168] = 250;
    redGreenWeights[0x169] = 249;
    redGreenWeights[0x16a] = 248;
    redGreenWeights[0x16b] = 247;
    redGreenWeights[0x16c] = 246;
    redGreenWeights[0x16d] = 246;
    redGreenWeights[0x16e] = 245;
    redGreenWeights[0x16f] = 244;
    redGreenWeights[0x170] = 243;
    redGreenWeights[0x171] = 242;
    redGreenWeights[0x172] = 242;
    redGreenWeights[0x173] = 241;
    redGreenWeights[0x174] = 240;
    redGreenWeights[0x175] = 239;
    redGreenWeights[0x176] = 238;
    redGreenWeights[0x177] = 237;
    redGreenWeights[0x178] = 237;
    redGreenWeights[0x179] = 236;
    redGreenWeights[0x17a] = 235;
    redGreenWeights[0x17b] = 234;
    redGreenWeights[0x17c] = 232;
    redGreenWeights[0x17d] = 231;
    redGreenWeights[0x17e] = 230;
    redGreenWeights[0x17f] = 228;
    redGreenWeights[0x180] = 227;
    redGreenWeights[0x181] = 226;
    redGreenWeights[0x182] = 224;
    redGreenWeights[0x183] = 223;
    redGreenWeights[0x184] = 221;
    redGreenWeights[0x185] = 220;
    redGreenWeights[0x186] = 219;
    redGreenWeights[0x187] = 217;
    redGreenWeights[0x188] = 216;
    redGreenWeights[0x189] = 215;
    redGreenWeights[0x18a] = 213;
    redGreenWeights[0x18b] = 212;
    redGreenWeights[0x18c] = 210;
    redGreenWeights[0x18d] = 209;
    redGreenWeights[0x18e] = 208;
    redGreenWeights[0x18f] = 206;
    redGreenWeights[0x190] = 205;
    redGreenWeights[0x191] = 204;
    redGreenWeights[0x192] = 202;
    redGreenWeights[0x193] = 201;
    redGreenWeights[0x194] = 199;
    redGreenWeights[0x195] = 195;
    redGreenWeights[0x196] = 190;
    redGreenWeights[0x197] = 186;
    redGreenWeights[0x198] = 182;
    redGreenWeights[0x199] = 177;
    redGreenWeights[0x19a] = 173;
    redGreenWeights[0x19b] = 169;
    redGreenWeights[0x19c] = 164;
    redGreenWeights[0x19d] = 160;
    redGreenWeights[0x19e] = 155;
    redGreenWeights[0x19f] = 151;
    redGreenWeights[0x1a0] = 147;
    redGreenWeights[0x1a1] = 142;
    redGreenWeights[0x1a2] = 138;
    redGreenWeights[0x1a3] = 133;
    redGreenWeights[0x1a4] = 129;
    redGreenWeights[0x1a5] = 125;
    redGreenWeights[0x1a6] = 120;
    redGreenWeights[0x1a7] = 116;
    redGreenWeights[0x1a8] = 112;
    redGreenWeights[0x1a9] = 107;
    redGreenWeights[0x1aa] = 103;
    redGreenWeights[0x1ab] = 98;
    redGreenWeights[0x1ac] = 94;
    redGreenWeights[0x1ad] = 90;
    redGreenWeights[0x1ae] = 85;
    redGreenWeights[0x1af] = 81;
    redGreenWeights[0x1b0] = 76;
    redGreenWeights[0x1b1] = 72;
    redGreenWeights[0x1b2] = 68;
    redGreenWeights[0x1b3] = 63;
    redGreenWeights[0x1b4] = 59;
    redGreenWeights[0x1b5] = 54;
    redGreenWeights[0x1b6] = 50;
    redGreenWeights[0x1b7] = 46;
    redGreenWeights[0x1b8] = 44;
    redGreenWeights[0x1b9] = 43;
    redGreenWeights[0x1ba] = 41;
    redGreenWeights[0x1bb] = 39;
    redGreenWeights[0x1bc] = 37;
    redGreenWeights[0x1bd] = 36;
    redGreenWeights[0x1be] = 34;
    redGreenWeights[0x1bf] = 32;
    redGreenWeights[0x1c0] = 31;
    redGreenWeights[0x1c1] = 29;
    redGreenWeights[0x1c2] = 27;
    redGreenWeights[0x1c3] = 26;
    redGreenWeights[0x1c4] = 24;
    redGreenWeights[0x1c5] = 22;
    redGreenWeights[0x1c6] = 20;
    redGreenWeights[0x1c7] = 19;
    redGreenWeights[0x1c8] = 17;
    redGreenWeights[0x1c9] = 15;
    redGreenWeights[0x1ca] = 14;
    redGreenWeights[0x1cb] = 14;
    redGreenWeights[0x1cc] = 13;
    redGreenWeights[0x1cd] = 13;
    redGreenWeights[0x1ce] = 12;
    redGreenWeights[0x1cf] = 12;
    redGreenWeights[0x1d0] = 12;
    redGreenWeights[0x1d1] = 11;
    redGreenWeights[0x1d2] = 11;
    redGreenWeights[0x1d3] = 10;
    redGreenWeights[0x1d4] = 10;
    redGreenWeights[0x1d5] = 9;
    redGreenWeights[0x1d6] = 9;
    redGreenWeights[0x1d7] = 8;
    redGreenWeights[0x1d8] = 8;
    redGreenWeights[0x1d9] = 7;
    redGreenWeights[0x1da] = 7;
    redGreenWeights[0x1db] = 7;
    redGreenWeights[0x1dc] = 6;
    redGreenWeights[0x1dd] = 6;
    redGreenWeights[0x1de] = 5;
    redGreenWeights[0x1df] = 5;
    redGreenWeights[0x1e0] = 4;
    redGreenWeights[0x1e1] = 4;
    redGreenWeights[0x1e2] = 3;
    redGreenWeights[0x1e3] = 3;
    redGreenWeights[0x1e4] = 3;
    redGreenWeights[0x1e5] = 2;
    redGreenWeights[0x1e6] = 2;
    redGreenWeights[0x1e7] = 1;
    redGreenWeights[0x1e8] = 1;
  }
  
  /**
   * Indexed by `0xff + ((r + g) / 2 - b)` in `applyEdgeMask`; unlike `redGreenWeights`, a 0 here
   * does not zero the factor, because 128 plus half the grey value is always added to it.
   */
  public static final int[] yellowBlueWeights;
  
  static {
    // Same 511-entry layout as `redGreenWeights`; the assignments run from `0x9f` to `0x1fc`, so
    // an averaged red/green minus blue of -97 or less, or 254 or more, reads the default 0.
    yellowBlueWeights = new int[511];
    yellowBlueWeights[0x9f] = 1;
    yellowBlueWeights[0xa0] = 1;
    yellowBlueWeights[0xa1] = 1;
    yellowBlueWeights[0xa2] = 2;
    yellowBlueWeights[0xa3] = 2;
    yellowBlueWeights[0xa4] = 2;
    yellowBlueWeights[0xa5] = 3;
    yellowBlueWeights[0xa6] = 3;
    yellowBlueWeights[0xa7] = 3;
    yellowBlueWeights[0xa8] = 3;
    yellowBlueWeights[0xa9] = 4;
    yellowBlueWeights[0xaa] = 4;
    yellowBlueWeights[0xab] = 4;
    yellowBlueWeights[0xac] = 5;
    yellowBlueWeights[0xad] = 5;
    yellowBlueWeights[0xae] = 5;
    yellowBlueWeights[0xaf] = 6;
    yellowBlueWeights[0xb0] = 6;
    yellowBlueWeights[0xb1] = 6;
    yellowBlueWeights[0xb2] = 7;
    yellowBlueWeights[0xb3] = 7;
    yellowBlueWeights[0xb4] = 7;
    yellowBlueWeights[0xb5] = 7;
    yellowBlueWeights[0xb6] = 8;
    yellowBlueWeights[0xb7] = 8;
    yellowBlueWeights[0xb8] = 8;
    yellowBlueWeights[0xb9] = 9;
    yellowBlueWeights[0xba] = 9;
    yellowBlueWeights[0xbb] = 9;
    yellowBlueWeights[0xbc] = 10;
    yellowBlueWeights[0xbd] = 10;
    yellowBlueWeights[0xbe] = 10;
    yellowBlueWeights[0xbf] = 10;
    yellowBlueWeights[0xc0] = 11;
    yellowBlueWeights[0xc1] = 11;
    yellowBlueWeights[0xc2] = 11;
    yellowBlueWeights[0xc3] = 12;
    yellowBlueWeights[0xc4] = 12;
    yellowBlueWeights[0xc5] = 12;
    yellowBlueWeights[0xc6] = 13;
    yellowBlueWeights[0xc7] = 13;
    yellowBlueWeights[0xc8] = 13;
    yellowBlueWeights[0xc9] = 13;
    yellowBlueWeights[0xca] = 14;
    yellowBlueWeights[0xcb] = 14;
    yellowBlueWeights[0xcc] = 15;
    yellowBlueWeights[0xcd] = 17;
    yellowBlueWeights[0xce] = 19;
    yellowBlueWeights[0xcf] = 21;
    yellowBlueWeights[0xd0] = 23;
    yellowBlueWeights[0xd1] = 25;
    yellowBlueWeights[0xd2] = 28;
    yellowBlueWeights[0xd3] = 30;
    yellowBlueWeights[0xd4] = 32;
    yellowBlueWeights[0xd5] = 34;
    yellowBlueWeights[0xd6] = 36;
    yellowBlueWeights[0xd7] = 38;
    yellowBlueWeights[0xd8] = 40;
    yellowBlueWeights[0xd9] = 42;
    yellowBlueWeights[0xda] = 45;
    yellowBlueWeights[0xdb] = 47;
    yellowBlueWeights[0xdc] = 49;
    yellowBlueWeights[0xdd] = 51;
    yellowBlueWeights[0xde] = 53;
    yellowBlueWeights[0xdf] = 55;
    yellowBlueWeights[0xe0] = 57;
    yellowBlueWeights[0xe1] = 59;
    yellowBlueWeights[0xe2] = 62;
    yellowBlueWeights[0xe3] = 64;
    yellowBlueWeights[0xe4] = 66;
    yellowBlueWeights[0xe5] = 76;
    yellowBlueWeights[0xe6] = 88;
    yellowBlueWeights[0xe7] = 99;
    yellowBlueWeights[0xe8] = 111;
    yellowBlueWeights[0xe9] = 123;
    yellowBlueWeights[0xea] = 135;
    yellowBlueWeights[0xeb] = 147;
    yellowBlueWeights[0xec] = 159;
    yellowBlueWeights[0xed] = 171;
    yellowBlueWeights[0xee] = 183;
    yellowBlueWeights[0xef] = 195;
    yellowBlueWeights[0xf0] = 207;
    yellowBlueWeights[0xf1] = 219;
    yellowBlueWeights[0xf2] = 228;
    yellowBlueWeights[0xf3] = 230;
    yellowBlueWeights[0xf4] = 232;
    yellowBlueWeights[0xf5] = 233;
    yellowBlueWeights[0xf6] = 235;
    yellowBlueWeights[0xf7] = 237;
    yellowBlueWeights[0xf8] = 239;
    yellowBlueWeights[0xf9] = 241;
    yellowBlueWeights[0xfa] = 242;
    yellowBlueWeights[0xfb] = 244;
    yellowBlueWeights[0xfc] = 246;
    yellowBlueWeights[0xfd] = 248;
    yellowBlueWeights[0xfe] = 249;
    yellowBlueWeights[0xff] = 250;
    yellowBlueWeights[0x100] = 251;
    yellowBlueWeights[0x101] = 251;
    yellowBlueWeights[0x102] = 251;
    yellowBlueWeights[0x103] = 251;
    yellowBlueWeights[0x104] = 252;
    yellowBlueWeights[0x105] = 252;
    yellowBlueWeights[0x106] = 252;
    yellowBlueWeights[0x107] = 252;
    yellowBlueWeights[0x108] = 253;
    yellowBlueWeights[0x109] = 253;
    yellowBlueWeights[0x10a] = 253;
    yellowBlueWeights[0x10b] = 253;
    yellowBlueWeights[0x10c] = 254;
    yellowBlueWeights[0x10d] = 254;
    yellowBlueWeights[0x10e] = 254;
    yellowBlueWeights[0x10f] = 254;
    yellowBlueWeights[0x110] = 255;
    yellowBlueWeights[0x111] = 255;
    yellowBlueWeights[0x112] = 255;
    yellowBlueWeights[0x113] = 255;
    yellowBlueWeights[0x114] = 255;
    yellowBlueWeights[0x115] = 255;
    yellowBlueWeights[0x116] = 255;
    yellowBlueWeights[0x117] = 255;
    yellowBlueWeights[0x118] = 255;
    yellowBlueWeights[0x119] = 255;
    yellowBlueWeights[0x11a] = 255;
    yellowBlueWeights[0x11b] = 255;
    yellowBlueWeights[0x11c] = 255;
    yellowBlueWeights[0x11d] = 255;
    yellowBlueWeights[0x11e] = 255;
    yellowBlueWeights[0x11f] = 255;
    yellowBlueWeights[0x120] = 255;
    yellowBlueWeights[0x121] = 255;
    yellowBlueWeights[0x122] = 255;
    yellowBlueWeights[0x123] = 255;
    yellowBlueWeights[0x124] = 255;
    yellowBlueWeights[0x125] = 255;
    yellowBlueWeights[0x126] = 255;
    yellowBlueWeights[0x127] = 254;
    yellowBlueWeights[0x128] = 254;
    yellowBlueWeights[0x129] = 254;
    yellowBlueWeights[0x12a] = 254;
    yellowBlueWeights[0x12b] = 254;
    yellowBlueWeights[0x12c] = 254;
    yellowBlueWeights[0x12d] = 254;
    yellowBlueWeights[0x12e] = 254;
    yellowBlueWeights[0x12f] = 254;
    yellowBlueWeights[0x130] = 254;
    yellowBlueWeights[0x131] = 254;
    yellowBlueWeights[0x132] = 254;
    yellowBlueWeights[0x133] = 254;
    yellowBlueWeights[0x134] = 254;
    yellowBlueWeights[0x135] = 254;
    yellowBlueWeights[0x136] = 254;
    yellowBlueWeights[0x137] = 254;
    yellowBlueWeights[0x138] = 254;
    yellowBlueWeights[0x139] = 254;
    yellowBlueWeights[0x13a] = 254;
    yellowBlueWeights[0x13b] = 254;
    yellowBlueWeights[0x13c] = 254;
    yellowBlueWeights[0x13d] = 254;
    yellowBlueWeights[0x13e] = 254;
    yellowBlueWeights[0x13f] = 254;
    yellowBlueWeights[0x140] = 254;
    yellowBlueWeights[0x141] = 254;
    yellowBlueWeights[0x142] = 254;
    yellowBlueWeights[0x143] = 254;
    yellowBlueWeights[0x144] = 253;
    yellowBlueWeights[0x145] = 253;
    yellowBlueWeights[0x146] = 253;
    yellowBlueWeights[0x147] = 252;
    yellowBlueWeights[0x148] = 252;
    yellowBlueWeights[0x149] = 251;
    yellowBlueWeights[0x14a] = 251;
    yellowBlueWeights[0x14b] = 251;
    yellowBlueWeights[0x14c] = 250;
    yellowBlueWeights[0x14d] = 250;
    yellowBlueWeights[0x14e] = 250;
    yellowBlueWeights[0x14f] = 249;
    yellowBlueWeights[0x150] = 249;
    yellowBlueWeights[0x151] = 248;
    yellowBlueWeights[0x152] = 248;
    yellowBlueWeights[0x153] = 248;
    yellowBlueWeights[0x154] = 247;
    yellowBlueWeights[0x155] = 247;
    yellowBlueWeights[0x156] = 246;
    yellowBlueWeights[0x157] = 246;
    yellowBlueWeights[0x158] = 246;
    yellowBlueWeights[0x159] = 245;
    yellowBlueWeights[0x15a] = 245;
    yellowBlueWeights[0x15b] = 244;
    yellowBlueWeights[0x15c] = 244;
    yellowBlueWeights[0x15d] = 244;
    yellowBlueWeights[0x15e] = 243;
    yellowBlueWeights[0x15f] = 242;
    yellowBlueWeights[0x160] = 241;
    yellowBlueWeights[0x161] = 239;
    yellowBlueWeights[0x162] = 237;
    yellowBlueWeights[0x163] = 236;
    yellowBlueWeights[0x164] = 234;
    yellowBlueWeights[0x165] = 232;
    yellowBlueWeights[0x166] = 231;
    yellowBlueWeights[0x167] = 229;
    yellowBlueWeights[0x168] = 228;
    yellowBlueWeights[0x169] = 226;
    yellowBlueWeights[0x16a] = 224;
    yellowBlueWeights[0x16b] = 223;
    yellowBlueWeights[0x16c] = 221;
    yellowBlueWeights[0x16d] = 219;
    yellowBlueWeights[0x16e] = 218;
    yellowBlueWeights[0x16f] = 216;
    yellowBlueWeights[0x170] = 215;
    yellowBlueWeights[0x171] = 213;
    yellowBlueWeights[0x172] = 211;
    yellowBlueWeights[0x173] = 209;
    yellowBlueWeights[0x174] = 205;
    yellowBlueWeights[0x175] = 202;
    yellowBlueWeights[0x176] = 199;
    yellowBlueWeights[0x177] = 196;
    yellowBlueWeights[0x178] = 193;
    yellowBlueWeights[0x179] = 190;
    yellowBlueWeights[0x17a] = 187;
    yellowBlueWeights[0x17b] = 183;
    yellowBlueWeights[0x17c] = 180;
    yellowBlueWeights[0x17d] = 177;
    yellowBlueWeights[0x17e] = 174;
    yellowBlueWeights[0x17f] = 171;
    yellowBlueWeights[0x180] = 168;
    yellowBlueWeights[0x181] = 165;
    yellowBlueWeights[0x182] = 161;
    yellowBlueWeights[0x183] = 158;
    yellowBlueWeights[0x184] = 155;
    yellowBlueWeights[0x185] = 152;
    yellowBlueWeights[0x186] = 149;
    yellowBlueWeights[0x187] = 147;
    yellowBlueWeights[0x188] = 144;
    yellowBlueWeights[0x189] = 141;
    yellowBlueWeights[0x18a] = 139;
    yellowBlueWeights[0x18b] = 136;
    yellowBlueWeights[0x18c] = 134;
    yellowBlueWeights[0x18d] = 131;
    yellowBlueWeights[0x18e] = 129;
    yellowBlueWeights[0x18f] = 126;
    yellowBlueWeights[0x190] = 124;
    yellowBlueWeights[0x191] = 121;
    yellowBlueWeights[0x192] = 118;
    yellowBlueWeights[0x193] = 116;
    yellowBlueWeights[0x194] = 113;
    yellowBlueWeights[0x195] = 111;
    yellowBlueWeights[0x196] = 108;
    yellowBlueWeights[0x197] = 106;
    yellowBlueWeights[0x198] = 103;
    yellowBlueWeights[0x199] = 100;
    yellowBlueWeights[0x19a] = 98;
    yellowBlueWeights[0x19b] = 95;
    yellowBlueWeights[0x19c] = 93;
    yellowBlueWeights[0x19d] = 90;
    yellowBlueWeights[0x19e] = 88;
    yellowBlueWeights[0x19f] = 85;
    yellowBlueWeights[0x1a0] = 83;
    yellowBlueWeights[0x1a1] = 80;
    yellowBlueWeights[0x1a2] = 77;
    yellowBlueWeights[0x1a3] = 75;
    yellowBlueWeights[0x1a4] = 74;
    yellowBlueWeights[0x1a5] = 72;
    yellowBlueWeights[0x1a6] = 71;
    yellowBlueWeights[0x1a7] = 70;
    yellowBlueWeights[0x1a8] = 68;
    yellowBlueWeights[0x1a9] = 67;
    yellowBlueWeights[0x1aa] = 65;
    yellowBlueWeights[0x1ab] = 64;
    yellowBlueWeights[0x1ac] = 63;
    yellowBlueWeights[0x1ad] = 61;
    yellowBlueWeights[0x1ae] = 60;
    yellowBlueWeights[0x1af] = 58;
    yellowBlueWeights[0x1b0] = 57;
    yellowBlueWeights[0x1b1] = 56;
    yellowBlueWeights[0x1b2] = 54;
    yellowBlueWeights[0x1b3] = 53;
    yellowBlueWeights[0x1b4] = 51;
    yellowBlueWeights[0x1b5] = 50;
    yellowBlueWeights[0x1b6] = 49;
    yellowBlueWeights[0x1b7] = 47;
    yellowBlueWeights[0x1b8] = 46;
    yellowBlueWeights[0x1b9] = 44;
    yellowBlueWeights[0x1ba] = 43;
    yellowBlueWeights[0x1bb] = 42;
    yellowBlueWeights[0x1bc] = 40;
    yellowBlueWeights[0x1bd] = 39;
    yellowBlueWeights[0x1be] = 37;
    yellowBlueWeights[0x1bf] = 36;
    yellowBlueWeights[0x1c0] = 35;
    yellowBlueWeights[0x1c1] = 33;
    yellowBlueWeights[0x1c2] = 32;
    yellowBlueWeights[0x1c3] = 30;
    yellowBlueWeights[0x1c4] = 29;
    yellowBlueWeights[0x1c5] = 28;
    yellowBlueWeights[0x1c6] = 26;
    yellowBlueWeights[0x1c7] = 25;
    yellowBlueWeights[0x1c8] = 24;
    yellowBlueWeights[0x1c9] = 24;
    yellowBlueWeights[0x1ca] = 23;
    yellowBlueWeights[0x1cb] = 23;
    yellowBlueWeights[0x1cc] = 22;
    yellowBlueWeights[0x1cd] = 22;
    yellowBlueWeights[0x1ce] = 21;
    yellowBlueWeights[0x1cf] = 21;
    yellowBlueWeights[0x1d0] = 21;
    yellowBlueWeights[0x1d1] = 20;
    yellowBlueWeights[0x1d2] = 20;
    yellowBlueWeights[0x1d3] = 19;
    yellowBlueWeights[0x1d4] = 19;
    yellowBlueWeights[0x1d5] = 18;
    yellowBlueWeights[0x1d6] = 18;
    yellowBlueWeights[0x1d7] = 17;
    yellowBlueWeights[0x1d8] = 17;
    yellowBlueWeights[0x1d9] = 17;
    yellowBlueWeights[0x1da] = 16;
    yellowBlueWeights[0x1db] = 16;
    yellowBlueWeights[0x1dc] = 15;
    yellowBlueWeights[0x1dd] = 15;
    yellowBlueWeights[0x1de] = 14;
    yellowBlueWeights[0x1df] = 14;
    yellowBlueWeights[0x1e0] = 13;
    yellowBlueWeights[0x1e1] = 13;
    yellowBlueWeights[0x1e2] = 13;
    yellowBlueWeights[0x1e3] = 12;
    yellowBlueWeights[0x1e4] = 12;
    yellowBlueWeights[0x1e5] = 11;
    yellowBlueWeights[0x1e6] = 11;
    yellowBlueWeights[0x1e7] = 10;
    yellowBlueWeights[0x1e8] = 10;
    yellowBlueWeights[0x1e9] = 9;
    yellowBlueWeights[0x1ea] = 9;
    yellowBlueWeights[0x1eb] = 9;
    yellowBlueWeights[0x1ec] = 8;
    yellowBlueWeights[0x1ed] = 8;
    yellowBlueWeights[0x1ee] = 7;
    yellowBlueWeights[0x1ef] = 7;
    yellowBlueWeights[0x1f0] = 6;
    yellowBlueWeights[0x1f1] = 6;
    yellowBlueWeights[0x1f2] = 5;
    yellowBlueWeights[0x1f3] = 5;
    yellowBlueWeights[0x1f4] = 4;
    yellowBlueWeights[0x1f5] = 4;
    yellowBlueWeights[0x1f6] = 4;
    yellowBlueWeights[0x1f7] = 3;
    yellowBlueWeights[0x1f8] = 3;
    yellowBlueWeights[0x1f9] = 2;
    yellowBlueWeights[0x1fa] = 2;
    yellowBlueWeights[0x1fb] = 1;
    yellowBlueWeights[0x1fc] = 1;
  }
  
  /**
   * Finds the minimum and maximum pixel values of the image and 
   * stretches the pixel values so they span roughly 0 to 255.
   */
  public static final void stretchContrast(Bitmap image) {
    // Works directly on the backing array, so the caller's image is changed and nothing is
    // returned.
    int[] pixels = image.pixels;
    int minPixelValue = Integer.MAX_VALUE;
    int maxPixelValue = Integer.MIN_VALUE;
    
    // The first pass only finds the extremes; the second pass rescales. Both walk the array
    // backwards with the same `i-- > 0` idiom.
    int i = pixels.length;
    while (i-- > 0) {
      int pixel = pixels[i];
      if (pixel > maxPixelValue) {
        maxPixelValue = pixel;
      }
      if (pixel < minPixelValue) {
        minPixelValue = pixel;
      }
    }
    
    // A flat image (`max == min`) is left untouched, which also keeps the division below from
    // dividing by zero.
    if (maxPixelValue == minPixelValue) {
      return;
    }
    
    // Fixed-point scale with 8 fraction bits: for min 10 and max 110 the scale is 65535 / 100 =
    // 655.
    int scale = 65535 / (maxPixelValue - minPixelValue);
    i = pixels.length;
    while (i-- > 0) {
      // With min 10 and scale 655, pixel 110 becomes 100 * 655 >>> 8 = 255 and pixel 60 becomes 50
      // * 655 >>> 8 = 127. The integer division for the scale is why the top only reaches about
      // 255.
      pixels[i] = (pixels[i] - minPixelValue) * scale >>> 8;
    }
  }
  
  /**
   * Replaces each RGB pixel with an edge strength taken from the luminance 
   * differences to its right and lower neighbours, weighted by the colour 
   * lookup tables and the pixel's brightness.
   */
  private static void applyEdgeMask(Bitmap image) {
    // The edge value is built in the top byte of each pixel while the low 24 bits still hold RGB,
    // so no second array is needed.
    int[] pixels = image.pixels;
    int width = image.width;
    
    int i = pixels.length;
    while (i-- > 0) {
      // Clears the top byte of every pixel so it can collect the result, and so `pixel >>> 16`
      // below yields just the red channel without masking.
      pixels[i] &= 0xffffff;
    }
    
    // Each pixel needs a right and a lower neighbour, so the loop stops one pixel plus one row
    // before the end. Pixels from there on keep a zero top byte and end up as 0 after the final
    // shift.
    int end = pixels.length - width - 1;
    for (i = 0; i < end; i++) {
      // Only `pixels[i]` is written in this loop, and the neighbours read are at higher indices.
      // Those neighbours therefore still hold their untouched RGB values when they are read.
      int pixel = pixels[i];
      int pixelRight = pixels[i + 1];
      int pixelDown = pixels[i + width];
      
      int r = pixel >>> 16;
      int g = pixel >>> 8 & 0xff;
      int b = pixel & 0xff;
      
      // The luminance weights 54 + 183 + 19 sum to 256, so after `>>> 8` the grey value stays
      // within 0..255; for example white gives 256 * 255 >>> 8 = 255.
      int gray = 54 * r + 183 * g + 19 * b >>> 8;
      int grayRight = 54 * (pixelRight >>> 16) 
          + 183 * (pixelRight >>> 8 & 0xff) + 19 * (pixelRight & 0xff) >>> 8;
      int grayDown = 54 * (pixelDown >>> 16) 
          + 183 * (pixelDown >>> 8 & 0xff) + 19 * (pixelDown & 0xff) >>> 8;
      
      // Absolute luminance differences to the right and lower neighbours, each 0..255.
      int diffRight = gray - grayRight;
      int diffDown = gray - grayDown;
      if (diffRight < 0) {
        diffRight = -diffRight;
      }
      if (diffDown < 0) {
        diffDown = -diffDown;
      }
      
      // Averaging the two differences keeps the edge within 0..255; diffs of 30 and 10 give 20.
      int edge = diffRight + diffDown >>> 1;
      // Both indices stay within 0..510: `r - g` and `(r + g) / 2 - b` each lie in -255..255
      // before `0xff` is added. For r = g = b = 128 both indices are 255, reading 178 and 250;
      // grey is 128, so the factor is 178 * (250 + 128 + 64) >>> 9 = 153. The next statement keeps
      // only bits 24..31 of factor³ * edge; for edge 10 that is 3581577 * 10 >>> 24 = 2.
      int factor = redGreenWeights[0xff + r - g] 
          * (yellowBlueWeights[0xff + ((r + g >>> 1) - b)] + (128 + (gray >>> 1))) >>> 9;
      
      // The weighted edge strength is kept in the top byte
      pixels[i] |= factor * factor * factor * edge & 0xff000000;
    }
    
    // Moves the top byte down so every pixel ends as a plain 0..255 edge value, discarding the RGB
    // bits.
    i = pixels.length;
    while (i-- > 0) {
      pixels[i] >>>= 24;
    }
  }
  
  /**
   * Converts the image's RGB pixels to greyscale luminance values.
   */
  public static final void toGrayscale(Bitmap image) {
    // Writes a single 0..255 grey value into each pixel, replacing the packed colour.
    int[] pixels = image.pixels;
    int i = pixels.length;
    while (i-- > 0) {
      int pixel = pixels[i];
      // Each channel is masked, so any alpha byte is ignored. Pure red (255, 0, 0) gives 54 * 255
      // >>> 8 = 53, and white gives 255.
      pixels[i] = 54 * (pixel >>> 16 & 0xff) 
          + 183 * (pixel >>> 8 & 0xff) + 19 * (pixel & 0xff) >>> 8;
    }
  }
  
  /**
   * Finds the part of the source image that best matches the template image 
   * at path, by template matching on an edge-masked, downscaled copy of the 
   * source. The box size is taken from result, scaled to the downscaled 
   * image, and the found box is scaled back up and stored in result.
   * 
   * 0 = no reduction
   * 1 = 2x reduction
   * 2 = 4x reduction
   * 3 = 6x reduction
   * 4 = 8x reduction
   */
  public static final Rectangle findBestBox(Bitmap source, 
      int sizeReduction, String path, Rectangle result) {
    
    // The box size is read before `result` is overwritten at the end, so on entry `result` must
    // already hold the template's size in source pixels.
    int boxWidth = result.getWidth();
    int boxHeight = result.getHeight();
    
    Bitmap downscaledImage = null;
    int originalReductionFactor = 0;
    // `originalReductionFactor` records how many source pixels one downscaled pixel stands for; it
    // is used only to map the found box back to source coordinates.
    switch (sizeReduction) {
      case 0: {
        // With no reduction the search runs on a new `Bitmap` built from the source, because
        // `applyEdgeMask` rewrites the pixels of whatever image it is given.
        downscaledImage = new Bitmap(source);
        originalReductionFactor = 1;
        break;
      }
      case 1: {
        downscaledImage = ImageOps.downsample2(source);
        originalReductionFactor = 2;
        break;
      }
      case 2: {
        downscaledImage = ImageOps.downsample4(source);
        originalReductionFactor = 4;
        break;
      }
      case 3: {
        downscaledImage = ImageOps.downsample6(source);
        originalReductionFactor = 6;
        break;
      }
      case 4: {
        downscaledImage = ImageOps.downsample8(source);
        originalReductionFactor = 8;
        break;
      }
      // Any `sizeReduction` outside 0..4 is rejected before any image work is done.
      default: {
        throw new IllegalArgumentException(
            "Illegal sizeReduction value!");
      }
    }
    
    // After this call each pixel of the downscaled image holds a 0..255 edge strength rather than
    // RGB.
    applyEdgeMask(downscaledImage);
    
    int newWidth = downscaledImage.width;
    int newHeight = downscaledImage.height;
    // The box is scaled by the ratio of actual image sizes, not by the nominal factor. A
    // 100-pixel-wide box over a 640-pixel source whose downscaled width is 160 becomes 100 * 160 /
    // 640 = 25.
    int scaledWidth = boxWidth * newWidth / source.width;
    int scaledHeight = boxHeight * newHeight / source.height;
    
    // Requiring the scaled box to be at least 2 x 2 and strictly smaller than the downscaled image
    // guarantees `xEnd` and `yEnd` are at least 1, so the search has at least four placements.
    if ((scaledWidth < 2) || (scaledHeight < 2) 
        || (scaledWidth >= newWidth) || (scaledHeight >= newHeight)) {
      throw new IllegalArgumentException(
          "boxSizeFactor & sizeReduction made box bigger than rgbImage or smaller than 2 x 2!");
    }
    
    // The template is created directly at the scaled size and passed with `path` to
    // `ImageLoader.decodeResourceSimple`, so it lines up pixel for pixel with the downscaled edge
    // image.
    Bitmap box = new Bitmap(scaledWidth, scaledHeight);
    ImageLoader.decodeResourceSimple(path, box);
    // Reduces the template to 0..255 grey values, the same range as the edge values it is compared
    // with.
    toGrayscale(box);
    
    // Last valid top-left corner; the loops below include it, so the box may touch the right and
    // bottom edges.
    int xEnd = newWidth - scaledWidth;
    int yEnd = newHeight - scaledHeight;
    
    int[] edgePixels = downscaledImage.pixels;
    int[] templatePixels = box.pixels;
    int boxX = 0;
    int boxY = 0;
    // Starts below any possible score so the first placement is always taken, even when every sum
    // is negative.
    int bestSum = Integer.MIN_VALUE;
    
    // Exhaustive search: every top-left position is scored over the whole box, so the cost grows
    // with positions times box area.
    for (int y = 0; y <= yEnd; y++) {
      for (int x = 0; x <= xEnd; x++) {
        int sum = 0;
        for (int yBox = 0; yBox < scaledHeight; yBox++) {
          for (int xBox = 0; xBox < scaledWidth; xBox++) {
            // Row-major index into the edge image, offset by the candidate corner.
            int value = edgePixels[x + xBox + (y + yBox) * newWidth];
            // Subtracting 127 centres the template around zero (-127..128). Bright template pixels
            // then reward edges under them and dark template pixels penalise edges.
            int boxValue = templatePixels[xBox + yBox * scaledWidth] - 127;
            // Each product is shifted on its own with the sign-preserving `>>`; an edge of 200
            // under a template value of 255 adds 200 * 128 >> 8 = 100.
            sum += value * boxValue >> 8;
          }
        }
        // A strict comparison keeps the first best score found, which is the topmost, then
        // leftmost placement among ties.
        if (sum > bestSum) {
          boxX = x;
          boxY = y;
          bestSum = sum;
        }
      }
    }
    
    // Maps the winning corner back to source pixels: with factor 4, `boxX` 10 and scaled width 25,
    // the x values passed are 40 and 35 * 4 - 1 = 139.
    result.set(boxX * originalReductionFactor, 
        boxY * originalReductionFactor, 
        (boxX + scaledWidth) * originalReductionFactor - 1, 
        (boxY + scaledHeight) * originalReductionFactor - 1);
    
    // Returns the same `Rectangle` that was passed in, now overwritten with the found box.
    return result;
  }
  
  /**
   * Applies a box blur of the given radius to the low byte of each pixel, 
   * first along rows and then along columns, repeated iterations times.
   */
  public static final void boxBlur(Bitmap image, 
      int radius, int iterations) {
    
    // Ring buffer holding the 2 * radius + 1 values currently inside the sliding window, so each
    // step costs one add and one subtract.
    int[] cache = new int[radius * 2 + 1];
    int[] imageBuffer = image.pixels;
    
    // Each iteration runs a full row pass and then a full column pass; repeating a box blur in
    // this way smooths the result further.
    while (iterations-- > 0) {
      // `srcStep` is the array distance between neighbours along the current line: 1 along rows,
      // and the image width along columns.
      int srcStep = 1;
      
      // Width and height are reloaded every iteration because the column pass below swaps these
      // locals.
      int width = image.width;
      int height = image.height;
      int lineStep = width;
      // `lookahead` is radius + 1, the distance from the pixel being written to the value that
      // next enters the window.
      int lookahead = cache.length - radius;
      // The window's leading edge stays inside the line for the first `endX` outputs. This needs
      // width and height of at least radius + 1; otherwise reads run past the line.
      int endX = width - lookahead;
      
      for (int pass = 0; pass < 2; pass++) {
        for (int y = 0; y < height; y++) {
          int srcOffset = y * lineStep;
          // Only the low byte is read, so pixels are expected to hold 0..255 values, for example
          // after `toGrayscale`.
          int cachedValue = imageBuffer[srcOffset] & 255;
          int sum = 0;
          int cacheIndex = 0;
          
          // The left half of the window and the centre are filled with copies of the first pixel,
          // which extends the line's edge outward. With radius 1 and row a, b, c the cache starts
          // as a, a, b with a sum of 2a + b.
          for (int i = 0; i <= radius; i++) {
            cache[i] = cachedValue;
            sum += cachedValue;
          }
          
          // Fills the right half of the window with the next radius pixels of the same line.
          for (int i = radius + 1; i < cache.length; i++) {
            srcOffset += srcStep;
            cachedValue = imageBuffer[srcOffset] & 255;
            cache[i] = cachedValue;
            sum += cachedValue;
          }
          
          // `x` starts at the first pixel of the line: the row start in the row pass, or the
          // column's top pixel in the column pass.
          int x = y * lineStep;
          for (int i = 0; i < endX; i++) {
            // The incoming value is read before `imageBuffer[x]` is overwritten. The cache keeps
            // the original values that leave the window, so writing in place does not disturb
            // later averages.
            cachedValue = imageBuffer[x + lookahead * srcStep] & 255;
            // Integer average of the window; the whole pixel is replaced by this byte, so any
            // higher bytes are dropped.
            imageBuffer[x] = (sum / cache.length & 255);
            // Slides the window one step: with radius 1, sum 2a + b plus incoming c minus outgoing
            // a gives a + b + c for the next output.
            sum += cachedValue - cache[cacheIndex];
            cache[cacheIndex] = cachedValue;
            x += srcStep;
            // `cacheIndex` always points at the oldest value in the ring, the one that leaves the
            // window next.
            if (++cacheIndex == cache.length) {
              cacheIndex = 0;
            }
          }
          
          // Past the end the last read value is repeated
          for (int i = endX; i < width; i++) {
            // Same output and slide as the main loop, but without reading a new pixel.
            imageBuffer[x] = (sum / cache.length & 255);
            sum += cachedValue - cache[cacheIndex];
            cache[cacheIndex] = cachedValue;
            x += srcStep;
            if (++cacheIndex == cache.length) {
              cacheIndex = 0;
            }
          }
        }
        
        // Second pass runs along the columns
        srcStep = width;
        // For the column pass, lines start one pixel apart and neighbours are a full width apart,
        // and width and height swap roles. The same loop code then walks down the columns.
        lineStep = 1;
        int tmp = width;
        width = height;
        height = tmp;
        // Recomputed for the swapped dimensions, so the column pass stops reading at the last row.
        endX = width - lookahead;
      }
    }
  }
  
  /**
   * Inverts the image's pixels.
   */
  public static final void invert(Bitmap image) {
    // Expects 0..255 values, as left by `toGrayscale` or `applyEdgeMask`; values outside that
    // range are not clamped.
    int[] pixels = image.pixels;
    int i = pixels.length;
    while (i-- > 0) {
      // Mirrors each value within 0..255: 0 becomes 255 and 200 becomes 55. Applying `invert`
      // twice restores the original.
      pixels[i] = 255 - pixels[i];
    }
  }
}
