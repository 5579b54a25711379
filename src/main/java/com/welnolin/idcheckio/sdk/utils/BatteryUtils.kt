/*
 * Reads the current battery state once, from the sticky ACTION_BATTERY_CHANGED broadcast, and
 * reports whether the device is charging and its charge fraction to both LoggingService and
 * RemoteTrace.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.welnolin.android.etrace.RemoteTrace
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

object BatteryUtils {
    fun monitorBatteryStatus(context: Context) {

        val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)

        //Read the sticky battery broadcast without registering a receiver
        val batteryStatus: Intent? = context.registerReceiver(null, iFilter)

        // status is null when no sticky intent was returned, so isCharging is then false.
        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // Are we charging / charged?
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

        LoggingService.writeLog("BatteryUtils", "isCharging = $isCharging", EnumLogLevel.DEBUG)
        RemoteTrace.trace("Battery Charging: $isCharging")

        // The level is divided by the scale as a float to give a fraction rather than a
        // percentage; for example level 45 and scale 100 give 0.45. With no sticky intent the
        // value stays null and is logged as "null".
        val batteryPct: Float? = batteryStatus?.let {
            val level: Int = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            level / scale.toFloat()
        }
        LoggingService.writeLog("BatteryUtils", "batteryLevel = $batteryPct", EnumLogLevel.DEBUG)
        RemoteTrace.trace("Battery Level: $batteryPct")
    }
}
