package com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd

/**
 * Told when the user starts the chip reading from the NFC tutorial.
 */
interface EmrtdProxy {
    fun onNfcTutorialStartButtonClick()
}
