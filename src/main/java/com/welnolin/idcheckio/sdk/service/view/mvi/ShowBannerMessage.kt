/*
 * Shows the banner and stores the message view carried by the action.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class ShowBannerMessage(private val action: SdkAction) : (SdkState) -> State {
    /**
     * The action must be a SdkAction.ShowBanner; any other action makes the cast throw
     * ClassCastException when the handler runs.
     */
    override fun invoke(state: SdkState) =
            state.bannerViewState.copy(
                    isBannerViewDisplayed = true,
                    bannerMessageView = (action as SdkAction.ShowBanner).messageView
            )
}
