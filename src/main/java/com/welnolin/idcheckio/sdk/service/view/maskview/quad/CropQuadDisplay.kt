/*
 * Traces a quad with rounded corners, as corner marks only or as a full outline, by passing the
 * quad and the chosen line mode to a RoundedPathGenerator.
 */
package com.welnolin.idcheckio.sdk.service.view.maskview.quad

import android.content.Context
import android.graphics.Path
import com.welnolin.idcheckio.sdk.bean.Quad

class CropQuadDisplay(
        context: Context,
        override val useCompleteLines: Boolean
): QuadDisplay {

    private val pathGenerator = RoundedPathGenerator(context.resources)
    override val quadDisplayType: QuadDisplayType = if (useCompleteLines) QuadDisplayType.COMPLETE_CROP_QUAD else QuadDisplayType.CROP_QUAD

    override fun getPathToDraw(path: Path, quad: Quad, forceUseCompleteLines: Boolean?) {
        // A non-null forceUseCompleteLines wins for this call only; null keeps the constructor's
        // choice.
        pathGenerator.generatePath(path, quad, determineUseCompleteLine(useCompleteLines, forceUseCompleteLines))
    }
}
