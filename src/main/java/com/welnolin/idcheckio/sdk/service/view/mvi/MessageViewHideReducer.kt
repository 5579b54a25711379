/*
 * Returns the message sub-state copied with isMessageViewDisplayed set to false; messageView is
 * not passed to copy and keeps its value.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private object MessageViewHideReducer : Reducer {
    override fun invoke(state: SdkState) = state.messageViewState.copy(isMessageViewDisplayed = false)
}
