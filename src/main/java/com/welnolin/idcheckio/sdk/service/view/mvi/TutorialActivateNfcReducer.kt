/*
 * Selects the ACTIVATE_NFC tutorial in the tutorial sub-state. It clears documentType, takes the
 * success-or-failure value from the action and copies six display settings from the view model.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

private class TutorialActivateNfcReducer(
    private val action: SdkAction,
    private val model: SdkViewModel
) : Reducer {
    /**
     * action must be a SdkAction.ShowActivateNfcTutorial; any other type makes the cast throw
     * ClassCastException when invoke runs.
     */
    override fun invoke(state: SdkState) = state.tutorialState.copy(
            tutorialToShow = TutorialType.ACTIVATE_NFC,
            documentType = null,
            successOrFailure = (action as SdkAction.ShowActivateNfcTutorial).successOrFailure,
            primaryColor = model.primaryColor,
            secondaryBackgroundColor = model.secondaryBackgroundColor,
            backgroundColor = model.backgroundColor,
            displayMode = model.displayMode,
            titleColor = model.titleColor,
            textColor = model.textColor
    )
}
