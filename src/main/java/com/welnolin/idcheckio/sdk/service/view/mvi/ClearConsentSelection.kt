package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to hide the consent card and reset the consent item selection.
 */
internal object ClearConsentSelection: Action {
    /**
     * isHelpLaunching is cleared too, undoing ResetConsentExceptFlag; the selected radio type goes
     * back to null.
     */
    override fun invoke(state: SdkState): State {
        return state.consentState.copy(
            isConsentDisplayed = false,
            isHelpLaunching = false,
            isButtonEnabled = false,
            selected = null
        )
    }
}
