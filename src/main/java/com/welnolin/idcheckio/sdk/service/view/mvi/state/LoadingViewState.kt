/*
 * One immutable value holding what the loading overlay shows: which parts are visible, which
 * layout resource it uses, its colors, display mode and progress.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultBackgroundColor
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultForegroundColor

/**
 * With every default taken, LoadingViewState() is hidden, infinite and not cancelable on the
 * indeterminate layout, with progress 0; titleColor and textColor stay null until a copy sets
 * them.
 */
data class LoadingViewState(
    val isLoadingViewDisplayed: Boolean = false,
    val loadingId: Int = R.layout.idcheckio_sdk_indeterminate_loading_view,
    val isLoadingCardDisplayed: Boolean = false,
    val isInfinite: Boolean = true,
    val isLoadingRedPointDisplayed: Boolean = false,
    val primaryColor: Int = 183,
    val backgroundColor: Int = defaultBackgroundColor,
    // Translucent white (ARGB 0xCCFFFFFF)
    val foregroundColor: Int = defaultForegroundColor,
    val displayMode: DisplayMode = DisplayMode.DEFAULT,
    val titleColor: Int? = null,
    val textColor: Int? = null,
    val isCancelable: Boolean = false,
    val secondaryColor: Int = 0x23232B,
    val progress: Int = 0,
): State
