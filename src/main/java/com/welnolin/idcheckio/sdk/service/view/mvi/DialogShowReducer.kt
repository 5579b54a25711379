/*
 * Builds the dialog state that makes a dialog visible. The dialog type is fixed when the reducer
 * is built, the icon, text and label come from the dispatched ShowDialog action, and the colours
 * are read from the view model when the reducer runs. The dialog foreground takes the view model's
 * background colour. The result is a copy, so fields not named keep their values.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState

class DialogShowReducer(
    private val action: SdkAction,
    private val viewModel: SdkViewModel,
    private val dialogType: DialogType
) : (SdkState) -> State {
    override fun invoke(state: SdkState): State {
        // Throws ClassCastException unless the action is ShowDialog.
        val dialogAction = action as SdkAction.ShowDialog
        // The dialog type comes from the constructor while the icon, text and label come from the
        // action.
        return state.dialogState.copy(
            isDialogDisplayed = true,
            dialogType = dialogType,
            iconId = dialogAction.dialogData.icon,
            text = dialogAction.dialogData.text,
            buttonLabel = dialogAction.dialogData.buttonLabel,
            foregroundColor = viewModel.backgroundColor,
            primaryColor = viewModel.primaryColor
        )
    }
}
