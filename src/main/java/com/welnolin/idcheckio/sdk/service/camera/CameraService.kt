/*
 * Declares the camera contract: open and start the camera with its characteristics and a
 * CameraHandler, control preview, flash, exposure and white balance, take pictures, set focus
 * zones, record video tagged with an action id, and expose the rendering view.
 */
package com.welnolin.idcheckio.sdk.service.camera

import android.graphics.SurfaceTexture
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

interface CameraService {
    fun resetSession()

    fun changeAutoExposure(toggle: Boolean)

    fun changeWhiteBalance(toggle: Boolean)

    fun handleSetSurfaceTexture(st: SurfaceTexture)

    fun openCamera()

    fun startCamera(characteristics: Characteristics, handler: CameraHandler)

    fun stopCamera()

    fun startPreview()

    fun stopPreview()

    fun startFlash()

    fun stopFlash()

    fun takePicture(isManual: Boolean)

    fun autofocusZone(mask: ZmqProtobufResponse.Mask)

    fun currentHFov(): Double

    fun startVideo(videoActionId: Int, withAudio: Boolean, streamingMode: Boolean)

    /**
     * The null default lets callers stop video without giving an action id.
     */
    fun stopVideo(videoActionId: Int? = null)

    fun enableSendNextPreviewFrame()

    fun getCameraView(): SurfaceViewRenderer?

    fun isStarted(): Boolean

    companion object {
        /**
         * Error code for a failed surface texture binding.
         */
        const val BIND_SURFACE_TEXTURE_FAILED = 10001
    }
}
