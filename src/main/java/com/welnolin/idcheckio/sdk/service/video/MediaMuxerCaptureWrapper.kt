package com.welnolin.idcheckio.sdk.service.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.view.IVideoCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.io.IOException
import java.nio.ByteBuffer

/**
 * One recording: an MP4 file at [outputPath] fed by its encoders (video, and audio when asked). The muxer
 * starts once every encoder has added its track and stops when the last one stops. In [streaming] mode
 * each encoded sample is also handed to the video callback as a fragment of video action [videoActionId],
 * so the engine can process the video while it is recorded.
 */
class MediaMuxerCaptureWrapper @Throws(IOException::class) constructor(
    val outputPath: String,
    val streaming: Boolean,
    val videoActionId: Int
) {
    /**
     * Opens the output file at construction; an IOException leaves no wrapper.
     */
    private val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    /**
     * Every encoder must be added, from its constructor, before any calls start(), since the list
     * size is the count start() waits for.
     */
    private val encoders = mutableListOf<MediaEncoder>()
    private var startedCount = 0

    internal var videoCallback: IVideoCallback? = null

    @Volatile
    var isStarted = false
        private set

    internal fun addEncoder(encoder: MediaEncoder) {
        encoders.add(encoder)
    }

    fun prepare() {
        encoders.forEach { it.prepare() }
    }

    fun startRecording() {
        encoders.forEach { it.startRecording() }
    }

    fun stopRecording() {
        encoders.forEach { it.stopRecording() }
    }

    /** Called by each encoder once its track is added; true when all are in and the muxer runs. */
    @Synchronized
    internal fun start(): Boolean {
        // With video and audio, the first call gives 1 and returns false; the second gives 2,
        // starts the muxer and returns true.
        startedCount++
        if (startedCount == encoders.size) {
            muxer.start()
            isStarted = true
            (this as Object).notifyAll()
            LoggingService.writeLog(TAG, "muxer started: $outputPath", EnumLogLevel.DEBUG)
            videoCallback?.onRecordStarted()
        }
        return isStarted
    }

    /** Called by each encoder when it stops; the last one stops the muxer and ends the recording. */
    @Synchronized
    internal fun stop() {
        // The muxer is released here, so this wrapper cannot record again.
        startedCount--
        if (startedCount <= 0 && isStarted) {
            muxer.stop()
            muxer.release()
            isStarted = false
            LoggingService.writeLog(TAG, "muxer stopped: $outputPath", EnumLogLevel.DEBUG)
            videoCallback?.onEnd()
        }
    }

    @Synchronized
    internal fun addTrack(format: MediaFormat): Int {
        // MediaMuxer takes tracks only before it starts.
        check(!isStarted) { "muxer already started" }
        return muxer.addTrack(format)
    }

    @Synchronized
    internal fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        // Once the last encoder has stopped, samples are dropped.
        if (startedCount <= 0) return
        // duplicate() gives the callback its own position and limit over the same bytes, so the
        // file write below still sees the original range.
        if (streaming) videoCallback?.sendVideoFragment(videoActionId, buffer.duplicate(), info)
        // Codec config is sent to the callback only; the file takes it from the track format.
        if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) muxer.writeSampleData(trackIndex, buffer, info)
    }

    private companion object {
        const val TAG = "MediaMuxerCaptureWrapper"
    }
}
