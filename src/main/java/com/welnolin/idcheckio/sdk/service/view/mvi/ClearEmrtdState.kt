package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to clear the reading result flag of the EmrtdState
 */
internal object ClearEmrtdState : Action {
    /**
     * Only the reading-done flag is cleared; the started flag is left as it is, which
     * ResetEmrtdState handles instead.
     */
    override fun invoke(state: SdkState): State {
        return state.emrtdState.copy(isReadingDone = false)
    }
}
