/*
 * The counterpart of FlashHideReducer: it derives the next torch state from the current SDK state
 * alone, without any action.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object FlashShowReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Shows the torch button (its first constructor field) and keeps the other fields.
        return state.torchState.copy(isFlashDisplayed = true)
    }
}
