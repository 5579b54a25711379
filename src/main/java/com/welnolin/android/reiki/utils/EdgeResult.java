/*
 * Immutable outcome holding a ResultEdgeEnum status, a debug message and four corner Points. The
 * six-argument constructor stores the corners as given, while the two-argument one leaves every
 * corner null, so callers must check each getter's result for null before use.
 */
package com.welnolin.android.reiki.utils;

public class EdgeResult {

    private ResultEdgeEnum result;

    private String debugMessage;

    private Point topLeft;
    private Point topRight;
    private Point bottomLeft;
    private Point bottomRight;

    /**
     * Points are kept by reference and not copied.
     */
    public EdgeResult(ResultEdgeEnum result, String debugMessage, Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
        this.result =  result ;
        this.debugMessage = debugMessage;
        this.topLeft = topLeft;
        this.topRight =topRight;
        this.bottomLeft= bottomLeft;
        this.bottomRight= bottomRight;
    }

    /**
     * Status-only form; all four corner getters then return null.
     */
    public EdgeResult(ResultEdgeEnum result, String debugMessage) {
        this.result =  result ;
        this.debugMessage = debugMessage;
        this.topLeft =null;
        this.topRight =null;
        this.bottomLeft=null;
        this.bottomRight=null;
    }



    public ResultEdgeEnum getResult(){
        return this.result ;
    }

    public String getDebugMessage(){
        return this.debugMessage ;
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
}
