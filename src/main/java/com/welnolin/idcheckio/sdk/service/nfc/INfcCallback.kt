package com.welnolin.idcheckio.sdk.service.nfc

/**
 * Interface to be notified when the ISO-DEP connection with the NFC device is done
 */
interface INfcCallback {
    /**
     * Method called when the connection with the NFC device is done.
     * @param historicalBytes : used for NFC connexion
     */
    fun onIntentParsed(historicalBytes: ByteArray?)
}
