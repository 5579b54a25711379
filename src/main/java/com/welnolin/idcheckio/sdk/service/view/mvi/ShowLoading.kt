/*
 * Returns a copy of the loading view state with the loading view marked as displayed.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object ShowLoading : (SdkState) -> State {
    override fun invoke(state: SdkState) =
        state.loadingViewState.copy(isLoadingViewDisplayed = true)
}
