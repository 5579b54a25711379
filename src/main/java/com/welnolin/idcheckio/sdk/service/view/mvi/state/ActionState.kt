/*
 * Immutable state for action controls: abort confirmation and its popup, focus-on-touch, colours,
 * back-button visibility and overall visibility; every Boolean flag defaults to false.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.defaultForegroundColor

data class ActionState(
        val isConfirmAbortActivated: Boolean = false,
        val isConfirmPopupDisplayed: Boolean = false,
        val isFocusOnTouchActivated: Boolean = false,
        val foregroundColor: Int = defaultForegroundColor,
        val primaryColor: Int = 183,
        val backButtonVisible: Boolean = false,
        val isVisible: Boolean = false
) : State
