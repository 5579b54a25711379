package com.welnolin.idcheckio.sdk.service.nfc

import android.content.Intent

/**
 * Interface handling ISO-DEP connection with the NFC device.
 */
interface INfcConnector {
    /**
     * Method used to start NFC listener.
     * */
    fun start()

    /**
     * Method used to stop NFC listener.
     * */
    fun stop()

    /**
     * Sends a command to the NFC device and returns its response.
     * @param byteArray
     * @return byteArray
     * */
    suspend fun transceive(byteArray: ByteArray): ByteArray?

    /**
     * method used to handle the NFC connexion
     * @param intent
     * */
    fun handleIntent(intent: Intent)

    /**
     * Method used to close NFC connexion
     * */
    fun close()
}
