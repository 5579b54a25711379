/*
 * Hides only the challenge mask; the quad mask flags, quad and challengeQuad stay as they were in
 * maskState.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to hide the challenge mask
 */
internal object ClearMaskState : Action {
    override fun invoke(state: SdkState): State {
        return state.maskState.copy(isChallengeMaskDisplayed = false)
    }
}
