package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to reset the document positioning flag of the consent state
 */
internal object ResetConsentState: Action {
    /**
     * Only documentPositioningIsStarted is cleared; card visibility, selection and help flags keep
     * their current values.
     */
    override fun invoke(state: SdkState): State {
        return state.consentState.copy(documentPositioningIsStarted = false)
    }
}
