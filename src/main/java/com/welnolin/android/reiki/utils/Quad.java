/*
 * Holds four corner Points and a bounding Rect, stored by reference exactly as passed. Nothing
 * checks that the Rect actually encloses the corners or that the corners are ordered.
 */
package com.welnolin.android.reiki.utils;

public class Quad {

    private Point topLeft;

    private Point topRight;

    private Point bottomLeft;

    private Point bottomRight;

    private Rect boundingRect;

    /**
     * Arguments are taken in the order top-left, top-right, bottom-left, bottom-right, then the
     * rect.
     */
    public Quad(Point topL, Point topR, Point bottomL, Point bottomR, Rect rect) {
        topLeft = topL;
        topRight = topR;
        bottomLeft = bottomL;
        bottomRight = bottomR;
        boundingRect = rect;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public Point getTopRight() {
        return topRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    public Rect getBoundingRect() {
        return boundingRect;
    }
}
