/*
 * Selects the START_NFC tutorial in the tutorial sub-state. It clears documentType, takes the
 * success-or-failure value from the action and copies six display settings from the view model.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

private class TutorialStartNfcReducer(
    private val action: SdkAction,
    private val model: SdkViewModel
) : Reducer {
    /**
     * The required action type is SdkAction.ShowStartEmrtdTutorial even though the tutorial is
     * START_NFC; any other type makes the cast throw ClassCastException.
     */
    override fun invoke(state: SdkState) = state.tutorialState.copy(
            tutorialToShow = TutorialType.START_NFC,
            documentType = null,
            successOrFailure = (action as SdkAction.ShowStartEmrtdTutorial).successOrFailure,
            primaryColor = model.primaryColor,
            secondaryBackgroundColor = model.secondaryBackgroundColor,
            backgroundColor = model.backgroundColor,
            displayMode = model.displayMode,
            titleColor = model.titleColor,
            textColor = model.textColor
    )
}
