/*
 * Declares one entry point that takes a handler mapping the SDK state to a new state.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

interface StateUpdater {
    fun updateState(handler: (SdkState) -> State)
}
