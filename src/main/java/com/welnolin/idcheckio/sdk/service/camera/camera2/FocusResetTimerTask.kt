package com.welnolin.idcheckio.sdk.service.camera.camera2

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import java.util.TimerTask

/**
 * Task used to reset focus triggering
 * @property focusFailed Boolean
 * @constructor
 */
internal class FocusResetTimerTask(private val focusFailed: Boolean, private val service: Camera2Service) : TimerTask() {

    /**
     * Reset focus
     */
    override fun run() {
        // The focus request below runs either way; the flag only decides whether the reset is
        // logged.
        if (focusFailed) {
            LoggingService.writeLog(Camera2Service.TAG, "focus reset", EnumLogLevel.DEBUG)
        }
        service.askFocus()
    }
}
