/*
 * Defines the contract that each quad style implements: a type tag, a default line mode, an
 * optional hook to bind a view, a method that adds the quad's shape to a Path the caller owns, and
 * an optional paint tweak. The companion build maps every QuadDisplayType value to a new
 * implementation, so callers pick a style by enum value and then draw through getPathToDraw.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

interface QuadDisplay {


    fun determineUseCompleteLine(useCompleteLines: Boolean, forceUseCompleteLines: Boolean?): Boolean {
        // A non-null force value overrides the display's own setting; null leaves that setting in
        // force.
        return forceUseCompleteLines ?: useCompleteLines
    }


    /* ---------------------------------------------------------------------------------------------
     * Interface properties & methods
     * ---------------------------------------------------------------------------------------------
     */

    val quadDisplayType: QuadDisplayType

    val useCompleteLines: Boolean

    fun initialize(view: View) {}

    fun getPathToDraw(path: Path, quad: Quad, forceUseCompleteLines: Boolean? = null )

    fun modifyQuadPaint(paint: Paint) {}



    /* ---------------------------------------------------------------------------------------------
     * Static
     * ---------------------------------------------------------------------------------------------
     */
    companion object {

        fun build(context: Context, quadDisplayType: QuadDisplayType) : QuadDisplay {
            val quadDisplay = when(quadDisplayType) {
                QuadDisplayType.SIMPLE_QUAD -> SimpleQuadDisplay()
                QuadDisplayType.CROP_QUAD -> CropQuadDisplay(context, false)
                QuadDisplayType.COMPLETE_CROP_QUAD -> CropQuadDisplay(context, true)
                // COMPLETE_FACE_MASK yields the same FaceTargetDisplay as FACE_TARGET, so the
                // built object's quadDisplayType reads FACE_TARGET.
                QuadDisplayType.COMPLETE_FACE_MASK -> FaceTargetDisplay()
                QuadDisplayType.FACE_TARGET -> FaceTargetDisplay()
                QuadDisplayType.PROGRESS_QUAD -> ProgressQuadDisplay(context)
            }

            return quadDisplay.exhaustive
        }
    }
}
