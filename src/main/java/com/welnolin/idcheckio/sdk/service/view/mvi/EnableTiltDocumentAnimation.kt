package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to allow the animation for document rotation.
 */
internal object EnableTiltDocumentAnimation: Action {
    /**
     * Allows a start without starting one; isDisplayed stays false until StartTiltingDocument
     * sets it.
     */
    override fun invoke(state: SdkState): State {
        return state.tiltDocumentAnimationState.copy(
            isDisplayed = false,
            animationPossible = true
        )
    }
}
