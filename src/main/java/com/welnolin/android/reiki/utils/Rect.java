package com.welnolin.android.reiki.utils;

/**
 * An axis-aligned rectangle of an image, in pixels, as the engine reports it.
 */
public final class Rect {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * Immutable: all four values are fixed at construction, and none of them is checked here, so
     * width or height may be zero or negative.
     */
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
