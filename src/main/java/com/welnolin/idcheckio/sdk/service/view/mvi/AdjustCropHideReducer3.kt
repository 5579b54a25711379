package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Same effect as AdjustCropHideReducer: only isAdjustCropDisplayed becomes false.
 */
private object AdjustCropHideReducer3 : Reducer {
    override fun invoke(state: SdkState) = state.adjustCropState.copy(isAdjustCropDisplayed = false)
}
