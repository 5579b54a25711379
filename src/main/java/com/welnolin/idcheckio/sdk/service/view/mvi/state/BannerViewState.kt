/*
 * Tells whether the banner is displayed and which message view it shows; by default it is hidden
 * and has no message.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class BannerViewState(
        val isBannerViewDisplayed: Boolean = false,
        val bannerMessageView: EnumMessageView? = null
) : State
