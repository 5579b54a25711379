/*
 * Returns the dialog sub-state copied with isDialogDisplayed set to false, passing nothing else to
 * copy.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object DialogHideReducer : Reducer {
    override fun invoke(state: SdkState) = state.dialogState.copy(isDialogDisplayed = false)
}
