/*
 * Shows the debug text and sets it to the text of an UpdateDebugText action; any other action type
 * makes the cast throw ClassCastException.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private class DebugTextUpdateReducer(private val action: SdkAction) : Reducer {
    override fun invoke(state: SdkState) = state.debugTextState.copy(isDebugTextDisplayed = true, debugText = (action as SdkAction.UpdateDebugText).text)
}
