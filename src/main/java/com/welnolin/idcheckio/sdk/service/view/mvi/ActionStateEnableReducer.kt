/*
 * Returns the action sub-state copied with isFocusOnTouchActivated set to true; the SdkState
 * passed in is only read.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object ActionStateEnableReducer : Reducer {
    override fun invoke(state: SdkState) = state.actionState.copy(isFocusOnTouchActivated = true)
}
