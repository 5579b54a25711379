/*
 * Adds an oval to the given path, inscribed in the box spanned by the quad's left-top and
 * right-bottom corners, so the other two corners and the line option have no effect.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.graphics.Path
import com.welnolin.idcheckio.sdk.bean.Quad

class FaceTargetDisplay : QuadDisplay {

    override val quadDisplayType = QuadDisplayType.FACE_TARGET
    override val useCompleteLines: Boolean = false

    override fun getPathToDraw(path: Path, quad: Quad, forceUseCompleteLines: Boolean?) {
        val leftTopPoint = quad.leftTop
        val rightBottomPoint = quad.rightBottom

        val leftTopX = leftTopPoint.x.toFloat()
        val leftTopY = leftTopPoint.y.toFloat()

        val rightBottomX = rightBottomPoint.x.toFloat()
        val rightBottomY = rightBottomPoint.y.toFloat()

        // Fill type applies to the whole path, so it also governs any shapes the caller added
        // before.
        path.fillType = Path.FillType.EVEN_ODD
        path.addOval(leftTopX, leftTopY, rightBottomX, rightBottomY, Path.Direction.CW)
    }
}
