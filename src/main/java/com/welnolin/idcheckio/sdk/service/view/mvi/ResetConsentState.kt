package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to reset the document positioning flag of the consent state
 */
internal object ResetConsentState: Action {
    /**
     * ConsentState keeps no document positioning flag, so the consent slice is returned as it is.
     */
    override fun invoke(state: SdkState): State {
        return state.consentState.copy()
    }
}
