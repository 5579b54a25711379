package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to reset the displayed flag of the dialog state
 */
internal object ResetDialogState : Action {
    /**
     * DialogState keeps no displayed-once flag, so the dialog slice is returned as it is.
     */
    override fun invoke(state: SdkState): State {
        return state.dialogState.copy()
    }
}
