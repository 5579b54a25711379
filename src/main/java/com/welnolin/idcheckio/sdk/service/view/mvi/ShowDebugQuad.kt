package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to show debug quad
 */
internal class ShowDebugQuad(private val action: SdkAction): Action {
    /**
     * Throws ClassCastException unless action is SdkAction.ShowDebugQuad; isMaskDisplayed is always
     * turned on here.
     */
    override fun invoke(state: SdkState): State {
        return state.debugState.copy(isMaskDisplayed = true, quad = (action as SdkAction.ShowDebugQuad).quad)
    }
}
