package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action which show upload message
 */
internal object ShowUploadMessage : Action {
    /**
     * Sets the message view to UPLOAD and shows it, replacing any message already in
     * messageView.
     */
    override fun invoke(state: SdkState): State {
        return state.messageViewState.copy(isMessageViewDisplayed = true, messageView = EnumMessageView.UPLOAD)
    }
}
