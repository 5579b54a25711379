/*
 * Forwards a press of the skip-verso button to the listener's skip callback.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.module.ui.IScanOrSkipVersoListener

class SkipVerso(private val listener: IScanOrSkipVersoListener) : Command {

    override fun execute() {
        listener.onSkipVersoButtonClicked()
    }
}
