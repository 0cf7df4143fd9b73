package unnamed;

public final class ImageFilter {
  
  public static final int[] ratioTable;
  
  static {
    ratioTable = new int[511];
    ratioTable[0xc9] = 1;
    ratioTable[0xca] = 1;
    ratioTable[0xcb] = 1;
    ratioTable[0xcc] = 1;
    ratioTable[0xcd] = 1;
    ratioTable[0xce] = 1;
    ratioTable[0xcf] = 1;
    ratioTable[0xd0] = 1;
    ratioTable[0xd1] = 1;
    ratioTable[0xd2] = 1;
    ratioTable[0xd3] = 1;
    ratioTable[0xd4] = 1;
    ratioTable[0xd5] = 1;
    ratioTable[0xd6] = 1;
    ratioTable[0xd7] = 1;
    ratioTable[0xd8] = 1;
    ratioTable[0xd9] = 1;
    ratioTable[0xda] = 1;
    ratioTable[0xdb] = 1;
    ratioTable[0xdc] = 1;
    ratioTable[0xdd] = 1;
    ratioTable[0xde] = 1;
    ratioTable[0xdf] = 1;
    ratioTable[0xe0] = 1;
    ratioTable[0xe1] = 1;
    ratioTable[0xe2] = 1;
    ratioTable[0xe3] = 1;
    ratioTable[0xe4] = 1;
    ratioTable[0xe5] = 1;
    ratioTable[0xe6] = 1;
    ratioTable[0xe7] = 1;
    ratioTable[0xe8] = 1;
    ratioTable[0xe9] = 2;
    ratioTable[0xea] = 2;
    ratioTable[0xeb] = 3;
    ratioTable[0xec] = 4;
    ratioTable[0xed] = 4;
    ratioTable[0xee] = 5;
    ratioTable[0xef] = 5;
    ratioTable[0xf0] = 6;
    ratioTable[0xf1] = 6;
    ratioTable[0xf2] = 8;
    ratioTable[0xf3] = 21;
    ratioTable[0xf4] = 35;
    ratioTable[0xf5] = 48;
    ratioTable[0xf6] = 61;
    ratioTable[0xf7] = 74;
    ratioTable[0xf8] = 87;
    ratioTable[0xf9] = 100;
    ratioTable[0xfa] = 113;
    ratioTable[0xfb] = 126;
    ratioTable[0xfc] = 139;
    ratioTable[0xfd] = 152;
    ratioTable[0xfe] = 165;
    ratioTable[0xff] = 178;
    ratioTable[0x100] = 191;
    ratioTable[0x101] = 204;
    ratioTable[0x102] = 217;
    ratioTable[0x103] = 221;
    ratioTable[0x104] = 222;
    ratioTable[0x105] = 223;
    ratioTable[0x106] = 225;
    ratioTable[0x107] = 226;
    ratioTable[0x108] = 227;
    ratioTable[0x109] = 228;
    ratioTable[0x10a] = 230;
    ratioTable[0x10b] = 231;
    ratioTable[0x10c] = 232;
    ratioTable[0x10d] = 233;
    ratioTable[0x10e] = 235;
    ratioTable[0x10f] = 236;
    ratioTable[0x110] = 237;
    ratioTable[0x111] = 238;
    ratioTable[0x112] = 240;
    ratioTable[0x113] = 241;
    ratioTable[0x114] = 242;
    ratioTable[0x115] = 243;
    ratioTable[0x116] = 245;
    ratioTable[0x117] = 245;
    ratioTable[0x118] = 245;
    ratioTable[0x119] = 246;
    ratioTable[0x11a] = 246;
    ratioTable[0x11b] = 246;
    ratioTable[0x11c] = 247;
    ratioTable[0x11d] = 247;
    ratioTable[0x11e] = 248;
    ratioTable[0x11f] = 248;
    ratioTable[0x120] = 248;
    ratioTable[0x121] = 249;
    ratioTable[0x122] = 249;
    ratioTable[0x123] = 249;
    ratioTable[0x124] = 250;
    ratioTable[0x125] = 250;
    ratioTable[0x126] = 250;
    ratioTable[0x127] = 251;
    ratioTable[0x128] = 251;
    ratioTable[0x129] = 252;
    ratioTable[0x12a] = 252;
    ratioTable[0x12b] = 252;
    ratioTable[0x12c] = 253;
    ratioTable[0x12d] = 253;
    ratioTable[0x12e] = 253;
    ratioTable[0x12f] = 254;
    ratioTable[0x130] = 254;
    ratioTable[0x131] = 254;
    ratioTable[0x132] = 254;
    ratioTable[0x133] = 254;
    ratioTable[0x134] = 254;
    ratioTable[0x135] = 254;
    ratioTable[0x136] = 254;
    ratioTable[0x137] = 254;
    ratioTable[0x138] = 254;
    ratioTable[0x139] = 254;
    ratioTable[0x13a] = 254;
    ratioTable[0x13b] = 254;
    ratioTable[0x13c] = 254;
    ratioTable[0x13d] = 254;
    ratioTable[0x13e] = 254;
    ratioTable[0x13f] = 254;
    ratioTable[0x140] = 254;
    ratioTable[0x141] = 254;
    ratioTable[0x142] = 254;
    ratioTable[0x143] = 254;
    ratioTable[0x144] = 254;
    ratioTable[0x145] = 254;
    ratioTable[0x146] = 254;
    ratioTable[0x147] = 254;
    ratioTable[0x148] = 254;
    ratioTable[0x149] = 254;
    ratioTable[0x14a] = 254;
    ratioTable[0x14b] = 254;
    ratioTable[0x14c] = 254;
    ratioTable[0x14d] = 254;
    ratioTable[0x14e] = 254;
    ratioTable[0x14f] = 254;
    ratioTable[0x150] = 254;
    ratioTable[0x151] = 254;
    ratioTable[0x152] = 254;
    ratioTable[0x153] = 254;
    ratioTable[0x154] = 254;
    ratioTable[0x155] = 254;
    ratioTable[0x156] = 254;
    ratioTable[0x157] = 254;
    ratioTable[0x158] = 254;
    ratioTable[0x159] = 254;
    ratioTable[0x15a] = 254;
    ratioTable[0x15b] = 254;
    ratioTable[0x15c] = 254;
    ratioTable[0x15d] = 254;
    ratioTable[0x15e] = 254;
    ratioTable[0x15f] = 254;
    ratioTable[0x160] = 254;
    ratioTable[0x161] = 254;
    ratioTable[0x162] = 254;
    ratioTable[0x163] = 254;
    ratioTable[0x164] = 253;
    ratioTable[0x165] = 252;
    ratioTable[0x166] = 251;
    ratioTable[0x167] = 251;
    ratioTable[0x168] = 250;
    ratioTable[0x169] = 249;
    ratioTable[0x16a] = 248;
    ratioTable[0x16b] = 247;
    ratioTable[0x16c] = 246;
    ratioTable[0x16d] = 246;
    ratioTable[0x16e] = 245;
    ratioTable[0x16f] = 244;
    ratioTable[0x170] = 243;
    ratioTable[0x171] = 242;
    ratioTable[0x172] = 242;
    ratioTable[0x173] = 241;
    ratioTable[0x174] = 240;
    ratioTable[0x175] = 239;
    ratioTable[0x176] = 238;
    ratioTable[0x177] = 237;
    ratioTable[0x178] = 237;
    ratioTable[0x179] = 236;
    ratioTable[0x17a] = 235;
    ratioTable[0x17b] = 234;
    ratioTable[0x17c] = 232;
    ratioTable[0x17d] = 231;
    ratioTable[0x17e] = 230;
    ratioTable[0x17f] = 228;
    ratioTable[0x180] = 227;
    ratioTable[0x181] = 226;
    ratioTable[0x182] = 224;
    ratioTable[0x183] = 223;
    ratioTable[0x184] = 221;
    ratioTable[0x185] = 220;
    ratioTable[0x186] = 219;
    ratioTable[0x187] = 217;
    ratioTable[0x188] = 216;
    ratioTable[0x189] = 215;
    ratioTable[0x18a] = 213;
    ratioTable[0x18b] = 212;
    ratioTable[0x18c] = 210;
    ratioTable[0x18d] = 209;
    ratioTable[0x18e] = 208;
    ratioTable[0x18f] = 206;
    ratioTable[0x190] = 205;
    ratioTable[0x191] = 204;
    ratioTable[0x192] = 202;
    ratioTable[0x193] = 201;
    ratioTable[0x194] = 199;
    ratioTable[0x195] = 195;
    ratioTable[0x196] = 190;
    ratioTable[0x197] = 186;
    ratioTable[0x198] = 182;
    ratioTable[0x199] = 177;
    ratioTable[0x19a] = 173;
    ratioTable[0x19b] = 169;
    ratioTable[0x19c] = 164;
    ratioTable[0x19d] = 160;
    ratioTable[0x19e] = 155;
    ratioTable[0x19f] = 151;
    ratioTable[0x1a0] = 147;
    ratioTable[0x1a1] = 142;
    ratioTable[0x1a2] = 138;
    ratioTable[0x1a3] = 133;
    ratioTable[0x1a4] = 129;
    ratioTable[0x1a5] = 125;
    ratioTable[0x1a6] = 120;
    ratioTable[0x1a7] = 116;
    ratioTable[0x1a8] = 112;
    ratioTable[0x1a9] = 107;
    ratioTable[0x1aa] = 103;
    ratioTable[0x1ab] = 98;
    ratioTable[0x1ac] = 94;
    ratioTable[0x1ad] = 90;
    ratioTable[0x1ae] = 85;
    ratioTable[0x1af] = 81;
    ratioTable[0x1b0] = 76;
    ratioTable[0x1b1] = 72;
    ratioTable[0x1b2] = 68;
    ratioTable[0x1b3] = 63;
    ratioTable[0x1b4] = 59;
    ratioTable[0x1b5] = 54;
    ratioTable[0x1b6] = 50;
    ratioTable[0x1b7] = 46;
    ratioTable[0x1b8] = 44;
    ratioTable[0x1b9] = 43;
    ratioTable[0x1ba] = 41;
    ratioTable[0x1bb] = 39;
    ratioTable[0x1bc] = 37;
    ratioTable[0x1bd] = 36;
    ratioTable[0x1be] = 34;
    ratioTable[0x1bf] = 32;
    ratioTable[0x1c0] = 31;
    ratioTable[0x1c1] = 29;
    ratioTable[0x1c2] = 27;
    ratioTable[0x1c3] = 26;
    ratioTable[0x1c4] = 24;
    ratioTable[0x1c5] = 22;
    ratioTable[0x1c6] = 20;
    ratioTable[0x1c7] = 19;
    ratioTable[0x1c8] = 17;
    ratioTable[0x1c9] = 15;
    ratioTable[0x1ca] = 14;
    ratioTable[0x1cb] = 14;
    ratioTable[0x1cc] = 13;
    ratioTable[0x1cd] = 13;
    ratioTable[0x1ce] = 12;
    ratioTable[0x1cf] = 12;
    ratioTable[0x1d0] = 12;
    ratioTable[0x1d1] = 11;
    ratioTable[0x1d2] = 11;
    ratioTable[0x1d3] = 10;
    ratioTable[0x1d4] = 10;
    ratioTable[0x1d5] = 9;
    ratioTable[0x1d6] = 9;
    ratioTable[0x1d7] = 8;
    ratioTable[0x1d8] = 8;
    ratioTable[0x1d9] = 7;
    ratioTable[0x1da] = 7;
    ratioTable[0x1db] = 7;
    ratioTable[0x1dc] = 6;
    ratioTable[0x1dd] = 6;
    ratioTable[0x1de] = 5;
    ratioTable[0x1df] = 5;
    ratioTable[0x1e0] = 4;
    ratioTable[0x1e1] = 4;
    ratioTable[0x1e2] = 3;
    ratioTable[0x1e3] = 3;
    ratioTable[0x1e4] = 3;
    ratioTable[0x1e5] = 2;
    ratioTable[0x1e6] = 2;
    ratioTable[0x1e7] = 1;
    ratioTable[0x1e8] = 1;
  }
  
  public static final int[] falloffTable;
  
  static {
    falloffTable = new int[511];
    falloffTable[0x9f] = 1;
    falloffTable[0xa0] = 1;
    falloffTable[0xa1] = 1;
    falloffTable[0xa2] = 2;
    falloffTable[0xa3] = 2;
    falloffTable[0xa4] = 2;
    falloffTable[0xa5] = 3;
    falloffTable[0xa6] = 3;
    falloffTable[0xa7] = 3;
    falloffTable[0xa8] = 3;
    falloffTable[0xa9] = 4;
    falloffTable[0xaa] = 4;
    falloffTable[0xab] = 4;
    falloffTable[0xac] = 5;
    falloffTable[0xad] = 5;
    falloffTable[0xae] = 5;
    falloffTable[0xaf] = 6;
    falloffTable[0xb0] = 6;
    falloffTable[0xb1] = 6;
    falloffTable[0xb2] = 7;
    falloffTable[0xb3] = 7;
    falloffTable[0xb4] = 7;
    falloffTable[0xb5] = 7;
    falloffTable[0xb6] = 8;
    falloffTable[0xb7] = 8;
    falloffTable[0xb8] = 8;
    falloffTable[0xb9] = 9;
    falloffTable[0xba] = 9;
    falloffTable[0xbb] = 9;
    falloffTable[0xbc] = 10;
    falloffTable[0xbd] = 10;
    falloffTable[0xbe] = 10;
    falloffTable[0xbf] = 10;
    falloffTable[0xc0] = 11;
    falloffTable[0xc1] = 11;
    falloffTable[0xc2] = 11;
    falloffTable[0xc3] = 12;
    falloffTable[0xc4] = 12;
    falloffTable[0xc5] = 12;
    falloffTable[0xc6] = 13;
    falloffTable[0xc7] = 13;
    falloffTable[0xc8] = 13;
    falloffTable[0xc9] = 13;
    falloffTable[0xca] = 14;
    falloffTable[0xcb] = 14;
    falloffTable[0xcc] = 15;
    falloffTable[0xcd] = 17;
    falloffTable[0xce] = 19;
    falloffTable[0xcf] = 21;
    falloffTable[0xd0] = 23;
    falloffTable[0xd1] = 25;
    falloffTable[0xd2] = 28;
    falloffTable[0xd3] = 30;
    falloffTable[0xd4] = 32;
    falloffTable[0xd5] = 34;
    falloffTable[0xd6] = 36;
    falloffTable[0xd7] = 38;
    falloffTable[0xd8] = 40;
    falloffTable[0xd9] = 42;
    falloffTable[0xda] = 45;
    falloffTable[0xdb] = 47;
    falloffTable[0xdc] = 49;
    falloffTable[0xdd] = 51;
    falloffTable[0xde] = 53;
    falloffTable[0xdf] = 55;
    falloffTable[0xe0] = 57;
    falloffTable[0xe1] = 59;
    falloffTable[0xe2] = 62;
    falloffTable[0xe3] = 64;
    falloffTable[0xe4] = 66;
    falloffTable[0xe5] = 76;
    falloffTable[0xe6] = 88;
    falloffTable[0xe7] = 99;
    falloffTable[0xe8] = 111;
    falloffTable[0xe9] = 123;
    falloffTable[0xea] = 135;
    falloffTable[0xeb] = 147;
    falloffTable[0xec] = 159;
    falloffTable[0xed] = 171;
    falloffTable[0xee] = 183;
    falloffTable[0xef] = 195;
    falloffTable[0xf0] = 207;
    falloffTable[0xf1] = 219;
    falloffTable[0xf2] = 228;
    falloffTable[0xf3] = 230;
    falloffTable[0xf4] = 232;
    falloffTable[0xf5] = 233;
    falloffTable[0xf6] = 235;
    falloffTable[0xf7] = 237;
    falloffTable[0xf8] = 239;
    falloffTable[0xf9] = 241;
    falloffTable[0xfa] = 242;
    falloffTable[0xfb] = 244;
    falloffTable[0xfc] = 246;
    falloffTable[0xfd] = 248;
    falloffTable[0xfe] = 249;
    falloffTable[0xff] = 250;
    falloffTable[0x100] = 251;
    falloffTable[0x101] = 251;
    falloffTable[0x102] = 251;
    falloffTable[0x103] = 251;
    falloffTable[0x104] = 252;
    falloffTable[0x105] = 252;
    falloffTable[0x106] = 252;
    falloffTable[0x107] = 252;
    falloffTable[0x108] = 253;
    falloffTable[0x109] = 253;
    falloffTable[0x10a] = 253;
    falloffTable[0x10b] = 253;
    falloffTable[0x10c] = 254;
    falloffTable[0x10d] = 254;
    falloffTable[0x10e] = 254;
    falloffTable[0x10f] = 254;
    falloffTable[0x110] = 255;
    falloffTable[0x111] = 255;
    falloffTable[0x112] = 255;
    falloffTable[0x113] = 255;
    falloffTable[0x114] = 255;
    falloffTable[0x115] = 255;
    falloffTable[0x116] = 255;
    falloffTable[0x117] = 255;
    falloffTable[0x118] = 255;
    falloffTable[0x119] = 255;
    falloffTable[0x11a] = 255;
    falloffTable[0x11b] = 255;
    falloffTable[0x11c] = 255;
    falloffTable[0x11d] = 255;
    falloffTable[0x11e] = 255;
    falloffTable[0x11f] = 255;
    falloffTable[0x120] = 255;
    falloffTable[0x121] = 255;
    falloffTable[0x122] = 255;
    falloffTable[0x123] = 255;
    falloffTable[0x124] = 255;
    falloffTable[0x125] = 255;
    falloffTable[0x126] = 255;
    falloffTable[0x127] = 254;
    falloffTable[0x128] = 254;
    falloffTable[0x129] = 254;
    falloffTable[0x12a] = 254;
    falloffTable[0x12b] = 254;
    falloffTable[0x12c] = 254;
    falloffTable[0x12d] = 254;
    falloffTable[0x12e] = 254;
    falloffTable[0x12f] = 254;
    falloffTable[0x130] = 254;
    falloffTable[0x131] = 254;
    falloffTable[0x132] = 254;
    falloffTable[0x133] = 254;
    falloffTable[0x134] = 254;
    falloffTable[0x135] = 254;
    falloffTable[0x136] = 254;
    falloffTable[0x137] = 254;
    falloffTable[0x138] = 254;
    falloffTable[0x139] = 254;
    falloffTable[0x13a] = 254;
    falloffTable[0x13b] = 254;
    falloffTable[0x13c] = 254;
    falloffTable[0x13d] = 254;
    falloffTable[0x13e] = 254;
    falloffTable[0x13f] = 254;
    falloffTable[0x140] = 254;
    falloffTable[0x141] = 254;
    falloffTable[0x142] = 254;
    falloffTable[0x143] = 254;
    falloffTable[0x144] = 253;
    falloffTable[0x145] = 253;
    falloffTable[0x146] = 253;
    falloffTable[0x147] = 252;
    falloffTable[0x148] = 252;
    falloffTable[0x149] = 251;
    falloffTable[0x14a] = 251;
    falloffTable[0x14b] = 251;
    falloffTable[0x14c] = 250;
    falloffTable[0x14d] = 250;
    falloffTable[0x14e] = 250;
    falloffTable[0x14f] = 249;
    falloffTable[0x150] = 249;
    falloffTable[0x151] = 248;
    falloffTable[0x152] = 248;
    falloffTable[0x153] = 248;
    falloffTable[0x154] = 247;
    falloffTable[0x155] = 247;
    falloffTable[0x156] = 246;
    falloffTable[0x157] = 246;
    falloffTable[0x158] = 246;
    falloffTable[0x159] = 245;
    falloffTable[0x15a] = 245;
    falloffTable[0x15b] = 244;
    falloffTable[0x15c] = 244;
    falloffTable[0x15d] = 244;
    falloffTable[0x15e] = 243;
    falloffTable[0x15f] = 242;
    falloffTable[0x160] = 241;
    falloffTable[0x161] = 239;
    falloffTable[0x162] = 237;
    falloffTable[0x163] = 236;
    falloffTable[0x164] = 234;
    falloffTable[0x165] = 232;
    falloffTable[0x166] = 231;
    falloffTable[0x167] = 229;
    falloffTable[0x168] = 228;
    falloffTable[0x169] = 226;
    falloffTable[0x16a] = 224;
    falloffTable[0x16b] = 223;
    falloffTable[0x16c] = 221;
    falloffTable[0x16d] = 219;
    falloffTable[0x16e] = 218;
    falloffTable[0x16f] = 216;
    falloffTable[0x170] = 215;
    falloffTable[0x171] = 213;
    falloffTable[0x172] = 211;
    falloffTable[0x173] = 209;
    falloffTable[0x174] = 205;
    falloffTable[0x175] = 202;
    falloffTable[0x176] = 199;
    falloffTable[0x177] = 196;
    falloffTable[0x178] = 193;
    falloffTable[0x179] = 190;
    falloffTable[0x17a] = 187;
    falloffTable[0x17b] = 183;
    falloffTable[0x17c] = 180;
    falloffTable[0x17d] = 177;
    falloffTable[0x17e] = 174;
    falloffTable[0x17f] = 171;
    falloffTable[0x180] = 168;
    falloffTable[0x181] = 165;
    falloffTable[0x182] = 161;
    falloffTable[0x183] = 158;
    falloffTable[0x184] = 155;
    falloffTable[0x185] = 152;
    falloffTable[0x186] = 149;
    falloffTable[0x187] = 147;
    falloffTable[0x188] = 144;
    falloffTable[0x189] = 141;
    falloffTable[0x18a] = 139;
    falloffTable[0x18b] = 136;
    falloffTable[0x18c] = 134;
    falloffTable[0x18d] = 131;
    falloffTable[0x18e] = 129;
    falloffTable[0x18f] = 126;
    falloffTable[0x190] = 124;
    falloffTable[0x191] = 121;
    falloffTable[0x192] = 118;
    falloffTable[0x193] = 116;
    falloffTable[0x194] = 113;
    falloffTable[0x195] = 111;
    falloffTable[0x196] = 108;
    falloffTable[0x197] = 106;
    falloffTable[0x198] = 103;
    falloffTable[0x199] = 100;
    falloffTable[0x19a] = 98;
    falloffTable[0x19b] = 95;
    falloffTable[0x19c] = 93;
    falloffTable[0x19d] = 90;
    falloffTable[0x19e] = 88;
    falloffTable[0x19f] = 85;
    falloffTable[0x1a0] = 83;
    falloffTable[0x1a1] = 80;
    falloffTable[0x1a2] = 77;
    falloffTable[0x1a3] = 75;
    falloffTable[0x1a4] = 74;
    falloffTable[0x1a5] = 72;
    falloffTable[0x1a6] = 71;
    falloffTable[0x1a7] = 70;
    falloffTable[0x1a8] = 68;
    falloffTable[0x1a9] = 67;
    falloffTable[0x1aa] = 65;
    falloffTable[0x1ab] = 64;
    falloffTable[0x1ac] = 63;
    falloffTable[0x1ad] = 61;
    falloffTable[0x1ae] = 60;
    falloffTable[0x1af] = 58;
    falloffTable[0x1b0] = 57;
    falloffTable[0x1b1] = 56;
    falloffTable[0x1b2] = 54;
    falloffTable[0x1b3] = 53;
    falloffTable[0x1b4] = 51;
    falloffTable[0x1b5] = 50;
    falloffTable[0x1b6] = 49;
    falloffTable[0x1b7] = 47;
    falloffTable[0x1b8] = 46;
    falloffTable[0x1b9] = 44;
    falloffTable[0x1ba] = 43;
    falloffTable[0x1bb] = 42;
    falloffTable[0x1bc] = 40;
    falloffTable[0x1bd] = 39;
    falloffTable[0x1be] = 37;
    falloffTable[0x1bf] = 36;
    falloffTable[0x1c0] = 35;
    falloffTable[0x1c1] = 33;
    falloffTable[0x1c2] = 32;
    falloffTable[0x1c3] = 30;
    falloffTable[0x1c4] = 29;
    falloffTable[0x1c5] = 28;
    falloffTable[0x1c6] = 26;
    falloffTable[0x1c7] = 25;
    falloffTable[0x1c8] = 24;
    falloffTable[0x1c9] = 24;
    falloffTable[0x1ca] = 23;
    falloffTable[0x1cb] = 23;
    falloffTable[0x1cc] = 22;
    falloffTable[0x1cd] = 22;
    falloffTable[0x1ce] = 21;
    falloffTable[0x1cf] = 21;
    falloffTable[0x1d0] = 21;
    falloffTable[0x1d1] = 20;
    falloffTable[0x1d2] = 20;
    falloffTable[0x1d3] = 19;
    falloffTable[0x1d4] = 19;
    falloffTable[0x1d5] = 18;
    falloffTable[0x1d6] = 18;
    falloffTable[0x1d7] = 17;
    falloffTable[0x1d8] = 17;
    falloffTable[0x1d9] = 17;
    falloffTable[0x1da] = 16;
    falloffTable[0x1db] = 16;
    falloffTable[0x1dc] = 15;
    falloffTable[0x1dd] = 15;
    falloffTable[0x1de] = 14;
    falloffTable[0x1df] = 14;
    falloffTable[0x1e0] = 13;
    falloffTable[0x1e1] = 13;
    falloffTable[0x1e2] = 13;
    falloffTable[0x1e3] = 12;
    falloffTable[0x1e4] = 12;
    falloffTable[0x1e5] = 11;
    falloffTable[0x1e6] = 11;
    falloffTable[0x1e7] = 10;
    falloffTable[0x1e8] = 10;
    falloffTable[0x1e9] = 9;
    falloffTable[0x1ea] = 9;
    falloffTable[0x1eb] = 9;
    falloffTable[0x1ec] = 8;
    falloffTable[0x1ed] = 8;
    falloffTable[0x1ee] = 7;
    falloffTable[0x1ef] = 7;
    falloffTable[0x1f0] = 6;
    falloffTable[0x1f1] = 6;
    falloffTable[0x1f2] = 5;
    falloffTable[0x1f3] = 5;
    falloffTable[0x1f4] = 4;
    falloffTable[0x1f5] = 4;
    falloffTable[0x1f6] = 4;
    falloffTable[0x1f7] = 3;
    falloffTable[0x1f8] = 3;
    falloffTable[0x1f9] = 2;
    falloffTable[0x1fa] = 2;
    falloffTable[0x1fb] = 1;
    falloffTable[0x1fc] = 1;
  }
  
  /**
   * Finds the minimum and maximum pixel values of the image and 
   * stretches the pixel values so they span roughly 0 to 255.
   */
  public static final void stretchContrast(Bitmap image) {
    int[] pixels = image.pixels;
    int minPixelValue = Integer.MAX_VALUE;
    int maxPixelValue = Integer.MIN_VALUE;
    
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
    
    if (maxPixelValue == minPixelValue) {
      return;
    }
    
    int scale = 65535 / (maxPixelValue - minPixelValue);
    i = pixels.length;
    while (i-- > 0) {
      pixels[i] = (pixels[i] - minPixelValue) * scale >>> 8;
    }
  }
  
  /**
   * Replaces each RGB pixel with an edge strength taken from the luminance 
   * differences to its right and lower neighbours, weighted by the colour 
   * lookup tables and the pixel's brightness.
   */
  private static void applyEdgeMask(Bitmap image) {
    int[] pixels = image.pixels;
    int width = image.width;
    
    int i = pixels.length;
    while (i-- > 0) {
      pixels[i] &= 0xffffff;
    }
    
    int end = pixels.length - width - 1;
    for (i = 0; i < end; i++) {
      int pixel = pixels[i];
      int pixelRight = pixels[i + 1];
      int pixelDown = pixels[i + width];
      
      int r = pixel >>> 16;
      int g = pixel >>> 8 & 0xff;
      int b = pixel & 0xff;
      
      int gray = 54 * r + 183 * g + 19 * b >>> 8;
      int grayRight = 54 * (pixelRight >>> 16) 
          + 183 * (pixelRight >>> 8 & 0xff) + 19 * (pixelRight & 0xff) >>> 8;
      int grayDown = 54 * (pixelDown >>> 16) 
          + 183 * (pixelDown >>> 8 & 0xff) + 19 * (pixelDown & 0xff) >>> 8;
      
      int diffRight = gray - grayRight;
      int diffDown = gray - grayDown;
      if (diffRight < 0) {
        diffRight = -diffRight;
      }
      if (diffDown < 0) {
        diffDown = -diffDown;
      }
      
      int edge = diffRight + diffDown >>> 1;
      int factor = ratioTable[0xff + r - g] 
          * (falloffTable[0xff + ((r + g >>> 1) - b)] + (128 + (gray >>> 1))) >>> 9;
      
      // The weighted edge strength is kept in the top byte
      pixels[i] |= factor * factor * factor * edge & 0xff000000;
    }
    
    i = pixels.length;
    while (i-- > 0) {
      pixels[i] >>>= 24;
    }
  }
  
  /**
   * Converts the image's RGB pixels to greyscale luminance values.
   */
  public static final void toGrayscale(Bitmap image) {
    int[] pixels = image.pixels;
    int i = pixels.length;
    while (i-- > 0) {
      int pixel = pixels[i];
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
    
    int boxWidth = result.getWidth();
    int boxHeight = result.getHeight();
    
    Bitmap downscaledImage = null;
    int originalReductionFactor = 0;
    switch (sizeReduction) {
      case 0: {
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
      default: {
        throw new IllegalArgumentException(
            "Illegal sizeReduction value!");
      }
    }
    
    applyEdgeMask(downscaledImage);
    
    int newWidth = downscaledImage.width;
    int newHeight = downscaledImage.height;
    int scaledWidth = boxWidth * newWidth / source.width;
    int scaledHeight = boxHeight * newHeight / source.height;
    
    if ((scaledWidth < 2) || (scaledHeight < 2) 
        || (scaledWidth >= newWidth) || (scaledHeight >= newHeight)) {
      throw new IllegalArgumentException(
          "boxSizeFactor & sizeReduction made box bigger than rgbImage or smaller than 2 x 2!");
    }
    
    Bitmap box = new Bitmap(scaledWidth, scaledHeight);
    ImageLoader.decodeResourceSimple(path, box);
    toGrayscale(box);
    
    int xEnd = newWidth - scaledWidth;
    int yEnd = newHeight - scaledHeight;
    
    int[] rgbBuffer = downscaledImage.pixels;
    int[] startRGBBuffer = box.pixels;
    int boxX = 0;
    int boxY = 0;
    int finalThresh = Integer.MIN_VALUE;
    
    for (int y = 0; y <= yEnd; y++) {
      for (int x = 0; x <= xEnd; x++) {
        int sum = 0;
        for (int yBox = 0; yBox < scaledHeight; yBox++) {
          for (int xBox = 0; xBox < scaledWidth; xBox++) {
            int value = rgbBuffer[x + xBox + (y + yBox) * newWidth];
            int boxValue = startRGBBuffer[xBox + yBox * scaledWidth] - 127;
            sum += value * boxValue >> 8;
          }
        }
        if (sum > finalThresh) {
          boxX = x;
          boxY = y;
          finalThresh = sum;
        }
      }
    }
    
    result.set(boxX * originalReductionFactor, 
        boxY * originalReductionFactor, 
        (boxX + scaledWidth) * originalReductionFactor - 1, 
        (boxY + scaledHeight) * originalReductionFactor - 1);
    
    return result;
  }
  
  /**
   * Applies a box blur of the given radius to the low byte of each pixel, 
   * first along rows and then along columns, repeated iterations times.
   */
  public static final void boxBlur(Bitmap image, 
      int radius, int iterations) {
    
    int[] cache = new int[radius * 2 + 1];
    int[] imageBuffer = image.pixels;
    
    while (iterations-- > 0) {
      int srcStep = 1;
      
      int width = image.width;
      int height = image.height;
      int dstStep = width;
      int lookahead = cache.length - radius;
      int endX = width - lookahead;
      
      for (int pass = 0; pass < 2; pass++) {
        for (int y = 0; y < height; y++) {
          int srcOffset = y * dstStep;
          int cachedValue = imageBuffer[srcOffset] & 255;
          int sum = 0;
          int cacheIndex = 0;
          
          for (int i = 0; i <= radius; i++) {
            cache[i] = cachedValue;
            sum += cachedValue;
          }
          
          for (int i = radius + 1; i < cache.length; i++) {
            srcOffset += srcStep;
            cachedValue = imageBuffer[srcOffset] & 255;
            cache[i] = cachedValue;
            sum += cachedValue;
          }
          
          int x = y * dstStep;
          for (int i = 0; i < endX; i++) {
            cachedValue = imageBuffer[x + lookahead * srcStep] & 255;
            imageBuffer[x] = (sum / cache.length & 255);
            sum += cachedValue - cache[cacheIndex];
            cache[cacheIndex] = cachedValue;
            x += srcStep;
            if (++cacheIndex == cache.length) {
              cacheIndex = 0;
            }
          }
          
          // Past the end the last read value is repeated
          for (int i = endX; i < width; i++) {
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
        dstStep = 1;
        int tmp = width;
        width = height;
        height = tmp;
        endX = width - lookahead;
      }
    }
  }
  
  /**
   * Inverts the image's pixels.
   */
  public static final void invert(Bitmap image) {
    int[] pixels = image.pixels;
    int i = pixels.length;
    while (i-- > 0) {
      pixels[i] = 255 - pixels[i];
    }
  }
}
