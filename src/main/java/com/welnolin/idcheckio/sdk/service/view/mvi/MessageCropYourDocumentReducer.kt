/*
 * Shows the message view and selects EnumMessageView.CROP_YOUR_DOCUMENT, whereas
 * MessageViewShowReducer only sets the flag and keeps the stored message.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object MessageCropYourDocumentReducer : Reducer {
    override fun invoke(state: SdkState) = state.messageViewState.copy(isMessageViewDisplayed = true, messageView = EnumMessageView.CROP_YOUR_DOCUMENT)
}
