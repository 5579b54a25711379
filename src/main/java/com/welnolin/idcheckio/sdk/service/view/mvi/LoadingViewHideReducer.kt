/*
 * Hides the loading view and sets isCancelable to false in the same copy.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object LoadingViewHideReducer : Reducer {
    override fun invoke(state: SdkState) = state.loadingViewState.copy(isLoadingViewDisplayed = false, isCancelable = false)
}
