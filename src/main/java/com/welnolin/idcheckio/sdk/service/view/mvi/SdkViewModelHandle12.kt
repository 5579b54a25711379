package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object SdkViewModelHandle12 : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Sets the first constructor field of the torch state to false, leaving availability
        // untouched.
        return state.torchState.copy(false)
    }
}
