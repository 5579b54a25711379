package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to update mask with a new quad
 */
internal class UpdateMask(private val action: SdkAction): Action {
    /**
     * Throws ClassCastException unless action is SdkAction.UpdateMask; only the quad is replaced,
     * display flags untouched.
     */
    override fun invoke(state: SdkState): State {
        return state.maskState.copy(
            quad = (action as SdkAction.UpdateMask).quad
        )
    }
}
