/*
 * Shows the emrtd bottom sheet and stores the progress from an UpdateEmrtdProgress action; each
 * call sets the sheet to displayed again, whatever its previous flag was.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

private class EmrtdProgressReducer(private val action: SdkAction) : Reducer {
    override fun invoke(state: SdkState) = state.emrtdState.copy(
            isBottomSheetDisplayed = true,
            progress = (action as SdkAction.UpdateEmrtdProgress).progress
    )
}
