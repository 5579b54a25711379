package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Debug text display
 *
 * @property isDebugTextDisplayed
 * @property debugText
 */
data class DebugTextState(
    val isDebugTextDisplayed: Boolean = false,
    val debugText: String = "",
) : State
