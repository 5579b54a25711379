package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * An action to show the consent card.
 *
 * @param action carries the consent status and the type of document currently verified.
 */
internal class ShowConsentCard (private val action: SdkAction, private val viewModel: SdkViewModel): Action {
    /**
     * The cast throws ClassCastException unless action is SdkAction.ShowConsentCard.
     * isConsentGiven fills both the challenge-active and selection-done flags, so a given consent
     * counts as already selected. Colours and display mode are copied from viewModel at invoke
     * time.
     */
    override fun invoke(state: SdkState): State {
        return state.consentState.copy(
            isConsentDisplayed = true,
            isConsentChallengeActive = (action as SdkAction.ShowConsentCard).isConsentGiven,
            isButtonEnabled = action.isConsentGiven,
            primaryColor = viewModel.primaryColor,
            backgroundColor = viewModel.backgroundColor,
            secondaryBackgroundView = viewModel.secondaryBackgroundColor,
            displayMode = viewModel.displayMode,
            titleColor = viewModel.titleColor,
            textColor = viewModel.textColor,
            documentType = action.documentType
        )
    }
}
