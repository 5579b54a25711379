/*
 * Supplies the confirm callback that TutorialShowReducer attaches to the tutorials it shows.
 * Confirming dispatches the hide action through the same view model that holds the tutorial state,
 * and there is no failure outcome.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure

class HideTutorialSuccessOrFailure(
    private val viewModel: SdkViewModel
) : SuccessOrFailure {
    /**
     * Confirming hides the tutorial via a HideTutorial dispatch.
     */
    override fun onSuccess() {
        viewModel.dispatch(SdkAction.HideTutorial)
    }

    /**
     * This tutorial has no failure path, so any call throws IllegalArgumentException.
     */
    override fun onFailure() {
        throw IllegalArgumentException("Not supposed to happen.")
    }
}
