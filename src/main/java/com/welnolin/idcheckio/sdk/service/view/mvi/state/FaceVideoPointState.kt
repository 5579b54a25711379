package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * The face-point dot shown while the engine records video (START_VIDEO to STOP_VIDEO); hidden by default.
 */
data class FaceVideoPointState(
    val isVisible: Boolean = false
) : State
