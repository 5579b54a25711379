/*
 * Turns the adjust-crop view on, taking the mask from the action, four colours from the view model
 * and the source bitmap from the constructor.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import android.graphics.Bitmap

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private class AdjustCropShowReducer(
    private val action: SdkAction,
    private val model: SdkViewModel,
    private val source: Bitmap
) : Reducer {
    /**
     * action must be a SdkAction.ShowAdjustCrop, or the cast throws ClassCastException here when
     * invoke runs, not when the reducer is built.
     */
    override fun invoke(state: SdkState) = state.adjustCropState.copy(
            isAdjustCropDisplayed = true,
            mask = (action as SdkAction.ShowAdjustCrop).mask,
            crossColor = model.primaryColor,
            borderColor = model.borderColor,
            cancelTextColor = model.backgroundColor,
            cancelButtonColor = model.secondaryBackgroundColor,
            source = source
    )
}
