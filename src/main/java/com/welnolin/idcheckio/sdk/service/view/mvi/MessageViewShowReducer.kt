/*
 * Sets isMessageViewDisplayed to true without changing messageView, so the message stored earlier
 * stays selected.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object MessageViewShowReducer : Reducer {
    override fun invoke(state: SdkState) = state.messageViewState.copy(isMessageViewDisplayed = true)
}
