/*
 * Needs no action, so one shared object serves every dispatch; MessageViewContentShowReducer is
 * the path that replaces the content.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object MessageViewHideKeepContentReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Hides the message view and keeps its content and type.
        return state.messageViewState.copy(false)
    }
}
