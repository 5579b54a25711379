/*
 * Returns the mask sub-state copied with isMaskDisplayed set to false.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object MaskHideReducer : Reducer {
    override fun invoke(state: SdkState) = state.maskState.copy(isMaskDisplayed = false)
}
