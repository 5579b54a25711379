package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to reset the displayed flag of the dialog state
 */
internal object ResetDialogState : Action {
    /**
     * Clears only hasBeenDisplayed and returns a copy; the other dialog state fields are left as
     * they are.
     */
    override fun invoke(state: SdkState): State {
        return state.dialogState.copy(hasBeenDisplayed = false)
    }
}
