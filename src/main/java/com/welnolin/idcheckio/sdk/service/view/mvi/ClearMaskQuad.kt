/*
 * Hides the quad mask and clears shouldAnimate; isAnimating, isBlinking and the challenge mask
 * flag are copied unchanged.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to hide the mask
 */
internal object ClearMaskQuad : Action {
    override fun invoke(state: SdkState): State {
        return state.maskState.copy(isMaskDisplayed = false, shouldAnimate = false)
    }
}
