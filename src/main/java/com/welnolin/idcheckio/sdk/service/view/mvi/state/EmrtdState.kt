/*
 * One immutable value holding the reading view's text, progress, color and visibility flags, and
 * every field has a default.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * As a data class it gets copy(), so a state change is a copy with new values; progress starts at
 * 0 of a maximum of 10.
 */
data class EmrtdState(
    val contentText: Int = R.string.axt_emrtd_put_now_phone_on_document,
    val inProgress: Boolean = false,
    val isBottomSheetDisplayed: Boolean = false,
    val showProgressBar: Boolean = false,
    val progress: Int = 0,
    val maxProgress: Int = 10,
    val primaryColor: Int = 183,
    val needRedraw: Boolean = false,
    val isReadingDone: Boolean = false,
    val isIndeterminate: Boolean = false,
    val isBackgroundVisible: Boolean = true,
    val textColor: Int? = null
): State
