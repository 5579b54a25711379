/*
 * Passes the content and type to the copy by position, so they follow the constructor order of the
 * message view state. After the cast, action is smart-cast, so reading messageViewType needs no
 * second cast.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class MessageViewContentShowReducer(
    private val action: SdkAction
) : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Shows the view; throws ClassCastException unless the action is ShowMessageView.
        return state.messageViewState.copy(
            true,
            (action as SdkAction.ShowMessageView).messageView,
            action.messageViewType
        )
    }
}
