/*
 * Returns a copy of the banner view state with the banner marked as not displayed.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object HideBanner : (SdkState) -> State {
    override fun invoke(state: SdkState) =
            state.bannerViewState.copy(isBannerViewDisplayed = false)
}
