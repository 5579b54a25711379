/*
 * Forwards a press of the scan-verso button to the listener's scan callback.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.module.ui.IScanOrSkipVersoListener

class ScanVerso(private val listener: IScanOrSkipVersoListener) : Command {

    override fun execute() {
        listener.onScanVersoButtonClicked()
    }
}
