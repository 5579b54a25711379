/*
 * Derives the next debug state from the current SDK state alone, so one shared object serves every
 * dispatch.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object DebugHideReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Sets the first constructor field of the debug state to false and keeps the rest
        // unchanged.
        return state.debugState.copy(false)
    }
}
