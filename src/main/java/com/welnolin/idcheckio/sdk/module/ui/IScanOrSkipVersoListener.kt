package com.welnolin.idcheckio.sdk.module.ui

/**
 * Told whether the user chose to scan or to skip the second side.
 */
interface IScanOrSkipVersoListener {
    fun onScanVersoButtonClicked()
    fun onSkipVersoButtonClicked()
}
