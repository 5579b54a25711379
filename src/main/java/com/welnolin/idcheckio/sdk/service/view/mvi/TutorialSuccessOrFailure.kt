/*
 * Handles the tutorial outcome through the view model. The matching results command runs if one is
 * registered, and then the tutorial state is cleared.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommand

/**
 * Runs the accept or decline command for the results, then clears the tutorial data.
 */
class TutorialSuccessOrFailure(private val viewModel: SdkViewModel): SuccessOrFailure {
    override fun onSuccess() {
        (viewModel.commandList[EnumCommand.AcceptResults])?.run {
            execute()
        }

        // The state is cleared even when no command is registered, because the safe call just
        // skips the lookup result.
        viewModel.updateState(ClearTutorialOnSuccess)
        // Only success raises the scanner animation message, and it sends no payload.
        Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_SCANNER_ANIMATION, null)
    }

    override fun onFailure() {
        (viewModel.commandList[EnumCommand.DeclineResults])?.run {
            execute()
        }

        viewModel.updateState(ClearTutorialOnFailure)
    }
}
