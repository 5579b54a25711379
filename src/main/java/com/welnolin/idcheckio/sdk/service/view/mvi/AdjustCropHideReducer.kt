/*
 * Returns the adjust-crop sub-state copied with isAdjustCropDisplayed set to false; mask and
 * source are not passed to copy and keep their values.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object AdjustCropHideReducer : Reducer {
    override fun invoke(state: SdkState) = state.adjustCropState.copy(isAdjustCropDisplayed = false)
}
