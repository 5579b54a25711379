/*
 * Holds the four corner points of a quadrilateral as Android Points, built directly, from protobuf
 * response points, or as an all-zero placeholder. Corners use notNull delegates. After the
 * no-argument constructor, each corner must be assigned before it is read, or an
 * IllegalStateException is thrown. isEmpty treats all eight coordinates being zero as the empty
 * marker that buildEmpty creates.
 */
package com.welnolin.idcheckio.sdk.bean

import android.graphics.Point
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import kotlin.properties.Delegates

class Quad {
    var leftTop: Point by Delegates.notNull()
    var leftBottom: Point by Delegates.notNull()
    var rightTop: Point by Delegates.notNull()
    var rightBottom: Point by Delegates.notNull()

    companion object {
        fun buildEmpty(): Quad {
            // A single Point object is assigned to all four corners.
            val point = Point(0, 0)
            return Quad(leftTop = point, leftBottom = point,
                        rightTop = point, rightBottom = point)
        }

        fun toQuad(leftTop: ZmqProtobufResponse.Point, leftBottom: ZmqProtobufResponse.Point,
                   rightTop: ZmqProtobufResponse.Point, rightBottom: ZmqProtobufResponse.Point): Quad =
            Quad(leftTop, leftBottom, rightTop, rightBottom)
    }

    constructor()

    constructor(leftTop: Point, leftBottom: Point,
                rightTop: Point, rightBottom: Point
    ) {
        this.leftTop = leftTop
        this.leftBottom = leftBottom
        this.rightTop = rightTop
        this.rightBottom = rightBottom
    }

    /**
     * Copies the x and y of each protobuf point into a new Android Point.
     */
    constructor(leftTop: ZmqProtobufResponse.Point, leftBottom: ZmqProtobufResponse.Point,
                rightTop: ZmqProtobufResponse.Point, rightBottom: ZmqProtobufResponse.Point
    ) {
        this.leftTop = Point(leftTop.x, leftTop.y)
        this.leftBottom = Point(leftBottom.x, leftBottom.y)
        this.rightTop = Point(rightTop.x, rightTop.y)
        this.rightBottom = Point(rightBottom.x, rightBottom.y)
    }

    override fun toString(): String {
        // Lists the corners clockwise from the top left: lt, rt, rb, lb.
        return "lt($leftTop) rt($rightTop) rb($rightBottom) lb($leftBottom)"
    }

    fun isEmpty(): Boolean {
        return leftTop.x == 0 && leftTop.y == 0 && leftBottom.x == 0 && leftBottom.y == 0 &&
                rightTop.x == 0 && rightTop.y == 0 && rightBottom.x == 0 && rightBottom.y == 0
    }
}
