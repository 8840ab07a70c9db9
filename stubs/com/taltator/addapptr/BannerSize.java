// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The banner formats a request accepts, in dp.
package com.taltator.addapptr;

public enum BannerSize {
    Banner320x53(320, 53),
    Banner320x75(320, 75),
    Banner468x60(468, 60),
    Banner300x250(300, 250),
    Banner320x100(320, 100),
    Banner320x150(320, 150),
    Banner320x160(320, 160),
    Banner320x480(320, 480),
    Banner768x90(768, 90),
    MultipleSizes(320, 53);

    private final int width;
    private final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
