/*
 * Derives the next logo state from the current SDK state alone and returns an updated copy without
 * changing the input.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object LogoShowReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Sets the first constructor field of the logo state to true and keeps the rest.
        return state.logoState.copy(true)
    }
}
