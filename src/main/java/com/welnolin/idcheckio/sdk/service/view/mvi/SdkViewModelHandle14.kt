package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object SdkViewModelHandle14 : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Marks the torch available and keeps its first constructor field as it was.
        return state.torchState.copy(isFlashDisplayed = true)
    }
}
