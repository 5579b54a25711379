package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to show upload banner
 */
internal object ShowUploadBanner : Action {
    /**
     * Sets the banner to the UPLOAD message and shows it, replacing any banner already in
     * bannerMessageView.
     */
    override fun invoke(state: SdkState): State {
        return state.bannerViewState.copy(isBannerViewDisplayed = true, bannerMessageView = EnumMessageView.UPLOAD)
    }
}
