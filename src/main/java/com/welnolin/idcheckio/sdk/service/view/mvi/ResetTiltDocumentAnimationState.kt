/*
 * Returns the tilt animation state to idle, with bitmap, animationType and mustRotate copied
 * unchanged.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to clear the tiltAnimation state
 */
internal object ResetTiltDocumentAnimationState: Action {
    override fun invoke(state: SdkState): State {
        // Unlike EnableTiltDocumentAnimation, this also sets animationPossible to false, so no new
        // tilt is allowed.
        return state.tiltDocumentAnimationState.copy(
            isDisplayed = false,
            animationPossible = false
        )
    }
}
