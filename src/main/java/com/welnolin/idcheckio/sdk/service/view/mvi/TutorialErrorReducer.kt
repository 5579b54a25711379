/*
 * Builds the tutorial state for an error tutorial that a ShowErrorTutorial action requests. The
 * action decides which tutorial appears and what confirming or failing does, and the styling is
 * copied from the view model when the reducer runs. The tutorial background takes the view model's
 * secondary background colour. Fields not named, such as the message and the loading flag, keep
 * their current values.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class TutorialErrorReducer(
    private val action: SdkAction,
    private val viewModel: SdkViewModel
) : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Shows the tutorial type the action carries, with its callbacks and the view model's
        // current colours; throws ClassCastException unless the action is ShowErrorTutorial.
        return state.tutorialState
            .copy(
                tutorialToShow = (action as SdkAction.ShowErrorTutorial).tutorialType,
                successOrFailure = action.successOrFailure,
                primaryColor = viewModel.primaryColor,
                backgroundColor = viewModel.secondaryBackgroundColor,
                foregroundColor = viewModel.backgroundColor,
                displayMode = viewModel.displayMode,
                titleColor = viewModel.titleColor,
                textColor = viewModel.textColor
            )
    }
}
