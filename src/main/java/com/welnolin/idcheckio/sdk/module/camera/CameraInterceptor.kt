/*
 * Forwards raw preview frames, native Image frames, generic messages and encoded video fragments
 * to the given ICameraCallback. The arguments pass through unchanged and the class adds no logic,
 * so the callback receives exactly what the camera side produced.
 */
package com.welnolin.idcheckio.sdk.module.camera

import android.media.Image
import android.media.MediaCodec

import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

import java.nio.ByteBuffer

import javax.inject.Inject

class CameraInterceptor @Inject constructor() : ICameraInterceptor {

    override fun sendPreview(
        cameraCallback: ICameraCallback,
        byteArray: ByteArray,
        width: Int,
        height: Int,
        format: ZmqProtobufResponse.eImageFormat.ImageFormat,
        ts: Long
    ) {
        cameraCallback.sendPreview(byteArray, width, height, format, ts)
    }

    override fun sendNativePreview(
        cameraCallback: ICameraCallback,
        image: Image
    ) {
        cameraCallback.sendNativePreview(image)
    }

    override fun sendCallbackMessage(
        cameraCallback: ICameraCallback,
        msg: Any
    ) = cameraCallback.sendCallbackMessage(msg)

    /**
     * The fragment bytes travel with their MediaCodec.BufferInfo (offset, size, presentation time,
     * flags), so the receiver can read only the valid range of byteBuf.
     */
    override fun sendVideoFragment(
        cameraCallback: ICameraCallback,
        videoActionId: Int,
        byteBuf: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo
    ) {
        cameraCallback.sendVideoFragment(videoActionId, byteBuf, bufferInfo)
    }
}
