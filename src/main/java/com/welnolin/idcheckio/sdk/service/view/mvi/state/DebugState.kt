package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * If we draw debugMask
 *
 * @property isMaskDisplayed
 * @property quad
 */
data class DebugState(
    val isMaskDisplayed: Boolean = false,
    val quad: Quad? = null
) : State
