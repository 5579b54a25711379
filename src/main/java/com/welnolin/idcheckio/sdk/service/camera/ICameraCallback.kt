/*
 * Declares the callbacks that carry camera output: raw preview bytes with size, format and
 * timestamp, native preview images, general messages, and encoded video fragments tagged with
 * their action id.
 */
package com.welnolin.idcheckio.sdk.service.camera

import android.media.Image
import android.media.MediaCodec
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.nio.ByteBuffer

interface ICameraCallback {
    fun sendPreview(
        byteArray: ByteArray,
        width: Int,
        height: Int,
        format: ZmqProtobufResponse.eImageFormat.ImageFormat,
        ts: Long
    )

    fun sendNativePreview(image: Image)

    fun sendCallbackMessage(msg: Any)

    /**
     * bufferInfo gives the offset, size, flags and timestamp of the fragment held in byteBuf.
     */
    fun sendVideoFragment(videoActionId: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
}
