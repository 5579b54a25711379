/*
 * Default IEmrtdSetup: each call builds a new empty StartEmrtdRequest, or an NfcConnector bound to
 * the given activity and callback.
 */
package com.welnolin.idcheckio.sdk.module.nfc

import android.app.Activity

import com.welnolin.idcheckio.gateway.model.request.document.StartEmrtdRequest
import com.welnolin.idcheckio.sdk.service.nfc.INfcCallback
import com.welnolin.idcheckio.sdk.service.nfc.NfcConnector

internal class EmrtdSetup : IEmrtdSetup {

    override fun createStartEmrtdRequest(): StartEmrtdRequest = StartEmrtdRequest()

    override fun createNfcConnector(activity: Activity, callback: INfcCallback): NfcConnector = NfcConnector(activity, callback)
}
