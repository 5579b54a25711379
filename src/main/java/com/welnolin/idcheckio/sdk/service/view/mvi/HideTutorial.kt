/*
 * Returns the tutorial state with no tutorial to show, the same result as ClearTutorialOnSuccess.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

object HideTutorial : (SdkState) -> State {
    override fun invoke(state: SdkState) =
            state.tutorialState.copy(tutorialToShow = null)
}
