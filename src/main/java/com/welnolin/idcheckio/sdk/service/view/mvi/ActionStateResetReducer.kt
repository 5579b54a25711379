/*
 * Returns the action sub-state copied with isFocusOnTouchActivated set to false, undoing what
 * ActionStateEnableReducer sets.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object ActionStateResetReducer : Reducer {
    override fun invoke(state: SdkState) = state.actionState.copy(isFocusOnTouchActivated = false)
}
