package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.TiltingDocumentAnimator
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to tilt a document. The two first parameters specify the type of the animation and if
 * the image must be rotated, then the image itself is retrieved from the viewModel.
 */
internal class StartTiltingDocument(
    private val animationType: TiltingDocumentAnimator.AnimationType,
    private val viewModel: SdkViewModel,
    private val mustRotate: Boolean): Action {
    /**
     * The image is read from viewModel.tempCroppedImage when invoked, not when built, so it must
     * be set first. animationPossible drops to false so the animation cannot be started again.
     */
    override fun invoke(state: SdkState): State {
        return state.tiltDocumentAnimationState.copy(
            isDisplayed = true,
            animationPossible = false,
            bitmap = viewModel.tempCroppedImage,
            animationType = animationType,
            mustRotate = mustRotate
        )
    }
}
