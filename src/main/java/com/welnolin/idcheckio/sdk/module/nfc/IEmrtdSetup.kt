/*
 * Factory contract for starting an Emrtd read: it supplies the initial start request and an NFC
 * connector for an activity and callback.
 */
package com.welnolin.idcheckio.sdk.module.nfc

import android.app.Activity

import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.sdk.service.nfc.INfcCallback
import com.welnolin.idcheckio.sdk.service.nfc.INfcConnector

interface IEmrtdSetup {
    fun createStartEmrtdRequest(): StartEmrtdRequest
    fun createNfcConnector(activity: Activity, callback: INfcCallback): INfcConnector
}
