package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer

/**
 * Used to tell the camera preview is ready to be displayed.
 */
interface IPreviewReadyListener {
    /**
     * Used to call back that the camera preview has been created and is ready to be displayed
     * @param cameraView the renderer to display
     */
    fun onCameraReady(cameraView: SurfaceViewRenderer)
}
