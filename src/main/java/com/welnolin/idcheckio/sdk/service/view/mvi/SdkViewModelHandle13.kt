package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object SdkViewModelHandle13 : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Marks the torch unavailable and keeps its first constructor field as it was.
        return state.torchState.copy(isFlashDisplayed = false)
    }
}
