package com.welnolin.idcheckio.sdk.service.camera.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Message
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.video.MediaAudioEncoder
import com.welnolin.idcheckio.sdk.service.video.MediaEncoder
import com.welnolin.idcheckio.sdk.service.video.MediaMuxerCaptureWrapper
import com.welnolin.idcheckio.sdk.task.SendVideoTask
import java.nio.ByteBuffer

/**
 * The camera preview view. Once its SurfaceTexture exists it is handed to the camera module through
 * [handler] (CameraHandler.MSG_SET_SURFACE_TEXTURE), and the camera service draws into [surface].
 *
 * While recording, each preview frame is also drawn into a video encoder (and the microphone into an
 * audio encoder when the characteristics ask for audio); the MP4 goes to the muxer's file, which is then
 * sent to the engine as the StopAudioVideoCaptureResponse of the video action (SendVideoTask).
 *
 * The preview is a TextureView, not an OpenGL renderer: where a camera service sets this view as the
 * texture's frame listener (Camera2Service.handleSetSurfaceTexture), frames reach the recording but the
 * TextureView's own display no longer refreshes.
 */
class SurfaceViewRenderer(
    context: Context,
    private val handler: CameraHandler,
    private val characteristics: Characteristics,
    private val cameraCallback: ICameraCallback,
    private val isPortrait: Boolean
) : TextureView(context), TextureView.SurfaceTextureListener, SurfaceTexture.OnFrameAvailableListener, IVideoCallback {

    var surface: Surface? = null
        private set
    var mSurfaceTexture: SurfaceTexture? = null
        private set

    private var mediaMuxer: MediaMuxerCaptureWrapper? = null
    private var videoEncoder: VideoEncoder? = null

    init {
        // Registers this view so that the texture callbacks below reach it.
        surfaceTextureListener = this
    }

    /** Sizes the preview to [width] x [height] pixels, centred in its container. */
    fun resetViewSize(width: Int, height: Int) {
        // Replaces any earlier layout params; CENTER gravity takes effect only inside a
        // FrameLayout.
        layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
        requestLayout()
    }

    fun setMediaMuxer(muxer: MediaMuxerCaptureWrapper) {
        // The muxer reports fragments and its end (onEnd) back to this view.
        mediaMuxer = muxer.also { it.videoCallback = this }
    }

    /** Starts recording into the muxer set last; without one it does nothing. */
    fun startRecording() {
        val muxer = mediaMuxer ?: return
        val size = characteristics.previewSize
        // Portrait swaps the preview's sides, e.g. a 1280x720 preview records 720x1280; with no
        // preview size the view's own size is used.
        val width = if (isPortrait) size?.height ?: height else size?.width ?: width
        val heightPx = if (isPortrait) size?.width ?: this.height else size?.height ?: this.height
        try {
            videoEncoder = VideoEncoder(muxer, encoderListener, width, heightPx)
            if (characteristics.withAudio) MediaAudioEncoder(muxer, encoderListener)
            muxer.prepare()
            muxer.startRecording()
        } catch (e: Exception) {
            LoggingService.writeLog(TAG, "startRecording failed", EnumLogLevel.ERROR, e)
            videoEncoder = null
        }
    }

    fun stopRecording() {
        // The muxer is kept for onEnd, which sends its file; clearing the encoder stops frame
        // drawing at once.
        mediaMuxer?.stopRecording()
        videoEncoder = null
    }

    /** Marks the start of the video capture (the first frame of the recording follows). */
    override fun onStart() {
        LoggingService.writeLog(TAG, "onStart()", EnumLogLevel.DEBUG)
    }

    override fun onRecordStarted() {
        LoggingService.writeLog(TAG, "recording started", EnumLogLevel.DEBUG)
    }

    /** The file is complete: it goes to the engine as the video of its action. */
    override fun onEnd() {
        val muxer = mediaMuxer ?: return
        // Cleared first, so a second onEnd sends nothing and the next recording needs
        // setMediaMuxer.
        mediaMuxer = null
        SendVideoTask(cameraCallback, muxer.videoActionId).start(muxer.outputPath)
    }

    override fun sendVideoFragment(videoActionId: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        cameraCallback.sendVideoFragment(videoActionId, byteBuf, bufferInfo)
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        mSurfaceTexture = texture
        // The surface exists before the camera module is told, so the camera service can draw into
        // it at once.
        surface = Surface(texture)
        handler.sendMessage(Message.obtain(handler, CameraHandler.MSG_SET_SURFACE_TEXTURE, texture))
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        // Stops the recording before the texture goes, so no frame is drawn from it afterwards.
        stopRecording()
        surface?.release()
        surface = null
        mSurfaceTexture = null
        // true lets TextureView release the texture; nothing may render into it after this.
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
        // Each displayed frame takes the same path as the frame listener's.
        onFrameAvailable(texture)
    }

    /** A new preview frame: while recording, it is drawn into the video encoder. */
    override fun onFrameAvailable(texture: SurfaceTexture) {
        val encoder = videoEncoder ?: return
        // The view's current content, scaled to the encoder's size; null when the texture is not
        // available.
        val frame = getBitmap(encoder.width, encoder.height) ?: return
        encoder.drawFrame { canvas -> canvas.drawBitmap(frame, 0f, 0f, null) }
        // A new bitmap is made for every frame, so each is recycled right after drawing.
        frame.recycle()
    }

    private val encoderListener = object : MediaEncoder.MediaEncoderListener {
        override fun onPrepared(encoder: MediaEncoder) {}
        override fun onStopped(encoder: MediaEncoder) {}
    }

    /** H.264 encoder fed through its input surface, one preview frame at a time. */
    private class VideoEncoder(muxer: MediaMuxerCaptureWrapper, listener: MediaEncoderListener, val width: Int, val height: Int) :
        MediaEncoder(muxer, listener) {

        private var inputSurface: Surface? = null

        override fun prepare() {
            val format = MediaFormat.createVideoFormat(MIME_TYPE, width, height).apply {
                // Surface input: frames arrive through createInputSurface, not through byte
                // buffers.
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                // Four bits per pixel: 720x1280 gives 3,686,400 bit/s.
                setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4)
                setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
                // One key frame requested per second.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }
            val codec = MediaCodec.createEncoderByType(MIME_TYPE)
            // configure must come before createInputSurface, and both before start.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = codec.createInputSurface()
            codec.start()
            mediaCodec = codec
            listener.onPrepared(this)
        }

        fun drawFrame(draw: (android.graphics.Canvas) -> Unit) {
            val target = inputSurface ?: return
            if (!frameAvailableSoon()) return
            // lockHardwareCanvas needs API level 23 or later.
            val canvas = target.lockHardwareCanvas()
            // Unlocked in finally so a throwing draw still frees the surface for the next frame.
            try { draw(canvas) } finally { target.unlockCanvasAndPost(canvas) }
        }

        override fun signalEndOfInputStream() {
            mediaCodec?.signalEndOfInputStream()
            // With surface input the end of stream is signalled on the codec, not with an empty
            // buffer.
            isEOS = true
        }

        override fun release() {
            super.release()
            // Freed after the codec, and cleared so that drawFrame returns from then on.
            inputSurface?.release()
            inputSurface = null
        }

        private companion object {
            const val MIME_TYPE = "video/avc"
            const val FRAME_RATE = 25
        }
    }

    private companion object {
        const val TAG = "SurfaceViewRenderer"
    }
}
