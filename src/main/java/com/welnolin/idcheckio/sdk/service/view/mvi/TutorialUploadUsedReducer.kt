/*
 * Records in the tutorial state whether the image from a GetImageDone action came through upload,
 * leaving every other tutorial field as it was.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class TutorialUploadUsedReducer(
    private val action: SdkAction
) : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Throws ClassCastException unless the action is GetImageDone.
        return state.tutorialState.copy(haveUploadBeenUsed = (action as SdkAction.GetImageDone).isUpload)
    }
}
