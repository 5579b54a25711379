/*
 * Immutable state for the mask view: the quad mask, image-view mask and challenge mask, each with
 * its own shown flag, plus colors, quads, resource ids and animation flags. Changes are made by
 * copying, and copyWithMaskType keeps the outgoing mask type so isNewMaskType can report a switch.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import android.graphics.Color
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplayType
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultBackgroundColor

data class MaskState(
        val isMaskDisplayed : Boolean = false,
        val maskColor: Int = Color.WHITE,
        val quad : Quad? = null ,
        val backgroundColor: Int = defaultBackgroundColor,
        val quadToDisplayType: QuadDisplayType = QuadDisplayType.CROP_QUAD,

        val isImageViewMaskDisplayed : Boolean = false,
        val imageViewMaskType: MaskType = MaskType.LIVENESS_IDLE_FOUR_SLICES,
        private val previousImageViewMaskType: MaskType = MaskType.LIVENESS_IDLE_FOUR_SLICES,
        val imageViewStrokeWidth : Int = R.dimen.idcheckio_mask_border,

        val isChallengeMaskDisplayed: Boolean = false,
        val challengeQuad: Quad? = null,
        val challengeBitmapFace: Bitmap? = null,

        // the indeterminate animation of the masks: the image-view mask runs while withIndeterminateAnim is set
        val withIndeterminateAnim: Boolean = false,
        val indeterminateQuadMaskResId: Int? = null,
        val determinateQuadMaskResId: Int? = null,
        val imageViewMaskResId: Int? = null,
        val fittingRatio: Float = 0f,
        val shouldAnimate: Boolean = false,
        val isAnimating: Boolean = false,
        val isBlinking: Boolean = false
): State
{
    // For example, switching LIVENESS_FINITE to LIVENESS_FULL gives true; switching to
    // LIVENESS_FULL again gives false.
    val isNewMaskType : Boolean
        get() = imageViewMaskType != previousImageViewMaskType
}

/**
 * The current type moves into previousImageViewMaskType before it is replaced, so repeating the
 * same type clears isNewMaskType.
 */
fun MaskState.copyWithMaskType(newMaskType : MaskType) : MaskState =
    copy(imageViewMaskType = newMaskType,
            previousImageViewMaskType = imageViewMaskType)
