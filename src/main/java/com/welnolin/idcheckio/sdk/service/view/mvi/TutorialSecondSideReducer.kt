/*
 * Chooses which second-side tutorial to show from the two flags of a ShowSide2Popup action. It
 * takes the callbacks from the action and the styling from the view model.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

class TutorialSecondSideReducer(
    private val action: SdkAction,
    private val viewModel: SdkViewModel
) : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Throws ClassCastException unless the action is ShowSide2Popup.
        val popupAction = action as SdkAction.ShowSide2Popup
        // The checks run in order, so the signature flag wins. isVersoWithSignature true gives
        // SECOND_SIDE_WITH_SIGNATURE whatever isSkipHidden is. False with isSkipHidden true gives
        // SECOND_SIDE, and both false give SECOND_SIDE_SKIPPABLE. The message is set to null so
        // that no earlier tutorial text carries over.
        return state.tutorialState.copy(
            tutorialToShow =
                if (popupAction.isVersoWithSignature)
                    TutorialType.SECOND_SIDE_WITH_SIGNATURE
                else if (popupAction.isSkipHidden)
                    TutorialType.SECOND_SIDE
                else
                    TutorialType.SECOND_SIDE_SKIPPABLE,
            tutorialMessage = null,
            successOrFailure = popupAction.successOrFailure,
            primaryColor = viewModel.primaryColor,
            secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
            backgroundColor = viewModel.backgroundColor,
            displayMode = viewModel.displayMode,
            titleColor = viewModel.titleColor,
            textColor = viewModel.textColor
        )
    }
}
