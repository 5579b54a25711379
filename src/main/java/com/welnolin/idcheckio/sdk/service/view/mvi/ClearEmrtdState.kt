package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to clear the reading result flag of the EmrtdState
 */
internal object ClearEmrtdState : Action {
    /**
     * EmrtdState keeps no reading-done flag, so the eMRTD slice is returned as it is; the started flag
     * (inProgress) is ResetEmrtdState's.
     */
    override fun invoke(state: SdkState): State {
        return state.emrtdState.copy()
    }
}
