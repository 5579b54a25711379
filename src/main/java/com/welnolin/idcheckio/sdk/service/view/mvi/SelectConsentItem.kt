package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to store the selected consent item and mark the selection as done.
 */
internal class SelectConsentItem(private val action: SdkAction): Action {
    /**
     * Throws ClassCastException unless action is SdkAction.SelectConsentItem. The selection-done
     * flag is set together with the chosen radio type.
     */
    override fun invoke(state: SdkState): State {
        return state.consentState.copy(
            isButtonEnabled = true,
            selected = (action as SdkAction.SelectConsentItem).radioType
        )
    }
}
