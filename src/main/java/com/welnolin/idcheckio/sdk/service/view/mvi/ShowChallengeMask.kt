/*
 * Shows the challenge mask on the quad carried by the action, together with the face image the
 * view model holds.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

/**
 * Action to show the mask view for the challenge
 */
internal class ShowChallengeMask(private val action: SdkAction, private val viewModel: SdkViewModel): Action {
    override fun invoke(state: SdkState): State {
        // The cast throws ClassCastException unless action is SdkAction.ShowChallengeMask, and
        // tempFaceImage is read when invoke runs, not when the action is built.
        return state.maskState.copy(
            isChallengeMaskDisplayed = true,
            challengeQuad = (action as SdkAction.ShowChallengeMask).quad,
            challengeBitmapFace = viewModel.tempFaceImage
        )
    }
}
