/*
 * Receives recording lifecycle notifications and MediaCodec buffer fragments tagged with a video
 * action id.
 */
package com.welnolin.idcheckio.sdk.service.camera.view

import android.media.MediaCodec

import java.nio.ByteBuffer

internal interface IVideoCallback {
    fun onRecordStarted()
    fun onEnd()
    fun onStart()
    fun sendVideoFragment(videoActionId: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)
}
