/*
 * Derives the next action state from the current SDK state alone and returns an updated copy; it
 * reads no action and no view model.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object ConfirmAbortActivateReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Sets the first constructor field of the action state to true and keeps every other field
        // as it was.
        return state.actionState.copy(true)
    }
}
