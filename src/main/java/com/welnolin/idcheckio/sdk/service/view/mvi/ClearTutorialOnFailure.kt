package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Drops the tutorial to show; actualSide and the other tutorial fields are kept.
 */
object ClearTutorialOnFailure : (SdkState) -> State {
    override fun invoke(state: SdkState) = state.tutorialState.copy(tutorialToShow = null)
}
