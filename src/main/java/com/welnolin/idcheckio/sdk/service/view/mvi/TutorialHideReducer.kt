/*
 * Derives the next tutorial state from the current SDK state alone and returns a copy, leaving the
 * input untouched.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object TutorialHideReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // A null type clears the shown tutorial and keeps the other fields.
        return state.tutorialState.copy(tutorialToShow = null)
    }
}
