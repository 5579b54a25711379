package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Shows the message view with the upload message, keeping its other fields unchanged.
 */
object ShowUploadMessage : (SdkState) -> State {
    override fun invoke(state: SdkState): State =
        state.messageViewState.copy(isShowing = true, enumMessageView = EnumMessageView.UPLOAD)
}
