/*
 * Turns Camera2's callback-based session setup into a coroutine result: a configured session
 * resumes the waiting continuation, and a failure is logged and resumed as an exception.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Capture session state callback used for coroutine continuation
 * @property cont Continuation: Coroutine continuation
 * @property device CameraDevice: Actual CameraDevice
 * @constructor
 */
internal class CaptureSessionStateCallback(private val cont: Continuation<CameraCaptureSession>, private val device: CameraDevice) : CameraCaptureSession.StateCallback() {

    /**
     * Hands the ready session back to the coroutine suspended on this continuation.
     */
    override fun onConfigured(session: CameraCaptureSession) {
        cont.resume(session)
    }

    /**
     * A continuation can be resumed only once, so each instance serves one session request.
     */
    override fun onConfigureFailed(session: CameraCaptureSession) {
        val e = RuntimeException("Camera ${device.id} session configuration failed")
        LoggingService.writeLog(Camera2Service.TAG, "${e.message}", EnumLogLevel.ERROR, e)
        cont.resumeWithException(e)
    }
}
