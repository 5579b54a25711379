/*
 * Shows a tutorial whose type and message are fixed when the reducer is built, adding the document
 * image from the ShowTutorial action and the styling from the view model. Its confirm callback is
 * a new HideTutorialSuccessOrFailure, so confirming dispatches the hide action through the same
 * view model. The loading flag is lowered in the same step. Fields not named keep their current
 * values.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

class TutorialShowReducer(
    private val action: SdkAction,
    private val viewModel: SdkViewModel,
    private val tutorialType: TutorialType,
    private val tutorialMessage: TutorialMessage
) : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Throws ClassCastException unless the action is ShowTutorial; the type and message come
        // from the constructor, not from the action.
        return state.tutorialState
            .copy(
                tutorialToShow = tutorialType,
                tutorialMessage = tutorialMessage,
                documentBitmap = (action as SdkAction.ShowTutorial).documentBitmap,
                successOrFailure = HideTutorialSuccessOrFailure(viewModel),
                primaryColor = viewModel.primaryColor,
                backgroundColor = viewModel.secondaryBackgroundColor,
                foregroundColor = viewModel.backgroundColor,
                displayMode = viewModel.displayMode,
                titleColor = viewModel.titleColor,
                textColor = viewModel.textColor,
                isLoadingDisplayed = false
            )
    }
}
