/*
 * Polls the brightness of the Activity reached from the context every 500 ms, sends each new value
 * to the message handler as a Measurement, and forces the window backlight to full while running.
 * start() saves the system brightness and mode, sets the started flag and schedules the timer.
 * stop() cancels the timer, writes the saved brightness back into the window attributes and clears
 * all state. The timer thread only posts work to the UI thread, where the window is read and
 * changed, and that work checks isStarted again, so a tick that runs after stop() sends nothing
 * and leaves the restored brightness alone.
 */
package com.welnolin.idcheckio.sdk.service.brightness

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import android.view.WindowManager
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.extension.brightness
import com.welnolin.idcheckio.sdk.utils.extension.brightnessAsFloat
import com.welnolin.idcheckio.sdk.utils.extension.brightnessMode
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import java.util.Timer
import java.util.TimerTask

/**
 * module is passed unchanged as the target of every message sent by the timer.
 */
class BrightnessService constructor(val mContext: Context,
                                    val msgHandler: IMsgHandler,
                                    val module: String) {

    /**
     * Saved system brightness on a 0–255 scale, as restoreSettings divides it by 255; it stays
     * null outside start()/stop().
     */
    private var previousSettingsBrightness: Int? = null
    private var previousSettingsMode: Int? = null

    private var isStarted = false
    private var timer: Timer? = null
    /**
     * Last value sent; null makes the first tick always send.
     */
    private var lastBrightness: Float? = null

    companion object {
        private const val TAG = "BrightnessService"
    }

    /**
     * Settings are saved before the timer starts, so they are captured before any tick sets the
     * window override to 1f.
     */
    fun start() {
        backupSettings()
        isStarted = true
        startService()
    }

    /**
     * restoreSettings runs before the saved values are cleared, because it reads them.
     */
    fun stop() {
        LoggingService.writeLog(TAG, "Stopping brightness service", EnumLogLevel.DEBUG)
        timer?.cancel()
        timer = null
        restoreSettings()
        isStarted = false
        lastBrightness = null
        previousSettingsMode = null
        previousSettingsBrightness = null
    }

    /**
     * Walks the ContextWrapper chain through baseContext until an Activity is found; returns null
     * for a null context or a context that is not a wrapper.
     */
    fun getActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        } else if (context is ContextWrapper) {
            return if (context is Activity) {
                context
            } else {
                getActivity(context.baseContext)
            }
        }
        return null
    }

    /**
     * Starts at once (delay 0), then every 500 ms; window attributes may only be touched on the UI
     * thread, hence runOnUiThread.
     */
    private fun startService() {
        if (isStarted) {
            timer = Timer()
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    getActivity(mContext)?.let { activity ->
                        activity.runOnUiThread {
                            val window: Window? = activity.window
                            val attributes: WindowManager.LayoutParams? = window?.attributes
                            //Get backlight
                            val currentBrightness: Float = when {
                                // Null when the activity has no window; the system brightness is
                                // used instead.
                                attributes?.screenBrightness == null -> {
                                    val brightness = mContext.brightnessAsFloat
                                    LoggingService.writeLog(TAG, "startService: attributes?.screenBrightness == null (currentBrightness=$brightness)", EnumLogLevel.DEBUG)
                                    brightness
                                }
                                // A negative value means the window sets no brightness of its own
                                // (the default override is -1), so the system setting applies.
                                attributes?.screenBrightness!! < 0f -> {
                                    val brightness = mContext.brightnessAsFloat
                                    LoggingService.writeLog(TAG, "startService: attributes.screenBrightness < 0f (currentBrightness=$brightness)", EnumLogLevel.DEBUG)
                                    brightness
                                }
                                else -> {
                                    // After the first tick sets the override to 1f, later ticks
                                    // read 1f here, so nothing new is sent unless the window's
                                    // value changes.
                                    LoggingService.writeLog(TAG, "startService: attributes.screenBrightness is ACTIVE (currentBrightness=${attributes.screenBrightness})", EnumLogLevel.DEBUG)
                                    attributes.screenBrightness
                                }
                            }

                            if (isStarted) {
                                // Only changes are sent; e.g. 0.4 then 0.4 sends once.
                                if (currentBrightness != lastBrightness) {
                                    LoggingService.writeLog(TAG, "startService: Brightness updated, " +
                                            "sending new value : $currentBrightness (lastBrightness=${lastBrightness.toString()})", EnumLogLevel.DEBUG)
                                    msgHandler.sendMessage(module, ZmqProtobuf.Measurement.newBuilder().apply {
                                        screenBrightness = currentBrightness
                                    }.build())
                                    lastBrightness = currentBrightness
                                }

                                //Turn backlight on
                                attributes?.screenBrightness = 1f
                                // The changed attributes must be set on the window again for it to
                                // apply them.
                                window?.attributes = attributes
                            }
                        }
                    }
                }
            }, 0, 500)
        } else {
            // When isStarted is false, no timer is created.
            LoggingService.writeLog(TAG, "startService: Service is stopped", EnumLogLevel.DEBUG)
        }
    }

    private fun backupSettings() {
        previousSettingsBrightness = mContext.brightness
        previousSettingsMode = mContext.brightnessMode
        LoggingService.writeLog(TAG, "backupSettings: brightness=$previousSettingsBrightness mode=$previousSettingsMode", EnumLogLevel.DEBUG)
    }

    private fun restoreSettings() {
        LoggingService.writeLog(TAG, "restoreSettings : brightness=$previousSettingsBrightness mode=$previousSettingsMode", EnumLogLevel.DEBUG)
        // With a saved brightness of 128 the window gets 128/255 ≈ 0.502; with none saved it gets
        // 1f.
        getActivity(mContext)?.window?.attributes?.apply {
            screenBrightness = previousSettingsBrightness?.let {
                (it / 255.0).toFloat()
            } ?: 1f

        }?.run {
            getActivity(mContext)?.window?.attributes = this
        }
    }
}
