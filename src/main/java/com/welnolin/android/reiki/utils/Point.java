package com.welnolin.android.reiki.utils;

/**
 * A point of an image, in pixels, as the engine reports it.
 */
public final class Point {

    private final int x;
    private final int y;

    /**
     * Immutable: both coordinates are fixed at construction, in image pixels.
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
