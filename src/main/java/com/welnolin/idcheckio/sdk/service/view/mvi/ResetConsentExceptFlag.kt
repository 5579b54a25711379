package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to set the help flag of the consent state (which ConsentState no longer keeps)
 */
internal object ResetConsentExceptFlag: Action {
    /**
     * ConsentState keeps no help flag, so the consent slice is returned as it is.
     */
    override fun invoke(state: SdkState): State {
        return state.consentState.copy()
    }
}
