/*
 * Builds a path of four rounded corners for a quad, each corner a cubic curve from a point inset
 * along one side to a point inset along the next. Corners are joined by straight edges or left
 * unjoined, depending on useCompleteLines. Inset and curve size come from dimension resources,
 * read again on every call. Insets move x and y inward according to each corner's name, in screen
 * coordinates where y grows downward.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.res.Resources
import android.graphics.Path
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad

class RoundedPathGenerator(private val resources: Resources) {

    fun generatePath(path: Path, quad: Quad, useCompleteLines: Boolean) {

        val leftTopPoint = quad.leftTop
        val rightTopPoint = quad.rightTop
        val rightBottomPoint = quad.rightBottom
        val leftBottomPoint = quad.leftBottom


        // Example: inset 20 and left-top (100, 50) give curve ends (100, 70) on the left side and
        // (120, 50) on the top side.
        val cornerDelta = resources.getDimension(R.dimen.idcheckio_crop_mask_corner_width)

        val leftTopPointX = leftTopPoint.x.toFloat() + cornerDelta
        val leftTopPointY = leftTopPoint.y.toFloat() + cornerDelta

        val rightTopPointX = rightTopPoint.x.toFloat() - cornerDelta
        val rightTopPointY = rightTopPoint.y.toFloat() + cornerDelta

        val rightBottomPointX = rightBottomPoint.x.toFloat() - cornerDelta
        val rightBottomPointY = rightBottomPoint.y.toFloat() - cornerDelta

        val leftBottomPointX = leftBottomPoint.x.toFloat() + cornerDelta
        val leftBottomPointY = leftBottomPoint.y.toFloat() - cornerDelta

        val curveWidth = resources.getDimension(R.dimen.idcheckio_cubic_corner_width)

        //Start draw
        path.fillType = Path.FillType.EVEN_ODD

        //Left Top
        path.moveTo(leftTopPoint.x.toFloat(), leftTopPointY)
        // Both control points lie curveWidth outside the corner, so the curve bows out past the
        // corner instead of cutting it.
        path.cubicTo(leftTopPoint.x.toFloat(), leftTopPoint.y.toFloat() - curveWidth,
                leftTopPoint.x.toFloat() - curveWidth , leftTopPoint.y.toFloat(),
                leftTopPointX , leftTopPoint.y.toFloat()
        )
        // When useCompleteLines is false this is a moveTo, so only the corners are drawn; when it
        // is true, the top edge is drawn.
        path.goTo(rightTopPointX, rightTopPoint.y.toFloat(), useCompleteLines)


        //Right Top
        path.cubicTo(rightTopPoint.x.toFloat() + curveWidth, rightTopPoint.y.toFloat(),
                rightTopPoint.x.toFloat() , rightTopPoint.y.toFloat() - curveWidth,
                rightTopPoint.x.toFloat(), rightTopPointY
        )
        path.goTo(rightBottomPoint.x.toFloat(), rightBottomPointY, useCompleteLines)


        //Right Bottom
        path.cubicTo(rightBottomPoint.x.toFloat(), rightBottomPoint.y.toFloat() + curveWidth,
                rightBottomPoint.x.toFloat() + curveWidth, rightBottomPoint.y.toFloat(),
                rightBottomPointX, rightBottomPoint.y.toFloat()
        )
        path.goTo(leftBottomPointX, leftBottomPoint.y.toFloat(), useCompleteLines)


        //Left Bottom
        path.cubicTo(leftBottomPoint.x.toFloat() - curveWidth, leftBottomPoint.y.toFloat(),
                leftBottomPoint.x.toFloat(), leftBottomPoint.y.toFloat() + curveWidth,
                leftBottomPoint.x.toFloat(), leftBottomPointY
        )
        // Ends on the start point, so with complete lines the outline meets itself, though close()
        // is never called.
        path.goTo(leftTopPoint.x.toFloat(), leftTopPointY, useCompleteLines)
    }

    private fun Path.goTo(x: Float, y: Float, useCompleteLines: Boolean) {

        if(useCompleteLines)
            lineTo(x, y)
        else
            moveTo(x, y)
    }
}
