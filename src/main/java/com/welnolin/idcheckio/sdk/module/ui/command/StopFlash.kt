/*
 * Turns the camera flash off through the camera service, first writing a debug log entry, so the
 * request is logged even if the camera call throws.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.log.LoggingService

class StopFlash(var cameraService: CameraService) : Command {

    override fun execute() {
        LoggingService.writeLog(
            logTag = "StopFlash",
            message = "Stopping flash",
            logLevel = EnumLogLevel.DEBUG
        )
        cameraService.stopFlash()
    }
}
