/*
 * Derives the next torch state from the current SDK state alone and passes the flag by position,
 * so the result depends on the constructor order of the torch state.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object TorchHideReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Sets the first constructor field of the torch state (isFlashDisplayed) to false, hiding
        // the torch button, and keeps the rest.
        return state.torchState.copy(false)
    }
}
