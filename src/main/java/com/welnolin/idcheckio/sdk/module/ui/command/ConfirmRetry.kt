/*
 * Confirms a retry by calling the success callback of the given listener.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure

class ConfirmRetry(private val listener: SuccessOrFailure) : Command {

    override fun execute() {
        listener.onSuccess()
    }
}
