/*
 * Puts the indeterminate loading layout into the loading sub-state and takes its background from
 * the view model's secondary background colour.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private class LoadingIndeterminateReducer(
    private val isConsentDisplayed: Boolean,
    private val model: SdkViewModel
) : Reducer {
    /**
     * The view is displayed only when isConsentDisplayed is false: passing true gives
     * isLoadingViewDisplayed false, while the layout and colour are still set.
     */
    override fun invoke(state: SdkState) = state.loadingViewState.copy(
            isLoadingViewDisplayed = !isConsentDisplayed,
            loadingId = R.layout.idcheckio_sdk_indeterminate_loading_view,
            backgroundColor = model.secondaryBackgroundColor
    )
}
