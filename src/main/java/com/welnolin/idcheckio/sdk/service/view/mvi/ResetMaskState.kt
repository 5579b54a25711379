package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to reset the mask state
 */
internal object ResetMaskState : Action {
    /**
     * Hides the quad mask and stops its animation and blinking, while the challenge mask flag stays as it was.
     */
    override fun invoke(state: SdkState): State {
        return state.maskState.copy(isMaskDisplayed = false, shouldAnimate = false, isAnimating = false, isBlinking = false)
    }
}
