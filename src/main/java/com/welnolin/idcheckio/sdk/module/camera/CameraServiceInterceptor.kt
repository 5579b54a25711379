/*
 * Wraps a CameraService behind a nullable target, forwarding each call to cameraService when it is
 * set and dropping the call when it is null. Queries fall back to defaults when no target is set:
 * no view (null), not started (false) and a horizontal field of view of 0.0. Because the target is
 * a public var, it can be swapped or cleared at any time. Calls made while it is null are lost,
 * not queued or replayed later.
 */
package com.welnolin.idcheckio.sdk.module.camera

import android.graphics.SurfaceTexture

import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.CameraService
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

class CameraServiceInterceptor : CameraService {

    /**
     * Each method reads this once through ?., so a reassignment affects whole calls rather than
     * splitting one call across two services.
     */
    var cameraService: CameraService? = null

    override fun getCameraView(): SurfaceViewRenderer? = cameraService?.getCameraView()

    override fun handleSetSurfaceTexture(st: SurfaceTexture) {
        cameraService?.handleSetSurfaceTexture(st)
    }

    /**
     * With no service attached, the characteristics and handler are discarded, so no camera starts
     * and the handler gets nothing through this path.
     */
    override fun startCamera(characteristics: Characteristics, handler: CameraHandler) {
        cameraService?.startCamera(characteristics, handler)
    }

    override fun stopCamera() {
        cameraService?.stopCamera()
    }

    override fun openCamera() {
        cameraService?.openCamera()
    }

    override fun startPreview() {
        cameraService?.startPreview()
    }

    override fun stopPreview() {
        cameraService?.stopPreview()
    }

    override fun changeWhiteBalance(toggle: Boolean) {
        cameraService?.changeWhiteBalance(toggle)
    }

    override fun changeAutoExposure(toggle: Boolean) {
        cameraService?.changeAutoExposure(toggle)
    }

    override fun startVideo(videoActionId: Int, withAudio: Boolean, streamingMode: Boolean) {
        cameraService?.startVideo(videoActionId, withAudio, streamingMode)
    }

    /**
     * A null videoActionId is passed through unchanged; the wrapped service decides what it means.
     */
    override fun stopVideo(videoActionId: Int?) {
        cameraService?.stopVideo(videoActionId)
    }

    override fun takePicture(isManual: Boolean) {
        cameraService?.takePicture(isManual)
    }

    override fun enableSendNextPreviewFrame() {
        cameraService?.enableSendNextPreviewFrame()
    }

    override fun startFlash() {
        cameraService?.startFlash()
    }

    override fun stopFlash() {
        cameraService?.stopFlash()
    }

    /**
     * Returns false both when the camera is stopped and when no service is attached, so callers
     * cannot tell these cases apart.
     */
    override fun isStarted(): Boolean = cameraService?.isStarted() ?: false

    override fun currentHFov(): Double = cameraService?.currentHFov() ?: 0.0

    override fun resetSession() {
        cameraService?.resetSession()
    }

    override fun autofocusZone(mask: ZmqProtobufResponse.Mask) {
        cameraService?.autofocusZone(mask)
    }
}
