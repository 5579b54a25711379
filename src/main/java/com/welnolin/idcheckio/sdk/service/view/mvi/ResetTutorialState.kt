package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action used to reset the tutorial state
 */
internal object ResetTutorialState : Action {
    /**
     * Returns a copy of the tutorial state with no tutorial to show; every other tutorial field is
     * kept unchanged.
     */
    override fun invoke(state: SdkState): State {
        return state.tutorialState.copy(tutorialToShow = null)
    }
}
