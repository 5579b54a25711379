/*
 * When the IPS flow fails, this sends a local ACTION_FINISH broadcast and then raises an IPS_KO
 * message carrying the given error through the SDK message handler.
 */
package com.welnolin.idcheckio.ips.utils

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

internal const val ACTION_FINISH = "ACTION_FINISH"

internal object ErrorUtils {
    fun finishIpsWithError(errorMsg: ErrorMsg, context: Context) {
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_FINISH))
        Idcheckio.msgHandler.raiseMsg(EnumMsg.IPS_KO, errorMsg)
    }
}
