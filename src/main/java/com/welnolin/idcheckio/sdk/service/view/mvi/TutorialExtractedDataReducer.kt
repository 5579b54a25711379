/*
 * Turns a ShowConfirmPopup action into a tutorial state for the extracted-data tutorial. A card
 * view is built from the extraction result inside the action's confirm request, and the styling is
 * read from the view model.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.utils.ViewUtils

/**
 * Builds the extracted-data tutorial from a confirm popup and takes its callbacks from the caller,
 * not from the action.
 */
class TutorialExtractedDataReducer(
    private val action: SdkAction,
    private val viewModel: SdkViewModel,
    private val successOrFailure: SuccessOrFailure
) : (SdkState) -> State {
    /**
     * The cast sits in the last argument, and the arguments are evaluated in the order they are
     * written, so a wrong action type throws ClassCastException only there, still before any state
     * is returned. createDataCardView is called again on every invoke.
     */
    override fun invoke(state: SdkState): State {
        // Colours and display mode are read from the view model at invoke time, so later changes
        // there are picked up on the next reduce.
        return state.tutorialState.copy(
            tutorialToShow = TutorialType.EXTRACTED_DATA,
            successOrFailure = successOrFailure,
            primaryColor = viewModel.primaryColor,
            secondaryBackgroundColor = viewModel.secondaryBackgroundColor,
            backgroundColor = viewModel.backgroundColor,
            displayMode = viewModel.displayMode,
            titleColor = viewModel.titleColor,
            textColor = viewModel.textColor,
            dataCardView = ViewUtils.createDataCardView(
                (action as SdkAction.ShowConfirmPopup).data.confirmRequest.data.extractResult,
                action.context
            )
        )
    }
}
