/*
 * Each encoder runs its own drain thread, which shares state with the caller's thread through one
 * lock. The constructor blocks until that thread is running. startRecording opens capture, and
 * each frameAvailableSoon queues one drain pass. stopRecording makes the thread flush, end the
 * stream and release. isCapturing also gates the input and output loops, so clearing it ends both.
 */
package com.welnolin.idcheckio.sdk.service.video

import android.media.MediaCodec
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import java.nio.ByteBuffer

/**
 * Base of the encoders that feed a MediaMuxerCaptureWrapper: a subclass prepares and starts [mediaCodec]
 * in prepare(), then hands input with encode() (or draws into the codec's input surface) and calls
 * frameAvailableSoon(). A thread of this class drains the codec's output into the muxer: it adds the track
 * when the output format is known, writes each sample once the muxer has started, and ends at the end of
 * stream, after which the encoder releases itself.
 */
internal abstract class MediaEncoder(
    muxer: MediaMuxerCaptureWrapper?,
    protected val listener: MediaEncoderListener
) : Runnable {

    interface MediaEncoderListener {
        fun onPrepared(encoder: MediaEncoder)
        fun onStopped(encoder: MediaEncoder)
    }

    private val lock = Object()
    private val muxer: MediaMuxerCaptureWrapper? = muxer
    /**
     * Pending drain passes: frameAvailableSoon adds one and the thread takes one per loop, so
     * three quick calls still give three passes.
     */
    private var requestDrain = 0
    private var bufferInfo = MediaCodec.BufferInfo()
    /**
     * ptsUs never goes below this value, so samples reach the muxer in time order.
     */
    private var prevOutputPtsUs = 0L

    @Volatile protected var isCapturing = false
    @Volatile protected var requestStop = false
    protected var isEOS = false
    protected var isMuxerStarted = false
    protected var trackIndex = -1
    protected var mediaCodec: MediaCodec? = null

    /**
     * The thread is started while the lock is held, and run() cannot enter its synchronized block
     * until wait() releases the lock. Its notifyAll is therefore never missed, and the constructor
     * returns once the thread runs.
     */
    init {
        muxer?.addEncoder(this)
        synchronized(lock) {
            Thread(this, javaClass.simpleName).start()
            lock.wait()   // until the drain thread runs
        }
    }

    abstract fun prepare()

    /** Tells the drain thread that output is coming; false once the encoder stops. */
    fun frameAvailableSoon(): Boolean {
        synchronized(lock) {
            // False before startRecording or after a stop request, telling the caller to stop
            // sending.
            if (!isCapturing || requestStop) return false
            requestDrain++
            lock.notifyAll()
        }
        return true
    }

    open fun startRecording() {
        synchronized(lock) {
            isCapturing = true
            requestStop = false
            lock.notifyAll()
        }
    }

    open fun stopRecording() {
        synchronized(lock) {
            if (!isCapturing || requestStop) return
            requestStop = true
            lock.notifyAll()
        }
    }

    override fun run() {
        synchronized(lock) {
            requestStop = false
            requestDrain = 0
            lock.notifyAll()
        }
        var running = true
        while (running) {
            val stop: Boolean
            val drain: Boolean
            synchronized(lock) {
                stop = requestStop
                drain = requestDrain > 0
                if (drain) requestDrain--
            }
            // Stop order: flush output, queue end of stream, then drain until the end-of-stream
            // buffer clears isCapturing; releasing before the second drain would cut the
            // recording's tail.
            if (stop) {
                drain()
                signalEndOfInputStream()
                drain()
                release()
                running = false
            } else if (drain) {
                drain()
            } else {
                synchronized(lock) {
                    // Rechecked under the lock, since a request may have come after the copy
                    // above; waiting without the check could sleep through that request.
                    try { if (!requestStop && requestDrain <= 0) lock.wait() } catch (e: InterruptedException) { running = false }
                }
            }
        }
        synchronized(lock) {
            requestStop = true
            isCapturing = false
        }
    }

    /** Releases the codec and tells the muxer and the listener that this encoder has stopped. */
    open fun release() {
        // Each step catches its own failure, so a failing listener or codec does not stop the
        // later releases.
        try {
            listener.onStopped(this)
        } catch (e: Exception) {
            LoggingService.writeLog(TAG, "release: listener failed", EnumLogLevel.ERROR, e)
        }
        isCapturing = false
        mediaCodec?.let {
            try { it.stop(); it.release() } catch (e: Exception) {
                LoggingService.writeLog(TAG, "release: codec failed", EnumLogLevel.ERROR, e)
            }
        }
        mediaCodec = null
        if (isMuxerStarted) {
            try { muxer?.stop() } catch (e: Exception) {
                LoggingService.writeLog(TAG, "release: muxer failed", EnumLogLevel.ERROR, e)
            }
        }
        bufferInfo = MediaCodec.BufferInfo()
    }

    protected open fun signalEndOfInputStream() {
        encode(null, 0, ptsUs)
    }

    /** Queues [length] bytes of [buffer] (null: the end of stream) as input taken at [presentationTimeUs]. */
    protected fun encode(buffer: ByteBuffer?, length: Int, presentationTimeUs: Long) {
        val codec = mediaCodec ?: return
        if (!isCapturing) return
        // Blocks the caller, retrying every 10 ms until the codec frees an input buffer or capture
        // ends.
        while (isCapturing) {
            val index = codec.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) {
                val input = codec.getInputBuffer(index) ?: return
                input.clear()
                if (buffer != null) input.put(buffer)
                // A length of zero or less means end of stream: encode(null, 0, pts) queues an
                // empty buffer with the end-of-stream flag and sets isEOS.
                if (length <= 0) {
                    isEOS = true
                    codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                } else {
                    codec.queueInputBuffer(index, 0, length, presentationTimeUs, 0)
                }
                return
            }
        }
    }

    /** Moves every output buffer the codec has into the muxer. */
    protected fun drain() {
        val codec = mediaCodec ?: return
        val muxer = muxer ?: return
        // Counts consecutive empty polls. Before end of stream, the sixth 10 ms timeout in a row
        // (about 60 ms without output) ends the pass; after it, polling continues until the
        // end-of-stream buffer arrives.
        var tries = 0
        while (isCapturing) {
            val index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
            when {
                index == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    if (!isEOS && ++tries > MAX_TRIES) return
                }
                index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    if (isMuxerStarted) throw IllegalStateException("format changed twice")
                    trackIndex = muxer.addTrack(codec.outputFormat)
                    isMuxerStarted = true
                    // start() returning false means the muxer is not running yet; this thread then
                    // waits on the muxer's monitor, rechecking isStarted every 100 ms.
                    if (!muxer.start()) {
                        synchronized(muxer) {
                            while (!muxer.isStarted) try { (muxer as Object).wait(100) } catch (e: InterruptedException) { return }
                        }
                    }
                }
                index >= 0 -> {
                    val encoded = codec.getOutputBuffer(index) ?: throw IllegalStateException("no output buffer $index")
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0 && !muxer.streaming) {
                        bufferInfo.size = 0   // the muxer takes the codec config from the track format
                    }
                    if (bufferInfo.size != 0) {
                        tries = 0
                        if (!isMuxerStarted) throw IllegalStateException("muxer not started")
                        // The codec's timestamp is replaced by ptsUs: a clock of 5_000_000 µs
                        // after a sample at 5_000_010 gives 5_000_010.
                        bufferInfo.presentationTimeUs = ptsUs
                        muxer.writeSampleData(trackIndex, encoded, bufferInfo)
                        prevOutputPtsUs = bufferInfo.presentationTimeUs
                    }
                    // The buffer is returned to the codec even when nothing was written.
                    codec.releaseOutputBuffer(index, false)
                    // Clearing isCapturing ends this loop and any encode() still waiting for
                    // input.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        isCapturing = false
                        return
                    }
                }
            }
        }
    }

    /** Presentation time for the next sample: now, never before the previous sample. */
    protected val ptsUs: Long
        get() = maxOf(System.nanoTime() / 1000L, prevOutputPtsUs)

    private companion object {
        const val TAG = "MediaEncoder"
        const val TIMEOUT_US = 10_000L
        const val MAX_TRIES = 5
    }
}
