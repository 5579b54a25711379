/*
 * Declares the hook through which camera output reaches an ICameraCallback. Each method takes the
 * target callback as its first argument, so an implementation need not store one.
 */
package com.welnolin.idcheckio.sdk.module.camera

import android.media.Image
import android.media.MediaCodec

import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

import java.nio.ByteBuffer

interface ICameraInterceptor {
    /**
     * width and height give the frame size of byteArray, format gives its pixel layout, and ts is
     * the frame timestamp.
     */
    fun sendPreview(
        cameraCallback: ICameraCallback,
        byteArray: ByteArray,
        width: Int,
        height: Int,
        format: ZmqProtobufResponse.eImageFormat.ImageFormat,
        ts: Long
    )

    fun sendNativePreview(
        cameraCallback: ICameraCallback,
        image: Image
    )

    fun sendCallbackMessage(
        cameraCallback: ICameraCallback,
        msg: Any
    )

    fun sendVideoFragment(
        cameraCallback: ICameraCallback,
        videoActionId: Int,
        byteBuf: ByteBuffer,
        bufferInfo: MediaCodec.BufferInfo)
}
