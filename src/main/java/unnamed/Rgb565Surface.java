package unnamed;

public final class Rgb565Surface extends Layer2 {
    public short[] pixels;

    public Rgb565Surface(int width, int height) {
        super(width, height, 2, true);
    }

    public final void setSize(int width, int height) {
        this.pixels = new short[(this.width * this.height)];
    }

    public final int getPixel(int x, int y) {
        short color = this.pixels[x + (y * this.width)];
        return ((color & 0xf800) << 8) | -16777216 | ((color & 0xe000) << 3) | ((color & 0x7e0) << 5) | ((color & 0x600) >>> 1) | ((color & 0x1f) << 3) | ((color & 0x1c) >>> 2);
    }

    public final void fillRect(int x, int y, int color, int alpha) {
        if (alpha < 0) {
            this.pixels[x + (y * this.width)] = (short) (((color & 0xf80000) >>> 8) | ((color & 0xfc00) >>> 5) | ((color & 0xf8) >>> 3));
        } else if (alpha > 255) {
            short color2 = this.pixels[x + (y * this.width)];
            int dst = -16777216 | ((color2 & 0xf800) << 8) | ((color2 & 0xe000) << 3) | ((color2 & 0x7e0) << 5) | ((color2 & 0x600) >>> 1) | ((color2 & 0x1f) << 3) | ((color2 & 0x1c) >>> 2);
            int src2 = (color >>> 24) + 1;
            int dst2 = 256 - src2;
            // red/blue and green are weighted in separate lanes, then shifted back
            int dst3 = (((((dst & 0xff00ff) * dst2) + ((color & 0xff00ff) * src2)) & ~0xff00ff) | ((((dst & 0xff00) * dst2) + ((color & 0xff00) * src2)) & 0xff0000)) >>> 8;
            this.pixels[x + (y * this.width)] = (short) (((dst3 & 0xf80000) >>> 8) | ((dst3 & 0xfc00) >>> 5) | ((dst3 & 0xf8) >>> 3));
        } else if (alpha > 0) {
            short color3 = this.pixels[x + (y * this.width)];
            int dst4 = -16777216 | ((color3 & 0xf800) << 8) | ((color3 & 0xe000) << 3) | ((color3 & 0x7e0) << 5) | ((color3 & 0x600) >>> 1) | ((color3 & 0x1f) << 3) | ((color3 & 0x1c) >>> 2);
            int src3 = (((color >>> 24) * alpha) >>> 8) + 1;
            int dst5 = 256 - src3;
            int dst6 = (((((dst4 & 0xff00ff) * dst5) + ((color & 0xff00ff) * src3)) & ~0xff00ff) | ((((dst4 & 0xff00) * dst5) + ((color & 0xff00) * src3)) & 0xff0000)) >>> 8;
            this.pixels[x + (y * this.width)] = (short) (((dst6 & 0xf80000) >>> 8) | ((dst6 & 0xfc00) >>> 5) | ((dst6 & 0xf8) >>> 3));
        }
    }
}
