package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to reset the reading flag of the EmrtdState
 */
internal object ResetEmrtdState : Action {
    /**
     * Only the reading-started flag changes; the reading result flag and other emrtd fields carry
     * over from the current state.
     */
    override fun invoke(state: SdkState): State {
        return state.emrtdState.copy(inProgress = false)
    }
}
