/*
 * Records mono 16-bit PCM from a microphone source on its own thread and passes each chunk to the
 * base class's encode method, which feeds an AAC encoder. prepare chooses an AAC encoder, then
 * configures and starts it and notifies the listener. startRecording then starts a single capture
 * thread. That thread reads up to 1024 bytes at a time while isCapturing holds and neither
 * requestStop nor isEOS is set. These flags, trackIndex and mediaCodec come from MediaEncoder, so
 * the capture thread and the callers share them.
 */
package com.welnolin.idcheckio.sdk.service.video

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Build
import android.os.Process
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.nio.ByteBuffer

internal class MediaAudioEncoder(
    muxer: MediaMuxerCaptureWrapper?,
    listener: MediaEncoder.MediaEncoderListener
) : MediaEncoder(muxer, listener) {

    /**
     * startRecording creates this and release drops it. The thread stops by watching the base
     * class flags, not through this reference.
     */
    private var audioThread: AudioThread? = null

    override fun prepare() {
        LoggingService.writeLog(TAG, "prepare()", EnumLogLevel.VERBOSE)
        trackIndex = -1
        isEOS = false
        // isMuxerStarted takes the value just given to isEOS, so both start out false.
        isMuxerStarted = isEOS

        // find the codec
        val audioCodecInfo =
            selectAudioCodec(MIME_TYPE)
        // With no matching encoder, prepare returns without setting mediaCodec or calling
        // onPrepared.
        if (audioCodecInfo == null) {
            LoggingService.writeLog(TAG, "prepare : Unable to find an appropriate codec for $MIME_TYPE", EnumLogLevel.DEBUG)
            return
        } else
        LoggingService.writeLog(TAG, "prepare: selected codec: " + audioCodecInfo.name, EnumLogLevel.DEBUG)

        // The format is 44100 Hz with one channel. The lines below add the AAC LC profile, a mono
        // mask, 64000 bit/s and the channel count again.
        val audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1)
        audioFormat.setInteger(
            MediaFormat.KEY_AAC_PROFILE,
            MediaCodecInfo.CodecProfileLevel.AACObjectLC
        )
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO)
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1)
        LoggingService.writeLog(TAG, "prepare: format = $audioFormat", EnumLogLevel.DEBUG)

        val codec =
            MediaCodec.createEncoderByType(MIME_TYPE)
        // Null surface and crypto with the encode flag give an encoder that takes input through
        // buffers. configure must run before start.
        codec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        codec.start()
        mediaCodec = codec
        LoggingService.writeLog(TAG, "prepare finished", EnumLogLevel.DEBUG)
        // An exception from the listener is logged and dropped, so the codec that was already
        // started stays in mediaCodec.
        try {
            listener.onPrepared(this)
        } catch (e: Exception) {
            LoggingService.writeLog(TAG, "prepare: An error occurred", EnumLogLevel.INFO, e)
        }
    }

    override fun startRecording() {
        super.startRecording()
        // create and execute audio capturing thread using internal mic
        if (audioThread == null) {
            audioThread = AudioThread()
            audioThread!!.start()
        }
    }

    override fun release() {
        audioThread = null
        super.release()
    }

    private inner class AudioThread : Thread() {

        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            try {
                val minBufferSize = AudioRecord.getMinBufferSize(
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
                )
                // The default is 1024 × 25 = 25600 bytes. If the minimum is larger, say 30000, it
                // is rounded up to whole frames and doubled: (30000 / 1024 + 1) × 1024 × 2 = 30 ×
                // 2048 = 61440.
                var bufferSize = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER
                if (bufferSize < minBufferSize)
                    bufferSize =
                        (minBufferSize / SAMPLES_PER_FRAME + 1) * SAMPLES_PER_FRAME * 2

                var audioRecord: AudioRecord? = null
                // Sources are tried in the listed order. The first that constructs without
                // throwing and reaches STATE_INITIALIZED is used; otherwise audioRecord stays
                // null.
                for (source in AUDIO_SOURCES) {
                    try {
                        audioRecord = AudioRecord(
                            source, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize
                        )
                        if (audioRecord.state != AudioRecord.STATE_INITIALIZED)
                            audioRecord = null
                    } catch (e: Exception) {
                        audioRecord = null
                    }

                    if (audioRecord != null) break
                }
                if (audioRecord != null) {
                    try {
                        // If capturing has already ended when the thread gets here, the record is
                        // released without ever recording.
                        if (isCapturing) {
                            // get audio recording
                            LoggingService.writeLog(TAG, "AudioThread.run: start audio recording", EnumLogLevel.VERBOSE)
                            // A direct buffer is needed because AudioRecord.read(ByteBuffer, Int)
                            // only fills direct buffers. One frame is 1024 bytes, which is 512
                            // 16-bit mono samples.
                            val buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME)
                            audioRecord.startRecording()
                            try {
                                while (
                                    isCapturing
                                    && !requestStop
                                    && !isEOS
                                ) {
                                    // read audio data from internal mic
                                    buf.clear()
                                    // read returns the number of bytes read or a negative error
                                    // code. Zero or an error skips the encode, and the loop reads
                                    // again.
                                    val readBytes =
                                        audioRecord.read(
                                            buf,
                                            SAMPLES_PER_FRAME
                                        )
                                    // Setting the position to readBytes and then flipping makes
                                    // limit = readBytes and position = 0, so encode sees only the
                                    // bytes just read.
                                    if (readBytes > 0) {
                                        // set audio data to encoder
                                        buf.position(readBytes)
                                        buf.flip()
                                        encode(buf, readBytes, ptsUs)
                                        frameAvailableSoon()
                                    }
                                }
                                frameAvailableSoon()
                            } finally {
                                // These finally blocks stop and release the AudioRecord even if
                                // encode throws. The exception then reaches the outer catch and is
                                // logged.
                                audioRecord.stop()
                            }
                        }
                    } finally {
                        // free audio resources
                        audioRecord.release()
                    }
                } else {
                    LoggingService.writeLog(
                        TAG,
                        "AudioThread.run: failed to initialize AudioRecord, check if AUDIO permission is enabled",
                        EnumLogLevel.ERROR
                    )
                }
            } catch (e: Exception) {
                LoggingService.writeLog(TAG, "AudioThread.run: An error occurred during AudioRecord initialization", EnumLogLevel.ERROR, e)
            }
            LoggingService.writeLog(TAG, "AudioThread: finished", EnumLogLevel.VERBOSE)
        }

    }

    companion object {
        private const val TAG = "MediaAudioEncoder"
        private const val MIME_TYPE = "audio/mp4a-latm"
        private const val SAMPLE_RATE = 44100
        private const val BIT_RATE = 64000
        private const val SAMPLES_PER_FRAME = 1024 // AAC, bytes/frame/channel
        private const val FRAMES_PER_BUFFER = 25 // AAC, frame/buffer/sec
        /**
         * The order sets the preference: the plain microphone first, then the fallbacks.
         */
        private val AUDIO_SOURCES = intArrayOf(
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION
        )

        /**
         * select an encoder matching a specific MIME type, preferring OMX.google.aac.encoder
         *
         * @param mimeType
         * @return null if no codec matched
         */
        private fun selectAudioCodec(mimeType: String): MediaCodecInfo? {
            val result: MutableList<MediaCodecInfo> = ArrayList()
            // get the list of available codecs
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the codec list comes from a MediaCodecList instance. Older versions
                // use the static getCodecCount and getCodecInfoAt calls, with the same encoder and
                // MIME filtering.
                val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                for (mediaCodecInfo in codecList.codecInfos) {
                    // check if codec is an encoder
                    if (mediaCodecInfo.isEncoder) {
                        // find codec with the specific MIME type
                        val types = mediaCodecInfo.supportedTypes
                        for (i in types.indices) {
                            // The match ignores case. A codec that lists the same type twice would
                            // be added twice, which does not change the choice made below.
                            if (types[i].equals(mimeType, ignoreCase = true)) {
                                LoggingService.writeLog(TAG, "codec:" + mediaCodecInfo.name + ",MIME=" + types[i], EnumLogLevel.DEBUG)
                                result.add(mediaCodecInfo)
                            }
                        }
                    }
                }
            } else {
                for (i in 0 until MediaCodecList.getCodecCount()) {
                    val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
                    // check if codec is an encoder
                    if (mediaCodecInfo.isEncoder) {
                        // find codec with the specific MIME type
                        val types = mediaCodecInfo.supportedTypes
                        for (j in types.indices) {
                            if (types[j].equals(mimeType, ignoreCase = true)) {
                                LoggingService.writeLog(TAG, "codec:" + mediaCodecInfo.name + ",MIME=" + types[j], EnumLogLevel.DEBUG)
                                result.add(mediaCodecInfo)
                            }
                        }
                    }
                }
            }

            LoggingService.writeLog(TAG, "Matching codecs:" + result.size, EnumLogLevel.DEBUG)
            result.forEachIndexed { index, mediaCodecInfo ->
                LoggingService.writeLog(
                    TAG,
                    "$index -> ${mediaCodecInfo.name} - ${mediaCodecInfo.supportedTypes.joinToString()}",
                    EnumLogLevel.DEBUG
                )
            }

            // The encoder named here is chosen if present; otherwise the first match in list
            // order. The result is null when nothing matched, and prepare handles that case.
            return result.find {
                it.name.equals("OMX.google.aac.encoder", ignoreCase = true)
            } ?: result.firstOrNull()
        }
    }

}
