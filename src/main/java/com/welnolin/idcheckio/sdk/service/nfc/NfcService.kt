/*
 * Wraps an NFC connector made by the injected eMRTD setup and passes start, stop, intent handling,
 * raw command exchange and close straight to it, logging each call at debug level. The connector
 * is built once in the constructor, so dependency injection must finish before it is created.
 */
package com.welnolin.idcheckio.sdk.service.nfc

import android.app.Activity
import android.content.Intent
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Inject

class NfcService(activity: Activity, callback: INfcCallback) {

    @Inject
    lateinit var emrtdSetup: IEmrtdSetup

    private val nfcConnector: INfcConnector

    init {
        // This must come first: emrtdSetup is lateinit, and reading it before inject fills it
        // throws UninitializedPropertyAccessException.
        Idcheckio.sdkAppComponent.inject(this)
        nfcConnector = emrtdSetup.createNfcConnector(activity, callback)
    }

    fun start() {
        LoggingService.writeLog("NfcService", "start()", EnumLogLevel.DEBUG)
        nfcConnector.start()
    }

    fun stop() {
        LoggingService.writeLog("NfcService", "stop()", EnumLogLevel.DEBUG)
        nfcConnector.stop()
    }

    fun handleIntent(intent: Intent) {
        LoggingService.writeLog("NfcService", "handleIntent()", EnumLogLevel.DEBUG)
        nfcConnector.handleIntent(intent)
    }

    suspend fun transceive(byteArray: ByteArray): ByteArray? {
        LoggingService.writeLog("NfcService", "transceive()", EnumLogLevel.DEBUG)
        return nfcConnector.transceive(byteArray)
    }

    fun close() {
        LoggingService.writeLog("NfcService", "close()", EnumLogLevel.DEBUG)
        nfcConnector.close()
    }
}
