@file:JvmName("ContextExtensionKt")

package com.welnolin.idcheckio.sdk.utils.extension

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Build
import android.provider.Settings
import android.util.TypedValue

import androidx.annotation.DimenRes

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.extension.ContextExtension.TAG

object ContextExtension {
    /**
     * Log tag used by the Context extension functions.
     */
    const val TAG = "ContextExtension"
}

/**
 * Get a float from a dimen file
 */
fun Context.getFloatFromDimen(@DimenRes dimenId: Int): Float {
    val value = TypedValue()
    resources.getValue(dimenId, value, true)
    return value.float
}

/**
 * check if the nfc functionality is available
 *
 * @return true if available, false if not
 */
fun Context.isNfcAvailable(): Boolean {
    // A null adapter means the device has no NFC hardware.
    val adapter = NfcAdapter.getDefaultAdapter(this)
    return adapter != null
}

/**
 * check is the nfc is enabled
 *
 * @return true is nfc is enabled, false if not
 */
fun Context.isNfcEnabled(): Boolean {
    var isNfcEnable = false
    val adapter = NfcAdapter.getDefaultAdapter(this)
    if (adapter != null) {
        try {
            // Reading the enabled state can throw; the result stays false if both tries fail.
            isNfcEnable = adapter.isEnabled()
        } catch (exception: Exception) {
            // a first failure is retried once
            try {
                isNfcEnable = adapter.isEnabled()
            } catch (exceptionAfterException: Exception) {
            }
        }

    }
    return isNfcEnable
}

/**
 * Get an int from a dimen file
 */
fun Context.getIntDimension(@DimenRes dimensionId: Int): Int {
    // getDimension returns pixels, and toInt truncates toward zero, e.g. 10.7 gives 10.
    return resources.getDimension(dimensionId).toInt()
}

/**
 * Allow an app to write into the system settings
 */
fun Context.allowWritePermission() {
    // Before API 23 there is no settings screen for this, and apps are not asked for this
    // permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${packageName}")))
    }
}

/**
 * Check that system settings is allowed
 */
val Context.canWrite: Boolean
    get() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.canWrite(this)
        } else {
            true
        }

/**
 * Restore the brightness as auto
 */
fun Context.restoreAutoBrightness() {
    LoggingService.writeLog(TAG, "Context.restoreAutoBrightness", EnumLogLevel.VERBOSE)
    // Writing system settings needs the write permission; check canWrite first.
    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
}

/**
 * Set the brightness
 * @param value: the brightness to be set
 */
fun Context.setBrightness(value: Int) {
    LoggingService.writeLog(TAG, "Context.setBrightness($value)", EnumLogLevel.VERBOSE)
    // The mode is set to manual first, so the value written next takes effect instead of being
    // overridden by auto brightness.
    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
    Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, value)
}

/**
 * Get the brightness mode
 */
val Context.brightnessMode: Int
    get() {
        val mode: Int
        mode = try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            // A missing setting gives -1, never an exception.
            LoggingService.writeLog(TAG, "Context.brightnessMode: erreur de lecture du SCREEN_BRIGHTNESS_MODE : ${e.message}", EnumLogLevel.DEBUG, e)
            -1
        }
        return mode
    }

/**
 * Get the brightness value
 */
val Context.brightness: Int
    get() {
        val mode: Int
        mode = try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            LoggingService.writeLog(TAG, "Context.brightness: erreur de lecture du SCREEN_BRIGHTNESS : ${e.message}", EnumLogLevel.DEBUG, e)
            -1
        }
        return mode
    }

val Context.brightnessAsFloat: Float
    get() {
        LoggingService.writeLog(TAG, "Context.brightnessAsFloat: Actual Brightness Settings value = $brightness", EnumLogLevel.VERBOSE)
        // Divides by 255, the full scale of the brightness setting, e.g. 128 gives about 0.5; an
        // unreadable value gives -1/255, a small negative number.
        return brightness.toFloat() / 255f
    }
