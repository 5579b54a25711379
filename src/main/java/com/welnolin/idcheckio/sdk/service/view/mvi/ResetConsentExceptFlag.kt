package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to set the isHelpLaunching flag of the consent state to True
 */
internal object ResetConsentExceptFlag: Action {
    /**
     * Despite its name, this changes only isHelpLaunching, setting it to true; nothing is reset.
     */
    override fun invoke(state: SdkState): State {
        return state.consentState.copy(isHelpLaunching = true)
    }
}
