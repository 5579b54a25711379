/*
 * Reports a finished video capture to the camera callback. start checks that the file exists. It
 * then, on a single background thread, wraps the file's absolute path, the MPEG-4 format and the
 * in-view orientation flag in a StopAudioVideoCaptureResponse tagged with actionId, and sends it.
 * The executor shuts itself down after sending, so later calls only log a warning.
 */
package com.welnolin.idcheckio.sdk.task

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.DEBUG
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.ERROR
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.WARN
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService.writeLog
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobuf.eVideoFormat.VideoFormat.MPEG_4

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class SendVideoTask(private val cameraCallback: ICameraCallback, val actionId: Int) {

    private val logTag = this.javaClass.simpleName
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Start the executor to send the video if running and log otherwise.
     */
    fun start(fileName: String) {
        // Becomes true only once a queued send has run shutdown. Two quick calls can therefore
        // both queue a send.
        if (executor.isShutdown) {
            writeLog(logTag, "Task already finished!", WARN)
            return
        }
        val file = File(fileName)
        // A missing file returns before anything is queued, leaving the executor open so start can
        // be called again.
        if (!file.exists()) {
            writeLog(logTag, "The video file does not exist: $fileName", ERROR)
            return
        }
        writeLog(logTag, "Video Size= ${file.length()} bytes", DEBUG)
        executor.execute {
            val capturedAudioVideo = ZmqProtobuf.CapturedAudioVideo.newBuilder()
                    .setPath(file.absolutePath)
                    .setFormat(MPEG_4)
                    .setVideoInViewOrientation(true)
                    .build()
            val stopAudioVideoCaptureResponse = ZmqProtobuf.StopAudioVideoCaptureResponse.newBuilder()
                    .setVideo(capturedAudioVideo)
                    .setVideoActionId(actionId)
                    .build()
            cameraCallback.sendCallbackMessage(stopAudioVideoCaptureResponse)
            // shutdown still lets already queued sends run, and it stops any further start call
            // from queuing.
            executor.shutdown()
        }
    }
}
