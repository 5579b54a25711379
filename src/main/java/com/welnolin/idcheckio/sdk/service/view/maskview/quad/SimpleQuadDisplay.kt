/*
 * Adds the quad to the path as a polygon of straight edges through its four corners, in left-top,
 * right-top, right-bottom, left-bottom order; the line options are ignored.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.graphics.Path
import com.welnolin.idcheckio.sdk.bean.Quad

class SimpleQuadDisplay : QuadDisplay {

    override val quadDisplayType = QuadDisplayType.SIMPLE_QUAD
    override val useCompleteLines : Boolean = false

    override fun getPathToDraw(path: Path, quad: Quad, forceUseCompleteLines: Boolean?) {

        val leftTopPoint = quad.leftTop
        val rightTopPoint = quad.rightTop
        val rightBottomPoint = quad.rightBottom
        val leftBottomPoint = quad.leftBottom

        path.fillType = Path.FillType.EVEN_ODD

        //Left Top
        path.moveTo(leftTopPoint.x.toFloat(), leftTopPoint.y.toFloat())
        path.lineTo(rightTopPoint.x.toFloat(), rightTopPoint.y.toFloat())
        path.lineTo(rightBottomPoint.x.toFloat(), rightBottomPoint.y.toFloat())
        path.lineTo(leftBottomPoint.x.toFloat(), leftBottomPoint.y.toFloat())
        // Going back to the start and then calling close() ends the contour with no gap, whatever
        // the shape of the four points.
        path.lineTo(leftTopPoint.x.toFloat(), leftTopPoint.y.toFloat())

        path.close()
    }
}
