/*
 * Builds a copy of the tutorial state with the tutorial to show cleared and the other tutorial
 * fields kept.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object ClearTutorialOnSuccess : (SdkState) -> State {
    override fun invoke(state: SdkState) =
            state.tutorialState.copy(tutorialToShow = null)
}
