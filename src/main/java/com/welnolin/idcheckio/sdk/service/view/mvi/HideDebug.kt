/*
 * Returns a copy of the debug state with the mask flag set to false.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object HideDebug : (SdkState) -> State {
    override fun invoke(state: SdkState) =
            state.debugState.copy(isMaskDisplayed = false)
}
