package com.welnolin.idcheckio.sdk.module.ui.command

import com.welnolin.idcheckio.sdk.service.camera.camera1.Camera1Service

/**
 * Runs one auto focus of the legacy camera (Camera2 focuses on its own).
 */
class OneShotFocus(private val camera1Service: Camera1Service?) : Command {

    override fun execute() {
        // Does nothing when there is no legacy camera service or it has no auto focus service.
        camera1Service?.camera1AutoFocusService?.oneShotFocus()
    }
}
