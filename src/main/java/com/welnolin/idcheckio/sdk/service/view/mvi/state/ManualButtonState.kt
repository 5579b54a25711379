/*
 * Holds the manual button's visibility, orientation and background color as one immutable value.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultBackgroundColor

/**
 * By default the button is hidden and in landscape.
 */
data class ManualButtonState(
    val isManualButtonDisplayed: Boolean = false,
    val orientation: Orientation = Orientation.LANDSCAPE,
    val backgroundColor: Int = defaultBackgroundColor,
): State
