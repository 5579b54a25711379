/*
 * Returns the action sub-state copied with isConfirmPopupDisplayed set to false, passing no other
 * field to copy.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object ActionStateHideReducer : Reducer {
    override fun invoke(state: SdkState) = state.actionState.copy(isConfirmPopupDisplayed = false)
}
