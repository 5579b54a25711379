package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.DebugMask
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * List of DebugMask to display
 */
data class DebugMaskState(
    /**
     * List of DebugMask to display
     */
    val debugMaskList: ArrayList<DebugMask> = ArrayList(),
    val isVisible: Boolean = false
) : State
