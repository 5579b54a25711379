package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Turns off the two boolean flags of the mask state and keeps everything else.
 */
object ResetMaskState : (SdkState) -> State {

    /**
     * Returns only the mask slice, with the other mask fields copied unchanged from the current
     * state.
     */
    override fun invoke(state: SdkState): State =
        state.maskState.copy(
            isAnimating = false,
            isBlinking = false
        )
}
