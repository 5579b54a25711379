/*
 * Derives the next manual button state from the current SDK state alone, so one shared object
 * serves every dispatch.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object ManualButtonHideReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Sets the first constructor field of the manual button state to false and keeps the rest.
        return state.manualButtonState.copy(false)
    }
}
