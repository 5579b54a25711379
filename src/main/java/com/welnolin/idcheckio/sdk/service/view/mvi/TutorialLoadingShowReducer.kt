/*
 * Derives the next tutorial state from the current state alone; TutorialShowReducer is where this
 * loading flag is lowered again.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object TutorialLoadingShowReducer : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Only raises the loading flag; the tutorial type and content stay as they were.
        return state.tutorialState.copy(isLoadingDisplayed = true)
    }
}
