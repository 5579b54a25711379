package com.welnolin.idcheckio.sdk.service.log

import android.util.Log
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel

/**
 * Utility object to write logs in IDCheckIO.
 */
internal object LoggingService {
    /**
     * When true, every writeLog call is a no-op whatever its level.
     */
    var isLogDisable: Boolean = false
    /**
     * Function to write log.
     */
    @JvmStatic
    @JvmOverloads
    fun writeLog(
        logTag: String,
        message: String,
        logLevel: EnumLogLevel,
        exception: Exception? = null
    ) {
        if (!isLogDisable) {
            // Only INFO, WARN and ERROR reach logcat, so the DEBUG and VERBOSE calls made
            // elsewhere are always dropped.
            when (logLevel) {
                EnumLogLevel.INFO -> Log.i(logTag, message, exception)
                EnumLogLevel.WARN -> Log.w(logTag, message, exception)
                EnumLogLevel.ERROR -> Log.e(logTag, message, exception)
                else -> {
                    // other levels are not logged
                }
            }
        }
    }
}
