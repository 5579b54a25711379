/*
 * Returns the tutorial state with actualSide taken from the action. The action must be a
 * SdkAction.UpdateSide, or the cast throws.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class UpdateSideImage(private val action: SdkAction) : (SdkState) -> State {
    override fun invoke(state: SdkState) =
            state.tutorialState.copy(actualSide = (action as SdkAction.UpdateSide).imagePart)
}
