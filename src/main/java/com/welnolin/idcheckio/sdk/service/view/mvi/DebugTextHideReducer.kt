/*
 * Returns the debug-text sub-state copied with isDebugTextDisplayed set to false; debugText is not
 * passed to copy and keeps its value.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object DebugTextHideReducer : Reducer {
    override fun invoke(state: SdkState) = state.debugTextState.copy(isDebugTextDisplayed = false)
}
